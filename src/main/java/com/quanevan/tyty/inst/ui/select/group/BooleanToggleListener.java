/*
 * Callback interface that reports an on or off state change.
 */
package com.quanevan.tyty.inst.ui.select.group;

public interface BooleanToggleListener {
    void onToggle(boolean enabled);
}
