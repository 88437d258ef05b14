package com.lannerix.easynotify.Database;

import com.lannerix.easynotify.Database.Tools.Schema;

/**
 * EasyNotify
 * Notifications Database Table schema
 */
public final class NotificationSchema extends Schema {

	protected static final String  TABLE_NAME = "notifications";
	protected static final String KEY_LIST_ID = "list_id";
	protected static final String KEY_REMINDER_ID = "reminder_id";

	private NotificationSchema() {}

	/**
	 * Pairs a list with a reminder by id. Unlike the other tables, it has no created_at or
	 * updated_at columns.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			KEY_ID + " INTEGER PRIMARY KEY," +
			KEY_LIST_ID + TYPE_INT + COMMA_SEP +
			KEY_REMINDER_ID + TYPE_INT +
			" )";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
