/*
 * Base for steps that draw on a WhiteboardController rather than on a local view. Each inherited
 * Step callback copies the presenter into a local, does nothing while none is set, and otherwise
 * forwards to one controller call: a page change sets the brush color, showing switches tool,
 * hiding undoes, finishing clears the board and destroying selects the select tool.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardController;

public abstract class DelegatingStep implements Step {

    WhiteboardController presenter;

    public void setPresenter(WhiteboardController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageChanged(int color, boolean toolTypeTwo) {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        presenter.setBrushColor(color, toolTypeTwo);
    }

    @Override
    public void onShow() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        presenter.useToolTypeTwo();
    }

    @Override
    public void onHide() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        presenter.undo();
    }

    @Override
    public void onFinish2() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        presenter.clearBoard();
    }

    @Override
    public void onDestroy() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        presenter.useSelectTool();
    }

}
