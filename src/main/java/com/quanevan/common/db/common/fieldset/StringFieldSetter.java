/*
 * Fills a String field through reflection, formatting numbers as text and writing an empty string
 * for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class StringFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // The number's own toString is used, so an Integer 5 stores "5" and a Double 5.0 stores
        // "5.0".
        field.set(obj, String.valueOf(number));
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Text "null" becomes a Java null, while an actual null value becomes "" through setNull.
        if (text.equals("null")) {
            field.set(obj, null);
        } else {
            field.set(obj, text);
        }
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.set(obj, "");
    }

}
