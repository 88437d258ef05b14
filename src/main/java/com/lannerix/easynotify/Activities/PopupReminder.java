/*
 * Dialog-style activity for one Notify, whose row id arrives in the EXTRA_ID intent extra. It
 * loads the record, shows its title and description, and lets the user tick a checkbox to be
 * reminded again 15 minutes to 2 hours later. On OK, a ticked box schedules that time through
 * LaterReminder, and in every case the reminder's status bar notification is cancelled and the
 * activity closes. Without an intent or a matching record, it finishes without showing anything.
 */
package com.lannerix.easynotify.Activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotificationId;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.ReminderManager.LaterReminder;
import com.lannerix.easynotify.Tools.Theme;

public class PopupReminder extends AppCompatActivity{

    /**
     * Intent extra key that holds the long row id of the Notify to show.
     */
    public static final String EXTRA_ID = "EasyNotify.PopupReminder.ID";

    TextView title;
    TextView description;

    /**
     * Durations in milliseconds that are added to the current time; spinner positions 0 to 3 pick
     * them in this order.
     */
    public static final long M15 = 15 * 60 * 1000; // 15 minutes in milliseconds
    public static final long M30 = 30 * 60 * 1000; // 30 minutes in milliseconds
    public static final long H1 = 60 * 60 * 1000; // 1 hour in milliseconds
    public static final long H2 = H1 * 2; // 2 hours in milliseconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Notify temp = null;

        if (getIntent() != null) {
            // -1 is the fallback when the extra is missing, and it is passed on to the query as
            // is.
            long id = getIntent().getLongExtra(EXTRA_ID, -1);
            temp = Notify.toNotify(Notify.db(this).where("id", id).first(), this);
        }
        else {
            finish();
        }

        if (temp != null) {
            final Notify notify = temp;
            final Reminder reminder = notify.getReminder();
            String titleName = notify.getTitle();
            String desName = notify.getDescription();

            // The dialog theme must be set before setContentView. The title background and the OK
            // text then take the theme color from Theme.
            setTheme(Theme.getDialogTheme(this));
            setContentView(R.layout.popup_reminder);

            title = (TextView) findViewById(R.id.title);
            description =(TextView) findViewById(R.id.description);

            title.setText(titleName);
            description.setText(desName);
            title.setBackgroundColor(Theme.getColor(this));

            // An empty description hides its view, so the dialog shows only the title.
            if (desName.equals("")) {
                description.setVisibility(View.GONE);
            }

            Button ok = (Button) findViewById(R.id.ok);
            ok.setTextColor(Theme.getColor(this));

            final CheckBox cb = (CheckBox) findViewById(R.id.cb_repeat);
            final Spinner spinner = (Spinner) findViewById(R.id.spinner);
            // The spinner starts in the checkbox's state and follows it through the listener, so a
            // delay can only be picked while the box is ticked.
            spinner.setEnabled(cb.isChecked());
            spinner.setClickable(cb.isChecked());
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    spinner.setEnabled(isChecked);
                    spinner.setClickable(isChecked);
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb.isChecked()) {
                        // For example, position 1 at current time T gives T + 1,800,000 ms. A
                        // position outside 0 to 3 leaves time at 0, and that value is passed on.
                        long time = 0;
                        int pos = spinner.getSelectedItemPosition();
                        switch (pos) {
                            case 0:
                                time = System.currentTimeMillis() + M15;
                                break;
                            case 1:
                                time = System.currentTimeMillis() + M30;
                                break;
                            case 2:
                                time = System.currentTimeMillis() + H1;
                                break;
                            case 3:
                                time = System.currentTimeMillis() + H2;
                                break;
                        }

                        LaterReminder.set(getActivity(), notify, reminder, time);
                    }
                    // Runs whether or not a later reminder was set. The cancel only removes the
                    // notification if this id equals the one it was posted with.
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(NotificationId.getReminderId(reminder.getId(), getActivity()));
                    finish();
                }
            });
        }
        else {
            finish();
        }
    }

    /**
     * Lets the anonymous listeners pass the activity, since inside them this refers to the
     * listener.
     */
    private PopupReminder getActivity() {
        return this;
    }
}
