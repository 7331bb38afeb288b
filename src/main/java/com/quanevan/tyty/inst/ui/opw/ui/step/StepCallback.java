/*
 * Host actions a step can request, such as toggling navigation bars.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

public interface StepCallback {
    void toggleNavigationBars();

    void onNext();

    void hideNavigationBars();
}
