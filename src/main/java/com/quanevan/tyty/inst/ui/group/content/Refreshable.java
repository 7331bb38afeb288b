package com.quanevan.tyty.inst.ui.group.content;

/**
 * A single-method callback for anything that can reload its content.
 */
public interface Refreshable {
    void refresh();
}
