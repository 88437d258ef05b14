/*
 * Moves data kept by the legacy storage layer, read through Data, into the current database and
 * settings, guarded by two setting flags. migrateIfOld is the entry point. When the first flag is
 * unset it builds the shared static Data; tryMigration then empties the list, notify, reminder,
 * notification and widget tables and rewrites every legacy list, its notifys and their reminders,
 * and migrated copies the legacy config into Setting. When only the second flag is unset,
 * updateDateTime re-saves the existing reminders instead. The static data field is assigned in
 * migrateIfOld and read by tryMigration and migrated, so both must run after that assignment.
 */
package com.lannerix.easynotify.OldVersionMigration;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.Tools.Backup;
import com.lannerix.easynotify.Tools.DaySequence;
import com.lannerix.easynotify.Tools.NotificationColor;
import com.lannerix.easynotify.Tools.Setting;

import java.util.ArrayList;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class Migrator {

    /**
     * Setting key set to "1" after the first step has either migrated data or found none, so the
     * legacy check runs only while it is absent.
     */
    public static final String MIGRATED_SUCCESSFULLY = "MIGRATED_SUCCESSFULLY";
    /**
     * Setting key for the second step. It is only checked once the first flag exists, so after a
     * fresh migration the reminder re-save happens on a later call to migrateIfOld, not the same
     * one.
     */
    public static final String MIGRATED_SUCCESSFULLY_V2 = "MIGRATED_SUCCESSFULLY_V2";
    /**
     * Legacy reader shared by migrateIfOld, tryMigration and migrated; null until migrateIfOld
     * finds the first flag unset.
     */
    private static Data data;

    private Migrator() {
    }


    /**
     * Returns true only when legacy lists were loaded and copied. Every other path returns false,
     * including the date update step and the case with nothing to migrate.
     */
    public static boolean migrateIfOld(Context context) {
        if (!Setting.isSet(MIGRATED_SUCCESSFULLY, context)) {
            data = new Data(context);
            // When loadLists fails, the first flag is still written, so the legacy check is not
            // repeated on later calls.
            if (tryMigration(context)) {
                migrated(context);
                return true;
            } else nothingToMigrate(context);

        } else if (!Setting.isSet(MIGRATED_SUCCESSFULLY_V2, context)) {
            // The second flag is written only after every reminder is re-saved, so if the update
            // stops partway it runs again next time.
            updateDateTime(context);
            Setting.set(MIGRATED_SUCCESSFULLY_V2, "1", context);
        }
        return false;
    }

    /**
     * Returns false without touching the database when loadLists fails. Otherwise it replaces the
     * existing content and returns true.
     */
    private static boolean tryMigration(Context context) {
        if (data.loadLists()) {

            // Clearing these tables first leaves only the rows inserted by this run, so anything
            // stored before migration is lost.
            com.lannerix.easynotify.Models.List.db(context).delete();
            com.lannerix.easynotify.Models.Notify.db(context).delete();
            Reminder.db(context).delete();
            DB.open(context).table("notifications").delete();
            DB.open(context).table("widgets").delete();

            // With no legacy lists a single default list is created. migrated later reads the
            // first list row to pick the current list, so at least one row must exist.
            if (data.amountOfLists() == 0) {
                com.lannerix.easynotify.Models.List.db(context).insert(
                        DB.column("listname", context.getString(R.string.recent_notifys)),
                        DB.column("created_at", DateTime.now().toString()),
                        DB.column("updated_at", DateTime.now().toString())
                );
            }


            // Sets Data's ordering before any list is read by index.
            data.setSort(Data.SORT_FIRST);
            for (int i = 0; i < data.amountOfLists(); i++) {
                List list = data.getList(i);
                // Loaded per list before the inner loop, so amountOfNotifys and getNotify refer to
                // list i.
                data.loadNotifys(i);

                // The new row id becomes the list_id of every notify and reminder created for this
                // list.
                long listId = com.lannerix.easynotify.Models.List.db(context).insert(
                        DB.column("listname", list.getName()),
                        DB.column("created_at", DateTime.now().toString()),
                        DB.column("updated_at", DateTime.now().toString())
                );

                for (int k = 0; k < data.amountOfNotifys(); k++) {
                    Notify notify = data.getNotify(k);

                    // The id is needed both to build the reminder and to write reminder_id back
                    // onto this row afterwards.
                    long notifyId =
                            com.lannerix.easynotify.Models.Notify.db(context).insert(
                                    DB.column("list_id", listId),
                                    DB.column("title", notify.getName()),
                                    DB.column("description", notify.getDes()),
                                    DB.column("is_checked", notify.getState()),
                                    DB.column("is_important", notify.isImportant()),
                                    DB.column("created_at", DateTime.now().toString()),
                                    DB.column("updated_at", DateTime.now().toString())
                            );

                    // Stays -1 unless a reminder is saved, and only then is the notify row given a
                    // reminder_id.
                    long reminderId = -1;
                    // A non-zero reminderTime is a one-off reminder and is checked first. A notify
                    // that has both a time and a schedule string therefore only gets the one-off
                    // reminder.
                    if (notify.hasReminder()) {
                        long reminderTime = notify.getReminderTime();
                        //expired reminders are stored as negative times
                        if (reminderTime <= 0) reminderTime *= -1;

                        // For example, a stored -1500000000000 becomes 1500000000000 ms since the
                        // epoch, so expired reminders keep their original time.
                        DateTime startTime = new DateTime(reminderTime);
                        Reminder reminder = new Reminder(
                                context,
                                Reminder.TYPE_ONCE,
                                notifyId,
                                listId,
                                startTime,
                                null, //end Time
                                null //period
                        );
                        reminderId = reminder.save();
                    } else if (notify.hasDailyReminder()) {
                        // The first character picks the format: '#' daily with a day sequence, '$'
                        // monthly, '%' custom interval, '~' yearly. Any other character leaves
                        // reminder null and nothing is saved.
                        String reminderString = notify.getReminderTimeString();
                        Reminder reminder = null;
                        //Legacy style
                        switch (reminderString.charAt(0)) {
                            case '#': {
                                // Copies everything after the leading '#', so the split yields the
                                // milliseconds of the day first and the day string second.
                                String temp = "";
                                for (int j = 1; j < reminderString.length(); j++)
                                    temp += reminderString.charAt(j);
                                String[] splitted = temp.split("#");
                                long millis = Long.parseLong(splitted[0]);
                                // For example, 34200000 ms gives 9.5 hours, so hours becomes 9 and
                                // minutes becomes round(60 × 0.5) = 30.
                                double hoursExact = (millis / 60.) / 60. / 1000.;
                                int hours = (int) hoursExact;
                                int minutes = (int) Math.round(60.0 * (hoursExact - hours));
                                // Starts from the current time and replaces only the minute and
                                // the hour, so the seconds and milliseconds of now remain.
                                DateTime startTime = new DateTime();
                                startTime = startTime.minuteOfHour().setCopy(minutes);
                                startTime = startTime.hourOfDay().setCopy(hours);
                                DaySequence days = new DaySequence(splitted[1], false);
                                // Repeats every day, starting at the converted time of day.
                                reminder = new Reminder(context,
                                        Reminder.TYPE_DAILY,
                                        notifyId,
                                        listId,
                                        startTime,
                                        null,
                                        new Period(0, 0, 0, 1, 0, 0, 0, 0),
                                        days.toString());
                                break;
                            }
                            case '$': {
                                // The leading '$' yields an empty first element, so the fields sit
                                // at indexes 1 to 3: minute, hour, day of month.
                                String timeAtt[] = reminderString.split("\\$");
                                int minute = Integer.parseInt(timeAtt[1]);
                                int hour = Integer.parseInt(timeAtt[2]);
                                int day = Integer.parseInt(timeAtt[3]);

                                // Days past the length of the current month are clamped. For
                                // example, day 31 in a 30-day month becomes 30, so the DateTime
                                // constructor does not reject it.
                                if (day > DateTime.now().dayOfMonth().getMaximumValue()) {
                                    day = DateTime.now().dayOfMonth().getMaximumValue();
                                }
                                DateTime startTime = new DateTime(DateTime.now().getYear(), DateTime.now().getMonthOfYear(), day, hour, minute);
                                reminder = new Reminder(context,
                                        Reminder.TYPE_MONTHLY,
                                        notifyId,
                                        listId,
                                        startTime,
                                        null, //end time
                                        new Period(0, 1, 0, 0, 0, 0, 0, 0));
                                break;
                            }
                            case '%': {
                                // Fields after the empty first element: minute, hour, day,
                                // zero-based month, year, interval.
                                String timeAtt[] = reminderString.split("%");
                                int minute = Integer.parseInt(timeAtt[1]);
                                int hour = Integer.parseInt(timeAtt[2]);
                                int day = Integer.parseInt(timeAtt[3]);
                                // A day of -1 becomes the 1st. The month is stored zero-based, so
                                // 1 is added and the result is clamped to 1..12. A year of -1
                                // becomes the current year.
                                if (day == -1) day = 1;
                                int month = Integer.parseInt(timeAtt[4]) + 1;
                                if (month < 1) month = 1;
                                if (month > 12) month = 12;
                                int year = Integer.parseInt(timeAtt[5]);
                                if (year == -1) year = DateTime.now().getYear();

                                DateTime startTime = new DateTime(year, month, day, hour, minute);
                                String distanceString = timeAtt[6];
                                // An interval such as "d3" gives factor 'd' and distance 3, a
                                // three-day period. 'h' gives hours, and any other letter gives
                                // minutes.
                                int distance = Integer.parseInt(distanceString.substring(1,
                                        distanceString.length()));
                                char factor = distanceString.charAt(0);
                                Period period;
                                if (factor == 'h') period = new Period(0, 0, 0, 0, distance, 0, 0, 0);
                                else if (factor == 'd')
                                    period = new Period(0, 0, 0, distance, 0, 0, 0, 0);
                                else period = new Period(0, 0, 0, 0, 0, distance, 0, 0);
                                reminder = new Reminder(
                                        context,
                                        Reminder.TYPE_CUSTOM,
                                        notifyId,
                                        listId,
                                        startTime,
                                        null, //end time
                                        period
                                );
                                break;
                            }
                            case '~': {
                                // Yearly format: minute, hour, day, zero-based month; the year is
                                // always the current one.
                                String timeAtt[] = reminderString.split("~");
                                int minute = Integer.parseInt(timeAtt[1]);
                                int hour = Integer.parseInt(timeAtt[2]);
                                int day = Integer.parseInt(timeAtt[3]);
                                int month = Integer.parseInt(timeAtt[4]) + 1;
                                //clamp the day to the length of the target month in the current year
                                int maxDay = new DateTime(DateTime.now().getYear(), month, 1, 0, 0)
                                        .dayOfMonth().getMaximumValue();
                                // For example, day 31 with month index 3 (April) is clamped to 30.
                                if (day > maxDay) {
                                    day = maxDay;
                                }
                                DateTime startTime = new DateTime(DateTime.now().getYear(),
                                        month,
                                        day,
                                        hour,
                                        minute);
                                reminder = new Reminder(context,
                                        Reminder.TYPE_YEARLY,
                                        notifyId,
                                        listId,
                                        startTime,
                                        null, //end time
                                        new Period(1, 0, 0, 0, 0, 0, 0, 0));
                                break;
                            }
                        }
                        // Null here means the schedule prefix matched no case, so the notify keeps
                        // no reminder.
                        if (reminder != null) {
                            reminderId = reminder.save();
                        }
                    }
                    // Links the notify row to its reminder only when one was saved.
                    if (reminderId != -1) {
                        com.lannerix.easynotify.Models.Notify.db(context).where("id", notifyId).
                                update(DB.column("reminder_id", reminderId));
                    }
                }
            }
            // Called once, after every reminder row exists, rather than once per reminder.
            ReminderManager.update(context);
            return true;
        }
        return false;
    }


    /**
     * Marks the app as set up and migrated, copies the settings from the legacy config and chooses
     * the current list.
     */
    private static void migrated(Context context) {
        Setting.set("is_inited", "1", context);
        Setting.set(MIGRATED_SUCCESSFULLY, "1", context);
        // notify_instant_enabled is written twice below, and the later "1" is the value that
        // stays. Values missing from the legacy config keep Data's defaults.
        data.loadConfig();
        // The remaining values below are fixed defaults rather than values read from the legacy
        // config.
        Setting.set("version_number", "" + MainActivity.VERSION_NUMBER, context);
        Setting.set("start_list_is_last_list", "1", context);
        Setting.set("start_list_is_overview", "0", context);
        Setting.set("start_list_id", "1", context);
        Setting.set("show_permanent_notify", data.getNotificationOptions("") ? "1" : "0", context);
        Setting.set("show_add_in_notify", data.getNotificationBarAdd() ? "1" : "0", context);
        Setting.set("show_links_in_notify", "1", context);
        Setting.set("notify_instant_enabled", data.getInstantEnable() ? "1" : "0", context);
        Setting.set("notify_show_details", data.getShowDetails() ? "1" : "0", context);
        Setting.set("notify_edit_on_click", data.getNotifysInstantEditable() ? "1" : "0", context);
        Setting.set("reminder_popup_enabled", data.getPopupEnable() ? "1" : "0", context);
        Setting.set("list_sort", "0", context);
        Setting.set("notify_sort", "0", context);

        Setting.set("notification_led", "" + NotificationColor.YELLOW, context);
        Setting.set("notification_vibrate", "1", context);
        Setting.set("notify_instant_enabled", "1", context);

        Setting.set("ringtone_title", context.getString(R.string.ringtone_ring_empty), context);
        Setting.set("ringtone_uri", "", context);
        Backup.setAutoBackup(true,context);
        // Picks the list with the earliest created_at. After tryMigration that is one of the lists
        // inserted in this run.
        com.lannerix.easynotify.Models.List.setCurrenListId(com.lannerix.easynotify.Models.List.toList(com.lannerix.easynotify.Models.List.db(context)
                .orderBy("created_at", "ASC").first(), context).getId(), context);
    }

    //Re-saves every reminder so its dates are stored in the current date format.
    private static void updateDateTime(Context context) {
        // Initialises Joda's Android time zone support before any reminder is loaded and re-saved.
        JodaTimeAndroid.init(context);
        ArrayList<Reminder> reminders = Reminder.toArray(Reminder.db(context).get(), context);
        for (int i = 0; i < reminders.size(); i++) {
            reminders.get(i).update();
        }
    }

    /**
     * Sets only the first flag, so no settings are copied and the date update step still runs on a
     * later call.
     */
    private static void nothingToMigrate(Context context) {
        Setting.set(MIGRATED_SUCCESSFULLY, "1", context);
    }

    /**
     * The dialog cannot be cancelled. OK dismisses it and finishes the activity, so context must
     * be an Activity or the cast throws ClassCastException.
     */
    public static void showMigratedDialog(final Context context) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder
                .setTitle(context.getString(R.string.new_update_title))
                .setCancelable(false)
                .setMessage(context.getString(R.string.new_update_msg))
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                ((Activity) context).finish();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void setIfNotSet(Context context) {
        // Fills is_24hFormat from the system clock preference only when the stored value is empty,
        // so a choice already saved is kept.
        if (Setting.get("is_24hFormat", context).equals("")) {
            Setting.set("is_24hFormat", DateFormat.is24HourFormat(context) ? "1" : "0", context);
        }
    }
}
