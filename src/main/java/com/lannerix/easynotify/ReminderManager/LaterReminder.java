package com.lannerix.easynotify.ReminderManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;

/**
 *  This class creates a reminder on a later time to remind the user about a given issue. The LaterReminderService is started from here.
 */

public class LaterReminder {

    /**
     * creates a reminder on a given later time to remind the user about a given issue - this function creates an Alarm and sets the later reminder intent.
     * This Alarm fires on the wanted time
     * @param context the context in which will operate
     * @param notify the notify to which this reminder is attached
     * @param reminder attached to the notify
     * @param later the time on which the reminder should be fired
     */
    public static void set(Context context, Notify notify, Reminder reminder, long later) {

        Intent reminderServiceIntent = new Intent(context, LaterReminderService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        reminderServiceIntent.putExtra(ReminderManager.NOTIFY_ID, notify.getId());
        reminderServiceIntent.putExtra(ReminderManager.NOTIFY_UPDATED_AT, notify.updated_at());

        // Android ignores extras when matching PendingIntents, so the intent's own URI becomes its
        // data. This gives each notify id and updated_at pair a separate alarm.
        reminderServiceIntent.setData(Uri.parse(reminderServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // With flags 0 a matching PendingIntent is reused, and AlarmManager replaces an alarm set
        // with an equal one, so snoozing twice keeps one alarm.
        PendingIntent reminderServicePendingIntent = PendingIntent.getService(context, 0, reminderServiceIntent, 0);

        // From API 19 the system may defer set(), so setExact is used to keep the snooze on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, later, reminderServicePendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, later, reminderServicePendingIntent);
        }
    }
}
