/*
 * Shows the management screen for a group or class received in the launch intent. Institution
 * admins, academic admins and principals who open a class get two tab pages, the member list and
 * the admin-and-teacher list, plus photo upload, rename, delete or exit, and an invite dialog
 * opened from the class serial view. Everyone else, and any non-class group, gets a member
 * controller instead: GroupMemberView for classes and GroupMemberPresenter otherwise. Results go
 * back to GroupMainActivity through setResult, and the delete and exit paths also send a message
 * through httpClient and then finish. Pages and the controller are released in onDestroy.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ClassCodeDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupManageActivity extends SubviewSplitActivity {

    private SGroupInfo groupInfo;
    private GroupLeftView manageView;
    private GroupActionListener manageController;
    private GroupUserListPage memberListView;
    private GroupUserListPage adminListView;

    public static String groupInfoKey = "kGroupInfo";

    /**
     * Used by GroupMainActivity.openManage; the group info is the only extra.
     */
    public static Intent createIntent(Activity self, SGroupInfo class_info) {
        Intent intent = new Intent(self, GroupManageActivity.class);
        intent.putExtra(groupInfoKey, class_info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);

        this.manageView = new GroupLeftView(this);
        showPage(this.manageView);

        manageView.nameView.setText(groupInfo.title);
        ViewUtils.applyTypeface(this, new View[]{manageView.nameView});

        // Loads the group photo into the snapshot view from its URL.
        AppGlobals.contentObserver.showOriginalPlain(groupInfo.photoUrl, manageView.snapshotView);

        // Institution-level roles only; group admin rights are not counted here.
        boolean benManage = AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isAcademicAdmin() || AppGlobals.userSession.isPrincipal();
        if (benManage && groupInfo.groupType == eGroupType.inst_class) {
            // The assignments inside the calls keep both pages in fields so onDestroy can release
            // them.
            this.setTextButton(manageView.button1, SkinFacade.getSkinString(R.string.button_xygl), (memberListView = new GroupUserListPage(self, groupInfo, eGroupQueryType.groupMember)));
            this.setTextButton(manageView.button2, SkinFacade.getSkinString(R.string.button_lsgl), (adminListView = new GroupUserListPage(self, groupInfo, eGroupQueryType.adminAndTeacher)));
            setButtonsMode(0);

            Button editNameButton = manageView.editNameButton;
            Button deleteClassButton = manageView.deleteClassButton;
            View editDivider = manageView.editDivider;
            final TextView classSnView = manageView.classSnView;
            classSnView.setVisibility(View.VISIBLE);

            // This one handler serves the photo, rename and delete actions below.
            GroupActionHandler helper = GroupActionHandler.create(self, SkinFacade.getSkinString(R.string.description_b_ji_ban), groupInfo);
            // hasManagePermission checks the same institution roles as benManage, plus group admin
            // of this group.
            if (!hasManagePermission()) {
                editNameButton.setVisibility(View.GONE);
                deleteClassButton.setVisibility(View.GONE);
                editDivider.setVisibility(View.GONE);
            } else {
                editNameButton.setVisibility(View.VISIBLE);
                deleteClassButton.setVisibility(View.VISIBLE);
                editDivider.setVisibility(View.VISIBLE);

                // The photo becomes tappable only with permission, and the snapshot is redrawn
                // only when the upload reports a change.
                manageView.snapshotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.uploadPhoto(new GroupActionHandler.PhotoUploadCallback() {
                            @Override
                            public void onUploaded(boolean makeChanges, String photoUrl) {
                                if (makeChanges) {
                                    AppGlobals.contentObserver.showOriginalPlain(photoUrl, manageView.snapshotView);
                                }
                            }
                        });
                    }
                });
            }

            editNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Class names are limited to 30; the callback reads the title back from the
                    // helper whether or not makeChanges is true, and sets TYPE_NONE as the result.
                    helper.showRenameDialog(groupInfo, 30, new GroupActionHandler.ResultCallback() {
                        @Override
                        public void onResult(boolean makeChanges) {
                            manageView.nameView.setText(helper.getGroupTitle());
                            getSelf().setResult(GroupActionHandler.TYPE_NONE);
                        }
                    }, SkinFacade.getSkinString(R.string.description_set_class_name_num_limit));
                }
            });
            deleteClassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasManagePermission()) {
                        // Asks for confirmation first: the first button only dismisses, the second
                        // deletes the class.
                        new CommonDialog2(getSelf())
                                .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                                .setMessageText(SkinFacade.getSkinString(R.string.message_alt_group_info_delete_class))
                                .addButtonByRes(R.string.button_q_xiao)
                                .addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        helper.deleteGroup(new GroupActionHandler.ResultCallback() {
                                            @Override
                                            public void onResult(boolean makeChanges) {
                                                // Sets the result for the caller, sends message 69
                                                // and closes the screen, whatever makeChanges is.
                                                GroupManageActivity.this.setResult(GroupActionHandler.TYPE_DEFAULT);
                                                AppGlobals.runtimeConfig.httpClient.send(69, (Object) null);
                                                finish();
                                            }
                                        });
                                    }
                                }).show();
                    } else {
                        // Without manage permission the same button leaves the group instead,
                        // passing the configured exit reason.
                        helper.exitGroup(new GroupActionHandler.ResultCallback() {
                            @Override
                            public void onResult(boolean makeChanges) {
                                GroupManageActivity.this.setResult(GroupActionHandler.TYPE_DEFAULT);
                                AppGlobals.runtimeConfig.httpClient.send(69, (Object) null);
                                finish();
                            }
                        }, AppGlobals.runtimeConfig.exitReason);
                    }
                }
            });

            classSnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInviteDialog();
                }
            });
        } else {
            // The controller type depends on the group type, whatever the user's role.
            if (groupInfo.groupType == eGroupType.inst_class) {
                manageController = new GroupMemberView(self, manageView, groupInfo);
            } else {
                manageController = new GroupMemberPresenter(self, manageView, groupInfo);
            }
            // The client area is sized from the controller's count before onRefresh loads its
            // data.
            inflateClient(manageController.getCount());
            manageController.onRefresh();
        }
    }

    private void showInviteDialog() {
        // With no token nothing happens; a token of type username2 gets a no-permission toast
        // instead of the dialog.
        if (AppGlobals.userSession.currentToken != null) {
            if (AppGlobals.userSession.profile.tokenType == eTokenType.username2) {
                showLongToast(SkinFacade.getSkinString(R.string.message_tst_visitors_without_permission));
            } else {
                ClassCodeDialog dialog = new ClassCodeDialog(this, groupInfo);
                dialog.setListener(new ClassCodeDialog.ClassCodeListener() {
                    @Override
                    public void onCodeCopied() {
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_copy_success));
                    }

                    @Override
                    public void onCodeRegenerated() {
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_class_request_code_reset_success));
                    }

                    @Override
                    public void onShareClicked(String code) {
                        // Sharing is skipped when the dialog passes an empty or null code.
                        if (!TextUtils.isEmpty(code)) {
                            ShareHelper.shareGroupInvite(getSelf(), groupInfo, code);
                        }
                    }
                });

                dialog.show();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch-down the controller's onCancel2 runs, and focus moves to the current page's
        // view, away from any field that held it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (manageController != null) {
                manageController.onCancel2();
            }
            currentPage.getView().setFocusable(true);
            currentPage.getView().setFocusableInTouchMode(true);
            currentPage.getView().requestFocus();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manageController != null) {
            // onConfirm is called on the controller when the screen is destroyed.
            manageController.onConfirm();
        }
        if (memberListView != null) {
            memberListView.release();
            memberListView = null;
        }
        if (adminListView != null) {
            adminListView.release();
            adminListView = null;
        }
        // currentPage comes from the base class and is released here along with the pages this
        // class created.
        if (currentPage != null) {
            currentPage.release();
            currentPage = null;
        }
        if (manageView != null) {
            manageView.release();
            manageView = null;
        }
        groupInfo = null;
    }

    /**
     * True for the admin of this group or for an institution admin, principal or academic admin.
     */
    private boolean hasManagePermission() {
        return groupInfo.amIAdmin() || AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isPrincipal() || AppGlobals.userSession.isAcademicAdmin();
    }
}
