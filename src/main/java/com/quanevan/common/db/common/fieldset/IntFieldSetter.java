/*
 * Stores a value into an int field through reflection, truncating numbers, parsing text, and
 * writing 0 for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class IntFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // intValue truncates fractions, so 2.9 stores 2.
        field.setInt(obj, number.intValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Text with a fraction such as "2.9" throws NumberFormatException.
        field.setInt(obj, Integer.valueOf(text));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setInt(obj, 0);
    }

}
