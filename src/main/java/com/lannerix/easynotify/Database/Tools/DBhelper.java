package com.lannerix.easynotify.Database.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannerix.easynotify.Database.ListSchema;
import com.lannerix.easynotify.Database.NotificationSchema;
import com.lannerix.easynotify.Database.NotifySchema;
import com.lannerix.easynotify.Database.ReminderSchema;
import com.lannerix.easynotify.Database.WidgetSchema;

/**
 * EasyNotify
 * Helper class to access the database
 */
public class DBhelper extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database version.
	public static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "EasyNotify.db";

	private static DBhelper instance;

	/**
	 * Synchronized so that concurrent first calls build only one helper. Only the context from the
	 * first call is kept, and later ones are ignored.
	 */
	public static synchronized DBhelper getInstance(Context context) {
		if(instance == null) {
			instance = new DBhelper(context);
		}
		return instance;
	}

	private DBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The five tables hold no references to each other, so creation order does not matter.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ListSchema.SQL_CREATE_TABLE);
		db.execSQL(NotifySchema.SQL_CREATE_TABLE);
		db.execSQL(ReminderSchema.SQL_CREATE_TABLE);
		db.execSQL(WidgetSchema.SQL_CREATE_TABLE);
		db.execSQL(NotificationSchema.SQL_CREATE_TABLE);
	}

	/**
	 * Reruns the same CREATE statements used for a fresh install.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Sends downgrades down the upgrade path instead of SQLiteOpenHelper's default, which throws.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
