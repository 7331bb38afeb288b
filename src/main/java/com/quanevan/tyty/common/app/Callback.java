/*
 * Defines a single-method callback that takes no arguments and returns nothing.
 */
package com.quanevan.tyty.common.app;

public interface Callback {
    void execute();
}
