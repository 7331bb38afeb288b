/*
 * Shows a paged list of course-reminder messages for one owner id, fetched from the message
 * service. This view is the list controller's data requester, so every page comes through
 * onRequesterData. A successful page marks the newest message read once and clears the three
 * lecture dot types. When the list stays empty while the server reports history, a footer cell
 * switches requests into a second mode that fetches a range relative to the last normal request.
 * The flags noDataShown, loadingMore, hasHistory and firstMessageRead are shared by the request
 * callbacks and the footer click, and they decide which mode each request takes.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.FixEndMsgCell;
import com.quanevan.tyty.inst.ui.adapter.cell.HomeworkMsgCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseReminderFragment extends RightBaseView implements DataRequester<SMessage> {

    private PullToRefreshListView listView;
    private PullCellListController<SMessage, ListView, HomeworkMsgCell> pagedList;
    /**
     * Set by the footer click. While it is true, onRequesterData sends the range request instead
     * of the normal one. It is cleared only by a start-zero request that follows a successful
     * range load.
     */
    private boolean noDataShown = false;
    /**
     * Set when a range request succeeds. A later request with start zero uses it to return to
     * normal paging.
     */
    private boolean loadingMore = false;
    /**
     * Copies hasHistoryData from the last successful response. It starts true so an empty first
     * page can offer the footer, and it keeps its old value after a failed request.
     */
    private boolean hasHistory = true;
    /**
     * Limits markAsRead to the first non-empty start-zero page; refresh clears it.
     */
    private boolean firstMessageRead;
    private String ownerId;

    public CourseReminderFragment(BaseActivity activity, String ownerId) {
        super(activity);
        this.ownerId = ownerId;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TitleHeaderBar titleBar = new TitleHeaderBar();
        titleBar.setTitle(SkinFacade.getSkinString(R.string.title_course_reminder));
        setHeaderLayout(titleBar);

        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setDefaultBackground(getListContainer());
        listView.getRefreshableView().setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(10));
        // The cell is built with the owner id, and this view is passed as the data requester.
        pagedList = new PullCellListController<>(activity, this, HomeworkMsgCell.withTitle(ownerId), listView, 10);
        // Message rows take no action when tapped.
        pagedList.setAdapter(new ItemClickListener<SMessage>() {
            @Override
            public boolean onClickItem(int position, SMessage item) {
                return false;
            }
        });
        pagedList.showMessage(R.drawable.ls_default_teaching_material_icon,SkinFacade.getSkinString(R.string.nodata_message_header_no_course_reminder_yet),"");

        // Requests the first page once the list, the empty message and the adapter are in place.
        pagedList.loadNextPage();
    }

    /**
     * Start and count of the last normal request; the range request subtracts them from its own
     * window.
     */
    private int lastOffset;
    private int lastCount;

    @Override
    public void onRequesterData(final int start, final int count, final ArrayReceiver<SMessage> receiver) {
        // A start-zero request after a successful range load counts as a fresh refresh, so range
        // mode is dropped and normal paging resumes.
        if (loadingMore && start == 0) {
            noDataShown = false;
        }
        if (start == 0) {
            loadingMore = false;
        }

        if (!noDataShown) {
            lastOffset = start;
            lastCount = count;

            Services.messageService.fetchMessages(start, count, ownerId, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onFinish(MessageResponse data, Exception e) {
                    if (ErrorToaster.handleResultInActivity(data, e, SkinFacade.getSkinString(R.string.description_hqxx))) {
                        receiver.receiveArray(data.messages, null);
                        // The callback sets firstMessageRead whatever markAsRead returns, so a
                        // failed call is not retried until refresh.
                        if (!firstMessageRead && start == 0 && data.messages != null && data.messages.size() > 0) {
                            Services.messageService.markAsRead(ownerId, data.messages.get(0).id, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse data, Exception e) {
                                    firstMessageRead = true;
                                }
                            });
                        }
                        AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.lecture_add);
                        AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.lecture_start);
                        AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.lecture_done);
                        hasHistory = data.hasHistoryData;
                    } else {
                        receiver.receiveArray(null, new ServiceResult(data, e));
                    }

                    // If the list is empty while history exists, the footer offering earlier
                    // messages is shown and cell mode is turned on. Otherwise a start-zero
                    // response with a non-null message list turns cell mode off.
                    if (pagedList.isEmpty() && hasHistory) {
                        setFooter(true);
                        pagedList.setRefreshEnabled(true);
                        pagedList.setCellMode(true);
                    } else {
                        if (start == 0 && data != null && data.messages != null) {
                            pagedList.setRefreshEnabled(true);
                            pagedList.setCellMode(false);
                        }
                    }
                }
            });
        } else {
            // The window is shifted by the last normal request. For example, after a normal
            // request with start 0 and count 10, a request with start 10 and count 10 asks for
            // offset 10 and count 9.
            Services.messageService.fetchMessagesRange(start - lastOffset, count - lastCount + 9, ownerId, "all", new ResponseCallback<MessageResponse>() {
                @Override
                public void onFinish(MessageResponse data, Exception e) {
                    if (ErrorToaster.handleResultInActivity(data, e, SkinFacade.getSkinString(R.string.description_hqxx)) && data.messages != null) {
                        // Records that a range page arrived, so a later start-zero request leaves
                        // range mode.
                        loadingMore = true;
                        receiver.receiveArray(data.messages, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(data, e));
                    }

                    // Cell mode is switched off whenever the list is still empty after a range
                    // request, whether it succeeded or failed.
                    if (pagedList.isEmpty()) {
                        pagedList.setCellMode(false);
                    }
                }
            });
        }
    }

    /**
     * true attaches a footer that switches into range mode; false attaches an end cell with a
     * fixed string and no click action.
     */
    private void setFooter(boolean more) {
        if (more) {
            pagedList.attachCellsAndRefresh(new FixEndMsgCell(), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object item) {
                    // The guard makes the switch happen only once. The cache is reloaded first,
                    // then the next page is requested, which now takes the range branch because
                    // noDataShown is set.
                    if (!noDataShown) {
                        noDataShown = true;
                        pagedList.loadFromCache();
                        pagedList.loadNextPage();
                        pagedList.setCellMode(false);
                    }
                    return false;
                }
            });
        } else {
            pagedList.attachCellsAndRefresh(new FixEndMsgCell(R.string.description_wgdnr), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object item) {
                    return false;
                }
            });
        }
    }

    public void refresh() {
        if (pagedList != null) {
            // Cleared so the next first page marks its newest message read again. Nothing happens
            // before initViews has created the list.
            firstMessageRead = false;
            pagedList.refreshFromStart();
        }
    }
}
