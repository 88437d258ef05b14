/*
 * Robolectric tests that drive the main screen's new and edit form through MainActivity: title and
 * description fields, the time and date pickers, the repeat options, validation, editing, shared
 * text and rebuilding the screen. startApp has to run first, because it sets controller, main and
 * year, and every helper acts on main's views. click, select and the pickers each idle the main
 * looper afterwards, so fragment changes and dialogs have taken effect before the next step. After
 * controller.recreate() the test must store the returned activity in main, or view() keeps reading
 * the old one. Saved entries are read back by title through notify.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.Tools.PeriodBuilder;
import com.lannerix.easynotify.Views.EditNotifyFragment;
import com.lannerix.easynotify.Views.NewNotifyFragment;
import com.lannerix.easynotify.Views.NotifyListFragment;

import java.time.Duration;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Period;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NotifyFormTest extends AppTest {

    /**
     * Kept so a test can recreate, pause or resume the same activity instead of building a new
     * one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set once in startApp; dates are built relative to it, and year + 1 keeps one-time dates in
     * the future.
     */
    private int year;

    @Test
    public void plusButtonSavesNotifyWithOneTimeReminderAndListShowsIt() {
        main = startApp();
        click(R.id.new_notify_button);
        assertEquals(NewNotifyFragment.class, screen());
        type(R.id.name_of_notify, "Dentist");
        type(R.id.des_of_notify, "Bring card");
        click(R.id.btn_important);
        pickTime(9, 30);
        // pickDate takes the month from 1, so 3 is March.
        pickDate(year + 1, 3, 14);
        click(R.id.details_ok);

        Notify notify = notify("Dentist");
        // A notify created with the plus button goes into the current list.
        assertEquals(List.getCurrentListId(app), notify.getListId());
        assertEquals("Bring card", notify.getDescription());
        assertTrue(notify.isImportant());
        Reminder reminder = notify.getReminder();
        assertEquals(Reminder.TYPE_ONCE, reminder.getType());
        // The start time is exactly what was picked: 14 March of next year at 9:30.
        assertEquals(new DateTime(year + 1, 3, 14, 9, 30).getMillis(), reminder.getStartTime().getMillis());
        assertEquals(NotifyListFragment.class, screen());
        assertEquals(View.VISIBLE, rowOf("Dentist").findViewById(R.id.img_important).getVisibility());
        // The drawer row at index 1 shows a count of 1.
        assertEquals("1", ((TextView) ((ListView) view(R.id.navList)).getChildAt(1).findViewById(R.id.tv_feed)).getText().toString());
    }

    @Test
    public void eachRepeatTypeSavesItsReminder() {
        main = startApp();
        // Stored days are the ones left selected, Monday being 1: the default holds all seven, and
        // tapping Tu, Th, Sa and Su (2, 4, 6, 7) leaves "1;3;5".
        saveGymOnMonWedFri();

        newWithTime("Rent", 8, 0);
        click(R.id.btn_repeat);
        // Spinner position 2 is stored as monthly, 3 as yearly and 0 as custom, as the asserts
        // below show.
        select(R.id.custom_reminder_spinner, 2);
        // Picks the first of the current month, and the monthly reminder keeps day 1.
        pickDate(year, DateTime.now().getMonthOfYear(), 1);
        click(R.id.details_ok);

        newWithTime("Birthday", 7, 0);
        click(R.id.btn_repeat);
        select(R.id.custom_reminder_spinner, 3);
        pickDate(year, 7, 4);
        click(R.id.details_ok);

        saveWaterEvery("3", 1);

        Reminder weekly = notify("Gym").getReminder();
        assertEquals(Reminder.TYPE_DAILY, weekly.getType());
        assertEquals("1;3;5", weekly.getExcludedDays());
        assertEquals(18, weekly.getStartTime().getHourOfDay());
        Reminder monthly = notify("Rent").getReminder();
        assertEquals(Reminder.TYPE_MONTHLY, monthly.getType());
        assertEquals(1, monthly.getStartTime().getDayOfMonth());
        Reminder yearly = notify("Birthday").getReminder();
        assertEquals(Reminder.TYPE_YEARLY, yearly.getType());
        assertEquals(7, yearly.getStartTime().getMonthOfYear());
        assertEquals(4, yearly.getStartTime().getDayOfMonth());
        Reminder custom = notify("Water").getReminder();
        assertEquals(Reminder.TYPE_CUSTOM, custom.getType());
        assertEquals("0:0:0:0:3:0:0:0", PeriodBuilder.toString(custom.getDistance()));
        // The custom reminder starts on the picked date, 2 January of next year, at the picked
        // 10:00.
        assertEquals(new DateTime(year + 1, 1, 2, 10, 0).getMillis(), custom.getStartTime().getMillis());
    }

    @Test
    public void formRefusesWhatTheCodeChecks() {
        main = startApp();
        click(R.id.new_notify_button);
        // An empty title is refused: the name error is set, the form stays and nothing is stored.
        click(R.id.details_ok);
        assertEquals(app.getString(R.string.dialog_error_noname), titleError());
        assertEquals(NewNotifyFragment.class, screen());
        assertEquals(0, Notify.db(app).get().getCount());

        type(R.id.name_of_notify, "Milk");
        click(R.id.details_ok);
        click(R.id.new_notify_button);
        // The trailing space does not make "Milk " distinct from the saved "Milk"; it gets the
        // duplicate error.
        type(R.id.name_of_notify, "Milk ");
        click(R.id.details_ok);
        assertEquals(app.getString(R.string.dialog_error_matches), titleError());

        type(R.id.name_of_notify, "Bread");
        pickTime(12, 0);
        click(R.id.details_ok);
        // With a time but no date the form is not saved, and the date label turns 0xFFDD2C00.
        assertEquals(0xFFDD2C00, ((TextView) view(R.id.dateText)).getCurrentTextColor());

        click(R.id.btn_repeat);
        select(R.id.custom_reminder_spinner, 0);
        pickDate(year + 1, 5, 5);
        // Custom repeat is refused both with the duration left as it was and with "00"; the
        // duration label turns red and only Milk stays stored.
        click(R.id.details_ok);
        type(R.id.edit_duration, "00");
        click(R.id.details_ok);
        assertEquals(0xFFDD2C00, ((TextView) view(R.id.text_duration)).getCurrentTextColor());
        assertEquals(NewNotifyFragment.class, screen());
        assertEquals(1, Notify.db(app).get().getCount());
    }

    @Test
    public void tapOnNotifyEditsItAndCancelKeepsIt() {
        main = startApp();
        newWithTime("Call Bob", 9, 0);
        pickDate(year + 1, 6, 1);
        click(R.id.details_ok);

        // Tapping a row opens EditNotifyFragment once the looper has run.
        rowOf("Call Bob").performClick();
        idle();
        assertEquals(EditNotifyFragment.class, screen());
        type(R.id.name_of_notify, "Call Anna");
        // Cancel drops the typed title, so the stored notify keeps "Call Bob".
        click(R.id.details_cancel);
        assertEquals("Call Bob", notify("Call Bob").getTitle());

        rowOf("Call Bob").performClick();
        idle();
        assertEquals("Call Bob", ((EditText) view(R.id.name_of_notify)).getText().toString());
        type(R.id.name_of_notify, "Call Anna");
        // As in NotificationTest's fill, timeAction is tapped before the time is picked.
        click(R.id.timeAction);
        pickTime(16, 45);
        click(R.id.details_ok);

        // Saving renames the notify: the old title is gone, the one reminder keeps its date and
        // takes the new time, 16:45.
        assertNull(Notify.toNotify(Notify.db(app).where("title", "Call Bob").first(), app));
        Reminder reminder = notify("Call Anna").getReminder();
        assertEquals(new DateTime(year + 1, 6, 1, 16, 45).getMillis(), reminder.getStartTime().getMillis());
        assertEquals(1, Reminder.db(app).get().getCount());
        assertNotNull(findByText(view(R.id.fragment_container), TextView.class, "Call Anna"));

        // The typed title survives the screen being rebuilt, as on rotation
        rowOf("Call Anna").performClick();
        idle();
        type(R.id.name_of_notify, "Call Carl");
        // recreate() hands back a new activity; main is reassigned so view() reads the rebuilt
        // form.
        main = controller.recreate().get();
        assertEquals("Call Carl", ((EditText) view(R.id.name_of_notify)).getText().toString());
        // Once the notify is deleted meanwhile, the rebuilt form has nothing to show
        Notify.db(app).where("title", "Call Anna").delete();
        main = controller.recreate().get();
        assertNull(view(R.id.name_of_notify));
    }

    @Test
    public void sharedTextOpensTheFormAsTitle() {
        walkthrough();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Read this article");
        // Exactly one activity accepts plain-text ACTION_SEND. Its class name is set on the
        // intent, and MainActivity is started with that intent.
        java.util.List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, found.size());
        send.setClassName(app, found.get(0).activityInfo.name);
        main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        idle();

        assertEquals(NewNotifyFragment.class, screen());
        assertEquals("Read this article", ((EditText) view(R.id.name_of_notify)).getText().toString());
        click(R.id.details_ok);
        // The shared text becomes the title and is saved into the current list.
        assertEquals(List.getCurrentListId(app), notify("Read this article").getListId());
        assertNotNull(findByText(view(R.id.fragment_container), TextView.class, "Read this article"));
    }

    @Test
    public void editFormShowsAndKeepsRepeatedReminders() {
        main = startApp();
        // In April; Rent is due monthly on the 31st
        DateTimeUtils.setCurrentMillisFixed(new DateTime(year, 4, 15, 12, 0).getMillis());
        Notify rent = new Notify(app, List.getCurrentListId(app), "Rent", "", false, false);
        rent.save();
        new Reminder(app, Reminder.TYPE_MONTHLY, rent.getId(), rent.getListId(), new DateTime(year, 1, 31, 8, 0),
                null, Period.months(1)).save();
        saveGymOnMonWedFri();
        saveWaterEvery("2", 3);

        rowOf("Rent").performClick();
        idle();
        // Opening and saving unchanged keeps 31 January at 8:00, although the fixed month, April,
        // has only 30 days.
        click(R.id.details_ok);
        assertEquals(new DateTime(year, 1, 31, 8, 0), notify("Rent").getReminder().getStartTime());

        // A day picked before leaving the screen, as for speech input, is kept on return
        rowOf("Gym").performClick();
        idle();
        // An unselected day is drawn 0xFF6D6D6D and a selected one 0xFFFFFFFF, so Gym's saved days
        // load into the buttons.
        assertEquals(0xFF6D6D6D, ((TextView) view(R.id.week_tu_text)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) view(R.id.week_we_text)).getCurrentTextColor());
        click(R.id.week_tu);
        // The Tu tap survives pause and resume, so saving stores "1;2;3;5".
        controller.pause().resume();
        click(R.id.details_ok);
        assertEquals("1;2;3;5", notify("Gym").getReminder().getExcludedDays());

        rowOf("Water").performClick();
        idle();
        // The edit form reloads amount "2" and unit position 3, and saving unchanged keeps the
        // period and start time.
        assertEquals("2", ((EditText) view(R.id.edit_duration)).getText().toString());
        assertEquals(3, ((Spinner) view(R.id.spinner_duration)).getSelectedItemPosition());
        click(R.id.details_ok);
        Reminder custom = notify("Water").getReminder();
        assertEquals("0:0:2:0:0:0:0:0", PeriodBuilder.toString(custom.getDistance()));
        assertEquals(new DateTime(year + 1, 1, 2, 10, 0).getMillis(), custom.getStartTime().getMillis());
    }

    private void idle() {
        // Runs the paused main looper, including tasks posted with a delay of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    @Override
    protected MainActivity startApp() {
        walkthrough();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        year = DateTime.now().getYear();
        return controller.get();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void select(int id, int position) {
        ((Spinner) view(id)).setSelection(position);
        idle();
    }

    private void newWithTime(String title, int hour, int minute) {
        click(R.id.new_notify_button);
        type(R.id.name_of_notify, title);
        pickTime(hour, minute);
    }

    private void saveGymOnMonWedFri() {
        newWithTime("Gym", 18, 0);
        click(R.id.btn_repeat);
        for (int day : new int[]{R.id.week_tu, R.id.week_th, R.id.week_sa, R.id.week_su})
            click(day);
        click(R.id.details_ok);
    }

    private void saveWaterEvery(String amount, int unit) {
        newWithTime("Water", 10, 0);
        click(R.id.btn_repeat);
        select(R.id.custom_reminder_spinner, 0);
        type(R.id.edit_duration, amount);
        select(R.id.spinner_duration, unit);
        pickDate(year + 1, 1, 2);
        click(R.id.details_ok);
    }

    private void pickTime(int hour, int minute) {
        click(R.id.btn_time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickDate(int year, int month, int day) {
        click(R.id.btn_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Class<?> screen() {
        // The fragment in fragment_container tells which screen is showing.
        return main.getFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    private String titleError() {
        // String.valueOf turns a missing error into "null", so the comparison does not throw.
        return String.valueOf(((TextInputLayout) view(R.id.textInput_name)).getError());
    }

    private Notify notify(String title) {
        return Notify.toNotify(Notify.db(app).where("title", title).first(), app);
    }

    private View rowOf(String title) {
        // Goes up two parents from the title TextView to the clickable row.
        return (View) findByText(view(R.id.fragment_container), TextView.class, title).getParent().getParent();
    }
}
