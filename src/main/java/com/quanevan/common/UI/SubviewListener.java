/*
 * Declares two change callbacks, one of them receiving the changed subview.
 */
package com.quanevan.common.UI;

public interface SubviewListener {
    void onSubviewChanged(SubviewBase subview);
    void onChanged();
}
