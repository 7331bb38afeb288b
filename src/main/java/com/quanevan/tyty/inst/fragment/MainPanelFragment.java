/*
 * Shows the home-panel strip for the user's classes: a horizontal scroller that lists either the
 * classmates of a single class or the avatars of several classes, plus an entry image that opens
 * that class or the class list. loadGroups fetches the user's inst_class groups behind a spinner
 * and hands them to handleGroupList, which resets state, picks single- or multi-class mode, fills
 * the scroller and sets selectedGroup and showingGroupList. openGroupEntry reads those two fields
 * to decide where a click goes, and reloads and retries when neither is set. Host messages 38 and
 * 39 trigger a reload or a scroller redraw, and GROUP_UPDATED and GROUP_REMOVED messages patch the
 * class list in place.
 */
package com.quanevan.tyty.inst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.FragmentBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.FriendAvatarAdapter;
import com.quanevan.tyty.common.adapter.FriendAvatarAdapter.FriendItem;
import com.quanevan.tyty.common.adapter.GroupAvatarAdapter;
import com.quanevan.tyty.common.adapter.GroupAvatarAdapter.GroupItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MHorizontalScrollView;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MainPanelFragment extends FragmentBase {

    UmengEventLogger analytics;
    private View rootView;

    private BaseActivity hostActivity;
    /**
     * Classmates of the single class, without the current user; null in multi-class mode and after
     * clearGroupData.
     */
    private ArrayList<FriendItem> friendItems;
    /**
     * Class items for multi-class mode; null in single-class mode, which the message listeners and
     * click handlers check before use.
     */
    private ArrayList<GroupItem> groupItems;

    private MHorizontalScrollView friendsScrollView;
    private FriendAvatarAdapter friendsAdapter;
    private GroupAvatarAdapter groupsAdapter;
    /**
     * Set only after the single class's member request succeeds, so openGroupEntry can go straight
     * to that class.
     */
    SGroupInfo selectedGroup = null;

    /**
     * True when the last load chose the class-list mode; openGroupEntry checks it before
     * selectedGroup.
     */
    boolean showingGroupList = false;
    private MessageHandle groupUpdateSubscription;
    private MessageHandle groupRemovedSubscription;

    private TextView redPointView;
    private ColorFiltImageView entryImageView;

    /**
     * Optional; when it is null, the per-group chat bindings in handleGroupList are skipped.
     */
    public void setRedPointView(TextView redPointView) {
        this.redPointView = redPointView;
    }

    /**
     * Must be set before onCreateView in normal mode, because the click listener is attached
     * there, and before any load, because handleGroupList toggles its clickability.
     */
    public void setEntryImageView(ColorFiltImageView entryImageView) {
        this.entryImageView = entryImageView;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_panel, null);
        friendsScrollView = rootView.findViewById(R.id.my_friends);
        // hostActivity is used unguarded by the registrations below and by openGroupEntry, so this
        // fragment expects a BaseActivity host.
        if (getActivity() instanceof BaseActivity) {
            hostActivity = (BaseActivity) getActivity();
        }
        analytics = UmengEventLogger.create(getActivity());

        // Outside normal mode the entry image gets no click listener, so the class entry cannot be
        // opened from it.
        if (AppGlobals.appState.isNormalMode()) {
            entryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click reloads groups first, so the decision in openGroupEntry uses
                    // fresh state; passing 1 allows at most one more reload-and-retry before the
                    // user is told.
                    loadGroups(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                openGroupEntry(1);
                            }
                        }
                    });

                }
            });
        }

        // Host message 38 triggers a reload whose result is ignored.
        hostActivity.addCancelable(38, new MessageListener() {
            @Override
            public void onNotifyMessage(int id2, Object msg) {
                reloadGroups();
            }
        });

        // Host message 39 only redraws the scroller from the lists already held; no request is
        // made.
        hostActivity.addCancelable(39, new MessageListener() {
            @Override
            public void onNotifyMessage(int id, Object msg) {

                if (friendsScrollView != null) {
                    friendsScrollView.refresh();
                }
            }
        });

        return rootView;
    }

    /**
     * Routes the entry click: list mode opens the class list, a known single class opens that
     * class, otherwise it reloads and retries. Trace from a click with no class found: loadGroups,
     * openGroupEntry(1), loadGroups, openGroupEntry(0), loadGroups, then the not-joined toast, so
     * three loads in all. A failed load at any step ends the chain silently here.
     */
    private void openGroupEntry(int index){

        if (showingGroupList) {
            Intent intent = new Intent(getActivity(), GroupListActivityNew.class);
            intent.putExtra("kIsShowRedPoint", true);
            hostActivity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int requestCode, Intent data) {
                    // Result code 161 from the list screen triggers a reload, since the class set
                    // may have changed; other codes are ignored.
                    if(requestCode == 161){
                        reloadGroups();
                    }
                }
            });

            analytics.logEvent(UiStrings.classList);
        } else if (selectedGroup != null) {
            GroupMainActivity.start(hostActivity, selectedGroup);
            analytics.logEvent(UiStrings.classInfo);
        } else {

            // No class is selected yet, which happens when the single-class member request failed
            // or no class came back.
            this.loadGroups(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if(success){
                        // retry with one attempt less before telling the user
                        if(index > 0){
                            openGroupEntry(index - 1);
                        }else {
                            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(R.string.message_tst_you_have_not_yet_joined_the_class), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fire-and-forget reload used by host message 38 and the list screen's result.
     */
    public void reloadGroups() {
        loadGroups(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * Shows a spinner while fetching, then reports through finishListener: false when handleResult
     * rejects the response, otherwise whatever handleGroupList reports. A null groups list still
     * counts as success.
     */
    public void loadGroups(final BooleanFinishListener finishListener) {

        SpinnerLoadingDialog dialog = null;
        if(rootView.getContext() != null){
            dialog = new SpinnerLoadingDialog(rootView.getContext());
            dialog.show();
        }
        // The anonymous callback can only capture an effectively final local, and dialog is
        // reassigned above, so it is copied here.
        final SpinnerLoadingDialog shownDialog = dialog;

        Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 100, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse response, Exception e) {

                if (shownDialog != null) {
                    shownDialog.dismiss();
                }

                // On rejection nothing below runs, so the previous lists, selection and saved
                // group count stay as they were.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_you_have_not_yet_joined_the_class))) {

                    handleGroupList(response.groups, finishListener);

                    // 保存群组数量
                    AppGlobals.runtimeConfig.groupCount = (response.groups != null) ? response.groups.size() : 0;
                    // groupInfo is replaced only when exactly one group came back; with zero or
                    // several it keeps its previous value.
                    if ((AppGlobals.runtimeConfig.groupCount == 1) && (response.groups != null)) {
                        AppGlobals.runtimeConfig.groupInfo = response.groups.get(0);
                    }
                }else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    CompositeCallback waitDialogHelper;
    /**
     * Rebuilds the scroller from a fresh class list. With a non-null list, the caller's listener
     * is reached only through the callback set on waitDialogHelper at the end; with a null list it
     * is called directly with true.
     */
    private void handleGroupList(List<SGroupInfo> classDataSet, final BooleanFinishListener finishListener) {

        // Cleared first so a stale class cannot be opened if this load does not end with exactly
        // one class whose members loaded.
        selectedGroup = null;
        if (classDataSet != null) {
            waitDialogHelper = new CompositeCallback("handleAfterGetClasses");
            // not clickable again until all waiters have finished
            entryImageView.setClickableWithOutAlpha(false);
            // This waiter stands for the synchronous setup below and is finished near the end of
            // the method, after any member request has been started.
            final BooleanFinishListener waitListener = waitDialogHelper.newWaiter("");

            // Old lists and adapters are dropped before either mode builds new ones, so items from
            // the previous mode never mix in.
            clearGroupData();

            // Single-class mode needs the session to prefer no class list and at most one class.
            // Example: showsClassList false with 1 class gives single mode; with 2 classes, or
            // showsClassList true even with 0 or 1, list mode is used.
            if (!AppGlobals.userSession.showsClassList() && classDataSet.size() <= 1) {
                // 只有一个群的时候
                showingGroupList = false;
                // With zero classes in single mode nothing is set, so selectedGroup stays null and
                // a click ends in the not-joined toast.
                if (classDataSet.size() > 0) {

                    final SGroupInfo group = classDataSet.get(0);
                    if(redPointView != null) {
                        AppGlobals.runtimeConfig.imageLoader.chats.bindView(redPointView, group.hxGroupId, false, true);
                        AppGlobals.runtimeConfig.imageLoader.classChats.bindAllView(redPointView);
                        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.class_notice, redPointView);
                    }

                    // Records the one class as current; both other branches set it to null.
                    AppGlobals.userSession.currentGroupId = group.id;

                    // A second waiter holds completion until the member request below finishes
                    // either way.
                    final BooleanFinishListener waitGetUserListener = waitDialogHelper.newWaiter("waitGetUser");
                    Services.socialMemberService.getGroupUsers(group.id, eGroupQueryType.all, 0, 100, null, new ResponseCallback<UserListResponse>() {
                        @Override
                        public void onFinish(UserListResponse response, Exception e) {

                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_schoolmate))) {
                                if (response.users != null) {
                                    friendItems = new ArrayList<>();
                                    for (int i = 0; i < response.users.size(); i++) {
                                        SUser u = response.users.get(i);
                                        // The current user is left out of the avatar strip by
                                        // comparing user ids.
                                        if(!u.userId.equals(AppGlobals.userSession.profile.userId)) {
                                            FriendItem item = new FriendItem(u, 0);
                                            friendItems.add(item);
                                        }
                                    }
                                        // 缓存用户列表
                                        AppGlobals.runtimeConfig.diskCache.cacheUsers(response.users);

                                    friendsAdapter = new FriendAvatarAdapter(getActivity(), friendItems);
                                    friendsScrollView.setAdapter(friendsAdapter);
                                    friendsAdapter.setOnAvatarClickListener(new FriendAvatarAdapter.OnAvatarClickListener() {
                                        @Override
                                        public void onAvatarClick(int id, FriendAvatarAdapter.FriendItem item) {
                                            // Opens the member's profile with request code 162,
                                            // the same as a scroller item click.
                                            ShowUserInfoAction.of(getBaseActivity(), item.user).openForResult(162);
                                        }
                                    });
                                    friendsScrollView.setOnItemClickListener(new MHorizontalScrollView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Bounds and null check, because the list can be
                                            // replaced or cleared by a later load while the view
                                            // stays attached.
                                            if (friendItems != null && friendItems.size() > position){
                                                ShowUserInfoAction.of(getBaseActivity(), friendItems.get(position).user).openForResult(162);
                                            }
                                        }
                                    });
                                }

                                // Set on any accepted response, even when users is null, so the
                                // entry click can open the class.
                                selectedGroup = group;

                                waitGetUserListener.onFinish(true);
                            } else {
                                waitGetUserListener.onFinish(false);
                            }
                        }
                    });
                }
            } else {
                // Several classes, or a session that prefers the list, means no single current
                // class.
                AppGlobals.userSession.currentGroupId = null;
                // 多于一个班 显示班级列表。
                groupItems = new ArrayList<>();
                for (final SGroupInfo group : classDataSet) {
                    GroupItem groupItem = new GroupItem(group);
                    groupItems.add(groupItem);

                    if(redPointView != null){
                        // Every class's chat is bound to the same red-point view, so it reflects
                        // unread chats across all classes.
                        AppGlobals.runtimeConfig.imageLoader.chats.bindView(redPointView, group.hxGroupId, false, true);
                    }
                }

                AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.class_notice, redPointView);
                AppGlobals.runtimeConfig.imageLoader.classChats.bindAllView(redPointView);
                groupsAdapter = new GroupAvatarAdapter(getActivity(), groupItems);
                groupsAdapter.setOnGroupClickListener(new GroupAvatarAdapter.OnGroupClickListener() {
                    @Override
                    public void onGroupClick(int id, GroupAvatarAdapter.GroupItem item) {
                        if (item != null) {
                            GroupMainActivity.start(getActivity(), item.group);
                        }
                    }
                });
                friendsScrollView.setAdapter(groupsAdapter);
                friendsScrollView.setOnItemClickListener(new MHorizontalScrollView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (groupItems != null && groupItems.size() > position) {
                            GroupMainActivity.start(getActivity(), groupItems.get(position).group);
                        }
                    }
                });

                // Keeps the displayed class items in step with edits made elsewhere; each
                // multi-class load overwrites this handle with a new registration.
                groupUpdateSubscription = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.GROUP_UPDATED, new MessageListener() {
                    @Override
                    public void onNotifyMessage(int id, Object msg) {

                        SGroupInfo group = (SGroupInfo) msg;

                        boolean hasUpdate = false;

                        // groupItems is null in single-class mode and after clearGroupData, in
                        // which case the message is ignored.
                        if (groupItems == null) return;
                        for(GroupItem o : groupItems){
                            if(o.group.id.equals( group.id)){
                                hasUpdate = true;
                                // Only the photo and title are copied onto the held group object;
                                // other fields keep their old values.
                                o.group.photoUrl = group.photoUrl;
                                o.group.title = group.title;
                                break;
                            }
                        }

                        if(hasUpdate) {
                            if (friendsScrollView != null) {
                                friendsScrollView.refresh();
                            }
                        }
                    }
                });

                groupRemovedSubscription = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.GROUP_REMOVED, new MessageListener() {
                    @Override
                    public void onNotifyMessage(int id, Object msg) {

                        SGroupInfo group = (SGroupInfo) msg;

                        boolean hasUpdate = false;

                        if (groupItems == null) return;
                        for(GroupItem o : groupItems){
                            if(o.group.id.equals( group.id)){
                                hasUpdate = true;
                                // The loop breaks right after removing, because continuing to
                                // iterate an ArrayList after a structural change would throw
                                // ConcurrentModificationException.
                                groupItems.remove(o);
                                break;
                            }
                        }

                        if(hasUpdate) {
                            if (friendsScrollView != null) {
                                friendsScrollView.refresh();
                            }
                        }
                    }
                });
                showingGroupList = true;
            }
            // Finishes the setup waiter; completion still depends on the member waiter in
            // single-class mode.
            waitListener.onFinish(true);

            // The caller's listener is reached only through this callback, which also restores the
            // clickability switched off at the start of this branch.
            waitDialogHelper.setCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    finishListener.onFinish(bSuccess);

                    entryImageView.setClickable(true);
                }
            });
        } else {
            // With a null list no waiter is made and the entry image is not disabled; the mode
            // just follows the session preference, so a click opens the class list or reaches the
            // not-joined toast.
            AppGlobals.userSession.currentGroupId = null;
            showingGroupList = AppGlobals.userSession.showsClassList();
            finishListener.onFinish(true);
        }

    }

    /**
     * Empties each old list in place before dropping it, then nulls the fields and adapters, so
     * listeners that read the fields skip work until the new lists are built.
     */
    private void clearGroupData() {
        if (groupItems != null) {
            groupItems.clear();
            groupItems = null;
        }

        if (friendItems != null) {
            friendItems.clear();
            friendItems = null;
        }

        friendsAdapter = null;
        groupsAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the fragment's references to the two subscription handles are dropped here.
        groupUpdateSubscription = null;
        groupRemovedSubscription = null;
    }

}
