/*
 * Shows a lesson's pages in a ViewPager that cannot be swiped, and drives page navigation from the
 * previous/next buttons and page counter of a LessonFlowBottomMenu. The constructor reads the page
 * listener and whiteboard session manager from the host. setStepsAndShow then loads the pages into
 * a new OpwStepManager built around the viewPager that initViews looked up, so initViews is
 * expected to have run first. The first page's open type picks the mode: for ppt the buttons turn
 * the whiteboard controller's pages and its file-info callback writes the counter; for whiteBoard
 * the next button appends blank doodle pages up to maxStepCount; otherwise the buttons move the
 * pager. ProcedureState carries button enablement and the counter between updateStepState,
 * updateNavigation and refreshNavigation.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.beans.OpwCourse;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.beans.PageData;
import com.quanevan.tyty.inst.ui.opw.beans.PageIndex;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.PhotoShowStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.Step;
import com.quanevan.tyty.inst.ui.opw.ui.step.WebStep;
import com.quanevan.tyty.inst.ui.opw.whiteboard.BoardFileInfoListener;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardController;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ProcedureFragment extends LayoutSubview {

    /**
     * Page views handed to the step manager together with the pages; replaced on every
     * setStepsAndShow call.
     */
    private Map<String, PhotoShowStep> stepViews = new HashMap<>();
    // 步骤实体
    private List<OpwPage> steps = new ArrayList<>();
    /**
     * Null until setStepsAndShow runs. Most callers check for null, but onPageSwitched and the
     * page-change listener use it directly.
     */
    private OpwStepManager stepAdapter;
    private HackyViewPager viewPager;
    private LessonContent courseData;
    /**
     * Index of the previously selected page, read by onStepChanged to pause a WebStep that is
     * being left; starts at page 0.
     */
    private int lastPosition = 0;
    /**
     * Board-state index of the last selected page that had one, returned by getPageIndex; it is
     * left unchanged when a newly selected page has no board state.
     */
    private int stepPageIndex;

    /**
     * Shared navigation state: written by updateStepState and setStepsAndShow, read back by
     * updateNavigation and refreshNavigation when the buttons are redrawn.
     */
    private ProcedureState stepState;
    private LessonFlowBottomMenu headerBar;
    /**
     * Host that supplies the page listener and board manager, and is also passed into every
     * OpwStepManager this fragment creates.
     */
    private ProcedureHost contCallback;

    private BoardFileInfoListener boardListener;
    /**
     * Set only for ppt courses in setStepsAndShow; it stays null otherwise, which is why
     * onPrevClick and onNextClick check it.
     */
    private WhiteboardController boardNavigator;
    private WhiteboardSessionManager boardController;


    /**
     * Receives page changes from setStepsAndShow, onPageSelected and refreshNavigation.
     */
    public interface ProcedurePageListener {

        void onStepSelected(OpwPage opwPage, Step step);

        /**
         * Callers pass "page isReady and open type is photosAndRadio" as next, and the page's
         * isSelected as pre.
         */
        void onNavStateChanged(boolean next, boolean pre);
    }

    private ProcedurePageListener pageListener;

    /**
     * The board manager and page listener are read from the host once here, so later changes on
     * the host are not picked up; the state starts unlocked.
     */
    public ProcedureFragment(BaseActivity act,
                             LessonFlowBottomMenu view,
                             ProcedureHost contCallback) {
        super((act), R.layout.course_subview_procedures);

        headerBar = view;
        this.contCallback = contCallback;
        boardController = contCallback.getBoardCallback();
        pageListener = contCallback.getPageListener();
        stepState = new ProcedureState();
        stepState.isLocked = false;
    }

    void setCourseData(LessonContent content) {
        this.courseData = content;
    }

    void setSteps(List<OpwPage> steps, Map<String, PhotoShowStep> stepViews) {
        setStepsAndShow(steps, stepViews, false);
    }

    /**
     * Reads steps.get(0) whenever pageListener or headerBar is set, so the list must hold at least
     * one page. isInit additionally reports page 0 to onStepSelected.
     */
    void setStepsAndShow(List<OpwPage> steps, Map<String, PhotoShowStep> stepViews, boolean isInit) {
        this.steps = steps;
        this.stepViews = stepViews;

        // A fresh manager is built on each call, replacing any previous one.
        stepAdapter = new OpwStepManager(getActivity(), viewPager, contCallback);
        stepAdapter.setData(this.steps, stepViews);

        // Buttons are bound and the state is computed for page 0 before the listener hears about
        // the first page.
        initNavigation();

        if (null != pageListener) {
            pageListener.onNavStateChanged((this.steps.get(0).isReady() && steps.get(0).getOpenType() == eCourseOpenType.photosAndRadio), this.steps.get(0).isSelected());
            if (isInit) {
                Step step = stepAdapter.getStep(0);
                pageListener.onStepSelected(this.steps.get(0), step);
            }
        }

        // updateNavigation skips ppt courses, so this listener is the only thing that writes the
        // counter. For pageIndex 0 and pageCount 5 it shows "1/5", makes prev not clickable and
        // keeps next clickable.
        if (isPptCourse()) {
            boardNavigator = boardController.getBoardController();
            if (headerBar != null) {
                headerBar.prePageBtn.setClickable(true);
            }

            boardListener = new BoardFileInfoListener() {
                @Override
                public void onFileInfoUpdated(TEduBoardController.TEduBoardFileInfo boardFileInfo) {
                    if (boardFileInfo != null && headerBar != null) {
                        headerBar.stepPageText.setText(String.format("%d/%d", boardFileInfo.pageIndex + 1, boardFileInfo.pageCount));
                        headerBar.prePageBtn.setClickable(0 != boardFileInfo.pageIndex);
                        headerBar.nextPageBtn.setClickable(boardFileInfo.pageIndex + 1 != boardFileInfo.pageCount);
                    }
                }
            };
            boardNavigator.addFileInfoListener(boardListener);

        }

        // Video and radio first pages hide the bottom menu; the flag is kept so refreshNavigation
        // can reapply it.
        if (null != headerBar) {
            //视频不用显示头部了
            stepState.isInteractive = !(this.steps.get(0).getOpenType() == eCourseOpenType.video
                    || this.steps.get(0).getOpenType() == eCourseOpenType.radio);
            headerBar.setBottomMenuVisible(stepState.isInteractive);
        }
    }

    /**
     * Classifies the whole course by its first page's open type; an empty or null list counts as
     * not media.
     */
    public boolean isMediaCourse() {
        return null != steps && steps.size() != 0 && (steps.get(0).getOpenType() == eCourseOpenType.video || steps.get(0).getOpenType() == eCourseOpenType.radio);
    }

    private boolean isPptCourse() {
        return null != steps && steps.size() > 0 && steps.get(0).getOpenType() == eCourseOpenType.ppt;
    }

    private boolean isWhiteBoardCourse() {
        return null != steps && steps.size() > 0 && steps.get(0).getOpenType() == eCourseOpenType.whiteBoard;
    }

    public List<OpwPage> getSteps() {
        return steps;
    }

    /**
     * 页面切换监听
     */
    public void onPageSwitched(int currentPage) {
        if (currentPage != 0) {
            stepAdapter.releaseSteps();
        } else {
            refreshNavigation();
            stepAdapter.pauseStep(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != stepAdapter) {
            stepAdapter.releaseSteps();
        }
    }

    @Override
    protected void initViews() {
        viewPager = (HackyViewPager) findView(R.id.step_viewpager);
        // Swiping is off, so pages change only through setCurrentItem from the buttons, selectStep
        // and setCurrentStep.
        viewPager.setCanScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Order on selection: reset a PicStep's zoom, pause a WebStep being left and
                // report the selection, push the nav state, recompute the buttons for this
                // position, then record the board index.
                Step step = stepAdapter.getStep(position);
                if (step instanceof PicStep) {
                    PicStep picStep = (PicStep) stepAdapter.getStep(position);
                    picStep.resetZoom();
                }
                onStepChanged(step, position);
                if (null != pageListener && position < steps.size()) {
                    pageListener.onNavStateChanged((steps.get(position).isReady() && steps.get(position).getOpenType() == eCourseOpenType.photosAndRadio), steps.get(position).isSelected());

                }
                updateNavigation(true, position);
                // This read is outside the position < steps.size() check used just above.
                if (null != steps.get(position).getBoardState()) {
                    stepPageIndex = steps.get(position).getBoardState().getIndex();
                }
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Returns the current page's isReady flag; false once the current item is past the end of
     * steps.
     */
    public boolean isMultiPhoto() {
        if (viewPager.getCurrentItem() <= steps.size() - 1) {
            return steps.get(viewPager.getCurrentItem()).isReady();
        }
        return false;
    }

    public boolean needsFeedback() {
        if (viewPager.getCurrentItem() <= steps.size() - 1) {
            return steps.get(viewPager.getCurrentItem()).isSelected();
        }
        return false;
    }

    /**
     * Null when the current item is past the end of steps.
     */
    public eCourseOpenType getOpenType() {
        if (viewPager.getCurrentItem() <= steps.size() - 1) {
            return steps.get(viewPager.getCurrentItem()).getOpenType();
        }
        return null;
    }

    //region 导航按钮
    private void initNavigation() {
        bindNavButtons();
        updateNavigation(true, 0);
    }

    /**
     * Cap on whiteboard pages. onNextClick stops adding once the 15th page (index 14) is current,
     * and updateNavigation disables next when 15 pages exist and the last one is shown.
     */
    private final int maxStepCount = 15;

    /**
     * Called from both initNavigation and refreshNavigation; setOnClickListener replaces the
     * earlier listeners, so handlers do not stack up.
     */
    private void bindNavButtons() {
        if (null == headerBar) {
            return;
        }

        headerBar.nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        });
        headerBar.prePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrevClick();
            }
        });
    }

    private void onPrevClick() {
        if (isPptCourse()) {
            if (null != boardNavigator)
                boardNavigator.prevPage();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Example for a whiteboard course with 3 pages, on index 2: a blank whiteBoard PageData with
     * PageIndex(1, 0) is created, given a DoodleView in the board's current colour and eraser
     * thickness, appended to the list passed to setStepsAndShow, and the pager moves to index 3.
     * Other non-ppt courses do nothing on their last page.
     */
    private void onNextClick() {
        if (isPptCourse()) {
            if (null != boardNavigator)
                boardNavigator.nextPage();
        } else {
            if (steps.size() > viewPager.getCurrentItem() + 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                if (isWhiteBoardCourse()) {
                    if (viewPager.getCurrentItem() >= maxStepCount - 1) {
                        headerBar.nextPageBtn.setClickable(false);
                        return;
                    }
                    PageData data = new PageData(eCourseOpenType.whiteBoard, null, new PageIndex(1, 0));
                    data.setDoodleView(DoodleView.create(getActivity(), boardController.getCurrentColor(), boardController.getCurrentEraserThin()));
                    steps.add(data);
                    if (null != viewPager.getAdapter()) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
        }
    }

    /**
     * prev reads the pager's actual item, but the counter uses currentPos. Whiteboard next is
     * always enabled here; the cap is applied in updateNavigation. Example: 4 pages at position 1
     * gives prev true, next true and the counter 2/4.
     */
    public void updateStepState(int currentPos) {
        stepState.prevEnabled = getCurrentPosition() > 0;
        if (isWhiteBoardCourse()) {
            stepState.nextEnabled = true;
        } else {
            stepState.nextEnabled = getCurrentPosition() < steps.size() - 1 ? true : false;
        }
        stepState.currentPage = currentPos + 1;
        stepState.totalPages = steps.size();
    }

    /**
     * Does nothing for ppt courses or without a header. With isResetState false, the stored state
     * is reused unchanged; whiteboard courses still get the add icon on their last page and the
     * right arrow elsewhere.
     */
    public void updateNavigation(boolean isResetState, int page) {
        if (null != headerBar && !isPptCourse()) {

            if (isResetState) {
                updateStepState(page);
            }

            headerBar.prePageBtn.setClickable(stepState.prevEnabled);
            if (isWhiteBoardCourse()) {
                if (page + 1 == steps.size()) {
                    if (steps.size() == maxStepCount) {
                        stepState.nextEnabled = false;
                    }
                    SkinFacade.setImageViewSrc(headerBar.nextPageBtn, R.drawable.ls_course_step_add);
                } else {
                    SkinFacade.setImageViewSrc(headerBar.nextPageBtn, R.drawable.ls_course_step_right);
                }
            }
            headerBar.nextPageBtn.setClickable(stepState.nextEnabled);
            if (null != steps && null != headerBar.stepPageText) {
                headerBar.stepPageText.setText(String.format("%d/%d", stepState.currentPage, stepState.totalPages));
            }
        }
    }

    /**
     * Re-applies the stored state without recomputing it, by passing currentPage - 1. pageListener
     * is used without a null check here, so it must be set whenever headerBar is.
     */
    public void refreshNavigation() {
        if (null == headerBar) {
            return;
        } else {

            pageListener.onNavStateChanged(isMultiPhoto() && getOpenType() == eCourseOpenType.photosAndRadio, needsFeedback());
            headerBar.setBottomMenuVisible(stepState.isInteractive);
            headerBar.setContentVisible(stepState.isLocked);

            bindNavButtons();
            updateNavigation(false, stepState.currentPage - 1);
            // Non-whiteboard courses always get the right arrow, undoing any add icon left from
            // earlier.
            if (isWhiteBoardCourse()) {
                if (getCurrentPosition() + 1 == steps.size()) {
                    SkinFacade.setImageViewSrc(headerBar.nextPageBtn, R.drawable.ls_course_step_add);
                } else {
                    SkinFacade.setImageViewSrc(headerBar.nextPageBtn, R.drawable.ls_course_step_right);
                }
            } else {
                SkinFacade.setImageViewSrc(headerBar.nextPageBtn, R.drawable.ls_course_step_right);
            }
        }
    }
    //endregion


    public PicAudioStep createPicAudioStep(OpwCourse opwCourse, PlayerCallback callback) {
        return PicAudioStep.create(viewPager, opwCourse, callback);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Maps a lesson step index to the pager page that the step's getProcedureCount returns.
     * Missing data or an index out of range is ignored.
     */
    public void selectStep(int index) {
        if (courseData != null && courseData.getSteps() != null &&
                index < courseData.getSteps().size()) {
            viewPager.setCurrentItem(courseData.getSteps().get(index).getProcedureCount());
        }
    }

    public void setCurrentStep(int currentStep) {
        viewPager.setCurrentItem(currentStep);
    }

    /**
     * 步骤修改监听
     *
     * @param now      now对应position页的实例
     * @param position 目标position
     */
    private void onStepChanged(Step now, int position) {
        // The previous page is read before lastPosition is overwritten. Only WebStep pages are
        // paused on leaving. A position past the list is logged instead of reported.
        Step last = stepAdapter.getStep(lastPosition);
        if (last instanceof WebStep) {
            last.onPause();
        }
        lastPosition = position;
        if (null != pageListener && position < steps.size()) {
            pageListener.onStepSelected(steps.get(position), now);
        } else {
            LSLogUtils.d("异常：position:%d  size:%d", position, steps.size());
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public int getPageIndex() {
        return stepPageIndex;
    }

    public PicAudioStep getPicAudioStep() {
        if (null != stepAdapter) {
            return stepAdapter.getPicAudioStep();
        }
        return null;
    }

    public AgcPicAudio getAgcPicAudio() {
        if (null != stepAdapter) {
            return stepAdapter.getAgcPicAudio();
        }
        return null;
    }

    public void releaseStep() {
        if (null != stepAdapter) {
            stepAdapter.pauseAll();
        }
    }

    /**
     * The manager is destroyed first; the pager listeners are then cleared so onPageSelected no
     * longer calls into it; finally the board session is closed.
     */
    @Override
    public void release() {
        if (stepAdapter != null) {
            stepAdapter.destroy();
        }
        viewPager.clearOnPageChangeListeners();
        if (null != boardController) {
            boardController.close();
        }

        super.release();
    }

    /**
     * Forwards to the current step's onDestroy.
     */
    public void pausePlayback() {
        if (null != stepAdapter && null != stepAdapter.getCurrentStep()){
            stepAdapter.getCurrentStep().onDestroy();
        }
    }

    /**
     * Forwards to the current step's onShow.
     */
    public void resumePlayback() {
        if (null != stepAdapter && null != stepAdapter.getCurrentStep()){
            stepAdapter.getCurrentStep().onShow();
        }
    }

    /**
     * Forwards to the current step's onHide.
     */
    public void stopPlayback() {
        if (null != stepAdapter && null != stepAdapter.getCurrentStep()){
            stepAdapter.getCurrentStep().onHide();
        }
    }

    /**
     * Forwards to the current step's onFinish2.
     */
    public void replayPlayback() {
        if (null != stepAdapter && null != stepAdapter.getCurrentStep()){
            stepAdapter.getCurrentStep().onFinish2();
        }
    }

    /**
     * Passes the board's current colour as onPageChanged's int argument, which needs
     * boardController to be non-null; playStep passes a position there instead.
     */
    public void playCurrent(){
        if (null != stepAdapter && null != stepAdapter.getCurrentStep()){
            stepAdapter.getCurrentStep().onPageChanged(boardController.getCurrentColor(), true);
        }
    }

    public void playStep(int position){
        if (null != stepAdapter && null != stepAdapter.getCurrentStep()){
            stepAdapter.getCurrentStep().onPageChanged(position, true);
        }
    }

    public void clearStep(){
        if (null != stepAdapter){
            stepAdapter.stopCurrent();
        }
    }

}
