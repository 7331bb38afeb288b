/*
 * Hosts a group's main screen: a left panel with the group photo, name and tab buttons, beside a
 * content container. Classes get list, homework and content tabs, plus a chat tab for non-guests.
 * Other groups hide every tab and, for non-guests, show chat as the only content. When chatManager
 * exists, this activity passes its pause, resume, stop and destroy calls on to it. onCreate also
 * registers chat and member event listeners with the shared http client and keeps the returned
 * subscriptions.
 */
package com.quanevan.tyty.common.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.chat.ChatManager;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.ui.base.BaseFrameActivity;
import com.quanevan.tyty.common.ui.group.content.GroupContentView;
import com.quanevan.tyty.common.ui.group.homework.GroupHomeworkFragment;

public class GroupMainActivity extends BaseFrameActivity {

    /**
     * launch stores the SGroupInfo under this key and onCreate reads it back. The value is the
     * same as GroupInfoActivity's key.
     */
    static String GROUP_INFO_KEY = "kGroupInfo";
    public static void launch(Context context, SGroupInfo groupInfo){
        Intent intent = new Intent(context, GroupMainActivity.class);
        intent.putExtra(GroupMainActivity.GROUP_INFO_KEY, groupInfo);
        context.startActivity(intent);
    }

    ColorFiltImageView snapshotView;
    TextView nameView ;

    SGroupInfo groupInfo;
    private ChatManager chatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (SGroupInfo)getIntent().getSerializableExtra(GROUP_INFO_KEY);
        // The left layout must be set first, because every lookup below goes through leftPanel.
        setLeftLayout(R.layout.fragment_group_main_left);

        View chatTab = leftPanel.findViewById(R.id.class_main_chat);
        View hawkworkTab = leftPanel.findViewById(R.id.class_main_homework);
        View rankTab = leftPanel.findViewById(R.id.class_main_rank);
        View listTab = leftPanel.findViewById(R.id.class_main_content);



        if (groupInfo.isClass()){
            GroupHomeworkFragment homeworkFragment = new GroupHomeworkFragment(this,groupInfo,container);
            GroupListFragment listFragment = new GroupListFragment(this,groupInfo, container);
            GroupContentView contentView = new GroupContentView(this, container, groupInfo);

            // Tab indices follow the order of addTab calls: 0 is the list fragment on the rank
            // button, 1 is homework, 2 is content and 3 is chat when it is added.
            addTab(rankTab,R.drawable.ls_list_tab,R.drawable.ls_list_selected, listFragment);
            addTab(hawkworkTab, R.drawable.ls_works_tab, R.drawable.ls_works_selected, homeworkFragment);
            addTab(listTab, R.drawable.ls_content_tab, R.drawable.ls_content_selected, contentView);

            if (!groupInfo.amIGuest()){
                // The chat is bound to the group's hxGroupId and the chat server URL from
                // runtimeConfig.
                chatManager = new ChatManager(this, 2, groupInfo.hxGroupId, container, AppGlobals.runtimeConfig.chatServerUrl);
                addTab(chatTab, R.drawable.ls_chat_tab, R.drawable.ls_chat_selected, chatManager);
                // When the image loader's chats count for this hxGroupId is above zero, index 3,
                // the chat tab, opens first; otherwise the list tab at index 0 opens.
                if (AppGlobals.runtimeConfig.imageLoader.chats.getCount(groupInfo.hxGroupId)>0){
                    selectTab(3);
                }
                else selectTab(0);
            }
            else{
                chatTab.setVisibility(View.INVISIBLE);
                selectTab(0);
            }
        }
        else{
            chatTab.setVisibility(View.INVISIBLE);
            hawkworkTab.setVisibility(View.INVISIBLE);
            rankTab.setVisibility(View.INVISIBLE);
            listTab.setVisibility(View.INVISIBLE);


            // For non-class groups chat is the only content, set through setSingleContent. Guests
            // get nothing in the container and chatManager stays null.
            if (!groupInfo.amIGuest()){
                chatManager = new ChatManager(this, 2, groupInfo.hxGroupId, container, AppGlobals.runtimeConfig.chatServerUrl);
                setSingleContent(chatManager);
            }
            else {
                chatTab.setVisibility(View.INVISIBLE);
            }
        }

        snapshotView = (ColorFiltImageView)leftPanel.findViewById(R.id.class_main_snapshot);
        AppGlobals.contentObserver.showOriginalPlain(groupInfo.photoUrl, snapshotView);

        nameView = (TextView)leftPanel.findViewById(R.id.class_main_name);
        nameView.setText(groupInfo.title);

        snapshotView.setOnClickListener(new SnapshotClickListener(this));

        chatSubscription = AppGlobals.runtimeConfig.httpClient.register(ModelEvents.CHAT_EVENT,new ChatEventListener(this));
        memberSubscription = AppGlobals.runtimeConfig.httpClient.register(ModelEvents.MEMBER_EVENT,new MemberEventListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // chatManager is null for guests, so each lifecycle forward checks for it first.
        if (chatManager != null)
            chatManager.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chatManager != null)
            chatManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatManager != null)
            chatManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (chatManager != null)
            chatManager.onStop();
        // Runs on every stop, even without a chatManager, and clears the image loader manager's
        // entry keyed by this group's hxGroupId.
        AppGlobals.runtimeConfig.imageLoader.manager.clearKey(groupInfo.hxGroupId);
    }

    private EventSubscription chatSubscription;
    private EventSubscription memberSubscription;
}
