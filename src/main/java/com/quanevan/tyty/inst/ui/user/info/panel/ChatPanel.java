/*
 * Hosts a UserChatSession inside a layout subview with a close button. The session is created in
 * the constructor and placed into the container view in initViews. It receives each pause, resume,
 * stop, release and visibility change after the subview has handled it, and setInputEnabled and
 * resetChat forward straight to it.
 */
package com.quanevan.tyty.inst.ui.user.info.panel;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.UserChatSession;

/**
 * 聊天窗口
 */
public class ChatPanel extends LayoutSubview {
    private CloseListener closeListener;
    private int userId;
    private String nickname;
    private UserChatSession chatView;

    public ChatPanel(BaseActivity activitySupport,
                     CloseListener closeListener,
                     int userId,
                     String nickname) {
        super(activitySupport, R.layout.subview_user_chat);
        this.closeListener = closeListener;
        this.userId = userId;
        this.nickname = nickname;

        // Created here, before initViews, because initViews inflates it into the container.
        chatView = new UserChatSession(userId, nickname, activity);
    }

    public void setInputEnabled(boolean enabled) {
        // Forwards to the session's listening switch.
        chatView.setListening(enabled);
    }

    @Override
    protected void initViews() {
        Button closeBtn = (Button) findView(R.id.user_chat_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeListener is called without a null check, so the constructor must receive a
                // non-null listener for the button to work.
                ChatPanel.this.closeListener.onClose();
            }
        });

        FrameLayout layout = (FrameLayout) findView(R.id.user_chat_container);
        chatView.inflateInto(layout);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(chatView != null)
            chatView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(chatView != null)
            chatView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(chatView != null)
            chatView.onStop();
    }

    @Override
    public void release() {
        super.release();
        if(chatView != null)
            chatView.release();
    }

    public void resetChat() {
        // Reloads the chat data in the existing session rather than creating a new one.
        chatView.reloadChatData();
    }

    @Override
    public void setVisibility2(int visibility) {
        super.setVisibility2(visibility);
        if (chatView != null)
            chatView.setVisibility2(visibility);
    }
}
