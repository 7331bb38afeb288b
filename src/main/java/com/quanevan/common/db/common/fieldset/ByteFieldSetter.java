/*
 * Stores a value into a byte field through reflection, narrowing numbers, parsing text, and
 * writing 0 for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class ByteFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // byteValue keeps only the low eight bits, so 300 stores 44.
        field.setByte(obj, number.byteValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Non-numeric text or text out of byte range, such as "300", throws NumberFormatException.
        field.setByte(obj, Byte.valueOf(text));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setByte(obj, (byte) 0);
    }
}
