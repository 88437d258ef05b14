/*
 * Shows a snoozed reminder once the alarm set by LaterReminder fires. The intent carries a notify
 * id and the updated_at value captured at scheduling; the notify is reloaded from the database and
 * a notification is built only if it still exists, has a reminder and is unchanged. Unlike
 * ReminderService, it never checks reminder validity and never invalidates or reschedules the
 * reminder. The notification opens MainActivity on the notify's list, and its action goes back
 * through LaterReminderIntentActivity to snooze again.
 */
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
import com.lannerix.easynotify.Tools.Setting;

/**
 * LaterReminderService creates the actual notification for the later reminder
 */

public class LaterReminderService extends IntentService {

    /**
     * Empty Constructor for IntentService initialisation
     */
    public LaterReminderService() {
        super("LaterReminderService");
    }

    /**
     * On this hook method, the service retrieves all necessary information from the Intent and fetches the reminder object from the DB to show the notification
     * @param intent the intent containing all the messges (notify_id and updated_at to determine if the reminder is still valid)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Both extras are written by LaterReminder.set; a missing id defaults to 0.
        long notifyID = intent.getLongExtra(ReminderManager.NOTIFY_ID, 0L);
        String updated_at = intent.getStringExtra(ReminderManager.NOTIFY_UPDATED_AT);

        Notify notify = Notify.toNotify(
                Notify.db(this).
                        where("id", notifyID).
                        first()
                ,this);

        if(notify != null) {
            Reminder reminder = notify.getReminder();
            // An edit to the notify after snoozing changes its updated_at, so the old alarm is
            // dropped here without showing anything; a missing updated_at extra is null, which
            // equals() also rejects.
            if (reminder != null && notify.updated_at().equals(updated_at)) {
                showNotification(notify, reminder);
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
        // Intent equality ignores extras but compares data, so putting the intent's own URI in its
        // data keeps PendingIntents with request code 0 for different notifies from being merged.
        notificationIntent.setData(Uri.parse(notificationIntent.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent remindIntent = new Intent(this, LaterReminderIntentActivity.class);

        // Send Notify_ID to activity
        remindIntent.putExtra(LaterReminderIntentActivity.EXTRA_NOTIFY_ID, notify.getId());

        remindIntent.setData(Uri.parse(remindIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // reusing stale ones.
        PendingIntent remindPending = PendingIntent.getActivity(this, 0, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(notify.getTitle());
        inboxStyle.addLine(notify.getDescription());

        android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(this);
        // The setting is parsed as a decimal RGB value; adding 0xff000000 sets full alpha, e.g.
        // 16711680 (0xff0000) becomes opaque red 0xffff0000 for values below 0x1000000.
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

        // Only the vibrate flag is collected here, because the sound is set explicitly below.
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

        // Nothing is posted or popped up unless the notify is checked, even though the
        // notification was already built.
        if(notify.isChecked()) {
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the reminder's id from NotificationId lets LaterReminderIntentActivity cancel
            // this exact notification when the user snoozes.
            mNotificationManager.notify(NotificationId.getReminderId(reminder.getId(), this), builder.build());

            if(Setting.get("reminder_popup_enabled", this).equals("1")) {
                Intent popupIntent = new Intent(this, PopupReminder.class);
                // A service has no activity task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                popupIntent.putExtra("EasyNotify.PopupReminder.ID", notify.getId());
                startActivity(popupIntent);
            }
        }
    }
}
