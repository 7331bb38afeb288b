/*
 * Adds one user, found by phone number, to the class whose id is given to the constructor, through
 * a chain of asynchronous service calls. addUser asks for the number, rejects accounts already
 * used by another institution, then looks the user up and records in inherited state (mUser,
 * isNewMember, mGroupRole) whether the user is new. setViewHelper captures the top activity and
 * fills the edit view from that state; the name, validity and role dialogs then update mApplicant,
 * mValidityType, mEndDate, mGroupRole and isChanged. addExistUser or addNewUser finish the job: an
 * existing user of this institution is only invited, a user from another institution is first
 * added to it and given a validity, and a new user is registered before being invited. On success,
 * lessons may be appended and the listener gets an Intent; on failure it gets null. mThisActivity
 * is only set in setViewHelper, and the add methods use it for loading indicators and toasts, so
 * setViewHelper must run before them.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.ApplicantResponse;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.customView.SetUserRoleDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.manage.RoleAuthorityActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;
import com.quanevan.tyty.inst.ui.manage.view.UserEditView;

import java.math.BigDecimal;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 把用户添加进班或校或班校
 */
public class AddToGroup extends AddUserUtils {
    /**
     * Class id that joinGroup passes to addUserToClass; every invite path ends there.
     */
    private String mGroupId;
    /**
     * Only shown in the edit view, as the class name set by initContent.
     */
    private String mGroupName;
    /**
     * Top activity captured in setViewHelper and used for loading indicators, toasts and dialogs;
     * it stays null until setViewHelper runs.
     */
    private BaseActivity mThisActivity;

    /**
     * Only stores the target class; no service call is made until addUser.
     */
    public AddToGroup(String groupId, String groupName) {
        mGroupId = groupId;
        mGroupName = groupName;
    }

    /**
     * 使用手机添加用户
     */
    @Override
    public void addUser(final BaseActivity activity, final AddUserCallback callback) {
        // The accept callback goes no further when AppHelper.validateUsername rejects the number,
        // so no service call is made for it.
        InputDialog dialog = new InputDialog(activity, "", SkinFacade.getSkinString(R.string.message_dia_add_user_phonenum), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(final String phoneNum) {
                if (AppHelper.validateUsername(activity, phoneNum)) {
                    // Applicant status is checked before the user lookup, so an account already
                    // used in another institution stops here with a confirm dialog and is never
                    // looked up.
                    Services.userService.getApplicantStatus(phoneNum, new ResponseCallback<ApplicantResponse>() {
                        @Override
                        public void onFinish(ApplicantResponse ur, Exception e) {
                            // A null response, such as a failed request, is not treated as a
                            // conflict and falls through to the lookup.
                            if (ur != null && ur.inOtherInst()) {
                                ConfirmDialog.show4(activity, SkinFacade.getSkinString(R.string.message_alt_account_invailable_for_using_in_other_inst_comfirm_please), SkinFacade.getSkinString(R.string.button_q_ding), null);
                            } else {
                                lookupUserByPhone(phoneNum, callback);
                            }
                        }
                    });
                }
            }
        });

        dialog.show();
    }

    /**
     * Records the lookup result in inherited state. A not-found response, or an accepted response
     * with no user, marks a new member with mUser null. A found user is stored with isNewMember
     * false. When ErrorToaster rejects the response, mUser and isNewMember keep their previous
     * values, but the callback is still called with the raw response and exception.
     */
    private void lookupUserByPhone(final String phoneNum, final AddUserCallback callback) {
        Services.userService.getUserInfo(phoneNum, new ResponseCallback<UserInfoResponse>() {

            @Override
            public void onFinish(UserInfoResponse response, Exception e) {
                if (response != null && response.isNotFound()) {
                    mUser = null;
                    isNewMember = true;
                } else if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_add))) {
                    if (response == null || response.user == null) {
                        mUser = null;
                        isNewMember = true;
                    } else {
                        mUser = response.user;
                        isNewMember = false;
                    }
                }

                // The callback runs before mGroupRole is copied from mUser below, so code inside
                // it still sees the earlier role.
                callback.onUserAdded(phoneNum, response, e);

                // 添加用户前，权限为默认权限，请求到用户时，权限变为数据库中存储的权限，因此赋值
                if (mUser != null) mGroupRole = mUser.role;
            }
        });

    }

    /**
     * 添加已存在的用户
     */
    @Override
    public void addExistUser(final BaseActivity activity, String groupId, final int amount, final FinishListener<Intent> listener) {

        // mUser was set by lookupUserByPhone. Its institution code decides the path: same
        // institution means invite only; any other means add to the institution first.
        if (mUser.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
            // 用户是在本机构
            inviteWithValidity(activity, mUser, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // 返回值
                    Intent data = new Intent();
                    // On success the listener gets an Intent carrying mApplicant under
                    // "kInstApplicant"; on failure it gets null.
                    data.putExtra("kInstApplicant", mApplicant);
                    if (success) {
                        // With amount 3, three lessons are appended through LessonAddHelper with
                        // BigDecimal 3, and the success toast and listener only run in its
                        // callback. With amount 0 or below, both run at once.
                        if (amount > 0) {
                            LessonAddHelper.addLesson(activity, mUser.userId, eDataOper.append, BigDecimal.valueOf(amount), null, (add) -> {
                                ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                                listener.onFinish(data);
                            });
                        } else {
                            ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                            listener.onFinish(data);
                        }
                    } else {
                        ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                        listener.onFinish(null);
                    }
                }
            });
        } else {
            // 添加到本机构， 或者当前班级
            addToInstWithValidity(activity, mUser, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // 返回值
                    Intent data = new Intent();
                    data.putExtra("kInstApplicant", mApplicant);
                    if (success) {
                        if (amount > 0) {
                            LessonAddHelper.addLesson(activity, mUser.userId, eDataOper.append, BigDecimal.valueOf(amount), null, (add) -> {
                                ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                                listener.onFinish(data);
                            });
                        } else {
                            ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                            listener.onFinish(data);
                        }
                    } else {
                        ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                        listener.onFinish(null);
                    }
                }
            });
        }

    }

    /**
     * Invites with canJoin true, so a role that does not fit the add mode first raises the confirm
     * dialog. After a successful invite, the time and role are resubmitted only when the payment
     * condition allows it and isChanged is set. Otherwise the invite result is passed on as is.
     * Every branch dismisses the loading indicator shown here before the listener runs.
     */
    private void inviteWithValidity(final BaseActivity activity, final SUser user, final BooleanFinishListener listener) {
        mThisActivity.showLoadingImmediately();
        inviteUserToGroup(activity, user, true, new BooleanFinishListener() {

            // 机构里的用户，不需重新设置时间
            @Override
            public void onFinish(boolean success) {
                // For example, with tytyPayment true and a user for whom isMember() is true, the
                // block is skipped and success is reported without touching the time or role.
                if (success && (!tytyPayment || !user.isMember())) {
                    if (isChanged) {
                        // 更改权限后，
                        SUserTimeArgu arg = new SUserTimeArgu(user.userId);
                        // ValiditySettings combines the dialog choices with the user's isvalidate
                        // flag. An active_day time type sends a duration; any other type sends a
                        // fixed end date.
                        ValiditySettings validity = new ValiditySettings(mValidityType, mEndDate, user.isvalidate);

                        if (validity.timeType == eTimeType.active_day) {
                            arg.setActiveDay(validity.durType, validity.duration);
                        } else {
                            arg.setEndDate(validity.endDate);
                        }

                        Services.userRoleService.submitUserTime(arg, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse response, Exception e) {
                                mThisActivity.dismissLoading();
                                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date))) {
                                    // The role from the role dialog (mGroupRole) is saved only
                                    // after the time submission succeeds; failure of either call
                                    // reports false.
                                    Services.socialGroupInfoService.queryRole(user.userId, mGroupRole.toString(), new ResponseCallback<BaseResponse>() {
                                        @Override
                                        public void onFinish(BaseResponse response, Exception e) {
                                            mThisActivity.dismissLoading();
                                            if (checkResponse(activity, response, e, SkinFacade.getSkinString(R.string.description_szls))) {
                                                listener.onFinish(true);
                                            } else {
                                                listener.onFinish(false);
                                            }
                                        }
                                    });
                                } else {
                                    listener.onFinish(false);
                                }
                            }
                        });
                    } else {
                        mThisActivity.dismissLoading();
                        listener.onFinish(true);
                    }
                } else {
                    mThisActivity.dismissLoading();
                    listener.onFinish(success);
                }
            }
        });
    }

    /**
     * @param user 已注册但不在本机构的用户，将其添加到本机构，设置有效期，然后邀请入班
     */
    private void addToInstWithValidity(final BaseActivity activity, final SUser user, final BooleanFinishListener listener) {
        // instId is passed as null to addUser2Inst. The add result is toasted through ErrorToaster
        // before the result is judged.
        mThisActivity.showLoadingImmediately();
        addUser2Inst(null, user.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                boolean addUserSuccess = ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_add));
                // When the add fails, or the payment condition skips the validity step, the
                // listener gets addUserSuccess directly and the user is not invited into the class
                // on this branch.
                if (addUserSuccess && (!tytyPayment || !user.isMember())) {
                    // 设置有效期
                    SUserTimeArgu arg = new SUserTimeArgu(user.userId);
                    ValiditySettings validity = new ValiditySettings(mValidityType, mEndDate, user.isvalidate);

                    if (validity.timeType == eTimeType.active_day) {
                        arg.setActiveDay(validity.durType, validity.duration);
                    } else {
                        arg.setEndDate(validity.endDate);
                    }

                    Services.userRoleService.submitUserTime(arg, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            mThisActivity.dismissLoading();
                            boolean success = ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date));
                            if (success) {
                                // canJoin false means no role-mismatch dialog. When adding a
                                // teacher, inviteWithRoleCheck sets the user's role before
                                // joining.
                                inviteUserToGroup(activity, user, false, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        mThisActivity.dismissLoading();
                                        listener.onFinish(success);
                                    }
                                });
                            } else {
                                listener.onFinish(false);
                            }
                        }
                    });

                } else {
                    mThisActivity.dismissLoading();
                    listener.onFinish(addUserSuccess);
                }
            }
        });
    }

    /**
     * 创建新用户, 然后邀请入班
     */
    @Override
    public void addNewUser(final BaseActivity activity, String userId, final String name, final int amount, final FinishListener<Intent> listener) {
        // Without a validity type the method toasts and returns, and the listener is never called.
        if (mValidityType == null) {
            ToastUtils.showLongToastRes(mThisActivity, R.string.message_tst_please_change_app_valid);
            return;
        }
        // The initial password comes from AppHelper.lastSixChars applied to the applicant's phone,
        // and the view name is reset from mApplicant before creating.
        String defaultPassword = AppHelper.lastSixChars(mApplicant.phone);
        mViewHelper.setName(mApplicant.name);
        ValiditySettings validity;
        // A student added while tytyPayment is on gets a default ValiditySettings. Every other
        // case uses the dialog choices plus the selected role.
        if (tytyPayment && mGroupRole == eGroupRole.groupMember) {
            validity = new ValiditySettings();
        } else {
            validity = new ValiditySettings(mValidityType, mEndDate, false, mGroupRole);
        }
        validity.groupRole = mGroupRole;
        mThisActivity.showLoadingImmediately();

        // userId is passed both as the username and as the phone that decides the register type;
        // name fills both nickname fields.
        createUser(userId, defaultPassword, userId, name,name, mViewHelper.getRemark(), validity, new ResponseCallback<AuthResponse>() {
            @Override
            public void onFinish(AuthResponse authResponse, Exception e) {
                if (checkResponse(activity, authResponse, e, SkinFacade.getSkinString(R.string.message_tst_add))) {
                    SUser user = authResponse.user;
                    // The chosen role is set on the returned user, because inviteWithRoleCheck
                    // sends user.role when a teacher's role is set before joining.
                    user.role = mGroupRole;
                    // Unlike addExistUser, this path shows no success or failure toast of its own.
                    // A failed invite gives null, and success appends lessons as addExistUser
                    // does.
                    inviteUserToGroup(activity, user, false, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            mThisActivity.dismissLoading();
                            // 返回值
                            Intent data = new Intent();
                            data.putExtra("kInstApplicant", mApplicant);
                            if (success) {
                                if (amount > 0) {
                                    LessonAddHelper.addLesson(activity, user.userId, eDataOper.append, BigDecimal.valueOf(amount), null, (add) -> {
                                        listener.onFinish(data);
                                    });
                                } else {
                                    listener.onFinish(data);
                                }
                            } else {
                                listener.onFinish(null);
                            }
                        }
                    });
                } else {
                    mThisActivity.dismissLoading();
                    listener.onFinish(null);
                }
            }
        });
    }

    @Override
    public void createUser(String userid, String password, String phone, String name, String nickname,String remark,ValiditySettings validity, ResponseCallback<AuthResponse> callback) {
        // A number that AppHelper accepts as a phone registers as mobile; anything else registers
        // as username.
        eRegisterType registerType = AppHelper.isValidPhoneNumber(phone) ? eRegisterType.mobile : eRegisterType.username;

        RegisterOption option = new RegisterOption();
        option.username = userid;
        option.password = password;
        option.repassword = password;
        option.nickname = name;
        option.nicknameNote = nickname;
        option.remark = remark;
        option.registerType = registerType;
        // No SMS code or start date is sent. Time type, end date, duration and role all come from
        // the ValiditySettings built by the caller.
        option.smsCode = "";
        option.timeType = validity.timeType;
        option.startDate = null;
        option.endDate = validity.endDate;
        option.timeDurType = validity.durType;
        option.duration = validity.duration;
        option.role = validity.groupRole;

        Services.userService.registerWithOption(option, new ResponseCallback<AuthResponse>() {
            @Override
            public void onFinish(AuthResponse response, Exception e) {
                callback.onFinish(response, e);
            }
        });
    }

    /**
     * 将用户添加进组
     */
    public void inviteUserToGroup(final BaseActivity activity, final SUser user, boolean canJoin, final BooleanFinishListener listener) {

        // 添加老师时，如果用户不是老师，弹框确认
        if (mAddTeacher) {
            // A mismatch is only checked when canJoin is true: adding a teacher whose account is
            // not a teacher, or (below) a student whose account is a teacher, asks for
            // confirmation. All other cases go straight to inviteWithRoleCheck.
            if (canJoin && !user.isTeacher()) {
                confirmRoleMismatch(activity, user, user.role, listener);
            } else {
                inviteWithRoleCheck(activity, user, canJoin, listener);
            }
        } else {
            // 添加学生时，如果用户权限为老师，弹框确认
            if (canJoin && user.isTeacher()) {
                confirmRoleMismatch(activity, user, user.role, listener);
            } else {
                inviteWithRoleCheck(activity, user, canJoin, listener);
            }
        }

    }

    // 弹框确认权限不正确
    private void confirmRoleMismatch(final BaseActivity activity, final SUser user, eGroupRole role, final BooleanFinishListener listener) {
        try {
            // changeAddType is called before the dialog is built, whatever the user then chooses.
            changeAddType();
            CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
            // Four roles count as teacher-like and select the teacher wording and teacher
            // management button; any other role selects the student wording.
            boolean isHeadteacher = role == eGroupRole.groupTeacher || role == eGroupRole.groupAdmin || role == eGroupRole.groupEducator || role == eGroupRole.groupHeadTeacher;
            String className = isHeadteacher ? SkinFacade.getSkinString(R.string.description_l_shi) : SkinFacade.getSkinString(R.string.description_x_yuan);
            String manageName = isHeadteacher ? SkinFacade.getSkinString(R.string.button_lsgl) : SkinFacade.getSkinString(R.string.button_xygl);
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_alt_add2class_msg_user_role_error_tip), UserNameHelper.getDisplayName(user), className, manageName));
            // Cancel only closes the dialog. The listener is never called, so the add flow simply
            // ends.
            dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming passes canJoin true, so no role is set and the user joins with
                    // the existing role.
                    inviteWithRoleCheck(activity, user, true, listener);
                }
            });
            // The loading indicator from the caller is dismissed before the dialog appears,
            // because the flow now waits on the user.
            mThisActivity.dismissLoading();
            dialog.show();
        } catch (Exception e) {
            // Any exception while building the dialog is only printed; the listener is not called.
            e.printStackTrace();
        }
    }


    // 添加老师时先设置角色，再加入班级
    private void inviteWithRoleCheck(final Context context, final SUser user, boolean canJoin, final BooleanFinishListener listener) {
        // When the join runs, this loading indicator is left to the caller's listener to dismiss.
        mThisActivity.showLoadingImmediately();
        // Only a teacher add with canJoin false sets the role (user.role) first. A failure there
        // reports false and skips the join.
        if (mAddTeacher && !canJoin) {
            Services.socialGroupInfoService.queryRole(user.userId, user.role.toString(), new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    mThisActivity.dismissLoading();
                    if (checkResponse(context, response, e, SkinFacade.getSkinString(R.string.description_szls))) {
                        joinGroup(context, user, listener);
                    } else {
                        listener.onFinish(false);
                    }
                }
            });
        } else {
            joinGroup(context, user, listener);
        }
    }

    // 加入班级
    private void joinGroup(final Context context, SUser user, final BooleanFinishListener listener) {
        // Joins mGroupId and reports whether checkResponse accepted the response.
        Services.socialMemberService.addUserToClass(mGroupId, user.userId, new ResponseCallback<JoinClassResponse>() {
            @Override
            public void onFinish(JoinClassResponse response, Exception e) {
                if (checkResponse(context, response, e, SkinFacade.getSkinString(R.string.description_jrdbj))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Forwards the queryUser result unchanged; a null callback means the result is dropped.
     */
    public void addUser2Inst(String instId, String userId, final ResponseCallback<BaseResponse> callback) {
        Services.socialGroupInfoService.queryUser(instId, userId, new ResponseCallback<BaseResponse>() {

            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (callback != null) {
                    callback.onFinish(response, e);
                }
            }
        });
    }

    /**
     * Does nothing; the target class is fixed by the constructor.
     */
    @Override
    public void selectClass(String className) {

    }

    @Override
    public void changeUserName() {
        InputDialog dialog = new InputDialog(mThisActivity, "", SkinFacade.getSkinString(R.string.description_set_nickname_num_limit), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(final String userName) {
                // An empty name is rejected with a toast, leaving both the view and mApplicant
                // unchanged.
                if (!TextUtils.isEmpty(userName)) {
                    mViewHelper.setName(userName);
                    mApplicant.name = userName;
                } else {
                    ToastUtils.makeToast(mThisActivity, SkinFacade.getSkinString(R.string.message_tst_not_null), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Names are limited to 50 characters in the input.
        dialog.setMaxLength(50);
        dialog.show();
    }

    @Override
    public void changeValid() {
        ValidityDialog dialog = new ValidityDialog(mThisActivity);
        // mUser is null for a new member, since lookupUserByPhone clears it in that case.
        dialog.showUserValidity(mUser,true);

        dialog.setResultListener(new ValidityResultListener() {
            @Override
            public void onResult(eChoice choice, eGroupRole groupRole, eValidityType validityType, String endDate) {
                if (choice == eChoice.ok) {
                    // Setting isChanged makes inviteWithValidity resubmit time and role for an
                    // existing user of this institution.
                    isChanged = true;
                    mValidityType = validityType;
                    mEndDate = endDate;

                    initValidity();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void showRoleTip() {
        // Outside teacher mode the role tip does nothing.
        if (mAddTeacher) startRoleAuthorityActivity();
    }

    public void startRoleAuthorityActivity() {
        // A null response opens nothing, and the exception is ignored.
        Services.userAuthService.checkPayBranchInst(AppGlobals.userSession.institution.id, new ResponseCallback<CheckPayBranchInstResponse>() {
            @Override
            public void onFinish(CheckPayBranchInstResponse response, Exception e) {
                if (response != null) {
                    RoleAuthorityActivity.start(mThisActivity, response.payBranchInst);
                }
            }
        });
    }

    @Override
    public void changeRole() {
        SetUserRoleDialog dialog = new SetUserRoleDialog(mThisActivity);
        dialog.setRole(mGroupRole);
        // A current user who is a head teacher gets teacher mode; an admin or educator gets the
        // hidden-roles option.
        dialog.setTeacherMode(AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher);
        dialog.setHideRoles(AppGlobals.userSession.profile.role == eGroupRole.groupAdmin || AppGlobals.userSession.profile.role == eGroupRole.groupEducator);

        dialog.setRoleListener(new SetUserRoleDialog.RoleChoiceListener() {
            @Override
            public void onRoleChoice(eChoice choice, eGroupRole role) {
                if (choice == eChoice.ok) {
                    // The new role is used by addNewUser's ValiditySettings, and by
                    // inviteWithValidity once isChanged is set.
                    isChanged = true;
                    mGroupRole = role;
                    changeViewWithRole();
                    eGroupRole groupRole = mGroupRole;
                    mViewHelper.setRoleText(AppHelper.getGroupRoleName(groupRole));
                }
            }
        });
        dialog.show();
    }

    public void initContent() {
        mViewHelper.setPhone(String.valueOf(mApplicant.phone));
        // 初始化手机号与名称
        if (isNewMember && TextUtils.isEmpty(mApplicant.name)) {
            String digits = AppHelper.lastSixChars(mApplicant.phone);
            mApplicant.name = AppGlobals.userSession.institution.title + digits;
        }
        mViewHelper.setName(mApplicant.name);

        mViewHelper.setNewMember(isNewMember);
        if (isNewMember) {
            // Class count is shown only for a new student; a new member defaults to teacher or
            // student by add mode.
            mViewHelper.setClassCount(mAddTeacher ? View.GONE : View.VISIBLE);
            mGroupRole = mAddTeacher ? eGroupRole.groupTeacher : eGroupRole.groupMember;
        } else {
            mViewHelper.setClassCount(View.GONE);
            if (mUser != null) {
                // An existing user keeps the stored role. Without a user object the role falls
                // back to the add-mode default.
                mGroupRole = mUser.role;
            } else {
                mGroupRole = mAddTeacher ? eGroupRole.groupTeacher : eGroupRole.groupMember;
            }
        }
        // The role is editable only when adding a new teacher; student adds and existing users
        // keep it fixed.
        if (!mAddTeacher) {
            mViewHelper.setRoleEnabled(false);
        } else {
            if (isNewMember) {
                mViewHelper.setRoleEnabled(true);
            } else {
                mViewHelper.setRoleEnabled(false);
            }
        }

        // The role tip needs all four conditions: enabled tip, new member, teacher mode and role
        // authority in the session.
        boolean roleTip = enableRoleTip && isNewMember && mAddTeacher && AppGlobals.userSession.hasRoleAuthority();
        mViewHelper.setRoleSelectable(roleTip);

        eGroupRole groupRole = mGroupRole;
        mViewHelper.setRoleText(AppHelper.getGroupRoleName(groupRole));

        // 时间图标、文字的更改
        changeViewWithDate();
        changeViewWithRole();

        mViewHelper.setMemberMode(false);
        mViewHelper.setClassNames(mGroupName);
    }

    @Override
    public void setViewHelper(UserEditView viewHelper) {
        // Captures the activity before initContent so later toasts and dialogs have a host; call
        // this before any add method.
        mViewHelper = viewHelper;
        mThisActivity = AppContext.instance.uiManager.getTopActivity();
        initContent();
    }

}
