/*
 * One-method contract for closing a UI element.
 */
package com.quanevan.tyty.common.customView;

public interface Dismissible {
    void close();
}
