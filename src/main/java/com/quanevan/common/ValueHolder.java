/*
 * Holds a single public, mutable value of any type, null until set when built without an argument.
 */
package com.quanevan.common;

public class ValueHolder<TYPE> {
    public TYPE value;

    public ValueHolder(TYPE value) {
        this.value = value;
    }

    public ValueHolder() {
        value = null;
    }

    public void setValue(TYPE value) {
        this.value = value;
    }
}
