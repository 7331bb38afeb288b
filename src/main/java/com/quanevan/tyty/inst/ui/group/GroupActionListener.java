/*
 * Callback contract for group actions that also lets the implementer report an integer count.
 */
package com.quanevan.tyty.inst.ui.group;

public interface GroupActionListener {
    void onCancel2();

    void onConfirm();

    void onRefresh();

    int getCount();
}
