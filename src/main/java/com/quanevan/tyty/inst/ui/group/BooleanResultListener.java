/*
 * Callback interface that reports one success-or-failure outcome as a boolean.
 */
package com.quanevan.tyty.inst.ui.group;

public interface BooleanResultListener {
    void onResult(boolean success);
}
