/*
 * Shows the chat history in a pull-to-refresh list under a title header. Pages come from the chat
 * cache on the image loader, not from a network call, and onRequesterData ignores the requested
 * range, so every page request delivers the whole cached list. initViews sets up the controller,
 * its empty state and click handling, loads the first page, and subscribes to CHAT_HISTORY_CHANGED
 * so that any change reloads the list from the start. Tapping a one-to-one chat opens that
 * chatter's user info with the chat shown.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.chat.ChatHistoryItem;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.provider.table.eChatType;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ChatHistoryCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.ArrayList;
import com.zhy.autolayout.utils.AutoUtils;

public class ChatMessageFragment extends RightBaseView implements DataRequester<ChatHistoryItem> {

    /**
     * Stays null until initViews runs; refreshChatList checks for this before refreshing.
     */
    private PullCellListController<ChatHistoryItem, ListView, ChatHistoryCell> chatList;

    public ChatMessageFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setHeaderLayout(new TitleHeaderBar(R.string.title_j_liu));

        // The ePullToRefreshList content style is what makes the returned view castable to
        // PullToRefreshListView.
        PullToRefreshListView chatListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setDefaultBackground((View) getListContainer());
        // The divider height is the list_cell_divider_height dimension, rescaled by AutoUtils to a
        // percentage of the screen height.
        chatListView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(chatListView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        // This fragment is passed as the DataRequester, so the controller calls onRequesterData
        // whenever it needs a page.
        chatList = new PullCellListController<ChatHistoryItem, ListView, ChatHistoryCell>(getActivity(), this, ChatHistoryCell.getCreator(),
                chatListView, -1);
        chatList.setCellListener(new ItemCellAction<ChatHistoryItem, ChatHistoryCell>() {
            @Override
            public void apply(int position, ChatHistoryItem data, ChatHistoryCell cell) {

            }
        });
        chatList.setAdapter(new ItemClickListener() {

            @Override
            public boolean onClickItem(int position, Object data) {
                return handleClick(position, (ChatHistoryItem) data);
            }

            public boolean handleClick(int position, final ChatHistoryItem data) {

                // Only eChatType.chatUser rows open user info; other chat types do nothing. Both
                // cases return false.
                if (data.chatType == eChatType.chatUser) {
                    ShowUserInfoAction.forChat(getActivity(), data.chatterId, data.role)
                            .putExtra("showchat", true)
                            .open();
                }
                return false;
            }
        });

        // Icon and texts shown in place of the list when the cache holds no chats.
        chatList.showState(R.drawable.ls_default_news_icon, R.string
                .nodata_message_header_no_chat_message_yet, R.string.nodata_message_content_no_chat_message_yet);
        chatList.loadNextPage();
        // A notification arriving before initViews cannot reach refreshChatList, because the
        // subscription is only made here.
        addSubscription(ActionTypes.CHAT_HISTORY_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                refreshChatList();
            }
        });
    }


    private void refreshChatList() {
        // Guards against a refresh request arriving before initViews has created the controller.
        if (chatList != null) {
            chatList.refreshFromStart();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onRequesterData(int from, int to, final ArrayReceiver<ChatHistoryItem> receiver) {
        // The from and to bounds are not used: the cache is loaded whole and handed over as one
        // result.
        AppGlobals.runtimeConfig.imageLoader.chats.chatCache.load(new FinishListener< ArrayList<ChatHistoryItem>>() {
            @Override
            public void onFinish(ArrayList<ChatHistoryItem> result) {
                handleList(result);
            }

            public void handleList(ArrayList<ChatHistoryItem> chatHistoryList) {
                // A null error argument marks the load as successful, even when the list itself is
                // null.
                receiver.receiveArray(chatHistoryList,null);
            }
        });
    }
}
