/*
 * Callbacks a live board view uses for board changes, resets, and event interception.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;

interface LiveBoardEventHandler {
    void onBoardChanged(BaseLivePresenter liveBusiness);

    void onReset();

    boolean onInterceptEvent(BaseLivePresenter liveBusiness);
}
