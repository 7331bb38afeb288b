/*
 * Presents friends, other users and incoming messages on one full-screen page, or a reduced
 * share-to-friend picker when launched with isShare true. A single BackgroundView shows the friend
 * and user lists, swapping its reload listener and modes as tabs are clicked. A separate ListView,
 * backed by the requests list, shows messages. The package-visible methods (share confirmation,
 * sending requests, loading messages, refreshing the red dot) can be reached by classes in this
 * package, such as the listeners built here with this activity. Result code 163 is returned on
 * back once a child activity has reported a change.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SRequest;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.adapter.FriendListAdapter;
import com.quanevan.tyty.common.adapter.RequestActionListener;
import com.quanevan.tyty.common.adapter.RequestAdapter;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.BackgroundView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ReloadDataListener;

import java.util.ArrayList;

public class FriendActivity extends BaseActivity implements View.OnClickListener {
    RequestAdapter requestAdapter;
    BackgroundView friendListView;
    private ImageView friendTab;
    private ImageView usersTab;
    private ImageView messageTab;
    private ListView messageList;

    Activity activity = this;
    /**
     * Read once in onCreate from the isShare extra; it must be set before initFriendView and
     * initTabs, both of which branch on it.
     */
    boolean shareMode;
    private ImageView redRequestView;
    ArrayList<SRequest> requests = new ArrayList<>();
    /**
     * Set when a child activity returns result 11 for request 164; it makes onBackPressed report
     * 163 to the caller.
     */
    boolean needRefresh;

    private void fitWindowToScreen() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        this.getWindow().setAttributes(params);
    }

    /**
     * The list position goes to FriendShareConfirmListener; the cancel button has no listener.
     */
    final void showShareConfirm(final int position)

    {
        MessageDialog dialog = new MessageDialog(this);
        dialog.title("分享").message("是否分享给好友");
        dialog.positiveButton("确定", R.drawable.background_cyan, new FriendShareConfirmListener(this, position));
        dialog.negativeButton("取消", R.drawable.background_red, null);
        dialog.show();
    }

    /**
     * Forwards to the request service, with a SendRequestCallback holding this activity for the
     * reply.
     */
    final void sendRequest(String messageBody, String toUserId) {
        Services.requestService.sendRequest(messageBody, toUserId, new SendRequestCallback(this));

    }
    //////////////////////////////////////////////view//////////////////////////////////////////////

    private void initFriendView() {
        // initFriendView is also rerun from onActivityResult, so each call rebinds the adapter,
        // both listeners and the action-button handler on the same view. The mediaId extra is
        // copied onto the view before the adapter is set.
        friendListView = (BackgroundView) findViewById(R.id.friendView);
        String mediaId = getIntent().getStringExtra("mediaId");
        friendListView.mediaId = mediaId;
        friendListView.setAdapter(FriendListAdapter.class.getName(), shareMode);
        friendListView.setmAdapterMode(!shareMode);//after add Adapter

        friendListView.setReloadDataListener(friendReloadListener);
        friendListView.setClickItemListener(itemClickListener);
        friendListView.actionButton.setOnClickListener(new FriendButtonClickListener(this));
    }

    private void initTabs() {
        findViewById(R.id.invisible_view).setVisibility(View.VISIBLE);
        friendTab = (ImageView) findViewById(R.id.tab_friend);
        usersTab = (ImageView) findViewById(R.id.tab_users);
        messageTab = (ImageView) findViewById(R.id.tab_message);
        // In share mode all three tabs are hidden and get no click listener, so onClick can never
        // switch away from the friend list.
        if (shareMode) {
            friendTab.setVisibility(View.GONE);
            usersTab.setVisibility(View.GONE);
            messageTab.setVisibility(View.GONE);
        } else {
            // The friend tab starts selected. Unselected tabs show at 0.7 alpha and the selected
            // one at full alpha, the same scheme onClick uses.
            usersTab.setAlpha(0.7f);
            messageTab.setAlpha(0.7f);

            friendTab.setOnClickListener(this);
            usersTab.setOnClickListener(this);
            messageTab.setOnClickListener(this);
        }
    }

    private void initMessageList() {
        messageList = (ListView) findViewById(R.id.message_list);

        // The adapter wraps the requests field, and the list stays hidden until the message tab is
        // chosen.
        requestAdapter = new RequestAdapter(this, requests);
        requestAdapter.setRequestActionListener(requestListener);
        messageList.setAdapter(requestAdapter);
        messageList.setVisibility(View.INVISIBLE);

        redRequestView = (ImageView) findViewById(R.id.friend_red_request_view);
        // updateRedDot uses redRequestView, so it only works after the lookup just above.
        updateRedDot();
    }

    /**
     * Shows or hides the red dot from the hasFriendRequest setting; it must be called again for
     * the dot to follow a later change of that setting.
     */
    final void updateRedDot() {
        if (AppContext.settings.hasFriendRequest) {
            redRequestView.setVisibility(View.VISIBLE);
        } else {
            redRequestView.setVisibility(View.GONE);
        }
    }

    final void loadMessages() {
        Services.messageService.fetchMessages(new LoadMessagesCallback(this));
    }

    //////////////////////////////////////////////listener///////////////////////////////////////////
    private ReloadDataListener friendReloadListener = new FriendReloadListener(this);
    /**
     * Like the other listener fields, these are created during construction, before onCreate uses
     * them.
     */
    private RequestActionListener requestListener = new FriendRequestActionListener(this);
    private ReloadDataListener usersReloadListener = new UsersReloadListener(this);
    private ReloadDataListener searchReloadListener = new SearchReloadListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 164 finishing with result 11 marks the data stale and rebuilds the friend
        // view in place.
        if (requestCode == 164 && resultCode == 11) {
            needRefresh = true;
            initFriendView();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        if (needRefresh) setResult(163);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each branch resets the search and adapter modes on the shared BackgroundView and sets
        // tab alphas so only the tapped tab is opaque.
        if (v.getId() == R.id.tab_friend) {
            // Restores the adapter mode initFriendView used and the friend reload listener,
            // undoing what the users tab changed.
            friendListView.setmAdapterMode(!shareMode);
            friendListView.setReloadDataListener(friendReloadListener);
            friendListView.listContainer.setVisibility(View.VISIBLE);
            friendListView.setSearchMode(false);


            messageList.setVisibility(View.INVISIBLE);

            friendTab.setAlpha(1f);
            usersTab.setAlpha(0.7f);
            messageTab.setAlpha(0.7f);


        } else if (v.getId() == R.id.tab_users) {
            friendListView.setmAdapterMode(false);
            friendListView.setSearchMode(true);
            // A userListType of "0" loads the plain user list; any other value switches to the
            // search listener.
            if (AppContext.settings.userListType.equals("0")) {
                friendListView.setReloadDataListener(usersReloadListener);
            } else {
                friendListView.setReloadDataListener(searchReloadListener);
            }
            friendListView.listContainer.setVisibility(View.VISIBLE);

            messageList.setVisibility(View.INVISIBLE);

            friendTab.setAlpha(0.7f);
            usersTab.setAlpha(1f);
            messageTab.setAlpha(0.7f);
        } else if (v.getId() == R.id.tab_message) {
            friendListView.setSearchMode(false);
            friendListView.setmAdapterMode(false);
            // GONE rather than INVISIBLE frees the space for the message list. Messages are
            // fetched again on every visit to this tab.
            friendListView.listContainer.setVisibility(View.GONE);

            messageList.setVisibility(View.VISIBLE);
            loadMessages();

            friendTab.setAlpha(0.7f);
            usersTab.setAlpha(0.7f);
            messageTab.setAlpha(1f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_friend);

        fitWindowToScreen();
        shareMode = getIntent().getBooleanExtra("isShare", false);
        initFriendView();

        initTabs();

        initMessageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
