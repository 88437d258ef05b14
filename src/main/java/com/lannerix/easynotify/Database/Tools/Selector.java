package com.lannerix.easynotify.Database.Tools;

/**
 * EasyNotify
 * One condition of a where clause: column, operator, bound value and the connector to the next one
 */
class Selector {

	private String column;
	private String operator;
	private String value;
	private String connector;

	Selector(String column, String operator, String value, String connector) {
		this.column = column;
		this.operator = operator;
		this.value = value;
		this.connector = connector;
	}

	String getColumn() {
		return column;
	}

	String getOperator() {
		return operator;
	}

	String getValue() {
		return value;
	}

	String getConnector() {
		return connector;
	}
}
