/*
 * Builds the member-management panel of a group screen inside a host activity. It fills the tab
 * and action buttons that the host GroupLeftView owns, inflates the header and member grid, and
 * wires clicks to the rename, delete, quit, add-member, search and validity-date actions.
 * onRefresh must run before any click handler, because setupTabs and setupHeader assign the
 * buttons and grid that the listeners and tab checks read. The validity button drives a small
 * state machine held in validDateStep: it puts the grid into selection mode, submits a date for
 * the selected users and returns to the start when a tab is touched. The shown tab is recorded
 * only as a tag on addUserButton, and admin status decides which host buttons appear and which
 * members are queried.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.quanevan.tyty.inst.ui.manage.AddMemberToInstActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Its GroupActionListener overrides are onRefresh, which builds the panel, onCancel2, which
 * abandons a validity edit, and onConfirm, which drops its references.
 */
public class GroupMemberView implements GroupActionListener {

    private BaseActivity activity;
    private SGroupInfo groupInfo;
    private GroupLeftView host;

    private Button studentTabButton;
    private Button teacherTabButton;
    private Button classNameButton;
    private Button exitButton;

    private GroupMemberGrid memberList;
    private Button validDateButton;
    private Button addUserButton;

    private View classNameRow;
    private PullToRefreshGridView memberGrid;

    /**
     * Step of the validity-date flow. It is begin at rest, confirm while users are being picked,
     * finish after a submit or a cancel, and quite once the list has been cleared. handleValidDate
     * advances it and resetValidDate returns it to begin.
     */
    private eSetValidDateStep validDateStep = eSetValidDateStep.begin;
    private AddUserUtils addUserUtils;
    private Boolean isHeadTeacher = false;
    /**
     * Skin strings resolved once, when the object is built. They serve only as tags on
     * addUserButton to record which tab is shown: index 0 for students and 1 for teachers.
     */
    private String[] tabTags = {SkinFacade.getSkinString(R.string.description_xygl), SkinFacade.getSkinString(R.string.description_lsgl)};

    /**
     * Helper for rename, delete, quit and photo upload on this group. Its result callbacks update
     * the host views or finish the activity, and it is released in onConfirm.
     */
    private GroupActionHandler classNameDialog;
    private ColorFiltButton searchButton;
    /**
     * searchActive is true while a keyword filter is applied to the grid, and searchKeyword is
     * null whenever no filter is set.
     */
    private boolean searchActive;
    private String searchKeyword = null;


    /**
     * Only stores references and builds helpers. No views are looked up until onRefresh runs.
     */
    public GroupMemberView(BaseActivity activity, GroupLeftView host, SGroupInfo groupInfo) {
        this.activity = activity;
        this.host = host;
        this.groupInfo = groupInfo;

        if (AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher)
            isHeadTeacher = true;

        // The add-by-phone helper carries this group's id and title, so additions made through
        // addMember target this group.
        addUserUtils = new AddToGroup(groupInfo.id, groupInfo.title);

        classNameDialog = GroupActionHandler.create(activity, SkinFacade.getSkinString(R.string.description_b_ji_ban), groupInfo);
    }

    /**
     * Releases the dialog helper and nulls activity, host and grid. Every listener in this class
     * dereferences at least one of these, so this is only to be called once the panel is no longer
     * in use.
     */
    @Override
    public void onConfirm() {
        if (classNameDialog != null) {
            classNameDialog.release();
        }
        activity = null;
        host = null;
        memberList = null;
    }

    /**
     * Returns the layout resource id of the member screen rather than any count.
     */
    @Override
    public int getCount() {
        return R.layout.fragment_group_member;
    }

    /**
     * The order matters: bindListeners attaches handlers to buttons that setupTabs takes from the
     * host and setupHeader looks up in the layout.
     */
    @Override
    public void onRefresh() {
        setupTabs();
        setupHeader();
        bindListeners();
    }

    /**
     * For admins, the host's first two buttons become the student and teacher tabs, and the edit
     * divider, rename and delete buttons are shown. For other users, the tabs, rename button and
     * quit button are all hidden; button4 still gets the quit text and background before it is
     * hidden.
     */
    private void setupTabs() {
        studentTabButton = host.button1;
        teacherTabButton = host.button2;
        if (isAdmin()) {
            classNameRow = host.editDivider;
            classNameButton = host.editNameButton;
            exitButton = host.deleteClassButton;
            classNameRow.setVisibility(View.VISIBLE);
            classNameButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            studentTabButton.setText(SkinFacade.getSkinString(R.string.button_xygl));
            teacherTabButton.setText(SkinFacade.getSkinString(R.string.button_lsgl));
            SkinFacade.setViewBackground((View) studentTabButton, R.drawable.btn_default);
            SkinFacade.setViewBackground((View) teacherTabButton, R.drawable.btn_default);
        } else {
            classNameButton = host.button3;
            exitButton = host.button4;
            studentTabButton.setVisibility(View.GONE);
            teacherTabButton.setVisibility(View.GONE);
            classNameButton.setVisibility(View.GONE);
            exitButton.setText(SkinFacade.getSkinString(R.string.button_tcbj));
            SkinFacade.setViewBackground((View) exitButton, R.drawable.btn_default);
            exitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the header stub, looks up and styles the grid and bottom buttons, and applies the
     * visibility rules. It then builds GroupMemberGrid with a selection listener and ends with
     * memberList.refresh() to load the first data.
     */
    public void setupHeader() {

        // A ViewStub replaces itself when inflated, so a second call on the same activity would
        // find no stub at this id. setupHeader is expected to run once.
        ViewStub viewStub = (ViewStub) findViewById(R.id.group_memeber_header_stub);
        viewStub.setLayoutResource(R.layout.subview_header_right_group_manage);
        viewStub.inflate();

        ((HeaderTextview) findViewById(R.id.subview_group_manage_header_title)).setText(SkinFacade.getSkinString(R.string.button_bjcy));
        searchButton = (ColorFiltButton) findViewById(R.id.select_user_search_btn);
        SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
        searchButton.setVisibility(View.VISIBLE);

        memberGrid = (PullToRefreshGridView) findViewById(R.id.group_member_grid);
        AutoRelativeLayout gridParentLayout = (AutoRelativeLayout) findViewById(R.id.pulltorefresh_container);
        gridParentLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));

        validDateButton = (Button) findViewById(R.id.group_member_set_validate);
        SkinFacade.setViewBackground((View) validDateButton, R.drawable.btn_default);
        validDateButton.setText(SkinFacade.getSkinString(R.string.button_xgyxq));
        addUserButton = (Button) findViewById(R.id.group_member_add_user);
        // Sets the initial student tag so that isStudentTab and isTeacherTab work before any tab
        // is clicked.
        selectStudentTab();
        SkinFacade.setViewBackground((View) addUserButton, R.drawable.btn_default);
        addUserButton.setText(SkinFacade.getSkinString(R.string.button_tjxy));

        if (!isAdmin()) {
            addUserButton.setVisibility(View.GONE);
        }
        // The validity button needs an institution admin, manager or owner, and only appears when
        // the institution's isTytyPayment flag is false. Being admin of the group alone does not
        // show it.
        boolean visibility = (AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner()) && !AppGlobals.userSession.institution.isTytyPayment;

        validDateButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The whole bottom bar is hidden when neither button is visible, for example for a
        // non-admin user in an institution where isTytyPayment is true.
        if (addUserButton.getVisibility() == View.GONE && validDateButton.getVisibility() == View.GONE) {
            findViewById(R.id.group_member_bottom_bar).setVisibility(View.GONE);
        }
        memberGrid = (PullToRefreshGridView) findViewById(R.id.group_member_grid);

        GridView gridView = memberGrid.getRefreshableView();
        gridView.setNumColumns(4);
        ViewUtils.applyTypefaceRecursive(activity, memberGrid);

        // Admins start on the group-member query that the student tab uses. Others get the all
        // query, because for them the tabs are hidden and the grid never changes query.
        memberList = new GroupMemberGrid(activity, memberGrid, groupInfo, isAdmin() ? eGroupQueryType.groupMember : eGroupQueryType.all, groupInfo.isClass());
        memberList.canSelectTeacher = true;
        // Ignores new selections. On a deselection while the step is finish or quite, it restarts
        // the flow at confirm with the grid in selection mode, so users can be picked again and
        // the button pressed to set a date.
        memberList.setSelectionListener(new BooleanResultListener() {
            @Override
            public void onResult(boolean isSelected) {
                if (isSelected) return;

                if (validDateStep == eSetValidDateStep.finish || validDateStep == eSetValidDateStep.quite) {
                    validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
                    validDateStep = eSetValidDateStep.confirm;
                    memberList.setMode(eGridMode.add, false);
                }
            }
        });
        memberList.refresh();
    }

    /**
     * Looks ids up across the whole activity window rather than within a subtree of this panel.
     */
    public View findViewById(int id) {
        return activity.findViewById(id);
    }


    /**
     * Needs setupTabs and setupHeader to have run first, since every button and the grid used here
     * is assigned there.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        // Switches the grid to group members and retags the add button as the student tab. It shows
        // the bottom buttons as setupHeader does.
        studentTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberList.setQueryType(eGroupQueryType.groupMember);

                if (isAdmin()) {
                    addUserButton.setVisibility(View.VISIBLE);
                }
                SkinFacade.setViewBackground((View) studentTabButton, R.drawable.btn_focused);
                SkinFacade.setViewBackground((View) teacherTabButton, R.drawable.btn_default);
                addUserButton.setText(SkinFacade.getSkinString(R.string.button_tjxy));
                // isStudentTab reads this tag, so the add menu label and the result handling in
                // addMember follow this tab from now on.
                selectStudentTab();
                addUserButton.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
                // Same rule as in setupHeader: institution admin, manager or owner, and
                // isTytyPayment false.
                validDateButton.setVisibility((AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner()) && !AppGlobals.userSession.institution.isTytyPayment ? View.VISIBLE : View.GONE);
            }
        });

        teacherTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The teacher tab lists admins and teachers, and changes the add button's label
                // and tag to teacher additions.
                memberList.setQueryType(eGroupQueryType.adminAndTeacher);
                if (isAdmin()) {
                    addUserButton.setVisibility(View.VISIBLE);
                } else {
                    addUserButton.setVisibility(View.GONE);
                }
                SkinFacade.setViewBackground((View) studentTabButton, R.drawable.btn_default);
                SkinFacade.setViewBackground((View) teacherTabButton, R.drawable.btn_focused);
                selectTeacherTab();
                addUserButton.setText(SkinFacade.getSkinString(R.string.button_tjls));

                // Validity dates can only be set from the student tab, so this tab always hides
                // the button.
                validDateButton.setVisibility(View.GONE);
            }
        });

        // Touch fires before click, so any touch on a tab first ends a validity edit and drops the
        // grid back to normal mode. Returning false lets the click handler still run.
        studentTabButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onCancel2();
                return false;
            }
        });

        teacherTabButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onCancel2();
                return false;
            }
        });

        // Caps the name at 30. The callback ignores isSucceed, copies whatever title the helper
        // now holds into the host's name view and sets TYPE_NONE as the activity result.
        classNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classNameDialog.showRenameDialog(groupInfo, 30, new GroupActionHandler.ResultCallback() {
                    @Override
                    public void onResult(boolean isSucceed) {
                        host.nameView.setText(classNameDialog.getGroupTitle());
                        activity.setResult(GroupActionHandler.TYPE_NONE);
                    }
                }, SkinFacade.getSkinString(R.string.description_set_class_name_num_limit));
            }
        });
        // Admins delete the whole class, while other users only leave the group.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdmin())
                    confirmDeleteClass();
                else
                    quitGroup();
            }
        });
        validDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleValidDate();
            }
        });
        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMenu(v);
            }
        });

        // Photo upload is wired only for admins. On success the uploaded picture is shown in the
        // host's snapshot view, and the permission icon's visibility mirrors admin status.
        if (isAdmin()) {
            host.snapshotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classNameDialog.uploadPhoto(new GroupActionHandler.PhotoUploadCallback() {
                        @Override
                        public void onUploaded(boolean isSucceed, String pic) {
                            if (isSucceed) {
                                AppGlobals.contentObserver.showOriginalPlain(pic, host.snapshotView);
                            }
                        }
                    });
                }
            });
            host.setPermissionIconVisible(true);
        } else {
            host.setPermissionIconVisible(false);
        }
    }

    /**
     * After the delete dialog reports back, the activity finishes with TYPE_DEFAULT whether or not
     * isSucceed is true.
     */
    private void confirmDeleteClass() {
        classNameDialog.showDeleteDialog(SkinFacade.getSkinString(R.string.message_alt_group_info_delete_class), new GroupActionHandler.ResultCallback() {
            @Override
            public void onResult(boolean isSucceed) {
                finishWithResult(GroupActionHandler.TYPE_DEFAULT);
            }
        });
    }

    /**
     * Always leaves selection mode as well, because resetValidDate is passed true.
     */
    @Override
    public void onCancel2() {
        resetValidDate(true);

    }

    /**
     * Passes the exit reason held in runtimeConfig. As with delete, the activity finishes with
     * TYPE_DEFAULT whatever the outcome.
     */
    private void quitGroup() {
        classNameDialog.exitGroup(new GroupActionHandler.ResultCallback() {
            @Override
            public void onResult(boolean isSucceed) {
                finishWithResult(GroupActionHandler.TYPE_DEFAULT);
            }
        }, AppGlobals.runtimeConfig.exitReason);
    }

    /**
     * Advances the validity flow on each button press. begin goes to confirm, turns on selection
     * mode and shows a hint. confirm opens the date dialog if any users are selected. finish
     * clears the list and goes to quite. Any other step, in practice quite, resets to begin.
     */
    private void handleValidDate() {
        switch (validDateStep) {
            case begin:
                validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
                validDateStep = eSetValidDateStep.confirm;
                memberList.setMode(eGridMode.add, false);
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_user_set_validity), Toast.LENGTH_LONG).show();
                break;

            case confirm:
                if (memberList.getSelectedUsers().size() > 0) {
                    showSetValidDateDialog();
                    validDateButton.setText(SkinFacade.getSkinString(R.string.button_jsxg));
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_student_first), Toast.LENGTH_LONG).show();
                }
                break;

            // Reached right after a submit or a cancel, because both of those set finish and then
            // call this method. The following press falls into the default branch.
            case finish:
                validDateStep = eSetValidDateStep.quite;
                memberList.clearList();
                break;

            default:
                resetValidDate(true);
        }
    }

    /**
     * With exactly one user selected, the dialog shows that user's current validity. With several,
     * it opens in default mode. Success and cancel both end in the finish step.
     */
    private void showSetValidDateDialog() {
        ValidityDialog validityDialog = new ValidityDialog(activity);
        if (memberList.getSelectedUsers().size() == 1) {
            SUser user = memberList.getSelectedUsers().get(0);
            validityDialog.showUserValidityReadonly(user, false);
        } else {
            validityDialog.setDefaultMode(false);
        }
        validityDialog.setResultListener(new ValidityResultListener() {
            @Override
            public void onResult(eChoice choice, eGroupRole role, eValidityType type, String date) {
                List<String> userIds = new ArrayList<>();
                for (SUser user : memberList.getSelectedUsers()) {
                    userIds.add(user.userId);
                }
                final SUserTimeArgu argu = new SUserTimeArgu(userIds);

                // With one user, ValiditySettings reads the chosen type and date together with the
                // user's isvalidate flag, and sends either an active-day duration or an end date.
                // With several users, the date string is sent as the end date as given.
                if (userIds.size() == 1) {
                    SUser user = memberList.getSelectedUsers().get(0);
                    ValiditySettings validitySettings = new ValiditySettings(type, date, user.isvalidate);
                    if (validitySettings.timeType == eTimeType.active_day) {
                        argu.setActiveDay(validitySettings.durType, validitySettings.duration);
                    } else {
                        argu.setEndDate(validitySettings.endDate);
                    }
                } else {
                    argu.setEndDate(date);
                }

                Services.userRoleService.submitUserTime(argu, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        // On success, the new end date and duration are copied into the local
                        // SUser objects so the grid holds the submitted values without a reload.
                        // The selection is then cleared and handleValidDate moves finish to quite.
                        if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date), true)) {
                            validDateStep = eSetValidDateStep.finish;

                            // getSelectedUsers is read here, before clearSelection runs, so the
                            // loop still sees the users that were submitted.
                            for (SUser user : memberList.getSelectedUsers()) {
                                user.endDate = argu.endDate;
                                user.timeDurType = argu.timeDurType;
                                user.duration = argu.duration;
                            }
                            memberList.clearSelection();
                            handleValidDate();
                        } else {
                            validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
                        }
                    }
                });

            }
        });
        // Dismissing the dialog ends the flow the same way as a successful submit, but nothing is
        // sent.
        validityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                validDateStep = eSetValidDateStep.finish;
                memberList.clearSelection();
                handleValidDate();
            }
        });
        validityDialog.show();
    }

    /**
     * Puts back the original label and the begin step and clears the selection. Passing true also
     * returns the grid to normal mode, and every caller here passes true.
     */
    private void resetValidDate(boolean clearList) {
        validDateButton.setText(SkinFacade.getSkinString(R.string.button_xgyxq));
        validDateStep = eSetValidDateStep.begin;
        memberList.clearSelection();
        if (clearList) {
            memberList.setMode(eGridMode.normal, false);
        }
    }

    /**
     * Adds a member by phone number through addUserUtils, then opens the add-member screen with
     * the details filled in. When that screen returns OK with data, the grid is brought in line
     * with the new member.
     */
    private void addMember(final boolean isTeachers) {
        addUserUtils.addUser(isTeachers, activity, new AddUserUtils.AddUserCallback() {
            @Override
            public void onUserAdded(String phone, UserInfoResponse userResponse, Exception e) {
                SInstApplicant applicant = new SInstApplicant();
                String namePostfix = AppHelper.lastSixChars(phone);
                // If the phone belongs to an existing user, that user's display name is used.
                // Otherwise the name is the institution title followed by the suffix that
                // AppHelper.lastSixChars takes from the phone.
                if (userResponse != null && userResponse.user != null) {
                    applicant.name = UserNameHelper.getDisplayName(userResponse.user);
                } else {
                    applicant.name = AppGlobals.userSession.institution.title + namePostfix;
                }
                applicant.phone = phone;
                AddMemberToInstActivity.start(activity, SkinFacade.getSkinString(R.string.title_tjyh), applicant, addUserUtils, false, isTeachers, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int localResultCode, Intent localData) {
                        if (localResultCode == Activity.RESULT_OK && localData != null) {
                            // For a new member the current list is reloaded. Otherwise, if the
                            // added role differs from the shown tab, the view switches tab. For
                            // example, adding a teacher while on the student tab clicks the
                            // teacher tab, which changes the query to adminAndTeacher.
                            if (addUserUtils.isNewMember()) {
                                memberList.refresh();
                            } else {
                                if (isTeacherTab()) {
                                    if (!addUserUtils.getIsAddTeacher()) {
                                        // callOnClick runs only the click listener, not the touch
                                        // listener that normally calls onCancel2, so onCancel2 is
                                        // called directly right after it.
                                        studentTabButton.callOnClick();
                                        onCancel2();
                                    } else {
                                        memberList.refresh();
                                    }
                                } else if (isStudentTab()) {
                                    if (addUserUtils.getIsAddTeacher()) {
                                        teacherTabButton.callOnClick();
                                        onCancel2();
                                    } else {
                                        memberList.refresh();
                                    }
                                } else {
                                    memberList.refresh();
                                }
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * Chooses the list-based add screen by tab tag. If the tag matches neither tab, nothing
     * happens.
     */
    private void onAddMemberClick() {
        if (isStudentTab()) {
            addStudents();
        } else if (isTeacherTab()) {
            addTeachers();
        }
    }

    /**
     * Sends the group id as an extra and reloads the grid only when the screen returns RESULT_OK.
     */
    private void addStudents() {
        Intent intent = new Intent(activity, AddStudentsActivity.class);
        intent.putExtra("groupId", groupInfo.id);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int localResultCode, Intent localData) {
                if (localResultCode == Activity.RESULT_OK) {
                    memberList.refresh();
                }
            }
        });

    }

    /**
     * Passes the group id, group type and a title string under the key isAddTeachers. The grid is
     * reloaded only when the result code is 161, not on RESULT_OK.
     */
    public void addTeachers() {
        Intent addUserIntent = new Intent(activity, AddUsersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupInfo.id);
        bundle.putString("isAddTeachers", SkinFacade.getSkinString(R.string.title_xzls));
        bundle.putString("groupType", groupInfo.groupType.toString());
        addUserIntent.putExtras(bundle);
        activity.startActivityForResult(addUserIntent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int localResultCode, Intent localData) {
                if (localResultCode == 161) {
                    memberList.refresh();
                }
            }
        });

    }

    /**
     * When a filter is active, clears the keyword and restores the search label. Otherwise it asks
     * for a keyword and applies it only when the dialog is accepted, so dismissing the dialog
     * leaves the search off.
     */
    public void toggleSearch() {
        if (searchActive) {
            searchKeyword = null;
            searchActive = false;
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            memberList.setKeyword(searchKeyword);

            searchButton.refreshColorFilter();
        } else {
            final InputDialog inputDialog = new InputDialog(activity, "", SkinFacade.getSkinString(R.string.description_qsryhnchsj), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String content) {
                    searchKeyword = content;
                    searchActive = true;
                    memberList.setKeyword(searchKeyword);
                    SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);

                    searchButton.refreshColorFilter();
                }
            });
            inputDialog.show();
        }
    }


    /**
     * True if the user administers this group or is an admin, owner or manager of the institution;
     * any one of the four is enough.
     */
    private boolean isAdmin() {
        return groupInfo.amIAdmin() || AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstOwner() || AppGlobals.userSession.isInstManager();
    }

    public void finishWithResult(int result) {
        activity.setResult(result);
        activity.finish();
    }

    /**
     * Offers two ways to add: from a list, with a label that depends on the tab, or by phone
     * number. isTeacherTab is checked once when the menu is built and again when an item is
     * clicked.
     */
    public void showAddMenu(View anchor) {

        new SheetMenuPresenter.SheetMenuBuilder().setAnchor(activity, anchor).addItem(SkinFacade.getSkinString(isTeacherTab() ? R.string.button_tgllls : R.string.button_tgllxy), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddMemberClick();
            }
        }).addItem(SkinFacade.getSkinString(R.string.button_tgsjh), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMember(isTeacherTab());
            }
        }).showPlain();

    }

    /**
     * Compares the tag with equals, so it expects the tag to have been set by setupHeader or a tab
     * click first.
     */
    private boolean isTeacherTab() {
        return addUserButton.getTag().equals(tabTags[1]);
    }

    private boolean isStudentTab() {
        return addUserButton.getTag().equals(tabTags[0]);
    }

    private void selectTeacherTab() {
        addUserButton.setTag(tabTags[1]);
    }

    private void selectStudentTab() {
        addUserButton.setTag(tabTags[0]);
    }
}
