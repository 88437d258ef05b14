package com.lannerix.easynotify.ReminderManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;

import java.util.ArrayList;

/**
 * This class is used to manage all reminder issues and orders - for example: issuing valid reminders
 * and calling ReminderService
 */

public class ReminderManager {
    /**
     * Object Key for ID in Intent
     */
    public static final String NOTIFY_ID = "com.lannerix.easynotify.notify_id";
    /**
     * Object Key for UpdatedAt in Intent (used to check if the Notify exists with same ID in Database)
     */
    public static final String NOTIFY_UPDATED_AT = "com.lannerix.easynotify.notify_updated_at";

    /**
     * This function will be called every time EasyNotify is started, it marks all reminders as not issued and issues them again
     * @param context Activity or Application
     */
    public static void init(Context context) {
        // mark all reminders as not issued, so that all valid ones are issued again
        DB.open(context).table("reminders").update(DB.column("issued", 0));
        // Alarms are cleared when the device reboots, so issued is reset first to let update() set
        // alarms for every valid reminder. Issuing an equal PendingIntent again replaces the old
        // alarm instead of adding one.
        update(context);
    }

    /**
     * issues all valid reminders from the database that are not issued yet
     * @param context Activity or Application
     */
    public static void update(Context context) {
        // load all Reminders from the Database
        ArrayList<Reminder> reminders = Reminder.toArray(Reminder.db(context).where("issued", 0).where("valid", 1).get(), context);
        // When no rows have issued 0 and valid 1, nothing is scheduled.
        if(reminders.size() != 0) {
            // issue the reminders
            for(int i = 0; i < reminders.size(); i++) {
                issueReminder(context, reminders.get(i));
            }
        }
    }

    /**
     * This method builds a new issue for the given Reminder - an Alarm is created and set to issue this reminder on the scheduled time
     * @param context the Activity or Application used for this Issue
     * @param reminder the reminder to be issued
     */

    private static void issueReminder(Context context, Reminder reminder) {
        // getNotify() must return a notify, because its id and updated_at key the alarm.
        Notify notify = reminder.getNotify();

        Intent reminderServiceIntent = new Intent(context, ReminderService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        reminderServiceIntent.putExtra(NOTIFY_ID, notify.getId());
        reminderServiceIntent.putExtra(NOTIFY_UPDATED_AT, notify.updated_at());

        // Extras do not count when PendingIntents are matched, so the URI form becomes the data.
        // Each notify id and updated_at pair gets its own alarm, and issuing the same pair again
        // replaces it.
        reminderServiceIntent.setData(Uri.parse(reminderServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent reminderServicePendingIntent = PendingIntent.getService(context, 0, reminderServiceIntent, 0);

        // From API 19 set() may be batched and delayed, so setExact is used there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.getNextTime().getMillis(), reminderServicePendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.getNextTime().getMillis(), reminderServicePendingIntent);
        }
    }
}
