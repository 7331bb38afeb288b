/*
 * Builds streaming adapters for non-primitive classes by reflecting over the declared fields of
 * the class and each superclass below Object. getBoundFields resolves each kept field's generic
 * type, works out its JSON names and stores one BoundField per name in insertion order; create
 * pairs that map with an ObjectConstructor inside Adapter. Adapter.read builds an empty instance
 * and routes each JSON member to the BoundField registered under its name, while Adapter.write
 * walks the same map. Each BoundField uses one TypeAdapter chosen when it is bound: the
 * @JsonAdapter one when the annotation yields one, otherwise gson's adapter for the resolved field
 * type.
 */
package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapterRuntimeTypeWrapper;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a type.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final com.google.gson.internal.ConstructorConstructor constructorConstructor;
    private final com.google.gson.FieldNamingStrategy fieldNamingPolicy;
    /**
     * Decides which fields and field types are left out, consulted separately for serialization
     * and deserialization.
     */
    private final com.google.gson.internal.Excluder excluder;
    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(com.google.gson.internal.ConstructorConstructor constructorConstructor, com.google.gson.FieldNamingStrategy fieldNamingPolicy, com.google.gson.internal.Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Returns true when the field is kept, that is when neither its type nor the field itself is
     * excluded for the given direction.
     */
    public boolean excludeField(Field f, boolean serialize) {
        return excludeField(f, serialize, excluder);
    }

    static boolean excludeField(Field f, boolean serialize, com.google.gson.internal.Excluder excluder) {
        return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
    }

    private List<String> getFieldNames(Field f) {
        com.google.gson.annotations.SerializedName annotation = f.getAnnotation(com.google.gson.annotations.SerializedName.class);
        if (annotation == null) {
            String name = fieldNamingPolicy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    @Override
    public <T> TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Object.class is not assignable from primitive classes such as int.class, so those are
        // declined and left to other factories.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        com.google.gson.internal.ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new Adapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    private BoundField createBoundField(
            final com.google.gson.Gson gson, final Field field, final String name,
            final com.google.gson.reflect.TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Recorded once so read can avoid storing null into a primitive field.
        final boolean isPrimitive = com.google.gson.internal.Primitives.isPrimitive((Type) fieldType.getRawType());

        com.google.gson.annotations.JsonAdapter annotation = field.getAnnotation(com.google.gson.annotations.JsonAdapter.class);
        TypeAdapter<?> mapped = null;
        if (annotation != null) {
            // A @JsonAdapter annotation may name an adapter for just this field; if it yields
            // none, the next lines fall back to gson's adapter for the declared field type.
            mapped = this.jsonAdapterFactory.getTypeAdapter(this.constructorConstructor, gson, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = gson.getAdapter(fieldType);

        final TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) mapped;
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override void write(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // An adapter from @JsonAdapter is used as is; otherwise the declared-type adapter
                // is wrapped in TypeAdapterRuntimeTypeWrapper so the value's runtime class can be
                // taken into account when writing.
                TypeAdapter t =
                        jsonAdapterPresent ? typeAdapter : new TypeAdapterRuntimeTypeWrapper(gson, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override void read(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // A JSON null for a primitive field is skipped, so the field keeps the value the
                // object constructor gave it; non-primitive fields are set to null.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override public boolean writeField(Object value) throws IOException, IllegalAccessException {
                // Alternate-name entries are created with serialized false, so only a field's
                // primary entry is written.
                if (!serialized) return false;
                // A field holding a reference to the object itself is not written, which keeps
                // write from recursing into the same object.
                return field.get(value) != value;
            }
        };
    }

    /**
     * Keys are JSON names; insertion order puts the subclass's fields first, then each
     * superclass's, which is the order Adapter.write emits them.
     */
    private Map<String, BoundField> getBoundFields(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // Interfaces have no instance fields to bind, so they get an empty map.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                // Both flags come from excludeField, so true means kept for that direction; a
                // field kept for neither is skipped before it is made accessible.
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                // Resolves type variables against the type being walked: for class Box<T> { T
                // value; } requested as Box<String>, value resolves to String.
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Only the first, primary name keeps the serialize flag; alternates are
                    // read-only, so each field is written under one name.
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = createBoundField(gson, field, name,
                            com.google.gson.reflect.TypeToken.get(fieldType), serialize, deserialize);
                    // put returns any entry already stored under this name, whether from this
                    // field's own names, an earlier field or a subclass field.
                    BoundField replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                // Any collision, including a superclass field sharing a name with a subclass
                // field, rejects the whole type instead of letting one entry silently override the
                // other.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves to the superclass and resolves its generic form against the current type, so
            // type arguments carry upward, e.g. Child extends Base<Integer> makes Base's T resolve
            // to Integer.
            type = com.google.gson.reflect.TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    /**
     * Binds one JSON name to one Java field; a field with alternate names gets several instances
     * sharing the same Field.
     */
    static abstract class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialize, boolean deserialize) {
            this.name = name;
            this.serialized = serialize;
            this.deserialized = deserialize;
        }

        abstract boolean writeField(Object value) throws IOException, IllegalAccessException;
        abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;
        abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    public static final class Adapter<T> extends TypeAdapter<T> {
        private final com.google.gson.internal.ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        Adapter(com.google.gson.internal.ObjectConstructor<T> objectConstructor, Map<String, BoundField> boundFields) {
            this.constructor = objectConstructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // A JSON null becomes a null result without constructing an instance.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            T instance = constructor.construct();

            try {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names and names bound only for serialization are consumed with
                    // skipValue, so the reader stays aligned on the next member.
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.read(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.writeField(value)) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
