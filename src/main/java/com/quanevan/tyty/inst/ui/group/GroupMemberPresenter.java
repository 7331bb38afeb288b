/*
 * Builds a group member screen in the given activity and wires its header, left panel and member
 * grid to the group's actions. onRefresh inflates the header, creates the GroupMemberGrid, and
 * sets up the left view based on whether the current user administers the group. Admins can toggle
 * delete mode, add users and change the group photo, while other users can only leave the group,
 * which closes the activity. All actions go through one GroupActionHandler, and onConfirm releases
 * it and drops the held views.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupMemberPresenter implements GroupActionListener {
    private BaseActivity activity;
    private GroupLeftView leftView;
    private SGroupInfo groupInfo;
    private PullToRefreshGridView memberGrid;
    private GroupMemberGrid memberList;
    private ColorFiltButton manageButton;
    private ColorFiltButton confirmButton;
    private GroupActionHandler actionHandler;

    public GroupMemberPresenter(BaseActivity activity, GroupLeftView leftView, SGroupInfo groupInfo) {
        this.activity = activity;
        this.leftView = leftView;
        this.groupInfo = groupInfo;
        // The handler's label is a skin string for "group", which it uses in its delete and exit
        // texts.
        actionHandler = GroupActionHandler.create(activity, SkinFacade.getSkinString(R.string.description_q_zu), this.groupInfo);
    }

    @Override
    public int getCount() {
        // getCount returns the id of the layout this presenter fills, not a number of items.
        return R.layout.fragment_group_member;
    }

    /**
     * onRefresh expects the layout to be in place already, because every setup step looks up views
     * in the activity. It hides the first two left-panel buttons.
     */
    @Override
    public void onRefresh() {
        // config left view
        leftView.button1.setVisibility(View.GONE);
        leftView.button2.setVisibility(View.GONE);
        // setup header
        setupHeader();
        // setup grid
        setupGrid();
        // left view
        setupLeftView();
    }

    private void setupLeftView() {
        // Only admins get the permission icon and a photo tap that uploads a new group image.
        if (isAdmin()) {
            leftView.setPermissionIconVisible(true);
            leftView.snapshotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionHandler.uploadPhoto(new GroupActionHandler.PhotoUploadCallback() {
                        @Override
                        public void onUploaded(boolean success,String url) {
                            if(success){
                                // After a successful upload, the new URL is loaded straight into
                                // the left-panel photo.
                                AppGlobals.contentObserver.showOriginalPlain(url,leftView.snapshotView);
                            }

                        }
                    });
                }
            });
        } else {
            leftView.setPermissionIconVisible(false);
        }
    }

    private void setupHeader() {
        // A ViewStub can be inflated only once and is then removed from the hierarchy, so
        // setupHeader, and with it onRefresh, must run only once per layout.
        ViewStub stub = (ViewStub) findViewById(R.id.group_memeber_header_stub);
        stub.setLayoutResource(R.layout.subview_header_right_group_manage);
        stub.inflate();

        HeaderTextview titltTv = (HeaderTextview) findViewById(R.id.subview_group_manage_header_title);
        titltTv.setText(SkinFacade.getSkinString(R.string.title_qzcy));
        manageButton = (ColorFiltButton) findViewById(R.id.select_user_search_btn);
        manageButton.setVisibility(View.VISIBLE);
        // The same button means delete for admins and leave for everyone else; isAdmin() is
        // checked again when it is clicked.
        SkinFacade.setTextViewText(manageButton, isAdmin()?R.string.button_s_chu:R.string.button_t_chu);
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdmin()) {
                    toggleDeleteMode();
                } else {
                    exitGroup();
                }
            }
        });

        // The add button is found and wired only for admins, so confirmButton stays null for other
        // users.
        if(isAdmin()){
            confirmButton = (ColorFiltButton) findViewById(R.id.select_user_confirm_btn);
            confirmButton.setText(SkinFacade.getSkinString(R.string.button_t_jia));
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddUsers();
                }
            });
        }
    }

    private void setupGrid() {
        AutoRelativeLayout autoFrameLayout = (AutoRelativeLayout) findViewById(R.id.pulltorefresh_container);
        autoFrameLayout.setBackground(SkinFacade.getSkinDrawable((R.drawable.bg_rec_half_circle_white)));

        memberGrid = (PullToRefreshGridView) findViewById(R.id.group_member_grid);
        GridView gridView = memberGrid.getRefreshableView();
        // The grid shows four columns, and the bottom bar below is hidden.
        gridView.setNumColumns(4);

        ViewUtils.applyTypeface(activity, memberGrid);
        findViewById(R.id.group_member_bottom_bar).setVisibility(View.GONE);

        // The grid loads all member types and is treated as an admin view whenever the group is a
        // class.
        memberList = new GroupMemberGrid(activity, memberGrid, groupInfo, eGroupQueryType.all, groupInfo.isClass());
        // With this set, teachers cannot be picked in add mode.
        memberList.canSelectTeacher = true;
        memberList.refresh();
    }

    private void toggleDeleteMode() {
        // Switches between delete and normal mode without going back to the first page.
        memberList.setMode(memberList.gridMode == eGridMode.delete ? eGridMode.normal : eGridMode.delete, false);
        if (memberList.gridMode == eGridMode.delete) {
            manageButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
            // Entering delete mode clears old selections, and the button then reads cancel until
            // delete mode is toggled off.
            resetSelection(false);
        } else {
            manageButton.setText(SkinFacade.getSkinString(R.string.button_s_chu));
        }
    }

    private void resetSelection(boolean setNormalMode) {
        memberList.clearSelection();
        if (setNormalMode) memberList.setMode(eGridMode.normal, false);
    }

    @Override
    public void onCancel2() {
        // Returns the grid to normal mode without going back to the first page.
        memberList.setMode(eGridMode.normal, false);
    }

    @Override
    public void onConfirm() {
        // After this the activity, left view and member grid are null, so no other method here
        // should be called.
        if (actionHandler != null) {
            actionHandler.release();
        }
        activity = null;
        leftView = null;
        memberList = null;
    }

    private void openAddUsers() {
        Intent intent = new Intent(activity, AddUsersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupInfo.id);
        String addUserType = SkinFacade.getSkinString(R.string.title_xzhy);
        // The "isAddTeachers" extra carries a skin string rather than a boolean.
        bundle.putString("isAddTeachers", addUserType);
        bundle.putString("groupType", groupInfo.groupType.toString());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // The grid reloads from the first page only when the result code is 161.
                if (resultCode == 161) {
                    memberList.refresh();
                }
            }
        });
    }

    private void exitGroup() {
        actionHandler.exitGroup(new GroupActionHandler.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Called only after a successful exit, so the activity closes only then.
                activity.finish();
            }
        }, AppGlobals.runtimeConfig.exitReason);
    }

    private View findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * Checked on every call against the held groupInfo, so later changes to that object take
     * effect.
     */
    public boolean isAdmin() {
        return groupInfo.amIAdmin();
    }
}
