/*
 * Holds one column's name and SQL type for table creation, mapping number to INTEGER and text to
 * TEXT, with a default of 0 or NULL when hasDefault is set.
 */
package com.quanevan.common.provider;

public class Column {
	public enum EType {
		number, text
	}

	public Column(String col, EType type, boolean hasDefault) {
		name = col;
		switch (type) {
		case number:
			sqlType = "INTEGER";
			if (hasDefault) {
				defaultValue = "0";
			}
			break;
		case text:
			sqlType = "TEXT";
			if (hasDefault) {
				defaultValue = "NULL";
			}
			break;
		}
		this.hasDefault = hasDefault;
	}
	String defaultValue;
	String name;
	boolean hasDefault;
	String sqlType;
}
