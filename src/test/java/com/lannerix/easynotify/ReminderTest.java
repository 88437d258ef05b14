/*
 * Robolectric tests for reminder alarms. They cover the RTC_WAKEUP alarm each reminder gets, what
 * ReminderService posts when it fires, and snoozing through LaterReminderService. They also cover
 * re-arming after ticking, undoing a delete, moving and booting, and how Reminder computes its
 * first and next times. Alarms are found by matching the PendingIntent's saved intent on service
 * class, notify id and updated_at, so an alarm armed before an edit stops matching the stored
 * notify. fire starts the service as the alarm would and idles its worker looper, so the work is
 * done before assertions run.
 */
package com.lannerix.easynotify;

import static com.lannerix.easynotify.NotificationTest.add;
import static com.lannerix.easynotify.NotificationTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.PopupReminder;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotificationId;
import com.lannerix.easynotify.ReminderManager.LaterReminderIntentActivity;
import com.lannerix.easynotify.ReminderManager.LaterReminderService;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.ReminderManager.ReminderService;
import com.lannerix.easynotify.Tools.Setting;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class ReminderTest extends AppTest {

    /**
     * The shadow of the app's AlarmManager, which records every alarm set instead of scheduling
     * it.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm that would start the given notify's service for the notify as it is stored now. */
    private ScheduledAlarm alarmFor(Notify notify, Class<? extends Service> service) {
        // Scans all recorded alarms and returns the first that matches, or null when none does.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // NOTIFY_ID defaults to 0 when missing; also matching updated_at means an alarm set
            // before an edit is not found for the edited notify.
            if (intent.getComponent().getClassName().equals(service.getName())
                    && intent.getLongExtra(ReminderManager.NOTIFY_ID, 0) == notify.getId()
                    && notify.updated_at().equals(intent.getStringExtra(ReminderManager.NOTIFY_UPDATED_AT)))
                return alarm;
        }
        return null;
    }

    /** Runs the service the alarm's PendingIntent starts, as the alarm going off would. */
    @SuppressWarnings("unchecked")
    private void fire(ScheduledAlarm alarm) throws Exception {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Taking the service class from the intent's component lets the same helper run
        // ReminderService and LaterReminderService.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // mServiceLooper is the IntentService's private worker looper; ReflectionHelpers finds it
        // in the superclass, and idling it runs the queued intent before the caller checks
        // results.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    private Notification reminderNotification(Notify notify) {
        // Reminder notifications are posted under an id derived from the reminder's id, not the
        // notify's.
        return notifications(app).getNotification(NotificationId.getReminderId(notify.getReminder().getId(), app));
    }

    @Test
    public void reminderAlarmPostsTheReminderAndSchedulesTheNextOne() throws Exception {
        startApp();
        // A stored ringtone and the popup switch make the fired reminder carry that sound and
        // start PopupReminder.
        Setting.set(Setting.RINGTONE_URI, "content://media/internal/audio/media/7", app);
        Setting.set(Setting.REMINDER_POPUP_ENABLED, "1", app);
        DateTime at = DateTime.now().plusDays(1).withTime(9, 30, 0, 0);
        Notify once = add(app, "Call Tom", false, at, false);
        Notify weekly = add(app, "Water plants", false, DateTime.now().plusHours(1), true);
        DateTime weeklyStart = weekly.getReminder().getStartTime();

        ScheduledAlarm alarm = alarmFor(once, ReminderService.class);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The one-off alarm wakes the device exactly at the chosen time.
        assertEquals(at.getMillis(), alarm.triggerAtTime);
        fire(alarm);

        Notification n = reminderNotification(once);
        assertEquals("Call Tom", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call Tom details", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_reminder), n.actions[0].title);
        // The LED colour is the integer 16761095 with the alpha byte made opaque.
        assertEquals(0xff000000 + 16761095, n.ledARGB);
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), n.sound);
        assertEquals("easynotify.notes", n.getChannelId());
        // Besides the reminder, one other notification is posted.
        assertEquals(2, notifications(app).size());
        // A fired one-off reminder turns invalid, which the boot test relies on to leave it
        // unarmed.
        assertFalse(once.getReminder().isValid());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupReminder.class.getName(), popup.getComponent().getClassName());
        // The popup receives the notify's id so it can load that entry.
        assertEquals(once.getId(), popup.getLongExtra(PopupReminder.EXTRA_ID, 0));

        fire(alarmFor(weekly, ReminderService.class));
        // Firing the repeating reminder moves its next time one day past its start and re-arms the
        // alarm for that time.
        assertEquals(weeklyStart.plusDays(1), weekly.getReminder().getNextTime());
        assertEquals(weeklyStart.plusDays(1).getMillis(), alarmFor(weekly, ReminderService.class).triggerAtTime);

        // Unticking and ticking the entry again edits it: the alarm set before shows nothing.
        alarm = alarmFor(weekly, ReminderService.class);
        NotificationTest.toggle("Water plants");
        NotificationTest.toggle("Water plants");
        // Notifications are cleared first so a count of 0 reflects only this firing.
        app.getSystemService(android.app.NotificationManager.class).cancelAll();
        fire(alarm);
        assertEquals(0, notifications(app).size());
    }

    /** Runs the stored notify's current alarm and sees its reminder posted. */
    private void firesAndPosts(long listId, String title) throws Exception {
        // stored reads the current saved notify, so its updated_at matches the newest alarm rather
        // than a stale one.
        Notify notify = NotifyListTest.stored(app, listId, title);
        // Clearing first makes sure the title check sees only the post from this firing.
        app.getSystemService(android.app.NotificationManager.class).cancelAll();
        fire(alarmFor(notify, ReminderService.class));
        assertEquals(title, reminderNotification(notify).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tickingUndoingOrMovingANotifyKeepsItsReminderArmed() throws Exception {
        startApp();
        add(app, "Pick up parcel", false, DateTime.now().plusHours(1), true);
        NotificationTest.toggle("Pick up parcel");
        NotificationTest.toggle("Pick up parcel");
        firesAndPosts(1, "Pick up parcel");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotifyListTest.longPress(main, "Pick up parcel").findViewById(R.id.delete_notify).performClick();
        ShadowLooper.idleMainLooper();
        // "Undo" after deleting must restore both the entry and an alarm matching its stored
        // state.
        findByText(main.getWindow().getDecorView(), Button.class, "Undo").performClick();
        firesAndPosts(1, "Pick up parcel");

        NotifyListTest.longPress(main, "Pick up parcel").findViewById(R.id.move_notify).performClick();
        NotifyListTest.pickList(2);
        // After the move, the entry is looked up under list id 3, and its alarm must still fire.
        firesAndPosts(3, "Pick up parcel");
    }

    @Test
    public void snoozeFromTheNotificationOrThePopupRemindsAgainLater() throws Exception {
        startApp();
        Setting.set(Setting.REMINDER_POPUP_ENABLED, "1", app);
        Notify notify = add(app, "Call Tom", false, DateTime.now().plusMinutes(5), false);
        fire(alarmFor(notify, ReminderService.class));
        Intent popup = shadowOf(app).getNextStartedActivity();

        // The reminder's first action holds the snooze intent; LaterReminderIntentActivity handles
        // it and finishes at once.
        Intent snooze = shadowOf(reminderNotification(notify).actions[0].actionIntent).getSavedIntent();
        long now = System.currentTimeMillis();
        assertTrue(Robolectric.buildActivity(LaterReminderIntentActivity.class, snooze).create().get().isFinishing());
        // Snoozing removes the posted reminder until the later alarm fires.
        assertNull(reminderNotification(notify));
        ScheduledAlarm later = alarmFor(notify, LaterReminderService.class);
        // The default snooze is 15 minutes: now + 900000 ms. The 1000 ms tolerance covers the time
        // between reading now and scheduling.
        assertEquals(now + 15 * 60000, later.triggerAtTime, 1000);
        fire(later);
        Notification n = reminderNotification(notify);
        assertEquals("Call Tom", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("easynotify.notes", n.getChannelId());

        // Spinner positions 0 to 3 map to these minutes; for example, position 2 expects now +
        // 3600000 ms.
        long[] minutes = {15, 30, 60, 120};
        for (int pos = 0; pos < minutes.length; pos++) {
            // The same popup intent builds a fresh PopupReminder each round.
            PopupReminder dialog = Robolectric.buildActivity(PopupReminder.class, popup).setup().get();
            assertEquals("Call Tom", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // Ticking cb_repeat lets the spinner's choice be used when ok is clicked.
            dialog.findViewById(R.id.cb_repeat).performClick();
            ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(pos);
            now = System.currentTimeMillis();
            dialog.findViewById(R.id.ok).performClick();
            assertTrue(dialog.isFinishing());
            assertNull(reminderNotification(notify));
            later = alarmFor(notify, LaterReminderService.class);
            assertEquals(now + minutes[pos] * 60000, later.triggerAtTime, 1000);
            // Each round fires its snooze alarm so that the next round starts with the reminder
            // posted again.
            fire(later);
            assertEquals("Call Tom", reminderNotification(notify).extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void bootRebuildsTheListNotificationsAndReArmsValidReminders() throws Exception {
        startApp();
        DateTime at = DateTime.now().plusDays(1).withTime(9, 30, 0, 0);
        Notify once = add(app, "Call Tom", false, at, false);
        Notify done = add(app, "Pay rent", false, at, false);
        // Firing "done" makes its one-off reminder invalid before the restart.
        fire(alarmFor(done, ReminderService.class));

        // The device restarts: notifications, alarms and the app's process are gone.
        app.getSystemService(android.app.NotificationManager.class).cancelAll();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
            app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        // resetApp comes from AppTest; together with the cleared notifications and alarms, it
        // stands for the process being gone after a reboot.
        resetApp();
        // The boot broadcast is limited to the app's own package.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        // Only the list's notification is rebuilt, and only the still-valid reminder gets an
        // alarm; the fired one-off reminder does not.
        assertEquals(1, notifications(app).size());
        assertEquals("Notes", notifications(app).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(at.getMillis(), alarmFor(once, ReminderService.class).triggerAtTime);
    }

    /**
     * Saves a notify in list 1 and its reminder directly, without the UI; ReminderManager.update
     * must be called afterwards to arm them.
     */
    private Notify saved(String title, int type, DateTime start, Period distance, String days) {
        Notify notify = new Notify(app, 1, title, "", true, false);
        notify.save();
        new Reminder(app, type, notify.getId(), 1, start, null, distance, days).save();
        return notify;
    }

    /**
     * Joda numbers weekdays 1 (Monday) to 7 (Sunday); the same numbers make up the ";"-separated
     * days string.
     */
    private static String day(DateTime dt) {
        return String.valueOf(dt.getDayOfWeek());
    }

    @Test
    public void firedRepeatingRemindersStepFromTheirStartToTheNextFutureTime() throws Exception {
        walkthrough();
        DateTime start = DateTime.now().plusHours(1);
        // The reminder runs on the weekday of start and on the weekday three days later.
        Notify weekly = saved("weekly", Reminder.TYPE_DAILY, start, null, day(start) + ";" + day(start.plusDays(3)));
        DateTime customStart = DateTime.now().minusHours(5);
        // The reminder repeats every two hours from a start five hours ago.
        Notify custom = saved("custom", Reminder.TYPE_CUSTOM, customStart, Period.hours(2), "");
        ReminderManager.update(app);
        assertEquals(start.getMillis(), alarmFor(weekly, ReminderService.class).triggerAtTime);
        // Before anything fires, each alarm is set at the stored start, even when that start is in
        // the past.
        assertEquals(customStart.getMillis(), alarmFor(custom, ReminderService.class).triggerAtTime);

        fire(alarmFor(weekly, ReminderService.class));
        fire(alarmFor(custom, ReminderService.class));
        // From start, the next listed weekday is three days later.
        assertEquals(start.plusDays(3).getMillis(), alarmFor(weekly, ReminderService.class).triggerAtTime);
        // Stepping by two hours from five hours ago goes -3h, -1h, then +1h, the first future
        // time: customStart plus six hours.
        assertEquals(customStart.plusHours(6).getMillis(), alarmFor(custom, ReminderService.class).triggerAtTime);
        assertTrue(custom.getReminder().isValid());
    }

    private DateTime initial(int type, DateTime start, String days) {
        // Builds an unsaved reminder and reads the first time it computes.
        return new Reminder(app, type, 1, 1, start, null, null, days).getNextTime();
    }

    @Test
    public void newRemindersStartAtTheirFirstTimeNotInThePast() {
        DateTime past = DateTime.now().minusHours(1);
        DateTime future = DateTime.now().plusHours(1);
        // A one-off reminder keeps its start even when it has passed.
        assertEquals(past, initial(Reminder.TYPE_ONCE, past, ""));
        // Every weekday is allowed, but today's time has passed, so the first time is tomorrow.
        assertEquals(past.plusDays(1), initial(Reminder.TYPE_DAILY, past, "1;2;3;4;5;6;7"));
        // Only the weekday two days ahead is allowed, so a future start still moves to that day.
        assertEquals(future.plusDays(2), initial(Reminder.TYPE_DAILY, future, day(future.plusDays(2))));
        DateTime monthly = past.minusMonths(2).minusDays(1);
        // A start two months and a day ago needs three monthly steps to pass now; chained
        // plusMonths can land on a different day than plusMonths(3) at a month's end.
        assertEquals(monthly.plusMonths(1).plusMonths(1).plusMonths(1), initial(Reminder.TYPE_MONTHLY, monthly, ""));
        DateTime yearly = past.minusYears(1).minusDays(1);
        // One year and a day back needs two yearly steps.
        assertEquals(yearly.plusYears(2), initial(Reminder.TYPE_YEARLY, yearly, ""));
    }
}
