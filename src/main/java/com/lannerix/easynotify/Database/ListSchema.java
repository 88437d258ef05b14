package com.lannerix.easynotify.Database;

import com.lannerix.easynotify.Database.Tools.Schema;

/**
 * EasyNotify
 * List Database Table schema
 */
public final class ListSchema extends Schema {

	protected static final String TABLE_NAME = "lists";
	protected static final String COLUMN_NAME_LISTNAME = "listname";

	private ListSchema() {}

	/**
	 * Builds "CREATE TABLE IF NOT EXISTS lists (id INTEGER PRIMARY KEY,listname TEXT,created_at
	 * TEXT,updated_at TEXT )". INTEGER PRIMARY KEY makes id the rowid, so insert returns it.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			KEY_ID + " INTEGER PRIMARY KEY," +
			COLUMN_NAME_LISTNAME + TYPE_TEXT + COMMA_SEP +
			KEY_CREATED_AT + TYPE_DATETIME + COMMA_SEP +
			KEY_UPDATED_AT + TYPE_DATETIME +
			" )";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

}
