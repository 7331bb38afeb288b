/*
 * Main screen that builds four tabs in the left container: classmates, friends, groups and
 * messages. Each tab pairs a radio id and two icons with a fragment. An optional group id extra
 * switches the classmate tab to that group's members. The friend and group tabs bind one red dot
 * to every friend's hx username or group's hx id through the shared unread counter, while the
 * message tab's dot shows the total.
 */
package com.quanevan.tyty.common.ui.friends;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.ui.base.BaseMainActivity;
import com.quanevan.tyty.common.ui.group.list.GroupListController;
import com.quanevan.tyty.common.ui.group.list.GroupListFragment;
import com.quanevan.tyty.common.ui.select.group.GroupSelectHandler;

public class FriendActivity extends BaseMainActivity {
    private String groupId;
    /**
     * Intent extra key read in onCreate; without it the classmate tab falls back to
     * ClassmateSource.
     */
    public static String EXTRA_GROUP_ID = "groupID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftLayout(R.layout.fragment_left_btn);

        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);

        // classmate
        ClassmateFragment classmateFragment = new ClassmateFragment();
        if (groupId != null) {
            // Queries the group's members with eGroupQueryType.all.
            classmateFragment.setDataSource(new GroupMemberSource(this, groupId, eGroupQueryType.all));
        } else {
            classmateFragment.setDataSource(new ClassmateSource(this));
        }
        addTab(R.id.left_radio1, R.drawable.ls_classmate_btn, R.drawable.ls_classmate_selected, classmateFragment);

        //friends
        FriendsFragment friendsFragment = new FriendsFragment();
        addTab(R.id.left_radio2, R.drawable.ls_friends_btn, R.drawable.ls_friends_selected, friendsFragment);
        // One red-dot view is bound once per friend, so every friend key feeds the same dot.
        TextView tvFriendListReddot = (TextView) leftContainer.findViewById(R.id.left_radio2_reddot);
        for (SUser friend : AppContext.config.friends.getList()) {
            AppContext.config.unreadCounter.bindRedDot(tvFriendListReddot, friend.hxUsername, false, true);
        }

        //group
        GroupListController groupFragment = new GroupListController();
        // groupListMode is not declared in this class.
        GroupListFragment groupListFragment = new GroupListFragment(this, true, groupListMode);
        groupListFragment.setSelectHandler(new GroupSelectHandler(this));

        groupFragment.setListFragment(groupListFragment);
        addTab(R.id.left_radio3, R.drawable.ls_group_btn, R.drawable.ls_group_selected, groupFragment);
        TextView tvGroupListReddot = (TextView) leftContainer.findViewById(R.id.left_radio3_reddot);
        // Same pattern as the friends tab, keyed by each group's hx group id.
        for (SGroupInfo group : AppContext.config.groups.getList()) {
            AppContext.config.unreadCounter.bindRedDot(tvGroupListReddot, group.hxGroupId, false, true);
        }


        MessageFragment messageFragment = new MessageFragment();
        addTab(R.id.left_radio4, R.drawable.ls_message_btn, R.drawable.ls_message_selected, messageFragment);
        TextView tvMessageReddot = (TextView) leftContainer.findViewById(R.id.left_radio4_reddot);
        AppContext.config.unreadCounter.bindTotalRedDot(tvMessageReddot);

        // Selects tab 0 only after every tab has been added.
        tabGroup.select(0);
    }
}
