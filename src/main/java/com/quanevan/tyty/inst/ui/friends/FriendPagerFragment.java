/*
 * Hosts the friend-related pages in a TabManager frame whose tabs have no visible labels; the user
 * switches pages through a sheet menu shown below an anchor view each time this view becomes
 * visible. initViews adds pages according to the session's role and flags, recording each one in
 * tabs under the same index TabManager gives it, then selects page 0. The menu reads tabs to get
 * item titles and to decide which badge counter each item shows. Visibility changes are also
 * forwarded to an optional listener.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.friends.users.FriendRankView;
import com.quanevan.tyty.inst.ui.friends.users.FriendRankView2;
import com.quanevan.tyty.inst.ui.group.list.GroupListDataSource;
import com.quanevan.tyty.inst.ui.group.list.GroupListView;
import com.quanevan.tyty.inst.ui.select.group.GroupMainNavigator;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendPagerFragment extends RightBaseView{
    /**
     * Optional receiver of this view's visibility changes; when it is null, forwarding is skipped.
     */
    private VisibilityListener friendRequestFragment;
    private TabManager tabController;
    /**
     * Keys run 0..n-1 in insertion order, so a key equals the TabManager index of that page, which
     * lets menu row i select tab i.
     */
    private SparseArray<TabEntry> tabs = new SparseArray<>();
    /**
     * Menu anchor supplied from outside; it must be set before the view becomes visible, and it is
     * cleared on release.
     */
    private View anchorView;

    public FriendPagerFragment(BaseActivity activity) {
        super(activity);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setRequestFragment(VisibilityListener friendRequestFragment) {
        this.friendRequestFragment = friendRequestFragment;
    }

    @Override
    protected void initViews() {
        super.initViews();

        tabController = new TabManager(getFrameContainer());

        // Teacher and test accounts get a FriendRankView2 keyed by the institution's groupId.
        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isTestAccount()) {
            FriendRankView2 FriendMessageFragment = new FriendRankView2(getActivity());
            FriendMessageFragment.setSearchKeyword(AppGlobals.userSession.institution.groupId);

            addTab(R.string.button_x_you, FriendMessageFragment);
        }

        if (AppGlobals.userSession.institution.hasFriend) {
            FriendRankView friendFragment = new FriendRankView(getActivity());
            addTab(R.string.button_h_you, friendFragment);
        }

        if (canShowGroups()) {
            // In a standalone session, teacher roles can create groups; otherwise parent roles
            // can.
            boolean creatable = AppGlobals.userSession.isStandalone() ? AppGlobals.userSession.isTeacherRole() : AppGlobals.userSession.isParentRole();
            GroupListView groupList = new GroupListView(getActivity());
            GroupListDataSource source = new GroupListDataSource(getActivity(), creatable);
            source.setSelectListener(new GroupMainNavigator(getActivity()));
            groupList.setSource(source);
            addTab(R.string.button_q_zu, groupList);
        }

        if (AppGlobals.userSession.canChat()) {
            ChatMessageFragment chatFragment = new ChatMessageFragment(getActivity());
            addTab(R.string.button_j_liu, chatFragment);
        }

        // Page 0 is whichever page was added first under the conditions above.
        tabController.selectTab(0);
    }

    @Override
    public void onVisibilityChanged(boolean bVisible) {
        super.onVisibilityChanged(bVisible);
        // Both shown and hidden states are forwarded.
        if(friendRequestFragment != null){
            friendRequestFragment.onVisibilityChanged(bVisible);
        }

        // The menu is rebuilt each time the view becomes visible, so its highlighted item follows
        // the page currently selected.
        if(bVisible) {
            SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
            builder.setAnchor(getActivity(), anchorView);

            for (int i = 0; i < tabs.size(); i++) {
                // The loop index is copied into a final local so each click listener keeps its own
                // tab index.
                final int index = i;
                builder.addItem(tabs.get(i).title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabController.selectTab(index);
                    }
                });
            }

            builder.setSelectedIndex(tabController.getSelectedIndex());
            builder.setWidth(180);

            builder.setItemBinder(new LSSheetMenu.ItemBinder() {
                @Override
                public void decorateItem(int i, TextView title, TextView tipsView) {
                    // Row i maps to tabs.get(i). The chat page row registers the overall chat
                    // counter, but only when the session can chat; the group page row binds every
                    // cached group's counter to the same tips view; other rows get only
                    // initTextView.
                    SubviewBase page = tabs.get(i).fragment;
                    ViewUtils.initTextView(tipsView);
                    if (page instanceof ChatMessageFragment) {
                        if (AppGlobals.userSession.canChat()) {
                            AppGlobals.runtimeConfig.imageLoader.chats.registerView(tipsView);
                        }
                    } else if (page instanceof GroupListView) {
                        for (SGroupInfo groupInfo : AppGlobals.runtimeConfig.lessonCache.getGroups()) {
                            AppGlobals.runtimeConfig.imageLoader.chats.bindView(tipsView, groupInfo.hxGroupId, false, true);
                        }
                    }
                }
            });

            builder.showBelowAnchor();
        }
    }

    private void addTab(int tabNameId, SubviewBase tabContent) {
        // An empty ViewStub is used as the tab label, so the tab has no visible button and can be
        // reached only through the sheet menu.
        ViewStub tabLabel = new ViewStub(getActivity());
        tabController.addTab(tabLabel, tabContent);

        // Using the current size as the key appends in order; for example, with two pages stored,
        // the third gets key 2.
        tabs.put(tabs.size(), new TabEntry(tabNameId, tabContent));
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean bVisible);
    }

    public static boolean canShowGroups() {
        return AppGlobals.userSession.institution.hasFriend && AppGlobals.userSession.isTeacherRole();
    }

    @Override
    public void release() {
        super.release();
        anchorView = null;
        tabController = null;
    }

    /**
     * Pairs a page with its menu title, which is resolved from the skin once, when the entry is
     * made.
     */
    private static final class TabEntry {
        String title;
        SubviewBase fragment;

        private TabEntry(int titleId, SubviewBase fragment) {
            title = SkinFacade.getSkinString(titleId);
            this.fragment = fragment;
        }
    }
}
