/*
 * Stores a value into a double field through reflection, widening any Number, parsing text, and
 * writing 0 for null or other types.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class DoubleFieldSetter extends FieldSetter {

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        field.setDouble(obj, number.doubleValue());
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Text that does not parse as a double throws NumberFormatException, which is unchecked
        // and propagates to the caller.
        field.setDouble(obj, Double.valueOf(text));
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setDouble(obj, 0);
    }

}
