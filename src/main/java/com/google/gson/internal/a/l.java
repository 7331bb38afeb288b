package com.google.gson.internal.a;

import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts a tree-style serializer/deserializer as a streaming type adapter. Since the
 * tree adapter may be serialization-only or deserialization-only, this class
 * looks up a delegate type adapter on demand.
 */
public final class l<T> extends TypeAdapter<T> {
    /**
     * Either the serializer or the deserializer may be null, but the factory below never builds
     * this with both null.
     */
    private final JsonSerializer<T> a;
    private final com.google.gson.JsonDeserializer<T> b;
    private final com.google.gson.Gson c;
    private final com.google.gson.reflect.TypeToken<T> d;
    private final TypeAdapterFactory e;
    private final l<T>.a_2 f = new a_2();
    /** Lazily created delegate. */
    private TypeAdapter<T> g_3;

    public l(JsonSerializer<T> serializer, com.google.gson.JsonDeserializer<T> deserializer,
             com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.a = serializer;
        this.b = deserializer;
        this.c = gson;
        this.d = typeToken;
        this.e = factory;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // Without a deserializer, reading falls through to the next matching adapter.
        if (b == null) {
            return b().read(in);
        }

        com.google.gson.JsonElement value = com.google.gson.internal.Streams.parse(in);
        if (value.isJsonNull()) {
            return null;
        }
        // The deserializer is given the full declared type, not only the raw class.
        return b.deserialize(value, d.getType(), f);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (a == null) {
            b().write(out, value);
            return;
        }
        // Null values are written directly and never reach the serializer.
        if (value == null) {
            out.nullValue();
            return;
        }

        com.google.gson.JsonElement tree = a.serialize(value, d.getType(), f);
        com.google.gson.internal.Streams.write(tree, out);
    }

    /**
     * The delegate is looked up with this adapter's own factory passed in, so the lookup skips it
     * instead of finding it again. The cache is not synchronized, so racing first calls may each
     * look one up.
     */
    private TypeAdapter<T> b() {
        TypeAdapter<T> delegate = g_3;
        return delegate != null ? delegate : (g_3 = c.getDelegateAdapter(e, d));
    }

    /**
     * Returns a new factory that will match each type against {@code exactType}.
     */
    public static TypeAdapterFactory a(com.google.gson.reflect.TypeToken<?> exactType, Object typeAdapter) {
        // This matches the exact type only. Subtypes and subclasses of a base type do not match.
        return new b_2(typeAdapter, exactType, false, null);
    }

    private static final class b_2 implements TypeAdapterFactory {
        private final Class<?> c;
        private final com.google.gson.reflect.TypeToken<?> a;
        private final JsonSerializer<?> d;
        private final com.google.gson.JsonDeserializer<?> e;
        private final boolean b;

        b_2(Object typeAdapter, com.google.gson.reflect.TypeToken<?> typeToken,
            boolean matchSubtypes, Class<?> baseType) {
            d = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter : null;
            e = typeAdapter instanceof com.google.gson.JsonDeserializer
                    ? (com.google.gson.JsonDeserializer<?>) typeAdapter : null;
            // The adapter object must implement the serializer interface, the deserializer
            // interface, or both.
            com.google.gson.internal.$Gson$Preconditions.checkArgument(d != null || e != null);
            this.a = typeToken;
            this.b = matchSubtypes;
            this.c = baseType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type) {
            // Given a token, the match is on token equality, or when subtypes are allowed, on the
            // token's type equalling the requested raw class. Without a token, any subclass of the
            // base type matches.
            boolean matches = a != null
                    ? a.equals(type) || b && a.getType() == type.getRawType()
                    : c.isAssignableFrom(type.getRawType());
            return matches
                    ? new l<T>((JsonSerializer<T>) d,
                    (com.google.gson.JsonDeserializer<T>) e, gson, type, this)
                    : null;
        }
    }

    /**
     * One instance is shared as the context passed to every serializer and deserializer call.
     */
    private final class a_2 implements com.google.gson.JsonDeserializationContext, JsonSerializationContext {}
}
