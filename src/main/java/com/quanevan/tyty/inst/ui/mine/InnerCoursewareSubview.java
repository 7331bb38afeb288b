/*
 * Shows the coursewares of one folder or category in a pull-to-refresh grid and lets the user
 * open, share, delete, re-sort, select or edit them, depending on an integer mode. The view serves
 * as both data requester and cell factory for a PullListController. The controller calls
 * onRequesterData to fetch pages from the social feed service, then calls createView2 and bindView
 * to draw each MusicCourseCell. Click handling and binding both read the mode field and the
 * selectedItems list, so setMode and toggleSelection refresh the grid after changing them. Song
 * uploads and category moves broadcast message id 27, and this view subscribes to that id to
 * reload from the first page.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.ArtSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.MusicCourseCell;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import com.quanevan.tyty.inst.ui.homework.custom.SelectLocalAudioDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskEditor;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements DataRequester so the pager pulls pages through onRequesterData, and CellFactory so
 * the same pager builds and binds grid cells through getCellClass, createView2 and bindView.
 */
public class InnerCoursewareSubview extends RightBaseView implements DataRequester<SCoursewares>, CellFactory<SCoursewares> {

    /**
     * Stays null until initViews runs. Until then setMode returns early, refreshGrid does nothing,
     * and the delete callbacks skip their reload.
     */
    private PullListController<SCoursewares, GridView> pager;
    private Parameter param;

    /**
     * Interaction mode read by item clicks and bindView. 0 opens or selects, 1 deletes or removes,
     * 2 and 5 toggle selection for sharing or for adding to a category, and 6 edits the sort
     * weight. Any other value ignores clicks. It starts at 0.
     */
    private int mode;
    /**
     * Last function menu shown from a cell's more icon. It is kept so that the later open, share,
     * edit, song-dialog cancel and upload steps can dismiss it.
     */
    com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog popupWindow;
    /**
     * Picks gathered by toggleSelection. bindView tests membership with contains, which relies on
     * equals, and setMode(0) empties the list.
     */
    private List<SCoursewares> selectedItems = new ArrayList<>();
    /**
     * Created on the first recorded practice video that needs a thumbnail, then reused.
     */
    private ThumbnailLoader uploader;
    private SpinnerLoadingDialog loadingDialog;
    /**
     * Built once, on the first chooseSong, from the songs loaded at that moment, and reused on
     * later calls without reloading the list.
     */
    private SelectLocalAudioDialog songSelectDialog;
    /**
     * Name filter passed to every list request, null when no filter is active. hasInputName
     * records whether a filter is set, so the search button toggles between asking for a name and
     * clearing it.
     */
    private String inputName;
    private boolean hasInputName;

    /**
     * Settings handed in by the caller. A non-null mSelectLessonListener turns on lesson
     * selection, and a non-null mSubviewStock adds a title bar with a close button.
     */
    public static class Parameter implements Serializable {
        public Paper folderPaper;
        public SGroupInfo mClassGroupInfo;
        public String mCoursewareId;
        public eAgcType mAgcType;
        /**
         * Origin tag compared against the literals eFromListenMusic in bindView and eFromArea in
         * confirmSelection.
         */
        public String eFrom;
        /**
         * Category that shareSelectedItems passes to ReadAreaShareOption.shareAll in the eFromArea
         * flow.
         */
        public String categoryId;
        /**
         * When true, lists come from the V2 endpoints, deletes go through deletePaper, and
         * re-sorting uses listCoursewaresByTypeV2.
         */
        public boolean isShowMyUpload;
        /**
         * Gives 5 grid columns when true and 4 when false.
         */
        public boolean mIsFullScreen = true;

        public SubviewListener mSubviewStock;
        public com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener mSelectLessonListener;
    }

    /**
     * When a folder is given, its contentId overwrites any mCoursewareId the caller set, because
     * every list, sort and category call keys on mCoursewareId. The Parameter object itself is
     * changed, not copied.
     */
    public InnerCoursewareSubview(BaseActivity activity, Parameter parameter) {
        super(activity);
        param = parameter;
        if (param.folderPaper != null) {
            param.mCoursewareId = param.folderPaper.contentId;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        AppGlobals.isStandaloneModeCode7();

        // The dialog must exist before uploadMusicAgc hands it to the task editor. It cannot be
        // cancelled by touch or back, so a save in progress cannot be dismissed.
        ensureLoadingDialog();

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        GridView refreshableView = gridView.getRefreshableView();

        // For example, with mIsFullScreen left at its default of true the grid shows 5 columns.
        refreshableView.setNumColumns(param.mIsFullScreen ? 5 : 4);
        // This view is passed twice, once as the data requester and once as the cell factory, so
        // the controller calls back into this class for both data and cells.
        pager = new PullListController<>(getActivity(), this, this, gridView, 20);
        // Starts the first fetch. The page arrives later through the receiver handed to
        // onRequesterData.
        pager.loadNextPage();
        // Item clicks are routed by the current mode at click time, so a mode change takes effect
        // without re-creating the adapter.
        pager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                handleItemClick(position, (SCoursewares) item);
                return false;
            }

            private void handleItemClick(int position, SCoursewares coursewares) {
                switch (mode) {
                    case 0:
                        // In mode 0 with a lesson listener, the listener is asked asynchronously
                        // about the item, with -1 as the index. On success, a listener reporting
                        // canSelect makes the item toggle locally and then receive deselectLesson,
                        // while any other listener receives selectLesson.
                        if (param.mSelectLessonListener != null)
                            param.mSelectLessonListener.selectLessonAsync(coursewares.toLesson(),
                                    -1, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                if (param.mSelectLessonListener.canSelect()) {
                                                    toggleSelection(coursewares);
                                                    param.mSelectLessonListener.deselectLesson(coursewares.toLesson(), -1);
                                                } else {
                                                    selectLesson(coursewares);
                                                }
                                            }
                                        }
                                    });
                        else {
                            // Without a lesson listener, mode 0 opens the item: AgcShow items in
                            // the review activity, other types in the lesson player.
                            openShare(coursewares.toShare());
                        }
                        break;
                    case 1:
                        // Mode 1 removes the item from the class group when one is set. Otherwise
                        // it deletes one of the user's own uploads, or calls updatePaperCategory
                        // with mCoursewareId.
                        if (param.mClassGroupInfo != null) {
                            Services.folderApi.removeGroupContent(coursewares.contentId, new ResponseCallback() {
                                @Override
                                public void onFinish(Object data, Exception e) {
                                    BaseResponse response = (BaseResponse)data;
                                    boolean ok = ErrorToaster.handleResultInActivity(response, e, "");

                                    if (ok) {
                                        if (pager != null){
                                            // Reloads while keeping the loaded item count. Once
                                            // the list is empty, pull-to-refresh is turned off.
                                            pager.reloadKeepingCount();
                                            if(pager.getCount() == 0){
                                                pager.setRefreshEnabled(false);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            if (param.isShowMyUpload) {
                                new BookCoursewareActions().deletePaper(getActivity(), coursewares.toPaper(), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success){
                                            if (pager != null){
                                                pager.reloadKeepingCount();
                                                if(pager.getCount() == 0){
                                                    pager.setRefreshEnabled(false);
                                                }
                                            }
                                        }else {
                                            // On failure the grid is still reloaded, but
                                            // pull-to-refresh stays enabled.
                                            if (pager != null) pager.reloadKeepingCount();
                                        }
                                    }
                                });
                            }
                            else {
                                // parseInt throws NumberFormatException unless mCoursewareId is a
                                // plain decimal integer. For example, "12" parses but "12a"
                                // throws.
                                new BookCoursewareActions().updatePaperCategory(getActivity(), coursewares.toPaper(), Integer.parseInt(param.mCoursewareId), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success){
                                            if (pager != null){
                                                pager.reloadKeepingCount();
                                                if(pager.getCount() == 0){
                                                    pager.setRefreshEnabled(false);
                                                }
                                            }
                                        }else {
                                            if (pager != null) pager.reloadKeepingCount();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    // Mode 2 toggles any item, while mode 5 skips courseware groups, so only
                    // single items can be picked for a category.
                    case 2:
                        toggleSelection(coursewares);
                        break;
                    case 5:
                        if (!coursewares.isCoursewareGroup()) {
                            toggleSelection(coursewares);
                        }
                        break;
                    case 6:
                        // Mode 6 asks for a new sort weight for the clicked item.
                        showSortWeightDialog(coursewares);
                        break;
                    default:
                        break;
                }
            }

        });

        // Sets the empty-list message for music scores and tutorials. Other types set no message
        // here.
        switch (param.mAgcType) {
            case music_score:
                pager.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_music_score), null);
                break;
            case tutorial:
                pager.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course), null);
                break;
            default:
                break;
        }

        // Every message 27, including those sent after a song upload and a category move, reloads
        // the grid from the first page.
        addSubscription(27, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object data) {
                refreshGrid();
            }
        });

        // The header bar appears only when a stock listener is given, because its close button
        // reports to that listener through onChanged.
        if (param.mSubviewStock != null) {
            String contentTitle;
            // Selection flows, or a missing folder, use the generic title. Otherwise the folder's
            // own title is shown.
            if (param.mSelectLessonListener != null || param.folderPaper == null) {
                contentTitle = SkinFacade.getSkinString(R.string.title_xznr);
            } else {
                contentTitle = param.folderPaper.title;
            }
            TitleHeaderBar headerBar = new TitleHeaderBar(contentTitle);
            setHeaderLayout(headerBar);
            // The confirm button is added only when a lesson listener exists and reports
            // canSelect, and it calls confirmSelection.
            if (param.mSelectLessonListener != null && param.mSelectLessonListener.canSelect())
                headerBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmSelection();
                    }
                });

            // The margin resource is scaled horizontally by the screen layout helper before the
            // close icon uses it.
            int right_margin = AppGlobals.runtimeConfig.screenLayout.scaleX(getRightListParent().getContext().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin));

            headerBar.addImageViewWithMargin(R.drawable.ls_close_chat_btn, right_margin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (param.mSubviewStock != null) {
                        param.mSubviewStock.onChanged();
                    }
                }
            });
        }
    }

    /**
     * Adds the item if it is absent and removes it if present, using equals through contains and
     * remove. Mode 2 prepends, so the latest pick sits at index 0, while other modes append. The
     * pager refresh rebinds the cells, so each send icon shows the new state.
     */
    private void toggleSelection(SCoursewares coursewares) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        if (selectedItems.contains(coursewares)) {
            selectedItems.remove(coursewares);
        } else {
            if (mode == 2) {
                selectedItems.add(0, coursewares);
            } else {
                selectedItems.add(coursewares);
            }
        }
        if (pager != null)
            pager.refresh();
    }

    /**
     * Shares what was picked in mode 2. A lone non-group item goes through shareContent with its
     * own author, type, id, title and snapshot. Several items, or a lone group, go through
     * shareCoursewares as Agc content. An empty selection only shows a toast.
     */
    private void shareSelected() {
        // Contact sharing is turned off for music scores under the dance or art subject models.
        // Every other combination keeps it on.
        boolean canContact = true;
        if (param.mAgcType == eAgcType.music_score) {
            if (AppGlobals.subjectConfig instanceof DanceSubjectModel || AppGlobals.subjectConfig instanceof ArtSubjectModel) {
                canContact = false;
            }
        }

        if (this.selectedItems.size() > 0) {
            if (selectedItems.size() == 1 && !selectedItems.get(0).isCoursewareGroup()) {
                SCoursewares paper = this.selectedItems.get(0);
                ShareHelper.shareContent(getActivity(),
                        paper.user.nickname,
                        paper.contentType,
                        paper.contentId,
                        paper.title,
                        paper.snapshotUrl,
                        false,
                        true,
                        AppGlobals.subjectConfig.isHasAchievement(),
                        paper.hasVideo,
                        true,
                        canContact,
                        param.mAgcType,
                        paper.contentType != eContentType.AgcShow,
                        param.isShowMyUpload,
                        eShareGroupType.myFolder);
            } else {
                ShareHelper.shareCoursewares(getActivity(), eContentType.Agc, selectedItems, true, true, canContact, param.mAgcType, param.isShowMyUpload);
            }
        } else {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
        }
    }

    /**
     * Opens the group picker for the mode 5 selection with the music category set when mAgcType is
     * music_score. Any other type, including null, uses the courseware set.
     */
    private void addSelectedToCategory() {
        if (this.selectedItems.size() > 0) {
            new BookCoursewareActions().fetchGroupsAndShow(activity,
                    "", this.selectedItems, true,
                    new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // After a successful move the selection is emptied and the grid
                            // reloads at once. The message 27 sent 500 ms later reloads every
                            // subscribed view, this one included.
                            if (success) {
                                selectedItems.clear();
                                refreshGrid();
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(27, null, 500);

                            }
                        }
                    },
                    param.mAgcType != null && param.mAgcType == eAgcType.music_score ? eCategoryType.music_inst_all : eCategoryType.courseware_inst_all, param.isShowMyUpload);
        } else {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
        }
    }

    /**
     * Handles the host's action button by mode: 2 shares the picks, 5 adds them to a category, and
     * other modes ignore the press.
     */
    public void onActionButtonClick() {
        switch (mode) {
            case 2:
                shareSelected();
                break;
            case 5:
                addSelectedToCategory();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the name search. With no filter it opens the input dialog, and with an active filter
     * it clears it. The listener receives the new state: true after a name is accepted, false
     * after clearing.
     */
    public void handleSelectButton(final ColorFiltButton button, final BooleanFinishListener finishListener) {
        if (!hasInputName)
            showInputNameDialog(button, finishListener);
        else
            resetSearch(button, finishListener);
    }


    /**
     * Clearing restores the search label and reloads from page one with a null name. The button
     * may be null, but finishListener is called unconditionally and must not be.
     */
    private void resetSearch(ColorFiltButton button, BooleanFinishListener finishListener) {
        inputName = null;
        hasInputName = false;
        if (null != button) {
            SkinFacade.setTextViewText(button, R.string.button_s_suo);
            button.refreshColorFilter();
        }

        refreshGrid();
        finishListener.onFinish(hasInputName);
    }

    /**
     * Reloads from the first page, keeping the current inputName filter. Does nothing before
     * initViews creates the pager.
     */
    public void refreshGrid() {
        if (pager != null)
            pager.refreshFromStart();
    }

    /**
     * On accept, the typed text becomes the filter, the button switches to the cancel label, and
     * the grid reloads before the listener hears true.
     */
    private void showInputNameDialog(final ColorFiltButton button, final BooleanFinishListener finishListener) {
        eAgcType type = param.mAgcType;
        String title = "";

        String hint = SkinFacade.getSkinString(R.string.message_tst_input_name);

        InputDialog dialog = new InputDialog(getActivity(), title, hint, new InputDialog.InputAcceptListener() {

            @Override
            public void OnAcceptClick(String text) {
                inputName = text;
                hasInputName = true;
                SkinFacade.setTextViewText(button, R.string.button_q_xiao);
                refreshGrid();
                button.refreshColorFilter();
                finishListener.onFinish(hasInputName);
            }
        });

        dialog.show();
    }

    /**
     * Shows the item's current sortWeight in the prompt and sends the typed value as the new
     * weight. The text must be digits only after trimming, and parseSerialNum must give more than
     * zero. For example, "12" passes the digit check but "12a" gets the serial-number toast.
     */
    private void showSortWeightDialog(final SCoursewares coursewares) {
        String title = "";
        String prompt = String.format(SkinFacade.getSkinString(R.string.message_dia_show_current_num_input_new_num_enq_d), Integer.valueOf(coursewares.sortWeight));

        InputDialog dialog = new InputDialog(getActivity(), title, prompt, new InputDialog.InputAcceptListener() {

            @Override
            public void OnAcceptClick(String text) {

                if (text != null && CommonUtils2.isDigitsOnly(text.trim()) && CommonUtils2.parseSerialNum(text) > 0) {
                    // Own uploads use the V2 endpoint and other lists use the plain one. Both send
                    // the folder id, the item's type and id, and the untrimmed text, then reload
                    // keeping the count on success or toast a retry message on failure.
                    if (param.isShowMyUpload)
                        Services.socialFeedService.listCoursewaresByTypeV2(param.mCoursewareId, coursewares.contentType, coursewares.contentId, text, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                BaseResponse response = (BaseResponse) data;
                                boolean ok = ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_p_xu));

                                if (ok) {
                                    pager.reloadKeepingCount();
                                } else {
                                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    else
                        Services.socialFeedService.listCoursewaresByType(param.mCoursewareId, coursewares.contentType, coursewares.contentId, text, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                BaseResponse response = (BaseResponse) data;
                                boolean ok = ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_p_xu));

                                if (ok) {
                                    pager.reloadKeepingCount();
                                } else {
                                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                } else {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Fetches one page for the pager. Own uploads, and class-group views of a myFolder folder, use
     * listCoursewaresV2, and everything else uses listCoursewares, all filtered by inputName. On
     * success the page's coursewares go to the receiver with no error. On failure the receiver
     * gets null items and a ServiceResult wrapping the exception.
     */
    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<SCoursewares> receiver) {
        if (param.isShowMyUpload) {
            Services.socialFeedService.listCoursewaresV2(param.mCoursewareId, inputName, pageIndex, pageSize, new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    CoursewareListResponse response = (CoursewareListResponse) data;

                    if (ErrorToaster.handleResult(getActivity(), response, e, "", false, true)) {
                        receiver.receiveArray(response.coursewares, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        } else {
            // This test reads folderPaper.shareGroupType whenever a class group is set, so a
            // class-group view needs a folder here.
            if (param.mClassGroupInfo != null && param.folderPaper.shareGroupType == eShareGroupType.myFolder) {
                Services.socialFeedService.listCoursewaresV2(param.mCoursewareId, inputName, pageIndex, pageSize, new ResponseCallback() {
                    @Override
                    public void onFinish(Object data, Exception e) {
                        CoursewareListResponse response = (CoursewareListResponse) data;

                        if (ErrorToaster.handleResult(getActivity(), response, e, "", false, true)) {
                            receiver.receiveArray(response.coursewares, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(e));
                        }
                    }
                });
            } else {
                Services.socialFeedService.listCoursewares(param.mCoursewareId, inputName, pageIndex, pageSize, new ResponseCallback() {
                    @Override
                    public void onFinish(Object data, Exception e) {
                        CoursewareListResponse response = (CoursewareListResponse) data;

                        if (ErrorToaster.handleResult(getActivity(), response, e, "", false, true)) {
                            receiver.receiveArray(response.coursewares, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(e));
                        }
                    }
                });
            }
        }

    }

    @Override
    public Class<?> getCellClass() {
        // Tells the controller which cell type createView2 produces.
        return MusicCourseCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Each cell uses ls_book_default as its placeholder image. bindView binds only views whose
        // tag is a MusicCourseCell.
        MusicCourseCell cell = new MusicCourseCell(R.drawable.ls_book_default);
        return cell.inflate(getInflater(), parent);
    }

    /**
     * Binds title, cover, subtitle and the mode-dependent controls. Groups show a book cover and
     * their short date. Single items show a plain image and, for non-personal accounts, the
     * uploader's nickname, or an empty subtitle for personal accounts.
     */
    @Override
    public void bindView(int position, View convertView, final SCoursewares item) {
        if (!(convertView.getTag() instanceof MusicCourseCell))
            return;

        MusicCourseCell cell = (MusicCourseCell) convertView.getTag();

        cell.titleView.setText(item.title);

        if (item.isCoursewareGroup()) {
            AppGlobals.contentObserver.showBookCover(item.snapshotUrl, cell.coverView);
            cell.bottomTitleView.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(item.date));
        } else {
            AppGlobals.contentObserver.loadImage(item.snapshotUrl, cell.coverView, false);
            if (!AppGlobals.userSession.isPersonalAccount()) {
                cell.bottomTitleView.setText(String.format(SkinFacade.getSkinString(R.string.description_upload_music_or_course), item.user.nickname));
            } else {
                cell.bottomTitleView.setText("");
            }
        }
        // The flag marks AgcShow content.
        setViewVisible(cell.flagView, item.contentType == eContentType.AgcShow);

        // Delete shows only in mode 1. The send toggle shows in mode 2, in selection mode, and in
        // mode 5 for non-groups. The sort index shows only in mode 6.
        setViewVisible(cell.deleteButton, 1 == mode);
        setViewVisible(cell.shareButton, (5 == mode && !item.isCoursewareGroup()) || 2 == mode || isSelectMode());
        setViewVisible(cell.sortIndexView, 6 == mode);
        // hasMoreAction runs after the buttons above are shown or hidden, and it starts by asking
        // the cell whether any action is visible.
        setViewVisible(cell.moreIconView, hasMoreAction(cell, item));

        // Selected items get ls_icon_send and the others get ls_icon_send_n.
        SkinFacade.setImageViewSrc(cell.shareButton, (selectedItems.contains(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n));

        // In the listen-music flow this overrides the visibility set above: the send toggle
        // depends only on whether the item has audio.
        if ("eFromListenMusic".equals(param.eFrom)) {
            cell.shareButton.setVisibility(item.hasAudio ? View.VISIBLE : View.GONE);
        }

        // The single-argument setTextSize uses scaled pixels, so the index is drawn at 24sp.
        cell.sortIndexView.setTextSize(24);
        cell.sortIndexView.setText(item.sortWeight);

        // register listener
        cell.moreIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Personal accounts get the read and practice menu. AgcShow items open directly,
                // and so do Agc items in a class-group tutorial. Other Agc items get a popup with
                // open, share and edit entries.
                if (AppGlobals.userSession.isPersonalAccount()) {
                    showShareOptions(item.toShare(), convertView);
                } else if (item.contentType == eContentType.AgcShow) {
                    openShare(item.toShare());
                } else if (item.contentType == eContentType.Agc) {
                    if (param.mClassGroupInfo != null && param.mAgcType == eAgcType.tutorial) {
                        openShare(item.toShare());
                    } else {
                        FunctionMenuPanel panel = new FunctionMenuPanel();
                        int[] thisLocation = new int[2];
                        // The popup is placed at the cell's top-left window position and sized 227
                        // by 367, each scaled for the screen. Tutorials pass no share listener,
                        // and the edit listener may itself be null.
                        convertView.getLocationInWindow(thisLocation);
                        popupWindow = panel.createDialogWithListeners(activity, R.layout.dialog_music_course_select_funtion,
                                thisLocation[0], thisLocation[1],
                                AppGlobals.runtimeConfig.screenLayout.scaleX(227),
                                AppGlobals.runtimeConfig.screenLayout.scaleY(367),
                                param.mAgcType == eAgcType.music_score,
                                param.mAgcType,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openShare(item.toShare());
                                    }
                                },
                                param.mAgcType == eAgcType.tutorial ? null : buildShareClickListener(item),
                                buildEditClickListener(item));
                        popupWindow.show();
                    }
                }
            }
        });

        // While the send or delete control is visible, the more icon is dimmed and disabled, so
        // each cell offers one action at a time. Mode 0 always enables the icon.
        if (2 == mode || 5 == mode) {
            ViewUtils.setEnabledWithAlpha(cell.moreIconView, cell.shareButton.getVisibility() != View.VISIBLE);
        } else if (1 == mode) {
            ViewUtils.setEnabledWithAlpha(cell.moreIconView, cell.deleteButton.getVisibility() != View.VISIBLE);
        } else if (0 == mode) {
            ViewUtils.setEnabledWithAlpha(cell.moreIconView, true);
        }
    }

    /**
     * Decides whether the more icon shows, and a cell already showing an action never does. Music
     * scores need no lesson listener and at least one menu action, and then show it in a class
     * group, without a song library, or for non-personal accounts. Tutorials show it only for own
     * uploads outside selection that are not AgcShow and pass canEditCourseware. Other types
     * return false.
     */
    private boolean hasMoreAction(MusicCourseCell cell, SCoursewares courseware) {
        if (cell.hasVisibleActions())
            return false;

        if (param.mAgcType == eAgcType.music_score) {
            if (param.mSelectLessonListener == null && hasMusicMenu(courseware)) {
                if (param.mClassGroupInfo != null ||
                        !AppGlobals.subjectConfig.hasSongLibrary ||
                        !AppGlobals.userSession.isPersonalAccount())
                    return true;
            }

        } else if (param.mAgcType == eAgcType.tutorial) {
            if (param.isShowMyUpload && param.mSelectLessonListener == null) {
                if (courseware.contentType != eContentType.AgcShow) {
                    if (canEditCourseware(courseware))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True when an edit or share action exists, or when a material library is configured for a
     * personal account inside a class group. Because && binds tighter than ||, the last three
     * checks form a single term.
     */
    private boolean hasMusicMenu(SCoursewares coursewares) {
        return buildEditClickListener(coursewares) != null || buildShareClickListener(coursewares) != null || AppGlobals.subjectConfig.myMaterialLibrary != null && param.mClassGroupInfo != null && AppGlobals.userSession.isPersonalAccount();
    }

    /**
     * Returns a share action only for teachers without a song library, and then for any music
     * score or for items the teacher uploaded. Otherwise it returns null, which hasMusicMenu
     * treats as no share action.
     */
    private View.OnClickListener buildShareClickListener(final SCoursewares coursewares) {
        View.OnClickListener cellShareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCourseware(coursewares);
            }
        };
        if (AppGlobals.subjectConfig.hasSongLibrary) {
            return null;
        } else if (AppGlobals.userSession.isTeacher()) {
            if (param.mAgcType == eAgcType.music_score) {
                return cellShareClick;
            } else if (coursewares.user.userId.equals(AppGlobals.userSession.profile.userId)) {
                return cellShareClick;
            }
        }
        return null;
    }

    /**
     * Returns an edit action only outside class groups, never for music scores outside own
     * uploads, and only for a teacher's own items. With a song library, editing a music score
     * swaps its audio through chooseSong. Otherwise the action opens CreateAgcActivity seeded from
     * the item.
     */
    private View.OnClickListener buildEditClickListener(final SCoursewares coursewares) {
        View.OnClickListener cellEditClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.subjectConfig.hasSongLibrary && param.mAgcType == eAgcType.music_score) {
                    chooseSong(true, coursewares);
                } else {
                    createAgcFrom(coursewares);
                }
            }
        };

        if (param.mClassGroupInfo != null)
            return null;
        else if (param.mAgcType == eAgcType.music_score && !param.isShowMyUpload) {
            return null;
        } else if (AppGlobals.userSession.isTeacher()) {
            if (coursewares.user.userId.equals(AppGlobals.userSession.profile.userId)) {
                return cellEditClick;
            }
        }
        return null;
    }

    /**
     * Lets the user pick a local song and saves it as a music score. With a null paper a new
     * audio-only content is built. Otherwise the item's current content is fetched first, so the
     * save starts from it and only page audio changes. A missing file does nothing, and cancel or
     * no selection dismisses the item popup.
     */
    private void chooseSong(final boolean isEdit, final SCoursewares paper) {
        if (null == songSelectDialog) {
            List<SongModel> songs = MediaSelectorBuilder.create().loadSongs(getActivity());
            songSelectDialog = new SelectLocalAudioDialog(getActivity(), songs);
        }
        songSelectDialog.setCallback(new SelectLocalAudioDialog.LocalAudioSelectListener() {
            @Override
            public void onConfirm(final SongModel song) {
                File f = new File(song.getFileUrl());
                if (f.exists()) {
                    if (paper == null) {
                        SAgcContent content = new SAgcContent();
                        content.pages = new SContentPage().createOnlyAudio(song.getFileUrl());
                        content.title = song.getTitle();
                        uploadMusicAgc(isEdit, paper, content, song);
                    } else {
                        Services.socialReplyService.getContentByType(paper.contentType, paper.contentId, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                AgcResponse response = (AgcResponse) data;
                                // A null response ends the flow with no message shown.
                                if (response == null) {
                                    return;
                                }
                                uploadMusicAgc(isEdit, paper, response.content, song);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != popupWindow)
                    popupWindow.dismiss();
            }

            @Override
            public void onNoSelection() {
                if (null != popupWindow)
                    popupWindow.dismiss();
            }
        });

        songSelectDialog.show();
    }

    /**
     * Creates the spinner on the first call; later calls reuse it.
     */
    public void ensureLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new SpinnerLoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Loads the content into a DoTaskEditor, sets page 0's range from 0 to the song duration, puts
     * the song file as its audio, and sets a voice cover. It then saves under the song title as a
     * music score behind the shared loading dialog.
     */
    private void uploadMusicAgc(final boolean isEdit, final SCoursewares paper, SAgcContent agcContent, final SongModel song) {
        DoTaskEditor taskEditor = DoTaskEditor.createForActivity(false, agcContent, eContentType.Agc, getActivity());
        int duration = AppHelper.getAudioDuration(song.getFileUrl());
        taskEditor.setPageRange(0, duration);
        taskEditor.replacePageItem(0, eFileType.PageAudio, song.getFileUrl());
        taskEditor.setVoiceCover();

        taskEditor.saveNamedWorkWithLoading(false, eAgcType.music_score, loadingDialog, getActivity(), song.getTitle(), new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String data) {
                // A failed save or a null id stops silently. On success the popup closes and a
                // toast tells an edit apart from a new save.
                if (!success || data == null)
                    return;

                if (null != popupWindow)
                    popupWindow.dismiss();

                if (isEdit) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                } else {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
                }

                // Dropping the cached lesson for the saved id makes the next open load the new
                // audio, and message 27 reloads every subscribed grid.
                AppGlobals.accountManager.invalidateLesson(data, eContentType.Agc);
                AppGlobals.runtimeConfig.httpClient.send(27, null);
            }
        }, new InputDialog.InputCancelListener() {

            @Override
            public void onCancel() {
                // Cancelling the save prompt reopens the song dialog, so the user can pick a
                // different song.
                if (null != songSelectDialog)
                    songSelectDialog.show();
            }
        });
    }

    /**
     * Outside class groups, only a teacher's own items qualify. Inside a class group, only
     * personal accounts qualify. Every other case returns false.
     */
    private boolean canEditCourseware(SCoursewares coursewares) {
        if (param.mClassGroupInfo == null) {
            if (AppGlobals.userSession.isTeacher()) {
                return coursewares.user.userId.equals(AppGlobals.userSession.profile.userId);
            } else if (AppGlobals.userSession.isPersonalAccount()) {
            }
        } else {
            return AppGlobals.userSession.isPersonalAccount();
        }
        return false;
    }

    /**
     * Ignored until the pager exists, so the mode cannot change before initViews. Switching to 0
     * drops the selection, while other switches keep it, so going from 2 to 5 carries the picks
     * over. The refresh rebinds cells for the new controls.
     */
    public void setMode(int mode) {
        if (pager == null) return;
        this.mode = mode;
        if (mode == 0) {
            selectedItems.clear();
        }
        pager.refresh();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Menu for personal accounts. AgcShow items open directly. Otherwise the menu offers reading,
     * which opens the item, and practice, which fetches the content source behind a loading dialog
     * and passes it to handleSharedContent.
     */
    private void showShareOptions(final SShare share, View anchorView) {
        if (share.contentType == eContentType.AgcShow) {
            openShare(share);
            return;
        }

        FunctionMenuBuilder.create(getActivity())
                .addItem(FunctionMenuBuilder.readItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openShare(share);
                    }
                }))
                .addItem(FunctionMenuBuilder.practiceItem(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        Services.socialReplyService.getContentSource(share.mediaId, share.contentType, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                // The spinner is hidden before the result is checked, so an error
                                // does not leave it on screen. An exception or null response shows
                                // a prompt and stops.
                                hideLoadingDialog();
                                AgcResponse response = (AgcResponse) data;
                                if (e != null || response == null) {
                                    ErrorToaster.handleResultWithPrompt(getActivity(), response, e);
                                    return;
                                }

                                handleSharedContent(share, response.content);
                            }
                        });
                    }
                }))
                .show(anchorView);
    }

    /**
     * Starts practice from shared content. Null content creates a fresh practice: with a song
     * library it downloads the lesson audio, asks for the camera, records a video, fetches its
     * thumbnail and opens CreateAgcActivity. Without a song library it opens CreateAgcActivity
     * with a bare practice item. Non-null content opens the review activity instead, adding the
     * audio path and title only when a song library exists.
     */
    private void handleSharedContent(final SShare share, final SAgcContent content) {
        if (content == null) {
            if (AppGlobals.subjectConfig.hasSongLibrary) {
                downloadLessonAudio(getActivity(), new BookOpener.OpenParams(share), new FinishListener<String>() {
                    @Override
                    public void onFinish(final String audioPath) {
                        // Capture needs the camera permission, and a denial ends the flow without
                        // a message.
                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean granted) {
                                        if (granted) {
                                            HomeworkMediaPicker picker = new HomeworkMediaPicker();
                                            picker.captureVideoWithCallback(getActivity(), false, null, new FinishListener<String>() {
                                                @Override
                                                public void onFinish(final String videoPath) {

                                                    if (uploader == null) uploader = new ThumbnailLoader();

                                                    uploader.fetchThumbnail(videoPath, new PairResultListener<Boolean, String>() {
                                                        @Override
                                                        public void onResult(Boolean success, String thumbNail) {
                                                            // The audio path and the share title are attached
                                                            // only for music scores. A failed thumbnail fetch
                                                            // still goes on, with whatever thumbnail string came
                                                            // back.
                                                            PracticeItem practiceItem
                                                                    = PracticeItem.createFull(share.title, share.mediaId, share.contentType, eAgcType.practice, true,
                                                                    param.mAgcType == eAgcType.music_score ? audioPath : null,
                                                                    param.mAgcType == eAgcType.music_score ? share.title : null);
                                                            SAgcContent content = new SAgcContent();
                                                            content = SAgcContent.createVideoAgc(videoPath, thumbNail);
                                                            practiceItem.content = content;

                                                            CreateAgcActivity.startWithAgcSource(getActivity(),
                                                                    new CreateAgcActivity.AgcSource(practiceItem),
                                                                    new BooleanFinishListener() {
                                                                        @Override
                                                                        public void onFinish(boolean success) {
                                                                        }
                                                                    });
                                                        }
                                                    });
                                                }
                                            },
                                                    SkinFacade.getSkinString(R.string.title_upload_music), false,
                                                    param.mAgcType, param.mAgcType == eAgcType.music_score ? audioPath : null,
                                                    param.mAgcType == eAgcType.music_score ? share.title : null);
                                        }
                                    }
                                });
                    }
                });
            } else {
                PracticeItem practiceItem
                        = PracticeItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
                // Content is null on this path, so the practice item starts with no content.
                practiceItem.content = content;

                CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(practiceItem), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            }
        } else if (AppGlobals.subjectConfig.hasSongLibrary) {
            downloadLessonAudio(getActivity(), new BookOpener.OpenParams(share), new FinishListener<String>() {
                @Override
                public void onFinish(final String audioPath) {
                    // The review activity opens only after the camera permission is granted. A
                    // denial ends the flow silently.
                    PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean granted) {
                                    if (granted) {
                                        CustomeHomeworkReviewActivity.launchForAgc(getActivity(),
                                                content.id, content.title, share.mediaId,
                                                share.contentType, param.mAgcType, audioPath, share.title, true);
                                    }
                                }
                            });
                }
            });
        } else {
            CustomeHomeworkReviewActivity.launchForAgc(getActivity(),
                    content.id, content.title, share.mediaId,
                    share.contentType, param.mAgcType, null, null, true);
        }
    }

    /**
     * Downloads the lesson behind a progress dialog shown after a delay and tracked by a 30-second
     * TimeTracker. The result is handled through the main handler, so the dialog and the listener
     * run on the main thread. The listener gets the first AGC audio URL, or null when the lesson
     * is missing, has no audio, or has no AGC audio items. A null listener is skipped. The param
     * argument shadows the field of the same name.
     */
    public void downloadLessonAudio(BaseActivity activity, BookOpener.OpenParams param, final FinishListener<String> listener) {
        TimeTracker timeTracker = new TimeTracker(activity, "downloadStroy", 30 * 1000 /*30 seconds*/);

        final ProgressLoadingController loadingController = new ProgressLoadingController(activity);
        loadingController.showDelayed();
        AppGlobals.accountManager.downloadLesson(param.mediaId, param.contentType, timeTracker, loadingController.getDownloader(), new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object object) {
                final Lesson lesson = (Lesson) object;

                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingController.hide();

                        if (lesson != null && lesson.hasAudio()) {
                            if (lesson.getAgcAudioItems().size() > 0) {
                                if (listener == null) return;
                                listener.onFinish(lesson.getAgcAudioItems().get(0).audioUrl);
                            } else {
                                if (listener == null) return;
                                listener.onFinish(null);
                            }
                        } else {
                            if (listener == null) return;
                            listener.onFinish(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens CreateAgcActivity seeded with the item's id, type and title under the current
     * mAgcType, then dismisses the popup.
     */
    private void createAgcFrom(SCoursewares coursewares) {
        CreateAgcActivity.startWithAgcSourceTitle(getActivity(), new CreateAgcActivity.AgcSource(coursewares.contentId, param.mAgcType, coursewares.contentType),
                coursewares.title, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    /**
     * AgcShow items open in the review activity, which is told whether a class group is set. Other
     * types play in the lesson player with noRecord. The popup is dismissed either way.
     */
    private void openShare(SShare share) {
        if (share.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.launchForShare(getActivity(), share, param.mClassGroupInfo != null,
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {

                        }
                    });
        } else {
            BookOpener.playLessonVideo(getActivity(), new BookOpener.OpenParams(share), eLoadStoryType.noRecord, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Opens the item as a shared show with noRecord, then dismisses the popup.
     */
    private void shareCourseware(SCoursewares courseware) {
        BookOpener.openSharedShow(getActivity(), new BookOpener.OpenParams(courseware.toShare()), eLoadStoryType.noRecord, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });

        if (popupWindow != null) {
            popupWindow.dismiss();
        }


    }

    /**
     * The selected state is drawn in bindView from selectedItems, so this callback does nothing.
     */
    @Override
    public void updateSelection(View v, boolean isSelected) {
    }

    /**
     * In the eFromArea flow the selection is shared to categoryId. Otherwise the lesson listener
     * writes its result into an intent and the activity finishes with RESULT_OK. That branch needs
     * a non-null mSelectLessonListener, which the header's confirm button guarantees because it is
     * added only when the listener exists.
     */
    public void confirmSelection() {
        if (!TextUtils.isEmpty(param.eFrom) && param.eFrom.equals("eFromArea")) {
            shareSelectedItems();
        } else {
            Intent intent = new Intent();
            param.mSelectLessonListener.handleIntent(intent);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Builds one ShareParamter per selected item from its id, title and type, in selection order,
     * and shares them all to categoryId. An empty selection shows a toast instead.
     */
    public void shareSelectedItems() {
        if (selectedItems.size() == 0) {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
            return;
        }
        List<ShareParamter> paramters = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            paramters.add(new ShareParamter(
                    selectedItems.get(i).contentId, selectedItems.get(i).title,
                    selectedItems.get(i).contentType));
        }

        ReadAreaShareOption option = new ReadAreaShareOption(paramters);
        option.shareAll(param.categoryId);

    }

    /**
     * True when a lesson listener exists and reports canSelect. bindView uses this to show the
     * send toggle in every cell.
     */
    private boolean isSelectMode() {
        return param.mSelectLessonListener != null && param.mSelectLessonListener.canSelect();
    }

    /**
     * Passes -1 as the index, matching the asynchronous select call in mode 0.
     */
    private void selectLesson(SCoursewares coursewares) {
        param.mSelectLessonListener.selectLesson(coursewares.toLesson(), -1);
    }
}
