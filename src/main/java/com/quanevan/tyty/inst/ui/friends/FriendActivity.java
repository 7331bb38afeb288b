/*
 * Builds a left column of tab buttons, each tied to a subview, choosing which tabs to add from the
 * session's role and institution flags. Tabs are added in a fixed order (FriendRankView2,
 * FriendRankView, group list, FriendMessageFragment), each only when its condition holds, and the
 * first button added is selected last. Red-dot badges on the group and message buttons are bound
 * to the chat and friend-request counters. A touch-down on the activity takes the friend view out
 * of edit mode.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.os.Bundle;
import android.view.MotionEvent;

import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.friends.users.FriendRankView;
import com.quanevan.tyty.inst.ui.friends.users.FriendRankView2;
import com.quanevan.tyty.inst.ui.group.list.GroupListDataSource;
import com.quanevan.tyty.inst.ui.group.list.GroupListView;
import com.quanevan.tyty.inst.ui.select.group.GroupMainNavigator;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class FriendActivity extends SubviewSplitActivity {

    private ScrollButtonsView scrollButtons;
    /**
     * Kept in a field only so onTouchEvent can call exitEditMode; it stays null when the
     * institution lacks hasFriend.
     */
    private FriendRankView friendFragment;
    /**
     * Intent extra key whose value becomes the search keyword of the FriendRankView2 tab.
     */
    public static String groupIdKey = "groupID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.start();
        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

        // This is null when the extra is missing; it is passed unchanged to setSearchKeyword.
        String groupId = getIntent().getStringExtra(groupIdKey);

        // The view is always created, but it becomes a tab only for teacher sessions.
        FriendRankView2 FriendMessageFragment = new FriendRankView2(getSelf());
        FriendMessageFragment.setSearchKeyword(groupId);

        if (AppGlobals.userSession.isTeacher()) {

            TabViewHolder addTab = (TabViewHolder) scrollButtons.addPlainButton(this);
            setButtonLabel(addTab, SkinFacade.getSkinString(R.string.button_x_you), FriendMessageFragment);
        }

        if(AppGlobals.userSession.institution.hasFriend) {
            friendFragment = new FriendRankView(getSelf());
            setButtonLabel((TabViewHolder) scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_h_you), friendFragment);
        }

        if (canShowGroups()) {
            // In a standalone session, groups can be created by teacher roles; otherwise they can
            // be created by parent roles.
            boolean creatable = AppGlobals.userSession.isStandalone() ? AppGlobals.userSession.isTeacherRole() : AppGlobals.userSession.isParentRole();
            GroupListView groupList = new GroupListView(getSelf());
            GroupListDataSource source = new GroupListDataSource(FriendActivity.this, creatable);
            source.setSelectListener(new GroupMainNavigator(this));
            groupList.setSource(source);
            TabViewHolder addTab = (TabViewHolder) scrollButtons.addPlainButton(this);
            setButtonLabel(addTab, SkinFacade.getSkinString(R.string.button_q_zu), groupList);
            // Every cached group's hxGroupId is bound to the same red dot, so the group tab's
            // badge reflects all groups together.
            for (SGroupInfo groupInfo : AppGlobals.runtimeConfig.lessonCache.getGroups()) {
                AppGlobals.runtimeConfig.imageLoader.chats.bindView(addTab.bigRedDot, groupInfo.hxGroupId, false, true);
            }
        }

        boolean canChat = AppGlobals.userSession.canChat();
        if (AppGlobals.userSession.institution.hasFriend || canChat) {
            FriendMessageFragment chatMessageFragment = new FriendMessageFragment(getSelf());
            addCancelable(ActionTypes.CHAT_HISTORY_CHANGED, new MessageListener() {
                @Override
                public void onNotifyMessage(int what, Object object) {

                }
            });
            TabViewHolder chatTabView = (TabViewHolder) scrollButtons.addPlainButton(this);
            setButtonLabel(chatTabView, SkinFacade.getSkinString(R.string.button_x_xi), chatMessageFragment);
            // The same red dot can be driven by both the chat counter and the friend-request
            // counter, depending on the two flags.
            if (canChat) {
                AppGlobals.runtimeConfig.imageLoader.chats.registerView(chatTabView.bigRedDot);
            }
            if(AppGlobals.userSession.institution.hasFriend) {
                AppGlobals.runtimeConfig.imageLoader.friendRequests.bindView(chatTabView.bigRedDot);
            }
        }
        // Selects index 0, which is whichever button was added first under the conditions above.
        setButtonsMode(0);
    }


    /**
     * Groups appear only when the institution has friends enabled and the user has a teacher role;
     * FriendPagerFragment applies the same rule.
     */
    public static boolean canShowGroups() {
        return AppGlobals.userSession.institution.hasFriend && AppGlobals.userSession.isTeacherRole();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN ends edit mode, and the event is still passed on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (friendFragment != null) {
                friendFragment.exitEditMode();
            }
        }
        return super.onTouchEvent(event);
    }
}
