/*
 * Builds a tabbed screen for choosing a user, with a friends tab and, only when the signed-in
 * account's adInst carries a group id, a second tab listing that group. What happens on selection
 * is not fixed here: a serializable creator passed in the intent builds the UserSelector, and
 * every tab shares that one selector.
 */
package com.quanevan.tyty.common.ui.select.user;

import android.os.Bundle;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.global.AppSession;
import com.quanevan.tyty.common.model.source.FriendSource;
import com.quanevan.tyty.common.model.source.GroupSource;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectUserActivity extends BaseMainActivity {
    private UserSelector listenerCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra holds a serializable factory, not the listener itself, so the listener can be
        // rebuilt against this activity's activityHolder; the cast is unchecked.
        iActivityListenerCreator<UserSelector> creator = (iActivityListenerCreator<UserSelector>) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        listenerCreator = creator.create(activityHolder);

        setLeftLayout(R.layout.fragment_left_btn);

        UserListTab tabFriends = new UserListTab(this, new FriendSource(this),listenerCreator);
        addTab(leftView.findViewById(R.id.left_radio1), R.drawable.ls_friends_btn, R.drawable.ls_friends_selected, tabFriends);


        // groupId stays null when the account has no adInst, and then the second tab is never
        // added.
        String groupId=null;
        if(AppSession.account.adInst!=null){
            groupId=AppSession.account.adInst.groupId;
        }
        if(groupId!=null){
            UserListTab tabTeachers = new UserListTab(this, GroupSource.create(this,groupId),listenerCreator);
            addTab(leftView.findViewById(R.id.left_radio2), R.drawable.ls_teacher_tab, R.drawable.ls_teacher_selected, tabTeachers);
        }

        // Index 0 is the friends tab, which is always added first.
        selectTab(0);
    }
}
