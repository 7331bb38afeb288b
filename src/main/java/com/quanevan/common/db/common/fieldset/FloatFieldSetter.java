/*
 * Stores a value into a float field through reflection, narrowing any Number, parsing text, and
 * writing 0 for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class FloatFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        field.setFloat(obj, number.floatValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Text that does not parse as a float throws NumberFormatException to the caller.
        field.setFloat(obj, Float.valueOf(text));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setFloat(obj, 0.0f);
    }

}
