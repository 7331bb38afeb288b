/*
 * Collects column = ? equality conditions joined by and. Column names and argument strings are
 * kept in two parallel lists, so toSelection and toArgs line up by position.
 */
package com.quanevan.common.db.common;

import java.util.ArrayList;
import java.util.Iterator;

public class WhereBuilder {
    private ArrayList<String> columns = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();

    public String toSelection() {
        // Starting with 1 = 1 lets every condition take an and prefix and gives a match-all
        // selection when empty; e.g. name and id give "1 = 1 and name = ?  and id = ? ".
        StringBuilder selection = new StringBuilder("1 = 1");
        Iterator<String> it = this.columns.iterator();
        while (it.hasNext()) {
            String name = it.next();
            selection.append(" and ");
            selection.append(name);
            selection.append(" = ? ");
        }
        return selection.toString();
    }

    public String[] toArgs() {
        return this.values.toArray(new String[this.values.size()]);
    }

    public WhereBuilder addStringCondition(String colName, String value) {
        // Column names go into the SQL as written; only the values are bound as arguments.
        this.columns.add(colName);
        this.values.add(value);
        return this;
    }

    public WhereBuilder addObjectCondition(String colName, Object value) {
        this.columns.add(colName);
        // String.valueOf turns null into the text "null", which is then compared as a string.
        this.values.add(String.valueOf(value));
        return this;
    }

    public void clear() {
        this.values.clear();
        this.columns.clear();
    }
}
