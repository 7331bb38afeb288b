/*
 * Screen that lists users in a pull-to-refresh grid and, after a confirm dialog, either adds the
 * tapped user to a group or returns that user to the caller. Extras pick the group id, the group
 * type that chooses the data source, whether teachers are being added, and whether the screen only
 * selects a user. Pages are fetched by index range, appended to users, and mirrored into
 * adapterItems so that grid positions index both lists. Scrolling to the last loaded item when
 * idle fetches the next page.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.GroupClassAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SimpleBaseActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加老师/学生
 *
 */
public class AddUsersActivity extends SimpleBaseActivity {

    private Button confirmButton;
    private LinearLayout bottomBar;
    private PullToRefreshGridView gridView;
    private CommonDialog2 dialog2;
    private Activity activity;
    private SpinnerLoadingDialog loadingDialog;

    /**
     * All users loaded so far, in grid order; indexes match adapterItems and grid positions.
     */
    private List<SUser> users = new ArrayList<>();
    private List<SUser> selectedUsers = new ArrayList<>();
    /**
     * Kept parallel to users: the first load parses the whole list, and later loads append only
     * the new page.
     */
    private List<GroupClassAdapter.GroupItem> adapterItems = new ArrayList<>();
    private GroupClassAdapter adapter;

    private String groupId;
    private String groupType;
    /**
     * True only when the isAddTeachers extra equals the title_xzls skin string; it switches query
     * types, dialog texts and toasts.
     */
    private boolean isAddingTeachers;
    /**
     * When true, confirming returns the user with result code 161 instead of calling the server.
     */
    private boolean onlySelectUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置layoutresid
        inflateContent(R.layout.fragment_add_user, (String) null);
        // Stays null if there are no extras, so the title is then set to null.
        String name = null;
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("groupId");
            groupType = getIntent().getExtras().getString("groupType");
            name = getIntent().getExtras().getString("isAddTeachers");
            onlySelectUser = getIntent().getBooleanExtra("onlySelectuser", false);
            isAddingTeachers = SkinFacade.getSkinString(R.string.title_xzls).equals(name);
        }
        // 设置标题
        setTitleText(name);
        activity = this;
        // 初始化view
        initViews();
        // 加载数据
        loadUsers(0, 19);
    }

    // 初始化views
    private void initViews() {
        loadingDialog = new SpinnerLoadingDialog(activity);
        initGridView();
        initBottomBar();
        ViewUtils.applyTypefaceRecursive(this, gridView);
    }

    // 初始化gridview
    private void initGridView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes adapterItems here and users in the dialog message, which relies
                // on the two lists staying aligned.
                GroupClassAdapter.GroupItem groupItem = adapterItems.get(position);
                selectedUsers.clear();
                // 已经在班级中
                if (groupItem.selected) {
                    return;
                }
                // 弹出添加框
                dialog2 = new CommonDialog2(AddUsersActivity.this);
                // Title and message text depend on teacher mode, and the message is formatted with
                // the tapped user's display name.
                dialog2.setTitleText(SkinFacade.getSkinString(isAddingTeachers ? R.string.title_xzls : R.string.title_tjcy)).setMessageText(String.format(SkinFacade.getSkinString(isAddingTeachers ?
                        R.string.message_dig_add_teacher_enq_s :
                        R.string.message_dia_add_member_enqs_yin_enq_s),UserNameHelper.getDisplayName(users.get(position))));
                dialog2.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                dialog2.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen branch runs only when the confirm button is pressed; the
                        // cancel button only closes the dialog.
                        if (!onlySelectUser) {
                            addUserToGroup(position);
                        } else {
                            returnSelectedUser(position);
                        }
                    }
                });
                dialog2.show();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {


                // The next page loads only when scrolling stops, the last loaded user is visible
                // and at least 20 users are loaded. For example, with 20 users and last visible
                // position 19 it requests 20 to 39. A first page shorter than 20 never triggers
                // more loading.
                if (i == SCROLL_STATE_IDLE
                        && AddUsersActivity.this.gridView.getRefreshableView().getLastVisiblePosition() == (users.size() - 1) &&
                        users.size() >= 20) {
                    loadUsers(users.size(), users.size() + 19);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    // 初始化底部的view
    private void initBottomBar() {
        bottomBar = (LinearLayout) findViewById(R.id.add_user_bottom_bar);
        // Starts hidden, and nothing shown here makes it visible.
        bottomBar.setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when there is a selection and no groupId is set.
                if (selectedUsers.size() > 0 && groupId == null) {
                    onConfirm();
                }
            }
        });
    }

    private void onConfirm() {

    }

    // 加载数据
    private void loadUsers(int fromIndex, int toIndex) {
        // groupType must be supplied in the extras; it is dereferenced here without a null check.
        // The group type goes through the user service, and any other type queries the institution
        // group.
        if (groupType.equals(eGroupType.group.toString())) {
            // 加载班级中的用户
            loadGroupMembers(fromIndex, toIndex);
        } else {
            // 加载校务组的用户
            loadNotInClassUsers(fromIndex, toIndex);
        }
    }

    // 加载不在班级的用户或老师
    private void loadNotInClassUsers(int fromIndex, int toIndex) {
        loadingDialog.show();
        // Both branches query the institution's group id, not this screen's groupId, using
        // adminAndTeacher in teacher mode and notInClassUsers otherwise.
        if (AppGlobals.userSession.supportsExtendedQuery()) {
            Services.socialMemberService.getGroupUsersByDuration(AppGlobals.userSession.institution.groupId, isAddingTeachers ? eGroupQueryType.adminAndTeacher : eGroupQueryType.notInClassUsers, fromIndex, toIndex, null, null, null, false, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onFinish(UserListResponse data, Exception e) {
                    onUsersLoaded(data, e);
                }
            });
        } else {
            Services.socialMemberService.getGroupUsers(AppGlobals.userSession.institution.groupId, isAddingTeachers ? eGroupQueryType.adminAndTeacher : eGroupQueryType.notInClassUsers, fromIndex, toIndex, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onFinish(UserListResponse data, Exception e) {
                    onUsersLoaded(data, e);
                }
            });
        }
    }

    // 加载完用户
    private void onUsersLoaded(UserListResponse response, Exception e) {
        // Dismissed before the result is checked, so the spinner closes on both failure and
        // success.
        loadingDialog.dismiss();
        // A null response toasts the error and appends nothing, so a later scroll can request the
        // same range again.
        if (response == null) {
            ErrorToaster.handleResult(activity, null, e, null);
            return;
        }
        if (response.users != null) {
            // 将数据添加到users中
            users.addAll(response.users);
        }

        // The first successful load creates the adapter over every loaded user; later loads extend
        // the existing item list and pass it back to the adapter.
        if (adapter == null) {
            // 设置adapterItems的数据

            adapterItems = GroupClassAdapter.parseItems(users, SUser.class.getName());
            // 设置adapter
            adapter = new GroupClassAdapter(activity, groupType, adapterItems, false);
            gridView.setAdapter(adapter);
        } else {
            adapterItems.addAll(GroupClassAdapter.parseItems(response.users, SUser.class.getName()));
            adapter.setItems(adapterItems);
        }
    }

    // 加载班级中的用户
    private void loadGroupMembers(int fromIndex, int toIndex) {

        loadingDialog.show();
        Services.userService.listUsers(fromIndex, toIndex, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse data, Exception e) {
                // Each page is also stored in the userManager, then handled as onUsersLoaded does.
                if (data != null && data.users != null) {
                    // 把users存储到userManager中
                    AppGlobals.runtimeConfig.diskCache.cacheUsers(data.users);
                }
                onUsersLoaded(data, e);
            }
        });
    }

    // 把选中的用户返回上一个activity
    private void returnSelectedUser(int position) {
        SUser user = users.get(position);
        Intent intent = new Intent();
        AppHelper.putExtraObject(intent, user);
        // 161 is the result code callers check; the user travels as an extra object on the intent.
        setResult(161, intent);
        finish();
    }

    // 添加用户进班级，校务组
    private void addUserToGroup(int position) {
        // Item and user are captured before the asynchronous call so the callback marks the row
        // that was tapped.
        GroupClassAdapter.GroupItem groupItem = adapterItems.get(position);
        SUser user = users.get(position);
        loadingDialog.show();
        Services.socialMemberService.addUserToClass(groupId, user.userId, new ResponseCallback<JoinClassResponse>() {
            @Override
            public void onFinish(JoinClassResponse data, Exception e) {
                loadingDialog.dismiss();

                // Follow-up runs only when handleResult reports success; otherwise it has already
                // handled the error.
                if (ErrorToaster.handleResult(activity, data, e, SkinFacade.getSkinString(R.string.description_tjlsdbj),false)) {
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    // Both branches mark the row as a member, set result 161 for the caller, and
                    // redraw; only the toast text differs.
                    if (isAddingTeachers) {
                        // 老师
                        groupItem.selected = true;
                        setResult(161);
                        showToast(SkinFacade.getSkinString(R.string.message_tst_add_teacher_success));
                        adapter.notifyDataSetChanged();
                    } else {
                        // 学生
                        groupItem.selected = true;

                        showToast(SkinFacade.getSkinString(R.string.message_tst_add_student_success));
                        setResult(161);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * All toasts on this screen use the long duration.
     */
    private void showToast(String text) {
        ToastUtils.makeToast(activity, text, Toast.LENGTH_LONG).show();
    }
}
