/*
 * Initializes the whiteboard SDK through the shared BoardManager and joins a board session,
 * reporting the outcome to one caller at a time. The constructor attempts SDK init, and open
 * retries it when needed. open guards against overlapping joins with the volatile opening flag and
 * a 10-second timeout task on a single-thread scheduler. startBoard then builds the init and join
 * parameters and swaps in a fresh event callback, which reports failure on an SDK error and
 * success on history sync. close resets the flags, shuts the scheduler down and uninitializes the
 * manager; a later open rebuilds both.
 */
package com.quanevan.tyty.inst.ui.opw.whiteboard;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRtcStageController;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardJoinParam;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.ForwardingBoardCallback;
import com.tencent.teduboard.TEduBoardController;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import solid.ren.skinlibrary.apply.SkinFacade;

/*
  类描述：白板
 */
public class WhiteboardInitializer {
    /**
     * False until initSdk succeeds; open retries init while it is false, and close resets it.
     */
    private boolean initialized;
    private BaseActivity activity;
    protected BoardManager board;
    /**
     * Volatile because the timeout task clears it on the scheduler thread while open reads it on
     * the caller's thread.
     */
    private volatile boolean opening;
    private String ratio;
    /**
     * Set by the first history sync; close does not reset it, so after a reopen every sync goes
     * through the skipNextSync check.
     */
    private boolean historySynced;
    /**
     * Once true, open reports success without joining again; only close clears it.
     */
    private boolean historyLoaded;

    private boolean skipNextSync;
    private int boardHeight;
    private Future timeoutTask;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Callback registered by the last startBoard; it is removed before the next one is added, so
     * repeated opens do not stack callbacks.
     */
    private TEduBoardController.TEduBoardCallback boardCallback;

    public WhiteboardInitializer(BaseActivity activity) {
        this.activity = activity;
        initialized = initSdk(activity);
    }

    /**
     * Returns true whenever the SDK call completes without throwing, and the SDK's numeric result
     * is only logged. A missing config value or an app id that is not an integer throws inside the
     * try and yields false.
     */
    private boolean initSdk(Context context) {
        // Fetched on every call, so a board nulled by close is restored on the next init.
        board = BoardManager.getInstance();
        try {
            String appid = AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.SDKAppid;
            int initTicResult = board.initSdk(context, Integer.valueOf(appid));
            LSLogUtils.smartClassroom("白板初始化,sdkAppId:%s， initTicResult:%d", appid, initTicResult);
            return true;
        } catch (Exception e) {
            LSLogUtils.smartClassroom("白板初始化失败，" + e.getMessage());
            return false;
        }
    }

    public BoardManager getWhiteboard() {
        return board;
    }

    /**
     * The height is stored and later used as option.roomId in startBoard.
     */
    public void open(String ratio, int height, final BooleanFinishListener callback) {
        // Stored even on the early-success path, so the next startBoard uses the newest values.
        this.boardHeight = height;
        this.ratio = ratio;
        // After a completed history sync the session counts as open, so no new join happens.
        if (historyLoaded) {
            callback.onFinish(true);
        } else {
            if (!initialized) {
                initialized = initSdk(activity);
                if (!initialized) {
                    LSLogUtils.smartClassroom("白板初始化失败");
                    callback.onFinish(false);
                    return;
                }
            }
            // Only one join may be in flight; a second open made before the first reports back, or
            // before the timeout clears the flag, fails at once.
            if (opening && board != null) {
                LSLogUtils.smartClassroom("打开白板失败，白板已经在初始化");
                callback.onFinish(false);
                return;
            }
            // Drops any leftover timeout from a previous open, so it cannot clear the flag during
            // this one.
            cancelTimeout();
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            // Runs once after 10 seconds, clearing opening; cancelled when the join reports back.
            timeoutTask = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    opening = false;
                }
            }, 10, TimeUnit.SECONDS);
            opening = true;
            initBoardWithListener(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSucceed) {
                    // The outcome ends the in-flight state, so the next open can proceed.
                    cancelTimeout();
                    opening = false;
                    callback.onFinish(isSucceed);
                }
            });
        }
    }

    private void cancelTimeout() {
        // cancel(true) interrupts the task if it is running; the field is nulled only when the
        // task had not finished.
        if (timeoutTask != null && !timeoutTask.isDone()) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
    }

    private void initBoardWithListener(final BooleanFinishListener listener) {
        TEduBoardController.TEduBoardCallback whiteBoardPanelListener = new ForwardingBoardCallback() {
            @Override
            public void onTEBInit() {
            }

            @Override
            public void onTEBError(int i, String msg) {
                // Any SDK error reports failure, which through open's wrapper also clears opening.
                listener.onFinish(false);
            }

            @Override
            public void onTEBWarning(int i, String s) {
                super.onTEBWarning(i, s);
            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {
                // Set before reporting, so an open made from inside the callback already sees the
                // session as loaded.
                historyLoaded = true;
                //首次同步直接回调，之后按 skipNextSync 决定是否跳过一次
                if (!historySynced) {
                    historySynced = true;
                    listener.onFinish(true);
                } else {
                    if (skipNextSync) {
                        skipNextSync = false;
                    } else {
                        listener.onFinish(true);
                    }
                }
            }

            @Override
            public void onTEBUndoStatusChanged(boolean undoState) {

            }
        };

        startBoard(whiteBoardPanelListener);
    }

    /**
     * The LiteRtcStageController indices must fall within the WhiteboardSessionManager tables
     * (seven colors, three thickness levels, three size levels, four text styles), or this throws
     * ArrayIndexOutOfBoundsException.
     */
    private void startBoard(TEduBoardController.TEduBoardCallback whiteBoardPanelListener) {
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.ratio = ratio;
        initParam.brushColor = new TEduBoardController.TEduBoardColor(SkinFacade.getSkinColorId(WhiteboardSessionManager.colorResIds[LiteRtcStageController.lastPenIndex]));
        initParam.brushThin = WhiteboardSessionManager.brushThinLevels[LiteRtcStageController.penWidthLevel];
        initParam.textColor = new TEduBoardController.TEduBoardColor(SkinFacade.getSkinColorId(WhiteboardSessionManager.colorResIds[LiteRtcStageController.shapeColorIndex]));
        initParam.textSize = WhiteboardSessionManager.textSizeLevels[LiteRtcStageController.shapeWidthLevel];
        initParam.textStyle = WhiteboardSessionManager.textStyleLevels[LiteRtcStageController.penColorIndex];
        initParam.preloadDepth = 5;
        initParam.smoothLevel = 0.1f;
        initParam.toolType = 1;
        initParam.contentFitMode = 1;
        initParam.dataSyncEnable = false;
        initParam.drawEnable = true;

        BoardJoinParam option = new BoardJoinParam();
        option.roomId = boardHeight;
        option.initParam = initParam;
        option.dataSyncEnabled = false;

        // The previous callback is removed first, so only the newest open's listener can report a
        // result; on the first call the field still holds null.
        board.getCallback().removeListener(boardCallback);
        boardCallback = whiteBoardPanelListener;
        if (whiteBoardPanelListener != null) {
            board.getCallback().addListener(whiteBoardPanelListener);
        }
        // Results arrive later through the registered callback, not from this call.
        board.joinClassroom(option);
    }


    /**
     * historySynced and skipNextSync are kept. The executor shut down here is recreated by the
     * next open, and the nulled board is restored through initSdk because initialized is now
     * false.
     */
    public void close() {
        historyLoaded = false;
        initialized = false;
        cancelTimeout();
        opening = false;
        executor.shutdownNow();
        if (board != null) {
            LSLogUtils.smartClassroom("白板反初始化");
            board.unInit();
            board = null;
        }
    }
}
