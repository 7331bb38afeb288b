/*
 * Single-method contract for a component that can reload its content on request.
 */
package com.quanevan.tyty.common.ui.base;

public interface Refreshable<DATATYPE> {
    void refresh();
}
