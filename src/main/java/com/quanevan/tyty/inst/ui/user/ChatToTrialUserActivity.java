/*
 * Opens a chat with a user beside a left panel describing the user from the intent's USER_INFO
 * extra: avatar, gender, name, age, city and, for trial members only, the trial start and end. The
 * chat itself is a ChatFragment with chat type 1 and the user's hxUsername.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatToTrialUserActivity extends FragmentSplitActivity {
    private SUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (SUser) getIntent().getSerializableExtra("USER_INFO");

        inflateLeftLayout(R.layout.subview_chat_user_left);
        // Runs after inflateLeftLayout because it looks up its views in that layout.
        removeAllFragments();

        ChatFragment fragment = new ChatFragment();
        fragment.setChatParams(1, user.hxUsername);
        addFragment((Fragment) fragment);
    }

    protected void removeAllFragments() {
        ImageView head = (ImageView) findView(R.id.chat_user_head);
        TextView textGender = (TextView) findView(R.id.gender);
        TextView mNickName = (TextView) findView(R.id.nick_name);
        TextView mAge = (TextView) findView(R.id.age);
        TextView mCity = (TextView) findView(R.id.city);
        TextView trialEnd = (TextView) findView(R.id.trial_end);
        TextView trialStart = (TextView) findView(R.id.trial_start);

        if (user != null) {
            AppGlobals.contentObserver.loadAvatar(user.photourl, head);
            textGender.setText(user.getGenderName());
            // A null display name clears the field to an empty string instead of leaving the
            // layout text.
            String userName = UserNameHelper.getDisplayName(user) != null ? UserNameHelper.getDisplayName(user) : "";
            mNickName.setText(userName);
            // The age is turned into a String before being placed into the localized format.
            int age = AppHelper.getAgeFromBirthday(user.birthday);
            mAge.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), age + ""));
            // City is set only when a location exists; otherwise the layout text stays.
            if (user.location != null) {
                mCity.setText(user.location.city + "");
            }

            // Non-trial users get both trial fields set to GONE, so they take no space in the
            // panel.
            if (user.role == eGroupRole.groupTrial) {
                trialStart.setText(user.trialStart);
                trialEnd.setText(user.trialEnd);
            } else {
                trialStart.setVisibility(View.GONE);
                trialEnd.setVisibility(View.GONE);
            }
        }
    }
}
