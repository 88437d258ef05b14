package com.lannerix.easynotify.Database;

import com.lannerix.easynotify.Database.Tools.Schema;

/**
 * EasyNotify
 * Notify Database Table schema
 */
public final class NotifySchema extends Schema {

	protected static final String TABLE_NAME = "notifys";
	protected static final String KEY_LIST_ID = "list_id";
	protected static final String KEY_REMINDER_ID = "reminder_id";
	protected static final String COLUMN_NAME_TITLE = "title";
	protected static final String COLUMN_NAME_DESCRIPTION = "description";
	protected static final String COLUMN_NAME_IS_CHECKED = "is_checked";
	protected static final String COLUMN_NAME_IS_IMPORTANT = "is_important";

	private NotifySchema() {}

	/**
	 * Flag columns hold 1 or 0 as written by DB.column(boolean). list_id and reminder_id carry no
	 * foreign-key constraint, so deleting a list or reminder leaves these values as they are.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			KEY_ID + " INTEGER PRIMARY KEY," +
			KEY_LIST_ID + TYPE_INT + COMMA_SEP +
			KEY_REMINDER_ID + TYPE_INT + COMMA_SEP +
			COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
			COLUMN_NAME_IS_CHECKED + TYPE_BOOL + COMMA_SEP +
			COLUMN_NAME_IS_IMPORTANT + TYPE_BOOL + COMMA_SEP +
			KEY_CREATED_AT + TYPE_DATETIME + COMMA_SEP +
			KEY_UPDATED_AT + TYPE_DATETIME +
			" )";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
