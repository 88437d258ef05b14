package com.lannerix.easynotify.ReminderManager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannerix.easynotify.Activities.PopupReminder;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotificationId;

/**
 *  This is an invisible activity, which is used to get the broadcast intent from the notification filter system
 */

public class LaterReminderIntentActivity extends Activity {

    /**
     * The extra NOTIFY_ID, if passed to the intent which calls this activity, indicates which notify's reminder should be postponed
     */

    public static final String EXTRA_NOTIFY_ID = "EasyNotify.ReminderIntentActivity.Notify_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if(intent != null) {
            // -1 marks a missing id, and nothing is snoozed then.
            long notify_id = intent.getLongExtra(EXTRA_NOTIFY_ID, -1);

            if(notify_id != -1){
                Notify notify = Notify.toNotify(Notify.db(this)
                        .where("id", notify_id)
                        .first(), this);

                if(notify != null) {
                    Reminder reminder = notify.getReminder();

                    // The snooze goes to LaterReminderService, not ReminderService.
                    if (reminder != null) {
                        // remind again in 15 minutes
                        LaterReminder.set(this, notify, reminder, System.currentTimeMillis() + PopupReminder.M15);

                        NotificationManager mNotificationManager = (NotificationManager)
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        // The reminder services post under this same id, so this removes the
                        // notification whose action was tapped.
                        mNotificationManager.cancel(NotificationId.getReminderId(reminder.getId(), this));


                    }
                }
            }

        }
        // This runs on every path, including a missing id, notify or reminder, so the invisible
        // activity never stays open.
        finish();
    }
}
