/*
 * Builds a tabbed page that shows a class group's music and course libraries and, when available,
 * its shared exam papers. Toolbar buttons switch the visible tab between normal, batch-delete and
 * sort modes. The Parameter object decides which tabs exist and whether the page is in manage mode
 * (no lesson select listener: add, batch and sort buttons) or selection mode (close, search and
 * confirm buttons). setupToolbar runs from initViews and initContent builds the tabs; the private
 * helpers then send every mode query or change to the subview held by the selected tab. Tab
 * indices depend on which tabs were added, so the helpers branch on the two show flags before they
 * look at the selected index.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonCourseSubview;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonMusicSubview;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;

import java.io.Serializable;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 音乐、课程与试卷的分组标签页
 */
public class MusicCourseGroupTabSubview extends TabPage implements Refreshable {

    /**
     * Read by every toolbar and tab helper; its show flags fix the tab layout for the life of the
     * page.
     */
    private Parameter parameter;
    /**
     * The three management buttons stay null in selection mode, and the tab click listener relies
     * on that to skip its button updates.
     */
    private ColorFiltButton batchButton;
    private ColorFiltButton addButton;
    private ColorFiltButton sortButton;

    private boolean isFullScreen;

    /**
     * Each subview is created only when its tab is added in initContent, so it stays null when the
     * matching show flag is false or before initContent runs.
     */
    private SchoolCommonMusicSubview musicSubview;
    private SchoolCommonCourseSubview courseSubview;
    /**
     * Exists only in manage mode, when the subject config has exam papers and a class group is
     * given.
     */
    private GroupShareListPage examPaperSubview;

    /**
     * Only the exam paper list reacts; the music and course tabs are not reloaded here.
     */
    @Override
    public void refresh() {
        if (examPaperSubview != null) {
            examPaperSubview.refreshList();
        }
    }

    /**
     * Carries the caller's options into this page; initContent copies them field by field into the
     * music and course subviews' own parameters. mShowMusicTab defaults to true only when the
     * subject config has a material library that is not in debug mode, evaluated when the
     * Parameter is created.
     */
    public static class Parameter implements Serializable {
        //显示搜索按钮
        public boolean mShowSearchBtn;
        /**
         * Its onChanged is invoked by the close image in selection mode, and it is handed on to
         * both the music and course subviews.
         */
        public SubviewListener mSubviewStock;
        //显示关闭按钮
        public boolean mShowStockBackBtn;
        //选择回调, 外部传入
        public LessonSelectListener mSelectLessonListener;
        //内容选择回调
        public ShareSelectListener mSelectContentListener;
        //是否显示班级数据
        public boolean mIsShowClassData = true;
        //是否显示音乐tab
        public boolean mShowMusicTab = AppGlobals.subjectConfig.myMaterialLibrary != null
                && !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
        //是否显示课程tab
        public boolean mShowCourseTab = true;
        //班级群组信息
        public SGroupInfo mClassGroupInfo;
        /**
         * Not used by this page itself; it is forwarded unchanged to the music and course
         * subviews.
         */
        public boolean mCanAddFolder;
        //进入来源
        public String eFrom;
        //目录Id
        public String categoryId;
    }

    /**
     * Only stores the options; the toolbar and tabs are built later by initViews and initContent.
     */
    public MusicCourseGroupTabSubview(BaseActivity activity, Parameter parameter) {
        super(activity);
        this.parameter = parameter;
    }

    /**
     * Adds the toolbar buttons once the base view setup has run.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
    }

    /**
     * Management rights show the batch and sort buttons; the add button also needs share books to
     * be enabled. Without rights all three are hidden. The tab click listener later overrides sort
     * visibility per tab.
     */
    private void updateButtonStates() {
        if (AppGlobals.userSession.canManageContent()) {
            setViewVisible(batchButton, true);
            setViewVisible(addButton, SubjectModelFactory.isShareBooksEnabled());
            setViewVisible(sortButton, true);
        } else {
            setViewVisible(batchButton, false);
            setViewVisible(addButton, false);
            setViewVisible(sortButton, false);
        }
    }

    /**
     * Manage mode is chosen by the absence of a lesson select listener. In manage mode
     * updateButtonStates must run after the three buttons are created, since it dereferences them.
     */
    private void setupToolbar() {
        if (parameter.mSelectLessonListener == null) {
            addButton = addButton(R.string.button_t_jia);

            batchButton = addButton(R.string.button_s_chu);

            sortButton = addButton(R.string.button_p_xu);

            updateButtonStates();

            // Toggles between batch-delete (mode 1) and normal. Entering batch-delete also resets
            // the sort button's label, because only one mode is active on a subview at a time.
            batchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MusicCourseGroupTabSubview.this.getCurrentMode() == 1) {
                        MusicCourseGroupTabSubview.this.setSortMode(0);
                        SkinFacade.setTextViewText(batchButton, R.string.button_s_chu);
                    } else {
                        SkinFacade.setTextViewText(batchButton, R.string.button_q_xiao);
                        SkinFacade.setTextViewText(sortButton, R.string.button_p_xu);
                        MusicCourseGroupTabSubview.this.setSortMode(1);
                    }
                }
            });

            // On the exam tab the add action goes through the exam page's registerListeners; on
            // music or course it opens the selection activity for that tab's content type.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MusicCourseGroupTabSubview.this.getViewBinder() instanceof GroupShareListPage) {
                        examPaperSubview.registerListeners();
                    } else {
                        MusicCourseGroupTabSubview.this.openSelectActivity(MusicCourseGroupTabSubview.this.getCurrentAgcType());
                    }
                }
            });

            // Mirrors the batch button for sort mode 6: entering sort resets the batch button
            // label, and leaving sort returns to mode 0.
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MusicCourseGroupTabSubview.this.getCurrentMode() == 6) {
                        MusicCourseGroupTabSubview.this.setSortMode(0);
                        SkinFacade.setTextViewText(sortButton, R.string.button_p_xu);
                    } else {
                        SkinFacade.setTextViewText(batchButton, R.string.button_s_chu);
                        SkinFacade.setTextViewText(sortButton, R.string.button_q_xiao);
                        MusicCourseGroupTabSubview.this.setSortMode(6);
                    }
                }
            });
        } else {
            // Selection mode: the close image appears only when requested, and does nothing if no
            // subview listener was given.
            if (parameter.mShowStockBackBtn) {
                addImageView(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parameter.mSubviewStock != null) {
                            parameter.mSubviewStock.onChanged();
                        }
                    }
                });
            }
            if (parameter.mSelectLessonListener != null && parameter.mShowSearchBtn) {
                // The search button passes itself to the current tab's filter toggle.
                final ColorFiltButton searchButton = addButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyButtonToSubview(searchButton);
                    }
                });
            }
            // The confirm button is added only when the listener reports that selection is
            // possible.
            if (parameter.mSelectLessonListener != null && parameter.mSelectLessonListener.canSelect()) {
                addButton(R.string.button_q_ding).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmSelection();
                    }
                });
            }
        }
    }

    /**
     * Music tabs get toggleFilter and course tabs get toggleNameFilter; any other tab, such as the
     * exam list, is ignored. Both completion callbacks discard their result.
     */
    private void applyButtonToSubview(ColorFiltButton button) {
        SubviewBase subview = getViewBinder();
        if (subview instanceof SchoolCommonMusicSubview) {
            ((SchoolCommonMusicSubview) subview).toggleFilter(button, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        } else if (subview instanceof SchoolCommonCourseSubview) {
            ((SchoolCommonCourseSubview) subview).toggleNameFilter(button, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    /**
     * Tabs are added in the order music, course, exam. With both show flags set the exam tab is
     * index 2; with one it is index 1, and with none it is index 0. The helpers below depend on
     * this order.
     */
    @Override
    public void initContent() {
        if (parameter.mShowMusicTab) {
            SchoolCommonMusicSubview.Parameter musicParameter = new SchoolCommonMusicSubview.Parameter();
            musicParameter.mShowCreateItem = false;
            musicParameter.mShowClassData = parameter.mIsShowClassData;
            musicParameter.mClassGroupInfo = parameter.mClassGroupInfo;
            musicParameter.mSubviewStock = parameter.mSubviewStock;
            musicParameter.mSelectLessonListener = parameter.mSelectLessonListener;
            musicParameter.mIsFullScreen = isFullScreen;
            musicParameter.mCanAddFolder = parameter.mCanAddFolder;
            musicParameter.eFrom = parameter.eFrom;
            musicParameter.categoryId = parameter.categoryId;
            this.addTab(SkinFacade.getSkinString(R.string.description_music), musicSubview = new SchoolCommonMusicSubview(getActivity(), musicParameter));
        }
        if (parameter.mShowCourseTab) {
            SchoolCommonCourseSubview.Parameter courseParameter = new SchoolCommonCourseSubview.Parameter();
            courseParameter.mShowCreateItem = false;
            courseParameter.mShowClassData = parameter.mIsShowClassData;
            courseParameter.mClassGroupInfo = parameter.mClassGroupInfo;
            courseParameter.mSubviewStock = parameter.mSubviewStock;
            courseParameter.mSelectLessonListener = parameter.mSelectLessonListener;
            courseParameter.mIsFullScreen = isFullScreen;
            courseParameter.mCanAddFolder = parameter.mCanAddFolder;
            courseParameter.eFrom = parameter.eFrom;
            courseParameter.categoryId = parameter.categoryId;
            this.addTab(SkinFacade.getSkinString(R.string.description_course), courseSubview = new SchoolCommonCourseSubview(getActivity(), courseParameter));
        }
        // Exam papers are manage-only: they need no lesson select listener, a subject config that
        // has exam papers, and a class group whose id and title feed the content source. The page
        // is registered as the list's listener, and the content gets the list's refresh callback
        // so that loads update this list.
        if (parameter.mSelectLessonListener == null && AppGlobals.subjectConfig.hasExaminationPaper() && parameter.mClassGroupInfo != null) {
            ExamPaperShareContent content = new ExamPaperShareContent(activity, parameter.mClassGroupInfo.id, parameter.mClassGroupInfo.title);
            examPaperSubview = new GroupShareListPage(getActivity(), parameter.mClassGroupInfo, content, false);
            examPaperSubview.setListener(this);
            content.setAdapter(examPaperSubview.createRefreshCallback());
            this.addTab(SkinFacade.getSkinString(R.string.title_exampaper), examPaperSubview);

        }
        // Applies the value stored by setPendingFullScreen, so that setter has an effect only if
        // it is called before initContent. Only the music and course tabs receive it.
        applyFullScreen(mPendingFullScreen);
        // Each subview keeps its own mode, so on a tab switch the button labels are rewritten from
        // the newly selected tab's mode, and setSortMode reapplies that mode to it. For example,
        // leaving a music tab in sort mode 6 for a course tab in mode 0 resets the labels to
        // button_p_xu and button_s_chu.
        this.setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(View tab, int i) {
                // Both are null in selection mode, where there is nothing to sync.
                if (sortButton == null || batchButton == null)
                    return;
                //切换标签时同步按钮文字与当前模式
                if (getViewBinder() instanceof GroupShareListPage) {
                    // getCurrentMode reports the exam page's delete state, so the button texts
                    // follow it.
                    setViewVisible(sortButton, false);
                    // getExamMode returns only 0 or 1, so the exam tab never reaches a sort
                    // branch.
                    if (MusicCourseGroupTabSubview.this.getCurrentMode() == 1) {
                        SkinFacade.setTextViewText(sortButton, R.string.button_p_xu);
                        SkinFacade.setTextViewText(batchButton, R.string.button_q_xiao);
                        MusicCourseGroupTabSubview.this.setSortMode(1);
                    } else {
                        MusicCourseGroupTabSubview.this.setSortMode(0);
                        SkinFacade.setTextViewText(sortButton, R.string.button_p_xu);
                        SkinFacade.setTextViewText(batchButton, R.string.button_s_chu);
                    }
                } else {
                    // Here sort visibility depends on isSortRestricted and on the management
                    // check in updateButtonStates.
                    if (AppGlobals.userSession.isSortRestricted() || !AppGlobals.userSession.canManageContent()) {
                        setViewVisible(sortButton, false);
                    } else {
                        setViewVisible(sortButton, true);
                    }
                    if (MusicCourseGroupTabSubview.this.getCurrentMode() == 6) {
                        SkinFacade.setTextViewText(sortButton, R.string.button_q_xiao);
                        SkinFacade.setTextViewText(batchButton, R.string.button_s_chu);
                        MusicCourseGroupTabSubview.this.setSortMode(6);
                    } else if (MusicCourseGroupTabSubview.this.getCurrentMode() == 1) {
                        SkinFacade.setTextViewText(sortButton, R.string.button_p_xu);
                        SkinFacade.setTextViewText(batchButton, R.string.button_q_xiao);
                        MusicCourseGroupTabSubview.this.setSortMode(1);
                    } else {
                        MusicCourseGroupTabSubview.this.setSortMode(0);
                        SkinFacade.setTextViewText(sortButton, R.string.button_p_xu);
                        SkinFacade.setTextViewText(batchButton, R.string.button_s_chu);
                    }
                }
            }
        });
    }

    /**
     * With both library tabs, content is created only for the selected tab at index 0 or 1, so
     * selecting the exam tab creates neither. With one library tab, that tab's content is created
     * whichever tab is selected; with none, only the base call runs.
     */
    @Override
    public void onCreateContent() {
        super.onCreateContent();
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            switch (getSelectedIndex()) {
                case 0:
                    musicSubview.onCreateContent();
                    break;
                case 1:
                    courseSubview.onCreateContent();
                    break;
                default:
                    break;
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                musicSubview.onCreateContent();
            } else {
                courseSubview.onCreateContent();
            }
        }
    }

    //模式: 0 普通, 1 批量删除, 6 排序
    private void setSortMode(int mode) {
        // Mode numbers pass straight through to music and course. The exam tab only knows on and
        // off, so mode 1 turns delete mode on and any other mode, including 6, turns it off.
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            switch (getSelectedIndex()) {
                case 0:
                    musicSubview.setDisplayMode(mode);
                    break;
                case 1:
                    courseSubview.setViewMode(mode);
                    break;
                case 2:
                    setExamDeleteMode(mode == 1);
                    break;
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            // With one library tab the exam tab sits at index 1, so it is detected by the bound
            // view's type instead of by index.
            if (getViewBinder() instanceof GroupShareListPage) {
                setExamDeleteMode(mode == 1);
            } else if (parameter.mShowMusicTab) {
                musicSubview.setDisplayMode(mode);
            } else {
                courseSubview.setViewMode(mode);
            }
        }
    }

    /**
     * toggleDeleteMode flips the state, so it is called only when the requested state differs from
     * the current one. For example, on=true while actionType is already delete gives getExamMode 1
     * and no toggle.
     */
    private void setExamDeleteMode(boolean on) {
        if (examPaperSubview != null && on != (getExamMode() == 1)) {
            examPaperSubview.toggleDeleteMode();
        }
    }

    /**
     * Maps the exam list's action type onto the shared mode numbers: delete becomes 1 and anything
     * else 0. It is also 0 when there is no exam tab.
     */
    private int getExamMode() {
        return examPaperSubview != null && examPaperSubview.actionType == PhotoWithActionCell.eActionType.delete ? 1 : 0;
    }

    /**
     * Music and course use differently named setters for the same flag; the exam tab is not
     * affected.
     */
    private void applyFullScreen(boolean isFullScreen) {
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            musicSubview.setMyUploadMode(isFullScreen);
            courseSubview.setShowMyUpload(isFullScreen);
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                musicSubview.setMyUploadMode(isFullScreen);
            } else {
                courseSubview.setShowMyUpload(isFullScreen);
            }
        }
    }

    /**
     * Returns the exam page's delete state for the exam tab, and 0 when neither music nor course is shown.
     */
    private int getCurrentMode() {
        // With both library tabs, index 2 is the exam tab; any other unmatched index falls through
        // to the final 0.
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            switch (getSelectedIndex()) {
                case 0:
                    return musicSubview.getDisplayMode();
                case 1:
                    return courseSubview.getViewMode();
                case 2:
                    return getExamMode();
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (getViewBinder() instanceof GroupShareListPage) {
                return getExamMode();
            } else if (parameter.mShowMusicTab) {
                return musicSubview.getDisplayMode();
            } else {
                return courseSubview.getViewMode();
            }
        }
        return 0;
    }

    /**
     * Maps the selected library tab to its content type: music gives music_score and course gives
     * tutorial. The exam tab (index 2 with both library tabs) and a page with neither library tab
     * give null; the add button does not call this on the exam tab.
     */
    private eAgcType getCurrentAgcType() {
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            switch (getSelectedIndex()) {
                case 0:
                    return eAgcType.music_score;
                case 1:
                    return eAgcType.tutorial;
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                return eAgcType.music_score;
            } else {
                return eAgcType.tutorial;
            }
        }
        return null;
    }

    /**
     * The activity result callback is empty. Instead, the subscription below re-runs
     * onCreateContent when message 67 arrives.
     */
    private void openSelectActivity(eAgcType agcType) {

        SelectMusicCourseActivity.start(
                activity.getResultDispatcher(),
                SelectAgcMusicCourse.createForGroup(agcType, false, parameter.mClassGroupInfo),
                new SelectMusicCourseActivity.Parameter(agcType, parameter.mClassGroupInfo, true),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
        // Each call adds this subscription again, and the listener ignores the id and payload.
        this.addSubscription(67, new MessageListener() {
            @Override
            public void onNotifyMessage(int id, Object info) {
                onCreateContent();
            }
        });
    }

    /**
     * Confirms on the selected library tab: music uses onConfirmSelect and course uses
     * submitSelection. An index outside 0 and 1 does nothing.
     */
    private void confirmSelection() {
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            switch (getSelectedIndex()) {
                case 0:
                    musicSubview.onConfirmSelect();
                    break;
                case 1:
                    courseSubview.submitSelection();
                    break;
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                musicSubview.onConfirmSelect();
            } else {
                courseSubview.submitSelection();
            }
        }
    }

    /**
     * Holds the full-screen choice until initContent passes it to the library tabs through
     * applyFullScreen.
     */
    private boolean mPendingFullScreen;

    /**
     * Must be called before initContent to have any effect.
     */
    public void setPendingFullScreen(boolean isFullScreen) {
        this.mPendingFullScreen = isFullScreen;
    }

}
