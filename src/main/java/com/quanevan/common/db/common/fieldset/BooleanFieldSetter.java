/*
 * Stores a value into a boolean field through reflection, converting text or a number, and writing
 * false when the value is null or of another type.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

public class BooleanFieldSetter extends FieldSetter {

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // Boolean.valueOf yields true only for "true" in any letter case, so text such as "1" or
        // "yes" stores false.
        field.setBoolean(obj, Boolean.valueOf(String.valueOf(text)));
    }

    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
        // Any nonzero int is true, but the number is truncated first, so 0.5 becomes 0 and stores
        // false.
        field.setBoolean(obj, number.intValue() != 0);
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        field.setBoolean(obj, false);
    }

}
