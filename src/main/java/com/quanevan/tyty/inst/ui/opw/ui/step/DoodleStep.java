/*
 * Base for steps that draw on a local DoodleView stored in the page's OpwPage, so a page's drawing
 * survives rebinding. bindView records the view, position, page and session and creates the doodle
 * once per page with the session's color and eraser width. setDoodleView then moves that doodle
 * into the board container and applies the session's tool. The lifecycle callbacks adjust that
 * doodle, and each does nothing while none is set.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

public abstract class DoodleStep implements Step {
    public DoodleView doodleView;
    protected View rootView;
    protected int position;
    protected OpwPage stepData;
    protected WhiteboardSessionManager params;
    private ViewGroup boardContainer;
    protected StepCallback callback;

    DoodleStep(StepCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindView(View view, int position, OpwPage data, WhiteboardSessionManager params2) {
        rootView = view;
        this.position = position;
        stepData = data;
        boardContainer = ((ViewGroup) view.findViewById(R.id.board_contain));
        params = params2;
        // A page keeps its first doodle; every later bind reuses it with its drawing.
        if (data.getDoodle() == null) {
            data.setDoodleView(DoodleView.create(view.getContext(), params2.getCurrentColor(), params2.getCurrentEraserThin()));
        }
        setDoodleView(data.getDoodle());
    }

    @Override
    public void refresh() {
        // Rebinds only once a first bindView has stored the root view.
        View view = rootView;
        if (view != null) {
            bindView(view, position, stepData, params);
        }
    }

    /**
     * Needs a prior bindView, since boardContainer and params come from it. Tool type 0 shows the
     * doodle with input disabled, 1 draws, 2 erases, and any other value leaves enable state and
     * mode as they were.
     */
    public void setDoodleView(DoodleView doodle) {
        doodleView = doodle;
        if (null == doodleView) {
            return;
        }

        if (boardContainer.getChildCount() > 0) {
            boardContainer.removeAllViews();
        }
        // A View may have only one parent, so the doodle is taken out of any container it still
        // sits in, such as one from an earlier bind, before addView.
        removeFromParent(doodleView);
        boardContainer.addView(doodleView);
        doodleView.setPaintColor(params.getCurrentColor());
        switch (params.getToolType()) {
            case 0:
                doodleView.setEnable(false);
                doodleView.setMode(DoodleView.Mode.DRAW);
                break;
            case 1:
                doodleView.setEnable(true);
                doodleView.setMode(DoodleView.Mode.DRAW);
                break;
            case 2:
                doodleView.setEnable(true);
                doodleView.setMode(DoodleView.Mode.ERASER);
                break;
            default:
                break;
        }
    }

    private void removeFromParent(View view) {
        // Failures are logged instead of thrown, so binding goes on.
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception ignored) {
            LSLogUtils.smartClassroom("白板内存泄漏," + ignored.getMessage());
        }
    }

    @Override
    public void onPageChanged(int color, boolean toolTypeTwo) {
        if (doodleView == null) {
            return;
        }
        doodleView.setPaintColor(color);
        // The color always changes; only a true flag also turns input on in draw mode.
        if (toolTypeTwo) {
            doodleView.setEnable(true);
            doodleView.setMode(DoodleView.Mode.DRAW);
        }
    }

    @Override
    public void onShow() {
        if (doodleView == null) {
            return;
        }
        doodleView.setEnable(true);
        doodleView.setMode(DoodleView.Mode.ERASER);
    }

    @Override
    public void onHide() {
        if (doodleView == null) {
            return;
        }
        // Undoes a single item, and only when there is one.
        if (doodleView.hasItems())
            doodleView.undo();
    }

    @Override
    public void onFinish2() {
        if (doodleView == null) {
            return;
        }
        doodleView.clearAll();
    }

    @Override
    public void onDestroy() {
        if (doodleView == null) {
            return;
        }
        doodleView.setEnable(false);
    }

    @Override
    public void onPageChanged(int position, View v) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy2() {
    }
}
