package com.google.gson.internal.a;

import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.r;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts a tree-style serializer/deserializer as a streaming type adapter. Since the
 * tree adapter may be serialization-only or deserialization-only, this class
 * looks up a delegate type adapter on demand.
 */
public final class l<T> extends q<T> {
    /**
     * Either the serializer or the deserializer may be null, but the factory below never builds
     * this with both null.
     */
    private final p<T> a;
    private final com.google.gson.j<T> b;
    private final com.google.gson.e c;
    private final com.google.gson.b.a_2<T> d;
    private final r e;
    private final l<T>.a_2 f = new a_2();
    /** Lazily created delegate. */
    private q<T> g_3;

    public l(p<T> serializer, com.google.gson.j<T> deserializer,
             com.google.gson.e gson, com.google.gson.b.a_2<T> typeToken, r factory) {
        this.a = serializer;
        this.b = deserializer;
        this.c = gson;
        this.d = typeToken;
        this.e = factory;
    }

    @Override
    public T b(JsonReader in) throws IOException {
        // Without a deserializer, reading falls through to the next matching adapter.
        if (b == null) {
            return b().b(in);
        }

        com.google.gson.k value = com.google.gson.internal.g.a(in);
        if (value.j()) {
            return null;
        }
        // The deserializer is given the full declared type, not only the raw class.
        return b.b(value, d.b(), f);
    }

    @Override
    public void a(JsonWriter out, T value) throws IOException {
        if (a == null) {
            b().a(out, value);
            return;
        }
        // Null values are written directly and never reach the serializer.
        if (value == null) {
            out.nullValue();
            return;
        }

        com.google.gson.k tree = a.a(value, d.b(), f);
        com.google.gson.internal.g.a(tree, out);
    }

    /**
     * The delegate is looked up with this adapter's own factory passed in, so the lookup skips it
     * instead of finding it again. The cache is not synchronized, so racing first calls may each
     * look one up.
     */
    private q<T> b() {
        q<T> delegate = g_3;
        return delegate != null ? delegate : (g_3 = c.a(e, d));
    }

    /**
     * Returns a new factory that will match each type against {@code exactType}.
     */
    public static r a(com.google.gson.b.a_2<?> exactType, Object typeAdapter) {
        // This matches the exact type only. Subtypes and subclasses of a base type do not match.
        return new b_2(typeAdapter, exactType, false, null);
    }

    private static final class b_2 implements r {
        private final Class<?> c;
        private final com.google.gson.b.a_2<?> a;
        private final p<?> d;
        private final com.google.gson.j<?> e;
        private final boolean b;

        b_2(Object typeAdapter, com.google.gson.b.a_2<?> typeToken,
            boolean matchSubtypes, Class<?> baseType) {
            d = typeAdapter instanceof p
                    ? (p<?>) typeAdapter : null;
            e = typeAdapter instanceof com.google.gson.j
                    ? (com.google.gson.j<?>) typeAdapter : null;
            // The adapter object must implement the serializer interface, the deserializer
            // interface, or both.
            com.google.gson.internal.a_2.a(d != null || e != null);
            this.a = typeToken;
            this.b = matchSubtypes;
            this.c = baseType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> q<T> a(com.google.gson.e gson, com.google.gson.b.a_2<T> type) {
            // Given a token, the match is on token equality, or when subtypes are allowed, on the
            // token's type equalling the requested raw class. Without a token, any subclass of the
            // base type matches.
            boolean matches = a != null
                    ? a.equals(type) || b && a.b() == type.a()
                    : c.isAssignableFrom(type.a());
            return matches
                    ? new l<T>((p<T>) d,
                    (com.google.gson.j<T>) e, gson, type, this)
                    : null;
        }
    }

    /**
     * One instance is shared as the context passed to every serializer and deserializer call.
     */
    private final class a_2 implements com.google.gson.i, o {}
}
