/*
 * Declares callbacks for page changes, showing, hiding, finishing and destroying a step.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

public interface StepCallback2 {

    public void onPageChanged(int position, boolean flag);

    public void onShow();

    public void onHide();

    public void onFinish2();

    public void onDestroy();
}
