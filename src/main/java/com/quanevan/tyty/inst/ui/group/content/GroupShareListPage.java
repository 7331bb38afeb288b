/*
 * Lists a group's shared content in a pull-to-refresh grid, paged 20 at a time. When sourceId is
 * set it lists one courseware group instead. onRequesterData picks one of three sources: the
 * courseware-group list when sourceId is non-empty, the group share list for examination papers,
 * and the folder's group contents otherwise. actionType (none, add or delete) is switched by the
 * toggle methods and changes each cell's action button and what a tap does. Opening a courseware
 * group builds a nested page of this class in courseware mode with this page as its CloseHandler
 * and hands it to the SubviewListener host; closing it calls host.onChanged. Message subscriptions
 * reload the list or forward refreshes to the listener.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.base.Refreshable;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell.eActionType;
import com.quanevan.tyty.inst.ui.adapter.cell.SharedMediaCell;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.IndexViewAttacher;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupShareListPage extends RightBaseView implements CloseHandler, ListCellCallback {

    /**
     * Its id selects the group for share and folder requests. Its ID and title are passed to
     * nested pages.
     */
    private SGroupInfo groupInfo;
    private ExtendedContentHandler dataProvider;
    private PullToRefreshGridView refreshGrid;
    public PullListController<SShare, GridView> gridPager;
    private UmengEventLogger logger;
    private boolean selecting;
    /**
     * Written with the full name because this package's Refreshable differs from the imported
     * generic one. It is set by setListener, cleared in release, and told to refresh on message 66
     * or when the provider reports success.
     */
    private com.quanevan.tyty.inst.ui.group.content.Refreshable listener;
    private IndexViewAttacher sectionHelper;
    /**
     * Set to none in initViews. Changed only by toggleDeleteMode, toggleAddMode and
     * resetActionMode, each followed by a grid refresh so the cells rebind.
     */
    public PhotoWithActionCell.eActionType actionType;
    private CommonDialog2 dialog;
    /**
     * IDs of shares added to the collection while this page lived. bindItem marks matching cells
     * so the mark survives a rebind. Adding the same share twice stores the ID twice; that only
     * repeats showAction.
     */
    private List<String> addedShareIds = new ArrayList<>();
    private String emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_header_no_teaching_book_in_class_yet);
    private boolean wideGrid;
    /**
     * A courseware group id. When non-empty the page shows a title header, loads once with
     * load-more off, fetches through listCoursewares and can use a different empty text.
     */
    private String sourceId;
    /**
     * Close target for the header's close button; set only by the courseware-mode constructor.
     */
    private CloseHandler parentActionListener;
    /**
     * Receives nested pages from openSubGroup and onChanged from onClose. It stays null with the
     * short constructor.
     */
    private SubviewListener host;
    private String sourceTitle;

    @Override
    public void bindView(int position, View view, Object itemData) {
        bindItem(position, view, (SShare) itemData);
    }

    @Override
    public boolean onClickItem(int position, Object itemData) {
        return handleItemClick(position, (SShare) itemData);
    }

    /**
     * Group-level page: sourceId and host stay null, so no header is shown and onClose does
     * nothing.
     */
    public GroupShareListPage(BaseActivity baseActivity, SGroupInfo groupInfo, ExtendedContentHandler contentProvider, boolean wideGrid) {
        super(baseActivity);
        this.groupInfo = groupInfo;
        this.dataProvider = contentProvider;
        this.wideGrid = wideGrid;
    }

    /**
     * Courseware-group page; the id, title, host and close handler drive courseware mode.
     */
    public GroupShareListPage(BaseActivity baseActivity, SGroupInfo groupInfo, ExtendedContentHandler contentProvider, boolean wideGrid,
                              String coursewareGroupId, String groupTitle, SubviewListener host, CloseHandler closeHandler) {
        super(baseActivity);
        this.groupInfo = groupInfo;
        this.dataProvider = contentProvider;
        this.wideGrid = wideGrid;
        this.sourceId = coursewareGroupId;
        this.host = host;
        this.parentActionListener = closeHandler;
        this.sourceTitle = groupTitle;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Each initViews starts in plain mode, whatever mode was active before.
        this.actionType = eActionType.none;

        if (!TextUtils.isEmpty(sourceId))
            showSearchHeader();

        refreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The background is applied to the list container straight after the grid content is
        // inflated.
        setDefaultBackground(getListContainer());
        ViewUtils.applyTypeface(getActivity(), refreshGrid);
        if (wideGrid){
            GridView gridView = refreshGrid.getRefreshableView();
            gridView.setNumColumns(5);
        }

        // Page size 20. Passing this makes the page the data source and cell binder for the
        // controller.
        gridPager = new PullListController<>(activity, this, refreshGrid, 20);

        sectionHelper = new IndexViewAttacher();

        logger = UmengEventLogger.create(getActivity());
        logger.logEvent(UiStrings.textbook);

        // Runs before showMessage so the text chosen for the media type and mode is the one shown.
        updateEmptyMessage();
        gridPager.showMessage( R.drawable.ls_default_teaching_material_icon, emptyMessage, "");

        if (!TextUtils.isEmpty(sourceId)) {
            // Courseware mode turns off paging and fetches at once. Group mode does not fetch here
            // and waits for onLoad, onVisibilityChanged or refreshList.
            gridPager.setLoadMore(false);
            gridPager.loadNextPage();
        }

        // reload the list when message 77 is broadcast
        addSubscription(77, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object messageContent) {
                gridPager.refreshFromStart();
            }
        });

        // A REFRESH message also reloads from the first page, like message 77.
        addSubscription(ActionTypes.REFRESH, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object messageContent) {
                gridPager.refreshFromStart();
            }
        });
    }

    /**
     * Uses parentActionListener without a null check, but it is only called when sourceId is
     * non-empty, which only the longer constructor can set.
     */
    private void showSearchHeader() {
        TitleHeaderBar header = new TitleHeaderBar(sourceTitle);
        setHeaderLayout(header);
        View closeBtn = header.addImageView(R.drawable.ls_close_chat_btn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActionListener.onClose();
            }
        });
    }

    /**
     * When selecting, a tap only reloads while keeping the item count. Delete and add modes ignore
     * folders; plain mode forwards to the provider. Always returns false.
     */
    public boolean handleItemClick(int position, SShare share) {
        if (selecting) {
            gridPager.reloadKeepingCount();
        } else {
            if (actionType == eActionType.delete) {
                if (!share.isFolder())
                    confirmDelete(share);
            } else if (actionType == eActionType.add) {
                if (!share.isFolder())
                    addShareToGroup(share);
            } else {
                dataProvider.onItemClick(share);
            }
        }
        return false;
    }



    @Override
    public View createView2(ViewGroup parent) {
        return dataProvider.createView(parent);
    }

    @Override
    public Class<?> getCellClass() {
        return dataProvider.getCellClass();
    }

    /**
     * The provider binds first and must leave a PhotoWithActionCell as the tag. The steps after it
     * add the index badge, the action button, the added-marker and lesson-specific wiring in that
     * order.
     */
    public void bindItem(final int position, final View itemView, final SShare share) {
        dataProvider.bindView(position, itemView, share);

        PhotoWithActionCell cell = (PhotoWithActionCell) itemView.getTag();

        if (selecting) {
            // The badge counts from 1, so position 0 shows 1.
            sectionHelper.attachIndexView(itemView, (position + 1));
        } else {
            sectionHelper.hideIndexView(itemView);
        }

        // In none mode or for folders the button is hidden. Otherwise its icon follows the mode,
        // e.g. a file in delete mode shows the delete icon.
        if (actionType == eActionType.none || share.isFolder()) {
            cell.actionButton.setVisibility(View.GONE);
        } else {
            cell.actionButton.setVisibility(View.VISIBLE);
            if (actionType == eActionType.add)
                applySrcSkin(cell.actionButton, R.drawable.ls_plus_btn);
            else if (actionType == eActionType.delete)
                applySrcSkin(cell.actionButton, R.drawable.ls_icon_material_delete);
        }

        // Runs after the visibility step, so an added share keeps its add state on every rebind.
        for (int i = 0; i < addedShareIds.size(); i++) {
            String shareId = addedShareIds.get(i);
            if (share.getID().equals(shareId)){
                cell.showAction(eActionType.add);
            }
        }

        // Lesson content also uses the tag as a SharedMediaCell, so the provider must supply that
        // cell type.
        if (dataProvider instanceof LessonShareContent) {
            final LessonShareContent lessonShareContentHandler = (LessonShareContent) dataProvider;


            final SharedMediaCell sharedCell = (SharedMediaCell) itemView.getTag();
            // The more icon is hidden for folders, for courseware groups in none mode, and in add
            // or delete mode. Otherwise it appears only when the provider reports menu options.
            // Its click listener below is set either way.
            if (share.isFolder() || (share.isCoursewareGroup() && actionType == eActionType.none) || actionType == eActionType.delete || actionType == eActionType.add) {
                sharedCell.moreIcon.setVisibility(View.GONE);
            } else {
                if (lessonShareContentHandler.hasMenuOptions(share)) {
                    sharedCell.moreIcon.setVisibility(View.VISIBLE);
                } else {
                    sharedCell.moreIcon.setVisibility(View.GONE);
                }
            }
            sharedCell.moreIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lessonShareContentHandler.showPopupMenu(itemView, share);
                }
            });

            // A tap on the lock area goes straight to the provider, whatever the mode.
            sharedCell.lockContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataProvider.onItemClick(share);
                }
            });

            // 内容整个Cell点击事件
            sharedCell.childLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sound plays before any dispatch, for every tap on the cell.
                    AppGlobals.uiManager.playClick();

                    // When not selecting, a folder opens only in none mode. A courseware group in
                    // none mode opens a nested page. Delete and add modes confirm deletion or add
                    // the share. Any other file goes to onShareClick. When selecting, every tap
                    // goes to onItemClick.
                    if (!selecting) {
                        if (share.isFolder()) {
                            if (actionType == eActionType.none) {
                                dataProvider.onItemClick(share);
                            }
                        } else {
                            if (share.isCoursewareGroup() && actionType == eActionType.none) {
                                openSubGroup(share);
                            } else if (actionType == eActionType.delete) {
                                confirmDelete(share);
                            } else if (actionType == eActionType.add) {
                                addShareToGroup(share);
                            } else {
                                lessonShareContentHandler.onShareClick(itemView ,share);
                            }
                        }
                    } else {
                        dataProvider.onItemClick(share);
                    }

                }
            });

        }
    }

    @Override
    public void updateSelection(View cellView, boolean isSelect) {
    }

    /**
     * host must be a NestedPageHost for the cast to succeed.
     */
    private void openSubGroup(SShare share) {
        LessonShareContent contentProvider = new LessonShareContent(getActivity(), groupInfo.getID(), groupInfo.title, (NestedPageHost) host, this);
        // wideGrid is false, the share's mediaId becomes sourceId and this page becomes the close
        // handler, so the new page runs in courseware mode with a header.
        GroupShareListPage listPage = new GroupShareListPage(getActivity(), groupInfo, contentProvider, false, share.mediaId, share.title, host, this);
        // The provider's refresh callback is bound to the new page's controller, not this one.
        contentProvider.setAdapter(listPage.createRefreshCallback());
        host.onSubviewChanged(listPage);
    }

    @Override
    public void onRequesterData(int startPosition, int size, ArrayReceiver arrayReceiver) {
        // A non-empty sourceId always takes the courseware branch, whatever the provider's media
        // type.
        if (!TextUtils.isEmpty(sourceId)) {
            Services.socialFeedService.listCoursewares(sourceId, "", startPosition, size, new ResponseCallback() {
                @Override
                public void onFinish(Object response, Exception e) {
                    _onCoursewareResponse((CoursewareListResponse) response,e);
                }

                void _onCoursewareResponse(CoursewareListResponse response, Exception e) {
                    // Uses the silent result check with no message string. The failure
                    // ServiceResult is built from the exception only.
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        List<SShare> data = new ArrayList<SShare>();
                        // Null or empty coursewares give an empty list, so success never passes
                        // null.
                        if (response.coursewares != null && response.coursewares.size() > 0) {
                            for (int i = 0; i < response.coursewares.size(); i++) {
                                data.add(response.coursewares.get(i).toShare());
                            }
                        }
                        arrayReceiver.receiveArray(data, null);
                    } else {
                        arrayReceiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        } else {
            // Examination papers come from the group share list and are passed to the receiver as
            // returned, with no conversion.
            if (dataProvider != null && dataProvider.getMediaType() == eQueryMeidaType.examinationPaper) {
                Services.shareService.getGroupShares(groupInfo.id, dataProvider.getMediaType(),
                        startPosition, size, null, new ResponseCallback() {
                            @Override
                            public void onFinish(Object response, Exception e) {
                                _onSharesResponse((SharesResponse)response, e);
                            }

                            void _onSharesResponse(SharesResponse response, Exception e) {
                                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                                    arrayReceiver.receiveArray(response.shares, null);
                                } else {
                                    arrayReceiver.receiveArray(null, new ServiceResult(response, e));
                                }
                            }
                        });
            } else {
                // All other media types list the folder's group contents and convert each Paper to
                // an SShare.
                Services.folderApi.listFolderGroupContents(groupInfo.id,
                        dataProvider.getMediaType(), startPosition, size, "", new ResponseCallback() {
                            @Override
                            public void onFinish(Object response, Exception e) {
                                _onPapersResponse((PapersResponse) response,e);
                            }

                            void _onPapersResponse(PapersResponse response, Exception e) {
                                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                                    List<SShare> data = new ArrayList<SShare>();
                                    if (response.papers != null && response.papers.size() > 0) {
                                        for (Paper paper : response.papers) {
                                            data.add(paper.toShare());
                                        }
                                    }
                                    arrayReceiver.receiveArray(data, null);
                                } else {
                                    // Unlike the courseware branch, the failure result here
                                    // carries both the response and the exception.
                                    arrayReceiver.receiveArray(null, new ServiceResult(response, e));
                                }
                            }
                        });
            }
        }
    }

    /**
     * The dialog is kept in a field and has a cancel button with no action. The delete event is
     * logged when the dialog is shown, not when the user confirms.
     */
    void confirmDelete(final SShare share) {
        dialog = new CommonDialog2(getActivity());
        String mediaTitle = String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), share.title);
        dialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_t_shi))).setMessageText(mediaTitle);
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View btn) {
                // The share id is preferred and the media id is the fallback; an empty shareId
                // means mediaId is sent.
                String startkey = TextUtils.isEmpty(share.shareId) ? share.mediaId : share.shareId;
                Services.shareService.removeShare(startkey, new ResponseCallback() {
                    @Override
                    public void onFinish(Object response, Exception e) {
                        _onDeleteResponse((BaseResponse)response,e);
                    }

                    void _onDeleteResponse(BaseResponse response, Exception e) {
                        // The result message is the delete-prompt string formatted with the
                        // provider's key.
                        if (ErrorToaster.handleResult(getActivity(), response, e, String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), dataProvider.getKey()))) {
                            // The controller may be null if the page was released while the
                            // request ran.
                            if (gridPager != null)
                                gridPager.refreshFromStart();
                        }
                    }
                });
            }
        });
        dialog.show();

        logger.logEvent(UiStrings.deleteTextbookOrCourseware);
    }

    /**
     * Records the ID only on success, then refreshes so bindItem can mark the cell. Nothing is
     * recorded on failure.
     */
    private void addShareToGroup(final SShare share) {
        BookActionHelper helper = new BookActionHelper(getActivity());
        helper.addToCollection(share, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success){
                    addedShareIds.add(share.getID());
                    if (gridPager != null)
                        gridPager.refresh();
                }
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Reloads from the first page rather than appending.
        gridPager.refreshFromStart();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (gridPager != null) {
            // Becoming visible reloads from the start; hiding does not reload. Cells are enabled
            // only while the page is visible.
            if (visible) {
                gridPager.refreshFromStart();
            }
            gridPager.setCellsEnabled(visible);
        }
    }

    /**
     * The returned object reads gridPager each time refresh is called, not when it is created.
     */
    public Refreshable<SShare> createRefreshCallback() {
        return new Refreshable<SShare>() {
            @Override
            public void refresh() {
                gridPager.refresh();
            }
        };
    }

    public void registerListeners() {
        // Any add or delete mode is cleared first, with a refresh if the mode changed.
        resetActionMode();

        // A successful provider callback refreshes the listener, which must be set by then because
        // it is not null-checked here.
        dataProvider.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success)
                    listener.refresh();
            }
        });

        // forward message 66 to the registered listener
        addSubscription(66, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object messageContent) {
                if (listener != null)
                    listener.refresh();
            }
        });

        // Logs the add-textbook event each time this method is called.
        logger.logEvent(UiStrings.addTextbookOrCourseware);
    }

    public void toggleDeleteMode() {
        // Toggles between delete and none, but from add it goes straight to delete. E.g. add, then
        // toggleDeleteMode, gives delete, and calling it again gives none.
        actionType = actionType == eActionType.delete ? eActionType.none : eActionType.delete;
        gridPager.refresh();
    }

    public void toggleAddMode() {
        actionType = actionType == eActionType.add ? eActionType.none : eActionType.add;
        gridPager.refresh();
    }

    public void resetActionMode() {
        // Returns early when already in none mode, which avoids a redundant grid refresh.
        if (actionType == eActionType.none) {
            return;
        }

        actionType = eActionType.none;

        if (gridPager != null)
            gridPager.refresh();
    }


    private void updateEmptyMessage(){
        if (dataProvider != null){
            switch (dataProvider.getMediaType()){
                case book:
                    emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_header_no_teaching_book_in_class_yet);
                    break;
                case show_lesson_agc:
                    emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_header_no_teaching_story_in_class_yet);
                    // In courseware mode the lesson case replaces its text with the teacher-share
                    // empty message.
                    if (!TextUtils.isEmpty(sourceId))
                        emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share);
                    break;
                case examinationPaper:
                    emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_header_no_paper_in_class_yet);
                    break;
            }
        }
    }

    /**
     * The provider is released and the controller gets onReady and is set to null. The listener is
     * also cleared, so later message 66 deliveries do nothing.
     */
    @Override
    public void release() {
        if (dataProvider != null)
            dataProvider.release();

        if (gridPager != null) {
            gridPager.onReady();
            gridPager = null;
        }

        listener = null;

        super.release();
    }

    /**
     * Expects the package's own Refreshable, not the generic one used by createRefreshCallback.
     */
    public void setListener(com.quanevan.tyty.inst.ui.group.content.Refreshable listener) {
        this.listener = listener;
    }

    /**
     * Does nothing after release, when the controller is null.
     */
    public void refreshList() {
        if (gridPager != null)
            gridPager.refreshFromStart();
    }

    /**
     * Called by nested pages this page created, and it tells the host that the page stack changed.
     */
    @Override
    public void onClose() {
        if (host != null)
            host.onChanged();
    }
}
