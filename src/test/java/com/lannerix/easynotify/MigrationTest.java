/*
 * Tests the import of the old version's data files, written into the app's files dir before
 * MainActivity first starts. oldFiles writes the files, and titles, reminder and settings read the
 * imported notifys, reminders and settings back. The three cases are a full import with the update
 * dialog and the start after it, lines of each reminder kind with a short config, and lists
 * without any config falling back to default settings.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.Tools.Setting;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MigrationTest extends AppTest {

    /** Leaves the old version's files in the app's files dir, as the old version wrote them. */
    private void oldFiles(String... namesAndContents) throws Exception {
        // Arguments come in pairs: a file name at an even index and its content at the next one.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            try (FileOutputStream out = app.openFileOutput(namesAndContents[i], Context.MODE_PRIVATE)) {
                out.write(namesAndContents[i + 1].getBytes());
            }
        }
    }

    private ArrayList<String> titles() {
        ArrayList<String> titles = new ArrayList<>();
        // Titles in the order the notify table returns them.
        for (Notify notify : Notify.toArray(Notify.db(app).get(), app))
            titles.add(notify.getTitle());
        return titles;
    }

    private Reminder reminder(String title) {
        // Takes the first notify row with this title and returns its reminder, or null when it has
        // none.
        return Notify.toNotify(Notify.db(app).where("title", title).first(), app).getReminder();
    }

    /**
     * Joins the values of the keys in order, e.g. five flags give a string such as 10110.
     */
    private String settings(String... keys) {
        String values = "";
        for (String key : keys)
            values += Setting.get(key, app);
        return values;
    }

    /**
     * The five settings that the tests compare as one string.
     */
    private static final String[] FLAGS = {"show_permanent_notify", "show_add_in_notify", "reminder_popup_enabled",
            "notify_edit_on_click", "notify_show_details"};

    @Test
    public void firstStartImportsTheOldVersionAndTheNextStartShowsIt() throws Exception {
        // Dentist is due tomorrow; the test expects its imported start to match this value to the
        // millisecond.
        long dentist = DateTime.now().plusDays(1).withMillisOfSecond(0).getMillis();
        // Two lists with old ids 0 and 1, each with a data file named by that id, plus a config
        // file.
        oldFiles("list.data", "Shopping\t0\nWork\t1\n",
                "0.data", "Milk\tfresh\u1DB0whole\t1\t0\t0\nDentist\t\t1\t1\t" + dentist + "\n",
                "1.data", "Rent\tpay\t0\t0\t$30$9$15\nBirthday\tcake\t0\t1\t~0~8~24~11\n",
                "config.data", ".*lastList*.\n1\nongoing\nnull\n0\n0\n1\n1\n0\n");

        // The first start imports the files and shows the new_update_msg dialog.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.new_update_msg),
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());

        assertEquals("Shopping", List.toArray(List.db(app).get(), app).get(0).getName());
        // Entries from both old data files arrive in one table, list 0's before list 1's.
        assertEquals("[Milk, Dentist, Rent, Birthday]", titles().toString());
        Notify milk = Notify.toNotify(Notify.db(app).where("title", "Milk").first(), app);
        // The separator character in Milk's old description comes back as a line break, and Milk
        // has no reminder.
        assertEquals("fresh\nwhole", milk.getDescription());
        assertTrue(milk.isChecked());
        assertEquals(null, milk.getReminder());
        assertEquals(dentist, reminder("Dentist").getStartTime().getMillis());
        Reminder rent = reminder("Rent");
        assertEquals(Reminder.TYPE_MONTHLY, rent.getType());
        // A monthly reminder whose distance added to its start gives the start one month later.
        assertEquals(rent.getStartTime().plusMonths(1), rent.getStartTime().plus(rent.getDistance()));
        Cursor rentRow = Notify.db(app).where("title", "Rent").first();
        rentRow.moveToFirst();
        // The notify row's reminder_id points at the imported reminder.
        assertEquals(rent.getId(), rentRow.getLong(rentRow.getColumnIndex("reminder_id")));
        Reminder birthday = reminder("Birthday");
        assertEquals(Reminder.TYPE_YEARLY, birthday.getType());
        // Birthday becomes a yearly reminder starting on 24 December at 08:00 of the current year.
        assertEquals(new DateTime(DateTime.now().getYear(), 12, 24, 8, 0), birthday.getStartTime());
        assertEquals(birthday.getStartTime().plusYears(1), birthday.getStartTime().plus(birthday.getDistance()));
        assertEquals("1", Setting.get(Setting.IS_INITED, app));
        assertEquals("10110", settings(FLAGS));

        // The positive button finishes the first activity; the next start opens Shopping with the
        // header plus two lists in the drawer.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Shopping", next.getSupportActionBar().getTitle());
        assertEquals(1 + 2, ((ListView) next.findViewById(R.id.navList)).getAdapter().getCount());
        assertNotNull(findByText(next.findViewById(R.id.fragment_container), TextView.class, "Milk"));
    }

    @Test
    public void oldLinesOfEveryReminderKindAndAShortConfigAreRead() throws Exception {
        // A start two days in the past, with millis dropped so it can be compared exactly.
        long expired = DateTime.now().minusDays(2).withMillisOfSecond(0).getMillis();
        oldFiles("list.data", "Inbox\t0\n",
                "0.data", "Old\tx\t0\t0\t-" + expired + "\nPills\tx\t1\t0\t%15%10%-1%-1%-1%h2\n"
                        + "Walk\tx\t1\t0\t#27000000#1010100\nBroken\tonly\tthree\nAfter\tx\t0\t0\t0\n",
                "config.data", ".*lastList*.\n1\ndisabled\nnull\n");
        // A change flagged before this start finds no list screen to refresh
        MainActivity.hasChanged = true;
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("[Old, Pills, Walk]", titles().toString());
        // The expired reminder keeps its past start time.
        assertEquals(expired, reminder("Old").getStartTime().getMillis());
        Reminder pills = reminder("Pills");
        assertEquals(Reminder.TYPE_CUSTOM, pills.getType());
        // Pills becomes a custom reminder at 10:15 on 1 January of this year that repeats every
        // two hours.
        assertEquals(new DateTime(DateTime.now().getYear(), 1, 1, 10, 15), pills.getStartTime());
        assertEquals(pills.getStartTime().plusHours(2), pills.getStartTime().plus(pills.getDistance()));
        Reminder walk = reminder("Walk");
        assertEquals(Reminder.TYPE_DAILY, walk.getType());
        // Walk becomes a daily reminder at 7:30 that skips days 1, 3 and 5.
        assertEquals("7:30", walk.getStartTime().getHourOfDay() + ":" + walk.getStartTime().getMinuteOfHour());
        assertEquals("1;3;5", walk.getExcludedDays());
        assertEquals(walk.getStartTime().plusDays(1), walk.getStartTime().plus(walk.getDistance()));
        // The short config still gives a full set of flag values.
        assertEquals("01001", settings(FLAGS));
    }

    @Test
    public void listsWithoutAConfigOpenWithTheDefaultSettings() throws Exception {
        // No config.data is written, only a list and its data file.
        oldFiles("list.data", "Inbox\t0\n", "0.data", "Tea\tx\t0\t0\t0\n");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The second start opens Inbox, and the flags hold their default values.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Inbox", next.getSupportActionBar().getTitle());
        assertEquals("11001", settings(FLAGS));
    }
}
