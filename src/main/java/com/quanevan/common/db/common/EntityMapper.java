/*
 * Copies an entity's public fields to and from SQLite rows by reflection, matching each field to
 * the column of the same name. toContentValues and putField write fields into ContentValues for
 * inserts or updates. readAllFields and readField pull cursor values back, and bindFieldFromValues
 * does the same from ContentValues. Both read paths end in writeField, which resolves enums itself
 * and otherwise picks a FieldSetter from getConverters, keyed by type name or, for extraJson, by
 * field name. On write, enums become an index or a name depending on enumAsString, and the read
 * side accepts either form.
 */
package com.quanevan.common.db.common;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.quanevan.common.db.common.fieldset.BooleanFieldSetter;
import com.quanevan.common.db.common.fieldset.ByteFieldSetter;
import com.quanevan.common.db.common.fieldset.CharFieldSetter;
import com.quanevan.common.db.common.fieldset.DoubleFieldSetter;
import com.quanevan.common.db.common.fieldset.FieldSetter;
import com.quanevan.common.db.common.fieldset.FloatFieldSetter;
import com.quanevan.common.db.common.fieldset.IntFieldSetter;
import com.quanevan.common.db.common.fieldset.LongFieldSetter;
import com.quanevan.common.db.common.fieldset.ObjectFieldSetter;
import com.quanevan.common.db.common.fieldset.ShortFieldSetter;
import com.quanevan.common.db.common.fieldset.StringFieldSetter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class EntityMapper {
    /**
     * Picks the column form from the exact text of the field's generic type, e.g. "class
     * java.lang.Long" or "long"; any other type is stored as its String.valueOf text. Reflection
     * errors are printed and the field is skipped.
     */
    public static void putField(Object obj, Field field, ContentValues contentValues, boolean enumAsString) {
        String typeName = field.getGenericType().toString();
        try {
            if (field.getType().isEnum()) {
                if (enumAsString) {
                    Object currentValue = field.get(obj);
                    // String.valueOf gives the constant's toString text, or "null" for an unset
                    // field.
                    contentValues.put(field.getName(), String.valueOf(currentValue));
                } else {
                    // Stores the position of the matching constant, e.g. the third constant is
                    // stored as 2; a null value matches nothing, so no entry is put for this
                    // column.
                    Object[] valueofEnum = field.getType().getEnumConstants();
                    Object currentValue2 = field.get(obj);
                    int i = 0;
                    while (true) {
                        if (i >= valueofEnum.length) {
                            break;
                        } else if (valueofEnum[i].equals(currentValue2)) {
                            contentValues.put(field.getName(), Integer.valueOf(i));
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            } else if (typeName.equals("class java.lang.String")) {
                Object obj2 = field.get(obj);
                if (obj2 != null) {
                    contentValues.put(field.getName(), String.valueOf(obj2));
                } else {
                    // A null String is stored as the empty string, so this path never puts null
                    // for a String field.
                    contentValues.put(field.getName(), "");
                }
            } else if (typeName.equals("class java.lang.Integer") || typeName.equals("int")) {
                // field.get boxes primitive fields; a null wrapper is put as a null value.
                contentValues.put(field.getName(), (Integer) field.get(obj));
            } else if (typeName.equals("long") || typeName.equals("class java.lang.Long")) {
                contentValues.put(field.getName(), (Long) field.get(obj));
            } else if (typeName.equals("class java.lang.Boolean") || typeName.equals("boolean")) {
                contentValues.put(field.getName(), (Boolean) field.get(obj));
            } else if (field.getName().equals("extraJson")) {
                Object obj3 = field.get(obj);
                if (obj3 != null) {
                    contentValues.put(field.getName(), new Gson().toJson(obj3));
                }
            } else {
                // A null value here becomes the text "null".
                contentValues.put(field.getName(), String.valueOf(field.get(obj)));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * A key missing from values passes null to writeField, and the result then depends on that
     * type's setter.
     */
    public static void bindFieldFromValues(Object obj, Field field, ContentValues values) {
        writeField(obj, field, values.get(field.getName()));
    }

    /**
     * A column missing from the cursor leaves the field unchanged.
     */
    public static void readField(Object obj, Field field, Cursor cursor) {
        Object value = null;
        int index = cursor.getColumnIndex(field.getName());
        if (index >= 0) {
            // Dispatches on the storage type of the cell, not on the field's type; conversion to
            // the field type happens in writeField and the setters.
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_NULL:
                    writeNullField(obj, field);
                    return;
                case Cursor.FIELD_TYPE_INTEGER:
                    long l = cursor.getLong(index);
                    // Integers that fit in an int are boxed as Integer and larger ones as Long,
                    // e.g. 5 becomes Integer 5, while 3000000000 stays Long because its int cast
                    // differs.
                    value = (l == (int) l) ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    // getFloat narrows stored double values to float precision.
                    value = Float.valueOf(cursor.getFloat(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    value = cursor.getString(index);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    byte[] b = cursor.getBlob(index);
                    if (b == null) {
                        writeNullField(obj, field);
                        return;
                    }
                    // Blob bytes are decoded as text with the platform default charset.
                    value = new String(b);
                    break;
                default:
                    return;
            }
            writeField(obj, field, value);
        }
    }

    /**
     * Enums are matched first by index and then by constant name; other types go to the setter
     * registered for the type name, and a type with no setter is left unchanged.
     */
    private static void writeField(Object obj, Field field, Object value) {
        Class<?> type = field.getType();
        try {
            if (type.isEnum()) {
                Object[] vs = type.getEnumConstants();
                int sel = -1;
                // Integer 2 or the text "2" both select the constant at index 2; a non-numeric
                // value leaves sel at -1.
                if (value instanceof Integer) {
                    sel = ((Integer) value).intValue();
                } else {
                    try {
                        sel = Integer.parseInt(String.valueOf(value));
                    } catch (Exception e) {
                    }
                }
                if (sel >= 0 && sel < vs.length) {
                    field.set(obj, vs[sel]);
                } else {
                    // Falls back to comparing each constant's toString with the value, so a name
                    // stored under enumAsString selects that constant; no match leaves the field
                    // as it was.
                    int length = vs.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        Object v = vs[i];
                        if (v.toString().equals(value)) {
                            field.set(obj, v);
                            break;
                        }
                        i++;
                    }
                }
            } else if (field.getName().equals("extraJson") && type != String.class) {
                FieldSetter setter = getConverters().get(field.getName());
                if (setter != null) {
                    setter.setValue(obj, field, value);
                }
            } else {
                FieldSetter setter2 = getConverters().get(type.getName());
                if (setter2 != null) {
                    setter2.setValue(obj, field, value);
                }
            }
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Builds a new map on every call, mapping both primitive and wrapper class names to the same
     * kind of setter, plus String and the extraJson key.
     */
    public static Map<String, FieldSetter> getConverters() {
        Map<String, FieldSetter> setterMap = new HashMap<>();
        setterMap.put("byte", new ByteFieldSetter());
        setterMap.put("java.lang.Byte", new ByteFieldSetter());
        setterMap.put("short", new ShortFieldSetter());
        setterMap.put("java.lang.Short", new ShortFieldSetter());
        setterMap.put("int", new IntFieldSetter());
        setterMap.put("java.lang.Integer", new IntFieldSetter());
        setterMap.put("long", new LongFieldSetter());
        setterMap.put("java.lang.Long", new LongFieldSetter());
        setterMap.put("boolean", new BooleanFieldSetter());
        setterMap.put("java.lang.Boolean", new BooleanFieldSetter());
        setterMap.put("char", new CharFieldSetter());
        setterMap.put("java.lang.Character", new CharFieldSetter());
        setterMap.put("float", new FloatFieldSetter());
        setterMap.put("java.lang.Float", new FloatFieldSetter());
        setterMap.put("double", new DoubleFieldSetter());
        setterMap.put("java.lang.Double", new DoubleFieldSetter());
        setterMap.put("java.lang.String", new StringFieldSetter());
        setterMap.put("extraJson", new ObjectFieldSetter());
        return setterMap;
    }

    /**
     * Used for NULL cells and null blobs. It calls the setNull of the type's setter, so enums and
     * a non-String extraJson, which have no type-name setter, keep their current value.
     */
    private static void writeNullField(Object obj, Field field) {
        new EntityMapper();
        Map<String, FieldSetter> converters = getConverters();
        Class<?> type = field.getType();
        try {
            FieldSetter set = converters.get(type.getName());
            if (set != null) {
                set.setNull(obj, field);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * This reads values into obj: each public field, inherited or static, is set from the
     * same-named entry in contentValues.
     */
    public static void putAllFields(Object obj, ContentValues contentValues) {
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                bindFieldFromValues(obj, field, contentValues);
            }
        }
    }

    public static ContentValues toContentValues(Object obj, boolean enumAsString) {
        ContentValues contentValues = new ContentValues();
        for (Field field : obj.getClass().getFields()) {
            int modifiers = field.getModifiers();
            // Static and transient fields are skipped, so only per-instance state becomes columns.
            if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                putField(obj, field, contentValues, enumAsString);
            }
        }
        return contentValues;
    }

    /**
     * Reads each public field, static ones included, from the cursor's current row; the cursor
     * must already be positioned on a row.
     */
    public static void readAllFields(Object obj, Cursor cursor) {
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                readField(obj, field, cursor);
            }
        }
    }
}
