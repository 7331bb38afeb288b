/*
 * Inflates one tile holding two LiveViewWrapper views, a main one and one flagged as a
 * placeholder, and keeps them in step: every bind, status and reset call goes to both, main first.
 * The main wrapper records this tile as its first parent and can be taken out of itemContainer and
 * put back, while the placeholder stays in place.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

/**
 * 白板上方展示的个人信息的view
 *
 */
public class TopViewItem extends FrameLayout {

    public LiveViewWrapper mainWrapper;
    public LiveViewWrapper placeholderWrapper;
    public ViewGroup itemContainer;

    public TopViewItem(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout itself, so the ids looked up below belong to that layout.
        LayoutInflater.from(context).inflate(R.layout.live_o2m_item, this);
        itemContainer = (ViewGroup) findViewById(R.id.live_o2m_item_container);

        mainWrapper = (LiveViewWrapper) findViewById(R.id.live_o2m_item);
        // Only the main wrapper records this tile as its first parent, and only the other one is
        // flagged as a placeholder.
        mainWrapper.setFirstParent(this);
        mainWrapper.setMath();

        placeholderWrapper = (LiveViewWrapper) findViewById(R.id.live_o2m_item_placeholder);
        placeholderWrapper.setMath();
        placeholderWrapper.setJustPlaceHolder(true);
    }

    public void setLiveStatus(UserVideoChecker videoChecker) {
        mainWrapper.setILiveViewStatus(videoChecker);
        placeholderWrapper.setILiveViewStatus(videoChecker);
    }

    /**
     * Detaches only the main wrapper; the placeholder, which received every same call, remains.
     */
    public void removeMainView() {
        itemContainer.removeView(mainWrapper);
    }

    public void addMainView() {
        // Appends the wrapper as the last child of itemContainer; Android's addView rejects a view
        // that still has a parent, so this belongs after removeMainView.
        itemContainer.addView(mainWrapper);
    }

    public void bindUser(SLiveOnlineUser user) {
        mainWrapper.bindLiveUser(user);
        placeholderWrapper.bindLiveUser(user);
    }

    public void unbindUser(SLiveOnlineUser user){
        mainWrapper.bindLiveUser(user);
        placeholderWrapper.bindLiveUser(user);
    }

    public void bindUserWithState(SLiveOnlineUser user, boolean isSelfStudent){
        mainWrapper.bindOneToOneUser(user, isSelfStudent);
        placeholderWrapper.bindOneToOneUser(user, isSelfStudent);
    }

    public void setUserLeave(boolean isLeave){
        mainWrapper.setUserLeave(isLeave);
        placeholderWrapper.setUserLeave(isLeave);
    }

    public void setMicStatus(boolean enabled){
        mainWrapper.setMicStatus(enabled);
        placeholderWrapper.setMicStatus(enabled);
    }

    public void setTopFlower(String tag){
        mainWrapper.setTopFlower(tag);
        placeholderWrapper.setTopFlower(tag);
    }

    public void reset() {
        mainWrapper.resetViews();
        placeholderWrapper.resetViews();
    }

    public void setShareData(LiveRoomState liveRoom){
        mainWrapper.setShareData(liveRoom);
        placeholderWrapper.setShareData(liveRoom);
    }
}
