/*
 * Robolectric tests of the entries of a list on the main screen: ticking them, the long-press menu
 * (share, delete with undo, copy, move), the sort dialog and reordering. Entries are stored
 * through the Notify model with created_at set to distinct seconds, so creation order is fixed.
 * The helpers read the rows of the ListFragment in fragment_container after idling the main
 * looper. Lists are addressed by id (1, 2, 3) and, in the copy and move dialog, by position (0, 1,
 * 2); the tests treat these as Notes, To-do and Shopping. The static helpers take the activity as
 * an argument, and open builds a new MainActivity each time it is called.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.ReorderActivity;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The notifys of a list on the main screen. */
public class NotifyListTest extends AppTest {

    /** A notify saved through the app's model, with created_at set to the given second. */
    static Notify save(Context c, long listId, String title, String des, int second) {
        // Saved with both boolean flags false; for an entry, the important flag set through the
        // form is checked in NotifyFormTest.
        Notify n = new Notify(c, listId, title, des, false, false);
        n.save();
        // created_at is overwritten after saving with a time that shares a fixed minute and
        // differs only in the second, so 1, 2, 3 give oldest to newest.
        n.change_created_at(new DateTime(2020, 1, 1, 0, 0, second).toString());
        return n;
    }

    static Notify stored(Context c, long listId, String title) {
        // Looks the entry up by list and title together, and gives null when that list has none,
        // as the asserts after delete and move expect.
        return Notify.toNotify(Notify.db(c).where("list_id", (int) listId).where("title", title).first(), c);
    }

    static ListView shownList(MainActivity main) {
        ShadowLooper.idleMainLooper();
        // Idles first so pending adapter updates reach the ListView before its children are read.
        return ((ListFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
    }

    /** The row views' titles in the order shown. */
    static String titles(MainActivity main) {
        ListView lv = shownList(main);
        StringBuilder s = new StringBuilder();
        // Only laid-out child views are visited, and children without notify_title are skipped;
        // titles are joined with commas, e.g. "Cheese,Apple,Bread".
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.notify_title);
            if (t != null)
                s.append(s.length() == 0 ? "" : ",").append(t.getText());
        }
        return s.toString();
    }

    static View row(MainActivity main, String title) {
        ListView lv = shownList(main);
        for (int i = 0; i < lv.getChildCount(); i++)
            if (findByText(lv.getChildAt(i), TextView.class, title) != null)
                return lv.getChildAt(i);
        // Fails the test right here when no visible row carries the title.
        throw new AssertionError("no row " + title);
    }

    /**
     * Holds the row down past the long-press timeout, which opens dialog_edit. The adapter times
     * the press with System.currentTimeMillis, so real time has to pass.
     */
    static AlertDialog longPress(MainActivity main, String title) throws InterruptedException {
        // Every event uses down time 0, and MOVE and UP are stamped 1000 ms; the sleep adds 50 ms
        // over the platform timeout as a margin.
        View item = row(main, title).findViewById(R.id.notify_item);
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(ViewConfiguration.getLongPressTimeout() + 50);
        item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the given list in the copy/move dialog. */
    static void pickList(int position) {
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The click is passed no view; the position indexes the dialog's lists, 0, 1 or 2 here.
        lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog sortDialog(MainActivity main) {
        // Clicking the menu item through the activity's shadow opens the sort dialog, which is
        // read as the latest AlertDialog.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an order in the sort dialog (menu Sort). */
    static void sortBy(MainActivity main, int order) {
        ((Spinner) sortDialog(main).findViewById(R.id.spinner)).setSelection(order);
        ShadowLooper.idleMainLooper();
    }

    static boolean reorderOffered(MainActivity main) {
        // Both create and prepare run, so action_reorder's visibility reflects the current sort
        // order.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_reorder).isVisible();
    }

    MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void checkingANotifyStoresItCountsItInTheDrawerAndPostsTheListNotification() {
        walkthrough();
        save(app, 1, "Milk", "", 1);
        MainActivity main = open();
        ListView nav = (ListView) main.findViewById(R.id.navList);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ((CheckBox) row(main, "Milk").findViewById(R.id.cb1)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stored(app, 1, "Milk").isChecked());
        // After one tick, the drawer row at index 1 shows its bubble with a count of 1, and list
        // 1's notification, "Notes", is posted.
        assertEquals(View.VISIBLE, nav.getChildAt(1).findViewById(R.id.bubble).getVisibility());
        assertEquals("1", ((TextView) nav.getChildAt(1).findViewById(R.id.tv_feed)).getText().toString());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Notes", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        ((CheckBox) row(main, "Milk").findViewById(R.id.cb1)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(stored(app, 1, "Milk").isChecked());
        // Unticking hides the bubble and removes the notification.
        assertEquals(View.GONE, nav.getChildAt(1).findViewById(R.id.bubble).getVisibility());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void longPressMenuDeletesWithUndoSharesCopiesAndMoves() throws Exception {
        walkthrough();
        Notify milk = save(app, 1, "Milk", "2 l", 1);
        new Reminder(app, Reminder.TYPE_ONCE, milk.getId(), 1, DateTime.now().plusDays(1), null, null).save();
        save(app, 1, "Bread", "", 2);
        MainActivity main = open();

        // Share
        longPress(main, "Milk").findViewById(R.id.share_notify).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a blank line, then the description.
        assertEquals("Milk\n\n2 l", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete, then Undo
        longPress(main, "Milk").findViewById(R.id.delete_notify).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(stored(app, 1, "Milk"));
        // Deleting the entry also deletes its reminder. Undo, a button found by its text, brings
        // back both the entry and a reminder.
        assertEquals(0, Reminder.db(app).get().getCount());
        assertEquals("Bread", titles(main));
        findByText(main.getWindow().getDecorView(), Button.class, "Undo").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, titles(main).split(",").length);
        assertNotNull(stored(app, 1, "Milk").getReminder());

        // Copy to To-do (list 2), which then opens
        longPress(main, "Milk").findViewById(R.id.copy_notify).performClick();
        // Copying to position 1 stores a copy in list 2 whose reminder also gets list id 2, keeps
        // the original, and switches the screen to list 2.
        pickList(1);
        Notify copy = stored(app, 2, "Milk");
        assertEquals(2, copy.getReminder().getListId());
        assertNotNull(stored(app, 1, "Milk"));
        assertEquals("Milk", titles(main));

        // Moving onto Notes, which has Milk, is refused; onto Shopping it goes with its reminder
        longPress(main, "Milk").findViewById(R.id.move_notify).performClick();
        pickList(0);
        // Moving onto position 0 is refused with a toast because list 1 already has "Milk". The
        // dialog is still the latest one, so pickList(2) then moves the entry with its reminder to
        // list 3.
        assertEquals(app.getString(R.string.dialog_edit_already_exists), ShadowToast.getTextOfLatestToast());
        assertNotNull(stored(app, 2, "Milk"));
        pickList(2);
        assertNull(stored(app, 2, "Milk"));
        assertEquals(3, stored(app, 3, "Milk").getReminder().getListId());

        // Copying onto a list that has the title is refused too
        ShadowToast.reset();
        longPress(main, "Milk").findViewById(R.id.copy_notify).performClick();
        pickList(2);
        assertEquals(app.getString(R.string.dialog_edit_already_exists), ShadowToast.getTextOfLatestToast());
        // The refused copy leaves a single "Milk" in list 3.
        assertEquals(1, Notify.db(app).where("title", "Milk").where("list_id", 3).get().getCount());
    }

    @Test
    public void sortDialogOrdersTheListAndSwitchesDetailsAndLinks() {
        walkthrough();
        Notify cheese = save(app, 1, "Cheese", "", 1);
        new Reminder(app, Reminder.TYPE_YEARLY, cheese.getId(), 1, DateTime.now().plusDays(2), null, null).save();
        save(app, 1, "Apple", "Green", 2);
        Notify bread = save(app, 1, "Bread", "", 3);
        new Reminder(app, Reminder.TYPE_ONCE, bread.getId(), 1, DateTime.now().plusDays(1), null, null).save();
        MainActivity main = open();

        // Positions 0 and 1 follow created_at ascending and descending, and 2 is alphabetical;
        // position 3 gives Cheese, Bread, Apple. Reorder is offered only for 0 and 1.
        String[] orders = {"Cheese,Apple,Bread", "Bread,Apple,Cheese", "Apple,Bread,Cheese", "Cheese,Bread,Apple"};
        for (int i = 0; i < 4; i++) {
            sortBy(main, i);
            assertEquals(orders[i], titles(main));
            assertEquals(i < 2, reorderOffered(main));
        }
        // A new activity shows the last chosen order, so the choice is stored rather than held by
        // the activity.
        assertEquals("Cheese,Bread,Apple", titles(open()));

        AlertDialog dialog = sortDialog(main);
        // Each tap on cb_show_details flips both the description and the reminder layout between
        // gone and visible; the same dialog stays usable for further taps.
        dialog.findViewById(R.id.cb_show_details).performClick();
        assertEquals(View.GONE, row(main, "Apple").findViewById(R.id.notify_description).getVisibility());
        assertEquals(View.GONE, row(main, "Cheese").findViewById(R.id.reminderLayout).getVisibility());
        dialog.findViewById(R.id.cb_show_details).performClick();
        assertEquals(View.VISIBLE, row(main, "Apple").findViewById(R.id.notify_description).getVisibility());
        assertEquals(View.VISIBLE, row(main, "Cheese").findViewById(R.id.reminderLayout).getVisibility());

        dialog.findViewById(R.id.cb_show_links).performClick();
        // cb_show_links flips the title's auto-link mask between 0 and Linkify.ALL.
        assertEquals(0, ((TextView) row(main, "Apple").findViewById(R.id.notify_title)).getAutoLinkMask());
        dialog.findViewById(R.id.cb_show_links).performClick();
        assertEquals(Linkify.ALL, ((TextView) row(main, "Apple").findViewById(R.id.notify_title)).getAutoLinkMask());
    }

    /** Menu Reorder, taps on the given rows of ReorderActivity, then back to the list. */
    static void reorder(ActivityController<MainActivity> mc, int... taps) {
        // The menu click only records the started Intent in the activity's shadow, so
        // ReorderActivity is built from it by hand. MainActivity is paused meanwhile and resumed
        // after ReorderActivity is destroyed, so the list shows the new order.
        shadowOf(mc.get()).clickMenuItem(R.id.action_reorder);
        Intent intent = shadowOf(mc.get()).getNextStartedActivity();
        mc.pause();
        ActivityController<ReorderActivity> rc = Robolectric.buildActivity(ReorderActivity.class, intent).setup();
        ListView lv = (ListView) rc.get().findViewById(R.id.reorder_list);
        // The child view at each position is passed with the click. Taps work in pairs that swap
        // two rows: with A,B,C, taps 0,1 give B,A,C, and then 1,2 give B,C,A.
        for (int t : taps)
            lv.performItemClick(lv.getChildAt(t), t, lv.getItemIdAtPosition(t));
        rc.pause().stop().destroy();
        mc.resume();
    }

    @Test
    public void reorderSwapsRowsForOldestAndNewestFirst() {
        walkthrough();
        save(app, 1, "A", "", 1);
        save(app, 1, "B", "", 2);
        save(app, 1, "C", "", 3);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();

        reorder(mc, 0, 1, 1, 2);
        assertEquals("B,C,A", titles(mc.get()));

        // Newest first reverses the custom order B,C,A to A,C,B. Taps 0,2 then swap A and B,
        // giving B,C,A.
        sortBy(mc.get(), 1);
        assertEquals("A,C,B", titles(mc.get()));
        reorder(mc, 0, 2);
        assertEquals("B,C,A", titles(mc.get()));
    }
}
