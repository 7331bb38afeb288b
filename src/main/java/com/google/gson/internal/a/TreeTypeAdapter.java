/*
 * Bridges JsonSerializer and JsonDeserializer callbacks to the streaming TypeAdapter API: reading
 * parses a JsonElement tree and hands it to the deserializer, writing asks the serializer for a
 * tree and streams it out. When one side is absent, that direction goes to a delegate adapter
 * obtained from Gson by skipping past the factory that created this adapter. SingleTypeFactory is
 * that factory: it checks a requested type against its registered type and, on a match, builds a
 * TreeTypeAdapter.
 */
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
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    private final JsonSerializer<T> serializer;
    private final com.google.gson.JsonDeserializer<T> deserializer;
    private final com.google.gson.Gson gson;
    private final com.google.gson.reflect.TypeToken<T> typeToken;
    /**
     * The factory that created this adapter, passed to getDelegateAdapter so the lookup finds the
     * next adapter for the type instead of this one again.
     */
    private final TypeAdapterFactory skipPast;
    private final TreeTypeAdapter<T>.GsonContextImpl context = new GsonContextImpl();
    /** Lazily created delegate. */
    private TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer, com.google.gson.JsonDeserializer<T> deserializer,
             com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = factory;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // With no deserializer, reading is handed entirely to the delegate adapter.
        if (deserializer == null) {
            return delegate().read(in);
        }

        com.google.gson.JsonElement value = com.google.gson.internal.Streams.parse(in);
        // A JSON null is returned as null without calling the deserializer.
        if (value.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            delegate().write(out, value);
            return;
        }
        // Nulls are written directly as JSON null, so the serializer never receives a null value.
        if (value == null) {
            out.nullValue();
            return;
        }

        com.google.gson.JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
        com.google.gson.internal.Streams.write(tree, out);
    }

    private TypeAdapter<T> delegate() {
        TypeAdapter<T> delegate = this.delegate;
        // Looked up on first use and then cached, so a one-sided adapter fetches a delegate only
        // when the missing direction is needed.
        return delegate != null ? delegate : (this.delegate = gson.getDelegateAdapter(skipPast, typeToken));
    }

    /**
     * Returns a new factory that will match each type against {@code exactType}.
     */
    public static TypeAdapterFactory newFactory(com.google.gson.reflect.TypeToken<?> exactType, Object typeAdapter) {
        // Exact matching only: raw-type matching is off and no hierarchy type is given.
        return new SingleTypeFactory(typeAdapter, exactType, false, null);
    }

    private static final class SingleTypeFactory implements TypeAdapterFactory {
        private final Class<?> hierarchyType;
        private final com.google.gson.reflect.TypeToken<?> exactType;
        private final JsonSerializer<?> serializer;
        private final com.google.gson.JsonDeserializer<?> deserializer;
        private final boolean matchRawType;

        SingleTypeFactory(Object typeAdapter, com.google.gson.reflect.TypeToken<?> typeToken,
            boolean matchSubtypes, Class<?> baseType) {
            serializer = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter : null;
            deserializer = typeAdapter instanceof com.google.gson.JsonDeserializer
                    ? (com.google.gson.JsonDeserializer<?>) typeAdapter : null;
            // The given object must implement at least one of the two interfaces; it may implement
            // both.
            com.google.gson.internal.$Gson$Preconditions.checkArgument(serializer != null || deserializer != null);
            this.exactType = typeToken;
            this.matchRawType = matchSubtypes;
            this.hierarchyType = baseType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type) {
            // With an exact type, a request matches when equal or, if raw matching is on, when the
            // registered type is the requested raw class, e.g. List.class matching List<String>;
            // without one, any subclass of the hierarchy type matches.
            boolean matches = exactType != null
                    ? exactType.equals(type) || matchRawType && exactType.getType() == type.getRawType()
                    : hierarchyType.isAssignableFrom(type.getRawType());
            return matches
                    ? new TreeTypeAdapter<T>((JsonSerializer<T>) serializer,
                    (com.google.gson.JsonDeserializer<T>) deserializer, gson, type, this)
                    : null;
        }
    }

    private final class GsonContextImpl implements com.google.gson.JsonDeserializationContext, JsonSerializationContext {}
}
