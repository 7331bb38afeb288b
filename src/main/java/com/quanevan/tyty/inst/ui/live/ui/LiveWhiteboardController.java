/*
 * Runs the whiteboard of a live classroom screen. The first showBoard builds the board subview
 * from the host and source stored by bindBoardSource, then wires the page/audio panel and the
 * drawing toolbar to it. Later calls only make it visible again. Opening content goes through the
 * presenter's openWhiteboard and then adds a whiteboard, document, staff or picked page. Closing
 * removes only the current mode's pages while other modes still hold content; otherwise it closes
 * the whole board. After content changes, updateBoardStatus pushes the mode and the loaded modes
 * to the doc control view.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.WhiteBoardSeekbar;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live.controller.BaseLivePresenter;
import com.quanevan.tyty.inst.ui.live.controller.LiveClassPresenter;
import com.quanevan.tyty.inst.ui.live.controller.sync.MicPlatformController;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview.eBoardMode;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookToOnlineLive;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import com.quanevan.tyty.inst.ui.whitebord.WhiteboardPageAudioControl;

import solid.ren.skinlibrary.apply.SkinHelper;

/**
 * Holds the layout, session and event handler given at construction, and creates the board subview
 * lazily. Most public methods guard against boardView being null, so they can be called before the
 * board exists.
 */
public class LiveWhiteboardController {

    /**
     * Room state read for lecture type, live or finished status, mute, recording layout, lock
     * state and room id.
     */
    protected LiveRoomState liveSession;
    BaseActivity activity;
    LiveRoomLayout liveView;
    LiveBoardEventHandler roomControl;
    /**
     * Stays null until the first showBoard call and is never set back to null in this class; many
     * callers use that null as "board not built yet".
     */
    public TEduBoardSubview boardView;


    //腾讯白板
    private TEduBoardSubview.SubviewListener boardListener;
    /**
     * Captured once in the constructor; isSelfTeacher compares the logged-in user against this
     * object.
     */
    private SUser teacher;

    private ImageView switchButton;      // 切换视频页和教材页
    /**
     * Set to true only when showVideoPage succeeds and back to false only when showCurrentDocPage
     * succeeds; the switch button reads it to decide which way to toggle.
     */
    private boolean boardShowingBook;   //  白板中是否正在显示视频页
    /**
     * Used both to construct the board subview and as the background-music player of the page
     * panel.
     */
    private LiveTrtcManager boardHost;           // 白板 Host
    private BoardManager boardSource;
    private ImageView toolButton;
    /**
     * Created once in initBoardPanels; restoreSelectionState in showBoard relies on it existing by
     * then.
     */
    private WhiteBoardToolbar funcPanel;

    private WhiteboardPageAudioControl whiteBoardPanel;  //PPT 页面控制 + 音乐工具条

    /**
     * Stays at -1 until the first switch to the video page records the nav container's real
     * visibility, which is then restored on the way back.
     */
    private int savedFuncVisibility = -1;

    /**
     * Built by setBeginClickListener and reattached to the begin button by restoreBoardButton;
     * null until setBeginClickListener is called.
     */
    private View.OnClickListener boardClickListener;
    /**
     * Records the last value passed to setBoardVisible.
     */
    private boolean boardVisible = true;

    /**
     * Reads the activity from the layout and the teacher from the session's lecture, so the
     * session must already hold its lecture when this runs.
     */
    public LiveWhiteboardController(LiveRoomLayout layout, LiveRoomState session, LiveBoardEventHandler control) {
        liveSession = session;
        liveView = layout;
        activity = layout.activity;
        teacher = session.getLecture().teacher;
        roomControl = control;
    }

    /**
     * The subview's own listener, installed in showBoard, reads this field at callback time and
     * forwards to it. It can therefore be set before or after the board is built, and null
     * disables forwarding.
     */
    public void setBoardListener(TEduBoardSubview.SubviewListener boardListener) {
        this.boardListener = boardListener;
    }

    public TEduBoardSubview.SubviewListener getBoardListener() {
        return boardListener;
    }

    /**
     * Only hides the begin-live button on the board; it does nothing before the board or the
     * button exists.
     */
    public void hideFuncContainer() {
        // when no begin button, do nothing
        if (boardView != null && boardView.beginLiveButton != null) {
            boardView.beginLiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * True when any of the three modes (whiteboard, document, staff) holds content, false when the
     * board is not built. The open methods use it to choose between opening through the presenter
     * first and switching locally.
     */
    public boolean hasBoardContent() {  //是否已经初始化白板页面
        return boardView != null && (boardView.hasWhiteBoards() || boardView.isDocumentLoaded() || boardView.isStaffLoaded());
    }

    // 关闭白板, 有两种情况:
    // 1. 只剩一个模式的页面, 直接关闭白板.
    // 2. 有多个模式的页面, 只删除当前模式的页面.
    public void switchBoardMode(final LiveClassPresenter presenter) {
        // Each branch passes the mode it just tested to exitBoardMode; any other mode, including
        // unknow when no board exists, leaves everything unchanged.
        if (getBoardMode() == eBoardMode.White) {
            exitBoardMode(presenter, eBoardMode.White);
        } else if (getBoardMode() == eBoardMode.Doc) {
            exitBoardMode(presenter, eBoardMode.Doc);
        } else if (getBoardMode() == eBoardMode.Staff) {
            exitBoardMode(presenter, eBoardMode.Staff);
        }
    }

    /**
     * Called by the refresh button when the event handler intercepts the event; it refreshes the
     * existing board and does nothing before the board exists.
     */
    private void resetBoardView() {
        if (boardView != null) {
            boardView.refreshBoard();
        }
    }

    /**
     * Must run before the first showBoard, because the subview constructor takes these two values
     * and later calls do not pass them again.
     */
    public void bindBoardSource(LiveTrtcManager host, BoardManager source) {
        boardHost = host;
        boardSource = source;
    }

    /**
     * isActiveOpen reaches setActiveUser on every call. The first call builds and wires the
     * subview; later calls only make it visible and re-show the board area.
     */
    public void showBoard(boolean isActiveOpen) {
        if (boardView == null) {
            // The attacher view is set and the layout is inflated into the board area before the
            // listener is installed and initBoard runs.
            boardView = new TEduBoardSubview(activity, boardHost, boardSource, liveSession);
            boardView.setBoardView(liveView.whiteboardAttacher);
            boardView.inflateInto(liveView.whiteboardArea);
            // The switch button is looked up only here, so it stays null until the first
            // showBoard.
            switchButton = (ImageView) activity.findView(R.id.lite_rtc_switch2video);
            boardView.setLectureType(liveSession.getLecture().lectureType);
            // Forwards each event to the external listener first, then restyles the refresh and
            // close icons to match.
            boardView.setSubviewListener(new TEduBoardSubview.SubviewListener() {
                @Override
                public void onStateChanged(boolean visible) {
                    if (boardListener != null) {
                        boardListener.onStateChanged(visible);
                    }
                    // While the board is showing, the refresh icon is always visible and both
                    // icons use their video-style drawables.
                    if (visible) { //显示白板时
                        liveView.refreshBoardImage.setVisibility(View.VISIBLE);

                        SkinHelper.setImageViewSrc(liveView.refreshBoardImage, R.drawable.ic_live_whiteboard_video_reflesh);
                        SkinHelper.setImageViewSrc(liveView.closeBoardImage, R.drawable.ic_live_whiteboard_video_close);
                    } else {
                        // When the board is hidden, the refresh icon stays visible only if the
                        // session is muted; the close icon switches back to its plain drawable
                        // either way.
                        if (liveSession.isMuted()) {
                            SkinHelper.setImageViewSrc(liveView.refreshBoardImage, R.drawable.ic_live_whiteboard_reflesh);
                            liveView.refreshBoardImage.setVisibility(View.VISIBLE);
                        } else {
                            liveView.refreshBoardImage.setVisibility(View.GONE);
                        }
                        SkinHelper.setImageViewSrc(liveView.closeBoardImage, R.drawable.ic_live_whiteboard_close);
                    }
                }

                @Override
                public void onBoardCleared() {
                    if (boardListener != null) {
                        boardListener.onBoardCleared();
                    }
                    // Only the switch button's icon is reset here.
                    SkinHelper.setImageViewSrc(switchButton, R.drawable.btn_live_shift_video);
                }
            });
            boardView.initBoard();

            // Toggles between the video page and the current document page. The flag, icon and nav
            // panel change only when the subview reports that the switch succeeded, so a failed
            // switch leaves them as they were.
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (boardView != null) {
                        if (!boardShowingBook) {
                            if (whiteBoardPanel != null && whiteBoardPanel.navContainer != null) {
                                // Saves the nav container's visibility before hiding it, so that
                                // returning restores what was there. For example, GONE for a
                                // non-teacher stays GONE.
                                savedFuncVisibility = whiteBoardPanel.navContainer.getVisibility();
                            }
                            if (boardView.showVideoPage()) {
                                boardShowingBook = true;
                                // 按钮显示书本
                                SkinHelper.setImageViewSrc(switchButton, R.drawable.btn_live_shift_book);
                                whiteBoardPanel.setNavVisibility(View.GONE);
                            }
                        } else if (boardView.showCurrentDocPage()) {
                            boardShowingBook = false;
                            // 按钮显示视频
                            SkinHelper.setImageViewSrc(switchButton, R.drawable.btn_live_shift_video);
                            if (whiteBoardPanel != null && whiteBoardPanel.navContainer != null) {
                                whiteBoardPanel.setNavVisibility(savedFuncVisibility);
                            }
                        }
                    }
                }
            });
        } else {
            // When the board already exists, it is not rewired; only its visibility is restored.
            boardView.setVisibility2(View.VISIBLE);
            LSLogUtils.dTag("直播-腾讯白板-初始化流程", "mTEduBoardSubview 设置显示");
        }

        // The panels are built once, after boardView exists, because initBoardPanels dereferences
        // boardView throughout.
        if (whiteBoardPanel == null) {
            initBoardPanels();
        }

        // funcPanel is guaranteed to exist here, because the block above creates it on the first
        // call.
        funcPanel.restoreSelectionState();
        showBoardParent();
        boardView.setActiveUser(isActiveOpen);
    }

    /**
     * Teachers either trim one mode or close the board through the presenter. Everyone else only
     * hides the board locally, and the presenter is not called.
     */
    protected void exitBoardMode(final LiveClassPresenter presenter, eBoardMode boardMode) {
        if (isSelfTeacher()) {
            // With two or more modes loaded, only the given mode's pages are removed and the
            // status is refreshed; the board stays open.
            if (hasMultipleBoardModes()) {
                if (boardMode == eBoardMode.White) {
                    boardView.clearWhiteBoards();
                } else if (boardMode == eBoardMode.Doc) {
                    boardView.hideDocBoard();
                } else if (boardMode == eBoardMode.Staff) {
                    boardView.leaveStaff();
                } else {
                    LSLogUtils.d("关闭白板无效");
                }
                updateBoardStatus();
            } else {
                // This is the last mode, so the whole board closes through the presenter. The
                // loading indicator stays until closeWhiteboard reports back.
                activity.showLoadingImmediately();
                // In one-to-many lectures, a linked-mic user whose video is on is taken off the
                // mic first, and the board closes only after that call reports back. The presenter
                // is cast here, so in this lecture type it must be a MicPlatformController.
                if (liveSession.getLecture().lectureType == eLectureType.one_to_many_live) {
                    final SLiveOnlineUser onlineUser = presenter.getImRoom().getLinkMicUser();
                    if (onlineUser != null && liveSession.isUserVideoOn(onlineUser.txImUserId)) { // 上麦才下麦
                        ((MicPlatformController) presenter).setUserMicByUser((SUser) onlineUser,
                                true, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean b) {
                                        // 延时1秒
                                        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeBoardAfterLeave(presenter);
                                            }
                                        }, 1 * 1000);
                                    }
                                });
                    } else {
                        closeBoardAfterLeave(presenter);
                    }
                } else {
                    closeBoardAfterLeave(presenter);
                }
            }
        } else { //非老师 关闭白板模式
            // For non-teachers, the board and its parent are hidden without telling the presenter.
            hideBoard();
        }
    }

    /**
     * Ignores the presenter's result: it always dismisses the loading indicator and hides the
     * board once closeWhiteboard calls back.
     */
    private void closeBoardAfterLeave(final LiveClassPresenter presenter) {
        presenter.closeWhiteboard(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean b) {
                activity.dismissLoading();
                hideBoard();
            }
        });
    }

    private boolean isSelfTeacher() {
        return AppGlobals.userSession.isCurrentUser(teacher);
    }

    /**
     * Passed to the toolbar in initBoardPanels, together with the teacher check.
     */
    private boolean isAssistant() {
        return AppGlobals.userSession.isCurrentUser(liveSession.getLecture().assistant);
    }

    /**
     * Teachers reset and leave the board. Teachers and screen-sharing sessions also hide the board
     * and the page panel. Everyone hides the board area, and updateBoardStatus dereferences
     * boardView, so this is meant for after showBoard.
     */
    public void hideBoard() {  //隐藏 白板 白板界面
        if (boardView != null && AppGlobals.userSession.isTeacher()) {
            boardView.resetBoard();
            boardView.leaveBoard();
        }
        if (AppGlobals.userSession.isTeacher() || liveSession.isScreenShared()) {
            boardView.setBoardVisible(false);
            if (whiteBoardPanel != null) {
                whiteBoardPanel.setContainerVisibility(View.GONE);
            }
        }
        hideBoardParent();
        updateBoardStatus();
    }

    //白板页码面板
    private void initBoardPanels() {
        // Binds the page-number texts, seek bar and prev/next buttons found in the activity layout
        // to a new panel object.
        whiteBoardPanel = new WhiteboardPageAudioControl();
        whiteBoardPanel.navContainer = (ViewGroup) activity.findView(R.id.wb_lesson_page_container);
        // The empty click listener makes the container clickable, so taps on it are consumed
        // instead of reaching views underneath.
        whiteBoardPanel.navContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        whiteBoardPanel.pageCountText = (TextView) activity.findView(R.id.wb_lesson_pages_number);  //xx/
        whiteBoardPanel.pageIndexText = (TextView) activity.findView(R.id.wb_lesson_cur_pages_number); //xx
        whiteBoardPanel.seekBar = (WhiteBoardSeekbar) activity.findView(R.id.whiteboard_seekbar);
        whiteBoardPanel.prevButton = (ColorFiltImageView) activity.findView(R.id.wb_lesson_pre_page);
        whiteBoardPanel.nextButton = (ColorFiltImageView) activity.findView(R.id.wb_lesson_next_page);

        // The panel's background music plays through the same host that drives the board.
        whiteBoardPanel.bgmPlayer = boardHost;
        boardView.setToolbar(whiteBoardPanel);

        // Only the lecture's teacher sees the page panel; everyone else starts with it hidden.
        if (isSelfTeacher()) {
            whiteBoardPanel.setContainerVisibility(View.VISIBLE);
        } else {
            whiteBoardPanel.setContainerVisibility(View.GONE);
        }

        whiteBoardPanel.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.prevPage();
            }
        });
        whiteBoardPanel.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.nextPage();
            }
        });

        // A final copy is needed so the anonymous listener can reach the panel.
        final WhiteboardPageAudioControl finalWhiteBoardPanel = whiteBoardPanel;
        whiteBoardPanel.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The panel is locked while a drag is in progress; the intermediate progress
                // values are ignored, and only the released position is applied.
                finalWhiteBoardPanel.setSeekbarLocked(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                finalWhiteBoardPanel.setSeekbarLocked(false);
                // The seek bar's progress value is passed to restoreDocPage as the target page.
                boardView.restoreDocPage(seekBar.getProgress());
            }
        });
        // The play button inside the custom seek bar toggles playback on the panel.
        whiteBoardPanel.seekBar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteBoardPanel.togglePlayPause();
            }
        });

        ViewGroup funcContainer = (ViewGroup) activity.findView(R.id.ls_push_white_board_func_container);
        // The toolbar is created only once, even if this method runs again; it captures the
        // teacher and assistant checks at that moment.
        if (funcPanel == null) {
            funcPanel = new WhiteBoardToolbar(activity, new WhiteBoardToolbar.WhiteBoardToolListener() {
                @Override
                public void onUndo() {
                    if (boardView != null) {
                        boardView.undo();
                    }
                }

                // A non-teacher's delete removes only the last action, while the teacher's delete
                // clears the whole board.
                @Override
                public void onDelete() {
                    if (boardView != null) {
                        if (!isSelfTeacher()) {
                            boardView.undoLast();
                        } else {
                            boardView.clearBoard();
                        }
                    }
                }

                // Eraser and zoom both select the shape tool here.
                @Override
                public void onEraser() {
                    if (boardView != null) {
                        boardView.selectShapeTool();
                    }
                }

                @Override
                public void onZoom() {
                    if (boardView != null) {
                        boardView.selectShapeTool();
                    }
                }

                @Override
                public void onMouse() {
                    if (boardView != null) {
                        boardView.selectCursorTool();
                    }
                }

                // colorType must be a valid index into TEduBoardSubview.colorResIds. The resource
                // is resolved through the skin, so the themed color is applied.
                @Override
                public void onPenColorChanged(int colorType, boolean isColorId) {
                    if(boardView == null){
                        return;
                    }
                    boardView.setBrushColor(SkinHelper.getSkinColorId(TEduBoardSubview.colorResIds[colorType]),isColorId);
                }

                @Override
                public void onTextColorChanged(int colorType, boolean isColorId) {
                    if(boardView == null){
                        return;
                    }
                    boardView.setTextColor(SkinHelper.getSkinColorId(TEduBoardSubview.colorResIds[colorType]),isColorId);
                }

                // sizeType indexes TEduBoardSubview.penWidths; text size below uses boardWidths
                // with the same kind of index.
                @Override
                public void onPenSizeChanged(int sizeType, boolean isSize) {
                    if(boardView == null){
                        return;
                    }
                    boardView.setBrushThin(TEduBoardSubview.penWidths[sizeType],isSize);
                }

                @Override
                public void onTextSizeChanged(int sizeType, boolean isSize) {
                    if(boardView == null){
                        return;
                    }
                    boardView.setTextSize(TEduBoardSubview.boardWidths[sizeType],isSize);
                }

                // Unlike the other handlers, this one has no null check, so it assumes the board
                // exists when a tool is picked.
                @Override
                public void onToolSelected(int mType) {   //设置工具类型
                    boardView.setToolType(mType);
                }

                @Override
                public void onRefresh() {
                    if (boardView != null) {
                        boardView.refreshBoard();
                    }
                }

            }, funcContainer, isSelfTeacher(), isAssistant());
        }
        funcPanel.setSwitchContainer(activity.findView(R.id.wb_lesson_video_container));
        // The toolbar anchors to its view only when the session is recording and the class layout
        // type is top.
        funcPanel.setAnchorToView(liveSession.isRecording() && (liveSession.getClassLayoutType() == eClassLayoutType.top));
        // toolButton is whatever bindToolButton stored, and stays null if that has not run yet.
        boardView.setSideBar(funcPanel);
        boardView.setBoardView(toolButton);
        // The board starts hidden here; showBoard then shows the parent area and sets the active
        // user.
        boardView.setBoardVisible(false);
    }

    /**
     * Reads all three content flags from the subview, so boardView must be non-null. The doc
     * control view receives the current mode along with each flag.
     */
    public void updateBoardStatus() {
        boolean hasWhite = boardView.hasWhiteBoards();
        boolean hasDoc = boardView.isDocumentLoaded();
        boolean hasStaff = boardView.isStaffLoaded();
        liveView.docControlView.setBoardStatus(getBoardMode(), hasWhite, hasDoc, hasStaff);
    }

    /**
     * Besides hiding the area, this clears the session's loading flag and hides the begin-live
     * button.
     */
    public void hideBoardParent() {
        LSLogUtils.dTag("直播-腾讯白板-初始化流程", "mBoardParent 设置隐藏");
        liveView.whiteboardArea.setVisibility(View.GONE);
        liveSession.setLoading(false);

        hideFuncContainer();
    }

    /**
     * While the class is live, only the close icon shows; once finished, neither shows; in any
     * other state (for example, not started), only refresh shows. The session's loading flag is
     * then set.
     */
    public void showBoardParent() {
        if (liveSession.isLive()) {
            liveView.closeBoardImage.setVisibility(View.VISIBLE);
            liveView.refreshBoardImage.setVisibility(View.GONE);
        } else if (liveSession.isFinished()) {
            liveView.closeBoardImage.setVisibility(View.GONE);
            liveView.refreshBoardImage.setVisibility(View.GONE);
        } else {
            liveView.closeBoardImage.setVisibility(View.GONE);
            liveView.refreshBoardImage.setVisibility(View.VISIBLE);
        }
        LSLogUtils.dTag("直播-腾讯白板-初始化流程", "mBoardParent 设置显示");
        liveView.whiteboardArea.setVisibility(View.VISIBLE);
        liveSession.setLoading(true);
    }
    /**
     * Returns unknow before the board exists, which makes switchBoardMode do nothing.
     */
    public eBoardMode getBoardMode() {
        if (boardView == null) {
            return eBoardMode.unknow;
        }
        return boardView.getBoardMode();
    }

    /**
     * Counts the modes that hold content. For example, whiteboard plus document gives 2 and
     * returns true, while only staff gives 1 and returns false.
     */
    private boolean hasMultipleBoardModes() {
        if (boardView == null) {
            return false;
        }
        int count = 0;
        if (boardView.hasWhiteBoards()) {
            count++;
        }
        if (boardView.isDocumentLoaded()) {
            count++;
        }
        if (boardView.isStaffLoaded()) {
            count++;
        }
        return count > 1;
    }

    /**
     * Shows the begin button again and reattaches the listener saved by setBeginClickListener;
     * that listener is null if setBeginClickListener was never called.
     */
    public void restoreBoardButton() {
        if (boardView != null){
            boardView.beginLiveButton.setVisibility(View.VISIBLE);
            boardView.beginLiveButton.setOnClickListener(boardClickListener);
        }
    }

    /**
     * Stores the flag and, when the board exists, forwards it as the active-user state.
     */
    public void setBoardVisible(boolean isBoardVisible) {
        this.boardVisible = isBoardVisible;
        if (boardView != null){
            boardView.setActiveUser(isBoardVisible);
        }
    }

    /**
     * Routes taps on the layout's close icon to switchBoardMode.
     */
    public void bindBackClick(final LiveClassPresenter presenter) {
        liveView.setCloseBoardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBoardMode(presenter);
            }
        });
    }

    /**
     * If the event handler does not intercept the tap, it handles the board change itself;
     * otherwise only the local board is refreshed.
     */
    public void bindRefreshClick(final BaseLivePresenter presenter) {
        liveView.setRefreshBoardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSLogUtils.dTag("直播-腾讯白板-初始化流程", "刷新白板");
                if (!roomControl.onInterceptEvent(presenter)) {
                    roomControl.onBoardChanged(presenter);
                } else {
                    resetBoardView();
                }
            }
        });
    }

    /**
     * Reads the board area's visibility directly, so it reflects the last showBoardParent or
     * hideBoardParent call.
     */
    public boolean isBoardParentVisible(){
        return liveView.whiteboardArea.getVisibility() == View.VISIBLE;
    }

    /**
     * Taps are ignored until the board is built and reports ready. In one-to-one lectures, a tap
     * also hides the settings and doc controls and asks the handler to reset.
     */
    public void bindToolButton(ImageView tool) {
        toolButton = tool;
        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测白板是否初始化成功
                if (boardView == null || !boardView.isBoardReady()) {
                    return;
                }
                updateFuncPanelState();
                if (liveSession.getLecture().lectureType == eLectureType.one_to_one_live) {
                    liveView.settingView.setVisibility(View.GONE);
                    setToolVisibility(View.GONE);
                    roomControl.onReset();
                }
            }
        });
    }

    /**
     * Flips the toolbar between shown and hidden based on its current visibility; it does nothing
     * before the toolbar exists.
     */
    public void updateFuncPanelState() {
        if (funcPanel != null) {
            if (funcPanel.getVisibility() == View.VISIBLE) {
                funcPanel.setVisible(false);
            } else {
                funcPanel.setVisible(true);
            }
        }
    }

    /**
     * When no content exists, the presenter opens the board first, and a teacher then gets a fresh
     * whiteboard; the loading indicator is dismissed on every path. Otherwise the board is shown,
     * and a teacher switches to existing whiteboard content or adds a whiteboard.
     */
    public void openBoardFromRoom(final BaseLivePresenter presenter) {
        if (boardView == null || !hasBoardContent()) { //没有内容 从直播间加载到白板
            activity.showLoadingImmediately();
            presenter.openWhiteboard(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success && isSelfTeacher()) {
                        boardView.addWhiteBoard(new BooleanFinishListener() {  //打开白板流, 只打开白板
                            @Override
                            public void onFinish(boolean success) {
                                updateBoardStatus();
                                activity.dismissLoading();
                            }
                        });
                    } else {
                        activity.dismissLoading();
                    }
                }
            });
        } else {
            showBoard(true);
            if (isSelfTeacher()) {
                boardView.resetAudioState();
                if (boardView.hasWhiteBoardContent()) {
                    boardView.switchToWhiteBoard();
                    updateBoardStatus();
                } else {
                    boardView.addWhiteBoard(new BooleanFinishListener() {  //打开白板流, 只打开白板
                        @Override
                        public void onFinish(boolean success) {
                            updateBoardStatus();
                        }
                    });
                }
            }
        }
    }

    /**
     * When no content exists, it opens through the presenter, shows the board and loads the room's
     * document. Otherwise it shows the staff board, or creates one if there is no staff content
     * yet.
     */
    public void toggleBoardPage(final LiveClassPresenter presenter) {
        if (boardView == null || !hasBoardContent()) {  //没有内容 从直播间加载到白板
            activity.showLoadingImmediately();
            presenter.openWhiteboard(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    if (success) {
                        showBoard(true);
                        boardView.loadDocumentForRoom(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                updateBoardStatus();
                            }
                        });
                    }
                }
            });
        }else {
            if(boardView.hasStaffContent()){
                boardView.showStaffBoard();
                updateBoardStatus();
            }else{
                boardView.addStaffBoard(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        updateBoardStatus();
                    }
                });
            }
        }
    }

    /**
     * Forwards the flag straight to the subview's setBoardVisible; it does nothing before the
     * board exists.
     */
    public void setBoardLocked(boolean locked) {
        if (boardView != null) {
            boardView.setBoardVisible(locked);
        }
    }

    /**
     * The tool icon is chosen from the visibility actually read back after setting it; the first
     * argument of setDocIcon is passed as -1.
     */
    public void setToolVisibility(int visibility) {
        liveView.docControlView.setVisibility(visibility);
        if (liveView.docControlView.getVisibility() == View.VISIBLE) {
            liveView.setDocIcon(-1, R.drawable.btn_live_tool_s);
        } else {
            liveView.setDocIcon(-1, R.drawable.btn_live_tool_n);
        }
    }

    /**
     * Only hides the toolbar; it does nothing before the toolbar exists.
     */
    public void pauseFuncPanel() {
        if (funcPanel != null) {
            funcPanel.setVisible(false);
        }
    }


    /**
     * callback is invoked only where content is actually loaded. It is never called if the picker
     * returns nothing, if openWhiteboard fails, or if existing doc or video content is just shown
     * again.
     */
    public void openContentOnBoard(final LiveClassPresenter presenter, final BooleanFinishListener callback) {
        if (boardView == null || !hasBoardContent()) {
            pickOpenSource(new FinishListener<OpenSource>() {
                @Override
                public void onFinish(OpenSource source) {
                    if (source != null) {
                        activity.showLoadingImmediately();
                        presenter.openWhiteboard(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                activity.dismissLoading();
                                if (success) {
                                    loadBoardContent(source.getId(), source.geteContentType(), callback);
                                }
                            }
                        });
                    } else {
                        LSLogUtils.dAli("打开内容失败");
                    }
                }
            });
        } else {
            // Existing content is re-shown without a picker when the subview's docMode matches
            // loaded content: document pages for Doc, audio for Video. Any other combination opens
            // the picker again.
            if (boardView.hasDocContent() && boardView.docMode == TEduBoardSubview.eDocMode.Doc) {
                boardView.showDocBoard();
                updateBoardStatus();
            } else if (boardView.hasDocAudio() && boardView.docMode == TEduBoardSubview.eDocMode.Video) {
                boardView.showVideoPage();
                updateBoardStatus();
            } else {
                pickOpenSource(new FinishListener<OpenSource>() {
                    @Override
                    public void onFinish(OpenSource source) {
                        if (source != null) {
                            loadBoardContent(source.getId(), source.geteContentType(), callback);
                        } else {
                            LSLogUtils.dAli("打开内容失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * The status is refreshed only on success, but the caller's callback receives the result
     * either way.
     */
    private void loadBoardContent(String contentId, eContentType contentType, final BooleanFinishListener callback) {
        boardView.loadContent(contentId, contentType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    updateBoardStatus();
                }
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    /**
     * Opens one of two pickers, depending on whether a material library is configured. Both build
     * an OpenSource from the selection and pass it to callback.
     */
    private void pickOpenSource(FinishListener<OpenSource> callback) {
        //如果选择互动教材的 书架模式
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            eAgcType agcType = null;
            // The tutorial type is chosen when a song library exists or the library cache is
            // enabled; without it, the picker is started with the boolean constructor instead.
            if (AppGlobals.subjectConfig.hasSongLibrary || (AppGlobals.subjectConfig.myMaterialLibrary != null && AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled())) {
                agcType = eAgcType.tutorial; //选择歌曲
            }
            SelectMusicCourseActivity.Parameter selectMusicCourseParameter;
            if (agcType == null) {
                selectMusicCourseParameter = new SelectMusicCourseActivity.Parameter(true, AppGlobals.subjectConfig.hasSongLibrary, "eFromZhibo"); //直播课
            } else {
                selectMusicCourseParameter = new SelectMusicCourseActivity.Parameter(agcType, null, "eFromZhibo");
            }
            selectMusicCourseParameter.setHasLiveContent(true);
            selectMusicCourseParameter.setHasLectureBook(liveSession.getLecture().hasContent);
            selectMusicCourseParameter.setLectureId(liveSession.getRoomId()); // liveId/roomId
            SelectMusicCourseActivity.start(activity.getResultDispatcher(), SelectAgcMusicCourse.createForSource(false, false, "eFromZhibo"), selectMusicCourseParameter, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // Only an OK result that carries data is processed; any other result never
                    // calls callback.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);

                        // The selections are applied in order (lesson, shares, then coursewares or
                        // the single share), and each later one overwrites the id and type. For
                        // example, a lesson plus a non-empty sharesList ends with the share's id.
                        // Agc content uses a media or content id; other types use the lesson id.
                        OpenSource urlItem = new OpenSource();
                        //选课界面的精品课程
                        if (parameter.lesson != null) {
                            if (liveSession.isRoomLocked()) {
                                if (!parameter.lesson.hasPhoto && !parameter.lesson.hasVideo && !parameter.lesson.hasAudio) {
                                    ToastUtils.showLongToast(activity, SkinHelper.getSkinString(R.string.message_tst_not_support_this_type));
                                    return;
                                }
                            } else {
                                if (!parameter.lesson.hasPhoto && !parameter.lesson.hasAudio && !parameter.lesson.hasVideo) {
                                    ToastUtils.showLongToast(activity, SkinHelper.getSkinString(R.string.message_tst_not_support_this_type));
                                    return;
                                }
                            }
                            if (parameter.lesson.getContentType() != null) {
                                urlItem.seteContentType(parameter.lesson.getContentType());
                                if (urlItem.geteContentType().equals(eContentType.Agc)) {
                                    urlItem.setId(parameter.lesson.mediaId);
                                } else {
                                    urlItem.setId(parameter.lesson.lessonId);
                                }

                            } else {
                                urlItem.setId(parameter.lesson.lessonId);
                            }
                        }

                        //选课界面的教室分享
                        if (parameter.sharesList.size() > 0) {
                            SShare share = parameter.sharesList.get(0);
                            if (share.contentType != null) {
                                urlItem.seteContentType(share.contentType);
                                if (urlItem.geteContentType().equals(eContentType.Agc)) {
                                    urlItem.setId(share.mediaId);
                                } else {
                                    urlItem.setId(share.lessonId);
                                }
                            } else {
                                urlItem.setId(share.lessonId);
                            }
                        }

                        //选课界面的教师推荐
                        if (parameter.coursewaresList.size() > 0) {
                            SCoursewares sCoursewares = parameter.coursewaresList.get(0);
                            if (sCoursewares.contentType != null) {
                                urlItem.seteContentType(sCoursewares.contentType);
                                if (urlItem.geteContentType().equals(eContentType.Agc)) {
                                    urlItem.setId(sCoursewares.contentId);
                                } else {
                                    urlItem.setId(sCoursewares.lessonId);
                                }
                            } else {
                                urlItem.setId(sCoursewares.lessonId);
                            }
                        } else if (parameter.share != null) {
                            // A share is accepted if it has photo, audio or video, or if its type
                            // is LectureLiveContent; otherwise a toast is shown and callback is
                            // not called.
                            if (!parameter.share.hasPhoto && !parameter.share.hasAudio && !parameter.share.hasVideo && !eContentType.LectureLiveContent.equals(parameter.share.contentType)) {
                                ToastUtils.showLongToast(activity, SkinHelper.getSkinString(R.string.message_tst_not_support_this_type));
                                return;
                            }
                            if (parameter.share.contentType != null) {
                                urlItem.seteContentType(parameter.share.contentType);
                                if (urlItem.geteContentType().equals(eContentType.Agc)) {
                                    urlItem.setId(parameter.share.mediaId);
                                } else if (urlItem.geteContentType().equals(eContentType.LectureLiveContent)) {
                                    urlItem.setId(parameter.share.mediaId);
                                } else {
                                    urlItem.setId(parameter.share.lessonId);
                                }
                            } else {
                                urlItem.setId(parameter.share.lessonId);
                            }
                        }
                        // If no selection field was set, callback still receives an OpenSource,
                        // but with no id assigned.
                        callback.onFinish(urlItem);
                    }
                }
            });
        } else {
            // With no material library configured, the book picker opens with the five flags as
            // given. Self-dubbing is enabled only when both the institution and the subject config
            // allow dubbing.
            SelectBookActivity.Parameter param = new SelectBookActivity.Parameter(true, false, false, true, false);
            param.setHasLectureBook(liveSession.getLecture().hasContent);
            param.setLectureId(liveSession.getRoomId());
            param.setHasLiveContent(true);
            param.hasSelfDubbing = AppGlobals.userSession.institution.hasDubbing && AppGlobals.subjectConfig.hasDubbing();
            SelectBookActivity.show(activity, SelectBookToOnlineLive.createCreator(false), param, eActiveOrigin.course, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // This picker does not check resultCode: any result with data reaches
                    // callback, including an OpenSource left empty when the parameter is null.
                    OpenSource urlItem = new OpenSource();
                    if (data != null) {
                        SelectBookToOnlineLive.Parameter parameter = AppHelper.getExtraObject(data, SelectBookToOnlineLive.Parameter.class);
                        if (parameter != null) {
                            // Here, a lesson takes priority and a share is read only when there is
                            // no lesson.
                            if (parameter.lesson != null) {  //互动教材
                                if (liveSession.isRoomLocked()) {
                                    if (!parameter.lesson.hasPhoto && !parameter.lesson.hasVideo && !parameter.lesson.hasAudio) {
                                        ToastUtils.showLongToast(activity, SkinHelper.getSkinString(R.string.message_tst_not_support_this_type));
                                        return;
                                    }
                                } else {
                                    if (!parameter.lesson.hasPhoto && !parameter.lesson.hasAudio && !parameter.lesson.hasVideo) {
                                        ToastUtils.showLongToast(activity, SkinHelper.getSkinString(R.string.message_tst_not_support_this_type));
                                        return;
                                    }
                                }
                                if (parameter.lesson.getContentType() != null) {
                                    urlItem.seteContentType(parameter.lesson.getContentType());

                                    if (urlItem.geteContentType().equals(eContentType.Agc)) {
                                        urlItem.setId(parameter.lesson.mediaId);
                                    } else {
                                        urlItem.setId(parameter.lesson.lessonId);
                                    }
                                } else {
                                    urlItem.setId(parameter.lesson.lessonId);
                                }
                            } else if (parameter.share != null) { //教室分享
                                if (parameter.share.contentType != null) {
                                    urlItem.seteContentType(parameter.share.contentType);
                                    if (urlItem.geteContentType().equals(eContentType.Agc)) {
                                        urlItem.setId(parameter.share.mediaId);
                                    } else if (urlItem.geteContentType().equals(eContentType.LectureLiveContent)) {
                                        urlItem.setId(parameter.share.mediaId);
                                    } else {
                                        urlItem.setId(parameter.share.lessonId);
                                    }
                                } else {
                                    urlItem.setId(parameter.share.lessonId);
                                }
                            }
                        }
                        callback.onFinish(urlItem);
                    }
                }
            });
        }
    }

    /**
     * The wrapper is stored for restoreBoardButton and attached right away if the board and its
     * begin button already exist.
     */
    public void setBeginClickListener(final BeginClassView.BeginClickListener listener) {
        boardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBeginClick();
            }
        };
        if (boardView != null && boardView.beginLiveButton != null){
            boardView.beginLiveButton.setOnClickListener(boardClickListener);
        }
    }

    /**
     * Releases the subview's resources; boardView itself stays non-null afterwards.
     */
    public void releaseBoard() {
        if (boardView != null){
            boardView.release();
        }
    }
}
