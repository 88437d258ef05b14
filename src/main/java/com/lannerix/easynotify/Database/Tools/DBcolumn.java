package com.lannerix.easynotify.Database.Tools;

/**
 * EasyNotify
 * A column name with the value to write into it
 */
public class DBcolumn {

	private String columnName;
	private String value;

	public DBcolumn(String columnName, String value) {
		this.columnName = columnName;
		this.value = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getValue() {
		return value;
	}
}
