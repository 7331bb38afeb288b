/*
 * Describes one table column as the SQL type and default text used when building a CREATE TABLE
 * statement.
 */
package com.quanevan.common.db.common;

public class Column {
    public String columnName;
    public String defaultValue;
    public boolean hasDefault;
    public String sqlType;

    public enum EType {
        number,
        text
    }

    /**
     * number maps to INTEGER with default 0, and text maps to TEXT with default NULL; without
     * hasDefault, defaultValue stays null.
     */
    public Column(String name, EType type, boolean hasDefault) {
        this.columnName = name;
        switch (type) {
            case number:
                this.sqlType = "INTEGER";
                if (hasDefault) {
                    this.defaultValue = "0";
                    break;
                }
                break;
            case text:
                this.sqlType = "TEXT";
                if (hasDefault) {
                    this.defaultValue = "NULL";
                    break;
                }
                break;
        }
        this.hasDefault = hasDefault;
    }
}
