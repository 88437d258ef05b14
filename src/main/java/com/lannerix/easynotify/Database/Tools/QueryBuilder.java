package com.lannerix.easynotify.Database.Tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * EasyNotify
 * QuerryBuilder class to apply quearys to the database
 */
public class QueryBuilder {

	/**
	 * One builder holds one query, and where() calls accumulate, so use a new builder for each
	 * statement.
	 */
	private String table;
	private ArrayList<String> projection;
	private ArrayList<Selector> selectors;
	private String columnOrderBy;
	private String order;
	/**
	 * Kept as text because SQLiteDatabase.query takes the limit as a string. Null means no limit.
	 */
	private String limit;
	private boolean distinct;

	private DBhelper dbHelper;
	private Context context;

	public QueryBuilder(Context context) {
		this.context = context;
		dbHelper = DBhelper.getInstance(context);
		selectors = new ArrayList<>();
		projection = new ArrayList<>();
		this.distinct = false;
	}

	/**
	 * Set the table that's getting queried
	 *
	 * @param table the name of the table
	 * @return this, for further building of the quary
	 */
	public QueryBuilder table(String table) {
		this.table = table;
		return this;
	}

	/**
	 * Repeated calls append columns. With none selected, all columns are returned.
	 */
	public QueryBuilder select(String... columns) {
		for (String column : columns) {
			projection.add(column);
		}
		return this;
	}

	public QueryBuilder where(String columnName, String value) {
		return where(columnName, DB.EQUALS, value);
	}

	public QueryBuilder where(String columnName, int value) {
		return where(columnName, DB.EQUALS, value + "");
	}

	public QueryBuilder where(String columnName, boolean value) {
		return where(columnName, DB.EQUALS, (value ? "1" : "0"));
	}

	public QueryBuilder where(String columnName, double value) {
		return where(columnName, DB.EQUALS, value + "");
	}

	public QueryBuilder where(String columnName, float value) {
		return where(columnName, DB.EQUALS, value + "");
	}

	public QueryBuilder where(String columnName, String comparator, int value) {
		return where(columnName, comparator, value + "");
	}

	public QueryBuilder where(String columnName, String comparator, boolean value) {
		return where(columnName, comparator, (value ? "1" : "0"));
	}

	public QueryBuilder where(String columnName, String comparator, double value) {
		return where(columnName, comparator, value + "");
	}

	public QueryBuilder where(String columnName, String comparator, float value) {
		return where(columnName, comparator, value + "");
	}

	/**
	 * Every where() adds an AND condition. Values are bound through ?, while the column and
	 * comparator go into the SQL text as given.
	 */
	public QueryBuilder where(String columnName, String comparator, String value) {
		selectors.add(new Selector(columnName, comparator, value, "AND"));
		return this;
	}

	/**
	 * Applied only when both are set. The type is appended verbatim, e.g. "DESC".
	 */
	public QueryBuilder orderBy(String columnName, String type) {
		this.columnOrderBy = columnName;
		this.order = type;
		return this;
	}

	public QueryBuilder limit(int limit) {
		this.limit = limit + "";
		return this;
	}

	public QueryBuilder distinct(boolean distinct) {
		this.distinct = distinct;
		return this;
	}

	public Cursor get() {
		return get(limit);
	}

	/**
	 * Always uses limit 1 and ignores any limit() set before.
	 */
	public Cursor first() {
		return get("1");
	}

	/**
	 * Returns null when no table is set, so callers of get() and first() must check for null.
	 */
	private Cursor get(String limit) {
		try {
			TableNameNotSetException.checkIfTableNameIsSet(table);
		} catch (TableNameNotSetException e) {
			e.printStackTrace();
			return null;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projection;
		if (this.projection.size() == 0) {
			projection = null;
		} else {
			projection = new String[this.projection.size()];
			for (int i = 0; i < this.projection.size(); i++) {
				projection[i] = this.projection.get(i);
			}
		}
		String selection = "";
		String[] selectionArgs = new String[this.selectors.size()];
		for (int i = 0; i < this.selectors.size(); i++) {
			Selector selector = this.selectors.get(i);
			// The last condition gets no connector. For example, where("a", 1).where("b", 2) gives
			// "a = ? AND b = ? " with args {"1", "2"}.
			if (i == this.selectors.size() - 1) {
				selection += (selector.getColumn() + " " + selector.getOperator() + " ? ");
			} else {
				selection += (selector.getColumn() + " " + selector.getOperator() + " ? " +
						selector.getConnector() + " ");
			}
			selectionArgs[i] = selector.getValue();
		}
		// With no conditions the selection is null, which matches every row.
		if (this.selectors.size() == 0) {
			selection = null;
			selectionArgs = null;
		}
		String orderBy = null;
		if (columnOrderBy != null && order != null) {
			orderBy = columnOrderBy + " " + order;
		}
		Cursor c = db.query(
				this.distinct,
				table,
				projection,
				selection,
				selectionArgs,
				null,
				null,
				orderBy,
				limit
		);
		return c;
	}


	/**
	 * Returns -1 with no table and 0 for a null array. Otherwise it returns the new row id, or -1
	 * when SQLiteDatabase.insert fails.
	 */
	public long insert(DBcolumn... columns) {
		try {
			TableNameNotSetException.checkIfTableNameIsSet(table);
			if (columns == null) {
				return 0;
			}
		} catch (TableNameNotSetException e) {
			e.printStackTrace();
			return -1;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		for (DBcolumn column : columns) {
			values.put(column.getColumnName(), column.getValue());
		}

		long newRowId;
		newRowId = db.insert(
				table,
				null,
				values);

		return newRowId;
	}


	/**
	 * Returns -1 with no table and 0 for a null array. Otherwise it returns the number of rows
	 * changed.
	 */
	public int update(DBcolumn... columns) {
		try {
			TableNameNotSetException.checkIfTableNameIsSet(table);
			if (columns == null) {
				return 0;
			}
		} catch (TableNameNotSetException e) {
			e.printStackTrace();
			return -1;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		for (DBcolumn column : columns) {
			values.put(column.getColumnName(), column.getValue());
		}
		String selection = "";
		String[] selectionArgs = new String[this.selectors.size()];
		for (int i = 0; i < this.selectors.size(); i++) {
			Selector selector = this.selectors.get(i);
			if (i == this.selectors.size() - 1) {
				selection += (selector.getColumn() + " " + selector.getOperator() + " ?");
			} else {
				selection += (selector.getColumn() + " " + selector.getOperator() + " ? " +
						selector.getConnector() + " ");
			}
			selectionArgs[i] = selector.getValue();
		}
		// Without any where(), every row in the table is updated.
		if (this.selectors.size() == 0) {
			selection = null;
			selectionArgs = null;
		}

		int updatedRowCount = db.update(
				table,
				values,
				selection,
				selectionArgs
		);
		return updatedRowCount;
	}


	/**
	 * Returns -1 with no table. Otherwise it returns the number of rows removed.
	 */
	public int delete() {
		try {
			TableNameNotSetException.checkIfTableNameIsSet(table);
		} catch (TableNameNotSetException e) {
			e.printStackTrace();
			return -1;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String selection = "";
		String[] selectionArgs = new String[this.selectors.size()];
		for (int i = 0; i < this.selectors.size(); i++) {
			Selector selector = this.selectors.get(i);

			if (i == this.selectors.size() - 1) {
				selection += (selector.getColumn() + " " + selector.getOperator() + " ?");
			} else {
				selection += (selector.getColumn() + " " + selector.getOperator() + " ? " +
						selector.getConnector() + " ");
			}
			selectionArgs[i] = selector.getValue();
		}
		// Without any where(), every row in the table is deleted.
		if (this.selectors.size() == 0) {
			selection = null;
			selectionArgs = null;
		}

		int deletedRowCount = db.delete(
				table,
				selection,
				selectionArgs
		);
		return deletedRowCount;
	}
}
