/*
 * Shows a page's converted presentation file on a whiteboard owned by a WhiteboardController,
 * whose single render view is moved into this page's container on each bind. bindView records the
 * page and makes a tap on the container toggle the host's navigation bars. It then attaches the
 * render view and asks the controller to load the page's transcode result. Drawing callbacks come
 * from DelegatingStep, while refresh, onPause and onDestroy2 reopen the file, switch to the
 * default board and release the controller, each doing nothing without a controller.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.ui.base.ViewCache;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardController;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;
import com.tencent.teduboard.TEduBoardController;

public class PptStep extends DelegatingStep {


    protected View rootView;
    protected int position;
    protected OpwPage stepData;

    private BaseActivity activity;
    private ViewGroup boardContainer;
    private StepCallback callback;

    public PptStep(BaseActivity activity, WhiteboardController controller, StepCallback callback) {
        this.activity = activity;
        this.callback = callback;
        setPresenter(controller);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.course_show_ppt, group, false);
    }

    @Override
    public void bindView(View view, int position, OpwPage data, WhiteboardSessionManager params) {
        rootView = view;
        this.position = position;
        stepData = data;
        boardContainer = ((ViewGroup) ViewCache.findCachedView(view, R.id.white_board_container));
        // The callback is checked for null, so a step built without one ignores taps.
        boardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.toggleNavigationBars();
            }
        });
        attachBoardView();

        // The finish listener does nothing with the result, so the load outcome is not acted on
        // here.
        handleTranscodeResult(data.getTranscodeResult(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }


    @Override
    public void refresh() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        presenter.reopenFile();
    }

    /**
     * Hands the converted file to the controller to load; without a controller nothing is loaded.
     */
    private void handleTranscodeResult(TEduBoardController.TEduBoardTranscodeFileResult result, final BooleanFinishListener finishListener) {
        if (presenter != null) {
            presenter.loadFile(result, finishListener);
        }
    }


    /**
     * Removes the view only when this container exists and a view is given.
     */
    private void detachView(View v) {
        if (boardContainer != null && v != null) {
            boardContainer.removeView(v);
        }
    }


    /**
     * The one render view moves between containers and is added filling this one. With no
     * controller or no render view, nothing is attached.
     */
    public void attachBoardView() {
        WhiteboardController presenter = this.presenter;
        View content = null;
        if (presenter != null) {
            content = presenter.getRenderView();
        }
        if (content == null) {
            return;
        }
        // detachView covers this container and removeFromParent covers any other one, so the view
        // has no parent when addView runs, which addView requires.
        if (content.getParent() != null) {
            detachView(content);
            removeFromParent(content);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boardContainer.addView(content, layoutParams);
    }

    /**
     * Failures are logged instead of thrown, as in DoodleStep's helper.
     */
    private void removeFromParent(View view) {
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception ignored) {
            LSLogUtils.smartClassroom("白板内存泄漏," + ignored.getMessage());
        }
    }


    @Override
    public void onPause() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        // Leaving the page switches the whiteboard back to its default board.
        presenter.gotoDefaultBoard();
    }

    @Override
    public void onDestroy2() {
        WhiteboardController presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        // Teardown of this step releases the controller itself.
        presenter.release();
    }

    @Override
    public void onPageChanged(int position, View v) {
    }
}
