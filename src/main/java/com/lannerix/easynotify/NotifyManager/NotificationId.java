/*
 * Gives each list or reminder a stable notification id by looking it up in the notifications table
 * and inserting a row on first use, so repeated posts for the same entry reuse one id.
 */
package com.lannerix.easynotify.NotifyManager;

import android.content.Context;
import android.database.Cursor;

import com.lannerix.easynotify.Database.Tools.DB;

public class NotificationId {

    private static final String table = "notifications";

    public static int getListId(long id, Context context) {
        return getId(id, "list_id", context);
    }

    public static int getReminderId(long id, Context context) {
        return getId(id, "reminder_id", context);
    }

    // Returns the stored notification id for the given entry, creating a row if none exists yet
    private static int getId(long id, String field, Context context) {
        Cursor cursor = DB.open(context).table(table).where(field, id).first();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("id"));
        } else {
            // The value returned by insert is narrowed to int and used as the notification id.
            id = DB.open(context).table(table).insert(DB.column(field, id));
            return (int) id;
        }
    }

}
