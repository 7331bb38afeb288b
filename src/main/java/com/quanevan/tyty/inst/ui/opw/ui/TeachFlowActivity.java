/*
 * Runs a classroom teaching screen built around one main ProcedureFragment, which shows the
 * lesson's pages in the main container, and several fragments created on demand in a second
 * container for the teacher book, student book, word game, whiteboard and loaded textbook.
 * onCreate looks up the LessonContent and builds picture-audio steps on a worker thread, then
 * fills the main view and lesson menu on the UI thread. Tool-menu callbacks act on currentView
 * when a subview is showing and on mainView otherwise. viewStack records the navigation order that
 * the back button unwinds. flowState keeps the main view's bottom-bar values so they can be
 * redrawn when returning from a subview.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.audioplayer.PlaybackListener;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.beans.OpwCourse;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.beans.PageEditState;
import com.quanevan.tyty.inst.ui.opw.beans.RecentStack;
import com.quanevan.tyty.inst.ui.opw.items.LessonOpener;
import com.quanevan.tyty.inst.ui.opw.items.ToolsMenuHelper;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardController;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.Judgeable;
import com.quanevan.tyty.inst.ui.opw.ui.step.PhotoShowStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.Step;
import com.quanevan.tyty.inst.ui.opw.ui.step.StepCallback;
import com.quanevan.tyty.inst.ui.opw.ui.step.WhiteboardStep;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课堂教学
 */
public class TeachFlowActivity extends BaseActivity implements ProcedureHost, ProcedureHostListener {

    private FrameLayout container;
    private FrameLayout subviewContainer;
    /**
     * Every lazily created subview is added here so that showView and returnToMainView can toggle
     * visibility across all of them, and clearResources can release them.
     */
    private final HashSet<ProcedureFragment> subviews = new HashSet<>();
    private ProcedureFragment mainView;

    /**
     * Navigation history: mainView is pushed first in onCreate, and returnToMainView pops one
     * entry per back step, finishing the activity once nothing is left to peek.
     */
    private RecentStack<ProcedureFragment> viewStack = new RecentStack<>();

    public String lectureId;
    private LessonContent lesson;
    private WhiteboardSessionManager flowDataManager;
    private ToolsMenuHelper toolsMenu;
    /**
     * True while click-read mode is on; it is set by onClickReadToggled, cleared by
     * exitFullscreen, and reported through isDone.
     */
    private boolean flowExpanded;
    private StudentListPopup practiceHelper;

    /**
     * True while the header and bottom menu are slid out of view; hideNavigationBars sets it and
     * onNext clears it.
     */
    private boolean menuOpen;
    private ObjectAnimator slideOutAnimator, slideInAnimator;
    private LessonFlowMenu lessonFlowMenu;

    private LessonFlowBottomMenu bottomMenuHolder;
    /**
     * Saved bottom-bar values for the main view: the page counter and the prev/next clickability,
     * recorded by updatePageCount and setPrevEnabled/setNextEnabled, then replayed by
     * restoreMainState.
     */
    private ProcedureState flowState;

    private View header;
    private View backButton;
    private PlaybackListener audioPlayerListener;
    private String lessonIndex;
    /**
     * Null means the main view is in front; otherwise it holds the subview currently shown, and
     * tool actions are routed to it.
     */
    private ProcedureFragment currentView;
    private String lessonId;
    private String intentFrom;
    /**
     * The subview fields below start as null and are built on first use, each inflated into
     * subviewContainer and registered in subviews.
     */
    private ProcedureFragment teacherBookView;
    private ProcedureFragment studentBookView;
    private ProcedureFragment wordGameView;
    private ProcedureFragment whiteBoardView;
    private ProcedureFragment boardView;
    private ePlayerStatus playerStatus;


    /**
     * Opens this activity with the lecture id and caller tag as intent extras; onCreate reads both
     * back under the same keys.
     */
    public static void start(BaseActivity activity, String lectureId, String intentFrom) {
        Intent intent = new Intent(activity, TeachFlowActivity.class);
        intent.putExtra("lectureId", lectureId);
        intent.putExtra("intentFrom", intentFrom);
        activity.startActivity(intent);
    }

    /**
     * Setup order matters here: mainView is inflated and pushed before the lesson lookup, because
     * buildPicAudioSteps and the tool callbacks rely on it. If no LessonContent matches the
     * lecture id and lesson index, the activity finishes before any steps are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LSLogUtils.smartClassroom("join 智慧课堂");

        lectureId = getIntent().getStringExtra("lectureId");
        intentFrom = getIntent().getStringExtra("intentFrom");
        lessonIndex = getIntent().getStringExtra("lessonIndex");
        lessonId = getIntent().getStringExtra("id");

        setContentView(R.layout.course_activity_teach_flow);

        bottomMenuHolder = new LessonFlowBottomMenu(this, findView(R.id.lesson_flow_bottom_menu_layout));
        subviewContainer = findView(R.id.subview_container);
        header = findView(R.id.teach_flow_header);
        backButton = findView(R.id.teach_flow_back);
        // The header back button either unwinds one subview or, when the main view is in front,
        // asks for confirmation to leave; onBackPressed reuses this same listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentView != null) {
                    returnToMainView();
                } else {
                    showExitDialog();
                }
            }
        });
        Drawable titleBg = ShapeDrawables.createUniformSkinShape(R.color.ls_color_course_title_bg_gary, 338, 43, 21);
        TextView titleTextView = findView(R.id.teach_flow_title);
        titleTextView.setBackground(titleBg);

        // All of this listener's callbacks have empty bodies, and onStop only forwards to the
        // empty onPause. getAudioPlayer hands it to fragments.
        audioPlayerListener = new PlaybackListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                onPause();
            }
        };

        container = findView(R.id.teach_flow_container);

        flowDataManager = new WhiteboardSessionManager(getSelf());
        // The main view gets null instead of bottomMenuHolder, unlike every subview; its page
        // state is driven from this activity through flowState.
        mainView = new ProcedureFragment(getSelf(), null, this);
        mainView.inflateInto(container);
        viewStack.push(mainView);

        // lessonFlowMenu is only created later in setupLessonMenu, after the background step build
        // finishes.
        bottomMenuHolder.lessonFlowBtn.setOnClickListener(this::showLessonMenu);
        bindPageButtons();
        initPlayState();

        LessonContent content = LessonOpener.getInstance().findItemByCourse(lectureId, lessonIndex);
        if (content == null) {
            LSLogUtils.smartClassroom("LectrueDataManager获取的数据为空");
            finish();
            return;
        }
        // lesson is assigned before the worker thread starts, because buildPicAudioSteps reads the
        // field rather than its argument.
        lesson = content;
        titleTextView.setText(content.getKey());

        showLoadingImmediately();
        // The loading indicator shown here is dismissed in setupLessonMenu once the worker hands
        // its result back to the UI thread.
        AppGlobals.runtimeConfig.threadPool.execute(() -> buildPicAudioSteps(content));

        initToolsMenu();
    }

    private void showLessonMenu(View view) {
        lessonFlowMenu.show(getSelf(), container);
    }

    /**
     * Runs off the UI thread. It builds one PicAudioStep per extra page set, keyed by the set's
     * subtitle. A null step is skipped, and a repeated subtitle replaces the earlier entry. For
     * example, two sets both titled "A" leave one map entry, holding the second set's step.
     */
    private void buildPicAudioSteps(LessonContent content) {
        Map<String, PhotoShowStep> funcMap = new HashMap<>();
        for (int i = 0; i < lesson.getExtraPageSets().size(); i++) {
            OpwCourse courseData = lesson.getExtraPageSets().get(i);
            PicAudioStep data = mainView.createPicAudioStep(courseData, this);
            if (data != null)
                funcMap.put(courseData.getSubtitle(), data);
        }
        runOnUiThread(() -> setupLessonMenu(funcMap, content));
    }

    /**
     * Runs on the UI thread. It fills the main view with the lesson pages and the subtitle-to-step
     * map, then builds the lesson menu from the lesson's steps. The previous-page button is
     * disabled because display starts at the first page.
     */
    private void setupLessonMenu(Map<String, PhotoShowStep> funcMap, LessonContent content) {
        dismissLoading();

        mainView.setStepsAndShow(lesson.getPages(), funcMap, true);

        mainView.setCourseData(lesson);

        lessonFlowMenu = new LessonFlowMenu(getSelf(), content.getSteps());
        lessonFlowMenu.setOnItemClickListener((holder, position, item) -> onLessonMenuSelected(holder, position, item));
        // The counter is set to 1 over the first step's index, and both values are stored in
        // flowState through updatePageCount.
        updatePageCount(1, lesson.getSteps().get(0).getIndex());
        bottomMenuHolder.prePageBtn.setClickable(false);
    }

    /**
     * Selecting a menu entry jumps the main view to that position and highlights it;
     * onStepSelected later resyncs the highlight if the view lands elsewhere.
     */
    private void onLessonMenuSelected(LessonFlowMenu.LessonFlowViewHolder holder, int position, LessonContent.StepContent item) {
        mainView.selectStep(position);
        lessonFlowMenu.setSelectedIndex(position);
    }

    /**
     * Binds paging to the main view only. restoreMainState calls this again after a subview has
     * been shown, so the buttons page mainView once more.
     */
    private void bindPageButtons() {
        bottomMenuHolder.prePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrevPage();
            }
        });
        bottomMenuHolder.nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextPage();
            }
        });
    }

    /**
     * Creates the state only once, starting interactive, not loading and locked; restoreMainState
     * later passes isLocked and isInteractive to the bottom menu's visibility setters.
     */
    private void initPlayState() {
        if (flowState == null) {
            flowState = new ProcedureState();
            flowState.isInteractive = true;
            flowState.isLoading = false;
            flowState.isLocked = true;
        }
    }

    /**
     * Stores the values in flowState and shows them as "current/total". For example,
     * updatePageCount(3, 10) displays "3/10".
     */
    private void updatePageCount(int current, int total) {
        flowState.currentPage = current;
        flowState.totalPages = total;
        bottomMenuHolder.stepPageText.setText(String.format("%d/%d", flowState.currentPage, flowState.totalPages));
    }

    /**
     * Unlike goPrevPage, this step is not clamped; the upper bound comes from setNextEnabled
     * making the button unclickable on the last page.
     */
    private void goNextPage() {
        if (mainView != null) {
            int next = mainView.getCurrentPosition() + 1;
            mainView.setCurrentStep(next);
        }
    }

    private void goPrevPage() {
        if (mainView != null) {
            // Clamped at zero: from position 0 the computed -1 becomes 0, so the view stays on the
            // first page.
            int prev = mainView.getCurrentPosition() - 1;
            mainView.setCurrentStep(Math.max(prev, 0));
        }
    }

    private void initToolsMenu() {
        LinearLayout toolsLayout = findView(R.id.tool_container);
        toolsMenu = new ToolsMenuHelper(this, toolsLayout);
        bindToolsCallbacks();
        // The student tool is hidden only when the caller tag equals "courseLessonItem"; a null
        // tag leaves it visible.
        toolsMenu.setStudentVisible(!"courseLessonItem".equals(intentFrom));
    }

    private void bindToolsCallbacks() {
        toolsMenu.setListener(new ToolsMenuHelper.ToolListener() {

            @Override
            public void onExpandChanged(boolean expanded) {
            }

            // Calls the session manager's useEraserTool and pauses playback in the main view and
            // in any shown subview. onClickReadToggled also calls it to reset the tool state.
            @Override
            public void onMouseSelected() {
                // 选择鼠标
                flowDataManager.useEraserTool();
                mainView.pausePlayback();
                if (currentView != null)
                    currentView.pausePlayback();
            }

            @Override
            public void onColorSelected(int colorIndex) {
                // The selected color index is stored in the session manager and passed to playStep
                // on both views; showView and returnToMainView reapply the stored value.
                flowDataManager.setCurrentColor(colorIndex);
                mainView.playStep(colorIndex);
                if (currentView != null)
                    currentView.playStep(colorIndex);
            }

            @Override
            public void onPaintSelected() {
                // Choosing paint first leaves click-read mode through exitFullscreen, which does
                // nothing unless that mode is on.
                exitFullscreen();
                flowDataManager.useBrushTool();
                mainView.playCurrent();
                if (currentView != null)
                    currentView.playCurrent();
            }

            @Override
            public void onEraserSelected() {
                flowDataManager.useTextTool();
                mainView.resumePlayback();
                if (currentView != null)
                    currentView.resumePlayback();
            }

            // Cancel and clear act on only one view: the shown subview if there is one, otherwise
            // the main view.
            @Override
            public void onCancelClicked(boolean checked) {
                if (currentView == null)
                    mainView.stopPlayback();
                else
                    currentView.stopPlayback();
            }

            @Override
            public void onClearClicked(boolean checked) {
                if (currentView == null)
                    mainView.replayPlayback();
                else
                    currentView.replayPlayback();
            }

            @Override
            public void onClickReadToggled(boolean checked) {
                // Records the new click-read state, unchecks listen and forces the mouse tool. It
                // then clears and releases the picture-audio step on each view that has one, so no
                // step stays active after the switch.
                flowExpanded = checked;
                toolsMenu.setListenChecked(false);
                onMouseSelected();

                if (mainView != null && mainView.getPicAudioStep() != null) {
                    mainView.clearStep();
                    mainView.releaseStep();
                }
                if (currentView != null && currentView.getPicAudioStep() != null) {
                    currentView.clearStep();
                    currentView.releaseStep();
                }
            }

            @Override
            public void onListenToggled(boolean checked) {
                // Listening and click-read exclude each other: when click-read is on, it is
                // switched off first, and that call also resets flowExpanded to false.
                if (flowExpanded) {
                    onClickReadToggled(false);
                }
                if (currentView == null) {
                    if (mainView != null && mainView.getPicAudioStep() != null) {
                        PicAudioStep data = mainView.getPicAudioStep();
                        data.toggleAudio();
                    }
                } else {
                    // In a subview, a plain PicAudioStep takes priority; the AGC variant is
                    // toggled only when no PicAudioStep exists.
                    if (currentView.getPicAudioStep() != null)
                        currentView.getPicAudioStep().toggleAudio();
                    else if (currentView.getAgcPicAudio() != null)
                        currentView.getAgcPicAudio().toggleAudio();
                }
            }

            @Override
            public void onWhiteboardToggled(boolean checked) {
                // Unchecking the whiteboard toggle goes through the same unwind path as the back
                // button, popping one entry off viewStack.
                if (checked) {
                    showWhiteBoard();
                } else {
                    returnToMainView();
                }
            }

            @Override
            public void onStudentToggled(boolean checked) {
                // The first press creates the popup while a loading indicator shows; the popup is
                // displayed from onPracticeReady once its callback reports true. Later presses
                // reuse the existing popup.
                if (practiceHelper == null) {
                    showLoadingImmediately();
                    practiceHelper = new StudentListPopup(self, lessonId, progress -> onPracticeReady(progress));
                } else {
                    practiceHelper.show(container);
                }
            }

            private void onPracticeReady(boolean ready) {
                if (ready){
                    dismissLoading();
                    practiceHelper.show(container);
                }
            }

            // Recomputes which extra content entries to offer each time the menu is toggled;
            // nothing happens until the lesson has loaded.
            @Override
            public void onMoreToggled(boolean expand) {
                if (lesson == null)
                    return;

                boolean hasBook = lesson.getPrimaryPageSet() != null && lesson.getPrimaryPageSet().getPages() != null;
                boolean hasWord = lesson.getSecondaryPageSet() != null && lesson.isHasWordGate();
                // The note entry uses the same test as showTeacherBook: the main view's page index
                // must fall inside the page-set list and point at a set with pages. For example,
                // an index of 3 with 3 page sets fails the bounds check.
                boolean hasNote = mainView.getPageIndex() < lesson.getPageSets().size()
                        && lesson.getPageSets().get(mainView.getPageIndex()) != null
                        && lesson.getPageSets().get(mainView.getPageIndex()).getPages() != null;

                toolsMenu.setBookVisible(hasBook);
                toolsMenu.setNoteVisible(hasNote);
                toolsMenu.setWordVisible(hasWord);
            }

            @Override
            public void onNoteClicked() {
                showTeacherBook();
            }

            @Override
            public void onBookClicked() {
                showStudentBook();
            }

            @Override
            public void onWordClicked() {
                showWordGame();
            }

            @Override
            public void onZoomClicked() {
            }

            // Created on the first textbook press and kept for later presses.
            OpwStepLoader stepLoader;

            @Override
            public void onTextbookClicked() {
                if (stepLoader == null) {
                    stepLoader = new OpwStepLoader(getSelf());
                }
                // A null result does nothing. A PPT course opens a whiteboard session before
                // showing the board view. Any other course shows the steps at once, with a
                // picture-audio step attached unless the selection type is Exam.
                stepLoader.loadSteps(new FinishListener<OpwStepLoader.LoadResult>() {
                    @Override
                    public void onFinish(OpwStepLoader.LoadResult result) {
                        if (result != null) {
                            if (isPptCourse(result.items)) {
                                showLoadingImmediately();
                                openWhiteboard(boardView, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isOk) {
                                        dismissLoading();
                                        if (isOk) {
                                            ensureWhiteBoard();
                                            assert boardView != null;
                                            boardView.setSteps(result.items, null);
                                            showView(boardView);
                                        } else {
                                            // On a failed session open the reference is cleared,
                                            // so the next attempt calls ensureWhiteBoard and
                                            // builds a new fragment.
                                            boardView = null;
                                            LSLogUtils.smartClassroom("白板初始化失败");
                                        }
                                    }
                                });
                            } else {
                                ensureWhiteBoard();
                                assert boardView != null;

                                Map<String, PhotoShowStep> stepMap = new HashMap<>(2);
                                if (result.selectType != SelectType.Exam) {
                                    if (result.lesson != null && result.lesson.getPictures() != null) {
                                        AudioInfo audioInfo = new AudioInfo();
                                        audioInfo.setAudioUrl(result.lesson.getAudio());
                                        audioInfo.setTimes(result.lesson.getTimes());
                                        PhotoShowStep data;
                                        // The AGC step is chosen whenever the lesson has at least
                                        // one AGC audio item; otherwise a PicAudioStep spans the
                                        // pictures from 0 to the picture count.
                                        if (result.lesson.getAgcAudioItems() != null && result.lesson.getAgcAudioItems().size() > 0) {
                                            data = new AgcPicAudio(boardView.getViewPager(), result.lesson.getAgcAudioItems(), TeachFlowActivity.this);
                                        } else {
                                            data = new PicAudioStep(boardView.getViewPager(), 0, result.lesson.getPictures().size(),
                                                    audioInfo, result.lesson.getPagePointReads(), TeachFlowActivity.this);
                                        }
                                        // Every put uses the null key, so the map ends up with at
                                        // most one entry, the step built above, however many
                                        // pictures there are.
                                        for (int i = 0; i < result.lesson.getPictures().size(); i++) {
                                            stepMap.put(null, data);
                                        }
                                    }
                                }
                                boardView.setSteps(result.items, stepMap);
                                showView(boardView);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Lazily builds the board subview and registers it in subviews, so visibility switching and
     * release include it.
     */
    private void ensureWhiteBoard() {
        if (boardView == null) {
            boardView = new ProcedureFragment(getSelf(), bottomMenuHolder, this);
            boardView.inflateInto(subviewContainer);
            subviews.add(boardView);
        }
    }

    /**
     * Leaves click-read mode: it clears the steps and unchecks click-read through
     * pauseAndHideTools, then releases the step in the main view and every subview.
     */
    private void exitFullscreen() {
        if (!flowExpanded)
            return;
        flowExpanded = false;
        pauseAndHideTools();
        if (mainView != null) {
            mainView.releaseStep();
        }
        for (ProcedureFragment subview : subviews) {
            if (subview != null) {
                subview.releaseStep();
            }
        }
    }

    /**
     * Clears the current step in both visible views and unchecks the click-read tool without
     * firing mode logic here.
     */
    private void pauseAndHideTools() {
        if (mainView != null)
            mainView.clearStep();
        if (currentView != null)
            currentView.clearStep();
        toolsMenu.setClickReadChecked(false);
    }


    /**
     * Forwards the stop to the main view and the shown subview; hidden subviews were already
     * stopped when returnToMainView hid them.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mainView != null)
            mainView.onStop();
        if (currentView != null)
            currentView.onStop();
    }


    /**
     * Adapts the session manager's flagged result into a plain success flag: true only when the
     * whiteboard session produced a result.
     */
    private void openWhiteboard(ProcedureFragment flowData, BooleanFinishListener finishListener) {
        flowDataManager.open(new FlaggedResultListener<WhiteboardController>() {
            @Override
            public void onResult(boolean hasResult, WhiteboardController data) {
                if (hasResult) {
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * The first page's open type decides the whole list; a null or empty list counts as not PPT.
     */
    private boolean isPptCourse(List<OpwPage> flowSteps) {
        return flowSteps != null && flowSteps.size() > 0 && flowSteps.get(0).getOpenType() == eCourseOpenType.ppt;
    }

    /**
     * The teacher-book page set follows the main view's current page index, so different main
     * pages can load different sets into the same fragment.
     */
    private void showTeacherBook() {
        // 查看书本
        if (mainView.getPageIndex() < lesson.getPageSets().size()
                && lesson.getPageSets().get(mainView.getPageIndex()) != null
                && lesson.getPageSets().get(mainView.getPageIndex()).getPages() != null) {

            if (teacherBookView == null) {
                teacherBookView = new ProcedureFragment(getSelf(), bottomMenuHolder, this);
                teacherBookView.inflateInto(subviewContainer);
                subviews.add(teacherBookView);
            }

            OpwCourse pageSetInfo = lesson.getPageSets().get(mainView.getPageIndex());
            // A reference comparison: steps are rebuilt only when the fragment holds a different
            // list object, so reopening the same set keeps its state. The set's index is reset to
            // 0 before its picture-audio step is created.
            if (teacherBookView.getSteps() != pageSetInfo.getPages()) {
                Map<String, PhotoShowStep> stepMap = new HashMap<>();
                pageSetInfo.setIndex(0);
                PicAudioStep audioData = teacherBookView.createPicAudioStep(pageSetInfo, this);
                stepMap.put(null, audioData);
                teacherBookView.setSteps(pageSetInfo.getPages(), stepMap);
            }
            showView(teacherBookView);
        } else {
            LSLogUtils.smartClassroom("没有老师用书");
        }
    }

    /**
     * Same reuse rule as the teacher book, but always using the lesson's primary page set.
     */
    private void showStudentBook() {
        if (lesson.getPrimaryPageSet() != null) {
            if (studentBookView == null) {
                studentBookView = new ProcedureFragment(getSelf(), bottomMenuHolder, this);
                studentBookView.inflateInto(subviewContainer);
                subviews.add(studentBookView);
            }

            OpwCourse pageSetInfo = lesson.getPrimaryPageSet();
            if (studentBookView.getSteps() != pageSetInfo.getPages()) {
                Map<String, PhotoShowStep> stepMap = new HashMap<>();
                pageSetInfo.setIndex(0);
                PicAudioStep audioData = studentBookView.createPicAudioStep(pageSetInfo, this);
                stepMap.put(null, audioData);
                studentBookView.setSteps(lesson.getPrimaryPageSet().getPages(), stepMap);
            }
            showView(studentBookView);
        } else {
            LSLogUtils.smartClassroom("没有找到学生用书");
        }
    }

    /**
     * Word-game pages are shown without any picture-audio step map, and are reloaded only when the
     * list object changes.
     */
    private void showWordGame() {
        if (lesson.getSecondaryPageSet() != null) {
            if (wordGameView == null) {
                wordGameView = new ProcedureFragment(getSelf(), bottomMenuHolder, this);
                wordGameView.inflateInto(subviewContainer);
                subviews.add(wordGameView);
            }

            if (wordGameView.getSteps() != lesson.getSecondaryPageSet().getPages()) {
                wordGameView.setSteps(lesson.getSecondaryPageSet().getPages(), null);
            }
            showView(wordGameView);
        } else {
            LSLogUtils.smartClassroom("没有单词闯关");
        }
    }

    /**
     * Unlike the other subviews, the whiteboard's steps are set only once, when the fragment is
     * first built.
     */
    private void showWhiteBoard() {
        if (lesson.getTertiaryPageSet() != null) {
            if (whiteBoardView == null) {
                whiteBoardView = new ProcedureFragment(getSelf(), bottomMenuHolder, this);
                whiteBoardView.inflateInto(subviewContainer);
                whiteBoardView.setSteps(lesson.getTertiaryPageSet().getPages(), null);
                subviews.add(whiteBoardView);
            }
            showView(whiteBoardView);
        } else {
            LSLogUtils.smartClassroom("没有白板数据");
        }
    }


    /**
     * Brings a subview to the front. It applies the stored color and tool to it, updates
     * viewStack, shows only this fragment among subviews, and sets click-read and listen
     * visibility from it. The main view is then stopped, and the header and bottom bars slide back
     * if they were hidden.
     */
    private void showView(ProcedureFragment flowData) {
        currentView = flowData;
        if (currentView.isMediaCourse()) {
            toolsMenu.moveDown();
        }
        currentView.playStep(flowDataManager.getCurrentColor());
        // Tool types 0, 1 and 2 map to Mouse, Paint and Eraser; any other value leaves the menu's
        // selection unchanged.
        switch (flowDataManager.getToolType()) {
            case 0:
                toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse);
                break;
            case 1:
                toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Paint);
                break;
            case 2:
                toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Eraser);
                break;
        }
        // The whiteboard stacks on top of whatever is showing. Any other view replaces a top entry
        // that is neither main nor whiteboard. For example, [main, teacher] becomes [main,
        // student] when the student book opens, and then [main, student, whiteboard] when the
        // whiteboard opens.
        if (flowData == whiteBoardView) {
            viewStack.push(flowData);
        } else {
            // Because only a book or game entry is replaced, a view opened from the whiteboard
            // sits above it, and back returns to the whiteboard.
            if (viewStack.peek() != null && viewStack.peek() != mainView && viewStack.peek() != whiteBoardView) {
                viewStack.pop();
            }
            viewStack.push(flowData);
            toolsMenu.setWhiteboardChecked(false);
        }
        for (SubviewBase subview : subviews) {
            if (subview == flowData) {
                subview.setVisibility2(View.VISIBLE);
            } else {
                subview.setVisibility2(View.GONE);
            }
        }
        toolsMenu.setClickReadVisible(flowData.needsFeedback());
        // Listen is offered only for multi-photo content whose open type is photosAndRadio.
        toolsMenu.setListenVisible(flowData.isMultiPhoto() && flowData.getOpenType() == eCourseOpenType.photosAndRadio);

        if (mainView != null) {
            mainView.onStop();
            if (menuOpen) {
                onNext();
            }
        }
    }

    /**
     * Pops the shown view and makes the new top current. If the top is the main view, currentView
     * becomes null; if the stack is empty, the activity finishes. Every other subview is hidden
     * and stopped.
     */
    private void returnToMainView() {
        viewStack.pop();
        ProcedureFragment top = viewStack.peek();
        if (top != null) {

            if (top == mainView) {
                currentView = null;
                toolsMenu.setWhiteboardChecked(false);
            } else {
                currentView = top;
                // The whiteboard toggle stays checked only when the revealed view is the
                // whiteboard itself.
                toolsMenu.setWhiteboardChecked(top == whiteBoardView);
            }
            for (ProcedureFragment subview : subviews) {
                if (subview != currentView) {
                    subview.setVisibility2(View.GONE);
                    subview.onStop();
                } else {
                    subview.setVisibility2(View.VISIBLE);
                }
            }
            mainView.playStep(flowDataManager.getCurrentColor());
            // Reapplies the stored tool to the main view: type 0 pauses playback, type 2 resumes
            // it, and type 1 leaves it as is.
            switch (flowDataManager.getToolType()) {
                case 0:
                    mainView.pausePlayback();
                    break;
                case 1:
                    break;
                case 2:
                    mainView.resumePlayback();
                    break;
            }
            // A visible subview refreshes its own navigation; otherwise the main view's bottom bar
            // is rebuilt from flowState.
            if (currentView != null && currentView.isVisible()) {
                currentView.refreshNavigation();
            } else {
                restoreMainState();
            }
        } else {
            finish();
        }
    }

    /**
     * Replays the main view's saved state onto the shared bottom menu: tool visibility, page
     * counter, prev/next clickability, and content and menu visibility. It then restores the
     * right-arrow image and rebinds the paging buttons to the main view. Hidden bars are slid back
     * in first.
     */
    private void restoreMainState() {
        toolsMenu.setClickReadVisible(mainView.needsFeedback());
        toolsMenu.setListenVisible(mainView.isMultiPhoto() && mainView.getOpenType() == eCourseOpenType.photosAndRadio);
        if (menuOpen) {
            onNext();
        }
        updatePageCount(flowState.currentPage, flowState.totalPages);
        bottomMenuHolder.nextPageBtn.setClickable(flowState.nextEnabled);
        bottomMenuHolder.prePageBtn.setClickable(flowState.prevEnabled);
        bottomMenuHolder.setContentVisible(flowState.isLocked);
        bottomMenuHolder.setBottomMenuVisible(flowState.isInteractive);
        SkinFacade.setImageViewSrc(bottomMenuHolder.nextPageBtn, R.drawable.ls_course_step_right);
        bindPageButtons();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Releases the main view and every registered subview when the activity tears down its
     * resources.
     */
    @Override
    protected void clearResources() {
        super.clearResources();
        if (mainView != null)
            mainView.release();

        for (SubviewBase subview : subviews) {
            if (subview != null)
                subview.release();
        }
        LSLogUtils.smartClassroom("leave 智慧课堂");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets a process-wide device flag that other screens read from AppGlobals.
        AppGlobals.forceSpecialDevice = false;
    }

    /**
     * Called when a view lands on a step. For the main view it shows the board state's zero-based
     * page plus one; for example, page 2 of 8 displays "3/8". It also syncs the lesson-menu
     * highlight, then picks a tool from the step type.
     */
    @Override
    public void onStepSelected(OpwPage flowData, Step item) {
        if (flowData.getOpenType() == eCourseOpenType.video || flowData.getOpenType() == eCourseOpenType.radio) {
            toolsMenu.moveDown();
        }
        toolsMenu.setListenChecked(false);
        if (currentView == null) {
            PageEditState data = flowData.getBoardState();
            updatePageCount(data.getCurrentPage() + 1, data.getTotalPages());
            mainView.playStep(flowDataManager.getCurrentColor());

            if (lessonFlowMenu != null) {
                if (flowData.getBoardState().getStepIndex() != lessonFlowMenu.getSelectedIndex()) {
                    lessonFlowMenu.setSelectedIndex(flowData.getBoardState().getStepIndex());
                }
            }
        } else {
            currentView.playStep(flowDataManager.getCurrentColor());
        }

        // Whiteboard steps always select paint. Picture steps restore the stored tool type,
        // defaulting to paint for an unknown type. Any other step selects the mouse.
        if (item instanceof WhiteboardStep) {
            toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Paint);
        } else if (item instanceof PicStep) {
            ToolsMenuHelper.eWhiteBoardTools tool = ToolsMenuHelper.eWhiteBoardTools.Paint;
            switch (flowDataManager.getToolType()) {
                case 0:
                    tool = ToolsMenuHelper.eWhiteBoardTools.Mouse;
                    break;
                case 1:
                    tool = ToolsMenuHelper.eWhiteBoardTools.Paint;
                    break;
                case 2:
                    tool = ToolsMenuHelper.eWhiteBoardTools.Eraser;
                    break;
            }
            toolsMenu.selectTool(tool);
        } else {
            toolsMenu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse);
        }

        // Paging limits always come from the main view's position and lesson page count. For
        // example, with 5 pages, position 0 disables prev and position 4 disables next.
        setPrevEnabled(mainView.getCurrentPosition() > 0);
        setNextEnabled(mainView.getCurrentPosition() < lesson.getPages().size() - 1);
    }

    /**
     * Both setters also write to flowState, so restoreMainState can put back the clickability
     * after a subview has used the shared bottom menu.
     */
    private void setNextEnabled(boolean enabled) {
        flowState.nextEnabled = enabled;
        bottomMenuHolder.nextPageBtn.setClickable(enabled);
    }

    private void setPrevEnabled(boolean enabled) {
        flowState.prevEnabled = enabled;
        bottomMenuHolder.prePageBtn.setClickable(enabled);
    }

    @Override
    public void onNavStateChanged(boolean podcastVisible, boolean recordVisible) {
        toolsMenu.setClickReadVisible(recordVisible);
        toolsMenu.setListenVisible(podcastVisible);
    }

    // 显示和隐藏底部导航按钮
    @Override
    public void toggleNavigationBars() {
        // menuOpen true means the bars are currently hidden, so the toggle slides them back;
        // otherwise it hides them and the tools.
        if (menuOpen) {
            onNext();
        } else {
            hideNavigationBars();
        }
    }

    /**
     * Slides the bottom menu down and the header up by their own heights, then hides the tools.
     */
    @Override
    public void hideNavigationBars() {
        menuOpen = true;
        prepareSlideAnimators();
        slideOutAnimator.start();
        slideInAnimator.start();
        toolsMenu.setToolsVisible(false);
    }

    /**
     * Plays both slide animations in reverse to bring the bars back, and shows the tools again.
     */
    @Override
    public void onNext() {
        menuOpen = false;
        prepareSlideAnimators();
        slideOutAnimator.reverse();
        slideInAnimator.reverse();
        toolsMenu.setToolsVisible(true);
    }

    /**
     * Animators are built once, on first use, from the heights the views have at that moment.
     * After that, a running animation is cancelled before the caller starts or reverses it, so
     * rapid toggles don't overlap.
     */
    private void prepareSlideAnimators() {
        if (!hasSlideAnimators()) {
            slideOutAnimator = ObjectAnimator.ofFloat(bottomMenuHolder.menuRoot, "translationY", 0, bottomMenuHolder.menuRoot.getHeight());
            slideInAnimator = ObjectAnimator.ofFloat(header, "translationY", 0, -header.getHeight());
            slideOutAnimator.setDuration(300);
            slideInAnimator.setDuration(300);
        } else {
            slideOutAnimator.cancel();
            slideInAnimator.cancel();
        }
    }

    /**
     * Checks only the header animator, since both animators are always created together.
     */
    private boolean hasSlideAnimators() {
        return slideInAnimator != null;
    }

    @Override
    public void onBackPressed() {
        // System back goes through the header back button, so it unwinds subviews or asks to exit
        // in the same way.
        backButton.performClick();
    }

    @Override
    public boolean isDone() {
        // Reports click-read mode to the fragments through the Judgeable interface.
        return flowExpanded;
    }

    @Override
    public void onStatusChanged(int position, ePlayerStatus status) {
        // Reacts only when the status changes: Playing checks the listen tool, and any other
        // status unchecks it.
        if (playerStatus == null || playerStatus != status) {
            playerStatus = status;
            if (status == ePlayerStatus.Playing) {
                toolsMenu.setListenChecked(true);
            } else {
                toolsMenu.setListenChecked(false);
            }
        }
    }

    @Override
    public void onStopped() {
        playerStatus = ePlayerStatus.Pause;
        toolsMenu.setListenChecked(false);
    }

    /**
     * Unchecks listen and returns null, so no further path is supplied.
     */
    @Override
    public String nextPath() {
        toolsMenu.setListenChecked(false);
        return null;
    }

    /**
     * The getters below hand fragments this activity's shared session manager, its audio listener
     * and the activity itself as presenter, page listener and step controller.
     */
    @Override
    public WhiteboardSessionManager getBoardCallback() {
        return flowDataManager;
    }

    @Override
    public PlaybackListener getAudioPlayer() {
        return audioPlayerListener;
    }

    @Override
    public Judgeable getStepPresenter() {
        return this;
    }

    @Override
    public ProcedureFragment.ProcedurePageListener getPageListener() {
        return this;
    }

    @Override
    public StepCallback getStepController() {
        return this;
    }

    /**
     * The cancel button only closes the dialog; the confirm button finishes the activity.
     */
    private void showExitDialog() {
        CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                .setMessageText(SkinFacade.getSkinString(R.string.description_qrtc))
                .addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao))
                .addButton(SkinFacade.getSkinString(R.string.button_q_ding), view -> onExitConfirmed(view)).show();
    }

    private void onExitConfirmed(View view) {
        finish();
    }


}
