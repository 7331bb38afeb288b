/*
 * Adapts view state changes to an ActivityStack: onShow calls finishTop on it and onHide calls
 * resumeTop.
 */
package com.quanevan.common.UI.loading;

import com.quanevan.common.UI.ActivityStack;
import com.quanevan.common.UI.ViewStateListener;

public class LoadingControllerAdapter implements ViewStateListener {

    private ActivityStack controller;

    public LoadingControllerAdapter(ActivityStack controller) {
        this.controller = controller;
    }

    @Override
    public void onShow() {
        controller.finishTop();
    }

    @Override
    public void onHide() {
        controller.resumeTop();
    }
}
