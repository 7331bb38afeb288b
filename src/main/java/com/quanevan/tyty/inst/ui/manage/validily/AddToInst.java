/*
 * Drives the screen for adding a user to the institution. setViewHelper looks the applicant up by
 * phone, and initContent then fills the view. The change dialogs and selectClass edit shared
 * state: the role, the validity and mGroupInfoArray, which holds the chosen classes. addExistUser
 * and addNewUser commit that state through chained service callbacks. A second instance is built
 * through Parameter.create inside SelectMyClassActivity. Acting as the GroupSelectListener, it
 * finishes that activity with a ClassItems result under "kGroupInfo", which selectClass's result
 * callback reads back into mGroupInfoArray.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.customView.SetUserRoleDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.adapter.ShowMultClassSelectAdapter;
import com.quanevan.tyty.inst.ui.manage.RoleAuthorityActivity;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.manage.view.UserEditView;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * mUser, mApplicant, isNewMember, mGroupRole, mValidityType, mEndDate, enableRole, tytyPayment and
 * mViewHelper are inherited from AddUserUtils; the phone lookup and the dialogs here fill them.
 */
public class AddToInst extends AddUserUtils implements GroupSelectListener {

    /**
     * Taken from the top activity in setViewHelper; it hosts every dialog and launches class
     * selection.
     */
    private BaseActivity mThisActivity;
    /**
     * Keyed by the parsed numeric group id after a batch pick, or by key 0 after a single pick;
     * SparseArray keeps keys sorted, so index order follows the ids.
     */
    private SparseArray<SGroupInfo> mGroupInfoArray;
    private ShowMultClassSelectAdapter mMultClassAdapter;
    /**
     * Set true whenever selection returns any class and never reset; after a role change clears
     * the array, the join loops in the add methods simply find nothing to join.
     */
    private boolean hasSelectIntoGroup = false;

    /**
     * mActivity and parameter are set only by the two-argument constructor and are read only by
     * onSelectGroup and onSelectGroupList, which run inside the selection activity.
     */
    private BaseActivity mActivity;
    private Parameter parameter;

    /**
     * Leaves manageType null, so initContent keeps whatever role the lookup produced.
     */
    public AddToInst() {
    }

    public AddToInst(BaseActivity activity, Parameter parameter) {
        this.mActivity = activity;
        this.parameter = parameter;
    }

    /**
     * When it is employee, initContent forces the teacher role and changeRole hides roles for
     * admins.
     */
    private eManageType manageType;

    public AddToInst(eManageType manageType) {
        this.manageType = manageType;
    }

    /**
     * Needs to be set before initContent runs for the add/delete listeners to be wired; with no
     * adapter, a single picked class is shown only as text through setClassNames.
     */
    public void setmMultClassAdapter(ShowMultClassSelectAdapter mMultClassAdapter) {
        this.mMultClassAdapter = mMultClassAdapter;

    }



    /**
     * Only the display name travels in the intent; the selection activity calls create on this
     * Parameter to get a listener bound to itself.
     */
    public static iActivityListenerCreator<GroupSelectListener> creator(String userName) {
        Parameter parameter = new Parameter();

        parameter.userName = userName;
        return parameter;
    }

    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public String userName;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            // The new instance shows userName in the confirmation text of onSelectGroup.
            return new AddToInst((BaseActivity) dispatcher.getActivity(), this);
        }
    }



    /**
     * initContent runs only from the lookup callback, which fires on every outcome, so the view is
     * filled even when the lookup fails.
     */
    @Override
    public void setViewHelper(UserEditView viewHelper) {
        mViewHelper = viewHelper;
        fetchUserByPhone(mApplicant.phone, new AddUserUtils.AddUserCallback() {
            @Override
            public void onUserAdded(String phone, UserInfoResponse response, Exception e) {
                initContent();
            }
        });
        mThisActivity = AppContext.instance.uiManager.getTopActivity();
        mGroupInfoArray = new SparseArray<>();
    }

    /**
     * Three outcomes. A not-found reply marks a new member with no user. A reply that ErrorToaster
     * accepts takes response.user when it is present and otherwise counts as new. Any other error
     * leaves mUser and isNewMember as they were. The callback is invoked in all three cases.
     */
    private void fetchUserByPhone(String phone, final AddUserUtils.AddUserCallback callback) {
        Services.userService.getUserInfo(phone, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onFinish(UserInfoResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(UserInfoResponse response, Exception e) {
                if (response != null && response.isNotFound()) {
                    // user not found, creat new member
                    mUser = null;
                    isNewMember = true;
                } else if (ErrorToaster.handleResultInActivity(response, e,
                        SkinFacade.getSkinString(R.string.message_tst_add_user))) {
                    if (response != null && response.user != null) {
                        mUser = response.user;
                        isNewMember = false;
                    } else {
                        mUser = null;
                        isNewMember = true;
                    }
                }
                // With no user found, mGroupRole keeps its previous value.
                if (mUser != null) {
                    mGroupRole = mUser.role;
                }
                callback.onUserAdded(phone, response, e);
            }
        });
    }

    public void initContent() {
        mViewHelper.setPhone(String.valueOf(mApplicant.phone));
        // A new member without a name gets the institution title followed by
        // AppHelper.lastSixChars(phone); registerAndAssign uses that same lastSixChars value as
        // the new account's password.
        if (isNewMember && TextUtils.isEmpty(mApplicant.name)) {
            String pwd = AppHelper.lastSixChars(mApplicant.phone);
            mApplicant.name = AppGlobals.userSession.institution.title + pwd;
        }

        // inital if is new member
        mViewHelper.setName(mApplicant.name);
        mViewHelper.setNewMember(isNewMember);
        mViewHelper.setRoleEnabled(enableRole);
        mViewHelper.setRoleSelectable(enableRole);
        // Applied before setRoleText so the label and the mode branch below both see teacher.
        if (eManageType.employee.equals(manageType)) {
            mGroupRole = eGroupRole.groupTeacher;
        }
        // 初始化职务、类型、班级
        mViewHelper.setRoleText(AppHelper.getGroupRoleName(mGroupRole));
        // changeViewWithDate and changeViewWithRole run after the role is final, so role-dependent
        // parts of the view match.
        changeViewWithDate();
        changeViewWithRole();

        // Any role other than groupMember is shown in teacher mode.
        if (mGroupRole == eGroupRole.groupMember) {
            mViewHelper.setMemberMode(true);
        } else {
            mViewHelper.setTeacherMode(true);
        }


        if (mMultClassAdapter != null) {
            mMultClassAdapter.setOnDeleteClickListener(new ShowMultClassSelectAdapter.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(int position) {
                    if (mMultClassAdapter != null) {
                        mMultClassAdapter.removeItem(position);
                        // Removes by the same index used in the adapter, which relies on the
                        // adapter listing groups in the array's key order, as addGroups receives
                        // the array itself.
                        mGroupInfoArray.remove(mGroupInfoArray.keyAt(position));
                    }
                }
            });
            mMultClassAdapter.setOnAddClickListener(new ShowMultClassSelectAdapter.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    if (mMultClassAdapter != null) {
                        // The applicant's name becomes Parameter.userName for the confirmation
                        // shown on a single pick.
                        selectClass(mApplicant.name);
                    }
                }
            });
        }
    }

    @Override
    public void changeUserName() {
        // Empty input shows a toast and keeps the old name; accepted input updates both the view
        // and mApplicant, limited to 50 characters.
        new InputDialog(mThisActivity, "", SkinFacade.getSkinString(R.string.description_set_nickname_num_limit), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String edit) {
                if (!TextUtils.isEmpty(edit)) {
                    mViewHelper.setName(edit);
                    mApplicant.name = edit;
                } else {
                    ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_not_null), Toast.LENGTH_SHORT).show();
                }
            }
        }).setMaxLength(50).show();
    }

    @Override
    public void changeValid() {
        ValidityDialog validityDialog = new ValidityDialog(mThisActivity);
        // For a new member mUser is null here.
        validityDialog.showUserValidity(mUser, true);
        validityDialog.setResultListener(new ValidityResultListener() {
            @Override
            public void onResult(eChoice choice, eGroupRole role, eValidityType date, String beginDate) {
                // Only ok applies; the dialog's role argument is ignored, and beginDate is stored
                // as mEndDate before initValidity refreshes the display.
                if (choice == eChoice.ok) {
                    mValidityType = date;
                    mEndDate = beginDate;
                    initValidity();
                }
            }
        });
        validityDialog.show();
    }

    @Override
    public void showRoleTip() {
        startRoleAuthorityActivity();
    }

    public void startRoleAuthorityActivity() {
        // Opens the role help only when a response arrives; with a null response nothing opens and
        // no message is shown from here.
        Services.userAuthService.checkPayBranchInst(AppGlobals.userSession.institution.id, new ResponseCallback<CheckPayBranchInstResponse>() {
            @Override
            public void onFinish(CheckPayBranchInstResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(CheckPayBranchInstResponse response, Exception e) {
                if (response != null) {
                    RoleAuthorityActivity.start(mThisActivity, response.payBranchInst);
                }
            }
        });

    }

    @Override
    public void changeRole() {
        SetUserRoleDialog roleDialog = new SetUserRoleDialog(mThisActivity);
        roleDialog.setRole(mGroupRole);
        // Head teachers get the dialog's teacher mode, and admins managing employees get hidden
        // roles.
        roleDialog.setTeacherMode(AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher);
        roleDialog.setHideRoles(AppGlobals.userSession.profile.role == eGroupRole.groupAdmin && eManageType.employee.equals(manageType));
        roleDialog.setRoleListener(new SetUserRoleDialog.RoleChoiceListener() {
            @Override
            public void onRoleChoice(eChoice other, eGroupRole role) {
                if (other == eChoice.ok) {
                    mGroupRole = role;
                    changeViewWithRole();
                    mViewHelper.setRoleText(AppHelper.getGroupRoleName(mGroupRole));

                    // Any accepted role change drops the current class selection, because
                    // selectClass allows batch picking only for non-members; switching to member
                    // clears the text label, and switching to any other role clears the adapter.
                    if (mGroupRole == eGroupRole.groupMember) {
                        mViewHelper.setMemberMode(true);

                        mGroupInfoArray.clear();
                        mViewHelper.setClassNames("");
                    } else {
                        mViewHelper.setTeacherMode(true);
                        if (mMultClassAdapter != null) {
                            mMultClassAdapter.clearGroups();
                        }
                        mGroupInfoArray.clear();
                    }
                }
            }

        });
        roleDialog.show();
    }

    @Override
    public void selectClass(String userName) {
        Intent intent = new Intent(mThisActivity, SelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", creator(userName));
        // Members may pick a single class, and every other role may pick several.
        intent.putExtra("kCanBatchSelect", mGroupRole != eGroupRole.groupMember);
        SelectMyClassActivity.ClassItems items = new SelectMyClassActivity.ClassItems();
        items.groupInfos = new ArrayList<>();
        // The current picks are sent as "kHasSelected" so the selection screen can preset them.
        for (int i = 0; i < mGroupInfoArray.size(); i++) {
            SGroupInfo info = mGroupInfoArray.valueAt(i);
            items.groupInfos.add(info);
        }
        intent.putExtra("kHasSelected", items);
        mThisActivity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The ClassItems was built by onSelectGroup (groupInfo set) or
                    // onSelectGroupList (groupInfos set).
                    ClassItems items1 = (ClassItems) data.getSerializableExtra("kGroupInfo");

                    // Batch result: the array is rebuilt keyed by Integer.parseInt(id), so ids
                    // must be numeric strings or a NumberFormatException is thrown; e.g. ids "12"
                    // and "7" give keys 7 and 12, in that order.
                    if (items1.groupInfos != null) {
                        mGroupInfoArray.clear();
                        for (int i = 0; i < items1.groupInfos.size(); i++) {
                            mGroupInfoArray.append(Integer.parseInt(items1.groupInfos.get(i).id), items1.groupInfos.get(i));
                        }
                        hasSelectIntoGroup = true;
                        if (mMultClassAdapter != null) {
                            mMultClassAdapter.addGroups(mGroupInfoArray);
                        }
                    } else if(items1.groupInfo != null){
                        mGroupInfoArray.clear();
                        // A single pick is stored under key 0 and shown as text rather than in the
                        // adapter.
                        mGroupInfoArray.append(0, items1.groupInfo);
                        hasSelectIntoGroup = true;
                        mViewHelper.setClassNames(items1.groupInfo.title);
                    }
                }
            }
        });
    }

    @Override
    public void onSelectGroup(final SGroupInfo group) {
        // Asks for confirmation before returning a single class; the cancel button leaves the
        // selection activity open, and the confirm button returns the group and finishes the
        // activity.
        CommonDialog2 dialog = new CommonDialog2(mActivity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qdyjrdbj));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_alt_add_student_to_class_enq_2), parameter.userName, group.title));

        dialog.addButtonByRes(R.string.button_q_xiao);
        dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View btn) {
                ClassItems items = new ClassItems();
                items.groupInfo = group;
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("kGroupInfo", items));
                mActivity.finish();
            }
        });
        dialog.show();
    }

    /**
     * A batch pick returns at once without confirmation.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groupInfos) {
        ClassItems items = new ClassItems();
        items.groupInfos = groupInfos;
        mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("kGroupInfo", items));
        mActivity.finish();
    }

    /**
     * The result carried as "kGroupInfo"; each producer here sets only one of the two fields,
     * which is how selectClass tells single from batch.
     */
    public static class ClassItems implements Serializable {
        public SGroupInfo groupInfo;
        public List<SGroupInfo> groupInfos;
    }

    /**
     * Reports true only when ErrorToaster accepts the reply; otherwise it shows its error with the
     * join label and reports false.
     */
    private void joinGroup(String groupId, SUser user, final BooleanFinishListener callback) {
        Services.socialMemberService.addUserToClass(groupId, user.userId, new ResponseCallback<JoinClassResponse>() {

            @Override
            public void onFinish(JoinClassResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(mThisActivity, response, e,
                        SkinFacade.getSkinString(R.string.description_jrdbj))) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }


    @Override
    public void addUser(final BaseActivity activity, final AddUserUtils.AddUserCallback callback) {
        // Input must pass AppHelper.validateUsername and be 6 to 12 characters. The first
        // getUserInfo reply is not read; its callback starts fetchUserByPhone with the same text,
        // which looks the user up again and fills the shared state.
        new InputDialog(activity, "", SkinFacade.getSkinString(R.string.description_add_user_num_limit), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(final String edit) {
                if(AppHelper.validateUsername(activity, edit)) {
                    Services.userService.getUserInfo(edit, new ResponseCallback<UserInfoResponse>() {
                        @Override
                        public void onFinish(UserInfoResponse result, Exception e) {
                            handleResponse(result, e);
                        }

                        public void handleResponse(UserInfoResponse response, Exception e) {
                            fetchUserByPhone(edit, callback);
                        }
                    });
                }
            }
        }).setMinLength(6).setMaxLength(12).setEmptyError(SkinFacade.getSkinString(R.string.description_add_user_num_limit)).show();
    }

    @Override
    public void addExistUser( BaseActivity activity, String title, int diamond, final FinishListener<Intent> callback) {
       // Order of steps: set validity and role, then start a join for each selected class, then
       // optionally add lessons, then return an intent carrying mApplicant; on failure, or with no
       // user, the callback gets null.
       setValidityAndRole(mUser, mApplicant.phone, mValidityType, mEndDate, mGroupRole, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                final Intent intent = new Intent();
                intent.putExtra("kInstApplicant", mApplicant);
                if(mUser != null && success) {
                    if (hasSelectIntoGroup) {
                        for (int i = 0; i < mGroupInfoArray.size(); i++) {
                            SGroupInfo info = mGroupInfoArray.valueAt(i);
                            if (info != null) {
                                // Joins are started without being awaited, so the callback below
                                // can fire before any of them finishes, and their results are
                                // ignored.
                                joinGroup(info.id, mUser, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                    }
                                });
                            }
                        }
                    }
                    if (diamond > 0) {
                        // The intent is returned whether or not adding lessons succeeds, since
                        // success1 is not checked.
                        LessonAddHelper.addLesson(activity, mUser.userId, eDataOper.append, BigDecimal.valueOf(diamond), null, success1 -> callback.onFinish(intent));
                    } else {
                        callback.onFinish(intent);
                    }
                } else {
                    callback.onFinish(null);
                }
            }
       });
    }



    @Override
    public void addNewUser(final BaseActivity activity, String phone, String nickname, final int diamond, final FinishListener<Intent> callback) {
        // The new account is registered with mApplicant.name and the view's remark; the phone
        // becomes the username, and the result is handled like addExistUser's.
        mViewHelper.setNewMember(true);
        registerAndAssign(phone, mApplicant.name, null, mViewHelper.getRemark(), mGroupRole, mValidityType, mEndDate, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                final Intent intent = new Intent();
                intent.putExtra("kInstApplicant", mApplicant);
                SUser user = (SUser) result;
                if(user != null) {
                // As in addExistUser, joins run without being awaited and their results are
                // dropped.
                if (hasSelectIntoGroup) {
                    for (int i = 0; i < mGroupInfoArray.size(); i++) {
                        SGroupInfo info = mGroupInfoArray.valueAt(i);
                        if (info != null) {
                            joinGroup(info.id, user, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                }
                            });
                        }
                    }
                }
                    if (diamond > 0) {
                        LessonAddHelper.addLesson(activity, user.userId, eDataOper.append, BigDecimal.valueOf(diamond), null, success -> callback.onFinish(intent));
                    } else {
                        callback.onFinish(intent);
                    }
                } else {
                    callback.onFinish(null);
                }
            }
        });
    }

    private void setValidityAndRole(final SUser user, String phone, final eValidityType validityType, final String endDate, final eGroupRole role,
                                    final BooleanFinishListener callback) {

        // The next step depends only on whether ErrorToaster accepts this query reply; the
        // applicant's phone goes in as its first argument.
        removeFromGroup(phone, user.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                boolean success = ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_add));
                // validity is left unchanged for members when tytyPayment is on
                if (success && !(tytyPayment && user.isMember())) {
                    // ValiditySettings is built from the chosen type, the end date and the user's
                    // isvalidate; an active_day result sends durType and duration, and any other
                    // time type sends endDate.
                    SUserTimeArgu argu = new SUserTimeArgu(user.userId);
                    ValiditySettings setting = new ValiditySettings(validityType, endDate, user.isvalidate);
                    if (setting.timeType == eTimeType.active_day) {
                        argu.setActiveDay(setting.durType, setting.duration);
                    } else {
                        argu.setEndDate(setting.endDate);
                    }
                    Services.userRoleService.submitUserTime(argu, new ResponseCallback<BaseResponse>() {

                        @Override
                        public void onFinish(BaseResponse result, Exception e) {
                            handleResponse(result, e);
                        }

                        public void handleResponse(BaseResponse response, Exception e) {
                            // For non-members the reply from submitUserTime is not checked, so
                            // overall success comes from updateRole; for members, success means
                            // the time was set.
                            if (role != eGroupRole.groupMember) {
                                updateRole(mThisActivity, user, role, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        callback.onFinish(success);
                                    }
                                });

                            } else {
                                boolean timeSet = ErrorToaster.handleResult(mThisActivity, response, e,
                                        SkinFacade.getSkinString(R.string.message_tst_set_validity_date));
                                if (timeSet) {
                                    ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                                }
                                callback.onFinish(timeSet);
                            }
                        }
                    });
                } else {
                    // Reached when the query failed, or when the time is left alone for a member
                    // under tytyPayment; only the latter continues, to the role update or the
                    // success toast.
                    if (success) {
                        if (role != eGroupRole.groupMember) {
                            updateRole(mThisActivity, user, role, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    callback.onFinish(success);
                                }
                            });

                        } else {
                            callback.onFinish(success);
                            ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        callback.onFinish(success);
                    }
                }
            }
        });

    }


    @Override
    public void createUser(final String username, String password, String phone, final String nickname, String nicknameNote, String remark,
                           ValiditySettings settings, final ResponseCallback<AuthResponse> callback) {
        // A valid phone number registers as mobile and anything else as username; repassword
        // repeats the password.
        eRegisterType registType = AppHelper.isValidPhoneNumber(phone) ? eRegisterType.mobile
                : eRegisterType.username;
        RegisterOption option = new RegisterOption();
        option.username = username;
        option.password = password;
        option.repassword = password;
        option.nickname = nickname;
        option.nicknameNote = nicknameNote;
        option.remark = remark;
        option.registerType = registType;
        option.smsCode = "";
        if(!TextUtils.isEmpty("")){
            option.isTrial = true;
            option.regCode = "";
        }
        // Validity and role come from settings; the start date is always left null.
        option.timeType = settings.timeType;
        option.startDate = null;
        option.endDate = settings.endDate;
        option.timeDurType = settings.durType;
        option.duration = settings.duration;
        option.role = settings.groupRole;


        Services.userService.registerWithOption(option, new ResponseCallback<AuthResponse>() {
            @Override
            public void onFinish(AuthResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(AuthResponse response, Exception e) {
                callback.onFinish(response, e);
            }
        });
    }



    private void registerAndAssign(String phone, String userName, final String nickname, String remark, final eGroupRole role,
                                   final eValidityType validityType, String endDate, final FinishListener callback) {
        // With tytyPayment, members are registered with default ValiditySettings, so the chosen
        // validity is not sent.
        final ValiditySettings options;
        if (tytyPayment && role == eGroupRole.groupMember) {
            options = new ValiditySettings();
        } else {
            options = new ValiditySettings(validityType, endDate, false, role);
        }

        // Argument mapping: username and phone are both the phone, password is
        // AppHelper.lastSixChars(phone), nickname is userName, and nicknameNote is this method's
        // nickname, which addNewUser passes as null.
        createUser(phone, AppHelper.lastSixChars(phone), phone, userName, nickname, remark, options, new ResponseCallback<AuthResponse>() {
            @Override
            public void onFinish(AuthResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(final AuthResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.description_cjyh))) {
                    if (role != eGroupRole.groupMember) {
                        // updateRole's success is ignored, so the caller receives the created user
                        // even if the role update fails.
                        updateRole(mThisActivity, response.user, role, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (callback != null) {
                                    callback.onFinish(response.user);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showShortToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success));
                        if (callback != null) {
                            callback.onFinish(response.user);
                        }
                    }
                } else {
                    // A failed registration reports null, which makes addNewUser return a null
                    // intent.
                    if (callback != null) {
                        callback.onFinish(null);
                    }
                }
            }
        });
    }

    /**
     * Forwards the reply of socialGroupInfoService.queryUser unchanged; a null callback is
     * allowed.
     */
    private void removeFromGroup(String groupId, String userId, final ResponseCallback<BaseResponse> callback) {
        Services.socialGroupInfoService.queryUser(groupId, userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse result, Exception e) {

                handleResponse(result, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                if (callback != null) {
                    callback.onFinish(response, e);
                }
            }
        });
    }
}
