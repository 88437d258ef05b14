/*
 * Maps rows of the reminders table to Reminder objects. Each holds a type, a start time, the next
 * time to fire, a repeat period, excluded weekdays, and issued and valid flags. When no next time
 * is given, the constructors derive it in getInitialNextTime from the start time, the type and the
 * current clock. On save and update, CustomDateTimeFormatter and PeriodBuilder turn times and the
 * period into column strings, and toArray parses them back. invalidate, revalidate and unissue
 * change one flag and then write the whole row, so they need an id set by save or read from the
 * database.
 */
package com.lannerix.easynotify.Models;

import android.content.Context;
import android.database.Cursor;

import com.lannerix.easynotify.Database.Tools.BaseModel;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Database.Tools.QueryBuilder;
import com.lannerix.easynotify.Tools.CustomDateTimeFormatter;
import com.lannerix.easynotify.Tools.DaySequence;
import com.lannerix.easynotify.Tools.PeriodBuilder;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Reminder-Model Klasse
 */
public class Reminder extends BaseModel {

    /**
     * Values stored in reminder_type; Notify treats any value other than TYPE_ONCE as repeating,
     * and its remind-date sort orders by these numbers descending.
     */
    public static final int TYPE_ONCE = 0;
    public static final int TYPE_DAILY = 1;
    public static final int TYPE_MONTHLY = 2;
    public static final int TYPE_YEARLY = 3;
    public static final int TYPE_CUSTOM = 4;

    private long id;
    private long notifyId;
    private long listId;
    private int type;
    private DateTime startTime;
    /**
     * The moment the reminder should fire next, stored as next_reminder_time.
     */
    private DateTime nextTime;
    private Period distance;
    /**
     * Weekday exclusions in the text form DaySequence parses; here only the daily case of
     * getInitialNextTime consults them.
     */
    private String excludedDays;
    private boolean issued;
    private boolean valid;
    private Context context;

    /**
     * Stores excludedDays as an empty string.
     */
    public Reminder(Context context, int type, long notifyId, long listId, DateTime startTime, DateTime nextTime, Period distance){
        this(context, type, notifyId, listId, startTime, nextTime, distance, "");
    }

    /**
     * For new reminders: issued starts false, valid starts true, and id stays 0 until save.
     */
    public Reminder(Context context, int type, long notifyId, long listId, DateTime startTime, DateTime nextTime, Period distance, String excludedDays){
        this.context = context;
        this.type = type;
        this.notifyId = notifyId;
        this.listId = listId;
        this.startTime = startTime;

        // The derived time depends on DateTime.now() at construction, so building the same
        // reminder later can give a later next time.
        if(nextTime == null) {
            nextTime = getInitialNextTime(startTime, type, excludedDays);
            this.nextTime = nextTime;
        }else{
            this.nextTime = nextTime;
        }
        // A null distance becomes an empty Period, so this constructor never hands PeriodBuilder a
        // null on save.
        if(distance == null) {
            this.distance = new Period();
        }else{
            this.distance = distance;
        }
        this.excludedDays = excludedDays;
        this.issued = false;
        this.valid = true;
    }

    /**
     * Used for rows read back, as in toArray and Notify.getReminder; issued, valid and distance
     * are kept exactly as given.
     */
    public Reminder(Context context, int type, long id, long notifyId, long listId, DateTime startTime, DateTime nextTime, Period distance, String excludedDays, boolean issued, boolean valid){
        this.context = context;
        this.type = type;
        this.id = id;
        this.notifyId = notifyId;
        this.listId = listId;
        this.startTime = startTime;

        if(nextTime == null) {
            nextTime = getInitialNextTime(startTime, type, excludedDays);
            this.nextTime = nextTime;
        }else{
            this.nextTime = nextTime;
        }
        this.distance = distance;
        this.excludedDays = excludedDays;
        this.issued = issued;
        this.valid = valid;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public long getNotifyId() {
        return notifyId;
    }

    public long getListId() {
        return listId;
    }

    public void setNotifyId(long notifyId) {
        this.notifyId = notifyId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public DateTime getNextTime() {
        return nextTime;
    }

    public Period getDistance() {
        return distance;
    }

    public String getExcludedDays(){
        return excludedDays;
    }

    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    public void setNextTime(DateTime nextTime) {
        this.nextTime = nextTime;
    }

    /**
     * Changes only the in-memory next time, then unissue writes the whole row with the new time
     * included.
     */
    public void setNextTimeAndUnIssue(DateTime nextTime){
        setNextTime(nextTime);
        unissue();
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Writes the whole row with the current field values, not just valid.
     */
    public void invalidate(){
        this.valid = false;
        update();
    }

    public void revalidate(){
        this.valid = true;
        update();
    }

    public void unissue(){
        this.issued = false;
        update();
    }

    /**
     * Changes only the field; unlike the flag methods above, it needs a separate update call to
     * persist.
     */
    public void setIssued(boolean issued) {
        this.issued = issued;
    }

    public Notify getNotify(){
        // Expects the notify row to exist, as no count check is made.
        Cursor c = DB.open(context).table("notifys").where("id", this.notifyId).first();
        c.moveToFirst();
        Notify notify = new Notify(
                context,
                c.getInt(c.getColumnIndex("id")),
                c.getInt(c.getColumnIndex("list_id")),
                c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("description")),
                c.getInt(c.getColumnIndex("is_checked")) == 1,
                c.getInt(c.getColumnIndex("is_important")) == 1
        );
        c.close();
        return notify;
    }

    public List getList(){
        Cursor c = DB.open(context).table("lists").where("id", this.listId).first();
        c.moveToFirst();
        List list = new List(
                context,
                c.getInt(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("listname"))
        );
        c.close();
        return list;
    }

    /**
     * Flags are stored as "1" or "0" strings, which toArray reads back with getInt and compares to
     * 1.
     */
    public long save(){
        long id = super.save(
                DB.column("notify_id", this.notifyId),
                DB.column("list_id", this.listId),
                DB.column("reminder_type", this.type),
                DB.column("start_time", CustomDateTimeFormatter.format(this.startTime)),
                DB.column("next_reminder_time", CustomDateTimeFormatter.format(this.nextTime)),
                DB.column("distance_time", PeriodBuilder.toString(this.distance)),
                DB.column("excluded_days", excludedDays),
                DB.column("issued", this.issued ? "1" : "0"),
                DB.column("valid", this.valid ? "1" : "0"),
                DB.column("created_at", DateTime.now().toString()),
                DB.column("updated_at", DateTime.now().toString())
        );
        this.id = id;
        return id;
    }

    public void update(){
        super.update(
                this.id,
                DB.column("notify_id", this.notifyId),
                DB.column("list_id", this.listId),
                DB.column("reminder_type", this.type),
                DB.column("start_time", CustomDateTimeFormatter.format(this.startTime)),
                DB.column("next_reminder_time", CustomDateTimeFormatter.format(this.nextTime)),
                DB.column("distance_time", PeriodBuilder.toString(this.distance)),
                DB.column("excluded_days", excludedDays),
                DB.column("issued", this.issued ? "1" : "0"),
                DB.column("valid", this.valid ? "1" : "0"),
                DB.column("updated_at", DateTime.now().toString())
        );
    }

    public void delete(){
        super.delete(this.id);
    }

    /**
     * Reads getCount rows from the first; because the stored next time is passed in,
     * getInitialNextTime runs only when that column parses to null.
     */
    public static ArrayList<Reminder> toArray(Cursor cursor, Context context){
        ArrayList<Reminder> array = new ArrayList<>();
        cursor.moveToFirst();
        for(int i = 0; i < cursor.getCount(); i++){
            Reminder tmp = new Reminder(
                    context,
                    cursor.getInt(cursor.getColumnIndex("reminder_type")),
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("notify_id")),
                    cursor.getInt(cursor.getColumnIndex("list_id")),
                    CustomDateTimeFormatter.toDateTime(cursor.getString(cursor.getColumnIndex("start_time"))),
                    CustomDateTimeFormatter.toDateTime(cursor.getString(cursor.getColumnIndex("next_reminder_time"))),
                    PeriodBuilder.build(cursor.getString(cursor.getColumnIndex("distance_time"))),
                    cursor.getString(cursor.getColumnIndex("excluded_days")),
                    cursor.getInt(cursor.getColumnIndex("issued")) == 1,
                    cursor.getInt(cursor.getColumnIndex("valid")) == 1
            );
            array.add(tmp);
            cursor.moveToNext();
        }
        return array;
    }

    /**
     * Returns startTime unchanged for TYPE_ONCE, TYPE_CUSTOM and any other unmatched type. It also
     * does so for a daily reminder whose start is still ahead on an enabled weekday, and for a
     * monthly or yearly one starting in the future. distance starts as one year and is replaced
     * with one month for TYPE_MONTHLY.
     */
    private DateTime getInitialNextTime(DateTime startTime, int type, String excludedDays) {
        DateTime nextTime = startTime;
        Period distance = new Period(1, 0, 0, 0, 0, 0, 0, 0);
        switch (type){
            case TYPE_DAILY:
                DaySequence days = new DaySequence(excludedDays);
                // Recomputes only when the start is not in the future or falls on an excluded
                // weekday.
                if(!(startTime.getMillis() > DateTime.now().getMillis() && days.isEnabledOnDay(startTime.getDayOfWeek()))) {
                    // Begins one day after the start, keeping its time of day.
                    DateTime dt = startTime.plusDays(1);
                    int i = 0;
                    // Skips past days and disabled weekdays while keeping the time of day. At most 8
                    // disabled days are skipped, so a result is returned even if no day qualifies.
                    // Example: start yesterday 09:00, now 10:00, all days enabled gives tomorrow
                    // 09:00.
                    while(dt.getMillis() < DateTime.now().getMillis() || (!days.isEnabledOnDay(dt.getDayOfWeek()) && i++ < 8)){
                        dt = dt.plusDays(1);
                    }
                    nextTime = dt;
                }
                break;
            // Falls through into TYPE_YEARLY after switching distance to one month, so both types
            // share the stepping loop.
            case TYPE_MONTHLY:
                distance = new Period(0, 1, 0, 0, 0, 0, 0, 0);
            case TYPE_YEARLY:
                // Steps by whole periods from the start until reaching now or later, ignoring
                // excluded days. Example: monthly, starting on the 15th at 10:00 two months ago
                // with today the 20th, steps to the 15th of last month and of this month, both
                // past, and ends at the 15th of next month.
                if(startTime.getMillis() <= DateTime.now().getMillis()) {
                    DateTime dt = startTime.plus(distance);
                    // The loop stops at the first step not before now, so a step equal to now is
                    // accepted.
                    while (dt.getMillis() < DateTime.now().getMillis()) {
                        dt = dt.plus(distance);
                    }
                    nextTime = dt;
                }
                break;
        }
        return nextTime;
    }

    @Override
    protected String getTableName() {
        return "reminders";
    }

    @Override
    protected String getPrimaryKey() {
        return "id";
    }

    @Override
    public Context getContext() {
        return context;
    }

    public static QueryBuilder db(Context context){
        return DB.open(context).table("reminders");
    }
}
