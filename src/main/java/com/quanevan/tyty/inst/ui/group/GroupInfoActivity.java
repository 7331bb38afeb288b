/*
 * Shows one group's detail page: its name, photo and member grid, plus role-dependent actions to
 * rename it, change its photo, add or remove members, set member validity dates, delete it or
 * leave it. onCreate reads the group from the launching intent, maps the side-panel and bottom-bar
 * buttons to actions differently for class groups and other groups, and hides management controls
 * from non-managers. Each action calls a service asynchronously; on success it edits groupInfo in
 * place, broadcasts a group event and sets an activity result that finish() will not override.
 * Setting validity dates is a small state machine in validDateStep, driven by the button handler,
 * the grid's selection listener and the dialog callbacks.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.PhotoUploadResponse;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.quanevan.tyty.inst.ui.manage.AddMemberToInstActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Holds the group being shown and the UI state that onCreate's listeners share with the helper
 * methods. Most of these fields are read only from click and service callbacks, after onCreate has
 * finished.
 */
@Deprecated
public class GroupInfoActivity extends SubviewSplitActivity {

    /**
     * Intent extra key, used both to read the incoming group in onCreate and to attach the group
     * to the result after a photo upload.
     */
    public static String groupInfoKey = "kGroupInfo";

    /**
     * Deserialized from the launching intent. Rename and photo upload change title and photoUrl on
     * this object in place before broadcasting it. Without the extra, getSerializableExtra returns
     * null and onCreate fails on its first field access.
     */
    private SGroupInfo groupInfo;
    private GroupLeftView views;
    private GroupMemberGrid memberList;
    private PullToRefreshGridView memberGrid;
    /**
     * validDateButton is assigned only in the manager branch of onCreate. removeMemberButton is
     * assigned in both group-type branches.
     */
    private Button validDateButton, removeMemberButton;

    /**
     * Validity flow: begin → confirm (grid in add mode, waiting for a selection) → finish after
     * the dialog succeeds or is cancelled → quite, then back to confirm via the selection listener
     * or to begin via the default case.
     */
    private eSetValidDateStep validDateStep = eSetValidDateStep.begin;
    /**
     * Built once from the group id and title, then reused by addMemberByPhone and passed on to
     * AddMemberToInstActivity.
     */
    private AddUserUtils addUserUtils;
    private String groupTypeName;
    /**
     * Set only when AddStudentsActivity returns RESULT_OK. finish() reads it to decide whether to
     * return RESULT_OK.
     */
    private boolean membersChanged;
    /**
     * True once result code 177 or 178 has been set. It stops finish() from replacing that result
     * with RESULT_OK.
     */
    private boolean groupResultSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything else, because the add-user helper, the views and every listener
        // below read groupInfo.
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);
        addUserUtils = new AddToGroup(groupInfo.id, groupInfo.title);

        // The left panel owns the name view, the photo view and four generic buttons that the
        // branches below rename and wire up.
        views = new GroupLeftView(this);
        analytics.start();
        this.attachPage(views);

        views.nameView.setText(groupInfo.title);
        ViewUtils.adjustViews(this, new View[]{views.nameView});
        AppGlobals.contentObserver.showOriginalPlain(groupInfo.photoUrl, views.snapshotView);

        // The member grid comes from a separate client layout, so it and its bottom bar are looked
        // up only after inflateClient.
        inflateClient(R.layout.fragment_group_member);
        memberGrid = (PullToRefreshGridView) findViewById(R.id.group_member_grid);
        GridView gridView = memberGrid.getRefreshableView();
        gridView.setNumColumns(4);
        ViewUtils.adjustGrid(this, memberGrid);

        // The four local names mean the same action in both branches: button2 renames, button3
        // adds members, button4 deletes or quits. Only the widget behind each name changes with
        // the group type.
        Button button1, button2, button3, button4;
        // for member bottom bar
        View memberBottomBar = findViewById(R.id.group_member_bottom_bar);
        // Class layout: panel button1 is an add action shown only to managers (see below), and
        // panel button4 becomes the remove toggle. The add-members action moves to the bottom
        // bar's set_validate button.
        if (groupInfo.groupType == eGroupType.inst_class) {
            button1 = views.button1;
            button2 = views.button2;
            button4 = views.button3;
            removeMemberButton = views.button4;

            button3 = memberBottomBar.findViewById(R.id.group_member_set_validate);
            button3.setText(SkinFacade.getSkinString(R.string.button_tgllxy));

            // Hidden here. The manager branch near the end of onCreate makes it visible again and
            // attaches its listener.
            button1.setVisibility(View.GONE);
            button1.setText(SkinFacade.getSkinString(R.string.button_tjls));
            button2.setText(SkinFacade.getSkinString(R.string.button_xgmc));
            SkinFacade.setViewBackground(button2, R.drawable.ls_empty_tab);
            applyBackground(button1, R.drawable.ls_empty_tab);
            if (canManageGroup()) {
                button4.setText(SkinFacade.getSkinString(R.string.button_scbj));
                SkinFacade.setTextViewColor(button4, R.drawable.ls_empty_tab);
                button4.setVisibility(View.VISIBLE);
            } else {
                button4.setVisibility(View.GONE);
            }
            removeMemberButton.setText(SkinFacade.getSkinString(R.string.button_sccy));
            SkinFacade.setTextViewColor(removeMemberButton, R.drawable.ls_empty_tab);

        } else {
            // Non-class layout: button1 is null, so the later manager-only block skips it. Panel
            // buttons 1 to 4 map to rename, add, delete/quit and remove, and the whole bottom bar
            // is hidden.
            button1 = null;
            button2 = views.button1;
            button3 = views.button2;
            button4 = views.button3;
            Button button5 = views.button4;

            button2.setText(SkinFacade.getSkinString(R.string.button_xgmc));
            button3.setText(SkinFacade.getSkinString(R.string.button_tjcy));
            SkinFacade.setTextViewColor(button2, R.drawable.ls_empty_tab);
            SkinFacade.setTextViewColor(button3, R.drawable.ls_empty_tab);
            SkinFacade.setTextViewColor(button4, R.drawable.ls_empty_tab);

            // Managers see the delete text; everyone else sees the quit text.
            button4.setText(SkinFacade.getSkinString(canManageGroup() ? R.string.button_scqz : R.string.button_tcqz));
            button5.setText(SkinFacade.getSkinString(R.string.button_sccy));
            SkinFacade.setTextViewColor(button5, R.drawable.ls_empty_tab);

            memberBottomBar.setVisibility(View.GONE);
            removeMemberButton = button5;
        }

        // Non-managers lose rename, add, remove and the bottom bar. Guests also lose the
        // delete/quit button, which can leave the panel with no visible actions.
        if (!canManageGroup()) {
            // for member
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            removeMemberButton.setVisibility(View.GONE);

            memberBottomBar.setVisibility(View.GONE);

            if (groupInfo.amIGuest())
                button4.setVisibility(View.GONE);
        } else {
            // for edu manager
            boolean showButton = (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEduManager()) && !AppGlobals.userSession.institution.isTytyPayment;
            validDateButton = memberBottomBar.findViewById(R.id.group_member_valid_date);
            validDateButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
            validDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleValidDateStep();
                }
            });


            Button addUserButton;
            addUserButton = memberBottomBar.findViewById(R.id.group_member_add_user);
            addUserButton.setText(SkinFacade.getSkinString(R.string.button_tgsjh));
            addUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMemberByPhone();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameGroup();
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the class layout this is the bottom-bar button, which opens student
                    // selection. Other groups open the teacher/user picker.
                    if (groupInfo.groupType == eGroupType.inst_class) {
                        addStudents();
                    } else {
                        addTeachers();
                    }
                }
            });

            removeMemberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between delete and normal grid modes. Entering delete mode resets
                    // the validity flow with false, so the selection is cleared but the delete
                    // mode just set is kept.
                    memberList.setMode(memberList.gridMode == eGridMode.delete ? eGridMode.normal : eGridMode.delete, false);

                    if (memberList.gridMode == eGridMode.delete) {
                        removeMemberButton.setText(SkinFacade.getSkinString(R.string.button_qxsc));

                        resetValidDateStep(false);
                    } else {
                        removeMemberButton.setText(SkinFacade.getSkinString(R.string.button_sccy));
                    }

                    // Logged on both toggle directions.
                    analytics.log(UiStrings.deleteMember);
                }
            });

            // photo logic
            views.snapshotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null path means nothing was picked, so no upload or progress dialog
                    // starts.
                    ImageUtils.pickImage(activity, new FinishListener() {
                        @Override
                        public void onFinish(Object result) {
                            String filePath = (String) result;
                            if (filePath != null) {
                                final File file = new File(filePath);
                                showProgress();
                                // The file size is computed from the picked file and sent with the
                                // upload.
                                Services.socialMemberService.uploadGroupPhoto(filePath, groupInfo.id, FileUtils.calculateSize(file), new ResponseCallback<PhotoUploadResponse>() {
                                    @Override
                                    public void onFinish(PhotoUploadResponse r, Exception e) {
                                        hideProgress();
                                        // On success: show the new image, set result 177 with the
                                        // group attached, store the returned URL in groupInfo and
                                        // broadcast GROUP_UPDATED.
                                        if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.message_tst_upload_picture))) {

                                            AppGlobals.contentObserver.showOriginalPlain(r.fileurl, views.snapshotView);

                                            Intent resultData = new Intent();
                                            resultData.putExtra(GroupInfoActivity.groupInfoKey, groupInfo);
                                            setResult(177, resultData);
                                            groupResultSet = true;


                                            groupInfo.photoUrl = r.fileurl;
                                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.GROUP_UPDATED, groupInfo);
                                        }
                                        // Runs after every upload outcome, so the picked file is
                                        // removed whether or not the server accepted it.
                                        FileUtils.deleteRecursive(file, true);
                                    }
                                });
                            }
                        }
                    });
                    analytics.log(UiStrings.changeClassAvatar);
                }
            });


            // Reached only for managers of class groups, because the non-class branch leaves
            // button1 null.
            if (button1 != null) {
                button1.setVisibility(View.VISIBLE);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addUsers();
                        analytics.log(UiStrings.addTeacher);
                    }
                });
            }
        }
        // Registered for every role. A guest's button is hidden, and the amIGuest check makes a
        // click do nothing anyway. Managers delete the group; other members leave it.
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canManageGroup()) {
                    deleteGroup();
                } else if (!groupInfo.amIGuest())
                    quitGroup();

                analytics.log(UiStrings.deleteOrQuitClass);
            }
        });

        // The grid queries all members. The click listeners above only use memberList when
        // clicked, so creating it here, after they are registered, is fine.
        memberList = new GroupMemberGrid(this, memberGrid, groupInfo, eGroupQueryType.all, groupInfo.isClass());
        memberList.canSelectTeacher = true;

        // Only group and inst_class get a type name. It is used in the delete toast and the quit
        // dialog titles.
        if (groupInfo.groupType == eGroupType.group) {
            groupTypeName = SkinFacade.getSkinString(R.string.description_q_zu);
        } else if (groupInfo.groupType == eGroupType.inst_class) {
            groupTypeName = SkinFacade.getSkinString(R.string.description_b_ji_ban);
        }

        // Once a validity edit has ended (finish or quite) and the grid reports no selection, this
        // returns the flow to confirm in add mode, so the manager can pick more users without
        // pressing begin again.
        memberList.setSelectionListener(new BooleanResultListener() {
            @Override
            public void onResult(boolean hasSelection) {
                if (hasSelection == false) {
                    if (validDateStep == eSetValidDateStep.finish || validDateStep == eSetValidDateStep.quite) {
                        validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
                        validDateStep = eSetValidDateStep.confirm;
                        memberList.setMode(eGridMode.add, false);
                    }
                }
            }
        });

        // Initial member load. Later reloads happen only after add flows report success.
        memberList.refresh();
    }

    /**
     * Prefills the dialog with the current title. The trimmed text is checked only for emptiness:
     * "   " is rejected with a toast, while " A " is sent untrimmed. The same string is passed for
     * both name arguments of updateGroupInfo.
     */
    private void renameGroup() {
        InputDialog inputDlg = new InputDialog(this, groupInfo.title, " ", new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(final String inputString) {
                if (inputString == null || inputString.trim().length() <= 0) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_input_new_name));
                    return;
                }

                Services.socialMemberService.updateGroupInfo(groupInfo.id, inputString, inputString, new ResponseCallback<GetGroupResponse>() {
                    @Override
                    public void onFinish(GetGroupResponse r, Exception e) {
                        if (ErrorToaster.handleResult(GroupInfoActivity.this, r, e, SkinFacade.getSkinString(R.string.button_xgmc))) {
                            views.nameView.setText(inputString);
                            // Unlike the photo path, this result carries no data intent.
                            setResult(177);
                            groupResultSet = true;


                            groupInfo.title = inputString;
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.GROUP_UPDATED, groupInfo);
                        }
                    }
                });
            }
        });
        inputDlg.show();

        // Logged when the dialog opens, whether or not a rename follows.
        analytics.log(UiStrings.changeClassName);
    }

    /**
     * The "isAddTeachers" extra carries a display title string, not a flag. The grid reloads only
     * when the picker returns result code 161.
     */
    private void addUsers() {
        Intent userIntent = new Intent(this, AddUsersActivity.class);
        Bundle data1 = new Bundle();
        data1.putString("groupId", groupInfo.id);
        data1.putString("isAddTeachers", SkinFacade.getSkinString(R.string.title_xzls));
        data1.putString("groupType", groupInfo.groupType.toString());
        userIntent.putExtras(data1);
        launch(userIntent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == 161) {
                    memberList.refresh();
                }
            }

        });
    }

    /**
     * RESULT_OK both reloads the grid and sets membersChanged, so closing this page later returns
     * RESULT_OK to its caller.
     */
    private void addStudents() {
        Intent userIntent = new Intent(this, AddStudentsActivity.class);
        userIntent.putExtra("groupId", groupInfo.id);
        resultDispatcher.startForResult(userIntent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    memberList.refresh();
                    membersChanged = true;
                }
            }
        });

        analytics.log(UiStrings.seriesHomework);
    }

    /**
     * Same extras and 161 check as addUsers, with a different title. It does not set
     * membersChanged.
     */
    private void addTeachers() {
        Intent userIntent = new Intent(this, AddUsersActivity.class);

        Bundle data = new Bundle();
        data.putString("groupId", groupInfo.id);
        data.putString("isAddTeachers", SkinFacade.getSkinString(R.string.title_tjyh));
        data.putString("groupType", groupInfo.groupType.toString());
        userIntent.putExtras(data);

        launch(userIntent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == 161) {
                    memberList.refresh();
                }
            }
        });
    }

    /**
     * Deletion happens only after the confirm button in the dialog is pressed. On success it sets
     * result 178, closes the page, broadcasts GROUP_REMOVED and plays the reverse slide
     * transition.
     */
    private void deleteGroup() {
        final CommonDialog2 confirmDialog = new CommonDialog2(this);
        confirmDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        confirmDialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_cannot_recover_when_delete_enq_s));
        confirmDialog.setCancelText(SkinFacade.getSkinString(R.string.button_q_xiao));

        CommonDialog2.ButtonClickListener confirmDeleteListener = new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                Services.ClassApi.deleteGroup(groupInfo.id, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse r, Exception e) {
                        if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.message_tst_delete) + groupTypeName, true)) {
                            setResult(178);
                            groupResultSet = true;
                            closePage();
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.GROUP_REMOVED, groupInfo);

                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                        }

                    }
                });
            }
        };
        confirmDialog.setConfirmButton(SkinFacade.getSkinString(R.string.button_q_ding), confirmDeleteListener);
        confirmDialog.show();
    }

    /**
     * Button handler for the validity flow. begin switches the grid to add mode and moves to
     * confirm. confirm opens the dialog only when at least one user is selected. finish moves to
     * quite and clears the list.
     */
    private void handleValidDateStep() {
        switch (validDateStep) {
            case begin:
                validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
                removeMemberButton.setText(SkinFacade.getSkinString(R.string.button_sccy));

                validDateStep = eSetValidDateStep.confirm;
                memberList.setMode(eGridMode.add, false);
                showRepeatingToast(SkinFacade.getSkinString(R.string.message_tst_select_user_set_validity), 5000);

                break;
            case confirm:
                // With zero users selected, the step stays confirm and the user sees a 5000 ms
                // toast. With one or more, the step also stays confirm until the dialog callback
                // changes it.
                if (memberList.getSelectedUsers().size() > 0) {
                    showValidDateDialog();
                    validDateButton.setText(SkinFacade.getSkinString(R.string.button_jsxg));
                } else {
                    showRepeatingToast(SkinFacade.getSkinString(R.string.message_tst_select_student_first), 5000);
                }
                break;
            case finish:
                validDateStep = eSetValidDateStep.quite;
                memberList.clearList();
                break;
            // Reached from quite or any other constant. It resets to begin and returns the grid to
            // normal mode.
            default:
                resetValidDateStep(true);
                break;
        }
    }

    /**
     * Opens the validity dialog for the current selection. Its result or cancel callback moves the
     * flow to finish and calls handleValidDateStep again.
     */
    private void showValidDateDialog() {
        ValidityDialog validDateDialog = new ValidityDialog(this.getActivity());

        // show validity
        if (memberList.getSelectedUsers().size() == 1) {
            validDateDialog.showUserValidityReadonly(memberList.getSelectedUsers().get(0), false);
        } else {
            validDateDialog.setDefaultMode(false);
        }

        validDateDialog.setSkinConfig(new ValidityResultListener() {
            @Override
            public void onResult(eChoice clickIndex, eGroupRole newRole, eValidityType newTimeType, String newEndDate) {
                List<String> userIdList = new ArrayList<>();
                for (SUser user : memberList.getSelectedUsers()) {
                    userIdList.add(user.userId);
                }
                final SUserTimeArgu timeArgu = new SUserTimeArgu(userIdList);

                // One user: ValiditySettings combines the chosen type and end date with that
                // user's isvalidate. An active_day result sends a duration, anything else sends an
                // end date. Several users: only newEndDate is sent and newTimeType is not used.
                if (userIdList.size() == 1) {
                    SUser user = memberList.getSelectedUsers().get(0);
                    ValiditySettings validityTime = new ValiditySettings(newTimeType, newEndDate, user.isvalidate);

                    if (validityTime.timeType == eTimeType.active_day) {
                        timeArgu.setActiveDay(validityTime.durType, validityTime.duration);
                    } else {
                        timeArgu.setEndDate(validityTime.endDate);
                    }
                } else {
                    timeArgu.setEndDate(newEndDate);
                }



                // On success: mark finish, copy the sent endDate, timeDurType and duration into
                // each selected user so the grid shows them without a reload, clear the selection,
                // and advance to quite. On failure the step stays confirm and only the button text
                // is restored.
                Services.userRoleService.setUserTime(timeArgu, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse r, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date), true)) {
                            validDateStep = eSetValidDateStep.finish;

                            // update date in selected user
                            for (SUser user : memberList.getSelectedUsers()) {
                                user.endDate = timeArgu.endDate;
                                user.timeDurType = timeArgu.timeDurType;
                                user.duration = timeArgu.duration;
                            }
                            memberList.clearSelection();

                            handleValidDateStep();
                        } else {
                            validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
                        }
                    }
                });
            }
        });

        // Cancelling ends the edit the same way a success does, so the flow leaves confirm.
        validDateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                validDateStep = eSetValidDateStep.finish;
                memberList.clearSelection();

                handleValidDateStep();
            }
        });

        validDateDialog.show();
    }

    /**
     * Returns the flow to begin and clears the selection. Callers pass false when the grid is
     * already in the mode they want, as the delete toggle does.
     */
    private void resetValidDateStep(boolean normalMode) {
        validDateButton.setText(SkinFacade.getSkinString(R.string.button_szyxq));
        validDateStep = eSetValidDateStep.begin;
        memberList.clearSelection();
        if (normalMode)
            memberList.setMode(eGridMode.normal, false);
    }

    /**
     * If the phone lookup returned a user, the display name comes from it. Otherwise the name is
     * the institution title followed by the formatted phone. The grid reloads only on RESULT_OK
     * with a non-null data intent.
     */
    private void addMemberByPhone() {
        addUserUtils.addUser(this.getActivity(), new AddUserUtils.AddUserCallback() {
            @Override
            public void onUserAdded(String phone, UserInfoResponse response, Exception e) {
                SInstApplicant info = new SInstApplicant();
                String userName = AppHelper.formatPhone(phone);
                if (response != null && response.user != null)
                    info.name = UserNameHelper.getDisplayName(response.user);
                else
                    info.name = AppGlobals.userSession.institution.title + userName;
                info.phone = phone;

                AddMemberToInstActivity.start(activity, SkinFacade.getSkinString(R.string.title_tjyh), info, addUserUtils, false, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                memberList.refresh();
                            }
                        }
                    }
                });
            }
        });
        analytics.log(UiStrings.addUserByPhone);
    }

    private void quitGroup() {
        final CommonDialog2 confirmDialog = new CommonDialog2(activity);

        // check to quit team
        final String title = String.format(SkinFacade.getSkinString(R.string.title_t_chu_enq_s), groupTypeName);
        // The second setTitleText replaces this title on screen. This first string is still kept
        // as the label passed to ErrorToaster.
        confirmDialog.setTitleText(title);
        confirmDialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_nqrtcm_enq_s), groupTypeName));
        confirmDialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_contact_teacher_to_join_again));

        confirmDialog.setCancelText(SkinFacade.getSkinString(R.string.button_q_xiao));

        CommonDialog2.ButtonClickListener confirmDeleteListener = new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                showProgress();
                // Leaving the group means removing the signed-in user's own id from it.
                Services.ClassApi.removeMember(groupInfo.id, AppGlobals.userSession.profile.userId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse r, Exception e) {
                        hideProgress();
                        // Success sets result 178 and shows a success toast. On failure, a
                        // non-null response's own message is also shown as a toast.
                        if (ErrorToaster.handleResult(GroupInfoActivity.this, r, e, title)) {
                            setResult(178);
                            groupResultSet = true;
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                            showToast(SkinFacade.getSkinString(R.string.message_tst_exit_success));
                        } else if (r != null) {
                            showToast(r.message);
                        }
                    }
                });
            }
        };
        confirmDialog.setConfirmButton(SkinFacade.getSkinString(R.string.button_q_ding), confirmDeleteListener);
        confirmDialog.show();
    }

    private void showToast(final String message) {
        ToastUtils.makeToast(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Evaluated on every call: true for this group's admin, a session admin or an edu manager.
     * onCreate and the delete/quit click both call it.
     */
    public boolean canManageGroup() {
        return groupInfo.amIAdmin() || AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEduManager();
    }

    /**
     * Shows the message at once, then every 3000 ms. A one-shot second Timer cancels the toast and
     * the repeating timer after time ms. With time 5000, toasts appear at 0 and 3000 ms and stop
     * at 5000 ms.
     */
    public void showRepeatingToast(final String message, int time) {
        final Timer tmr = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showShortToast(activity, message);
            }
        };
        tmr.schedule(task, 0, 3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.cancelToast();
                tmr.cancel();
            }
        }, time);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The grid is released after the superclass teardown.
        memberList.release();
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() so the caller receives it. RESULT_OK means
        // students were added here or the grid reports members need reloading. It does not
        // replace a 177 or 178 result.
        if (!groupResultSet && (membersChanged || memberList.isNeedRefresh())) {
            setResult(Activity.RESULT_OK);
        }

        super.finish();
    }

}
