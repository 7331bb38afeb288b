/*
 * Hosts the live-class whiteboard by placing the board controller's render view in this layout. It
 * keeps blank whiteboards, document pages or a transcoded file, video boards and staff boards as
 * ordered board-id lists, and pages through them. initBoard must run after initViews and before
 * any loading or paging, because it assigns the controller and the BoardHelper that creates
 * boards. Loading is asynchronous: board creation reports through callbacks, image groups are
 * added on the main handler, and each finished load pushes its mode onto boardModeHistory.
 * Removing a content kind falls back to the most recently used mode that remains.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.scheduler.Cancellable;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardAdjuster;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.ui.WhiteBoardToolbar;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.ForwardingBoardCallback;
import com.quanevan.tyty.inst.ui.whitebord.DocumentFactory;
import com.quanevan.tyty.inst.ui.whitebord.WhiteboardDataProvider;
import com.quanevan.tyty.inst.ui.whitebord.WhiteboardPageAudioControl;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;

public class TEduBoardSubview extends LayoutSubview implements WhiteboardPageAudioControl.PageChangeListener {
    /**
     * Palette of skin color resources; defaultColorIndex and defaultTextColorIndex index into it,
     * so brush and text both start on R.color.ls_color_black, mapped through
     * SkinFacade.getSkinColorId.
     */
    public static int[] colorResIds = {R.color.ls_color_black, R.color.ls_plus_text_blue,
            R.color.ls_color_red_100, R.color.ls_color_paint_green, R.color.ls_color_paint_purple,
            R.color.ls_color_paint_yellow, R.color.ls_color_paint_white};
    /**
     * Brush widths indexed by defaultWidthIndex; index 1 makes the initial brush thickness 30.
     */
    public static int[] penWidths = {45, 30, 15};
    /**
     * Indexed by defaultSizeIndex; boardWidths[1] = 450 becomes the initial text size.
     */
    public static int[] boardWidths = {600, 450, 300};

    public static int[] modeIndexes = {0, 1, 2, 3};
    //默认画笔颜色
    public static int defaultColorIndex = 0;

    public static int defaultWidthIndex = 1;

    public static int defaultTextColorIndex = 0;

    public static int defaultSizeIndex = 1;

    public static int zeroIndex = 0;

    private FrameLayout boardContainer;

    private TEduBoardController.TEduBoardColor brushColor;

    private ProgressBar loadingBar;

    public ImageView beginLiveButton;

    private KeyboardAdjuster toolbarHelper;

    final private int defaultPageIndex = 0;

    /**
     * Group size of 40 pages, the same value the image-group loading and page-stepping code uses.
     */
    final private int pageGroupSize = 40;

    private SubviewListener subviewListener;
    // 初始值
    private int initialBrushColor = SkinFacade.getSkinColorId(colorResIds[defaultColorIndex]);
    /**
     * Initial values are fixed when the subview is built; the runtime copies below start equal to
     * them and change as tools are picked.
     */
    private int initialBrushThin = penWidths[defaultWidthIndex];
    private int initialTextColor = SkinFacade.getSkinColorId(colorResIds[defaultTextColorIndex]);
    private int initialTextSize = boardWidths[ defaultSizeIndex];
    // 运行时的值
    private int brushColorValue = initialBrushColor;
    private int brushThin = initialBrushThin;
    private int textColorId = initialTextColor;
    private int textSize = initialTextSize;

    private int selectedTextColor;
    private TEduBoardController.TEduBoardColor textColorValue;
    private int selectedTextSize;

    /**
     * When set, leaveBoard cancels it and clears the field.
     */
    private Cancellable pendingTask = null;

    /**
     * Files whose title equals this survive the cleanup in loadDocumentContent; onBoardFileChanged
     * and updateDocPageIndex skip the file lookup when a file id equals it.
     */
    final private String defaultFileTitle = "#DEFAULT";

    /**
     * Set only by setActiveUser, as teacher || activeUser; the tool, undo, clear and loading entry
     * points return early while it is false.
     */
    private boolean enabled = false;
    private boolean activeUser;
    private boolean teacher;
    /**
     * True while the board shows a video file; setBoardVisible is then passed false even for the
     * active user.
     */
    private boolean videoMode;
    /**
     * Guards addStaffBoard so only one initial staff board is created until leaveStaff or
     * leaveBoard clears the flag.
     */
    private boolean staffBoardAdded;

    private eLectureType lectureType = eLectureType.one_to_many_live;

    /**
     * Board ids per content kind, in page order; whiteboardPageIndex, staffPageIndex and
     * videoIndex point into the matching lists.
     */
    private List<String> whiteboardIds = new ArrayList<>();
    /**
     * Document page board ids in page order; a LinkedList so each image group can be prepended,
     * because groups are added from the last one to the first.
     */
    private LinkedList<String> docBoardIds = new LinkedList<>();
    private List<String> staffBoardIds = new ArrayList<>();
    private List<String> videoBoardIds = new ArrayList<>();
    /**
     * Sub-mode inside eBoardMode.Doc: page images or a transcoded file (Doc) versus a video board
     * (Video).
     */
    public eDocMode docMode = eDocMode.unknow;

    public eBoardMode getBoardMode() {
        return boardMode;
    }

    private int whiteboardPageIndex = 0;
    private int docPageIndex = 0;
    private int staffPageIndex = 0;
    /**
     * File id of the transcoded document added by loadDocumentContent; a non-null value alone
     * makes hasDocContent true.
     */
    private String currentFileId;
    private int videoIndex = 0;
    // 白板模式切换的历史
    private LinkedList<eBoardMode> boardModeHistory = new LinkedList<eBoardMode>();

    //视频白板id与addVideoFile返回的文件id的对应关系
    ConcurrentHashMap<String, String> videoFileMap = new ConcurrentHashMap<String, String>();

    private TEduBoardController boardController;

    /**
     * Listener added in initBoardListener; release removes it through removeBoardListener.
     */
    private ForwardingBoardCallback boardCallback;
    /**
     * BoardHelper created in initBoard and registered as a callback listener; board creation,
     * transcode, image-group and step calls all go through it, so they need initBoard to have run.
     */
    private BoardHelper boardManager;
    /**
     * Created on the first undoLast call and kept registered until release.
     */
    private UndoListener undoListener;
    /**
     * Last tool type requested through setToolType; setNavControls reselects the pen when this is
     * 0.
     */
    private int toolType = 1;
    private WhiteboardPageAudioControl toolbar;
    private WhiteBoardToolbar sideBar;
    private View boardView;
    private eBoardMode boardMode = eBoardMode.unknow;
    /**
     * Provider of the loaded document's pages, audio and transcode result; null when no document
     * is loaded.
     */
    private WhiteboardDataProvider document;
    /**
     * True from initBoard or setBoardReady(true) until release; isDocumentLoaded and isStaffLoaded
     * both require it.
     */
    private boolean boardReady = false;
    /**
     * True while an undoLast chain runs; UndoListener keeps undoing while it is set, and
     * clearBoard resets it.
     */
    private boolean undoPending;
    private boolean showToolbar;
    /**
     * Set when this class moves the document page itself; onPageChanged then ignores page reports
     * that differ from docPageIndex until a matching one clears it.
     */
    private boolean skipGotoEvent;

    /**
     * Single background thread that runs loadAllPages; release shuts it down, after which new
     * submissions are rejected.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * One image-file id per group of up to 40 pages, kept in group order because groups are
     * prepended from last to first.
     */
    private LinkedList<String> pageFileIds = new LinkedList<>();
    /**
     * Receives the playing page index from the audio control this subview was passed to in
     * loadAudioInfo, and moves the document board to match. Reports at or beyond the page count
     * are dropped. Example: jumpToDocPage(4) during playback sets skipGotoEvent; a report of 3 is
     * then ignored, and a report of 4 clears the flag, goes to docBoardIds[4] and refreshes the
     * page nav without seeking the audio.
     */
    @Override
    public void onPageChanged(int playIndex) {
        if (document == null) {
            return;
        }

        if (playIndex >= document.getCurrentPageNumber()) {
            return;
        }
        //已经跳转到对应页了,不再响应
        if(skipGotoEvent && docPageIndex != playIndex){
            return;
        }
        if(!skipGotoEvent && docPageIndex == playIndex){
            return;
        }
        skipGotoEvent = false;
        LSLogUtils.dTag("直播-背景音频", "播放第%d页", playIndex + 1);
        docPageIndex = playIndex;
        if (docBoardIds != null) {
            // An index past the boards prepared so far is clamped to the last board instead of
            // navigating.
            if(playIndex < docBoardIds.size()){
                String boardId = docBoardIds.get(docPageIndex);
                boardController.gotoBoard(boardId);
            }else{
                docPageIndex = docBoardIds.size() - 1;
            }
            // false keeps showPage from seeking the audio, which is already on this page.
            showPage(false);
        }
    }

    /**
     * Only records collaborators; teacher is fixed here from whether the signed-in user is the
     * room's teacher, and it governs draw rights, audio control and video sync for the life of the
     * subview.
     */
    public TEduBoardSubview(BaseActivity activity, LiveTrtcManager trtcManager, BoardManager boardManager, LiveRoomState context) {
        super(activity, R.layout.whiteboard_subview);

        this.liveContext = context;
        this.teacher = AppGlobals.userSession.isCurrentUser(liveContext.getRoom().teacherId);
        this.trtcManager = trtcManager;
        this.manager = boardManager;
    }

    /**
     * Marks the board not ready, detaches the render view, removes the forwarding, BoardHelper and
     * undo listeners (null ones are skipped) and stops the loader thread.
     */
    @Override
    public void release() {
        super.release();
        boardReady = false;
        detachBoardView();
        removeBoardListener();
        removeCallback(boardManager);
        removeCallback(undoListener);
        executor.shutdown();
    }

    /**
     * Removes the controller's render view from this subview's container only; removeFromParent
     * handles any other parent.
     */
    private void detachBoardView() {
        if (boardController != null) {
            View view = boardController.getBoardRenderView();
            if (boardContainer != null && view != null) {
                boardContainer.removeView(view);
            }
        }
    }

    private void removeBoardListener() {
        if (manager != null && manager.getCallback() != null) {
            manager.getCallback().removeListener(boardCallback);
        }
    }

    /**
     * Creates a board for contentUrl (null for a blank board). Only the board id from onBoardReady
     * reaches callback: BoardHelper passes (boardId, fileId), so the first argument, named fileId
     * below, is the board id; the file id is dropped.
     */
    public String convertFile(String contentUrl, FinishListener<String> callback) {
        return boardManager.addBoard(contentUrl, new BoardHelper.BoardCallback(){

            @Override
            public void onBoardReady(String fileId, String boardId) {
                callback.onFinish(fileId);
            }
        });
    }

    private String addTranscodeFile(TEduBoardController.TEduBoardTranscodeFileResult fileResult, BoardHelper.TranscodeCallback callback) {
        return boardManager.addTranscodeFile(fileResult, callback);
    }

    /**
     * Advances one step through the transcoded file and relays the step and any board change to
     * callback, which nextDocPage uses to update docPageIndex.
     */
    private void attachNextStepListener(ForwardingBoardCallback callback) {
        boardManager.nextStep(new BoardHelper.StepListener() {
            @Override
            public void onStep(int stepCount, int stepIndex) {
                callback.onTEBGotoStep(stepCount, stepIndex);
            }

            @Override
            public void onBoardChanged(String boardId, String fileId) {
                callback.onTEBGotoBoard(boardId, fileId);
            }

        });
    }

    /**
     * Mirror of attachNextStepListener for stepping backwards, used by prevDocPage.
     */
    private void attachPrevStepListener(ForwardingBoardCallback callback) {
        boardManager.prevStep(new BoardHelper.StepListener() {
            @Override
            public void onStep(int stepCount, int stepIndex) {
                callback.onTEBGotoStep(stepCount, stepIndex);
            }

            @Override
            public void onBoardChanged(String boardId, String fileId) {
                callback.onTEBGotoBoard(boardId, fileId);
            }
        });
    }

    /**
     * Drawing is allowed for the teacher or the active user; students are also limited to shapes
     * drawn under their own IM user id. Does nothing before initBoard, when there is no
     * controller.
     */
    private void refreshDrawEnable() {
        if (boardController == null) {
            return;
        }
        boolean drawEnable = teacher || activeUser;
        // Only logs when the state is already as wanted; setDrawEnable is applied either way.
        if (boardController.isDrawEnable() == drawEnable) {
            LSLogUtils.dTag("直播-腾讯白板", "白板当前状态：%s，mIsActiveUser：%s", drawEnable, activeUser);
        }
        boardController.setDrawEnable(drawEnable);
        LSLogUtils.dTagAli("直播-腾讯白板", "设置白板是否可涂鸦：" + drawEnable);
        if (!teacher) {
            // 学员只能操作自己绘制的图形
            ArrayList<String> users = new ArrayList<>();
            users.add(AppGlobals.userSession.profile.txImUserId);
            boardController.setAccessibleUsers(users);
            LSLogUtils.dTag("直播-腾讯白板", "学员设置只可以操作白板自己绘制的图形");
        }
        LSLogUtils.dTag("直播-腾讯白板", "设置当前用户是否可以显示视频控制栏：%b", teacher);
    }

    /**
     * Returns the board to an empty state: stops video sync, deletes every whiteboard, document,
     * video and staff board and the video files, and clears the indices, modes, mode history and
     * document. Afterwards boardMode is unknow, so paging does nothing until content is loaded
     * again.
     */
    public void leaveBoard() {
        LSLogUtils.dTag("直播-腾讯白板", "leaveWhhiteBoard");
        stopVideoSync();
        if (whiteboardIds.size() != 0) {
            for(String boardId: whiteboardIds){
                boardController.deleteBoard(boardId);
            }
            whiteboardIds.clear();
            whiteboardPageIndex = 0;
        }

        if (docBoardIds.size() != 0) {
            for(String boardId: docBoardIds){
                boardController.deleteBoard(boardId);
            }
            docBoardIds.clear();
            stopAudio();
            docPageIndex = 0;
        }
        pageFileIds.clear();

        if (videoBoardIds.size() != 0) {
            AppGlobals.runtimeConfig.mainHandler.removeCallbacks(pendingRunnable);
            // Video files are deleted before their boards, using the board-to-file map filled by
            // showVideoPage.
            for(Map.Entry entry: videoFileMap.entrySet()) {
                boardController.deleteFile((String) entry.getValue());
            }
            for(String boardId: videoBoardIds){
                boardController.deleteBoard(boardId);
            }

            if(subviewListener != null){
                subviewListener.onBoardCleared();
            }

            videoBoardIds.clear();
            videoFileMap.clear();
            docBoardIds.clear();
            videoIndex = 0;
        }

        if(staffBoardIds.size() != 0){
            for(String boardId: staffBoardIds){
                boardController.deleteBoard(boardId);
            }
            staffBoardIds.clear();
            staffPageIndex = 0;
        }
        currentFileId = null;

        boardMode = eBoardMode.unknow;
        docMode = eDocMode.unknow;
        boardModeHistory.clear();

        staffBoardAdded = false;
        document = null;

        // Board reset and pending-task cancellation happen only when a controller exists.
        if(boardController != null){
            resetBoardState();

            if(pendingTask != null){
                pendingTask.cancel();
                pendingTask = null;
            }
        }
        if (toolbar != null) {
            toolbar.resetSeekbar();
        }
    }

    /**
     * Only the teacher plays the background audio through TRTC, so only the teacher stops it; any
     * exception from stopMusic is ignored.
     */
    private void stopAudio() {
        if(trtcManager != null && teacher){
            try {
                LSLogUtils.dTag("直播-背景音频", "音频播放已停止");
                trtcManager.stopMusic();
            }catch (Exception e){

            }
        }
    }

    /**
     * Teacher-only: stops audio, switches the controller to an empty file id, pauses video and
     * stops video status sync.
     */
    private void stopVideoSync() {
        if(teacher){
            stopAudio();
            switchVideoFile("");
            boardController.pauseVideo();
            boardController.stopSyncVideoStatus();
        }
    }

    /**
     * Pauses the audio toolbar for the teacher when a document with ready audio is loaded;
     * updateToolbar calls it when switching to a view without document audio.
     */
    public void resetAudioState() {
        if(trtcManager != null){
            if(document != null && document.isReady() &&  teacher)
            {
                toolbar.pause();
            }
        }
    }

    /**
     * True only when whiteboards exist and a document or the staff board is also loaded, so
     * whiteboards alone do not count.
     */
    public boolean hasWhiteBoardContent() {
        return whiteboardIds.size() > 0 && (isDocumentLoaded()|| isStaffLoaded());
    }

    /**
     * 显示白板块
     */
    public void switchToWhiteBoard(){
        // Requires at least one whiteboard; returns to the page last shown in White mode and moves
        // White to the end of the mode history.
        boardController.gotoBoard(whiteboardIds.get(whiteboardPageIndex));
        boardMode = eBoardMode.White;
        pushMode(boardMode);
        updateToolbar();
    }

    /**
     * Creates a blank board, appends it as the last whiteboard page and makes White the current
     * mode; whiteboardPageIndex is left as it was.
     */
    public void addWhiteBoard(BooleanFinishListener callback) {
        convertFile(null, new FinishListener() {
            @Override
            public void onFinish(Object data) {
                onWhiteBoardAdded((String) data);
            }

            public void onWhiteBoardAdded(String boardId) {
                whiteboardIds.add(boardId);
                boardMode = eBoardMode.White;
                pushMode(eBoardMode.White);
                updateToolbar();
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
    }

    /**
     * Falls back to the previous mode before deleting, so the board shown next is not one of the
     * whiteboards being removed.
     */
    public void clearWhiteBoards() {
        restoreMode(eBoardMode.White);
        for(String boardId: whiteboardIds){
            boardController.deleteBoard(boardId);
        }
        whiteboardIds.clear();
        whiteboardPageIndex = 0;
    }

    /**
     * && binds tighter than ||: a non-null currentFileId is enough on its own; otherwise document
     * page boards must exist together with whiteboards or a loaded staff board.
     */
    public boolean hasDocContent() {
        return currentFileId != null || docBoardIds.size() > 0 && (hasWhiteBoards()|| isStaffLoaded());
    }

    /**
     * Same pairing rule as hasWhiteBoardContent, applied to video boards.
     */
    public boolean hasVideoContent() {
        return videoBoardIds.size() > 0  && (hasWhiteBoards()|| isStaffLoaded());
    }

    /**
     * Removes all document content. It falls back to the previous mode first, then deletes the
     * image-group files that still have board info, the page boards, the transcoded file, and the
     * video files and boards. Finally it resets the doc indices, document and docMode, resets the
     * seekbar and tells the listener the board was cleared.
     */
    public void hideDocBoard() {
        LSLogUtils.dTag("直播-腾讯白板", "hideDocBoard");
        restoreMode(eBoardMode.Doc);
        if (pageFileIds != null && pageFileIds.size() > 0) {
            TEduBoardController.TEduBoardFileInfo fileInfo;
            for (String fileId :
                    pageFileIds) {
                fileInfo = boardController.getFileInfo(fileId);
                if (fileInfo != null && fileInfo.boardInfoList != null) {
                    boardController.deleteFile(fileInfo.fileId);
                    LSLogUtils.dTag("直播-腾讯白板", "删除课件图片组 %s",fileInfo.fileId);
                }
            }
            pageFileIds.clear();
        }

        for(String boardId: docBoardIds){
            boardController.deleteBoard(boardId);
        }

        if(currentFileId != null){
            boardController.deleteFile(currentFileId);
        }
        currentFileId = null;

        for(Map.Entry entry: videoFileMap.entrySet()) {
            boardController.deleteFile((String) entry.getValue());
        }
        for(String boardId: videoBoardIds){
            boardController.deleteBoard(boardId);
        }

        if (toolbar != null) {
            toolbar.resetSeekbar();
        }
        if(subviewListener != null){
            subviewListener.onBoardCleared();
        }

        docPageIndex = 0;
        videoIndex = 0;
        videoFileMap.clear();
        docBoardIds.clear();
        videoBoardIds.clear();
        document = null;
        docMode =  eDocMode.unknow;
    }

    /**
     * A transcoded document is shown again by switching to currentFileId; page-image documents go
     * to the board at docPageIndex. Nothing changes when that index is past the prepared boards or
     * its id is null.
     */
    public void showDocBoard() {
        if(document != null && document.getTranscodeResult() != null){
            switchVideoFile(currentFileId);
            boardMode = eBoardMode.Doc;
            pushMode(boardMode);
            updateToolbar();
        }else{
            if(docPageIndex > docBoardIds.size() - 1) {
                LSLogUtils.d("切换至白板失败\n,id不存在");
            }else{
                String boardId = docBoardIds.get(docPageIndex);
                if(boardId != null){
                    boardController.gotoBoard(boardId);
                    boardMode = eBoardMode.Doc;
                    pushMode(boardMode);
                    updateToolbar();
                }else{
                    LSLogUtils.d("切换至教材失败\n，ID为空");
                }
            }
        }
    }

    /**
     * Refreshes the audio/page toolbar and side bar for boardMode; page navigation is enabled and
     * visible only for the teacher. White and Staff show their own page counts with side-bar
     * paging and mouse control off. Doc shows document pages (audio button only when the document
     * has audio) or, in Video sub-mode, hides the nav and the board view. Every known mode resets
     * the play icon to Pause.
     */
    private void updateToolbar() {
        toolbar.setNavEnabled(teacher);
        toolbar.setNavVisible(teacher);

        if(boardMode == null || boardMode == eBoardMode.unknow){
            return;
        }

        toolbar.updatePlayIcon(ePlayerStatus.Pause);
        switch (boardMode){
            case White:
                resetAudioState();
                toolbar.setBoardVisible(false);
                toolbar.updatePageNav(boardMode, whiteboardIds.size(), whiteboardPageIndex, isDocMedia(), true);

                setBoardVisible(true);
                setNavEnabled(false);
                setNavControls(false);
                break;
            case Doc:
                switch (docMode){

                    case Doc:
                        toolbar.setBoardVisible(hasDocAudio());

                        if(document != null && document.getTranscodeResult() != null){
                            toolbar.updatePageNav(boardMode, document.getCurrentPageNumber(),
                                    docPageIndex, true, true, true);
                        }else{
                            toolbar.updatePageNav(boardMode, document.getCurrentPageNumber(),
                                    docPageIndex, isDocMedia(), false);
                        }
                        setBoardVisible(true);
                        break;
                    case Video:
                        resetAudioState();
                        toolbar.setBoardVisible(false);
                        toolbar.setNavVisibility(View.GONE);
                        setBoardVisible(false);
                        break;
                    default:
                        break;
                }
                // Side-bar page switching is offered only for page-image documents, not transcoded
                // ones.
                setNavEnabled(document != null && document.getTranscodeResult() == null);
                setNavControls(true);
                break;
            case Staff:
                resetAudioState();
                toolbar.setBoardVisible(false);
                toolbar.updatePageNav(boardMode, staffBoardIds.size(), staffPageIndex, isDocMedia(), true);
                setBoardVisible(true);
                setNavEnabled(false);
                setNavControls(false);
                break;
            default:
                break;
        }
    }

    /**
     * Lighter than updateToolbar: after paging it only refreshes the page counter for the current
     * mode.
     */
    private void updatePageIndicator() {
        if(boardMode == null  || boardMode == eBoardMode.unknow){
            return;
        }
        // 更新教材指示器
        switch (boardMode) {
            case White:
                toolbar.updatePageNav(boardMode, whiteboardIds.size(), whiteboardPageIndex, isDocMedia(), true);
                break;
            case Doc:
                if(document != null) {
                    toolbar.updatePageNav(boardMode, document.getCurrentPageNumber(), docPageIndex, isDocMedia(), false);
                }
                break;
            case Staff:
                toolbar.updatePageNav(boardMode, staffBoardIds.size(), staffPageIndex,isDocMedia(), true);
                break;
        }
    }

    /**
     * Resets the page index and audio, stores the document, then loads the page boards and the
     * audio (teacher only) through two waiters of one CompositeCallback, to which callback is
     * attached.
     */
    private void loadDocument(WhiteboardDataProvider document, BooleanFinishListener callback) {
        docPageIndex = 0;
        stopAudio();
        this.document = document;

        if (document == null) {
            LSLogUtils.d("Document为空");
            callback.onFinish(false);
        }

        CompositeCallback allCallback = new CompositeCallback("waitLoadBoard");

        loadPages(allCallback.newWaiter("loadAllpages"));
        loadDocumentAudio(allCallback.newWaiter("loadAudio"));

        allCallback.setCallback(callback);

    }

    private void loadDocumentAudio(BooleanFinishListener callback) {
        if (!teacher) {
            //学员不用加载
            callback.onFinish(true);
        } else {
            loadAudioInfo(document, callback);
        }
    }

    /**
     * Picks one of three layouts from the document. With page images, a blank board is first added
     * for video when page URLs exist, then the images load on executor. With video URLs only, the
     * video page is shown. With neither, one board with the default audio image becomes the only
     * document page.
     */
    private void loadPages(BooleanFinishListener callback) {
        if(document != null && document.getCurrentPageNumber() > 0){
            boardController.setBoardContentFitMode(0);
            if (document.getPageUrls() != null && document.getPageUrls().size() > 0) {
                Logger2.debugObject("mDocument.getPageVideoUrl():" + document.getPageUrls().get(0));
                convertFile(null, new FinishListener() {
                    @Override
                    public void onFinish(Object data) {
                        onFileConverted((String) data);
                    }

                    public void onFileConverted(String fileId) {
                        // This board is the video board; the page images start loading only after
                        // it is recorded.
                        videoBoardIds.add(fileId);
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                loadAllPages(callback);
                            }
                        });
                    }
                });

            }else{
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        loadAllPages(callback);
                    }
                });
            }
        }else if(document != null && document.getPageUrls() !=null && document.getPageUrls().size() > 0){
            boardController.setBoardContentFitMode(0);
            if (document.getPageUrls() != null && document.getPageUrls().size() > 0) {
                Logger2.debugObject("mDocument.getPageVideoUrl():" + document.getPageUrls().get(0));
                convertFile(null, new FinishListener() {
                    @Override
                    public void onFinish(Object data) {
                        onFileConverted((String) data);
                    }

                    // Video-only document: with no page images the page bar is hidden and the
                    // video is shown at once.
                    public void onFileConverted(String fileId) {
                        videoBoardIds.add(fileId);
                        setPageBarVisible(false);
                        boardMode = eBoardMode.Doc;
                        pushMode(boardMode);
                        showVideoPage();
                        callback.onFinish(true);
                    }
                });
            }else{
                setPageBarVisible(false);
                boardMode = eBoardMode.Doc;
                pushMode(boardMode);
                showVideoPage();
                callback.onFinish(true);
            }
        }else{
            // One board with the default audio background serves as the single document page.
            boardController.setBoardContentFitMode(0);
            convertFile(getDefaultAudioImageUrl(), new FinishListener() {
                @Override
                public void onFinish(Object data) {
                    onFileConverted((String) data);
                }

                public void onFileConverted(String boardId) {
                    if (boardId == null) {
                        LSLogUtils.dAli( "新增白板为空:\n %s", boardId);
                    }else{
                        // addFirst puts it at index 0, where docPageIndex starts.
                        docBoardIds.addFirst(boardId);
                    }

                    setPageBarVisible(false);
                    boardMode = eBoardMode.Doc;
                    docMode = eDocMode.Doc;
                    pushMode(boardMode);
                    updateToolbar();

                    callback.onFinish(true);
                }
            });

        }
    }

    /**
     * Runs on executor. It collects getPageTitle for each page as the image list and loads it in
     * groups of 40, starting with the last group. Example: 95 pages give ceil(95/40) - 1 = 2 as
     * the first group index, so pages 80..94 load first, then 40..79, then 0..39. When group 0
     * finishes, the page bar shows only if the document also has video URLs, and Doc becomes the
     * mode.
     */
    private void loadAllPages(BooleanFinishListener callback) {
        if (document == null) {
            return;
        }

        List<String> pageFiles = new ArrayList<>();
        for (int i = 0; i < document.getCurrentPageNumber(); i++) {
            pageFiles.add(document.getPageTitle(i));
        }

        loadPageGroup(pageFiles, (int) Math.ceil(pageFiles.size() / 40F) - 1, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (document.getPageUrls() != null && document.getPageUrls().size() > 0) {
                    setPageBarVisible(true);
                }else{
                    setPageBarVisible(false);
                }
                docMode = eDocMode.Doc;
                boardMode = eBoardMode.Doc;
                pushMode(boardMode);
                updateToolbar();

                callback.onFinish(true);
            }
        });
    }

    // 每组最多40页，从最后一组开始依次添加
    private void loadPageGroup(List<String> pageFiles, int startIndex, BooleanFinishListener callback) {
        // Group startIndex covers pages [startIndex*40, min((startIndex+1)*40, size)); a negative
        // index, as from an empty page list, reports false.
        if (startIndex >= 0) {
            int start = startIndex * 40;
            int end = (startIndex + 1) * 40;
            List<String> subList = pageFiles.subList(start, pageFiles.size() < end ? pageFiles.size() : end);
            boolean isFirst = startIndex == 0;
            addPageFiles(subList, isFirst, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // Groups are chained one at a time; only group 0 reports to callback, passing
                    // on its own result.
                    if (isFirst) {
                        callback.onFinish(success);
                    } else {
                        loadPageGroup(pageFiles, startIndex - 1, callback);
                    }
                }
            });
        }else{
            callback.onFinish(false);
        }
    }

    /**
     * Adds one image group as a board file on the main handler. The file id is prepended to
     * pageFileIds, and the file's boards are prepended to docBoardIds from last to first, so the
     * group keeps its page order ahead of the groups added before it. A board count that differs
     * from the image count reports false without recording that group's boards; missing file info
     * still reports true.
     */
    private void addPageFiles(List<String> pageFiles, boolean load, BooleanFinishListener callback) {
        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boardManager.addImagesFile(pageFiles, new BoardHelper.ImagesCallback() {
                    @Override
                    public void onFileAdded(String fileId) {
                        pageFileIds.addFirst(fileId);
                        TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
                        if (fileInfo != null && fileInfo.boardInfoList!= null) {
                            //记录文件中所有白板的id
                            if (fileInfo.boardInfoList.size() != pageFiles.size()) {
                                LSLogUtils.dAli("第%d组图片 ，白板和图片数量对应不上, %s, %s", pageFileIds.size() ,pageFiles.size(), fileInfo.boardInfoList.size());
                                callback.onFinish(false);
                                return;
                            }
                            for (int i = fileInfo.boardInfoList.size() - 1; i >= 0; i--) {
                                TEduBoardController.TEduBoardInfo tmpBoard = fileInfo.boardInfoList.get(i);
                                if (tmpBoard != null) {
                                    docBoardIds.addFirst(tmpBoard.boardId);
                                } else {
                                    LSLogUtils.dAli("获取白板数据为空");
                                }
                            }
                            // Once group 0 (load true) is in, the total is compared with the page
                            // count, only for logging.
                            if (load && document != null && docBoardIds.size() != document.getCurrentPageNumber()) {
                                LSLogUtils.dAli("整体白板和图片数量对应不上, %d, %d ,%d", docBoardIds.size() ,document.getCurrentPageNumber(), fileInfo.boardInfoList.size());
                            }
                            callback.onFinish(true);
                        }else{
                            LSLogUtils.dAli("未获取到白板文件数据");
                            callback.onFinish(true);
                        }
                    }
                });
            }
        });
    }

    private void setPageBarVisible(boolean visible) {
        if (sideBar != null) {
            sideBar.setSwitchContainerVisible(visible);
        }
    }

    /**
     * Shows or hides the side bar's page-switch control.
     */
    private void setNavEnabled(boolean enabled) {
        if (sideBar != null) {
            sideBar.setSwitchVisible(enabled);
        }
    }

    /**
     * Shows the side bar's mouse control when controllable; otherwise, if the cursor tool (type 0)
     * was the last one chosen, the pen is selected instead.
     */
    private void setNavControls(boolean controllable) {
        if (sideBar != null) {
            sideBar.setMouseVisible(controllable);
            if(!controllable){
                if(toolType == 0){
                    sideBar.selectPen();
                }
            }
        }
    }

    /**
     * Loads the document's audio asynchronously and starts playback through the toolbar,
     * registering this subview as its page-change listener. Always reports success: a hidden or
     * detached view skips playback, and missing audio hides the seekbar.
     */
    private void loadAudioInfo(WhiteboardDataProvider document, BooleanFinishListener callback) {
        document.loadAudioInfo(new FinishListener() {
            @Override
            public void onFinish(Object data) {
                onAudioInfoLoaded((AudioInfo) data);
            }

            public void onAudioInfoLoaded(AudioInfo audioData) {
                if (getView() == null || getView().getVisibility() != View.VISIBLE) {
                    //当前待回收的WBSubView
                    callback.onFinish(true);
                    return;
                }
                if (audioData == null) {
                    toolbar.setSeekbarShown(false);
                    callback.onFinish(true);
                    return;
                }

                toolbar.setSeekbarShown(true);
                toolbar.startPlayback(audioData, new TRTCCloud.BGMNotify() {
                    @Override
                    public void onBGMStart(int errCode) {

                    }
                    @Override
                    public void onBGMProgress(long progressMS, long durationMS) {
                    }
                    @Override
                    public void onBGMComplete(int errCode) {

                    }
                }, TEduBoardSubview.this);

                callback.onFinish(true);
            }
        });
    }

    /**
     * 加载文件 <br/>
     * 注意: 文件加载是异步过程, 不能同步访问
     */
    public void loadContent(String url, eContentType conentType, BooleanFinishListener finishListener) {
        // While the board is disabled nothing happens and finishListener is not called.
        // LectureLiveContent goes through the transcode path; Agc and every other type use the
        // page-image path with different DocumentFactory kinds.
        if (!enabled) {
            return;
        }

        if (conentType != null && conentType.equals(eContentType.Agc)) {
            WhiteboardDataProvider document = DocumentFactory.create(3, url);
            loadDocumentIfReady(document, finishListener);
        } else if(conentType == eContentType.LectureLiveContent){
            WhiteboardDataProvider document = DocumentFactory.create(4, url);
            loadDocumentContent(document, finishListener);
        } else {
            WhiteboardDataProvider document = DocumentFactory.create(1, url);
            loadDocumentIfReady(document, finishListener);
        }
    }

    /**
     * Waits for the document provider, then replaces all non-default board files with the
     * document's transcode result. When the boards are added, currentFileId comes from the
     * controller, or from the callback's id if the controller has none. The board ids are appended
     * to docBoardIds and handed to boardManager, and the page nav is filled from the file's own
     * page count and index.
     */
    private void loadDocumentContent(WhiteboardDataProvider document, BooleanFinishListener callback) {
        document.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success){
                    TEduBoardSubview.this.document = document;

                    if (document == null) {
                        LSLogUtils.d("Document为空");
                        return;
                    }
                    showLoadingDialog();

                    List<TEduBoardController.TEduBoardFileInfo> fileInfoList = boardController.getFileInfoList();
                    if (fileInfoList != null) {
                        for (TEduBoardController.TEduBoardFileInfo fileInfo : fileInfoList) {
                            // Files titled defaultFileTitle are kept; every other file is deleted
                            // before the new one is added.
                            if (fileInfo.title.equals(defaultFileTitle)) {
                                continue;
                            }
                            LSLogUtils.d("删除文件：" + fileInfo.title);
                            boardController.deleteFile(fileInfo.fileId);
                        }
                    }

                    addTranscodeFile(TEduBoardSubview.this.document.getTranscodeResult(), new BoardHelper.TranscodeCallback() {
                        @Override
                        public void onTranscodeAdded(String boardId) {
                            // The loading dialog shown above is hidden once the transcode file has
                            // been added.
                            hideLoadingDialog();
                        }

                        @Override
                        public void onBoardAdded(List<String> boardIds, String fileId) {
                            currentFileId = boardController.getCurrentFile();
                            if(currentFileId == null){
                                //当前白板fileid为空时使用回调的fileid
                                currentFileId = fileId;
                                LSLogUtils.dAli("直播异常：获取当前白板fileid 为null  回调fileid %s", fileId);
                            }
                            docBoardIds.addAll(boardIds);
                            boardManager.setBoardIds(docBoardIds);
                            boardMode = eBoardMode.Doc;
                            docMode = eDocMode.Doc;
                            pushMode(boardMode);
                            setPageBarVisible(false);
                            setNavControls(true);
                            updateToolbar();

                            toolbar.setNavVisible(teacher);
                            toolbar.setNavEnabled(teacher);
                            TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(currentFileId);
                            if(fileInfo != null){
                                toolbar.updatePageNav(boardMode, fileInfo.pageCount, fileInfo.pageIndex, true, true, true);
                            }else{
                                //可能打开失败了，fileinfo为空了
                                toolbar.updatePageNav(boardMode, TEduBoardSubview.this.document.getCurrentPageNumber(), docPageIndex, true, true, true);
                            }
                            callback.onFinish(true);
                        }

                    });
                } else {
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                }

            }
        });
    }

    /**
     * Defers loadDocument until the provider reports ready; on failure, false goes to callback if
     * it is set.
     */
    private void loadDocumentIfReady(WhiteboardDataProvider document, BooleanFinishListener callback) {
        document.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    loadDocument(document, callback);
                } else {
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * Clears the board, then adds the staff board; does nothing while disabled.
     */
    public void loadDocumentForRoom(BooleanFinishListener callback) {
        if (!enabled) {
            return;
        }
        boardController.clear(true);
        addStaffBoard(callback);
    }

    /**
     * Creates the first staff board on the UI thread and makes Staff the current mode. Nothing
     * happens, and callback is not called, if a staff board was already added or there is no
     * controller.
     */
    public void addStaffBoard(BooleanFinishListener callback) {
        if (!staffBoardAdded) {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    if (boardController != null) {
                        convertFile(getStaffImageUrl(), new FinishListener() {
                            @Override
                            public void onFinish(Object data) {
                                onStaffBoardAdded((String) data);
                            }

                            public void onStaffBoardAdded(String boardId) {
                                staffBoardIds.add(boardId);
                                staffBoardAdded = true;
                                boardMode = eBoardMode.Staff;
                                pushMode(boardMode);
                                updateToolbar();

                                if (callback != null) {
                                    callback.onFinish(true);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Like the other has*Content checks, true only when staff boards exist alongside a loaded
     * document or whiteboards.
     */
    public boolean hasStaffContent() {
        return staffBoardIds.size() > 0  && (isDocumentLoaded() || hasWhiteBoards());
    }

    /**
     * Requires a staff board at staffPageIndex; returns to it and updates the toolbar.
     */
    public void showStaffBoard() {
        boardMode = eBoardMode.Staff;
        pushMode(boardMode);
        boardController.gotoBoard(staffBoardIds.get(staffPageIndex));
        updateToolbar();
    }

    /**
     * Shows the video board at videoIndex using the document's first page URL. The first time, the
     * video is added as a file, mapped to the board when its id is non-empty, switched to, and the
     * loading overlay shown until onVideoStatusChanged dismisses it. Later calls switch straight
     * to the mapped file and board with transition type 1. Returns false when there is no
     * document, video board or video URL.
     */
    public boolean showVideoPage() {
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(pendingRunnable);
        if(document != null && videoIndex < videoBoardIds.size() && videoBoardIds.size() > 0){
            List<String> videoPages = document.getPageUrls();
            if (videoPages != null && videoPages.size() > 0) {
                if(boardMode != eBoardMode.Doc){
                    boardMode = eBoardMode.Doc;
                    pushMode(boardMode);
                }
                docMode = eDocMode.Video;

                LSLogUtils.dAli("切换视频模式 -> url:%s mVideoBoardIs:%s", videoPages.get(0), videoBoardIds.get(videoIndex));
                if(!videoFileMap.containsKey(videoBoardIds.get(videoIndex))){
                    String fileId = boardController.addVideoFile(videoPages.get(0));
                    if(!TextUtil.isEmpty(fileId))
                        videoFileMap.put(videoBoardIds.get(videoIndex), fileId);
                    switchVideoFile(fileId);
                    getActivity().showLoadingImmediately();
                }else{
                    String boardId = videoBoardIds.get(videoIndex);
                    switchFile(videoFileMap.get(boardId), videoBoardIds.get(videoIndex), 1);
                }
                updateToolbar();
                return true;
            }
        }
        return false;
    }
    /**
     * The single-argument switch picks a file without naming a board; stopVideoSync passes an
     * empty id.
     */
    private void switchVideoFile(String fileId) {
        boardController.switchFile(fileId);
        Logger2.debugObject("switchFile:" + fileId);
    }

    private void switchFile(String fileId, String boardId, int transitionAnimationType) {
        boardController.switchFile(fileId, boardId, transitionAnimationType);
    }

    public boolean hasVideoBoards(){
        return videoBoardIds.size() > 0 ;
    }

    private void setupVideoControl() {
        // 是否显示视频控制栏
        boardController.showVideoControl(teacher);
        // 是否同步本地视频操作到远端
        boardController.setSyncVideoStatusEnable(teacher);
        Logger2.debugObject("设置用户是否打开视频控制栏：" + teacher);
        Logger2.debugObject("设置用户同步本地视频操作到远端：" + teacher);
    }

    /**
     * Leaves Video sub-mode for the page-image board at docPageIndex without changing boardMode;
     * returns false when that board does not exist.
     */
    public boolean showCurrentDocPage() {
        if(docPageIndex < docBoardIds.size() && docBoardIds.size() > 0){
            docMode = eDocMode.Doc;
            boardController.gotoBoard(docBoardIds.get(docPageIndex));
            updateToolbar();
            return true;
        }
        return false;
    }

    /**
     * Status 1 shows a generic error toast and hides the loading dialog, and 6 dismisses loading.
     * Status 3 dismisses loading, enters video mode (hiding the board) and, for the teacher at
     * time 0, pauses and replays the video and starts status sync with argument 20. Other codes
     * are ignored.
     */
    private void onVideoStatusChanged(String path, int errorCode, float currentTime,  float totalTime) {
        switch (errorCode) {
            case 1:
                Toast.makeText(getActivity(), SkinFacade.getSkinString(R.string.message_error_generic), Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
                break;
            case 6:
                getActivity().dismissLoading();
                break;
            case 3:
                if(boardController != null && teacher)
                {
                    Logger2.debugObject("老师播放视频和同步");
                }
                getActivity().dismissLoading();
                videoMode = true;
                setBoardVisible(activeUser && !videoMode);

                if (boardController != null && teacher) {
                    if (currentTime == 0) {
                        boardController.pauseVideo();

                        boardController.playVideo();
                        boardController.startSyncVideoStatus(20);

                        LSLogUtils.d("暂停并播放视频");
                    }
                }
                break;
        }

    }

    /**
     * Treats the current file as a video when its download URL ends in .mp4; empty and
     * default-title ids never count. Students follow that into videoMode, and their board shows
     * only when they are active, not in video mode, and chat is enabled. The listener is told
     * either way.
     */
    private void onBoardFileChanged(String boardId, String fileId){
        boolean isMedia = false;
        if(!(TextUtil.isEmpty(fileId) || fileId.equals(defaultFileTitle))){
            TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
            if(fileInfo != null && fileInfo.downloadUrl.endsWith(".mp4")){
                isMedia = true;
            }
        }

        if(!teacher){
            videoMode = isMedia;
            setBoardVisible(activeUser && !videoMode && liveContext.isChatEnabled());
        }
        if(subviewListener != null){
            subviewListener.onStateChanged(isMedia);
        }
        if (isMedia) {
            Logger2.debug("updateTEBGotoBoardChanged -》boardId: %s, fileId: %s ", boardId, fileId);
        } else {
            Logger2.debug("updateTEBGotoBoardChanged -》boardId: %s, fileId: %s", boardId, fileId);
        }
    }

    /**
     * Falls back to the previous mode, then deletes every staff board and lets addStaffBoard
     * create a new one.
     */
    public void leaveStaff() {
        restoreMode(eBoardMode.Staff);

        for(String boardId: staffBoardIds){
            boardController.deleteBoard(boardId);
        }
        staffBoardIds.clear();
        staffPageIndex = 0;
        staffBoardAdded = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Recomputes enabled from the teacher flag and the new value, reapplies draw rights once a
     * controller exists, and shows the board only for the active user outside video mode.
     */
    public void setActiveUser(boolean isActiveUser) {
        this.activeUser = isActiveUser;
        enabled = teacher || isActiveUser;

        if (this.boardController != null) {
            refreshDrawEnable();
        }

        setBoardVisible(activeUser && !videoMode);
    }

    /**
     * Switches to tool type 1 when another tool is active, then applies color as the brush color
     * and keeps it in brushColorValue.
     */
    public void setBrushColor(int color, boolean changeTool) {
        if (!enabled) {
            return;
        }
        if(boardController.getToolType() != 1){
            setToolType(1);
        }
        brushColorValue = color;
        this.brushColor = new TEduBoardController.TEduBoardColor(color);
        boardController.setBrushColor(brushColor);
    }

    /**
     * Applies the width; with changeTool set, it also switches to tool type 1 if needed.
     */
    public void setBrushThin(int thin, boolean changeTool) {
        if (!enabled) {
            return;
        }
        if(changeTool && boardController.getToolType() != 1){
            setToolType(1);
        }
        brushThin = thin;
        boardController.setBrushThin(brushThin);
    }

    /**
     * Text settings switch to tool type 11, the type setToolType pairs with keyboard handling,
     * only when changeTool is set.
     */
    public void setTextColor(int color, boolean changeTool) {
        if (!enabled) {
            return;
        }

        if(boardController.getToolType() != 11
                && changeTool){
            setToolType(11);
        }

        selectedTextColor = color;
        this.textColorValue = new TEduBoardController.TEduBoardColor(color);
        boardController.setTextColor(textColorValue);
    }

    public void setTextSize(int size, boolean changeTool) {
        if (!enabled) {
            return;
        }
        if(boardController.getToolType() != 11
                && changeTool){
            setToolType(11);
        }

        selectedTextSize = size;
        boardController.setTextSize(selectedTextSize);
    }

    /**
     * Sets tool type 2; ignored while disabled.
     */
    public void selectShapeTool() {
        if (!enabled) {
            return;
        }

        setToolType(2);
    }

    /**
     * A single board undo; UndoListener calls this again for each step of an undoLast chain.
     */
    public void undo() {
        if (!enabled) {
            return;
        }
        boardController.undo();
    }

    public void selectDragTool() {
        if (!enabled) {
            return;
        }

        setToolType(12);
    }

    public void selectCursorTool() {
        if (!enabled) {
            return;
        }
        setToolType(0);
    }

    /**
     * The loading overlay stays until the board reports onTEBRefresh, where the forwarding
     * listener dismisses it.
     */
    public void refreshBoard() {
        getActivity().showLoadingImmediately();
        boardController.refresh();
    }

    /**
     * Records the tool and changes the board tool only when it differs. It registers the keyboard
     * adjuster for type 11 and unregisters it for any other type, so it needs initBoard to have
     * created toolbarHelper.
     */
    public void setToolType(int toolType) {
        this.toolType = toolType;
        int tmpType = boardController.getToolType();
        if(tmpType != toolType){
            boardController.setToolType(toolType);
        }
        // 文字工具需要处理软键盘
        if(toolType == 11){
            toolbarHelper.register();
        }else{
            toolbarHelper.unregister();
        }
        Logger2.debug("之前白板工具类型：%d,之后白板工具类型：%d", tmpType, boardController.getToolType());
    }

    /**
     * Starts an undo chain: the first undo goes out now, and UndoListener, registered once on
     * first use, keeps undoing while the board reports true with undoPending set. Ignored while
     * disabled, while a chain is running, or before the manager is ready.
     */
    public void undoLast() {
        if (!isEnabled()) {
            return;
        }

        if (undoPending || !manager.isReady()) {
            return;
        }
        if (undoListener == null) {
            registerBoardListener(undoListener = new UndoListener());
        }

        undoPending = true;
        boardController.undo();
    }

    public void clearBoard() {
        if (!enabled) {
            return;
        }
        //清除白屏操作
        undoPending = false;
        // Clears the board's drawings; undoPending was reset just before so a running undo chain
        // ends at its next status report.
        boardController.clear(false);
    }

    private void registerBoardListener(ForwardingBoardCallback callback) {
        if (manager != null && manager.getCallback() != null) {
            manager.getCallback().addListener(callback);
        }
    }

    /**
     * Null callbacks are skipped, so release can pass listeners that were never created.
     */
    public void removeCallback(TEduBoardController.TEduBoardCallback callback) {
        if (manager != null && manager.getCallback() != null && callback != null) {
            manager.getCallback().removeListener(callback);
        }
    }

    public void setLectureType(eLectureType type) {
        lectureType = type;
    }

    /**
     * toolbar is stored first because setPageJumpListener attaches to its page text. The number
     * typed in the dialog is 1-based: entering 3 jumps to index 2 on the Doc or White board, while
     * Staff mode ignores it.
     */
    public void setToolbar(WhiteboardPageAudioControl whiteboardAudioControl) {
        this.toolbar = whiteboardAudioControl;
        setPageJumpListener(new FinishListener<Integer>(){
            @Override
            public void onFinish(Integer pageIndex){
                // 将页码跳转之后的结果显示出来
                if (boardMode == eBoardMode.Doc) {
                    jumpToDocPage(pageIndex - 1);
                } else if(boardMode == eBoardMode.White){
                    gotoWhitePage(pageIndex - 1);
                }
            }
        });
    }

    public void setSideBar(WhiteBoardToolbar sideBar) {
        this.sideBar = sideBar;
    }

    public void setBoardView(View boardView) {
        this.boardView = boardView;
    }

    /**
     * In one-to-many live classes with top or video layout, only the side bar follows visible and
     * the board view is untouched; with other layouts the board view toggles and the side bar is
     * hidden. Other lecture types toggle the board view and hide the side bar only when hiding.
     * INVISIBLE keeps the view's layout space.
     */
    public void setBoardVisible(boolean visible) {
        if(lectureType == eLectureType.one_to_many_live){
            if(liveContext.getClassLayoutType() == eClassLayoutType.top || liveContext.getClassLayoutType() == eClassLayoutType.video){
                if (sideBar != null) {
                    sideBar.setVisible(visible);
                }
            }else{
                if (boardView != null) {
                    boardView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
                if (sideBar != null) {
                    sideBar.setVisible(false);
                }
            }
        }else{
            if (boardView != null) {
                boardView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            if (!visible && sideBar != null) {
                sideBar.setVisible(false);
            }
        }
    }

    /**
     * Dispatches to the current mode; a null or unknow mode does nothing.
     */
    public void prevPage() {
        if(boardMode == null || boardMode == eBoardMode.unknow){
            return;
        }
        switch (boardMode){
            case White:
                prevWhitePage();
                break;
            case Doc:
                prevDocPage();
                break;
            case Staff:
                prevStaffPage();
                break;
            default:
                break;
        }
    }

    /**
     * Stays on page 0; otherwise steps the index back and goes to that board.
     */
    private void prevWhitePage() {
        if (whiteboardPageIndex <= 0) {
            LSLogUtils.d("已是第一页");
            return;
        }
        boardController.gotoBoard(whiteboardIds.get(--whiteboardPageIndex));
        updatePageIndicator();
    }

    private void prevStaffPage() {
        if (staffPageIndex <= 0) {
            LSLogUtils.d("已是第一页");
            return;
        }
        boardController.gotoBoard(staffBoardIds.get(--staffPageIndex));
        updatePageIndicator();
    }

    /**
     * Transcoded documents step backwards through the file and take the page index from the
     * board-change callback. Page-image documents stop at the first board; otherwise the index
     * goes back and skipGotoEvent is set. If audio is playing, the audio is moved to the new page;
     * if not, the board is moved directly.
     */
    private void prevDocPage() {
        if(document != null && document.getTranscodeResult() != null){
            attachPrevStepListener(new ForwardingBoardCallback(){
                @Override
                public void onTEBGotoBoard(String boardId, String fileId) {
                    super.onTEBGotoBoard(boardId, fileId);
                    updateDocPageIndex(boardId, fileId);
                }
                @Override
                public void onTEBGotoStep(int stepCount, int stepIndex) {
                    super.onTEBGotoStep(stepCount, stepIndex);
                }
            });
        }else{
            if(docBoardIds.indexOf(boardController.getCurrentBoard()) == 0){
                LSLogUtils.d("已经到第一页");
                return;
            }
            if(--docPageIndex < 0){
                docPageIndex = 0;
            }
            skipGotoEvent = true;
            if(document != null && document.isReady() && toolbar.isPlaying()){
                toolbar.switchToPage(docPageIndex);
            }else{
                showPage(true);
                // 跨到上一组图片文件时需要切换文件
                if(docPageIndex %40 == 39){
                    // Example: going from index 40 to 39 leaves group 1, so the board switches to
                    // pageFileIds[0] showing docBoardIds[39]; inside a group prevBoard is enough.
                    switchFile(pageFileIds.get(docPageIndex / 40), docBoardIds.get(docPageIndex), 0);
                }else{
                    boardController.prevBoard();
                }
            }
        }
    }

    /**
     * For transcoded documents, docPageIndex and the page count come from the file's info; null or
     * default-title ids and unknown files only log.
     */
    private void updateDocPageIndex(String boardId, String fileId) {
        if(fileId != null && !fileId.equals(defaultFileTitle)){
            TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
            if(fileInfo != null){
                docPageIndex = fileInfo.pageIndex;
                toolbar.updatePageNav(boardMode, fileInfo.pageCount, fileInfo.pageIndex, true, true, isDocMedia());
            }else{
                Logger2.debug("updataWpsPageIndex异常：boardId：%s  , fileId：%s", boardId, fileId);
            }
        }else{
            Logger2.debug("updataWpsPageIndex异常：boardId：%s  , fileId：%s", boardId, fileId);
        }
    }

    /**
     * Clicking the page counter opens an input dialog; the parsed number goes to callback
     * unchanged, so callers convert it from 1-based.
     */
    public void setPageJumpListener(final FinishListener<Integer> callback) {
        toolbar.pageIndexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                LiveImSendDialog dialog = new LiveImSendDialog(activity, liveContext.getLecture().classColorType);
                dialog.setSendText(SkinFacade.getSkinString(R.string.button_q_ding));
                dialog.setHint(SkinFacade.getSkinString(R.string.message_tst_please_enter_a_positive_integer));
                dialog.setOnSendListener(new LiveImSendDialog.OnSendListener() {
                    @Override
                    public void onSend(String pageNumber, LiveImSendDialog.SendCallback callback1) {
                        // Only all-digit input jumps; anything else leaves the dialog open. A
                        // digit string outside int range also leaves the dialog open.
                        if (AppHelper.isAllDigits(pageNumber)){
                            Integer page;
                            try {
                                page = Integer.valueOf(pageNumber);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            callback.onFinish(page);
                            return;
                        }
                    }
                });
                dialog.show();
            }
        });
    }


    //跳转页码
    private void gotoWhitePage(int targetPage) {
        // targetPage is 0-based; out-of-range values only log.
        if (targetPage < 0) {
            LSLogUtils.d("不能输入小于0的页数");
            return;
        }
        if (targetPage > whiteboardIds.size() - 1) {
            LSLogUtils.d("已超过最大页数");
            return;
        }
        whiteboardPageIndex = targetPage;
        updatePageIndicator();
        boardController.gotoBoard(whiteboardIds.get(targetPage));
    }

    //跳转第几页
    private void jumpToDocPage(int targetPage) {
        // Bounded by the prepared page boards. While document audio plays, the audio is moved to
        // the page instead of the board; otherwise the board moves and showPage also seeks the
        // audio position.
        if (targetPage < 0) {
            LSLogUtils.d("不能输入小于0的页数");
            return;
        }
        if (targetPage > docBoardIds.size() - 1) {
            LSLogUtils.d("已超过最大页数");
            return;
        }
        skipGotoEvent = true;
        docPageIndex = targetPage;
        if (document != null && document.isReady() && toolbar.isPlaying()) {
            toolbar.switchToPage(docPageIndex);
        } else {
            boardController.gotoBoard(docBoardIds.get(targetPage));
            LSLogUtils.dSimple("跳转到%s页", docPageIndex + 1);
            showPage(true);
        }
    }

    /**
     * 切换到下一页
     */
    public void nextPage() {
        // Dispatches to the current mode; a null or unknow mode does nothing.
        if(boardMode == null  || boardMode == eBoardMode.unknow){
            return;
        }
        switch (boardMode){
            case White:
                nextWhitePage();
                break;
            case Doc:
                nextDocPage();
                break;
            case Staff:
                nextStaffPage();
                break;
            default:
                break;
        }
    }

    /**
     * On the last page a new blank board is created and its index becomes current, so paging
     * forward grows the whiteboard; a null id only logs.
     */
    private void nextWhitePage() {
        if (whiteboardPageIndex >= whiteboardIds.size() - 1) {
            convertFile(null, new FinishListener() {
                @Override
                public void onFinish(Object data) {
                    onWhitePageAdded((String) data);
                }

                public void onWhitePageAdded(String id) {
                    if (id != null) {
                        whiteboardIds.add(id);
                        whiteboardPageIndex = whiteboardIds.size() - 1;
                        updatePageIndicator();
                    } else {
                        logBoardCreateFailure(null);
                    }

                }
            });
        } else {
            boardController.gotoBoard(whiteboardIds.get(++whiteboardPageIndex));
            updatePageIndicator();
        }

    }

    /**
     * Like nextWhitePage, but the new board on the last page carries the staff image.
     */
    private void nextStaffPage() {

        if (staffPageIndex >= staffBoardIds.size() - 1) {
            convertFile(getStaffImageUrl(), new FinishListener() {
                @Override
                public void onFinish(Object data) {
                    onStaffPageAdded((String) data);
                }

                public void onStaffPageAdded(String id) {
                    if (id != null) {
                        staffBoardIds.add(id);
                        staffPageIndex = (staffBoardIds.size() - 1);
                        updatePageIndicator();
                    } else {
                        logBoardCreateFailure(null);
                    }

                }
            });
        } else {
            boardController.gotoBoard(staffBoardIds.get(++staffPageIndex));
        }
        updatePageIndicator();
    }

    /**
     * The variant with 16_9 in its name is used while the room is recording.
     */
    private String getStaffImageUrl() {
        String url = "";
        if (liveContext != null && liveContext.isRecording()) {
            url = "https://cdn.example/appRes/whiteboard/img_whiteboard_staff_16_9.png";
        } else {
            url = "https://cdn.example/appRes/whiteboard/img_whiteboard_staff.png";
        }
        return url;
    }

    private String getDefaultAudioImageUrl() {
        String url = "";
        if (liveContext != null && liveContext.isRecording()) {
            url = "https://cdn.example/appRes/whiteboard/default_live_audio_16_9.png";
        } else {
            url = "https://cdn.example/appRes/whiteboard/default_live_audio.png";
        }
        return url;
    }

    private void logBoardCreateFailure(String message) {
        if (TextUtils.isEmpty(message)) {
            LSLogUtils.d("新增白板失败/n");
        } else {
            LSLogUtils.d("新增白板失败/n" + "%s", message);
        }
    }

    /**
     * Transcoded documents step forward through BoardHelper. Page-image documents stop at the last
     * page, checked by page count and by the board list; otherwise they advance like prevDocPage
     * in the other direction.
     */
    private void nextDocPage() {
        if (document!=null && document.getTranscodeResult() != null) {
            attachNextStepListener(new ForwardingBoardCallback() {
                @Override
                public void onTEBGotoBoard(String boardId, String fileId) {
                    super.onTEBGotoBoard(boardId, fileId);
                    updateDocPageIndex(boardId, fileId);
                }

                @Override
                public void onTEBGotoStep(int stepCount, int stepIndex) {
                    super.onTEBGotoStep(stepCount, stepIndex);
                }
            });
        }else{
            if(document == null || docPageIndex >= document.getCurrentPageNumber() - 1){
                updatePageIndicator();
                LSLogUtils.d("已是最后一页");
                return;
            }
            if (docBoardIds.size() == 0 || docBoardIds.indexOf(boardController.getCurrentBoard()) == docBoardIds.size() - 1) {
                updatePageIndicator();
                return;
            }
            skipGotoEvent = true;
            if (document != null && document.isReady() && toolbar.isPlaying()) {
                toolbar.switchToPage(++docPageIndex);
            } else {
                // 跨到下一组图片文件时需要切换文件
                if(++docPageIndex %40 == 0){
                    // Example: moving from 39 to 40 enters group 1, so the board switches to
                    // pageFileIds[1] showing docBoardIds[40].
                    switchFile(pageFileIds.get(docPageIndex / 40), docBoardIds.get(docPageIndex), 0);
                }else{
                    boardController.nextBoard();
                }
                LSLogUtils.dSimple("下一页");
                showPage(true);
            }
        }
    }

    /**
     * Clamps docPageIndex into the page count and returns without further work when it had to
     * clamp. Otherwise it refreshes the page nav and, with changePlayPosition, asks the audio
     * toolbar to play from this page. Requires a loaded document on a ready board.
     */
    private void showPage(boolean changePlayPosition) {
        if (!isDocumentLoaded()) {
            return;
        }

        if (docPageIndex < 0) {
            this.docPageIndex = 0;
            return;
        }else if(docPageIndex >= document.getCurrentPageNumber()){
            this.docPageIndex = document.getCurrentPageNumber() - 1;
            return;
        }else{
            toolbar.updatePageNav(boardMode, document.getCurrentPageNumber(), docPageIndex, isDocMedia(), false);
        }
        String pageUrl = document.getPageTitle(docPageIndex);
        LSLogUtils.dSimple("显示%d页，Url:%s", docPageIndex + 1, pageUrl);

        if (changePlayPosition) {
            if (toolbar instanceof WhiteboardPageAudioControl) {
                toolbar.switchToPage(docPageIndex);
            }
        }
    }

    /**
     * 重置白板,清除白板内教材和内容
     */
    public void resetBoard() {
        resetBoardState();
    }

    /**
     * Only the teacher resets the board contents; draw rights are reapplied for everyone.
     */
    private void resetBoardState() {
        if (teacher) {
            if (boardController != null) {
                boardController.reset();
            }
        }
        refreshDrawEnable();
    }

    public void setSubviewListener(SubviewListener subviewListener) {
        this.subviewListener = subviewListener;
    }

    /**
     * Room state from the constructor; supplies the layout type, chat and recording flags, and the
     * lecture used by the page dialog.
     */
    private LiveRoomState liveContext;
    protected LiveTrtcManager trtcManager;

    public boolean isDocumentLoaded() {
        return boardReady && document != null;
    }

    public boolean hasDocAudio() {
        return document != null && document.isReady();
    }

    public boolean isStaffLoaded() {
        return boardReady && staffBoardAdded;
    }

    public boolean hasWhiteBoards() {
        if (whiteboardIds == null) {
            LSLogUtils.d("mWhiteBoardIds 不需要设置为null");
        }
        return whiteboardIds.size() > 0;
    }

    /**
     * onStateChanged receives whether the current board file is a video; onBoardCleared fires when
     * video or document content is removed.
     */
    public interface SubviewListener {
        void onStateChanged(boolean isMediaMode);

        void onBoardCleared();
    }

    /**
     * Supplies the board controller and the callback dispatcher that every listener here is added
     * to.
     */
    protected BoardManager manager;

    /**
     * Seeks the audio to currentPosition and adopts the page the toolbar reports for that time;
     * skipGotoEvent is cleared so the following page reports are followed.
     */
    public void restoreDocPage(int currentPosition) {
        skipGotoEvent = false;
        docPageIndex = toolbar.seekToTime(currentPosition);
    }

    /**
     * True only for a transcoded document in Doc mode; board-change events update the page index
     * from file info only then.
     */
    private boolean isDocMedia() {
        if(boardMode != eBoardMode.Doc || document == null || document.getTranscodeResult() == null){
            return false;
        }else{
            return true;
        }
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    /**
     * Added boards reapply draw rights, and video status goes to onVideoStatusChanged. Board
     * changes update the transcoded page index and the video state, and a refresh dismisses the
     * loading shown by refreshBoard.
     */
    private void initBoardListener() {
        manager.getCallback().addListener(boardCallback = new ForwardingBoardCallback(){
            @Override
            public void onTEBAddBoard(List<String> boardIdList, String fileId) {
                super.onTEBAddBoard(boardIdList, fileId);

                refreshDrawEnable();
            }

            @Override
            public void onTEBVideoStatusChanged(String boardId, int videoStatus, float currentTimeS, float totalTimeS) {
                super.onTEBVideoStatusChanged(boardId, videoStatus, currentTimeS, totalTimeS);
                Logger2.debugObject("mTicManager.onTEBVideoStatusChanged," + currentTimeS);
                onVideoStatusChanged(boardId, videoStatus, currentTimeS, totalTimeS);
            }

            @Override
            public void onTEBGotoBoard(String boardId, String fileId) {
                super.onTEBGotoBoard(boardId, fileId);
                if(TEduBoardSubview.this.isDocMedia()){
                    updateDocPageIndex(boardId, fileId);
                }
                onBoardFileChanged(boardId, fileId);
            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {
                super.onTEBHistroyDataSyncCompleted();
            }

            @Override
            public void onTEBSetBackgroundImage(String path) {
                super.onTEBSetBackgroundImage(path);
            }


            @Override
            public void onTEBRefresh() {
                getActivity().dismissLoading();
            }
        });
    }

    private void setupToolbarHelper() {
        toolbarHelper = KeyboardAdjuster.create(activity, boardController.getBoardRenderView());
    }

    /**
     * Applies the board and file already current on the controller, so the video state matches
     * what it shows before any new event arrives.
     */
    private void syncCurrentBoard() {
        String currentBoard = boardController.getCurrentBoard();
        String currentFile = boardController.getCurrentFile();
        onBoardFileChanged(currentBoard, currentFile);

        Logger2.debug("mTicManager.onTEBHistroyDataSyncCompleted: boardId->%s  fileId->%s", boardController.getCurrentBoard(), boardController.getCurrentFile());
    }

    /**
     * Exceptions while detaching are logged rather than thrown.
     */
    private void removeFromParent(View renderView) {
        try {
            if (renderView.getParent() != null) {
                ((ViewGroup) renderView.getParent()).removeView(renderView);
            }
        } catch (Exception e) {
            LSLogUtils.dTagAli("直播-腾讯白板", "白板内存泄漏," + e.getMessage());
        }
    }

    private Runnable pendingRunnable;

    /**
     * Order matters here. The controller is fetched before listeners are added, and BoardHelper is
     * registered before any board is created. The render view is detached from any earlier parent
     * before being added full size to boardContainer, since an Android view can have only one
     * parent. Needs initViews to have set loadingBar and boardContainer.
     */
    public void initBoard() {
        //设置白板
        boardController = manager.getBoardController();
        initBoardListener();
        syncCurrentBoard();
        manager.getCallback().addListener(boardManager = new BoardHelper(boardController));
        resetBoardState();
        //设置视频同步
        setupVideoControl();

        loadingBar.setVisibility(View.GONE);
        boardReady = true;

        View boardView = boardController.getBoardRenderView();
        if (boardView.getParent() != null) {
            detachBoardView();
            removeFromParent(boardView);
        }

        setupToolbarHelper();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        boardContainer.addView(boardView, params);

        LSLogUtils.dTag("直播-腾讯白板-初始化流程", "添加腾讯白板View到父容器");
    }

    @Override
    protected void initViews() {
        loadingBar = (ProgressBar) findView(R.id.whiteboard_loading_pbar);
        boardContainer = (FrameLayout) findView(R.id.whiteboard_container);
        beginLiveButton = (ImageView) findView(R.id.live_begin_live_in_wb_btn);
    }

    public void setBoardReady(boolean ready) {
        boardReady = ready;
    }

    public boolean isBoardReady() {
        return boardReady;
    }

    /**
     * Continues an undoLast chain: each status change reporting true while undoPending is set
     * triggers another undo, and any other report ends the chain.
     */
    private class UndoListener extends ForwardingBoardCallback {
        @Override
        public void onTEBUndoStatusChanged(boolean redoable){
            if (redoable && undoPending) {
                undo();
            } else {
                undoPending = false;
            }
        }
    }

    /**
     * Removes boardMode from the history and returns to the most recently used remaining mode at
     * that mode's current page. Example: history [Staff, White, Doc] and restoreMode(Doc) leaves
     * [Staff, White] and shows whiteboardIds[whiteboardPageIndex]. An empty history shows nothing
     * new.
     */
    private void restoreMode(eBoardMode boardMode){
        removeMode(boardMode);

        eBoardMode mode = boardModeHistory.peekLast();
        if (mode == null){
            return;
        }
        switch (mode){
            case White:
                if(boardMode == eBoardMode.White){
                    return;
                }
                if(whiteboardPageIndex < whiteboardIds.size()) {
                    boardController.gotoBoard(whiteboardIds.get(whiteboardPageIndex));
                }
                this.boardMode = eBoardMode.White;
                updateToolbar();
                break;
            case Doc:
                if(boardMode == eBoardMode.Doc){
                    return;
                }
                if(document != null && document.getTranscodeResult() != null){
                    switchVideoFile(currentFileId);
                    this.boardMode = eBoardMode.Doc;
                    docMode = eDocMode.Doc;
                    updateToolbar();
                }else if(docMode == eDocMode.Doc && (docPageIndex < docBoardIds.size())){
                    boardController.gotoBoard(docBoardIds.get(docPageIndex));
                    this.boardMode = eBoardMode.Doc;
                    updateToolbar();
                }else if(docMode == eDocMode.Video) {
                    showVideoPage();
                }
                break;
            case Staff:
                if(boardMode == eBoardMode.Staff){
                    return;
                }
                if(staffPageIndex < staffBoardIds.size()) {
                    boardController.gotoBoard(staffBoardIds.get(staffPageIndex));
                }
                this.boardMode = eBoardMode.Staff;
                updateToolbar();
                break;
            default:
                break;

        }
    }

    /**
     * Removes every occurrence: the loop repeats until LinkedList.remove reports that none is
     * left.
     */
    private void removeMode(eBoardMode boardMode) {
        boolean removed = false;
        while (!removed) {
            removed = !boardModeHistory.remove(boardMode);
        }
    }

    /**
     * Moves the mode to the end, so the history holds each mode once with the most recent last;
     * [White, Doc] followed by pushMode(White) gives [Doc, White].
     */
    private void pushMode(eBoardMode boardMode) {
        removeMode(boardMode);
        boardModeHistory.add(boardMode);
    }

    /**
     * Doc covers page images and transcoded files; Video is the video board shown by
     * showVideoPage.
     */
    public enum eDocMode{
        unknow,
        Doc,
        Video,
    }

    /**
     * Modes kept in boardModeHistory; unknow means no content mode, under which paging and toolbar
     * updates do nothing.
     */
    public enum eBoardMode {
        unknow,
        White,
        Doc,
        Staff,
    }
}
