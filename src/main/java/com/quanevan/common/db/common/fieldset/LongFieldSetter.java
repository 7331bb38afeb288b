/*
 * Stores a value into a long field through reflection, truncating numbers, parsing text, and
 * writing 0 for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class LongFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // longValue truncates fractions, so 7.8 stores 7.
        field.setLong(obj, number.longValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Text must be a whole decimal number; otherwise NumberFormatException is thrown.
        field.setLong(obj, Long.valueOf(text));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setLong(obj, 0l);
    }

}
