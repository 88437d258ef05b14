/*
 * Robolectric tests of the ongoing notification that each list posts for its checked entries, and
 * of the quick-add dialog that the notification's action opens. fill drives
 * NewItemDialogActivity's form field by field and ends with OK. add wraps it for the first list
 * and reads the saved entry back by title. toggle rebuilds MainActivity and taps an entry's
 * checkbox. Each test first calls startApp from the base class and then reads the posted
 * notifications through notifications.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannerix.easynotify.Activities.NewItemDialogActivity;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.Tools.Setting;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class NotificationTest extends AppTest {

    /**
     * Wraps the app's NotificationManager in its Robolectric shadow, so tests can count and read
     * what has been posted.
     */
    static ShadowNotificationManager notifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Opens the quick-add dialog as the given intent starts it and fills in the form. */
    static NewItemDialogActivity fill(Intent intent, String title, boolean important, DateTime at, boolean repeat) {
        // setup() takes the activity through create, start and resume, so the form views exist
        // before the fields are set.
        NewItemDialogActivity dialog = Robolectric.buildActivity(NewItemDialogActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.name_of_notify)).setText(title);
        ((EditText) dialog.findViewById(R.id.des_of_notify)).setText(title + " details");
        if (important)
            dialog.findViewById(R.id.btn_important).performClick();
        // With at null neither picker is opened and only title, description and the important flag
        // are entered.
        if (at != null) {
            dialog.findViewById(R.id.timeAction).performClick();
            // The timeAction click has just shown this picker, so it is the latest dialog; if
            // another dialog type came up, the cast would fail.
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(at.getHourOfDay(), at.getMinuteOfHour());
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the main looper run what the picker's OK click posted before the next button is
            // pressed.
            ShadowLooper.idleMainLooper();
            // Repeat taps btn_repeat instead of picking a date; the second test shows that this is
            // stored as TYPE_DAILY with all seven days, "1;2;3;4;5;6;7".
            if (repeat) {
                dialog.findViewById(R.id.btn_repeat).performClick();
            } else {
                dialog.findViewById(R.id.dateAction).performClick();
                DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // DatePickerDialog counts months from 0 while Joda counts from 1, so March (3) is
                // passed as 2.
                date.updateDate(at.getYear(), at.getMonthOfYear() - 1, at.getDayOfMonth());
                date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // The dialog is returned so callers can check isFinishing: true when the entry was
        // accepted, false when the form showed an error.
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    /** Adds an entry to the first list through the quick-add dialog and returns it as stored. */
    static Notify add(Context c, String title, boolean important, DateTime at, boolean repeat) {
        // Uses list id 1. The entry is then found by title alone, so titles must be unique within
        // a test.
        Intent intent = new Intent(c, NewItemDialogActivity.class).putExtra(NewItemDialogActivity.EXTRA_LIST_ID, 1L);
        assertTrue(fill(intent, title, important, at, repeat).isFinishing());
        return Notify.toNotify(Notify.db(c).where("title", title).first(), c);
    }

    private static String[] lines(Notification n) {
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        String[] out = new String[lines.length];
        for (int i = 0; i < lines.length; i++)
            out[i] = lines[i].toString();
        return out;
    }

    /** Ticks or unticks an entry of the first list in the list screen. */
    static void toggle(String title) {
        // A fresh MainActivity is built on each call; the idle after finding the list lets its
        // rows be filled before the title is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        ShadowLooper.idleMainLooper();
        ((View) findByText(list, android.widget.TextView.class, title).getParent().getParent())
                .findViewById(R.id.cb1).performClick();
    }

    @Test
    public void checkedEntriesShowAsOneOngoingNotificationPerList() {
        startApp();
        add(app, "Milk", true, null, false);
        add(app, "Bread", false, null, false);

        // Both entries land in list 1, so exactly one notification is posted, titled "Notes".
        assertEquals(1, notifications(app).size());
        Notification n = notifications(app).getAllNotifications().get(0);
        assertEquals("Notes", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The important entry is expected upper-cased behind "◦", the other behind " • ", in the
        // order they were added; the first action is the add button.
        assertEquals(Arrays.asList("◦MILK", " • Bread"), Arrays.asList(lines(n)));
        assertEquals(app.getString(R.string.notification_button), n.actions[0].title);

        // With SHOW_ADD_IN_NOTIFY at "0" the action goes away. Once Bread is unticked only Milk is
        // left, and it appears in EXTRA_TEXT rather than as a line.
        Setting.set(Setting.SHOW_ADD_IN_NOTIFY, "0", app);
        toggle("Bread");
        n = notifications(app).getAllNotifications().get(0);
        assertEquals(" • MILK", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.actions);

        // Unticking the last checked entry removes the notification.
        toggle("Milk");
        assertEquals(0, notifications(app).size());

        // With SHOW_PERMANENT_NOTIFY at "0", ticking Milk again posts nothing.
        Setting.set(Setting.SHOW_PERMANENT_NOTIFY, "0", app);
        toggle("Milk");
        assertEquals(0, notifications(app).size());
    }

    @Test
    public void addActionOfTheNotificationSavesAnEntryIntoThatList() {
        startApp();
        fill(new Intent(app, NewItemDialogActivity.class).putExtra(NewItemDialogActivity.EXTRA_LIST_ID, 2L), "Milk", false, null, false);
        Notification n = notifications(app).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.todo), n.extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the action's PendingIntent hands back the Intent it wraps, which is reused
        // for every later fill.
        Intent addIntent = shadowOf(n.actions[0].actionIntent).getSavedIntent();

        // A title of one space is refused: the name error is shown, the dialog stays open and only
        // Milk is stored.
        NewItemDialogActivity empty = fill(addIntent, " ", false, null, false);
        assertEquals(app.getString(R.string.dialog_error_noname),
                ((TextInputLayout) empty.findViewById(R.id.textInput_name)).getError().toString());
        assertFalse(empty.isFinishing());
        assertEquals(1, Notify.toArray(Notify.db(app).get(), app).size());

        // Tomorrow at 9:30 goes through both pickers, so the reminder is a one-time one at exactly
        // that instant.
        DateTime tomorrow = DateTime.now().plusDays(1).withTime(9, 30, 0, 0);
        NewItemDialogActivity dialog = fill(addIntent, "Call Tom", false, tomorrow, false);
        assertTrue(dialog.isFinishing());
        assertEquals(app.getString(R.string.notify_created), ShadowToast.getTextOfLatestToast());
        Notify saved = Notify.toNotify(Notify.db(app).where("title", "Call Tom").first(), app);
        // The entry goes to list 2, which comes from the action intent's extra.
        assertEquals(2L, saved.getListId());
        assertEquals("Call Tom details", saved.getDescription());
        assertEquals(Arrays.asList(" • Milk", " • Call Tom"), Arrays.asList(lines(notifications(app).getAllNotifications().get(0))));
        Reminder reminder = saved.getReminder();
        assertEquals(Reminder.TYPE_ONCE, reminder.getType());
        assertEquals(tomorrow.getMillis(), reminder.getNextTime().getMillis());

        // A time one hour ahead with repeat gives a daily reminder; only the hour is compared, so
        // the case where adding an hour crosses midnight does not affect the check.
        DateTime later = DateTime.now().plusHours(1);
        fill(addIntent, "Water plants", false, later, true);
        reminder = Notify.toNotify(Notify.db(app).where("title", "Water plants").first(), app).getReminder();
        assertEquals(Reminder.TYPE_DAILY, reminder.getType());
        assertEquals(later.getHourOfDay(), reminder.getStartTime().getHourOfDay());
        assertEquals("1;2;3;4;5;6;7", reminder.getExcludedDays());
    }
}
