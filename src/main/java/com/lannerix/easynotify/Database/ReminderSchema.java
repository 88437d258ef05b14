package com.lannerix.easynotify.Database;

import com.lannerix.easynotify.Database.Tools.Schema;

/**
 * EasyNotify
 * Reminder Database Table schema
 */
public final class ReminderSchema extends Schema {

	protected static final String TABLE_NAME = "reminders";
	protected static final String KEY_LIST_ID = "list_id";
	protected static final String KEY_NOTIFY_ID = "notify_id";
	protected static final String COLUMN_NAME_REMINDER_TYPE = "reminder_type";
	protected static final String COLUMN_NAME_START_TIME = "start_time";
	protected static final String COLUMN_NAME_NEXT_REMINDER_TIME = "next_reminder_time";
	protected static final String COLUMN_NAME_DISTANCE_TIME = "distance_time";
	protected static final String COLUMN_NAME_EXCLUDED_DAYS = "excluded_days";
	protected static final String COLUMN_NAME_ISSUED = "issued";
	protected static final String COLUMN_NAME_VALID = "valid";

	private ReminderSchema() {}

	/**
	 * All time fields, including distance_time and excluded_days, are stored as TEXT. A where() on
	 * them therefore compares strings, which orders correctly only when the values share one fixed
	 * format. issued and valid are integers.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			KEY_ID + " INTEGER PRIMARY KEY," +
			KEY_LIST_ID + TYPE_INT + COMMA_SEP +
			KEY_NOTIFY_ID + TYPE_INT + COMMA_SEP +
			COLUMN_NAME_REMINDER_TYPE + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_START_TIME + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_NEXT_REMINDER_TIME + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_DISTANCE_TIME + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_EXCLUDED_DAYS + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_ISSUED + TYPE_INT + COMMA_SEP +
			COLUMN_NAME_VALID + TYPE_INT + COMMA_SEP +
			KEY_CREATED_AT + TYPE_DATETIME + COMMA_SEP +
			KEY_UPDATED_AT + TYPE_DATETIME +
			" )";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
