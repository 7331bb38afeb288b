package com.quanevan.common.params;

import android.content.Intent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of a screen's launch parameters: the subclass's public instance fields travel in the
 * Intent, one Serializable extra per field, and are read back on the other side.
 */
public class BaseParams {

    /**
     * Puts every public, non-static field that holds a value (null fields are left out).
     */
    public void putExtras(Intent intent) {
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value instanceof Serializable) {
                    intent.putExtra(keyOf(field), (Serializable) value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads back what putExtras wrote; a field with no extra keeps its current value.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                    || !intent.hasExtra(keyOf(field))) {
                continue;
            }
            try {
                field.set(this, intent.getSerializableExtra(keyOf(field)));
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private String keyOf(Field field) {
        return getClass().getName() + "." + field.getName();
    }
}
