/*
 * Shows the user's own created papers and courseware groups in a paged pull-to-refresh grid, with
 * an optional upload header cell, keyword search, deletion and multi-select. isCreateMode is read
 * in initViews to set the column count, the header cell and the empty-state text, so configure
 * only takes effect if it is called before initViews. onRequesterData loads pages with the current
 * searchKey and copies them into the global paperList. bindView draws each cell from the mode, the
 * selection list and the session role. The grid reloads on message 27 and when the group screen
 * returns, and selection changes are reported through the ShareLoadCallback.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.FixHeaderAddCell;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class PaperGridFragment extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {
    private PullListController<Paper, GridView> gridPager;
    /**
     * Called on every selection change with whether anything is selected and the selection list
     * itself.
     */
    private ShareLoadCallback<Paper> selectionListener;

    /**
     * Becomes true once configure has run, and is passed on when a paper is opened for review.
     */
    private boolean optionsSet;
    private boolean isCreateMode;
    private boolean isReviewMode;
    private int mode;

    // 保存参数，方便刷新
    private String searchKey;
    /**
     * While a search is applied this is true, the search button shows the cancel text, and the
     * next press clears the search instead of opening the dialog.
     */
    private boolean searchActive;

    /**
     * Selection is checked by contentId and contentType in isSelected, not by object identity.
     */
    private List<Paper> selectedPapers = new ArrayList<>();

    public PaperGridFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns this so it can be chained after the constructor. In review mode (isEvalution), a tap
     * in mode 2 toggles selection instead of sharing.
     */
    public PaperGridFragment configure(boolean isCreateMode, boolean isEvalution) {
        optionsSet = true;
        this.isCreateMode = isCreateMode;
        this.isReviewMode = isEvalution;
        return this;
    }

    public void setSelectionListener(ShareLoadCallback<Paper> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Create mode uses 5 columns and leaves room for the header cell; viewing mode uses 4.
        gridView.getRefreshableView().setNumColumns(isCreateMode ? 5 : 4);
        setDefaultBackground(getListContainer());
        gridPager = new PullListController<>(getActivity(), this, this, gridView, 20);
        // The standalone flag is read once here and captured by the header cell's click listener.
        final boolean iStannodeMode = AppGlobals.isStandaloneModeCode7();
        if (isCreateMode) {
            // In create mode a fixed upload cell comes before the papers. In standalone mode it
            // opens creation only while fewer papers are loaded than kidsSetting.maxCreatCount, so
            // with a limit of 10 and 10 loaded it shows the limit toast instead. Otherwise it
            // opens the media picker with teacher or student texts.
            gridPager.attachCells(FixHeaderAddCell.create(R.string.button_s_chuan), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int childIndex, Object itemData) {
                    AppGlobals.uiManager.playClick();
                    if (iStannodeMode) {
                        if (gridPager.getCount() < AppGlobals.kidsSetting.maxCreatCount) {
                            CreateAgcActivity.startCreateAgc(activity, null, null, null, false, null);
                        } else {
                            showToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else {
                        // 进入创建平台
                        final String subTitle = SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.title_create_product);
                        new HomeworkMediaPicker().showMediaDialog(getActivity(), false, null, subTitle, false, SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode), null);
                    }
                    return false;
                }
            });

        }
        //刷新我的创作
        addSubscription(27, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object arg0) {
                // On message 27 the grid reloads while keeping its count; the null check skips
                // messages that arrive after release has cleared gridPager.
                if (gridPager != null) {
                    gridPager.reloadKeepingCount();
                }
            }
        });

        // The empty-state text depends on create mode, then on the teacher role, then on
        // standalone mode.
        if (isCreateMode) {
            // 创建模式，没内容时显示摘要信息
            if (AppGlobals.userSession.isTeacher()) {
                gridPager.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_tea_no_creation_work_yet, R.string.nodata_message_content_tea_no_creation_work_yet, new int[]{R.string.description_create});
            } else {
                if (AppGlobals.isStandaloneModeCode7()) {
                    gridPager.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(), EmptyStateText.getEmptyCreationContent(), new String[]{EmptyStateText.getEmptyCreationSpanContent(), EmptyStateText.getCreateDescription()});
                } else {
                    gridPager.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet, R.string.nodata_message_content_stu_no_creation_work_yet, new int[]{R.string.description_create});
                }
            }
        } else {
            // 看内容模式，没内容时显示更多摘要信息
            gridPager.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(), EmptyStateText.getEmptyCreationContentStudent(), new String[]{EmptyStateText.getEmptyCreationSpanContentStudent(), EmptyStateText.getCreateSubjectDescription()});
        }

        // What a tap does depends on mode: 0 opens the item, 1 deletes it and reloads, 2 shares it
        // or, in review mode, toggles its selection, and 5 toggles selection for papers that are
        // not courseware groups. Other modes do nothing, and the handler always returns false.
        gridPager.setAdapter(new ItemClickListener<Paper>() {
            @Override
            public boolean onClickItem(int childIndex, Paper paper) {
                switch (mode) {
                    case 0:
                        if (paper.isCoursewareGroup()) {
                            // Opening a courseware group reloads the grid from the start when that
                            // screen returns its result.
                            CoursewareCollectContentActivity.start(getActivity(), new CoursewareCollectContentActivity.CourswareParameter(paper.contentId, paper.title, paper.snapshotUrl, true, true, true), new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    refreshGrid();
                                }
                            });


                        } else {
                            // The last argument is true when the content is a custom answer or was
                            // recorded as an answer.
                            CustomeHomeworkReviewActivity.launchForOpus(activity, paper.tOpus(), AppGlobals.userSession.profile.toSUser(), optionsSet, eContentType.CustomAnswer == paper.contentType || paper.recordType == eRecordType.answer);
                        }
                        break;
                    case 1:
                        new BookCoursewareActions().deletePaper(getActivity(), paper, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean successed) {
                                // The grid reloads whether or not the delete succeeded; only a
                                // successful delete that leaves it empty also turns off
                                // pull-to-refresh.
                                if (successed) {
                                    if (gridPager != null) {
                                        gridPager.reloadKeepingCount();
                                        if (gridPager.getCount() == 0) {
                                            gridPager.setRefreshEnabled(false);
                                        }
                                    }
                                } else {
                                    if (gridPager != null) {
                                        gridPager.reloadKeepingCount();
                                    }
                                }
                            }
                        });
                        break;
                    case 2:
                        if (!isReviewMode) {
                            openPaper(paper);
                        } else {
                            toggleSelect(paper);
                        }
                        break;
                    case 5:
                        // Courseware groups cannot be selected in mode 5.
                        if (!paper.isCoursewareGroup()) {
                            toggleSelect(paper);
                        }
                        break;

                }
                return false;
            }
        });

        gridPager.loadNextPage();
    }

    /**
     * A paper without video is shared at once. A paper with video first calls getAgcVideo and is
     * shared only if handleResult reports success, so a failed call leaves it unshared.
     */
    private void openPaper(Paper paper) {
        if (!paper.hasVideo) {
            sharePaper(paper);
        } else {
            Services.shareService.getAgcVideo(paper.contentType, paper.contentId, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse r, Exception error) {
                    if (ErrorToaster.handleResult(getActivity(), r, error, "", false, true)) {
                        sharePaper(paper);
                    }
                }
            });
        }
    }

    private void sharePaper(Paper paper) {
        String title;
        final boolean isTeacher = AppGlobals.userSession.isTeacher();
        // A student sharing a paper with video gets one title; everyone else gets the other.
        if (!isTeacher && paper.hasVideo) {
            title = SkinFacade.getSkinString(ProductShare.TITLE_S_PIN);
        } else {
            title = SkinFacade.getSkinString(ProductShare.TITLE_C_ZUO);
        }
        boolean mShowAchievement = AppGlobals.subjectConfig.isHasAchievement();
        // share is true for parents and institution teachers, while the reply, image and dubbing
        // options follow the teacher role.
        boolean share = AppGlobals.userSession.isParent() || AppGlobals.userSession.isInstitutionTeacher();
        boolean allowDubbing = isTeacher;
        boolean allowImg = isTeacher;
        boolean allowReply = isTeacher;
        ShareHelper.shareStory(getActivity(), paper.contentId, paper.title, paper.snapshotUrl, paper.contentType, AppGlobals.userSession.profile.nickname, title, mShowAchievement, allowReply, allowImg, allowDubbing, share, "", false);
    }

    /**
     * This works as a toggle: while a search is active, a press clears it instead of opening the
     * dialog.
     */
    public void showSearchDialog(final ColorFiltButton searchButton) {
        if (searchActive) {
            // 重置状态
            resetSearch(searchButton);
            return;
        }

        new InputDialog(
                getActivity(),
                "",
                SkinFacade.getSkinString(R.string.description_qsrkbmc),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String editContent) {
                        // Any accepted text, including an empty one, becomes the key and activates
                        // search. The grid then reloads from offset 0 so the key applies to the
                        // first page.
                        searchKey = editContent;
                        searchActive = true;
                        SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                        refreshGrid();
                        searchButton.refreshColorFilter();
                    }
                }).show();
    }

    /**
     * searchButton may be null; the search state and the grid are reset either way.
     */
    public void resetSearch(ColorFiltButton searchButton) {
        searchKey = null;
        searchActive = false;
        if (searchButton != null) {
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            searchButton.refreshColorFilter();
        }
        refreshGrid();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the field itself rather than a copy, so callers see later toggles.
     */
    public List<Paper> getSelectedPapers() {
        return selectedPapers;
    }

    /**
     * refreshFromStart requests again from offset 0, so a changed searchKey or newly returned
     * content shows up from the first page.
     */
    public void refreshGrid() {
        if (gridPager != null) {
            gridPager.refreshFromStart();
        }
    }

    /**
     * Before initViews has run, gridPager is null and the new mode is not stored. Afterwards,
     * refresh re-binds the cells so the buttons match the new mode.
     */
    public void setMode(int newMode) {
        if (gridPager != null) {
            this.mode = newMode;
            gridPager.refresh();
        }
    }

    @Override
    public void onCreateContent() {
        // Creating the content resets to mode 0 with an empty selection before re-binding.
        mode = 0;
        if (selectedPapers != null) {
            selectedPapers.clear();
        }

        setMode(mode);
    }

    /******************************************************** request data *****************************************************/

    @Override
    public void onRequesterData(int start, int pageSize, final ArrayReceiver<Paper> receiver) {
        // The category stays null unless the subject has myMaterialLibrary and the session uses
        // the creative area; in that case it is creative_area_all.
        eCategoryType category = null;
        if (null != AppGlobals.subjectConfig.myMaterialLibrary) {
            if (AppGlobals.userSession.usesCreativeArea()) {
                category = eCategoryType.creative_area_all;
            } else {
                category = null;
            }
        }
        Services.socialFeedService.listMinePapers(start, pageSize, searchKey, category, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse r, Exception error) {
                // On success the page goes to the grid and is inserted into the global paperList
                // at the start offset. On failure the receiver gets a null array and a
                // ServiceResult.
                if (ErrorToaster.handleResult(getActivity(), r, error, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                    receiver.receiveArray(r.papers, null);
                    AppGlobals.runtimeConfig.paperList.insertItems(start, r.papers, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(r, error));
                }
                // While a search is active, pull-to-refresh is turned back on after every
                // response, including after a delete has emptied the grid.
                if (searchActive && gridPager != null) {
                    gridPager.setRefreshEnabled(true);
                }
            }
        });
    }

    /******************************************************** binding data *****************************************************/

    // cell
    @Override
    public View createView2(ViewGroup parent) {
        return ProductCell.create(getInflater(), parent);
    }

    @Override
    public void updateSelection(View view, boolean selected) {
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    @Override
    public void bindView(int dataIndex, View view, Paper paper) {
        if (!(view.getTag() instanceof ProductCell)) {
            return;
        }

        ProductCell cell = (ProductCell) view.getTag();
        // Courseware groups use the group avatar loader and hide the date; other papers show the
        // cover and the date.
        if (paper.isCoursewareGroup()) {
            AppGlobals.contentObserver.showGroupAvatar(paper.snapshotUrl, cell.imageView);
        } else {
            AppGlobals.contentObserver.showBookCoverFlag(paper.snapshotUrl, cell.imageView, false);
        }

        cell.bottomTitle.setText(paper.title);

        if (!paper.isCoursewareGroup()) {
            cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(paper.date));
            cell.timeText.setVisibility(View.VISIBLE);
        } else
            cell.timeText.setVisibility(View.GONE);

        cell.contentFlag.setVisibility(paper.hasReview() ? View.VISIBLE : View.GONE);
        SkinFacade.setTextViewText(cell.contentFlag, R.string.description_ydp);
        // A null redoStatus counts as not redo, so such papers get their badges applied.
        if (paper.redoStatus != null && paper.redoStatus == eRedoStatus.redo) {
            ReviewBadges.clearPracticeBadges(cell.redDotText);
        } else {
            ReviewBadges.applyPaperBadges(cell.redDotText, paper, false);
        }

        // The delete button shows only in mode 1. collectBtn shows for non-folders in mode 2, or
        // in mode 5 for papers that are not courseware groups.
        setViewVisible(cell.deleteBtn, mode == 1);
        setViewVisible(cell.collectBtn, !paper.isFolder() && (mode == 2 || (mode == 5 && !paper.isCoursewareGroup())));

        // In the creative area collectBtn is a share icon; otherwise it is a send icon, filled
        // when the paper is selected and hollow when it is not.
        if (AppGlobals.userSession.usesCreativeArea()) {
            SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_share_btn);
        } else {
            SkinFacade.setImageViewSrc(cell.collectBtn, isSelected(paper) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
        }

        cell.flagImage.setVisibility(paper.isCoursewareGroup() ? View.VISIBLE : View.GONE);
        SkinFacade.setImageViewSrc(cell.flagImage, R.drawable.ls_tag_coursewaregroup);

    }

    /**
     * Adds or removes the paper, then re-binds the grid so send icons update, then notifies the
     * listener. Selecting one paper into an empty list, for example, sends true and a list of size
     * 1.
     */
    private void toggleSelect(Paper paper) {
        if (selectedPapers == null) {
            selectedPapers = new ArrayList<>();
        }

        if (isSelected(paper)) {
            selectedPapers.remove(paper);
        } else {
            selectedPapers.add(paper);
        }
        if (gridPager != null) {
            gridPager.refresh();
        }

        if (selectionListener != null) {
            selectionListener.onShareLoaded(selectedPapers.size() > 0, selectedPapers);
        }
    }


    /**
     * Scans the whole list without stopping at the first match. It calls equals on this paper's
     * contentId, so that id must not be null when the list is non-empty.
     */
    private boolean isSelected(Paper paper) {
        boolean exists = false;
        if (selectedPapers == null || selectedPapers.size() == 0) {
            return exists;
        }

        for (Paper p : selectedPapers) {
            if (paper.contentId.equals(p.contentId) && paper.contentType == p.contentType) {
                exists = true;
            }
        }
        return exists;
    }

    @Override
    public void release() {
        super.release();

        // gridPager is cleared after onReady so that later message 27 callbacks and delete results
        // see null and skip.
        if (gridPager != null) {
            gridPager.onReady();
            gridPager = null;
        }
    }


    /**
     * Returns true only when papers are loaded, the first one is a courseware group and the last
     * loaded one is Agc content; each failed check shows its own toast. For example, a list that
     * starts with a personal folder gets the no-courseware-group toast.
     */
    public boolean checkMovable() {
        //移动课件资源，必须选择课件合辑文件夹，不能选择个人文件夹
        if (gridPager.getItems() != null && gridPager.getItems().size() > 0) {
            if (gridPager.getItems() != null && !gridPager.getItems().get(0).isCoursewareGroup()) {
                showToast(SkinFacade.getSkinString(R.string.message_tst_move_no_courseware_group));
                return false;
            }
            if (gridPager.getItems() != null && gridPager.getItems().get(gridPager.getCount() - 1).contentType != eContentType.Agc) {
                showToast(SkinFacade.getSkinString(R.string.message_tst_no_movable_courseware));
                return false;
            }
        } else {
            showToast(SkinFacade.getSkinString(R.string.message_tst_move_no_courseware_group));
            return false;
        }
        return true;
    }
}
