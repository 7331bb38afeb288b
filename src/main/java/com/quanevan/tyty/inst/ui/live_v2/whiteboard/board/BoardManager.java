/*
 * Declares the whiteboard manager contract (SDK init and uninit, controller access, joining a
 * classroom) plus a shared callback hub and a readiness check; the single instance comes from
 * WhiteboardManager.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard.board;

import android.content.Context;

import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.BoardCallbackHub;
import com.tencent.teduboard.TEduBoardController;

public abstract class BoardManager {

    /**
     * Locks on BoardManager.class, then WhiteboardManager.obtainInstance takes its own lock, so
     * creation is guarded by both.
     */
    public static BoardManager getInstance() {
        synchronized (BoardManager.class) {
            return WhiteboardManager.obtainInstance();
        }
    }

    public abstract int initSdk(Context context, int sdkAppId);

    public abstract int unInit();

    public abstract TEduBoardController getBoardController();

    public abstract void joinClassroom(BoardJoinParam classInfo);


    BoardCallbackHub callback;

    public BoardCallbackHub getCallback() {
        return callback;
    }

    /**
     * True only when a hub exists and its undoAvailable flag is set; copying the field to a local
     * avoids a second read that could see null.
     */
    public boolean isReady() {
        BoardCallbackHub hub = this.callback;
        return hub != null && hub.undoAvailable;
    }
}
