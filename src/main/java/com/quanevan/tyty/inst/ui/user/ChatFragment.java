/*
 * Hosts a chat screen whose view and behaviour come from a UserChatSession. The chat type and
 * chatter arrive through the fragment arguments, a session is built each time the view is created,
 * and pause, resume, stop and view destruction are forwarded to it. Becoming visible or being
 * selected as a tab makes it reload its chat data.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.UI.activity.BaseActivity;

public class ChatFragment extends TabFragment {
    private UserChatSession bannerController;
    private String chatter;
    private int chatType;
    private BaseActivity chatActivity;

    /**
     * Kept in the arguments rather than in fields so the values survive the framework recreating
     * the fragment; must be called before the view is created.
     */
    public void setChatParams(int chatType, String chatter) {
        Bundle args = new Bundle();
        args.putInt("kChatType", chatType);
        args.putString("kChatter", chatter);
        setArguments(args);
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        chatType = getArguments().getInt("kChatType");
        chatter = getArguments().getString("kChatter");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments before the session is built from them.
        onFragmentReady();
        // If the host is not a BaseActivity, the session is given a null activity.
        if (getActivity() instanceof BaseActivity) {
            chatActivity = (BaseActivity) getActivity();
        }

        // A new session is made on every view creation, and onDestroyView releases it.
        bannerController = new UserChatSession(chatType, chatter, chatActivity);
        bannerController.inflate2();
        return bannerController.getView();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (bannerController != null) {
            bannerController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerController != null) {
            bannerController.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerController != null) {
            bannerController.onStop();
        }
    }

    @Override
    public void onDestroyView() {
         super.onDestroyView();
         if (bannerController != null) {
             bannerController.release();
         }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (bannerController != null) {
                bannerController.reloadChatData();
            }
        }
    }


    @Override
    public void setTabSelected(boolean selected) {
        if (selected) {
            if (bannerController != null) {
                bannerController.reloadChatData();
            }
        }
    }
}
