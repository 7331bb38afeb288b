/*
 * Callback that receives the chosen validity as a string.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

public interface ValidityListener {
    void onSelected(String validity);
}
