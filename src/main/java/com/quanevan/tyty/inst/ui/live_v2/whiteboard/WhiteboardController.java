/*
 * Drives a live room's whiteboard. It initialises the board SDK through the BoardManager
 * singleton, joins the room's board, and reports readiness once history data has synced, while
 * recording on the server whether the whiteboard is open. openWhiteboard is the entry point: the
 * initializing flag and a 10-second reset task keep joins from overlapping, and initBoard
 * registers the listener that turns SDK events into results. historyDataSynced, whiteboardOpen and
 * ignoreSyncComplete are shared between these calls and the SDK events; requestSync uses
 * ignoreSyncComplete to hide the sync it starts. selectContent separately opens a picker and turns
 * its result into an OpenSource.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.eOpenType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live_v2.LiveSessionHandle;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRtcStageController;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardJoinParam;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.ForwardingBoardCallback;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookToOnlineLive;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import com.tencent.teduboard.TEduBoardController;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WhiteboardController{

    /**
     * The BoardManager singleton taken in initSdk; release sets it to null.
     */
    protected BoardManager boardHelper;

    private LiveRoomState liveRoom;
    private BaseActivity activity;
    /**
     * A single thread that runs only the initialisation timeout; release shuts it down.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * The pending 10-second reset, or null once cancelTimeout has cancelled it.
     */
    private Future timeoutTask;
    /**
     * Whether initSdk got past reading and parsing the app id; openWhiteboard retries initSdk
     * while this is false.
     */
    private     boolean sdkReady;
    private int roomId;
    /**
     * Set by the first history sync completion and read by openWhiteboard to skip the join
     * entirely; only release clears it.
     */
    private boolean historyDataSynced;
    /**
     * The listener currently registered with the manager's callback, kept so initBoard can remove
     * it before adding the next one.
     */
    private TEduBoardController.TEduBoardCallback boardCallback;
    private String lectureId;
    /**
     * volatile because the reset task writes it on the scheduler thread while openWhiteboard reads
     * it on the caller's thread.
     */
    private volatile boolean initializing;
    /**
     * Set by the first sync completion, and by openRoomWhiteboard's result when the board had
     * already synced; cleared by closeWhiteboard.
     */
    private boolean whiteboardOpen;
    private String ratio;
    private boolean ignoreSyncComplete;         //忽略同步完成事件
    /**
     * Set in openWhiteboard from the session check on the lecture id; changeOpenState shows a
     * loading view only when it is true.
     */
    private boolean showLoading;

    public WhiteboardController(LiveRoomState liveRoom, BaseActivity activity, LiveSessionHandle sessionHandle) {

        this.liveRoom = liveRoom;
        this.activity = activity;

        // Initialisation runs at construction. A failure leaves sdkReady false, and openWhiteboard
        // tries again.
        sdkReady = initSdk(activity);
    }

    private BaseActivity getActivity() {
        return activity;
    }

    private boolean initSdk(final Context context) {
        // The singleton is taken before the try, so boardHelper is set even when initialisation
        // throws.
        boardHelper = BoardManager.getInstance();
        try {
            String sdkAppId = AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.SDKAppid;
            // Integer.valueOf throws NumberFormatException on a non-numeric app id, which the
            // catch below turns into false. The SDK's result code is only logged, so any returned
            // value counts as success.
            int initTicResult = boardHelper.initSdk(context, Integer.valueOf(sdkAppId));
            // 初始化TIC调用结果提示
            LSLogUtils.dAli("白板初始化,sdkAppId:%s， initTicResult:%d",sdkAppId, initTicResult);
            return true;
        } catch (Exception e) {
            LSLogUtils.d("白板初始化失败，" + e.getMessage());
            return false;
        }
    }

    public BoardManager getBoardHelper() {
        return boardHelper;
    }

    public void openWhiteboard(BaseActivity activity, final String ratio, final boolean openSettingRoom, String lectureId, int roomId, final BooleanFinishListener ff) {
        this.lectureId = lectureId;
        this.roomId = roomId;
        showLoading = AppGlobals.userSession.isValid(lectureId);
        this.ratio = ratio;
        // Once history has synced, no join is needed. The open state is pushed if asked, and the
        // caller is told true at once, before that server call finishes; whiteboardOpen becomes
        // true whatever the call reports.
        if (historyDataSynced) {
            if (openSettingRoom) {
                openRoomWhiteboard(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean ok) {
                        whiteboardOpen = true;
                    }
                });
            }
            ff.onFinish(true);
            return;
        }

        if (!sdkReady) {
            if (!(sdkReady = initSdk(activity))) {
                LSLogUtils.dTagAli("直播-腾讯白板-初始化流程", "白板初始化失败");
                ff.onFinish(false);
                return;
            }
        }

        // A second open while a join is pending is refused with false rather than joining twice.
        if (initializing) {
            if (boardHelper != null) {
                LSLogUtils.dTagAli("直播-腾讯白板-初始化流程", "打开白板失败，白板已经在初始化");
                ff.onFinish(false);
                return;
            }
        }

        // Any earlier timeout is cancelled first, so it cannot clear initializing in the middle of
        // this new attempt.
        cancelTimeout();
        // Resets initializing once, after 10 seconds, so a join that never answers cannot block
        // later opens. It is cancelled when the join reports.
        timeoutTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                initializing = false;
                LSLogUtils.dTag("直播-腾讯白板-初始化流程", "超时重置状态");
            }
        }, 10, TimeUnit.SECONDS);
        initializing = true;
        // This listener can run more than once. It stays registered, so an error or a later
        // unfiltered sync completion calls it again, and each success re-sends the open state and
        // calls ff once more.
        waitForBoardReady(openSettingRoom, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                cancelTimeout();

                // On success the open state is sent to the server; its outcome is ignored here.
                if (ok) {
                    openRoomWhiteboard(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean ok) {

                        }
                    });
                }

                // initializing is cleared before the caller is told, so a caller that reopens from
                // inside ff is not refused.
                initializing = false;
                ff.onFinish(ok);
            }
        });
    }



    private void cancelTimeout() {
        // isDone is true once the reset has run or the task was cancelled. cancel(true) interrupts
        // a running reset.
        if (timeoutTask != null && !timeoutTask.isDone()) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
    }

    /**
     * Starts the join and turns the SDK's sync-completed and error events into results for ff. The
     * other events are ignored or passed to ForwardingBoardCallback.
     */
    private void waitForBoardReady(boolean openSettingRoom, final BooleanFinishListener ff) {
        initBoard(openSettingRoom, new ForwardingBoardCallback() {
        @Override
    public void onTEBInit() {
    }

        /**
         * 上报撤销状态变化，一般用于更新UI（例如撤销⏪按钮的灰、亮亮灭）（不提供实现不影响正常功能）
         *
         * @param undoable 当前状态下是否有可被撤销的笔迹
         */
        @Override
    public void onTEBUndoStatusChanged(boolean undoable) {
    }

        @Override
    public void onTEBHistroyDataSyncCompleted() {
        // On the first completion whiteboardOpen is still false, so it is set and success is
        // reported. Later completions are reported too, unless ignoreSyncComplete swallows exactly
        // one of them and is cleared. Example: requestSync sets the flag, the reload's completion
        // is filtered out, and the next completion after that is reported again.
        historyDataSynced = true;
        if (!whiteboardOpen) {
            whiteboardOpen = true;
            ff.onFinish(true);
        } else {
            if (ignoreSyncComplete) {
                LSLogUtils.dTag("直播-腾讯白板-初始化流程", "onTEBHistroyDataSyncCompleted 白板已经加载完毕  过滤");
                ignoreSyncComplete = false;
            } else {
                ff.onFinish(true);
            }
        }
    }

        @Override
    public void onTEBError(int code, String msg) {
        // Every error is reported as failure, even after the board is already open.
        ff.onFinish(false);
    }

        @Override
    public void onTEBWarning(int code, String msg) {
            super.onTEBWarning(code, msg);
    }
    });
    }

    /**
     * Builds the init parameters from the ratio and the pen and text settings held in
     * LiteRtcStageController, swaps the registered listener, then joins the room. Those static
     * indexes must lie within the TEduBoardSubview arrays, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private void initBoard(boolean enableDraw, TEduBoardController.TEduBoardCallback boardCallback) {
        // 初始化白板
        TEduBoardController.TEduBoardInitParam t = new TEduBoardController.TEduBoardInitParam();
        t.ratio = ratio;
        t.brushColor = new TEduBoardController.TEduBoardColor(SkinFacade.getSkinColorId(TEduBoardSubview.colorResIds[LiteRtcStageController.lastPenIndex]));//画笔初始颜色
        t.brushThin = TEduBoardSubview.penWidths[LiteRtcStageController.penWidthLevel];//画笔粗细
        t.textColor = new TEduBoardController.TEduBoardColor(SkinFacade.getSkinColorId(TEduBoardSubview.colorResIds[LiteRtcStageController.shapeColorIndex]));//文本初始颜色
        t.textSize = TEduBoardSubview.boardWidths[LiteRtcStageController.shapeWidthLevel];//文本初始大小
        t.textStyle = TEduBoardSubview.modeIndexes[LiteRtcStageController.penColorIndex];//文本初始样式
        t.preloadDepth = 5;//预加载深度
        t.smoothLevel = 0.1f;//笔迹平滑级别
        t.toolType = 1;//设置画笔类型
        t.contentFitMode = 0; //白板视野模式
        t.dataSyncEnable = true;
        // Drawing is enabled while the screen is shared, or for the lecture's teacher.
        t.drawEnable = liveRoom.isScreenShared() || AppGlobals.userSession.isValid(liveRoom.getTeacherId());

        BoardJoinParam m = new BoardJoinParam();
        m.roomId = roomId;
        m.initParam = t;
        // The previous listener is removed first, so only one listener from this controller
        // receives the manager's events. The new one is registered before joinClassroom so it is
        // in place for the join's events.
        boardHelper.getCallback().removeListener(this.boardCallback);
        this.boardCallback = boardCallback;
        if (this.boardCallback != null) {
            boardHelper.getCallback().addListener(this.boardCallback);
        }
        boardHelper.joinClassroom(m);
    }

    public void  openRoomWhiteboard(final     BooleanFinishListener ff) {
        // The open state is sent to the server, and the server's result reported, only when the
        // session check on the lecture id passes. Otherwise the caller is told true and then the
        // room flag is set locally, in that order, so ff runs before openWhiteBoard changes.
        if (AppGlobals.userSession.isValid(lectureId)) {
            changeOpenState(eOpenType.open, new ResponseCallback<UserLecturesDateResponse>() {
                @Override
                public void onFinish(UserLecturesDateResponse response, Exception error) {
                    if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.description_dkbb), false, false)) {
                        ff.onFinish(true);
                    } else {
                        ff.onFinish(false);
                    }
                }
            });
        } else {
            ff.onFinish(true);
            liveRoom.getRoom().openWhiteBoard = true;
        }
        LSLogUtils.dTag("直播-腾讯白板-初始化流程", "openRoomWhiteboardSetting");
    }

    public boolean isBoardReady() {
        // True once history data has synced since construction or the last release.
        return historyDataSynced;
    }

    public boolean isWhiteboardOpen() {
        return whiteboardOpen;
    }

    /**
     * After release the scheduler refuses new tasks, and schedule throws
     * RejectedExecutionException, so openWhiteboard's join path cannot run again on this instance.
     */
    public void release() {
        this.historyDataSynced = false;
        cancelTimeout();
        scheduler.shutdownNow();
        if (boardHelper != null) {
            LSLogUtils.dTagAli("直播-腾讯白板-初始化流程", "白板反初始化");
            // The shared BoardManager instance is uninitialised, and this controller drops its
            // reference to it.
            boardHelper.unInit();
            boardHelper = null;
        }
    }

    private void changeOpenState(final eOpenType openType, final ResponseCallback<UserLecturesDateResponse> callback) {
        // The loading view shown here is dismissed first thing in the response handler.
        if (showLoading) {
            activity.showLoadingImmediately();
        }

        Services.socialActivityService.getLiveRoomWhiteboard(liveRoom.getRoomId(), openType, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onFinish(UserLecturesDateResponse response, Exception error) {
                if (showLoading) {
                    activity.dismissLoading();
                }
                // The room flag follows the request only when handleResult accepts the response.
                // The caller's callback gets the raw response and error either way.
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(
                        openType == eOpenType.open ? R.string.description_dkbb : R.string.description_gbbb), false)) {
                    liveRoom.getRoom().openWhiteBoard = openType == eOpenType.open;
                }

                callback.onFinish(response, error);
            }
        });
    }

    public void closeWhiteboard(final BooleanFinishListener ff) {
        // The server is told only when the session check on the lecture's teacher passes. Whether
        // or not that call succeeds, the local state is closed and ff gets true.
        if (AppGlobals.userSession.isValid(liveRoom.getLecture().teacher)) {
            changeOpenState(eOpenType.close, new ResponseCallback<UserLecturesDateResponse>() {
                @Override
                public void onFinish(UserLecturesDateResponse response, Exception error) {
                    ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.description_gbbb), false, false);
                    whiteboardOpen = false;
                    liveRoom.getRoom().openWhiteBoard = whiteboardOpen;
                    ff.onFinish(true);
                }
            });
        } else {
            whiteboardOpen = false;
            liveRoom.getRoom().openWhiteBoard = whiteboardOpen;
            ff.onFinish(true);
        }
    }

    public void requestSync() {
        // Skipped during a join, and while an earlier request's completion is still pending, so at
        // most one completion is swallowed at a time.
        if (initializing || ignoreSyncComplete) {
            return;
        }
        // Set before syncAndReload so that the completion it causes finds the flag and is not
        // reported as a fresh open.
        ignoreSyncComplete = true;
        if (this.boardHelper != null) {
            this.boardHelper.getBoardController().syncAndReload();
        }
    }

    public void selectContent(final FinishListener<OpenSource> ff) {
        // With a material library configured, SelectMusicCourseActivity is used; otherwise
        // SelectBookActivity is. Only the first item of each result list is read.
        if(AppGlobals.subjectConfig.myMaterialLibrary != null) {
            eAgcType agcType = null;
            // agcType is tutorial when a song library exists or the library's cache is enabled,
            // which picks the constructor that takes a type; otherwise the boolean constructor is
            // used.
            if(AppGlobals.subjectConfig.hasSongLibrary || (AppGlobals.subjectConfig.myMaterialLibrary != null && AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled())) {
                agcType = eAgcType.tutorial;
            }

            SelectMusicCourseActivity.Parameter parameter= null;
            if(agcType == null) {
                parameter= new SelectMusicCourseActivity.Parameter(true, AppGlobals.subjectConfig.hasSongLibrary, "eFromZhibo");
            } else {
                parameter = new SelectMusicCourseActivity.Parameter(agcType, null, "eFromZhibo");
            }
            parameter.setHasLiveContent(true);
            parameter.setHasLectureBook(liveRoom.getLecture().hasContent);
            parameter.setLectureId(liveRoom.getRoomId());

            SelectMusicCourseActivity.start(getActivity().getResultDispatcher(), SelectAgcMusicCourse.createForSource(false, false, "eFromZhibo"),
                    parameter, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            // Only RESULT_OK with data produces a result. A refused selection
                            // returns after a toast, without calling ff.
                            if (resultCode == Activity.RESULT_OK) {
                                if (data != null) {
                                    SelectAgcMusicCourse.Parameter p = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                                    OpenSource openSource = new OpenSource();
                                    // The first share sets the type and id; in a locked room it
                                    // must carry photo, video or audio. Non-Agc types take
                                    // lessonId, Agc takes mediaId, and a null type falls back to
                                    // lessonId.
                                    if (p.sharesList.size() > 0) {
                                        SShare share = p.sharesList.get(0);
                                        if(liveRoom.isRoomLocked()){
                                            if(!share.hasPhoto && !share.hasVideo && !share.hasAudio){
                                                ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type));
                                                return;
                                            }
                                        }
                                        if (share.contentType != null) {
                                            openSource.seteContentType(share.contentType);
                                            if (!openSource.geteContentType().equals(eContentType.Agc)) {
                                                openSource.setId(share.lessonId);
                                            } else {
                                                openSource.setId(share.mediaId);
                                            }
                                        } else {
                                            openSource.setId(share.lessonId);
                                        }
                                    }

                                    // A courseware is applied after the share, so it overrides it;
                                    // Agc coursewares use contentId. Example: an Agc share with
                                    // mediaId m plus a non-Agc courseware with lessonId L gives
                                    // the courseware's type and id L.
                                    if (p.coursewaresList.size() > 0) {
                                        SCoursewares coursewares = p.coursewaresList.get(0);
                                        if (coursewares.contentType != null) {
                                            openSource.seteContentType(coursewares.contentType);
                                            if (!openSource.geteContentType().equals(eContentType.Agc)) {
                                                openSource.setId(coursewares.lessonId);
                                            } else {
                                                openSource.setId(coursewares.contentId);
                                            }

                                        } else {
                                            openSource.setId(coursewares.lessonId);
                                        }
                                    } else if (p.share != null) {
                                        // The single share is read only when there is no
                                        // courseware. It is refused unless it has photo, audio or
                                        // video or is LectureLiveContent, whether or not the room
                                        // is locked; Agc and LectureLiveContent both take mediaId.
                                        if(!p.share.hasPhoto && !p.share.hasAudio && !p.share.hasVideo && !eContentType.LectureLiveContent.equals(p.share.contentType)){
                                            ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type));
                                            return;
                                        }

                                        if (p.share.contentType != null) {
                                            openSource.seteContentType(p.share.contentType);
                                            if (!openSource.geteContentType().equals(eContentType.Agc) && !openSource.geteContentType().equals(eContentType.LectureLiveContent)) {
                                                openSource.setId(p.share.lessonId);

                                            } else {
                                                openSource.setId(p.share.mediaId);
                                            }
                                        } else {
                                            openSource.setId(p.share.lessonId);
                                        }
                                    }
                                    // If neither the lists nor the share held anything, ff still
                                    // gets an OpenSource with nothing set.
                                    ff.onFinish(openSource);
                                }
                            }
                        }
                    });

        } else {
            SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter(true, false, false, true, false);
            parameter.setHasLectureBook(liveRoom.getLecture().hasContent);
            parameter.setLectureId(liveRoom.getRoomId());
            parameter.setHasLiveContent(true);
            SelectBookActivity.show(getActivity(), SelectBookToOnlineLive.createCreator(false), parameter, eActiveOrigin.course, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // This callback does not check resultCode. Any non-null data leads to ff, with
                    // an empty OpenSource when the parameter is missing or carries neither a
                    // lesson nor a share.
                    OpenSource openSource = new OpenSource();
                    if (data != null) {
                        SelectBookToOnlineLive.Parameter p = AppHelper.getExtraObject(data, SelectBookToOnlineLive.Parameter.class);
                        if (p != null) {

                            if (p.lesson != null) {
                                // A lesson without photo, video or audio is refused with a toast
                                // in both branches, locked room or not, and ff is not called.
                                if(liveRoom.isRoomLocked()){
                                    if(!p.lesson.hasPhoto && !p.lesson.hasVideo && !p.lesson.hasAudio){
                                        ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type));
                                        return;
                                    }
                                }else if(!p.lesson.hasPhoto && !p.lesson.hasAudio && !p.lesson.hasVideo){
                                    ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type));
                                    return;
                                }

                                // Same id rule as above: Agc uses mediaId, while other types and a
                                // null type use lessonId.
                                if (p.lesson.getContentType() != null) {
                                    openSource.seteContentType(p.lesson.getContentType());
                                    if (!openSource.geteContentType().equals(eContentType.Agc)) {
                                        openSource.setId(p.lesson.lessonId);
                                    } else {
                                        openSource.setId(p.lesson.mediaId);
                                    }
                                } else {
                                    openSource.setId(p.lesson.lessonId);
                                }
                            } else if (p.share != null) {
                                // A share here is not checked for media; Agc and
                                // LectureLiveContent take mediaId, other types lessonId.
                                if (p.share.contentType != null) {
                                    openSource.seteContentType(p.share.contentType);
                                    if (!openSource.geteContentType().equals(eContentType.Agc) && !openSource.geteContentType().equals(eContentType.LectureLiveContent)) {
                                        openSource.setId(p.share.lessonId);
                                    } else {
                                        openSource.setId(p.share.mediaId);
                                    }
                                } else {
                                    openSource.setId(p.share.lessonId);
                                }
                            }

                        }
                        ff.onFinish(openSource);
                    }

                }
            });
        }
    }
}
