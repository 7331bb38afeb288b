/*
 * Shows a pull-to-refresh grid of papers fetched page by page from the social feed service, lets
 * the user pick some of them, and hands the picks back to whoever opened the page.
 * PullListController drives the grid: it calls onRequesterData for each range it needs, and
 * getCellClass, createView2 and bindView to draw cells. The click handler installed in initViews
 * routes each tap according to which listener the constructor supplied. selectedPapers, keyed by
 * contentId, is the selection state that clicks change and bindView reads to draw the send icons.
 * The page ends through confirm, selectPaper or addAndSubmit, which either fill an Intent result
 * or send the chosen opuses as an opusSelected action, and then finish the activity.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.ui.adapter.cell.MusicCourseCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.books.add.SelectedItems;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.SearchGridContent;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.select.media.CoursewareSelectPage;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataRequester so the list controller can pull pages of papers, and CellFactory so it
 * can build and bind the grid cells.
 */
public class PaperSelectView extends SearchGridContent implements DataRequester<Paper>, CellFactory<Paper> {

    /**
     * Created in initViews with this view as both data requester and cell factory, so it is null
     * until initViews has run.
     */
    private PullListController<Paper, GridView> paperList;
    /**
     * Set only by the second constructor; openCoursewareGroup hands new group pages to it.
     */
    private SubviewListener pageNavigator;
    /**
     * True while a name filter entered through toggleLock is in effect; it also makes the no-type
     * list request turn pull refresh back on once results arrive.
     */
    private boolean filterActive;
    /**
     * Passed unchanged as the search term to every list request; it starts null and becomes an
     * empty string after a filter is cleared.
     */
    private String filterName;
    /**
     * Current picks keyed by contentId, so a paper appears at most once; the LinkedHashMap keeps
     * pick order, which collectOpuses preserves when it builds the submitted list.
     */
    private Map<String, Paper> selectedPapers = new LinkedHashMap<String, Paper>();
    /**
     * Large grids use five columns and get no header, so they have no complete button; small grids
     * use four columns.
     */
    private boolean largeGrid;
    /**
     * When no listener is set, this chooses between toggling picks (true) and submitting on the
     * first tap (false); it also keeps the select button visible in bindView.
     */
    private boolean singleSelect = false;
    /**
     * Set only by the first constructor; when non-null, its branch is taken before the lesson
     * branch in clicks, bindView and updateButtonState.
     */
    private PaperSelectListener mediaSelectListener;
    /**
     * Told after each toggle whether the selection is non-empty.
     */
    private ShareLoadCallback<Paper> changeListener;
    /**
     * Null means personal works shown with ProductCell; music_score and tutorial choose the list
     * category and switch the cells to MusicCourseCell.
     */
    private eAgcType agcType;  //agc类型
    /**
     * With a type set, true lists the user's own papers and false lists the institution's papers;
     * it is also passed on to courseware group pages.
     */
    private boolean ownWorksOnly;
    /**
     * Read only when binding MusicCourseCell, where it lets groups and folders keep a visible
     * select button.
     */
    private boolean allowFolders;
    /**
     * Set only by the second constructor; it drives the lesson branch of the click handler and the
     * canSelect checks.
     */
    private LessonSelectListener lessonSelectListener;
    /**
     * Asked on each click and bind whether multi-select is on; a null value counts as off.
     */
    private ShareSelectCallback selectModeListener;

    /**
     * Builds the media-picking variant; the lesson listener, the select-mode callback and the
     * navigator stay null.
     */
    public PaperSelectView(BaseActivity context, PaperSelectListener mediaSelectListener, boolean singleSelect, boolean largeGrid, eAgcType agcType, boolean ownWorksOnly, boolean allowFolders) {
        super(context);
        this.mediaSelectListener = mediaSelectListener;
        this.singleSelect = singleSelect;
        this.largeGrid = largeGrid;
        this.agcType = agcType;
        this.ownWorksOnly = ownWorksOnly;
        this.allowFolders = allowFolders;
    }

    /**
     * Builds the lesson-picking variant. agcType stays null, so cells are ProductCell and data
     * comes from listMinePapers with a null category, and ownWorksOnly and allowFolders stay
     * false.
     */
    public PaperSelectView(BaseActivity context, boolean singleSelect, boolean largeGrid, ShareSelectCallback selectModeListener, LessonSelectListener lessonSelectListener, SubviewListener pageNavigator) {
        super(context);
        this.lessonSelectListener = lessonSelectListener;
        this.selectModeListener = selectModeListener;
        this.pageNavigator = pageNavigator;
        this.singleSelect = singleSelect;
        this.largeGrid = largeGrid;
    }

    /**
     * Takes a raw ShareLoadCallback; only onShareLoaded is called on it, always with a null second
     * argument.
     */
    public void setChangeListener(ShareLoadCallback changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Builds the header (small grid only), the grid and its controller, sets the empty-state text
     * and installs the click routing. The first load starts last, because loadNextPage needs the
     * controller and its adapter to be in place.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (!largeGrid) {
            SwitchButtonHeader header = new SwitchButtonHeader(getActivity(), SkinFacade.getSkinString(R.string.title_xznr));
            setHeaderLayout(header);
            //设置完成按钮的显示与否
            ColorFiltButton completeBtn = header.addWrapButton(R.string.button_w_cheng);
            completeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            // Visibility is decided once here from the mode, so later changes to canSelect or
            // isPaperMode do not update the button.
            updateButtonState(completeBtn);
        }

        // The cast assumes that setupGrid honours the requested ePullToRefreshGrid style.
        PullToRefreshGridView grid = (PullToRefreshGridView) setupGrid(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground((View) getListContainer());
        grid.getRefreshableView().setNumColumns(largeGrid ? 5 : 4);
        paperList = new PullListController<Paper, GridView>(getActivity(), this, this, grid, 20);

        // Empty-state text depends on the type: tutorial reuses the music-score header with a
        // course-specific hint, and with no type the student creation texts are shown.
        if (agcType != null) {
            switch (agcType) {
                case music_score:
                    paperList.showMessage(R.drawable.ls_default_works_icon,
                            SkinFacade.getSkinString(R.string.nodata_message_header_no_music_score),
                            SkinFacade.getSkinString(R.string.nodata_message_content_no_music_score_tips));
                    break;
                case tutorial:
                    paperList.showMessage(R.drawable.ls_default_works_icon,
                            SkinFacade.getSkinString(R.string.nodata_message_header_no_music_score),
                            SkinFacade.getSkinString(R.string.nodata_message_content_no_music_course_tips));
                    break;
            }
        } else {
            paperList.showMessage(R.drawable.ls_default_works_icon,
                    EmptyStateText.getEmptyShareHeader(),
                    EmptyStateText.getEmptyCreationContentStudent(),
                    EmptyStateText.getEmptyCreationSpanContentStudent(),
                    EmptyStateText.getCreateSubjectDescription()
            );
        }

        // Every branch of onClickItem returns false, including the early returns for courseware
        // groups.
        paperList.setAdapter(new ItemClickListener<Paper>() {
            @Override
            public boolean onClickItem(final int position, final Paper item) {
                // Media path: deselectPaper runs first and must report success. Then paper mode
                // toggles the pick; otherwise selectPaper picks the paper and closes the page once
                // that succeeds.
                if (mediaSelectListener != null) {
                    mediaSelectListener.deselectPaper(item, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (mediaSelectListener.isPaperMode()) {
                                    toggleSelection(item);
                                } else {
                                    selectPaper(item);
                                }
                            }
                        }
                    });
                } else if (lessonSelectListener != null) {
                    //点击是课件组时
                    if (item.isCoursewareGroup()) {
                        // Groups are opened as a sub-page instead of being picked, and the early
                        // return skips all selection work.
                        openCoursewareGroup(item);
                        return false;
                    }

                    if (selectModeListener != null && selectModeListener.isMultiSelect()) { //多选操作
                        // Multi-select chains two async calls, and the paper is recorded only if
                        // both succeed. This path only adds, so clicking an already-selected paper
                        // leaves the map unchanged. The list then redraws.
                        lessonSelectListener.selectLessonAsync(item.toAgcSimpleLesson(), position, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    lessonSelectListener.selectLessonByType(item.toAgcSimpleLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                if (!selectedPapers.containsKey(item.contentId)) {
                                                    selectedPapers.put(item.contentId, item);
                                                }
                                                paperList.refreshList();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Single-pick lesson path: after selectLessonAsync succeeds, canSelect
                        // true toggles the pick and keeps the page open, while false goes through
                        // selectPaper, which finishes the activity on success.
                        lessonSelectListener.selectLessonAsync(item.toAgcSimpleLesson(), position, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (lessonSelectListener.canSelect()) {
                                        toggleSelection(item);
                                    } else {
                                        selectPaper(item);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    //点击是课件组时
                    if (item.isCoursewareGroup()) {
                        openCoursewareGroup(item);
                        return false;
                    }

                    // No listener: singleSelect toggles the pick and waits for the complete
                    // button; otherwise the tap itself submits this paper together with any
                    // earlier picks and closes the page.
                    if (singleSelect)
                        toggleSingleSelection(item);
                    else
                        addAndSubmit(item);
                }
                return false;
            }
        });

        paperList.loadNextPage();
    }


    /**
     * Passes canSelect when there is a lesson listener and true otherwise, plus both listeners,
     * the navigator and ownWorksOnly, so the group page can continue the same flow.
     */
    private void openCoursewareGroup(Paper paper) {
        CoursewareSelectPage page = new CoursewareSelectPage(getActivity(), paper.contentId, paper.title, lessonSelectListener != null ? lessonSelectListener.canSelect() : true, selectModeListener, lessonSelectListener, pageNavigator, ownWorksOnly);
        pageNavigator.onSubviewChanged(page);
    }

    /**
     * Called by the complete button. With either listener the result goes back through an Intent;
     * otherwise the map is submitted directly.
     */
    public void confirm() {

        if (mediaSelectListener != null || lessonSelectListener != null) {
            finishWithResult();
        } else {
            submitSelection(selectedPapers);
        }
    }

    /**
     * The listener fills the Intent. Media results use code 1003 and lesson results use RESULT_OK,
     * so the caller must check for the matching code. The activity is finished in every case, even
     * when neither listener is set.
     */
    private void finishWithResult() {

        Intent data = new Intent();
        if (mediaSelectListener != null) {
            mediaSelectListener.handleIntent(data);
            getActivity().setResult(1003, data);
        } else if (lessonSelectListener != null) {
            lessonSelectListener.handleIntent(data);
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }


    /**
     * The selection is sent with the fixed first argument "0", and the activity is finished as
     * soon as send returns; an empty map sends an empty list.
     */
    private void submitSelection(Map<String, Paper> selectedOpuses) {
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.opusSelected, new SelectedItems("0", collectOpuses(selectedOpuses)));
        getActivity().finish();
    }

    /**
     * When a filter is active, this clears it and restores the button label; otherwise it asks for
     * a name and applies it if the name is non-empty. Both routes reload the list from the start
     * so the rows match the new filter.
     */
    public void toggleLock(final ColorFiltButton lockButton) {
        if (lockButton == null)
            return;
        if (filterActive) {
            SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
            filterName = "";
            filterActive = false;
            paperList.refreshFromStart();
        } else {
            new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String inputContent) {
                    // Empty input leaves the filter off and only shows the prompt again as a
                    // toast.
                    if (TextUtils.isEmpty(inputContent)) {
                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.description_qsrkbmc), Toast.LENGTH_SHORT).show();
                    } else {
                        filterActive = true;
                        filterName = inputContent;
                        SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                        paperList.refreshFromStart();

                    }
                }
            }).show();
        }
    }

    /**
     * music_score uses the music category and tutorial the courseware category, each listing
     * either the user's own papers (listMinePapers) or the institution's (listInstPapers). On
     * success the receiver gets response.papers with no error; on failure it gets null data plus a
     * ServiceResult.
     */
    @Override
    public void onRequesterData(int from, int count, final ArrayReceiver<Paper> arrayReceiver) {
        if (agcType != null) {
            switch (agcType) {
                case music_score:
                    if (ownWorksOnly) {
                        Services.socialFeedService.listMinePapers(from, count, filterName, eCategoryType.music_inst_all, new ResponseCallback<PapersResponse>() {
                            @Override
                            public void onFinish(PapersResponse response, Exception error) {

                                handleResponse(response, error);
                            }

                            private void handleResponse(PapersResponse response, Exception error) {
                                // Own-works calls report errors through handleResult with the
                                // activity and keep the response inside the ServiceResult.
                                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                                    arrayReceiver.receiveArray(response.papers, null);
                                } else
                                    arrayReceiver.receiveArray(null, new ServiceResult(response, error));
                            }
                        });
                    } else {
                        Services.socialFeedService.listInstPapers(from, count, filterName, eCategoryType.music_inst_all, new ResponseCallback<PapersResponse>() {
                            @Override
                            public void onFinish(PapersResponse papersResponse, Exception e) {
                                handleResponse(papersResponse, e);
                            }

                            private void handleResponse(PapersResponse response, Exception error) {
                                // Institution calls use handleResultInActivity, and the
                                // ServiceResult carries only the exception.
                                if (ErrorToaster.handleResultInActivity(response, error, SkinFacade.getSkinString(R.string.description_hqkj))) {
                                    arrayReceiver.receiveArray(response.papers, null);
                                } else
                                    arrayReceiver.receiveArray(null, new ServiceResult(error));
                            }
                        });
                    }
                    break;
                case tutorial:
                    if (ownWorksOnly) {
                        Services.socialFeedService.listMinePapers(from, count, filterName, eCategoryType.courseware_inst_all, new ResponseCallback<PapersResponse>() {
                            @Override
                            public void onFinish(PapersResponse response, Exception error) {

                                handleResponse(response, error);
                            }

                            private void handleResponse(PapersResponse response, Exception error) {
                                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                                    arrayReceiver.receiveArray(response.papers, null);
                                } else
                                    arrayReceiver.receiveArray(null, new ServiceResult(response, error));
                            }
                        });
                    } else {
                        Services.socialFeedService.listInstPapers(from, count, filterName, eCategoryType.courseware_inst_all, new ResponseCallback<PapersResponse>() {
                            @Override
                            public void onFinish(PapersResponse papersResponse, Exception e) {
                                handleResponse(papersResponse, e);
                            }

                            private void handleResponse(PapersResponse response, Exception error) {
                                if (ErrorToaster.handleResultInActivity(response, error, SkinFacade.getSkinString(R.string.description_hqkj))) {
                                    arrayReceiver.receiveArray(response.papers, null);
                                } else
                                    arrayReceiver.receiveArray(null, new ServiceResult(error));
                            }
                        });
                    }
                    break;
            }
        } else {
            // With no type, the user's own papers are listed with a null category.
            Services.socialFeedService.listMinePapers(from, count, filterName, null, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse response, Exception error) {

                    handleResponse(response, error);
                }

                private void handleResponse(PapersResponse response, Exception error) {
                    if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                        arrayReceiver.receiveArray(response.papers, null);
                    } else
                        arrayReceiver.receiveArray(null, new ServiceResult(response, error));
                    // While a filter is active, pull refresh is turned back on after each result,
                    // whether it succeeded or failed.
                    if (filterActive) {
                        paperList.setRefreshEnabled(true);
                    }
                }
            });
        }

    }

    @Override
    public Class<?> getCellClass() {
        // Must agree with createView2, which also chooses by whether agcType is null.
        return agcType == null ? ProductCell.class : MusicCourseCell.class;
    }

    @Override
    public View createView2(ViewGroup parentView) {
        if (agcType == null) {
            return ProductCell.create(getInflater(), parentView);
        } else {
            MusicCourseCell musicCourseCell = new MusicCourseCell(R.drawable.ls_book_default);
            return musicCourseCell.inflate(getInflater(), parentView);
        }
    }

    /**
     * Binds by the cell type stored in the view tag. Both branches draw the send icon as filled
     * for papers in selectedPapers and then decide whether that icon is visible.
     */
    @Override
    public void bindView(int index, View view, Paper data) {
        if (view.getTag() instanceof ProductCell) {
            ProductCell cell = (ProductCell) view.getTag();

            cell.bottomTitle.setText(data.title);
            //加载封面图片
            if (!data.isCoursewareGroup()) {
                AppGlobals.contentObserver.loadImage(data.snapshotUrl, cell.imageView, false);
                //作品的更新时间
                cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(data.date));
            } else {
                AppGlobals.contentObserver.showBookCover(data.snapshotUrl, cell.imageView);
                cell.timeText.setVisibility(View.GONE);
            }
            cell.flagImage.setVisibility(data.isCoursewareGroup() ? View.VISIBLE : View.GONE);
            if (data.isCoursewareGroup()) {
                SkinFacade.setImageViewSrc(cell.flagImage, R.drawable.ls_tag_coursewaregroup);
            } else if (data.isFolder()) {
                SkinFacade.setImageViewSrc(cell.flagImage, R.drawable.ls_tag_folder);
            }
            SkinFacade.setImageViewSrc(cell.collectBtn, selectedPapers.containsKey(data.contentId) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            boolean canSelect = false;
            boolean paperMode = false;
            if (lessonSelectListener != null) {
                canSelect = lessonSelectListener.canSelect();
            } else if (mediaSelectListener != null) {
                paperMode = mediaSelectListener.isPaperMode();
            }
            // Hidden for groups and folders, or when no mode allows picking. Example: lesson mode
            // with canSelect false gives canSelect false, paperMode false and singleSelect false,
            // so the button is GONE.
            int selVisibility = (data.isCoursewareGroup() || data.isFolder()) || (!canSelect && !paperMode && !singleSelect)
                    ? View.GONE : View.VISIBLE;
            cell.collectBtn.setVisibility(selVisibility);

            //多选模式下item显示逻辑
            if (selectModeListener != null && selectModeListener.isMultiSelect()) {
                // In multi-select, picked papers show the plus icon and stay visible, overriding
                // the rule above; unpicked papers hide the button.
                if (selectedPapers.containsKey(data.contentId)) {
                    SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_plus_btn);
                    cell.collectBtn.setVisibility(View.VISIBLE);
                } else {
                    cell.collectBtn.setVisibility(View.GONE);
                }
            }

        } else if (view.getTag() instanceof MusicCourseCell) {
            MusicCourseCell musicCourseCell = (MusicCourseCell) view.getTag();
            musicCourseCell.titleView.setText(data.title);
            //判断是课件组
            if (data.isCoursewareGroup()) {
                AppGlobals.contentObserver.showBookCover(data.snapshotUrl, musicCourseCell.coverView);
                // The group flag icon depends on the type, and the flag is shown only for groups.
                if (agcType != null) {
                    switch (agcType) {
                        case music_score:
                            musicCourseCell.flagView.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_tag_collection));
                            break;
                        case tutorial:
                            musicCourseCell.flagView.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_tag_course_anthology));
                            break;
                    }
                }
                setViewVisible(musicCourseCell.flagView, true);
            } else {
                setViewVisible(musicCourseCell.flagView, false);
                AppGlobals.contentObserver.loadImage(data.snapshotUrl, musicCourseCell.coverView, false);
                // Non-group papers show the uploader's nickname through the format string, so
                // data.user must be set for them.
                musicCourseCell.bottomTitleView.setText(String.format(SkinFacade.getSkinString(R.string.description_upload_music_or_course), data.user.nickname));
            }

            // The label is shown only for AgcShow content.
            setViewVisible(musicCourseCell.labelView, data.contentType == eContentType.AgcShow);

            SkinFacade.setImageViewSrc(musicCourseCell.shareButton, selectedPapers.containsKey(data.contentId) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            boolean canSelect = false;
            boolean paperMode = false;
            if (lessonSelectListener != null) {
                canSelect = lessonSelectListener.canSelect();
            } else if (mediaSelectListener != null) {
                paperMode = mediaSelectListener.isPaperMode();
            }
            // Same rule as for ProductCell, except that allowFolders lets groups and folders keep
            // the button. Example: a folder with allowFolders true in paper mode stays VISIBLE.
            int selVisibility = (data.isCoursewareGroup() && !allowFolders) || (data.isFolder() && !allowFolders) || (!canSelect && !paperMode && !singleSelect)
                    ? View.GONE : View.VISIBLE;

            musicCourseCell.shareButton.setVisibility(selVisibility);

            // Multi-select again overrides visibility, but here picked papers keep the filled send
            // icon instead of the plus icon.
            if (selectModeListener != null && selectModeListener.isMultiSelect()) {
                if (selectedPapers.containsKey(data.contentId)) {
                    SkinFacade.setImageViewSrc(musicCourseCell.shareButton, R.drawable.ls_icon_send);
                    musicCourseCell.shareButton.setVisibility(View.VISIBLE);
                } else {
                    musicCourseCell.shareButton.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Left empty; the selection is drawn in bindView from selectedPapers instead.
     */
    @Override
    public void updateSelection(View view, boolean selected) {

    }

    /**
     * Adds the paper if it is absent and removes it if present, then notifies whichever listener
     * is set, redraws so bindView updates the icons, and reports whether anything is still picked.
     */
    private void toggleSelection(Paper item) {
        if (selectedPapers.containsKey(item.contentId))
            selectedPapers.remove(item.contentId);
        else
            selectedPapers.put(item.contentId, item);
        if (mediaSelectListener != null) {
            mediaSelectListener.selectPaper(item);
        }
        if (lessonSelectListener != null) {
            lessonSelectListener.deselectLesson(item.toAgcSimpleLesson(), 0);
        }
        paperList.refreshList();

        if (changeListener != null) {
            changeListener.onShareLoaded(selectedPapers.size() > 0, null);
        }
    }

    /**
     * Picks one paper through whichever listener is set and finishes with a result only on
     * success, so a failure leaves the page open. With neither listener set it does nothing.
     */
    public void selectPaper(Paper item) {
        if (mediaSelectListener != null) {
            mediaSelectListener.selectPaperAsync(item, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        finishWithResult();
                    }
                }
            });
        } else if (lessonSelectListener != null) {
            lessonSelectListener.selectLessonByType(item.toAgcSimpleLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        finishWithResult();
                    }
                }
            });
        }
    }

    /**
     * Toggles only the tapped paper's entry, with no listener calls; other picks stay, and confirm
     * later submits them all.
     */
    private void toggleSingleSelection(Paper item) {
        if (selectedPapers.containsKey(item.contentId))
            selectedPapers.remove(item.contentId);
        else
            selectedPapers.put(item.contentId, item);
        paperList.refreshList();

        if (changeListener != null) {
            changeListener.onShareLoaded(selectedPapers.size() > 0, null);
        }
    }

    /**
     * put overwrites any entry with the same contentId, and the whole map is submitted, not just
     * this paper.
     */
    private void addAndSubmit(Paper item) {
        selectedPapers.put(item.contentId, item);
        submitSelection(selectedPapers);
    }

    /**
     * Converts each non-null paper with tOpus in the map's insertion order; null values are
     * skipped, so the list can be shorter than the map.
     */
    private List<SOpus> collectOpuses(Map<String, Paper> selectedPapers) {
        List<SOpus> opusList = new ArrayList<>();
        for (Map.Entry<String, Paper> entry : selectedPapers.entrySet()) {
            Paper paper = entry.getValue();
            if (paper != null)
                opusList.add(paper.tOpus());
        }
        return opusList;
    }

    /**
     * The complete button is shown in paper mode, when canSelect is true, or, with no listener,
     * when singleSelect is set.
     */
    private void updateButtonState(ColorFiltButton completeBtn) {
        if (mediaSelectListener != null) {
            setViewVisible(completeBtn, mediaSelectListener.isPaperMode());
        } else if (lessonSelectListener != null) {
            setViewVisible(completeBtn, lessonSelectListener.canSelect());
        } else {
            setViewVisible(completeBtn, singleSelect);
        }
    }
}
