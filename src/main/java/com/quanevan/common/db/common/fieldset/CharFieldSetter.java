/*
 * Stores a value into a char field through reflection, from a numeric code or from the first
 * character of text, and writes 0 for null.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class CharFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // The number is truncated to an int and then to its low 16 bits, so 65 stores 'A'.
        field.setChar(obj, (char) number.intValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Any characters after the first are dropped, and empty text throws
        // StringIndexOutOfBoundsException.
        field.setChar(obj, text.charAt(0));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setChar(obj, (char) 0);
    }

}
