/*
 * Shows a live room's online users in a dropdown menu that opens and closes when the user taps the
 * online-count text, on top of the inherited RTC stage controller. The constructor takes the
 * teacher and assistant from the lecture, looks up the count views and builds the
 * OnlineNumberMenu, whose list and two buttons become this panel's fields. setUserManager must run
 * afterwards: it subscribes to count and mic events, fills the list with this class as the cell
 * factory, and handles item taps for the teacher and assistant roles. The arrow image's rotation,
 * 90 when open and 270 when closed, follows the menu's state.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.quanevan.tyty.inst.ui.live_v2.OnlineUserCell;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRtcStageController;
import com.quanevan.tyty.inst.ui.live_v2.view.OnlineNumberMenu;
import com.tencent.rtmp.ui.TXCloudVideoView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OnlineUserPanel extends LiteRtcStageController implements CellFactory<SLiveOnlineUser> {
    /**
     * Last user passed to onMicToggled; while it is non-null, a count of zero does not collapse
     * the menu.
     */
    protected SLiveOnlineUser selectedUser;
    protected LiveJoinHelper roomManager;
    protected TextView onlineNumText;
    private View headerView;
    protected OnlineNumberMenu onlineNumberMenu;
    protected TextView primaryButton;
    protected TextView secondaryButton;
    private PullToRefreshListView userListView;
    protected View onlineNumImg;
    protected SLiveOnlineUser pendingUser;
    /**
     * Set only by setMenuExpanded; onAnswerCardShow reads it so it does not make a menu the user
     * collapsed visible again.
     */
    private boolean menuCollapsed;
    protected View leftPlaceholder0;
    protected View leftPlaceholder1;

    public OnlineUserPanel(BaseActivity activity, LiveJoinHelper manager) {
        super(activity, manager);
        roomManager = manager;
        initViews();
        // Inherited fields: bindView and the item-click handler both compare against these two
        // users.
        currentUser = manager.getLecture().teacher;
        otherUser = manager.getLecture().assistant;
        leftPlaceholder0 = findView(R.id.lite_left_placeholder_0);
        leftPlaceholder1 = findView(R.id.lite_left_placeholder_1);

        hideChatContainer.setVisibility(View.GONE);
        findView(R.id.lite_rtc_onines_container).setVisibility(View.VISIBLE);
        onlineNumText = (TextView) findView(R.id.lite_rtc_online_num_txt);
        onlineNumImg = findView(R.id.lite_rtc_online_num_img);
        onlineNumImg.setVisibility(View.VISIBLE);
        // The count reads zero until the first onCountChanged arrives.
        onlineNumText.setText(String.format(SkinFacade.getSkinString(R.string.button_z_xian_enq_s), 0));
        onlineNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open or closed state is taken from whether the menu is showing at tap time,
                // so the first tap opens it.
                setMenuExpanded(!onlineNumberMenu.isShowing());
            }
        });

        // The click listener above reads onlineNumberMenu only when tapped, so creating the menu
        // after it is fine.
        onlineNumberMenu = new OnlineNumberMenu(this.activity);
        onlineNumberMenu.setOnDismissListener(new OnlineNumberMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
                // However the menu closes, the arrow goes back to the closed rotation;
                // menuCollapsed is left unchanged.
                onlineNumImg.setRotation(270);
            }
        });

        userListView = onlineNumberMenu.usersList;
        primaryButton = onlineNumberMenu.chatableBtn;
        secondaryButton = onlineNumberMenu.handUpBtn;
    }


    protected boolean isPrimaryActive() {
        // A null tag marks the active state; onPlatStateChanged sets null when its flag is true
        // and "" when it is false.
        return primaryButton.getTag() == null;
    }

    protected boolean isSecondaryActive() {
        return secondaryButton.getTag() == null;
    }

    /**
     * rightBtn drives primaryButton and leftBtn drives secondaryButton. For example, (false, true)
     * gives primary the button_qyjy text on the stroke background with a null tag (active), and
     * secondary the cancel text on the filled background with tag "".
     */
    public void onPlatStateChanged(boolean leftBtn, boolean rightBtn) {
        primaryButton.setPadding(0, 0, 0, 0);
        secondaryButton.setPadding(0, 0, 0, 0);

        if (rightBtn) {
            primaryButton.setText(SkinFacade.getSkinString(R.string.button_qyjy));
            SkinFacade.setViewBackgroundDrawable((View) primaryButton, R.drawable.bg_s_tran_stro_theme_c_25);
            primaryButton.setTag(null);
        } else {
            primaryButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
            SkinFacade.setViewBackgroundDrawable((View) primaryButton, R.drawable.bg_s_theme_color_c_25);
            primaryButton.setTag("");
        }

        if (leftBtn) {
            secondaryButton.setText(SkinFacade.getSkinString(R.string.button_jzjs));
            SkinFacade.setViewBackgroundDrawable((View) secondaryButton, R.drawable.bg_s_tran_stro_theme_c_25);
            secondaryButton.setTag(null);
        } else {
            secondaryButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
            SkinFacade.setViewBackgroundDrawable((View) secondaryButton, R.drawable.bg_s_theme_color_c_25);
            secondaryButton.setTag("");
        }
    }

    /**
     * With viewId -1 the view gets no id and no width or height constraint; either way it is added
     * to rootLayout and tagged with clientId.
     */
    protected TXCloudVideoView addVideoView(String clientId, int viewId, boolean teacherView) {
        TXCloudVideoView videoView = new TXCloudVideoView(activity);
        videoView.setBackgroundColor(Color.BLACK);

        if (viewId != -1) {
            videoView.setId(viewId);
            layoutConstraints.constrainWidth(viewId, 0);
            layoutConstraints.constrainHeight(viewId, 0);
        }
        rootLayout.addView(videoView);
        videoView.setUserId(clientId);

        // 需要观察的
        if (!teacherView && !AppGlobals.userSession.profile.txImUserId.equals(clientId)) {
            disconnectedUserIds.add(clientId);
        }
        return videoView;
    }

    protected TXCloudVideoView addVideoView(String clientId, int viewId) {
        // teacherView defaults to false, so clientId is tracked unless it is the local user.
        return addVideoView(clientId, viewId, false);
    }


    @Override
    public Class<?> getCellClass() {
        return OnlineUserCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Each call inflates a new OnlineUserCell; bindView later gets it back from the view's
        // tag.
        return new OnlineUserCell().inflate(LayoutInflater.from(activity), parent);
    }

    @Override
    public void updateSelection(View view, boolean b) {

    }

    @Override
    public void bindView(int i, View view, SLiveOnlineUser iSDataSource) {
        // Views whose tag is not an OnlineUserCell are left unbound.
        if (view.getTag() instanceof OnlineUserCell) {
            OnlineUserCell cell = (OnlineUserCell) view.getTag();

            // The assistant is always bound as able to speak; every other user follows the room's
            // hasSpeak flag.
            if (otherUser != null && iSDataSource.txImUserId.equals(otherUser.txImUserId)) {
                cell.bindUserWithSpeakState(iSDataSource, true);
            } else {
                cell.bindUserWithSpeakState(iSDataSource, this.roomManager.getRoom().hasSpeak);
            }
        }
    }

    public void setUserManager(LiveOnlineUserManager source) {
        source.setListener(new LiveOnlineUsers.UserEventListener() {
            @Override
            public void onCountChanged(int onlineNum) {
                updateOnlineCount(onlineNum);
            }

            @Override
            public void onMicToggled(SLiveOnlineUser hipUser, boolean teacherAgreeSpeak) {
                // A null user removes the header row, then selectedUser is cleared to match.
                updateHeaderUser(hipUser);
                selectedUser = hipUser;
            }

            @Override
            public void onUserSelected(SLiveOnlineUser user) {

            }

            @Override
            public void onStatusChanged(int i) {

            }
        });
        // This panel is passed in as the CellFactory, so rows are built by createView2 and filled
        // by bindView.
        source.setupListView(activity, this, userListView, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean flag) {
            }
        });

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing in full-screen mode.
                if (fullScreenState) return;

                if (AppGlobals.userSession.isRoleOf(currentUser) || AppGlobals.userSession.isRoleOf(otherUser)) {
                    if (headerView != null) {
                        // While a header row exists, the position is shifted down by one, and raw
                        // positions 0 and 1 are dropped: raw 1 becomes 0, and 0 - 1 < 0 returns,
                        // while raw 3 becomes 2 and is passed on.
                        position--;
                        if(position - 1 < 0) {
                            return;
                        }
                    }
                    liveActions.setViewVisibility(view, position);
                }
            }
        });
    }

    /**
     * The header view is created once, rebound on later calls, and removed and cleared for a null
     * user.
     */
    private void updateHeaderUser(SLiveOnlineUser user) {
        if (user == null) {
            userListView.getRefreshableView().removeHeaderView(headerView);
            headerView = null;
            return;
        }

        if (headerView == null) {
            headerView = OnlineUserCell.createView(LayoutInflater.from(activity), null, false);
            userListView.getRefreshableView().addHeaderView(headerView);
        }

        OnlineUserCell cell = (OnlineUserCell) headerView.getTag();
        cell.bindUser(user);
    }

    @Override
    protected void onShowOverlay() {
        super.onShowOverlay();
        if (onlineNumberMenu != null) {
            onlineNumberMenu.hide();
        }
        if (onlineNumImg != null) {
            onlineNumImg.setRotation(270);
        }
    }

    @Override
    protected void onHideOverlay() {
        if (onlineNumberMenu != null) {
            onlineNumberMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAnswerCardShow() {
        if (!menuCollapsed && onlineNumberMenu != null) {
            onlineNumberMenu.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onRefreshLayout() {
        setMenuExpanded(false);
    }

    protected void setMenuExpanded(boolean expand) {
        if (expand) {
            // An expand request in full screen, or while a full-screen wrapper exists, is ignored
            // and menuCollapsed is not changed.
            if (fullScreenState || hasFullScreenWrapper()) {
                return;
            }
            menuCollapsed = false;
            // The menu is shown anchored on bigBackground.
            onlineNumberMenu.showAt(bigBackground);
            onlineNumImg.setRotation(90);

            // 2s后隐藏菜单
            if (fullScreenState) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (fullScreenState) {
                            onHideOverlay();
                        }
                    }
                };
                AppContext.instance.mainHandler.postDelayed(runnable, 2000);
            }
        } else {
            menuCollapsed = true;
            onlineNumberMenu.hide();
            onlineNumImg.setRotation(270);
        }
    }

    private void updateOnlineCount(int onlineNum) {
        // With a count of 0 and no selected user, the menu collapses; with 0 and a selected user,
        // it keeps its state.
        if (onlineNum == 0 && selectedUser == null) {
            setMenuExpanded(false);
        }
        onlineNumText.setText(String.format(SkinFacade.getSkinString(R.string.button_z_xian_enq_s), onlineNum));
        // The arrow is hidden at zero users and shown for one or more, so the count text is shown
        // on its own when the room is empty.
        if (onlineNum > 0) {
            onlineNumImg.setVisibility(View.VISIBLE);
        } else {
            onlineNumImg.setVisibility(View.GONE);
        }
    }
}
