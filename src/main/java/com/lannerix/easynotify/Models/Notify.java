/*
 * Maps rows of the notifys table to Notify objects and links each to its list and its optional
 * reminder. Writes go through BaseModel: save inserts all columns with fresh timestamps and stores
 * the new id, and update and delete address that id, so save must come first for objects built
 * without one. toArray and toNotify build objects from cursors, while getReminder and getList
 * query related tables by id and close their cursors. created_at and updated_at are not cached and
 * query the row on each call, and getSorted picks an ordering from the notify_sort setting.
 */
package com.lannerix.easynotify.Models;

import android.content.Context;
import android.database.Cursor;

import com.lannerix.easynotify.Database.Tools.BaseModel;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Database.Tools.QueryBuilder;
import com.lannerix.easynotify.Tools.CustomDateTimeFormatter;
import com.lannerix.easynotify.Tools.PeriodBuilder;
import com.lannerix.easynotify.Tools.Setting;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Notify-Model Klasse
 */
public class Notify extends BaseModel {

    // Properties
    private long id;
    /**
     * Id of the owning row in lists; getList and the list_id column both use it.
     */
    private long listId;
    private String title;
    private String description;
    private boolean isChecked;
    private boolean isImportant;
    private Context context;

    /**
     * For new items: id stays 0 until save stores the row id.
     */
    public Notify(Context context, long listId, String title, String description, boolean isChecked, boolean isImportant){
        this.listId = listId;
        this.title = title;
        this.description = description;
        this.isChecked = isChecked;
        this.isImportant = isImportant;
        this.context = context;
    }

    /**
     * For items read from the database, as in toArray and toNotify.
     */
    public Notify(Context context, long id, long listId, String title, String description, boolean isChecked, boolean isImportant){
        this.id = id;
        this.listId = listId;
        this.title = title;
        this.description = description;
        this.isChecked = isChecked;
        this.isImportant = isImportant;
        this.context = context;
    }

    public long getId() {
        return id;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public void setImportant(boolean important) {
        isImportant = important;
    }

    public Reminder getReminder(){
        // The count check makes an item without a reminder row return null, which hasOnceReminder
        // and hasRepeatedReminder treat as having none.
        Cursor c = DB.open(context).table("reminders").where("notify_id", this.id).first();
        Reminder reminder = null;
        if(c.getCount() > 0) {
            c.moveToFirst();
            // Passes the stored next_reminder_time, so the Reminder constructor derives a new one
            // only if that parses to null. issued and valid come from 0/1 columns.
            reminder = new Reminder(
                    context,
                    c.getInt(c.getColumnIndex("reminder_type")),
                    c.getInt(c.getColumnIndex("id")),
                    c.getInt(c.getColumnIndex("notify_id")),
                    c.getInt(c.getColumnIndex("list_id")),
                    CustomDateTimeFormatter.toDateTime(c.getString(c.getColumnIndex("start_time"))),
                    CustomDateTimeFormatter.toDateTime(c.getString(c.getColumnIndex("next_reminder_time"))),
                    PeriodBuilder.build(c.getString(c.getColumnIndex("distance_time"))),
                    c.getString(c.getColumnIndex("excluded_days")),
                    c.getInt(c.getColumnIndex("issued")) == 1,
                    c.getInt(c.getColumnIndex("valid")) == 1
            );
        }
        c.close();
        return reminder;
    }

    public List getList(){
        // Expects the list row to exist, as the object is built without a count check; it carries
        // no timestamps.
        Cursor c = DB.open(context).table("lists").where("id", listId).first();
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
     * Every branch is limited to rows of listID; the raw query in case "3" binds listID as a
     * string parameter.
     */
    public static Cursor getSorted(Context context, long listID){
        String sort = Setting.get("notify_sort", context);
        QueryBuilder qb = db(context).where("list_id", listID);
        switch(sort){
            case "0": // created asc
                return qb.orderBy("created_at", "ASC").get();
            case "1": // created desc
                return qb.orderBy("created_at", "DESC").get();
            case "2": // alphabetical
                return qb.orderBy("title", "ASC").get();
            case "3": // remind date
                // LEFT JOIN keeps items without a reminder. Their reminder_type is NULL, which
                // SQLite sorts after all numbers in DESC order, so they come last. Higher type
                // values come first, and within a type rows go by start_time. The selected columns
                // are exactly the ones toArray reads.
                return DB.rawQuery(context,
                        "SELECT notifys.id, notifys.title, notifys.description, notifys.list_id, notifys.is_checked, notifys.is_important " +
                        "FROM notifys " +
                        "LEFT JOIN reminders ON notifys.id = reminders.notify_id " +
                        "WHERE notifys.list_id = ? " +
                        "ORDER BY reminders.reminder_type DESC, reminders.start_time ASC",
                        listID+"");
            default:
                // Unknown settings fall back to oldest first, the same as "0".
                return qb.orderBy("created_at", "ASC").get();

        }
    }

    /**
     * Booleans go to DB.column as they are; toArray and toNotify read them back as integers
     * compared to 1.
     */
    public long save(){
        long id = super.save(
                DB.column("list_id", listId),
                DB.column("title", title),
                DB.column("description", description),
                DB.column("is_checked", isChecked),
                DB.column("is_important", isImportant),
                DB.column("created_at", DateTime.now().toString()),
                DB.column("updated_at", DateTime.now().toString()));
        // Later update and delete calls use this id.
        this.id = id;
        return id;
    }

    /**
     * Rewrites every column except created_at, so moving an item to another list only needs
     * setListId followed by update.
     */
    public void update(){
        super.update(
                this.id,
                DB.column("list_id", listId),
                DB.column("title", title),
                DB.column("description", description),
                DB.column("is_checked", isChecked),
                DB.column("is_important", isImportant),
                DB.column("updated_at", DateTime.now().toString())
        );
    }

    public void delete(){
        super.delete(this.id);
    }

    @Override
    protected String getTableName() {
        return "notifys";
    }

    @Override
    protected String getPrimaryKey() {
        return "id";
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Reads getCount rows starting at the first, leaving the cursor open; ids are read as int and
     * widened to long.
     */
    public static ArrayList<Notify> toArray(Cursor cursor, Context context){
        ArrayList<Notify> array = new ArrayList<Notify>();
        cursor.moveToFirst();
        for(int i = 0; i < cursor.getCount(); i++){
            Notify tmp = new Notify(
                    context,
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("list_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("description")),
                    cursor.getInt(cursor.getColumnIndex("is_checked")) == 1,
                    cursor.getInt(cursor.getColumnIndex("is_important")) == 1
            );
            array.add(tmp);
            cursor.moveToNext();
        }
        return array;
    }

    /**
     * Returns null for an empty cursor; otherwise only the first row is used, even when there are
     * more.
     */
    public static Notify toNotify(Cursor cursor, Context context){
        Notify notify;
        if(cursor.getCount() == 0){
            notify = null;
        }else {
            cursor.moveToFirst();
            notify = new Notify(
                    context,
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("list_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("description")),
                    cursor.getInt(cursor.getColumnIndex("is_checked")) == 1,
                    cursor.getInt(cursor.getColumnIndex("is_important")) == 1
            );
        }
        return notify;
    }

    public static QueryBuilder db(Context context){
        return DB.open(context).table("notifys");
    }

    /**
     * Reads the timestamp from the database on each call, so it reflects the last update; returns
     * an empty string when no row has this id, such as before save.
     */
    public String updated_at() {
        String updatedAt = "";
        Cursor c = db(context).where("id", this.id).get();
        if(c.getCount() > 0){
            c.moveToFirst();
            updatedAt = c.getString(c.getColumnIndex("updated_at"));
        }
        c.close();
        return updatedAt;
    }

    /**
     * Queried the same way as updated_at; gives an empty string when this id has no row.
     */
    public String created_at(){
        String createdAt = "";
        Cursor c = db(context).where("id", this.id).get();
        if(c.getCount() > 0){
            c.moveToFirst();
            createdAt = c.getString(c.getColumnIndex("created_at"));
        }
        c.close();
        return createdAt;
    }

    /**
     * Writes created_at directly through the query builder rather than BaseModel.update, so
     * updated_at keeps its old value. The created_at orderings in getSorted sort by whatever
     * string is stored here.
     */
    public void change_created_at(String date_string){
        db(context).where("id", this.id).update(
                DB.column("created_at", date_string)
        );
    }

    /**
     * Each call queries reminders again.
     */
    public boolean hasOnceReminder(){
        Reminder reminder = getReminder();
        return reminder != null && reminder.getType() == Reminder.TYPE_ONCE;
    }

    /**
     * Any type other than TYPE_ONCE counts as repeated, TYPE_CUSTOM included.
     */
    public boolean hasRepeatedReminder(){
        Reminder reminder = getReminder();
        return reminder != null && reminder.getType() != Reminder.TYPE_ONCE;
    }
}
