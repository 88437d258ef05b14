/*
 * Legacy model of one to-do entry as read from old storage, used by the migrator to copy name,
 * description, checked state, importance and reminder data. A reminder is held either as
 * reminderTime, epoch milliseconds negated once expired, or as the time string encoding a
 * repeating schedule; zero and null mean none. getTime and getDate format the absolute value of
 * reminderTime in the default locale, and expire flips its sign.
 */
package com.lannerix.easynotify.OldVersionMigration;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class Notify {

    private String name;
    private String des;
    private int id;
    private boolean state;
    private boolean isImportant;
    /**
     * Encoded repeating schedule whose first character selects the format; null when there is
     * none.
     */
    private String time;
    /**
     * 0 means no one-off reminder; a negative value is an expired reminder stored as the negated
     * time.
     */
    private long reminderTime;

    public Notify(String name) {
        this.name = name;
    }

    public Notify(String name, String des, boolean state) {
        this.name = name;
        this.des = des;
        this.state = state;
        isImportant = false;
        reminderTime = 0;

    }

    public Notify(String name, String des, boolean state, boolean important, long reminderTime) {

        this.name = name;
        this.des = des;
        this.state = state;
        isImportant = important;
        this.reminderTime = reminderTime;
    }

    /**
     * Sets a repeating schedule and zeroes reminderTime, so hasReminder is false and
     * hasDailyReminder is true.
     */
    public Notify(String name, String des, boolean state, boolean important, String time) {

        this.name = name;
        this.des = des;
        this.state = state;
        isImportant = important;
        this.time = time;
        reminderTime = 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setImportant(boolean important) {
        isImportant = important;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setReminderTimeString(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public int getId() {
        return id;
    }

    public boolean getState() {
        return state;
    }

    public boolean isImportant() {
        return isImportant;
    }


    public long getReminderTime() {
        return reminderTime;
    }

    public String getReminderTimeString() {
        // Falls back to reminderTime as text, for example "0" when neither kind of reminder is
        // set.
        return time != null ? time : reminderTime + "";
    }

    public boolean hasReminder() {
        return reminderTime != 0;
    }

    public boolean hasDailyReminder() {
        return time != null;
    }

    /**
     * Returns the empty string when no reminder is set; otherwise the short time of the absolute
     * reminder time.
     */
    public String getTime() {
        if (reminderTime != 0) {
            String timeString = "";
            DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            Date date;
            if (reminderTime > 0) {
                date = new Date(reminderTime);
            } else {
                date = new Date(reminderTime * -1);
            }
            timeString = dateFormatter.format(date);
            return timeString;
        }
        return "";
    }

    /**
     * Same as getTime but returns the medium-style date.
     */
    public String getDate() {
        if (reminderTime != 0) {
            String dateString = "";
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            Date date;
            if (reminderTime > 0) {
                date = new Date(reminderTime);
            } else {
                date = new Date(reminderTime * -1);
            }
            dateString = dateFormatter.format(date);
            return dateString;
        }
        return "";
    }

    /**
     * Negating twice restores the original positive time, and zero stays zero.
     */
    public void expire() {
        reminderTime *= -1;
    }

    public String toString() {
        // Shows the schedule string when one is set; otherwise it shows the numeric reminderTime.
        return time == null ? name + " " + des + " " + state + " " + isImportant + " " + reminderTime :
                name + " " + des + " " + state + " " + isImportant + " " + time;
    }

}
