/*
 * Shows a right-side panel that hosts a UserChatSession list for the given user key, inflated into
 * the panel's frame container. Each lifecycle and visibility callback is passed on to the session
 * after the base handling.
 */
package com.quanevan.tyty.inst.ui.group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.user.UserChatSession;

public class UserListDialog extends RightBaseView{
    private UserChatSession userList;
    private String userKey;

    public UserListDialog(BaseActivity activity, String userKey) {
        super(activity);
        this.userKey = userKey;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflateHeader(R.layout.empty_header_textview_style);
        userList = new UserChatSession(2, userKey, getActivity());
        userList.inflateInto(this.getFrameContainer());

        // The session is resumed as soon as it is inflated, before any host onResume arrives.
        userList.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session exists only after initViews, so every forwarder checks for null in case a
        // callback arrives earlier.
        if (userList != null){
            userList.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userList != null){
            userList.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (userList != null){
            userList.onStop();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (userList != null) {
            userList.onVisibilityChanged(visible);
        }
    }

    @Override
    public void release() {
        super.release();
        if (userList != null) {
            userList.release();
        }
    }
}
