package com.lannerix.easynotify.Database.Tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * EasyNotify
 * Class to make it easy to interact with the database
 */
public class DB {

	/**
	 * Comparators for QueryBuilder.where. They go into the SQL text as given, so LIKE yields "col
	 * LIKE ?".
	 */
	public static final String EQUALS = "=";
	public static final String NOT = "<>";
	public static final String GREATER = ">";
	public static final String SMALLER = "<";
	public static final String GREATER_EQUALS = ">=";
	public static final String SMALLER_EQUALS = "<=";
	public static final String LIKE = "LIKE";


	/**
	 * Each call returns a new builder with no table, conditions or limit, so call table() before
	 * running anything.
	 */
	public static QueryBuilder open(Context context) {
		return new QueryBuilder(context);
	}

	/**
	 * Creates a DBcolumn out of the column name and the value
	 *
	 * @param columnName the name of the column
	 * @param value      the value you want to input in the column
	 * @return the column which was created from the name and the value
	 */
	public static DBcolumn column(String columnName, int value) {
		// Every overload ends as a string: 4 becomes "4", 23.5 becomes "23.5" and true becomes
		// "1". SQLite's column affinity turns numeric strings back into numbers in INTEGER
		// columns.
		return DB.column(columnName, "" + value);
	}

	/**
	 * Creates a DBcolumn out of the column name and the value<br> The boolean is getting converted to a int when inputing it into the database
	 *
	 * @param columnName the name of the column
	 * @param value      the value you want to input in the column
	 * @return the column which was created from the name and the value
	 */
	public static DBcolumn column(String columnName, boolean value) {
		return DB.column(columnName, (value ? "1" : "0"));
	}

	/**
	 * Creates a DBcolumn out of the column name and the value
	 *
	 * @param columnName the name of the column
	 * @param value      the value you want to input in the column
	 * @return the column which was created from the name and the value
	 */
	public static DBcolumn column(String columnName, double value) {
		return DB.column(columnName, "" + value);
	}

	/**
	 * Creates a DBcolumn out of the column name and the value
	 *
	 * @param columnName the name of the column
	 * @param value      the value you want to input in the column
	 * @return the column which was created from the name and the value
	 */
	public static DBcolumn column(String columnName, float value) {
		return DB.column(columnName, "" + value);
	}

	/**
	 * Creates a DBcolumn out of the column name and the value
	 *
	 * @param columnName the name of the column
	 * @param value      the value you want to input in the column
	 * @return the column which was created from the name and the value
	 */
	public static DBcolumn column(String columnName, String value) {
		return new DBcolumn(columnName, value);
	}

	/**
	 * Execute a reaw sql statement
	 *
	 * @param sql       the raw sql that will be executed
	 * @param bindings  the values for the ? in the sql
	 * @param context   the context where it is executed
	 * @return the results of the sql statement
	 */
	public static Cursor rawQuery(Context context, String sql, String... bindings) {
		// Uses the shared helper instance, and the bindings fill the ? marks in order. The caller
		// owns the returned cursor and must close it.
		DBhelper dbHelper = DBhelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor result =  db.rawQuery(sql, bindings);
		return result;
	}

	/**
	 * Example
	 *
	 * @param context
	 */
	private void example(Context context) {
		// INSERT INTO test ("price", "amount") VALUES ("23.5", "4");
		DB.open(context).table("test").insert(
				DB.column("price", 23.5),
				DB.column("amount", 4)
		);

		// UPDATE test SET "price" = "54.5", "amount" = "34" WHERE "price" = "23.5";
		DB.open(context).table("test").where("price", 23.5).update(
				DB.column("price", 54.5),
				DB.column("amount", 34)
		);

		// DELETE FROM test WHERE "price" = "54.5" AND "amount" = "34";
		DB.open(context).table("test").where("price", 54.5).where("amount", 34).delete();
	}
}
