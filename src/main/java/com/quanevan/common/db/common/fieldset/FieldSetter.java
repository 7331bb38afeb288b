/*
 * Base for reflective field writers: setValue inspects the runtime type of a value and routes it
 * to one of three conversion hooks that each subclass implements for its own field type, so
 * callers need only pick the setter that matches the field.
 */
package com.quanevan.common.db.common.fieldset;

import java.lang.reflect.Field;

/**
 * 用于给指定的java对象的field赋值.
 */
public abstract class FieldSetter {
    /**
     * The text and number hooks are package-private, so outside callers reach them only through
     * setValue.
     */
    abstract void setString(Object obj, Field field, String text) throws IllegalAccessException;

    abstract void setNumber(Object obj, Field field, Number number) throws IllegalAccessException;

    public abstract void setNull(Object obj, Field field) throws IllegalAccessException;

    /**
     * Numbers are tested before strings; the field must already be accessible, or the reflective
     * write throws IllegalAccessException.
     */
    public void setValue(Object obj, Field field, Object value) throws IllegalAccessException {
        if (value == null) {
            setNull(obj, field);
        } else if (value instanceof Number) {
            setNumber(obj, field, (Number) value);
        } else if (value instanceof String) {
            setString(obj, field, (String) value);
        } else {
            // Values of any other type, for example a Boolean or a byte array, are treated like
            // null.
            setNull(obj, field);
        }
    }

}
