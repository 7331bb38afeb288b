/*
 * Declares the contract for a live room's online-user list. It covers loading users for a live id
 * into an ArrayReceiver; lookup, add and remove by user id; per-user mute and mic state; room and
 * link-mic state; the plat user; and binding the list to a pull-to-refresh ListView through a
 * CellFactory. Results go out through two listeners: UserListListener for loaded lists, and
 * UserEventListener for status, counts, selection and mic toggles.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.base.CellFactory;

import java.util.List;

public interface LiveOnlineUsers {

    List<SLiveOnlineUser> getUsers();

    void setUserListCallback(UserListListener userListCallback);

    void setListener(UserEventListener callerInterface);

    boolean isUserMuted(String userId);

    void onUserLeft(String userId);

    void loadUsers(int count, int liveId, ArrayReceiver<SLiveOnlineUser> receiverCallback);

    SLiveOnlineUser findUser(String userId);

    void addUser(SLiveOnlineUser user);

    boolean containsUser(String userId);

    void removeUser(String userId);

    void onUserJoined(String userId);

    void setupListView(BaseActivity activity, CellFactory<SLiveOnlineUser> factory, PullToRefreshListView pullToRefreshListView, BooleanFinishListener finish);

    void showUserInfo(String userId);

    void refresh();

    void selectUser(String userId);

    void setMicFor(String userId, boolean enabled);

    void setMicEnabled(String userId, boolean enabled);

    boolean isInitialized();

    /**
     * Completion comes back through the BooleanFinishListener's boolean flag.
     */
    void requestLinkMic(String userId, BooleanFinishListener callback);

    void setUserMuted(String userId, boolean mute);

    SLiveOnlineUser getLinkMicUser();

    boolean isRoomOpen();

    boolean isLinkMicActive();

    void updateRoomState(boolean roomOpen, boolean linkMicEnabled, String sessionId);

    SLiveOnlineUser getPlatUser();

    void setPlatUser(String txImUserId);

    void release();

    void reset();

    void close();

    /**
     * Receives the plat user together with the loaded list.
     */
    interface UserListListener {
        void onUsersLoaded(SLiveOnlineUser platUser, List<SLiveOnlineUser> userList);
    }

    interface UserEventListener {
        void onStatusChanged(int status);

        void onCountChanged(int count);

        /** The raised hands' count, shown as onStatusChanged shows it. */
        default void onUpHandCountChanged(int count) {
            // Example: three raised hands arrive as onStatusChanged(3) unless an implementation
            // overrides this method.
            onStatusChanged(count);
        }

        void onUserSelected(SLiveOnlineUser user);

        void onMicToggled(SLiveOnlineUser fakeUser, boolean isChecked);

    }

}
