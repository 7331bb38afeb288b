/*
 * Opens a chat with a teacher. The user in the intent's USER_INFO extra fills a left panel with
 * avatar, gender and name, next to the current institution's title and description. A ChatFragment
 * with chat type 1 and the user's hxUsername fills the rest.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;

public class ChatToTeacherActivity extends FragmentSplitActivity {

    private SUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (SUser) getIntent().getSerializableExtra("USER_INFO");

        inflateLeftLayout(R.layout.subview_chat_teacher_left);
        // Must follow inflateLeftLayout, since the views it fills are looked up in that layout.
        removeAllFragments();

        ChatFragment fragment = new ChatFragment();
        fragment.setChatParams(1, user.hxUsername);
        addFragment((Fragment) fragment);
    }

    /**
     * Name, institution title and description are set only when non-null, so otherwise the
     * layout's own text stays.
     */
    private void removeAllFragments() {
        ImageView head = (ImageView) findView(R.id.chat_user_head);
        TextView textGender = (TextView) findView(R.id.gender);
        TextView mNickName = (TextView) findView(R.id.nick_name);
        TextView mInstTitle = (TextView) findView(R.id.chat_inst_title);
        TextView mInstDesc = (TextView) findView(R.id.chat_inst_desc);

        if (user != null) {
            AppGlobals.contentObserver.loadAvatar(user.photourl, head);
            textGender.setText(user.getGenderName());
            if (UserNameHelper.getDisplayName(user) != null) {
                mNickName.setText(UserNameHelper.getDisplayName(user));
            }
        }

        // Institution data comes from the shared user session, not from the user being chatted
        // with.
        if (AppGlobals.userSession.institution != null) {
            if (AppGlobals.userSession.institution.title != null) {
                mInstTitle.setText(AppGlobals.userSession.institution.title);
            }
            if (AppGlobals.userSession.institution.desc != null) {
                mInstDesc.setText(AppGlobals.userSession.institution.desc);
            }
        }
    }
}
