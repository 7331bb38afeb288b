/*
 * Implements the board manager as a lazily created singleton that wraps one TEduBoardController.
 * initSdk or initWithOption must run before joinClassroom, because initBoard uses boardController
 * without a null check; init creates the controller and callback hub once and registers the hub.
 * joinClassroom swaps the room callback on the controller, stores the room parameters and starts
 * the board with the current user's IM id and signature. unInit clears the singleton, detaches
 * both callbacks, tears down the controller and forgets the room.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard.board;

import android.content.Context;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.BoardCallbackHub;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.ObjectCallbackHub;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.teduboard.TEduBoardController;

/**
 * 管理白板的初始化、反初始化及加入课堂
 */
public class WhiteboardManager extends BoardManager {
    private Context context;
    private int sdkAppId = 0;
    private int defaultOption = 0;
    private BoardJoinParam classroomInfo;
    private ObjectCallbackHub boardHelper;
    private TEduBoardController boardController;
    /**
     * Volatile so the unlocked first check in obtainInstance never sees a partly constructed
     * manager.
     */
    private static volatile BoardManager instance;
    private static final byte[] instanceLock = new byte[1];

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static BoardManager obtainInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WhiteboardManager();
                }
            }
        }
        return instance;
    }

    private WhiteboardManager() {
        boardHelper = new ObjectCallbackHub();
    }

    /**
     * 初始化
     */
    @Override
    public int initSdk(Context context, int appId) {
        return initWithOption(context, appId, defaultOption);
    }

    /**
     * The controller and hub are created only on the first call; later calls just overwrite
     * sdkAppId and context. The controller keeps the context it was built with, and the hub is not
     * registered again. The method always returns 0.
     */
    public int initWithOption(Context context, int sdkAppId, int option) {
        BoardReporter.setSdkAppId(sdkAppId);
        BoardReporter.report("initSdk_start");
        this.sdkAppId = sdkAppId;
        this.context = context;
        if (boardController == null) {
            LSLogUtils.dAli("白板实例context:" + this.context);
            boardController = new TEduBoardController(this.context);
            if (callback == null) {
                callback = new BoardCallbackHub();
            }
            boardController.addCallback(getCallback());
        }
        BoardReporter.report("initSdk_end");
        return 0;
    }

    /**
     * 反初始化
     */
    @Override
    public int unInit() {
        TXCLog.i("TICManager", "TICManager: unInit");
        // The singleton is cleared before teardown, so the next getInstance builds a fresh manager
        // while this object finishes releasing its own controller.
        instance = null;
        unInitBoard(false);
        clearClassroomInfo();
        return 0;
    }

    @Override
    public TEduBoardController getBoardController() {
        if (boardController == null) {
            TXCLog.e("TICManager", "TICManager: getBoardController null, Do you call init?");
        }
        return boardController;
    }

    /**
     * 加入课堂
     */
    @Override
    public void joinClassroom(BoardJoinParam classInfo) {
        // Only negative room ids are rejected; 0 and above go on to initBoard.
        if (classInfo == null || classInfo.getRoomId() < 0) {
            TXCLog.i("TICManager", "TICManager: joinClassroom Para Error");
            return;
        }
        // Removes the previous room's callback so that rejoining does not leave two room listeners
        // on the controller.
        if (boardController != null && classroomInfo != null && classroomInfo.callback != null) {
            boardController.removeCallback(classroomInfo.callback);
        }
        classroomInfo = classInfo;
        initBoard();
    }

    /**
     * 初始化白板，并加入房间
     */
    private void initBoard() {
        if (classroomInfo != null) {
            if (classroomInfo.callback != null) {
                boardController.addCallback(classroomInfo.callback);
            }
            // Data sync follows the join parameters; it is forced on only when no room info is
            // stored.
            boardController.setDataSyncEnable(classroomInfo.dataSyncEnabled);
        } else {
            boardController.setDataSyncEnable(true);
        }
        BoardReporter.report("initBoard_start");
        // Credentials come from the global user session, not from the join parameters.
        String userId = AppGlobals.userSession.profile.txImUserId;
        String userSig = AppGlobals.userSession.profile.usersig;
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(sdkAppId, userId,
                userSig);
        LSLogUtils.d("直播-腾讯白板-初始化流程sdkappId:%d, userId:%s", sdkAppId, userId);
        // The auth, room id and initParam values all go to the SDK in one call; its result arrives
        // through the registered callbacks.
        boardController.init(authParam, classroomInfo.getRoomId(), classroomInfo.initParam);
    }

    /**
     * 退出房间，需要清理掉自己的资源
     */
    private void unInitBoard(boolean isDisMiss) {
        // Does nothing when the controller was never created or was already released. Otherwise
        // both callbacks are removed before uninit, and nulling callback and controller lets a
        // later initSdk build new ones.
        if (boardController != null) {
            if (classroomInfo != null && classroomInfo.callback != null) {
                boardController.removeCallback(classroomInfo.callback);
            }
            if (callback != null) {
                boardController.removeCallback(callback);
            }
            callback = null;
            BoardReporter.report("unInitBoard");
            boardController.uninit();
            boardController = null;
        }
    }

    private void clearClassroomInfo() {
        classroomInfo = null;
    }
}
