package com.lannerix.easynotify.ReminderManager;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lannerix.easynotify.Activities.PopupReminder;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotificationId;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.DaySequence;
import com.lannerix.easynotify.Tools.Setting;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * ReminderService creates the actual notification and invalidates the reminder for the specific notify
 */

public class ReminderService extends IntentService {

    /**
     * Empty Constructor for IntentService initialisation
     */

    public ReminderService() {
        // The worker thread gets this name, and intents are handled one at a time.
        super("ReminderService");
    }

    /**
     * On this hook method, the service retrieves all necessary information from the Intent and fetches the reminder object from the DB to show the notification
     * @param intent the intent containing all the messges (notify_id and updated_at to determine if the reminder is still valid)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        long notifyID = intent.getLongExtra(ReminderManager.NOTIFY_ID, 0L);
        String updated_at = intent.getStringExtra(ReminderManager.NOTIFY_UPDATED_AT);

        Notify notify = Notify.toNotify(
                Notify.db(this).
                    where("id", notifyID).
                    first()
            ,this);

        if(notify != null) {
            Reminder reminder = notify.getReminder();
            // All three must hold: the reminder exists, it is still valid, and updated_at matches
            // the value stored when the alarm was set. After an edit to the notify, the old alarm
            // does nothing.
            if (reminder != null && reminder.isValid() && notify.updated_at().equals(updated_at)) {
                showNotification(notify, reminder);
                // This must run after showNotification, because setWhen reads getNextTime() and
                // rescheduling moves it forward.
                invalidateReminder(notify, reminder);
            }
        }
    }

    /**
     * this method is used to show the actual notification
     * @param notify the notify which is attached to this reminder
     * @param reminder the real reminder
     */
    private void showNotification(Notify notify, Reminder reminder) {

        Intent notificationIntent = new Intent(this, MainActivity.class);

        notificationIntent.putExtra("com.lannerix.easynotify.MainActivity.START_ACTION", notify.getListId());
        notificationIntent.setData(Uri.parse(notificationIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent remindIntent = new Intent(this, LaterReminderIntentActivity.class);

        // Send Notify_ID to activity
        remindIntent.putExtra(LaterReminderIntentActivity.EXTRA_NOTIFY_ID, notify.getId());

        remindIntent.setData(Uri.parse(remindIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent remindPending = PendingIntent.getActivity(this, 0, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(notify.getTitle());
        inboxStyle.addLine(notify.getDescription());

        android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(this);
        // The setting must be a decimal integer string, or parseInt throws. 0xff000000 adds full
        // alpha: 255 (0x0000FF) becomes 0xFF0000FF.
        int color = Integer.parseInt(Setting.get("notification_led", this));
        builder.setColor(0xff000000 + color)
                .setSmallIcon(R.drawable.ic_alarm_white_48dp)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(notify.getTitle())
                .setContentText(notify.getDescription())
                .setOngoing(false)
                .setContentIntent(pi)
                .setWhen(reminder.getNextTime().getMillis())
                .setAutoCancel(true)
                .setLights(0xff000000 + color, 800, 900)
                .addAction
                    (
                            R.drawable.ic_action_alarms,
                            getString(R.string.notification_reminder),
                            remindPending
                    )
                .setStyle(inboxStyle);

        int defaults = 0;

        if(Setting.get("notification_vibrate", this).equals("1")) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if(Uri.parse(Setting.get("ringtone_uri", this)) != null) {
            builder.setSound(Uri.parse(Setting.get("ringtone_uri", this)));
            builder.setDefaults(defaults);
        } else {
            builder.setDefaults(defaults);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channel used on Android O and later
            builder.setChannelId("easynotify.notes");
        }

        // An unchecked notify still has its reminder invalidated or rescheduled; only the
        // notification and popup are skipped.
        if(notify.isChecked()) {
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NotificationId.getReminderId(reminder.getId(), this), builder.build());
            if(Setting.get("reminder_popup_enabled", this).equals("1")) {
                Intent popupIntent = new Intent(this, PopupReminder.class);
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                popupIntent.putExtra("EasyNotify.PopupReminder.ID", notify.getId());
                startActivity(popupIntent);
            }
        }
    }

    /**
     * this method invalidates a one-time reminder or schedules the next time of a repeating reminder, depending on its type
     * @param notify the notify related to this reminder
     * @param reminder the real reminder
     */
    private void invalidateReminder(Notify notify, Reminder reminder) {
        // TYPE_ONCE returns early, so update() is not called for it.
        switch(reminder.getType()) {
            case Reminder.TYPE_ONCE:
                reminder.invalidate();
                return;

            case Reminder.TYPE_DAILY:
                DaySequence days = new DaySequence(reminder.getExcludedDays());
                // The search starts one day after the start time and steps whole days until the
                // time is not in the past and its Joda weekday (1 Monday to 7 Sunday) is enabled.
                // Example: start Monday 08:00, now Wednesday 09:00, nothing excluded. Tuesday and
                // Wednesday 08:00 are past, so the result is Thursday 08:00.
                DateTime dt = reminder.getStartTime().plusDays(1);
                // next day in the future that is not excluded
                while(dt.getMillis() < DateTime.now().getMillis() || !days.isEnabledOnDay(dt.getDayOfWeek())) {
                    dt = dt.plusDays(1);
                }
                reminder.setNextTimeAndUnIssue(dt);
                break;

            case Reminder.TYPE_MONTHLY:
            case Reminder.TYPE_YEARLY:
            case Reminder.TYPE_CUSTOM:
                Period distance = reminder.getDistance();
                // The time steps from the start time by whole distances until it is not in the
                // past. Example: start 10:00, distance 2 hours, now 13:30. 12:00 is past, so the
                // result is 14:00.
                DateTime newTime = reminder.getStartTime().plus(distance);
                while(newTime.getMillis() < DateTime.now().getMillis()) {
                    newTime = newTime.plus(distance);
                }
                reminder.setNextTimeAndUnIssue(newTime);
                break;

            // Unknown types are left unchanged, but update() still runs.
            default:
                break;
        }
        // update() sets alarms for reminders with issued 0 and valid 1. That includes the one
        // rescheduled here if setNextTimeAndUnIssue left it unissued.
        ReminderManager.update(this);
    }
}
