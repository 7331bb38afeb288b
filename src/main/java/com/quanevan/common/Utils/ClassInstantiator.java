package com.quanevan.common.Utils;

import com.quanevan.common.cominterface.ValueProvider;

/**
 * Gives a new instance of the class (made with its no-argument constructor) on every getValue().
 */
public class ClassInstantiator<T> implements ValueProvider {
    private final Class<T> type;

    public ClassInstantiator(Class<T> type) {
        this.type = type;
    }

    @Override
    public T getValue() {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
