package com.lannerix.easynotify.Database.Tools;

import android.content.Context;

/**
 * EasyNotify
 * Basic table model
 */

public abstract class BaseModel {

	/**
	 * Subclasses supply the table, the key column and the context for the helpers below.
	 */
	protected abstract String getTableName();

	protected abstract String getPrimaryKey();

	protected abstract Context getContext();

	/**
	 * Returns the new row id, or -1 if the table name is unset or the insert fails.
	 */
	protected long save(DBcolumn... columns) {
		return DB.open(getContext()).table(getTableName()).insert(columns);
	}

	/**
	 * Each call builds a fresh QueryBuilder, so conditions never carry over between calls.
	 */
	protected void update(long id, DBcolumn... columns) {
		DB.open(getContext()).table(getTableName()).where(getPrimaryKey(), id).update(columns);
	}

	protected void delete(long id) {
		DB.open(getContext()).table(getTableName()).where(getPrimaryKey(), id).delete();
	}
}
