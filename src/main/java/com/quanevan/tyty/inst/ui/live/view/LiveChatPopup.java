/*
 * Shows the live-room chat as a full-height side popup. Messages come from a ChatAdapter supplied
 * by the caller, and new ones arrive through the chat manager's message listener. That listener
 * refreshes the list, auto-scrolls when the reader is near the end and, while the popup is hidden,
 * lights the room layout's chat dot for text messages. Tapping the send hint opens a
 * LiveImSendDialog whose text goes to the optional onSendListener and then to the chat manager.
 * setSendEnabled switches the hint between an input prompt and a muted-state text chosen by the
 * user's role.
 */
package com.quanevan.tyty.inst.ui.live.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.ui.LiveRoomLayout;
import com.quanevan.tyty.inst.ui.live_v2.ChatAdapter;
import com.quanevan.tyty.inst.ui.live_v2.LiveImChatManager;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.tencent.imsdk.TIMCallBack;

import java.util.LinkedList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveChatPopup extends PopupWindow {
    private BaseActivity activity;

    /**
     * Optional hook told of each outgoing message before the chat manager sends it; it is the only
     * receiver of the dialog's SendCallback in this class.
     */
    private LiveImSendDialog.OnSendListener onSendListener;
    private LiveRoomLayout layout;
    private TextView sendTextView;
    private ListView msgListView;
    private ChatAdapter adapter;
    private LiveRoomState liveData;

    public LiveChatPopup(final BaseActivity activity, LiveRoomState data, LiveImChatManager chatManager, ChatAdapter chatAdapter, LiveRoomLayout layout) {
        liveData = data;
        this.activity = activity;
        this.layout = layout;
        int widthDp = R.dimen.living_chat_window_width;
        setWidth(ViewUtils.getResourceDpCompat(activity, widthDp));
        // -1 is MATCH_PARENT, so the popup spans the full height while its width comes from the
        // dimension resource.
        setHeight(-1);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_live_chat, null);
        setContentView(contentView);
        // Hidden while listeners and the adapter are wired, and made visible again as the
        // constructor's last step.
        contentView.setVisibility(View.INVISIBLE);

        setFocusable(false);
        setOutsideTouchable(false);

        msgListView = ((ListView) contentView.findViewById(R.id.lite_chat_lv));
        adapter = chatAdapter;
        // The adapter comes from the caller and is not copied, so enableSending changes the
        // caller's instance too.
        adapter.enableSending();
        msgListView.setAdapter(adapter);

        sendTextView = (TextView) contentView.findViewById(R.id.live_im_sendmsg_tv);
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveImSendDialog dialog = new LiveImSendDialog(activity, liveData.getLecture().classColorType);
                dialog.setOnSendListener(new LiveImSendDialog.OnSendListener() {
                    @Override
                    public void onSend(String content, LiveImSendDialog.SendCallback callback) {
                        if (onSendListener != null) {
                            onSendListener.onSend(content, callback);
                        }
                        // 发送消息
                        chatManager.sendTextMessage(content, new TIMCallBack() {
                            // Both callbacks are empty, so a send's success or failure is not
                            // acted on in this popup.
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        chatManager.setMessageListener(new LiveImChatManager.OnMessageListChangeListener() {
            @Override
            public void onMessagesChanged(LinkedList<ChatMessageInfo> messageInfos) {
                // Only the newest message is passed on, and LinkedList.getLast throws
                // NoSuchElementException on an empty list, so the manager must report at least one
                // message.
                onChatMessage(messageInfos.getLast());
            }
        });

        contentView.findViewById(R.id.live_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Enabled shows the input prompt centred only vertically; disabled picks the student text or
     * the other-role text and centres it both ways, with strings taken from the active skin.
     */
    public void setSendEnabled(boolean enabled) {
        sendTextView.setEnabled(enabled);
        if (enabled) {
            sendTextView.setText(SkinFacade.getSkinString(R.string.description_zcsrnr_hint));
            sendTextView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            if (AppGlobals.userSession.isStudent()) {
                sendTextView.setText(SkinFacade.getSkinString(R.string.description_jyz_hint));
            } else {
                sendTextView.setText(SkinFacade.getSkinString(R.string.description_course_tour_hint));
            }
            sendTextView.setGravity(Gravity.CENTER);
        }
    }

    public void onChatMessage(ChatMessageInfo chatMessage) {
        adapter.notifyDataSetChanged();
        // Auto-scroll only when the reader is within the last two rows: with 20 items the
        // threshold is 17, so a last visible index of 18 or 19 scrolls and 17 leaves the position
        // alone.
        if (msgListView.getLastVisiblePosition() > (adapter.getCount() - 3)) {
            scrollToBottom();
        }
        // The unread dot is raised only while the popup is closed and only for text commands;
        // nothing in this class clears it.
        if (!isShowing()) {
            if (chatMessage.type == eCmdType.TEXT) {
                layout.chatPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    public void scrollToBottom() {
        msgListView.smoothScrollToPosition(adapter.getCount() - 1);
    }
}
