/*
 * Grid of the logged-in user's own product opuses, loaded page by page through a
 * PullListController for which this view is both requester and cell factory. displayMode decides
 * what a tap does: open or play, delete, or share/select. bindView uses it to show the delete or
 * selection buttons on each cell. In send mode, taps build selectedOpuses and report it to the
 * ShareLoadCallback, and a change of display mode clears that selection. Message 27 reloads the
 * grid, and release() nulls the controller, which is why most members check dataGrid for null.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.FixHeaderAddCell;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.model.playback.BookOpener;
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

public class MyOpusListFragment extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus> {
    private PullListController<SOpus, GridView> dataGrid;
    private boolean creatable, useFiveColumns;
    private ShareLoadCallback<SOpus> selectionListener;

    /**
     * Set to true both here and in setOptions. It is passed to launchForOpusVideo when a plain
     * opus is opened.
     */
    private boolean allowReview = true;

    private int displayMode; // 0: 普通播放模式。1：删除模式。2：分享选择模式
    /**
     * Holds the opuses picked in send mode, matched by id. It is emptied on every setDisplayMode
     * call.
     */
    private List<SOpus> selectedOpuses = new ArrayList<SOpus>();

    public MyOpusListFragment(BaseActivity activity, boolean sendMode) {
        super(activity);
        // sendMode decides whether a tap in mode 2 toggles selection or shares the opus right
        // away.
        this.sendMode = sendMode;
    }

    /**
     * creatable and useFiveColumns are only read in initViews, so this must run before the views
     * are built to have any effect. It returns this for chaining.
     */
    public MyOpusListFragment setOptions(boolean creatable, boolean useFiveColumns) {
        this.allowReview = true;
        this.creatable = creatable;
        this.useFiveColumns = useFiveColumns;
        return  this;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullToRefreshGridView.getRefreshableView().setNumColumns(useFiveColumns ? 5 : 4);
        dataGrid = new PullListController<>(getActivity(), this, this, pullToRefreshGridView, 20);

        // The standalone check is read once here and captured by the create-cell listener, so
        // later changes are not seen by that cell.
        boolean code7 = AppGlobals.isStandaloneModeCode7();

        if (creatable) {
            dataGrid.attachCells(FixHeaderAddCell.create(R.string.title_c_zuo), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object data) {
                    AppGlobals.uiManager.playClick();

                    if (code7) {
                        // Creation is allowed only while the controller's count is below
                        // kidsSetting.maxCreatCount. For example, with a limit of 10 and 10 opuses
                        // counted, the limit toast is shown instead of opening the creator.
                        if(dataGrid.getCount() < AppGlobals.kidsSetting.maxCreatCount){
                            CreateAgcActivity.startCreateAgc(activity, null, null, null, false, null);
                        } else {
                            showToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else {
                        HomeworkMediaPicker picker = new HomeworkMediaPicker();
                        picker.showMediaDialog(getActivity(), false, null, SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.title_create_product), false, SkinFacade.getSkinString(R.string.title_select_creation_work_mode), null);
                    }
                    return false;
                }
            });
        }

        // The empty state is chosen by role. Teachers get teacher strings, standalone code7 gets
        // EmptyStateText creation strings, and everyone else gets student strings. Non-creatable
        // grids use the student-subject texts.
        if (creatable) {
            if(AppGlobals.userSession.isTeacher()){
                dataGrid.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_content_teacher_share,
                        R.string.nodata_message_content_tea_no_creation_work_yet, new int[]{R.string.description_create});
            }else if(AppGlobals.isStandaloneModeCode7()) {
                dataGrid.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(), EmptyStateText.getEmptyCreationContent(), new String[]{EmptyStateText.getEmptyCreationSpanContent(), EmptyStateText.getCreateDescription()});
            }else{
                dataGrid.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet,
                        R.string.nodata_message_content_stu_no_creation_work_yet, new int[]{R.string.description_create});
            }
        } else {
            dataGrid.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(), EmptyStateText.getEmptyCreationContentStudent(), new String[]{EmptyStateText.getEmptyCreationSpanContentStudent(), EmptyStateText.getCreateSubjectDescription()});
        }

        addSubscription(27, new MessageListener() {
            @Override
            public void onNotifyMessage(int message, Object data) {
                // The null check covers messages that arrive after release() has cleared the
                // controller. reloadKeepingCount reloads without dropping back to the first page's
                // size.
                if (dataGrid != null) {
                    dataGrid.reloadKeepingCount();
                }
            }
        });

        dataGrid.setAdapter(new ItemClickListener<SOpus>() {
            @Override
            public boolean onClickItem(int position, SOpus opus) {
                switch (displayMode) {
                    case 0: {
                        // In mode 0, a courseware group opens its collection screen. An Agc opus
                        // with a source id is resolved remotely first, and anything else opens the
                        // video review.
                        if (opus.isCoursewareGroup()) {
                            CoursewareCollectContentActivity.CourswareParameter param = new CoursewareCollectContentActivity.CourswareParameter(opus.id, opus.title, opus.snapshotUrl, false, true, true);
                            CoursewareCollectContentActivity.start(getActivity(), param, null);
                        }
                        else if(opus.contentType == eContentType.Agc && opus.sourceContentId != null ){
                            //根据sourceContentId从agc中获取是否是乐谱

                            final SShare share = new SShare();
                            // The share describes the opus's source content, not the opus itself,
                            // and is what the audio download uses.
                            share.mediaId = opus.sourceContentId;
                            share.contentType = opus.sourceContentType;
                            share.isShowScore = true;

                            // The source content is fetched to learn its agcType, which decides
                            // whether audio must be downloaded first.
                            Services.socialReplyService.getContentByType(share.contentType, share.mediaId,
                                    new ResponseCallback() {
                                        @Override
                                        public void onFinish(Object o, Exception e) {
                                            handleAgcResponse((AgcResponse) o, e);
                                        }

                                        void handleAgcResponse(final AgcResponse response, Exception e){
                                            // The handler stops on any failed or null response, so
                                            // nothing opens.
                                            if (!ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_content)) || response == null) return;
                                            // Camera permission is requested before both launch
                                            // paths. If it is denied, nothing opens.
                                            PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                                                @Override
                                                public void onFinish(boolean success) {
                                                    if(success){
                                                        // For a music score, the lesson audio is downloaded
                                                        // first, and its first audio URL (or null) is passed
                                                        // along with the title. Any other agcType opens with
                                                        // null URL and title.
                                                        if(response.content.agcType != null && response.content.agcType == eAgcType.music_score){
                                                            //乐谱：先下载音频再打开
                                                            downloadAudio(activity, new BookOpener.OpenParams(share), new FinishListener<String>() {
                                                                @Override
                                                                public void onFinish(String url) {
                                                                    CustomeHomeworkReviewActivity.launchForAgc(getActivity(), opus.id, opus.title, opus.sourceContentId, opus.sourceContentType, response.content.agcType,
                                                                            url, opus.title, false);
                                                                }
                                                            });
                                                        } else {
                                                            CustomeHomeworkReviewActivity.launchForAgc(getActivity(), opus.id, opus.title, opus.sourceContentId, opus.sourceContentType, response.content.agcType,
                                                                    null, null, false);
                                                        }
                                                    }
                                                }
                                            });

                                        }

                                    });

                        }
                        else {
                            // The last flag is true only for CustomAnswer opuses when
                            // homeWorkVideoMaxCount() returns exactly 5.
                            CustomeHomeworkReviewActivity.launchForOpusVideo(activity, opus, AppGlobals.userSession.profile.toSUser(), allowReview, false,
                                    (opus.contentType == eContentType.CustomAnswer) && (AppGlobals.subjectConfig.homeWorkVideoMaxCount() == 5));
                        }
                    }
                    break;

                    case 1: {
                        // In delete mode, a tap deletes the opus, and the grid reloads from the
                        // first page only if the deletion reports success.
                        new BookCoursewareActions().deleteOpus(getActivity(), opus, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    refreshGrid();
                                }
                            }
                        });
                    }
                    break;

                    case 2: {
                        // In mode 2, a tap toggles the opus in send mode and shares it immediately
                        // otherwise.
                        if(sendMode){
                            toggleSelected(opus);
                        }else{
                            ShareHelper.shareOpus(getActivity(), opus);
                        }

                    }
                    break;

                    default:
                        break;
                }

                return false;
            }
        });

        // The first page, as the sibling grids (MineWorksView, OpusGridFragment) load theirs when built.
        dataGrid.loadNextPage();
    }

    /**
     * The lesson behind the share is downloaded with a delayed progress dialog. The listener then
     * gets the first AGC audio URL, or null in every other case. listener may be null.
     */
    public void downloadAudio(final BaseActivity activity, final BookOpener.OpenParams openParams, final FinishListener<String> listener){
        TimeTracker tracker = new TimeTracker(activity, "downloadStroy", 30000);
        final ProgressLoadingController loadingDialog = new ProgressLoadingController(activity);
        loadingDialog.showDelayed();
        AppGlobals.accountManager.downloadLesson(openParams.mediaId, openParams.contentType, tracker,
                loadingDialog.getDownloader(), new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object data) {
                        handleLesson(success, (Lesson) data);
                    }

                    void handleLesson(boolean success, final Lesson lesson) {
                        // The result is posted to the main handler, so the dialog is hidden and
                        // the listener runs on that handler's thread.
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hide();
                                if (lesson != null && lesson.hasAudio()) {
                                    // A lesson can report audio yet have no AGC audio items, and
                                    // that case also yields null.
                                    if (lesson.getAgcAudioItems().size() > 0 && listener != null) {
                                        listener.onFinish(lesson.getAgcAudioItems().get(0).audioUrl);
                                    } else {
                                        if (listener != null) listener.onFinish(null);
                                    }
                                } else {
                                    if (listener != null) listener.onFinish(null);
                                }

                            }
                        });

                    }
                });
    }

    public void setSelectionListener(ShareLoadCallback<SOpus> listener) {
        this.selectionListener = listener;
    }

    public void refreshGrid() {
        if (dataGrid != null) {
            // Reloads from the first page rather than keeping the current count.
            dataGrid.refreshFromStart();
        }
    }

    /**
     * The selection is cleared first. The new mode is stored only when the controller exists, so a
     * call before initViews or after release() leaves displayMode unchanged. The refresh rebinds
     * the cells so the delete and select buttons match the mode.
     */
    public void setDisplayMode(int mode) {
        if (selectedOpuses != null)
           selectedOpuses.clear();

        if (dataGrid != null){
            displayMode = mode;
            dataGrid.refresh();
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Returns the live list, so callers see later toggles and clears.
     */
    public List<SOpus> getSelectedOpuses() {
        return selectedOpuses;
    }

    /**
     * Flips one opus in or out of the selection, rebinds the cells to update their send icons and
     * then reports to the selection listener. The report includes a true flag whenever at least
     * one opus remains selected.
     */
    private void toggleSelected(SOpus opus) {
        if (selectedOpuses == null) {
            selectedOpuses = new ArrayList<>();
        }

        if (isSelected(opus)) {
            selectedOpuses.remove(opus);
        } else {
            selectedOpuses.add(opus);
        }

        if (dataGrid != null) {
            dataGrid.refresh();
        }

        if (selectionListener != null) {
            selectionListener.onShareLoaded(selectedOpuses.size() > 0, selectedOpuses);
        }
    }

    /**
     * A linear scan that compares by id, so a different SOpus object with the same id counts as
     * selected. opus.id must be non-null.
     */
    private boolean isSelected(SOpus opus) {
        boolean flag = false;

        if (selectedOpuses != null && selectedOpuses.size() != 0) {
            for (SOpus opus1 : selectedOpuses) {
                if (opus.id.equals(opus1.id)) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    @Override
    public void onRequesterData(final int startIndex, int count, final ArrayReceiver<SOpus> receiver) {
        // Requests all product-type opuses of the logged-in user for the controller's startIndex
        // and count.
        Services.shareService.getOpuses(eQueryMeidaType.product, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, startIndex, count, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleOpusesResponse((OpusesResponse) o, e);
            }

            void handleOpusesResponse(OpusesResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                    receiver.receiveArray(response.opuses, null);
                    // On success the same page is also written into the shared opusCache at
                    // startIndex.
                    AppGlobals.runtimeConfig.opusCache.insertItems(startIndex, response.opuses, null);
                } else {
                    // On failure the controller gets a null array and a ServiceResult holding both
                    // the response and the exception.
                    receiver.receiveArray(null, new ServiceResult(response, e));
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

    @Override
    public void bindView(int pos, View v, SOpus opus) {
        Object tag = v.getTag();
        // Views whose tag is not a ProductCell are left unbound.
        if (tag instanceof ProductCell) {
            final ProductCell cell = (ProductCell) tag;
            // 1.封面图。
            AppGlobals.contentObserver.loadImage(opus.snapshotUrl, cell.imageView, false);

            // 2.下面标题
            cell.bottomTitle.setText(opus.title);

            // 3.时间日期。
            cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(opus.date));

            // 4.是否点评
            cell.contentFlag.setVisibility(opus.hasReview() ? View.VISIBLE : View.GONE);
            SkinFacade.setTextViewText(cell.contentFlag, R.string.description_ydp);

            // 5.红点
            if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
                // An opus marked for redo shows no badge. Other opuses get the practice badges.
                ReviewBadges.clearPracticeBadges(cell.redDotText);
            } else {
                ReviewBadges.applyPracticeOpusBadges(cell.redDotText, opus, false);
            }

            // 6.是否显示删除按钮
            setViewVisible(cell.deleteBtn, displayMode == 1);

            // 7.是否显示选择状态
            setViewVisible(cell.collectBtn, displayMode == 2);

            // In send mode the button shows a filled or empty send icon from isSelected. Otherwise
            // it always shows the share icon.
            if (sendMode) {
                SkinFacade.setImageViewSrc(cell.collectBtn, isSelected(opus) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            } else {
                SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_share_btn);
            }
        }
    }

    @Override
    public void release() {
        super.release();

        if (dataGrid != null) {
            // After onReady the controller is dropped, so the null checks in refreshGrid,
            // setDisplayMode, toggleSelected and the message listener turn them into no-ops.
            dataGrid.onReady();
            dataGrid = null;
        }
    }

    @Override
    public void updateSelection(View v, boolean selected) {
        //do nothing
    }

    /**
     * Set only by the constructor. It is read in the mode-2 tap handler and in bindView.
     */
    boolean sendMode;
}
