/*
 * Supplies a single untyped value on request through getValue.
 */
package com.quanevan.common.cominterface;

public interface ValueProvider {
    Object getValue();
}
