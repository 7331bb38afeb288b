package com.quanevan.common.Utils;

import com.quanevan.common.cominterface.ValueProvider;
import java.lang.reflect.Constructor;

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
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
