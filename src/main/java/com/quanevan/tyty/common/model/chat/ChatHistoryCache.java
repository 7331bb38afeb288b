/*
 * Holds the chat history list in memory, loading it once from ChatHistoryRow storage on a
 * background thread and keeping it ordered most-recent first as chats are recorded. Load calls
 * made while a read is in flight are queued and all answered on the main handler with the same
 * list; once loaded, load answers at once on the caller's thread. recordUserChat writes each chat
 * to storage and broadcasts CHAT_HISTORY_CHANGED whether or not the list is loaded.
 */
package com.quanevan.tyty.common.model.chat;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.provider.table.ChatHistoryRow;
import com.quanevan.tyty.common.provider.table.eChatType;

import java.util.ArrayList;

/**
 * 聊天记录
 */
public class ChatHistoryCache
{
    private ArrayList<ChatHistoryItem> items = null;
    private ArrayList<FinishListener<ArrayList<ChatHistoryItem>>> pendingCallbacks;

    public void load(FinishListener<ArrayList<ChatHistoryItem>> callback)
    {
        ArrayList<ChatHistoryItem> cached;
        synchronized (this)
        {
            // A non-null pendingCallbacks means a read is already running, so this caller just
            // waits for it.
            if (pendingCallbacks != null)
            {
                pendingCallbacks.add(callback);
                return;
            }
            cached = items;
            // The first caller with nothing cached creates the queue inside the lock, marking the
            // read as started.
            if (cached == null)
                pendingCallbacks = new ArrayList<>();
        }

        if (cached == null)
        {
            AppGlobals.runtimeConfig.threadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    final ArrayList<ChatHistoryItem> list = readAllFromDb();
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ArrayList<FinishListener<ArrayList<ChatHistoryItem>>> queued;
                            // Publishing items and taking the queue under the same lock means a
                            // load arriving afterward sees items set instead of queueing onto a
                            // list nobody will drain. The starting callback runs first, then the
                            // queued ones in arrival order.
                            synchronized (ChatHistoryCache.this)
                            {
                                items = list;
                                queued = pendingCallbacks;
                                pendingCallbacks = null;
                            }
                            callback.onFinish(list);
                            for (int i=0; i<queued.size(); i++)
                                queued.get(i).onFinish(list);
                        }
                    });
                }
            });
        }
        else
            callback.onFinish(cached);
    }

    private ArrayList<ChatHistoryItem> readAllFromDb()
    {
        ArrayList<ChatHistoryItem> list = new ArrayList<>();
        ArrayList<ChatHistoryRow> rows = ChatHistoryRow.getAll();
        if (rows != null)
        {
            for (ChatHistoryRow r : rows)
                list.add(new ChatHistoryItem(r));
        }
        return list;
    }

    public void recordUserChat(SUser user)
    {
        ChatHistoryItem item = null;

        // With history not yet loaded only the row below is written; the next load picks it up
        // from storage.
        if (items != null)
        {
            // 移除现有的
            for (int i = 0; i < items.size(); i++)
            {
                ChatHistoryItem entry = items.get(i);
                if (entry.chatType == eChatType.chatUser && entry.chatterId.equals(user.userId))
                {
                    entry.fillFromUser(user);

                    items.remove(i);
                    item = entry;
                    break;
                }
            }

            // An existing entry, already refreshed with the user's data, has its stored row
            // deleted before the new row is saved; otherwise a new item is built.
            if (item != null)
                ChatHistoryRow.delete(item.ownerUserId, item.chatType, item.chatterId);
            else
                item = new ChatHistoryItem(user);

            // 新的插入到最前面
            items.add(0, item);
        }

        ChatHistoryRow row = new ChatHistoryRow(user);
        row.saveToDB();
        notifyChanged();
    }

    public boolean hasChat(eChatType chatType, String id)
    {
        // Linear scan that reads items directly, so it expects load to have completed.
        for (int i = 0; i < items.size(); i++)
        {
            ChatHistoryItem entry = items.get(i);
            if (entry.chatType == chatType && entry.chatterId.equals(id))
                return true;
        }
        return false;
    }

    private void notifyChanged()
    {
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.CHAT_HISTORY_CHANGED, (Object) null);
    }

    public void clear()
    {
        // Only the in-memory list is dropped; the next load rereads storage.
        items = null;
    }
}
