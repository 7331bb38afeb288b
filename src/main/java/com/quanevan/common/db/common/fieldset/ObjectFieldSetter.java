/*
 * Fills a reference-typed field by parsing text as JSON into the field's declared type with Gson.
 */
package com.quanevan.common.db.common.fieldset;

import com.google.gson.Gson;

import java.lang.reflect.Field;

public class ObjectFieldSetter extends FieldSetter {

    /**
     * Numbers are ignored, so the field keeps its previous value.
     */
    @Override
    void setNumber(Object obj, Field field, Number number) throws IllegalAccessException {
    }

    @Override
    void setString(Object obj, Field field, String text) throws IllegalAccessException {
        // The literal text "null" clears the field instead of being parsed as JSON.
        if (text.equals("null")) {
            field.set(obj, null);
        } else {
            // A new Gson is created on each call; malformed JSON makes fromJson throw.
            Gson gson = new Gson();
            field.set(obj, gson.fromJson(text, field.getType()));
        }
    }

    @Override
    public void setNull(Object obj, Field field) throws IllegalAccessException {
        // Fields whose type can hold a String, such as String or Object, receive an empty string;
        // every other type receives null.
        field.set(obj, field.getType().isAssignableFrom(String.class) ? "" : null);
    }

}
