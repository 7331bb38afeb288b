/*
 * Shows one type of message list inside a pull-to-refresh list: other notices when messageType is
 * "othersNotice", homework notices otherwise. The list controller calls onRequesterData for each
 * page, and normal pages come from fetchMessages. The first non-empty first page sends markAsRead
 * with the first message's id, once per reload. When the list is empty but the server reports
 * history, a footer cell lets the user switch to history mode, where pages come from
 * fetchMessagesRange with offsets relative to the last normal request. A later request starting at
 * 0 after history has loaded returns to normal mode.
 */
package com.quanevan.tyty.inst.ui.msgcenter;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.social.model.eNoticeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.FixEndMsgCell;
import com.quanevan.tyty.inst.ui.adapter.cell.HomeworkMessageCell;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class MessageListView extends RightBaseView implements DataRequester<SMessage> {

    private PullToRefreshListView listView;
    private PullCellListController<SMessage, ListView, HomeworkMessageCell> listAdapter;
    private TitleHeaderBar headerBar;

    /**
     * Set once the markAsRead reply arrives, whether it succeeded or not. reloadList clears it so
     * the next first page sends markAsRead again.
     */
    private boolean markedRead;

    /**
     * Set when the history footer is tapped, and it routes requests to the history branch. A
     * first-page request after history has loaded clears it.
     */
    private boolean hasLoadedAll = false;
    /**
     * Set when a history page arrives; a later request at start 0 uses it to leave history mode.
     */
    private boolean historyLoaded = false;
    private SparseIntArray positionCache = new SparseIntArray();

    /**
     * The start and count of the last normal request, used to offset history requests. Note that
     * endPos holds the count, not an end index.
     */
    private int startPos;
    private int endPos;
    /**
     * Holds hasHistoryData from the last successful normal page and starts as true.
     */
    private boolean hasHistory = true;
    private String messageType;

    public MessageListView(BaseActivity context, String type) {
        super(context);
        this.messageType = type;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Any type other than "othersNotice" gets the homework title, empty-state text and icon.
        if (messageType.equals("othersNotice")) {
            headerBar = new TitleHeaderBar(R.string.title_qtxx);
        } else {
            headerBar = new TitleHeaderBar(R.string.title_zytx);
        }
        setHeaderLayout(headerBar);

        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.getRefreshableView().setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(10));

        listAdapter = new PullCellListController<>(activity, this, HomeworkMessageCell.forType(messageType), listView, 20);
        setDefaultBackground(getListContainer());
        listAdapter.setAdapter(new ItemClickListener<SMessage>() {
            @Override
            public boolean onClickItem(int position, SMessage obj) {
                return handleItemClick(position, obj);
            }

            // Only other notices react to taps. Teachers open the sender's info for any typed
            // notice; other users open the level test when the institution has one and the notice
            // is one of the two level-test types. Always returns false.
            public boolean handleItemClick(int position, SMessage msg) {
                if (messageType.equals("othersNotice")) {
                    if (AppGlobals.userSession.isTeacher()) {
                        if (msg.noticeType != null) {
                            ShowUserInfoActivity.startForLevelTest(getActivity(), msg.sendUserId);
                        }
                    } else {
                        if (AppGlobals.userSession.institution.hasLevelTest && msg.noticeType != null) {
                            if (eNoticeType.levelTestTeacher == msg.noticeType || eNoticeType.levelTestStudent == msg.noticeType) {
                                LevelTestActivity.startTest(getActivity());
                            }
                        }
                    }
                }
                return false;
            }
        });

        if (messageType.equals("othersNotice")) {
            listAdapter.showMessage(R.drawable.ls_other_news_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_other_message_yet), "", new String[]{});

        } else {
            listAdapter.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_notice_yet), "", new String[]{});
        }
        // Starts the first fetch, which the controller routes to onRequesterData.
        listAdapter.loadNextPage();
    }

    /**
     * With history, attaches a tappable footer cell that enters history mode. Without history, it
     * attaches a fixed no-more-content cell whose taps are ignored.
     */
    private void showFooter(boolean hasHistory) {
        if (hasHistory) {
            listAdapter.attachCellsAndRefresh(new FixEndMsgCell(), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object data) {
                    // Acts only on the first tap. hasLoadedAll is set before loadNextPage so that
                    // the request it starts takes the history branch.
                    if (!hasLoadedAll) {
                        hasLoadedAll = true;
                        listAdapter.loadFromCache();
                        listAdapter.loadNextPage();
                        listAdapter.setCellMode(false);
                    }
                    return false;
                }
            });
        } else {
            listAdapter.attachCellsAndRefresh(new FixEndMsgCell(R.string.description_wgdnr), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object data) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onRequesterData(final int start, final int count, final ArrayReceiver<SMessage> receiver) {
        // A first-page request after history has loaded is treated as a refresh, so normal mode
        // resumes. Any first-page request also clears historyLoaded.
        if (historyLoaded && start == 0) hasLoadedAll = false;
        if (start == 0) historyLoaded = false;
        if (!hasLoadedAll) {
            startPos = start;
            endPos = count;
            Services.messageService.fetchMessages(start, count, messageType, "all", new ResponseCallback() {
                @Override
                public void onFinish(Object object, Exception e) {
                    handleResponse((MessageResponse) object, e);
                }

                public void handleResponse(MessageResponse response, Exception e) {
                    if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.description_hqxx))) {
                        receiver.receiveArray(response.messages, null);
                        // Runs only on a first page with messages, and only until a markAsRead
                        // reply has arrived. The id sent is that of the first message returned.
                        if (!markedRead && start == 0 && response != null && response.messages != null && response.messages.size() > 0) {
                            Services.messageService.markAsRead(messageType.equals("othersNotice") ? "othersNotice" : "workcellNotice", response.messages.get(0).id, new ResponseCallback() {
                                @Override
                                public void onFinish(Object object, Exception e) {
                                    handleResponse((BaseResponse) object, e);
                                }

                                public void handleResponse(BaseResponse response, Exception e) {
                                    markedRead = true;
                                }
                            });
                        }
                        // Resets the imageLoader object named after the type; any other type
                        // resets nothing.
                        if ("othersNotice".equals(messageType)) {
                            AppGlobals.runtimeConfig.imageLoader.otherNotices.reset();
                        } else if ("workcellNotice".equals(messageType)) {
                            AppGlobals.runtimeConfig.imageLoader.workcellNotices.reset();
                        }

                        // Only updated on success; after a failure the previous value stays.
                        hasHistory = response.hasHistoryData;
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, e));
                    }
                    // Runs after both success and failure. An empty list with history available
                    // gets the history footer in cell mode. Otherwise, a first page that returned
                    // a message list returns to normal mode.
                    if (listAdapter.isEmpty() && hasHistory) {
                        showFooter(true);
                        listAdapter.setRefreshEnabled(true);
                        listAdapter.setCellMode(true);
                    } else {
                        if (start == 0 && response != null && response.messages != null) {
                            listAdapter.setRefreshEnabled(true);
                            listAdapter.setCellMode(false);
                        }
                    }
                }
            });
        } else {
            // Concatenates the two numbers with no separator; for example, startPos 0 and endPos
            // 20 log as "020".
            Log.i("HomeworkAndSystemMsg", "mCurStartPos+mCurEndPos=" + startPos + endPos);
            // Offsets are relative to the last normal request. With startPos 0 and endPos 20, a
            // request for start 20 and count 20 asks for range 20, 19.
            Services.messageService.fetchMessagesRange(start - startPos, count - endPos + 19, messageType, "all", new ResponseCallback() {
                @Override
                public void onFinish(Object object, Exception e) {
                    handleResponse((MessageResponse) object, e);
                }

                public void handleResponse(MessageResponse response, Exception e) {
                    // Also requires a non-null message list; otherwise the failure is passed to
                    // the receiver.
                    if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.description_hqxx)) && response.messages != null) {
                        historyLoaded = true;
                        receiver.receiveArray(response.messages, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, e));
                    }
                    // An empty list after a history request leaves cell mode.
                    if (listAdapter.isEmpty()) {
                        listAdapter.setCellMode(false);
                    }
                }
            });
        }
    }


    /**
     * Does nothing before initViews has built the controller. Otherwise it reloads from the start
     * and lets the next first page send markAsRead again.
     */
    public void reloadList() {
        if (listAdapter != null) {
            markedRead = false;
            listAdapter.refreshFromStart();
        }
    }

    @Override
    public void release() {
        super.release();
    }

}
