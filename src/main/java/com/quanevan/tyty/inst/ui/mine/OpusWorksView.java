/*
 * Shows the signed-in user's works as a pull-to-refresh grid, loaded page by page from the share
 * service and opened, deleted, shared or selected on click. The PullListController in gridLoader
 * drives everything: it asks onRequesterData for pages and calls createView2 and bindView for each
 * cell. listMode and selectedOpuses are state shared between the click handler, bindView and
 * toggleSelection, and each change to them is followed by a grid refresh so the cell buttons and
 * icons follow. initViews reads createMode, so configure has to be called before the grid is built
 * for it to change the layout.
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
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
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

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OpusWorksView extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus>
{
    /**
     * In create mode the grid gets a leading add cell, five columns instead of four, and its own
     * empty-state texts.
     */
    private boolean createMode;
    /**
     * When set, a click in list mode 2 toggles selection instead of starting a share.
     */
    private boolean selectMode;
    /**
     * Set to null by release, which is why every callback checks it before use.
     */
    private PullListController<SOpus, GridView> gridLoader;

    /**
     * Picks the click action in initViews and which buttons bindView shows: 1 shows the delete
     * button, and 2 or 5 shows the send/share button.
     */
    private int listMode;
    /**
     * Selection is tracked by opus id, so two different objects with the same id count as one
     * entry.
     */
    private List<SOpus> selectedOpuses = new ArrayList<>();

    private ShareLoadCallback<SOpus> selectionListener;
    /**
     * True once configure has run; it is handed on to CustomeHomeworkReviewActivity.launchForOpus
     * when a work is opened.
     */
    private boolean configured;

    public OpusWorksView(BaseActivity activity)
    {
        super(activity);
    }

    /**
     * Returns this, so it can be chained right after the constructor.
     */
    public OpusWorksView configure(boolean createMode, boolean selectMode)
    {
        this.configured = true;
        this.createMode = createMode;
        this.selectMode = selectMode;
        return this;
    }

    public void setSelectionListener(ShareLoadCallback<SOpus> listener)
    {
        this.selectionListener = listener;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // This view acts as both the data requester and the cell factory for the loader, which
        // also gets the pull grid and the value 20.
        this.gridLoader = new PullListController<>(getActivity(), this, this, gridView, 20);
        gridView.getRefreshableView().setNumColumns(createMode ? 5 : 4);

        // Read once here and captured by the add-cell click handler and the empty-state choice
        // below.
        boolean standaloneMode = AppGlobals.isStandaloneModeCode7();

        if (createMode) {
            // The add cell compares the loaded count with kidsSetting.maxCreatCount in standalone
            // mode. For example, with a limit of 10 and 10 works it shows the limit toast instead
            // of opening CreateAgcActivity. Outside standalone mode it opens the media picker,
            // with teacher or student titles.
            this.gridLoader.attachCells(FixHeaderAddCell.create(R.string.button_s_chuan), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object data) {
                    AppGlobals.uiManager.playClick();

                    if (standaloneMode) {
                        if(gridLoader.getCount() < AppGlobals.kidsSetting.maxCreatCount){
                            CreateAgcActivity.startCreateAgc(activity, null, null, null, false, null);
                        }else{
                            showToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else {
                        HomeworkMediaPicker mediapicker = new HomeworkMediaPicker();
                        mediapicker.showMediaDialog(getActivity(), false, null, SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.title_create_product),false, SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode), null);
                    }
                    return false;
                }
            });
        }

        // On message 27 the list is reloaded while keeping how many items are loaded. The null
        // check covers messages that arrive after release.
        addSubscription(27, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object data) {
                if(gridLoader != null){
                    gridLoader.reloadKeepingCount();
                }
            }
        });

        // Three empty states: the teacher creation state, the student message with span texts
        // outside standalone mode, and the student state in standalone mode. Outside create mode
        // the student subject message is shown.
        if (createMode) {
            if (AppGlobals.userSession.isTeacher()) {
                gridLoader.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_tea_no_creation_work_yet, R.string.nodata_message_content_tea_no_creation_work_yet, new int[]{R.string.description_create});
            } else {
                if (!standaloneMode) {
                    gridLoader.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(),
                            EmptyStateText.getEmptyCreationContent(),
                                    new String[]{EmptyStateText.getEmptyCreationSpanContent(), EmptyStateText.getCreateDescription()});
                } else {
                    gridLoader.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet, R.string.nodata_message_content_stu_no_creation_work_yet, new int[]{R.string.description_create});
                }
            }
        } else {
            gridLoader.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(),
                    EmptyStateText.getEmptyCreationContentStudent(),
                            new String[]{EmptyStateText.getEmptyCreationSpanContentStudent(),EmptyStateText.getCreateSubjectDescription()});
        }

        gridLoader.setAdapter(new ItemClickListener<SOpus>() {
            @Override
            public boolean onClickItem(int position, SOpus opus) {

                // The same cell click does different things depending on listMode, which
                // setListMode, resetList and onCreateContent change.
                switch (listMode) {
                    case 1://删除模式
                        // After the delete finishes the list is reloaded. If the delete succeeded
                        // and no items remain, pull-to-refresh is switched off.
                        new BookCoursewareActions().deleteOpus(getActivity(), opus, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (gridLoader == null) {
                                    return;
                                }
                                gridLoader.reloadKeepingCount();
                                if (success && gridLoader.getCount() == 0) {
                                    gridLoader.setRefreshEnabled(false);
                                }
                            }
                        });
                        break;
                    case 0: {
                        // Course groups open their content screen, and every other work opens the
                        // review screen. The last argument is true for custom answers or
                        // answer-type records.
                        if (opus.isCoursewareGroup()) {
                            // 点击了阶段课
                            CoursewareCollectContentActivity.start(getActivity(),
                                    new CoursewareCollectContentActivity.CourswareParameter(opus.id, opus.title, opus.snapshotUrl, false, true, true), new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int requestCode, Intent data) {
                                            // Whatever result comes back, the list returns to mode
                                            // 0, the selection is cleared and loading starts from
                                            // the top.
                                            resetList();
                                        }
                                    });
                        } else {
                            // 点击了作品
                            CustomeHomeworkReviewActivity.launchForOpus(activity, opus, AppGlobals.userSession.profile.toSUser(), configured,
                                    eContentType.CustomAnswer == opus.contentType || opus.recordType == eRecordType.answer);
                        }
                    }
                    break;
                    case 2: {
                        if (selectMode) {
                            toggleSelection(opus);
                        } else {
                            //分享作品模式
                            prepareShare(opus);
                        }
                    }
                    break;
                    // Mode 5 only selects single works: clicks on course groups do nothing.
                    case 5: {
                        if (!opus.isCoursewareGroup()){
                            toggleSelection(opus);
                        }
                    }
                    break;
                }
                return false;
            }
        });
        // Starts the first page load once the cells, empty states and click handling are in place.
        gridLoader.loadNextPage();
    }

    /**
     * Works without video are shared at once. Works with video first request the video from the
     * share service and are shared only if ErrorToaster.handleResult accepts the reply.
     */
    private void prepareShare(final SOpus opus) {
        if (!opus.hasVideo) {
            shareOpus(opus);
            return;
        }

        Services.shareService.getAgcVideo(opus.contentType, opus.id, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception ex) {
                if (ErrorToaster.handleResult(getActivity(), response, ex, "", false, true)) {
                    shareOpus(opus);
                }
            }
        });
    }

    private void shareOpus(SOpus opus) {

        boolean isTea = AppGlobals.userSession.isTeacher();
        // Students sharing a video get the TITLE_S_PIN title, and teachers or works without video
        // get TITLE_C_ZUO.
        String shareTitle = SkinFacade.getSkinString(!isTea&&opus.hasVideo ? ProductShare.TITLE_S_PIN : ProductShare.TITLE_C_ZUO);

        ShareHelper.shareStory(getActivity(), opus.id, opus.title, opus.snapshotUrl,
                opus.contentType, AppGlobals.userSession.profile.nickname,
                shareTitle, AppGlobals.subjectConfig.isHasAchievement(), isTea, AppGlobals.userSession.isTeacher(), AppGlobals.userSession.isTeacher(), AppGlobals.userSession.isAdmin()||AppGlobals.userSession.isPrincipal(), "", false);
    }

    /**
     * Works as a toggle. When active, it clears filterText and switches the button back to its
     * search label. When inactive, it asks for text and switches the button to its cancel label.
     * Both paths reset the list and refresh the button's colour filter.
     */
    public void toggleFilter(final ColorFiltButton button) {
        if (filterActive) {
            filterText = null;
            filterActive = false;
            SkinFacade.setTextViewText(button, R.string.button_s_suo);
            resetList();
            button.refreshColorFilter();
        } else {
            InputDialog inputDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsryhnchsj), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String txt) {
                    filterText = txt;
                    filterActive = true;
                    SkinFacade.setTextViewText(button, R.string.button_q_xiao);
                    resetList();
                    button.refreshColorFilter();
                }
            });
            inputDialog.show();
        }
    }

    public int getListMode() {
        return listMode;
    }

    public List<SOpus> getSelectedOpuses() {
        return selectedOpuses;
    }

    private boolean filterActive;
    private String filterText;

    /**
     * Leaves any mode for mode 0 and drops the selection before reloading from the first item, so
     * no cell keeps stale buttons.
     */
    public void resetList() {
        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }
        listMode = 0;
        if (gridLoader != null) {
            gridLoader.refreshFromStart();
        }
    }

    /**
     * Does nothing before initViews or after release, when gridLoader is null. A plain refresh
     * rebinds the cells so the buttons match the new mode.
     */
    public void setListMode(int mode) {
        if (gridLoader != null) {
            listMode = mode;
            gridLoader.refresh();
        }
    }

    @Override
    public void onRequesterData(int startIndex, int count, final ArrayReceiver<SOpus> receiver) {
        Services.shareService.getOpuses(eQueryMeidaType.product, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, startIndex, count, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onFinish(OpusesResponse response, Exception ex) {

                if (ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                    receiver.receiveArray(response.opuses, null);
                    AppGlobals.runtimeConfig.opusCache.insertItems(startIndex, response.opuses, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, ex));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ProductCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    /**
     * Only views whose tag is a ProductCell are bound; any other tag leaves the view untouched.
     */
    @Override
    public void bindView(int position, View cellRoot, SOpus data) {
        if (cellRoot.getTag() instanceof ProductCell) {
            ProductCell opusCell = (ProductCell) cellRoot.getTag();
            if (data.isCoursewareGroup()) {
                AppGlobals.contentObserver.showGroupAvatar(data.snapshotUrl, opusCell.imageView);
            } else {
                AppGlobals.contentObserver.displayImage(data.snapshotUrl, opusCell.imageView, false);
            }
            opusCell.bottomTitle.setText(data.title);

            if (!data.isCoursewareGroup()) {
                opusCell.timeText.setVisibility(View.VISIBLE);
                // Only single works show a date; course groups hide the time text.
                opusCell.timeText.setText(DateTimeUtils.dayFormatter.formatShortDateDefault(data.date));
            } else{
                opusCell.timeText.setVisibility(View.GONE);
            }
            // The reviewed flag is shown only when the work has a review.
            opusCell.contentFlag.setVisibility(data.hasReview() ? View.VISIBLE : View.GONE);
            SkinFacade.setTextViewText(opusCell.contentFlag, R.string.description_ydp);
            // Works marked for redo lose their practice badges, and all others get practice badges
            // worked out from the opus.
            if (data.redoStatus != null && data.redoStatus == eRedoStatus.redo) {
                //清除标签
                ReviewBadges.clearPracticeBadges(opusCell.redDotText);
            } else {
                ReviewBadges.applyPracticeOpusBadges(opusCell.redDotText, data, false);
            }

            setViewVisible(opusCell.deleteBtn, listMode == 1);
            // && binds tighter than ||, so the button shows for non-folders in mode 2, or in mode
            // 5 when the item is not a course group. For example, a course group in mode 5 stays
            // hidden.
            setViewVisible(opusCell.collectBtn, !data.isFolder() && (listMode == 2 || listMode == 5 && !data.isCoursewareGroup()));

            // When the session shows share icons, the share image replaces the sent/unsent icon
            // that tracks selection.
            if (AppGlobals.userSession.showsShareIcon()){
                SkinFacade.setImageViewSrc(opusCell.collectBtn, R.drawable.ls_share_btn);
            }else{
                SkinFacade.setImageViewSrc(opusCell.collectBtn, isSelected(data) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            }
        }
    }

    /**
     * Removes the opus if its id is already selected, otherwise appends it. It then refreshes the
     * grid so the send icons change, and reports to the listener whether anything is selected
     * along with the list itself.
     */
    private void toggleSelection(SOpus opus) {

        if (selectedOpuses == null) {
            selectedOpuses = new ArrayList<SOpus>();
        }

        int index = indexOfOpus(opus.id);
        if (index >= 0) {
            selectedOpuses.remove(index);
        } else {
            selectedOpuses.add(opus);
        }

        if (gridLoader != null) {
            gridLoader.refresh();
        }

        if (selectionListener != null) {
            selectionListener.onShareLoaded(selectedOpuses.size() > 0, selectedOpuses);
        }
    }

    /**
     * Matches by id against each selected opus, and returns false for an empty or null selection.
     */
    private boolean isSelected(SOpus opus) {

        boolean flag = false;
        if (selectedOpuses == null || selectedOpuses.size() == 0) {
            return flag;
        }

        for (SOpus item : selectedOpuses) {
            if (opus.id.equals(item.id)) {
                flag = true;
            }
        }


        return flag;
    }

    /**
     * Returns the position of the first selected opus with this id, or -1 when none matches or the
     * selection is empty.
     */
    private int indexOfOpus(String opusId) {
        int index = -1;
        if (selectedOpuses == null || selectedOpuses.size() == 0) {
            return index;
        }

        int size = selectedOpuses.size();
        for (int i = 0; i < size; i++) {
            SOpus item = selectedOpuses.get(i);
            if (item.id.equals(opusId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void updateSelection(View cell, boolean selected) {

    }

    /**
     * Clears the selection and returns to mode 0, then rebinds through setListMode.
     */
    @Override
    public void onCreateContent() {
        listMode = 0;
        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }
        setListMode(listMode);
    }

    /**
     * After onReady, gridLoader is set to null so that messages and delete callbacks arriving
     * later skip their work.
     */
    @Override
    public void release() {
        super.release();

        if (gridLoader != null) {
            gridLoader.onReady();
            gridLoader = null;
        }

    }
}
