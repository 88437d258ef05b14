package com.lannerix.easynotify.Database.Tools;

/**
 * EasyNotify
 * Exception for missing tablename
 */
public class TableNameNotSetException extends Exception {

	/**
	 * Rejects null and the empty string only, so a whitespace-only name passes.
	 */
	protected static void checkIfTableNameIsSet(String table) throws TableNameNotSetException {
		if (table == null) {
			throw new TableNameNotSetException();
		} else if (table.equals("")) {
			throw new TableNameNotSetException();
		}
	}

}
