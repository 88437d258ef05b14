/*
 * Robolectric tests of lists in the navigation drawer and on the overview, on a screen tall enough
 * that every drawer row is laid out. Helpers drive the UI the way a user does: tapping and long
 * pressing drawer rows, pressing the drawer's buttons, filling in the name dialog and confirming.
 * Most of them idle the main looper first or last, so queued fragment changes and dialogs have
 * settled before a test reads them. One test creates, renames, deletes and sorts lists from the
 * drawer; the other opens lists from the drawer and the overview cards and uses the cards' share
 * and delete actions.
 */
package com.lannerix.easynotify;

import static com.lannerix.easynotify.NotifyListTest.save;
import static com.lannerix.easynotify.NotifyListTest.titles;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Views.NoNotifyFragment;
import com.lannerix.easynotify.Views.NotifyListFragment;
import com.lannerix.easynotify.Views.OverviewFragment;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Lists in the drawer and the overview. A tall screen shows all drawer rows. */
@Config(qualifiers = "h1000dp")
public class ListsTest extends AppTest {

    /**
     * Activity under test; each test sets it and replaces it when it starts MainActivity again.
     */
    MainActivity main;

    /**
     * Idling first lets the rows reflect the adapter's latest data before they are read.
     */
    ListView nav() {
        ShadowLooper.idleMainLooper();
        return (ListView) main.findViewById(R.id.navList);
    }

    /** The drawer's list names in the order shown (row 0 is the overview header). */
    String drawer() {
        ListView nav = nav();
        StringBuilder s = new StringBuilder();
        // Starts at 1 to skip the header row and joins titles with commas, e.g.
        // Notes,Shopping,Office; only laid-out child rows are read, which is why the class asks
        // for a tall screen.
        for (int i = 1; i < nav.getChildCount(); i++)
            s.append(i == 1 ? "" : ",").append(((TextView) nav.getChildAt(i).findViewById(R.id.title)).getText());
        return s.toString();
    }

    void tapDrawer(int position) {
        ListView nav = nav();
        // Passes the row view, position and item id, as a real tap would give them to the
        // listener.
        nav.performItemClick(nav.getChildAt(position), position, nav.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Holds a finger on a drawer row until the ListView's long press fires. */
    void longPressDrawer(int position) {
        ListView nav = nav();
        View row = nav.getChildAt(position);
        // The touch lands in the middle of the row; the looper is idled for two seconds between
        // down and up so the long press timeout passes before the finger lifts.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        nav.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        nav.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
    }

    AlertDialog drawerButton(String label) {
        // Finds the drawer button by its label; a label that is not shown leaves null here and the
        // click throws.
        findByText(main.findViewById(R.id.drawerPane), Button.class, label).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog the button just opened is the latest one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void enterName(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_list)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        // positiveButton is an id in the app's own dialog layout, not AlertDialog's positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    Class<?> shown() {
        ShadowLooper.idleMainLooper();
        // Class of the fragment in the container: overview, notify list or empty list screen.
        return main.getFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    int lists() {
        // Counts the stored lists straight from the database, not from the drawer.
        return List.db(app).get().getCount();
    }

    @Test
    public void drawerButtonsCreateRenameDeleteAndSortLists() {
        walkthrough();
        // Milk in list 2 with a reminder due tomorrow gives one notification, so the later delete
        // has a notification to remove.
        Notify milk = new Notify(app, 2, "Milk", "", true, false);
        milk.save();
        new Reminder(app, Reminder.TYPE_ONCE, milk.getId(), 2, DateTime.now().plusDays(1), null, null).save();
        NotifyManager.updateAllNotifications(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // New list, made from the overview; a refused name keeps the dialog open with its error
        tapDrawer(0);
        enterName(drawerButton("New list"), "Work");
        // 4 is the three starter lists plus Work, and Work's drawer row is position 4 after the
        // header.
        assertEquals(4, lists());
        assertEquals("Work", List.getCurrentList(app).getName());
        assertEquals("Work", title());
        assertEquals(4, nav().getCheckedItemPosition());
        // The same dialog gets a blank name and then the existing name Notes; it stays open
        // showing the matches error, and no list is added.
        AlertDialog refused = drawerButton("New list");
        enterName(refused, " ");
        enterName(refused, "Notes");
        assertTrue(refused.isShowing());
        assertEquals(app.getString(R.string.dialog_new_list_matches),
                String.valueOf(((TextInputLayout) refused.findViewById(R.id.textInput_list)).getError()));
        assertEquals(4, lists());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Saving a list's edit shows the new list again, the one the dialog selected
        longPressDrawer(2);
        enterName(ShadowAlertDialog.getLatestAlertDialog(), "To-do");
        assertEquals("Work", title());

        // Delete To-do while Work is open: its notify, reminder and notification go, and the
        // first list becomes current
        tapDrawer(4);
        drawerButton("Delete list");
        ListView choice = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        choice.performItemClick(null, 1, 1);
        confirm();
        assertEquals(3, lists());
        assertEquals(0, Notify.db(app).get().getCount());
        assertEquals(0, Reminder.db(app).get().getCount());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // After the delete, list 1, Notes, is current and its row, position 1, is checked.
        assertEquals(1, List.getCurrentListId(app));
        assertEquals("Notes", title());
        assertEquals(1, nav().getCheckedItemPosition());

        // Rename by long press in the drawer
        longPressDrawer(3);
        enterName(ShadowAlertDialog.getLatestAlertDialog(), "Office");
        assertEquals("Notes,Shopping,Office", drawer());
        assertEquals("Notes", title());

        // Sort lists
        Spinner sort = (Spinner) drawerButton("Sort lists").findViewById(R.id.spinner);
        // Selection 1 puts Office first and selection 2 gives Notes,Office,Shopping; a restarted
        // activity shows the same order, so the order is stored.
        sort.setSelection(1);
        assertEquals("Office", drawer().split(",")[0]);
        sort.setSelection(2);
        assertEquals("Notes,Office,Shopping", drawer());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Notes,Office,Shopping", drawer());

        // Deleting the first stored list, the start list, makes the next stored one the start list
        drawerButton("Delete list");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        confirm();
        assertEquals("3", Setting.get(Setting.START_LIST_ID, app));

        // With one list left, deleting is refused
        List.db(app).where("id", ">", 3).delete();
        findByText(main.findViewById(R.id.drawerPane), Button.class, "Delete list").performClick();
        assertEquals(app.getString(R.string.list_error_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lists());
    }

    @Test
    public void drawerAndOverviewOpenListsAndOverviewCardsOfferActions() {
        walkthrough();
        // Milk and Bread go into list 1, Notes, in that order.
        save(app, 1, "Milk", "", 1);
        save(app, 1, "Bread", "", 2);
        // START_ACTION with 3 opens list 3, Shopping, at launch instead of the current list.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.START_ACTION, 3L)).setup();
        main = mc.get();
        assertEquals("Shopping", title());

        // To-do has no notifys, so the empty screen shows and reorder is not offered.
        tapDrawer(2);
        assertEquals(NoNotifyFragment.class, shown());
        assertEquals("To-do", title());
        assertFalse(NotifyListTest.reorderOffered(main));
        tapDrawer(1);
        assertEquals(NotifyListFragment.class, shown());
        assertEquals("Notes", title());
        assertEquals("Milk,Bread", titles(main));
        // The list the launch asked for is not forced again on a later return
        mc.pause().resume();
        assertEquals("Notes", title());

        tapDrawer(0);
        assertEquals(OverviewFragment.class, shown());
        assertEquals("Overview", title());
        // One card per list; a card lists its notifys as bullet lines, and an empty list reads No
        // entries.
        ListView cards = ((OverviewFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
        assertEquals(3, cards.getChildCount());
        assertEquals("Notes", ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("• Milk\n• Bread", ((TextView) cards.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals("No entries", ((TextView) cards.getChildAt(1).findViewById(R.id.content)).getText().toString());

        // Tapping a card's clickable area opens that list and makes it current, here id 2.
        cards.getChildAt(1).findViewById(R.id.clickable).performClick();
        assertEquals(NoNotifyFragment.class, shown());
        assertEquals("To-do", title());
        assertEquals(2, List.getCurrentListId(app));

        tapDrawer(0);
        cards = ((OverviewFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
        // A long press opens the card's action dialog; share starts a chooser whose wrapped intent
        // carries the name, a blank line and the bullet lines.
        cards.getChildAt(0).findViewById(R.id.clickable).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_list).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("Notes\n\n• Milk\n• Bread",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        cards.getChildAt(0).findViewById(R.id.clickable).performLongClick();
        // Deleting the card's notifys empties the database, since only Notes had any, and the card
        // shows No entries in place.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_notifys).performClick();
        confirm();
        assertEquals(0, Notify.db(app).get().getCount());
        assertEquals("No entries", ((TextView) cards.getChildAt(0).findViewById(R.id.content)).getText().toString());

        // Deleting the third card's list leaves two lists, and both the cards and the drawer
        // follow.
        cards.getChildAt(2).findViewById(R.id.clickable).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_list).performClick();
        confirm();
        assertEquals(2, lists());
        assertEquals(2, cards.getChildCount());
        assertEquals("Notes,To-do", drawer());

        // Deleting the only list left from its card stores no list and throws nothing
        cards.getChildAt(1).findViewById(R.id.clickable).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_list).performClick();
        confirm();
        cards.getChildAt(0).findViewById(R.id.clickable).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_list).performClick();
        confirm();
        assertEquals(0, lists());
    }
}
