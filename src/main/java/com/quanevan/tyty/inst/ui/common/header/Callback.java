/*
 * An action with no arguments and no result, run through perform().
 */
package com.quanevan.tyty.inst.ui.common.header;

public interface Callback {
    void perform();
}
