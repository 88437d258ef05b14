package com.lannerix.easynotify.Database;

import com.lannerix.easynotify.Database.Tools.Schema;

/**
 * EasyNotify
 * Widgets Database Table schema
 */
public final class WidgetSchema extends Schema {

	protected static final String TABLE_NAME = "widgets";
	protected static final String KEY_WIDGET_ID = "widget_id";
	protected static final String KEY_LIST_ID = "list_id";

	private WidgetSchema() {}

	/**
	 * widget_id is its own column, separate from the row id. Each row links one widget_id to one
	 * list_id.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			KEY_ID + " INTEGER PRIMARY KEY," +
			KEY_WIDGET_ID + TYPE_INT + COMMA_SEP +
			KEY_LIST_ID + TYPE_INT + COMMA_SEP +
			KEY_CREATED_AT + TYPE_DATETIME + COMMA_SEP +
			KEY_UPDATED_AT + TYPE_DATETIME +
			" )";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
