/*
 * Wraps one IM conversation tied to a peer and a room id, sending course commands and routing
 * received commands to listeners. Outgoing commands are serialized as JSON into a single custom
 * element and queued, and only the queue head is in flight; its completion pops it and starts the
 * next. For a received message, the first custom element is parsed, dropped unless its lid equals
 * roomId, and dispatched to listeners for its command type and then to the general listeners.
 * Listeners are held only through weak references to the holders returned to callers.
 */
package com.quanevan.ilive;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanevan.ilive.bean.CMDList;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.CourseMsgData;
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.ImMessageReceiver;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveCustomMessageListener;
import com.quanevan.ilive.bean.iReceiveImMessageHolder;
import com.quanevan.ilive.send.SendRequest;
import com.quanevan.service.utils.LSLogUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImConversation {

    /**
     * Shared by every instance and incremented for each logged send, so the numbers run across
     * conversations.
     */
    private static int logIndex;

    public interface ConversationCallback {

    }

    private ConversationCallback callback;
    private String tag = getClass().getSimpleName();

    private String roomId;
    private String peerId;

    /**
     * Per-command listener lists, keyed by the parsed eCmdType and created when a type gets its
     * first registration.
     */
    private Map<eCmdType, List<WeakReference<iReceiveCustomMessageListener>>> receiversByCmd = new HashMap<>();
    /**
     * Listeners that receive every message for this room, after the per-command ones.
     */
    private List<WeakReference<iReceiveCustomMessageListener>> receivers = new ArrayList<>();

    private TIMConversation conversation;

    /**
     * conversation may be null; queued sends then drop each request without sending it.
     */
    public ImConversation(TIMConversation conversation, String peerId, String roomId) {
        this.conversation = conversation;
        this.peerId = peerId;
        this.roomId = roomId;
    }

    public void setCallback(ConversationCallback callback) {
        this.callback = callback;
    }

    public String getPeerId() {
        if (peerId != null) {
            return peerId;
        } else {
            return null;
        }
    }

    /**
     * Queued path: the send waits behind earlier queued commands, and callback fires only when
     * this message completes.
     */
    public void sendCommand(IMCustomMsgBase cmd, TIMValueCallBack<TIMMessage> callback) {
        TIMMessage message = this.buildMessage(cmd);
        eCmdType cmdType = CMDList.parse(cmd.cmd);
        this.enqueue(message, cmdType, callback);
    }

    /**
     * Skips the queue, so it can go out ahead of queued commands that are still waiting.
     */
    public void sendOnlineCommand(IMCustomMsgBase cmd, TIMValueCallBack<TIMMessage> callback) {
        TIMMessage message = this.buildMessage(cmd);
        this.sendOnline(message, callback);
    }

    public void sendOnline(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        this.conversation.sendOnlineMessage(message, callback);
    }

    // 消息按顺序逐条发送，前一条完成后再发下一条
    private void enqueue(TIMMessage message, eCmdType cmdType, TIMValueCallBack<TIMMessage> callback) {

        // The lock is reentrant, so sendNext can take it again while it is held here.
        synchronized (pendingQueue) {
            boolean needSend = true;
            SendRequest req = new SendRequest(needSend, message, cmdType, callback);
            pendingQueue.addLast(req);

            // A size of 1 means the queue was empty and nothing is in flight, so sending starts
            // now; otherwise the current send's callback will reach this request.
            if (pendingQueue.size() == 1) {
                this.sendNext();
            }
        }
    }

    private void logMessage(TIMMessage message)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("send messageId = " + message.getMsgId() + "index: " + logIndex++);

        sb.append("items {");
        // Only text and custom elements are described; other element types are skipped, and custom
        // bytes are decoded with the platform default charset.
        for (int i = 0; i < message.getElementCount(); i++)
        {
            TIMElem element = message.getElement(i);
            if (element instanceof TIMTextElem)
            {
                sb.append("{TIMTextElem: ");
                TIMTextElem timText = (TIMTextElem) element;
                sb.append(timText.getText());
                sb.append("}");
            }
            else if (element instanceof TIMCustomElem)
            {
                sb.append("{TIMCustomElem: ");
                TIMCustomElem timTextElem = (TIMCustomElem) element;
                String data = new String(timTextElem.getData());
                sb.append(data);
                sb.append("}");
            }
        }
        sb.append(" }");
        Log.v(tag, sb.toString());
    }

    /**
     * Sends the queue head and returns; the head stays queued until its callback pops it, which
     * keeps exactly one message in flight.
     */
    private void sendNext() {

        while (true)
        {
            SendRequest req;
            synchronized (pendingQueue)
            {
                // Peek, not pop: removing it now would let enqueue see an empty queue and start a
                // second, overlapping send.
                req = pendingQueue.peekFirst();
            }

            if (req == null)
            {
                return;
            }

            // A request with no message, or with no conversation to send on, is dropped without
            // calling its callback, and the loop moves to the next one.
            if (req.message == null || this.conversation == null) {
                synchronized (pendingQueue) {
                    req = pendingQueue.pop();
                }
                continue;
            }

            logMessage(req.message);

            TIMValueCallBack<TIMMessage> callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onSuccess(TIMMessage message) {
                    this.onSent(message);
                }

                @Override
                public void onError(int i, String s) {
                    // On failure the head is still removed and the next request is sent before the
                    // caller hears of the error, so one failure does not stall the queue even if
                    // that callback throws.
                    SendRequest req;
                    synchronized (pendingQueue) {
                        req = pendingQueue.pop();
                    }
                    sendNext();

                    if (req != null && req.callback != null) {
                        req.callback.onError(i, s);
                    }
                }

                public void onSent(TIMMessage message) {
                    SendRequest req;
                    synchronized (pendingQueue) {
                        req = pendingQueue.pop();
                    }
                    // As in onError, the next send starts before the caller's callback runs.
                    sendNext();
                    if (req.callback != null) {
                        req.callback.onSuccess(message);
                    }
                }
            };

            // Only GIVE_FLOWERS uses sendMessage; every other queued type goes through
            // sendOnlineMessage, the same call that sendOnline makes.
            if (req.cmdType != eCmdType.GIVE_FLOWERS) {
                this.conversation.sendOnlineMessage(req.message, callback);
            } else {
                this.conversation.sendMessage(req.message, callback);
            }
            return;
        }
    }

    public void sendCourseCommand(eCmdType cmdType, String targetId, long serverTimeMilliSeconds, TIMValueCallBack<TIMMessage> callback) {

        CourseMsgData cmd = new CourseMsgData(roomId, cmdType, targetId, null, serverTimeMilliSeconds);
        this.sendCommand(cmd, callback);
    }

    public void sendText(String text, long serverTimeMilliSeconds, TIMValueCallBack<TIMMessage> callback) {

        // A null text fails at once with code -1, and nothing is queued.
        if (text == null) {
            callback.onError(-1, "发送内容为空");
            return;
        }
        CourseMsgData cmd = new CourseMsgData(roomId, eCmdType.TEXT, null, text, serverTimeMilliSeconds);
        this.sendCommand(cmd, callback);
    }

    public static long toSeconds(long milliSeconds) {
        // Integer division truncates; for example, 1999 ms gives 1 second.
        return milliSeconds / 1000;
    }


    /**
     * 发送消息队列
     */
    private final LinkedList<SendRequest> pendingQueue = new LinkedList<>();

    /**
     * 处理收到的消息
     *
     * @param message 收到的消息
     * @return 始终为false
     */
    public boolean onMessage(TIMMessage message) {

        if (message != null)
        {
            // Only the first custom element is handled; text elements and any later custom
            // elements in the same message are ignored.
            for (int i = 0; i < message.getElementCount(); i++)
            {
                TIMElem element = message.getElement(i);
                if (element instanceof TIMCustomElem)
                {
                    TIMCustomElem timCustomElem = (TIMCustomElem) element;
                    this.handleCustomElem(message.getSender(), timCustomElem);
                    break;
                }
            }
        }
        return false;
    }

    private void handleCustomElem(String sender, TIMCustomElem timCustomElem)
    {
        if (timCustomElem == null) {
            return;
        }
        // The bytes are decoded with the platform default charset before Gson parses them.
        String data = new String(timCustomElem.getData());
        CourseIMRecData msg;
        try {
            msg = new Gson().fromJson(data, CourseIMRecData.class);
        } catch (JsonParseException e) {
            return;
        }
        // Gson returns null for empty input, and that case is dropped too.
        if (msg == null) {
            return;
        }

        // This only logs: every command except 33 is logged, with 3 and 24 going to d instead of
        // dAli; routing below does not depend on it.
        if(msg.cmd != 33)
        {
            if (msg.cmd == 3 || msg.cmd == 24)
            {
                LSLogUtils.d("接收到信令：" + sender + "，" + CMDList.parse(msg.cmd) + ", " + data);
            }
            else
            {
                LSLogUtils.dAli("接收到信令：\n" + sender + "，" + CMDList.parse(msg.cmd) + ", " + data);
            }
        }

        // The sender comes from the IM message, not the JSON body, and is set before any listener
        // sees the message.
        msg.senderId = sender;

        // A missing lid is treated the same as a different room.
        if(msg.lid == null || !msg.lid.equals(this.roomId))
        {
            // 不是这个房间的信令
            return;
        }

        // The command number is mapped through CMDList.parse to find type-specific listeners, and
        // these run before the general list.
        List<WeakReference<iReceiveCustomMessageListener>> receivers = receiversByCmd.get(CMDList.parse(msg.cmd));
        if(receivers != null)
        {
            dispatch(receivers, msg);
        }

        dispatch(this.receivers, msg);
    }

    private void dispatch(List<WeakReference<iReceiveCustomMessageListener>> receivers, CourseIMRecData msg)
    {
        ArrayList<iReceiveCustomMessageListener> cleaned = new ArrayList<>();
        // Live listeners are copied out under the list's lock and cleared references are removed,
        // so the callbacks below run unlocked against a snapshot.
        synchronized (receivers)
        {
            Iterator<WeakReference<iReceiveCustomMessageListener>> curr = receivers.iterator();
            while(curr.hasNext())
            {
                WeakReference<iReceiveCustomMessageListener> next = curr.next();
                iReceiveCustomMessageListener ref = next.get();
                if (ref != null)
                {
                    cleaned.add(ref);
                }
                else
                {
                    curr.remove();
                }
            }
        }

        for (iReceiveCustomMessageListener cleanedIt : cleaned)
        {
            // A listener that throws is logged and skipped, so the rest still get the message.
            try
            {
                cleanedIt.onReceive(msg);
            }
            catch (Exception catchException)
            {
                LSLogUtils.dAli("直播发生异常 ：catch crash:\n %s, \n%s,\n%s", catchException, catchException.getMessage(), Arrays.toString(catchException.getStackTrace()));
                catchException.printStackTrace();
            }
        }
    }

    /**
     * Returns the holder wrapping receiver, and the list keeps only a weak reference to it. The
     * caller must keep the returned object reachable, or the listener is pruned on a later
     * dispatch. A null receiver registers nothing and returns null.
     */
    public iReceiveImMessageHolder addListener(iReceiveCustomMessageListener receiver)
    {
        if (receiver != null)
        {
            ImMessageReceiver holder = new ImMessageReceiver(receiver);
            this.receivers.add(new WeakReference<iReceiveCustomMessageListener>(holder));
            return holder;
        }

        return null;
    }

    public iReceiveImMessageHolder addCmdListener(eCmdType cmdType, iReceiveCustomMessageListener listener)
    {
        // The holder is created even when cmdType or listener is null; it is then returned but
        // never registered.
        ImMessageReceiver holder = new ImMessageReceiver(listener);
        if (cmdType != null && listener != null)
        {
            List<WeakReference<iReceiveCustomMessageListener>> listeners = this.receiversByCmd.get(cmdType);
            if (listeners == null)
            {
                listeners = new ArrayList<>();
                this.receiversByCmd.put(cmdType, listeners);
            }

            WeakReference<iReceiveCustomMessageListener> weakReference = new WeakReference<iReceiveCustomMessageListener>(holder);
            listeners.add(weakReference);
        }

        return holder;
    }

    private TIMMessage buildMessage(IMCustomMsgBase content) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        byte[] data = content.toJsonByte();
        elem.setData(data);

        message.addElement(elem);

        eCmdType cmdType = CMDList.parse(content.cmd);
        // Priority comes from the type CMDList.parse gives for cmd, the same type that later picks
        // sendMessage or sendOnlineMessage.
        message.setPriority(cmdType.timMsgPriority);

        return message;
    }
}
