/*
 * Stores a value into a short field through reflection, narrowing numbers, parsing text, and
 * writing 0 for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class ShortFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // shortValue keeps only the low 16 bits, so 70000 stores 4464.
        field.setShort(obj, number.shortValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Text outside the short range, such as "70000", throws NumberFormatException.
        field.setShort(obj, Short.valueOf(text));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setShort(obj, (short) 0);
    }

}
