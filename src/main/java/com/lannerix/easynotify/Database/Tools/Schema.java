package com.lannerix.easynotify.Database.Tools;

/**
 * EasyNotify
 * Basic table schema
 */
public class Schema {
	protected static final String KEY_ID = "id";
	protected static final String KEY_CREATED_AT = "created_at";
	protected static final String KEY_UPDATED_AT = "updated_at";
	/**
	 * Type strings start with a space so that name plus type reads "title TEXT". COMMA_SEP has no
	 * space.
	 */
	protected static final String TYPE_TEXT = " TEXT";
	protected static final String TYPE_INT = " INTEGER";
	/**
	 * Dates and flags have no SQLite type of their own, so dates are stored as text and flags as
	 * integers.
	 */
	protected static final String TYPE_DATETIME = " TEXT";
	protected static final String TYPE_BOOL = " INTEGER";
	protected static final String COMMA_SEP = ",";
	

	protected Schema() {}
}
