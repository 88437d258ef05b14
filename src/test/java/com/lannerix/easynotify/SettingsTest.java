/*
 * Robolectric tests for the settings screen reached from MainActivity's menu. They check that each
 * switch row flips its Setting key and rebuilds the list's status-bar notification. They check
 * that the start-list and colour dialogs change later launches, including the widget and
 * notification colour. The remaining rows start the expected screens. They also check that
 * ringtone, vibration and LED choices are stored and used by a fired ReminderService notification,
 * and that Theme's colour keys and LED names map one to one. Settings go through Setting and the
 * colour through the "style" Cookie.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.Impressum;
import com.lannerix.easynotify.Activities.RingtoneChooserActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.ReminderManager.ReminderService;
import com.lannerix.easynotify.Tools.Cookie;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.Widget.WidgetProvider;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends AppTest {

    /** The list screen with Settings opened from its menu, and one checked entry in the list. */
    private MainActivity settings() {
        // The saved entry gives the list's notification content, so the switch checks have
        // something to rebuild.
        MainActivity main = startApp();
        new Notify(main, List.getCurrentListId(main), "Milk", "", true, false).save();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Returns the activity started by the click, or null when none was started.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification, or null when none is posted.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void settingsRowsStoreTheirSwitchesAndStartTheirScreens() {
        MainActivity main = settings();
        // Each row pairs with its switch here and with the key at the same index in keys, so both
        // arrays must stay in the same order.
        int[][] rows = {
                {R.id.options_general_notification, R.id.options_switch_notifys},
                {R.id.options_general_editable, R.id.options_switch_editable},
                {R.id.options_general_24h, R.id.options_switch_24h},
                {R.id.options_general_popup, R.id.options_switch_popup},
                {R.id.options_general_notify_instant, R.id.options_switch_notify_instant},
                {R.id.options_general_notification_bar_add, R.id.options_switch_notification_bar_add}};
        String[] keys = {"show_permanent_notify", "notify_edit_on_click", "is_24hFormat",
                "reminder_popup_enabled", "notify_instant_enabled", "show_add_in_notify"};
        for (int i = 0; i < rows.length; i++) {
            Switch sw = (Switch) main.findViewById(rows[i][1]);
            // Any stored value other than "1" counts as off.
            boolean was = Setting.get(keys[i], main).equals("1");
            assertEquals(keys[i], was, sw.isChecked());
            click(main, rows[i][0]);
            assertEquals(keys[i], !was, sw.isChecked());
            // Each click stores the flipped state as "1" or "0".
            assertEquals(keys[i], was ? "0" : "1", Setting.get(keys[i], main));
        }
        // Both status-bar switches are off now; turning them on rebuilds the list's notification.
        assertNull(notification());
        click(main, R.id.options_general_notification);
        // With only the permanent notification on, it has no actions; turning the add switch on
        // gives it exactly one.
        assertNull(notification().actions);
        click(main, R.id.options_general_notification_bar_add);
        assertEquals(1, notification().actions.length);

        TextView startList = (TextView) main.findViewById(R.id.options_tv_list);
        click(main, R.id.options_start_list);
        // The start-list dialog offers the extra choices (overview, last list) above the list of
        // lists.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.extra_lists).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.overview).performClick();
        assertEquals(app.getString(R.string.overview), startList.getText().toString());
        click(main, R.id.options_start_list);
        ShadowDialog.getLatestDialog().findViewById(R.id.last_list).performClick();
        assertEquals(app.getString(R.string.dialog_delete_list_last_list), startList.getText().toString());
        click(main, R.id.options_start_list);
        ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The dialog lists three entries; picking the second makes it the start list, as the
        // action bar title of a new MainActivity shows.
        assertEquals(3, lists.getCount());
        String second = (String) lists.getItemAtPosition(1);
        lists.performItemClick(null, 1, 1);
        assertEquals(second, startList.getText().toString());
        assertEquals(second, Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSupportActionBar().getTitle());

        assertEquals("https://play.google.com/store/apps/details?id=com.lannerix.easynotify",
                click(main, R.id.options_others_rate).getDataString());
        Intent share = click(main, R.id.options_others_share);
        // Share and problem reports both go through choosers, so the real intent sits in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent problem = click(main, R.id.options_others_problem);
        assertEquals("support@mail.example",
                ((Intent) problem.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.sr_url), click(main, R.id.options_general_speechtotext).getDataString());
        Intent legal = click(main, R.id.options_others_legal_notice);
        assertEquals(Impressum.class.getName(), legal.getComponent().getClassName());
        // Building Impressum checks that the legal screen starts; the menu's action_imp item must
        // open it too.
        Robolectric.buildActivity(Impressum.class, legal).setup();
        shadowOf(main).clickMenuItem(R.id.action_imp);
        assertEquals(Impressum.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void colourDialogRelaunchesTheScreenInTheChosenColour() {
        // The settings screen is rebuilt, as on rotation, before the colour row is tapped
        settings().recreate();
        ShadowLooper.idleMainLooper();
        // After recreate, the static MainActivity.context refers to the rebuilt instance, so the
        // colour row is tapped on the new screen.
        MainActivity main = (MainActivity) MainActivity.context;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget exists before the colour is chosen, so the relaunch has to recolour it.
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        click(main, R.id.options_general_design);
        ShadowDialog.getLatestDialog().findViewById(R.id.blue).performClick();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals("blue", Cookie.get("style", main));
        // Picking blue stores "blue" under "style" and finishes the screen, which the started
        // intent relaunches.
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        // The relaunched screen's theme, status bar, add button tint, widget background and list
        // notification all use the blue values.
        TypedArray bar = again.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        assertEquals(Theme.color_blue, bar.getColor(0, 0));
        assertEquals(Theme.color_blue_dark, again.getWindow().getStatusBarColor());
        assertEquals(Theme.color_blue, ((FloatingActionButton) again.findViewById(R.id.new_notify_button))
                .getBackgroundTintList().getDefaultColor());
        assertEquals(Theme.color_blue, ((ColorDrawable) widgets.getViewFor(widget)
                .findViewById(R.id.background_color).getBackground()).getColor());
        assertEquals(Theme.color_blue, notification().color);
    }

    @Test
    public void soundVibrationAndLedAreStoredAndUsedByReminders() throws Exception {
        MainActivity main = settings();
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        RingtoneChooserActivity denied = Robolectric.buildActivity(RingtoneChooserActivity.class,
                click(main, R.id.options_general_ringtone)).setup().get();
        denied.onRequestPermissionsResult(RingtoneChooserActivity.PERMISSIONS_REQUEST_READ_EXTERNAL, read,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denying storage access finishes the chooser.
        assertTrue(denied.isFinishing());

        RingtoneChooserActivity chooser = Robolectric.buildActivity(RingtoneChooserActivity.class,
                click(main, R.id.options_general_ringtone)).setup().get();
        // A second chooser asks for READ_EXTERNAL_STORAGE during setup; the grant is recorded on
        // the shadow before the result is delivered.
        assertArrayEquals(read, shadowOf(chooser).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(read);
        chooser.onRequestPermissionsResult(RingtoneChooserActivity.PERMISSIONS_REQUEST_READ_EXTERNAL, read,
                new int[]{PackageManager.PERMISSION_GRANTED});

        TextView ring = (TextView) chooser.findViewById(R.id.ring_text);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Registers media info for the tone, so a ShadowMediaPlayer given this URI finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
        // Picking null stores an empty URI and the tone stores its string; in both cases the
        // stored title equals the shown text.
        for (Uri picked : new Uri[]{null, tone}) {
            chooser.findViewById(R.id.ringtone_ringtone).performClick();
            Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
            shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
            assertEquals(picked == null ? "" : tone.toString(), Setting.get("ringtone_uri", chooser));
            assertEquals(ring.getText().toString(), Setting.get("ringtone_title", chooser));
        }
        assertEquals("7", ring.getText().toString()); // the title Android gives without a media provider

        click(chooser, R.id.ringtone_vibration);
        assertFalse(((Switch) chooser.findViewById(R.id.ringtone_vibration_switch)).isChecked());
        // The vibration switch starts on; one click turns it off and stores "0".
        assertEquals("0", Setting.get("notification_vibrate", chooser));

        click(chooser, R.id.ringtone_led);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 6, 6);
        // The seventh LED item is stored as the decimal string of 0x1976D2 and shown as the blue
        // label.
        assertEquals("" + 0x1976D2, Setting.get("notification_led", chooser));
        assertEquals(app.getString(R.string.color_BLUE), ((TextView) chooser.findViewById(R.id.led_text)).getText().toString());

        long list = List.getCurrentListId(main);
        Notify call = new Notify(app, list, "Call", "", true, false);
        call.save();
        // The seven-argument constructor leaves out the days string; ReminderManager.update then
        // arms the alarm.
        new Reminder(app, 0, call.getId(), list, DateTime.now().plusMinutes(5), null, null).save();
        ReminderManager.update(app);
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        ReminderService service = Robolectric.buildService(ReminderService.class, alarm).create().startCommand(0, 1).get();
        // Reads IntentService's private worker looper by reflection and idles it, so
        // onHandleIntent finishes before the checks.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(service)).idle();

        Notification reminder = notification();
        // The stored LED value gets an opaque alpha: 0x1976D2 becomes 0xFF1976D2, for both the
        // accent colour and the LED.
        assertEquals(0xFF1976D2, reminder.color);
        assertEquals(0xFF1976D2, reminder.ledARGB);
        assertEquals(tone, reminder.sound);
        // The vibrate bit is cleared because vibration was switched off above.
        assertEquals(0, reminder.defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void eachColourKeyHasItsOwnThemeAndEachLedNameItsOwnValue() {
        // seen collects theme ids, colour names and then LED values; add returns false on any
        // repeat, so all of them must be distinct.
        Set<Object> seen = new HashSet<>();
        for (String key : new String[]{Theme.yellow, Theme.red, Theme.pink, Theme.green, Theme.blue,
                Theme.purple, Theme.orange, Theme.cyan}) {
            Theme.setColorFace(key, app);
            // Each key's theme must declare the same primary colours that Theme returns for that
            // key.
            assertEquals(key, Theme.getColor(app), themeColour(R.attr.colorPrimary));
            assertEquals(key, Theme.getColorDark(app), themeColour(R.attr.colorPrimaryDark));
            assertTrue(seen.add(Theme.getTheme(app)) && seen.add(Theme.getColorName(app)));
        }
        Theme.setColorFace("", app);
        assertEquals(Theme.color_yellow, Theme.getColor(app));
        // An empty key falls back to yellow and stores the yellow key.
        assertEquals(Theme.yellow, Cookie.get("style", app));

        for (int name : new int[]{R.string.color_YELLOW, R.string.color_ORANGE, R.string.color_RED, R.string.color_PINK,
                R.string.color_PURPLE, R.string.color_LIGHTBLUE, R.string.color_BLUE, R.string.color_GREEN,
                R.string.color_LIGHTGREEN}) {
            String text = app.getString(name);
            int value = Theme.getNotificationColorViaString(text, app);
            assertTrue(seen.add(value));
            // Name to value and back must give the same name for every LED colour.
            assertEquals(text, Theme.getNotificationColorViaColor(value, app));
        }
        assertEquals(0xFFC107, Theme.getNotificationColorViaString("?", app));
        // An unknown name yields 0xFFC107 without alpha, while the same colour with opaque alpha
        // maps back to the yellow name.
        assertEquals(app.getString(R.string.color_YELLOW), Theme.getNotificationColorViaColor(0xFFFFC107, app));
    }

    private int themeColour(int attr) {
        // The styled attributes are read from the theme resource Theme returns and recycled once
        // the colour is read.
        TypedArray a = app.obtainStyledAttributes(Theme.getTheme(app), new int[]{attr});
        int colour = a.getColor(0, 0);
        a.recycle();
        return colour;
    }
}
