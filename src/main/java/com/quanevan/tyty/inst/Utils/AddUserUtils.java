/*
 * Abstract base for adding a user. Subclasses supply the add and create calls, while this class
 * holds the shared form state (target user, group role, validity type and end date) and drives the
 * UserEditView. changeViewWithDate resolves mValidityType and mEndDate, either from the edited
 * user or from the last saved choice, through applyValidity. changeViewWithRole then sets password
 * editability and class count and, when no payment mode applies, calls initValidity, which reads
 * the two fields changeViewWithDate sets; calling them in that order makes the shown validity
 * match the user. setValidDate and updateRole send server requests and pass the outcome to the
 * caller's callback or listener.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;
import com.quanevan.tyty.inst.ui.manage.view.UserEditPresenter;
import com.quanevan.tyty.inst.ui.manage.view.UserEditView;

import java.io.Serializable;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 *
 * 用户管理-添加用户工具
 */
public abstract class AddUserUtils implements UserEditPresenter, Serializable {

    /**
     * Reports the result of the abstract addUser; the response and the error arrive through the
     * same method, so both success and failure take this path.
     */
    public interface AddUserCallback{
        void onUserAdded(String userId, UserInfoResponse responce, Exception error);
    }

    protected boolean mAddTeacher;// 是否是添加教师
    protected UserEditView mViewHelper;
    protected SUser mUser;
    /**
     * Read by changeViewWithRole to choose the class count value and, when no user is being
     * edited, whether the count is shown.
     */
    protected eGroupRole mGroupRole = eGroupRole.groupMember;// 添加群组成员或者教师
    protected boolean isNewMember = false;// 是否添加新成员
    protected boolean enableRole = true;
    protected boolean enableRoleTip = true;

    protected SInstApplicant mApplicant;// 报名信息
    /**
     * Starts as noLimit until applyValidity overwrites it; initValidity reads it to build the
     * displayed text.
     */
    protected eValidityType mValidityType = eValidityType.noLimit;
    /**
     * Holds either a yyyy-MM-dd date (custom type) or, for duration types, the duration name from
     * ValidityHelper.getDurationName, so check mValidityType before treating it as a date.
     */
    protected String mEndDate;

    /**
     * Evaluated once, when the object is built, from the current session's institution, so
     * AppGlobals.userSession.institution must already be set; later changes to the payment flags
     * are not seen here.
     */
    protected boolean tytyPayment = AppGlobals.userSession.institution.isTytyPayment || AppGlobals.userSession.institution.isInstPayment;// tyty收费

    public AddUserUtils() {
    }

    /* 外部接口 */
    public void changeAddType() {
        // Flips between adding a teacher and adding a member; addUser(boolean, ...) overwrites the
        // flag outright.
        mAddTeacher = !mAddTeacher;
    }

    public boolean getIsAddTeacher() {
        return mAddTeacher;
    }

    public boolean isNewMember() {
        return isNewMember;
    }

    public void enableRole(boolean enableRole) {
        this.enableRole = enableRole;
    }

    public void enableRoleTip(boolean enableRoleTip) {
        this.enableRoleTip = enableRoleTip;
    }

    protected boolean isChanged = false;

    public abstract void addExistUser(BaseActivity activity, String mobile, int userTypeId, FinishListener<Intent> listener);

    public void addUser(boolean mAddTeacher, BaseActivity activity, final AddUserCallback callback) {
        // The flag is stored before delegating so the abstract addUser reads the requested mode.
        this.mAddTeacher = mAddTeacher;
        addUser(activity, callback);
    }

    public abstract void addUser(BaseActivity activity, final AddUserCallback callback);

    public void setApplicantData(SInstApplicant applicantData) {
        mApplicant = applicantData;
    }

    /**
     * 设置账号有效期，时间段
     */
    public final void setValidDate(String userId, String code, String endDate, eTimeType timeType, eTimeDurType timeDurType, int duration, final ResponseCallback<BaseResponse> callback) {
        // Copies all four time fields into the request as given; which ones the service uses
        // depends on timeType.
        SUserTimeArgu argu = new SUserTimeArgu(userId);
        argu.timeType = timeType;
        argu.timeDurType = timeDurType;
        argu.endDate = endDate;
        argu.duration = duration;
        Services.userRoleService.submitUserTime(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                finish(response, e);
            }

            public void finish(BaseResponse response, Exception e) {
                // A null callback is allowed; the server result is then dropped.
                if (callback != null) {
                    callback.onFinish(response, e);
                }
            }

        });

    }

    @Deprecated
    public final boolean unneedSetStart(SUser userInfo) {
        // Returns true when today lies inside the user's validity window: no start but an end
        // after today, a start before today and an end after today, or a start before today and no
        // end. A user with neither date, or an end date already past, gets false.
        boolean needSetStart1 = (userInfo.startDate == null && userInfo.endDate != null
                && DateTimeUtils.dayFormatter.isBefore(DateTimeUtils.dayFormatter.formatNow(), userInfo.endDate));// 无有效期开始时间，但有结束时间

        boolean needSetStart2 = (userInfo.startDate != null && userInfo.endDate != null
                && DateTimeUtils.dayFormatter.isBefore(userInfo.startDate, DateTimeUtils.dayFormatter.formatNow())
                && DateTimeUtils.dayFormatter.isBefore(DateTimeUtils.dayFormatter.formatNow(), userInfo.endDate));

        boolean needSetStart3 = (userInfo.startDate != null && DateTimeUtils.dayFormatter.isBefore(userInfo.startDate, DateTimeUtils.dayFormatter.formatNow()) && userInfo.endDate == null);

        // 满足条件无需修改开始时间
        if (needSetStart1) {
            return true;

        } else if (needSetStart2) {
            return true;

        } else if (needSetStart3) {
            return true;

        }
        return false;
    }

    /**
     * Returns ErrorToaster.handleResult's verdict, which subclasses use as their success test,
     * with msg as the text shown on failure.
     */
    protected boolean checkResponse(Context context, BaseResponse response, Exception exception, String msg) {
        return ErrorToaster.handleResult(context, response, exception, msg);
    }

    public abstract void addNewUser(BaseActivity activity, String phoneNum, String countryCode, int userTypeId, FinishListener<Intent> listener);

    public abstract void createUser(String phoneNum, String countryCode, String userName, String loginName, String definiteGroup, String belongGroup, ValiditySettings validityType, final ResponseCallback<AuthResponse> callback);

    /* 内部方法 */

    // 有效期
    protected void initValidity() {
        // With no view attached there is nothing to update, so the call is a no-op.
        if (mViewHelper == null) {
            return;
        }

        // Validated users see the end date itself: noLimit shows the type's name, custom reformats
        // mEndDate to yyyy/MM/dd, and any other type has its end date computed from today.
        if (mUser != null && mUser.isvalidate) {

            mViewHelper.setPassword(SkinFacade.getSkinString(R.string.description_j_tian));

            String dateTxt = mValidityType == eValidityType.noLimit ? mValidityType.getName()
                    : mValidityType == eValidityType.custom ? DateTimeUtils.dayFormatter.convertPattern(mEndDate, "yyyy/MM/dd")
                    : ValidityHelper.getEndDateText(mValidityType, DateTimeUtils.dayFormatter.formatNow(), false);

            mViewHelper.setAccount(dateTxt);
        } else {

            // Users not yet validated see the type name combined with mEndDate, which for duration
            // types is the stored duration name.
            mViewHelper.setPassword(SkinFacade.getSkinString(R.string.description_yhjhr));

            String usefulname = ValidityHelper.getTypeName(mValidityType, mEndDate);
            mViewHelper.setAccount(usefulname);
        }
    }


    /**
     * Normalises before storing. A null type, or a custom date not before ValidityHelper.maxDate,
     * becomes noLimit with maxDate, so a custom choice never keeps an out-of-range date.
     */
    private void applyValidity(eValidityType type, String dateString) {

        if (type == null) {
            type = eValidityType.noLimit;
            dateString = ValidityHelper.maxDate;

        } else if (type == eValidityType.custom && !ValidityHelper.isBeforeMaxDate(dateString)) {
            type = eValidityType.noLimit;
            dateString = ValidityHelper.maxDate;

        }
        mValidityType = type;
        mEndDate = dateString;
    }


    /**
     * Priority: a real end date before the max date wins as custom; otherwise a validated user, a
     * missing duration type or a zero duration means noLimit; otherwise the type is derived from
     * the duration. Without a user, the last saved choice is reused.
     */
    protected void changeViewWithDate() {
        if (mViewHelper == null) {
            return;
        }

        if (mUser != null) {

            if (ValidityHelper.isBeforeMaxDate(mUser.endDate)) {
                // The end date is reformatted to yyyy-MM-dd so it matches the form applyValidity
                // and initValidity expect for custom dates.
                applyValidity(eValidityType.custom, DateTimeUtils.dayFormatter.convertPattern(mUser.endDate, "yyyy-MM-dd"));

            } else if (mUser.isvalidate || mUser.timeDurType == null || mUser.duration == 0) {
                applyValidity(eValidityType.noLimit, mUser.endDate);

            } else {
                // Example: a user with a duration type and a non-zero duration gets the matching
                // validity type, and mEndDate holds the duration's name rather than a date.
                applyValidity(ValidityHelper.getValidityType(mUser.timeDurType, mUser.duration),
                        ValidityHelper.getDurationName(mUser.timeDurType, mUser.duration));

            }

        } else {
            // 沿用上次选择的有效期
            applyValidity(AppGlobals.kidsSetting.lastValidityType, AppGlobals.kidsSetting.lastValidityDate);

        }
    }

    protected void changeViewWithRole() {
        if (mViewHelper == null) {
            return;
        }


        // Defaults apply only until one of the two branches below overrides them; both branches
        // assign both values.
        boolean enablePassword = false;
        boolean showCount = true;

        if (mUser != null) {
            // The password field is enabled when any of the four role rules lets the signed-in
            // user assign a role to this user.
            enablePassword = canAssignRoleType1(mUser) || canAssignRoleType2(mUser) || canAssignRoleType3(mUser) || canAssignRoleType4(mUser);
            // Plain members hide the count; every other role shows it.
            showCount = !mUser.isMember();

        } else {
            // For a new user, the count is shown unless the target role is a plain group member.
            if (mGroupRole != eGroupRole.groupMember) {
                showCount = true;
            } else {
                showCount = false;
            }
            enablePassword = true;
        }

        // Example: in a payment mode, adding a plain member gives showCount false, so the field
        // stays locked even though enablePassword is true.
        mViewHelper.setPasswordEditable(enablePassword && (!tytyPayment || showCount));

        if (mGroupRole == eGroupRole.groupMember) {
            // Members get 0, which is the value of View.VISIBLE; other roles get View.GONE.
            mViewHelper.setClassCount(0);
        } else {
            mViewHelper.setClassCount(View.GONE);
        }

        // Payment modes replace the validity text with the institution's delay-days message, and
        // initValidity is skipped.
        if (AppGlobals.userSession.institution.isTytyPayment || AppGlobals.userSession.institution.isInstPayment) {
            mViewHelper.setAccount(String.format(SkinFacade.getSkinString(R.string.description_tian_enq_s), AppGlobals.userSession.institution.daysDelayPayment));
            mViewHelper.setPassword(SkinFacade.getSkinString(R.string.description_yhjhr));

        } else {
            initValidity();
        }
    }

    protected void updateRole(Activity activity, SUser user, final eGroupRole role, final BooleanFinishListener listener) {
        // Sends the role's toString() as the role value; user must not be null because its userId
        // is read directly.
        Services.socialGroupInfoService.queryRole(user.userId, role.toString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                finish(response, e);
            }

            public void finish(BaseResponse response, Exception e) {
                boolean success = ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_setting));
                if (success) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add) + AppHelper.getGroupRoleName(role) + SkinFacade.getSkinString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add) + AppHelper.getGroupRoleName(role) + SkinFacade.getSkinString(R.string.message_tst_fail), Toast.LENGTH_SHORT).show();
                }
                // The listener runs after either toast, so it must not be null.
                listener.onFinish(success);
            }
        });
    }

    /**
     * 是否可以分配角色
     *
     * @param user 分配角色对象
     */
    private boolean canAssignRoleType1(SUser user) {
        // A super admin may assign every listed role to anyone but themselves; the self check
        // comes first, so it wins even over the super-admin match.
        if (AppGlobals.userSession.isSuperAdmin()) {
            if (AppGlobals.userSession.isCurrentUser(user)) {
                return false;
            }
            if (user.isSupperAdmin()) {
                return true;
            }
            if (user.isAdmin()) {
                return true;
            }
            if (user.isGroupEducator()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可以分配角色
     *
     * @param user 分配角色对象
     */
    private boolean canAssignRoleType2(SUser user) {
        // An admin may assign roles to anyone except a super admin or themselves.
        if (AppGlobals.userSession.isAdmin()) {
            if (user.isSupperAdmin()) {
                return false;
            }
            if (AppGlobals.userSession.isCurrentUser(user)) {
                return false;
            }
            if (user.isGroupEducator()) {
                return true;
            }
            if (user.isAdmin()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可以分配角色
     *
     * @param user 分配角色对象
     */
    private boolean canAssignRoleType3(SUser user) {
        // A group educator is also barred from admins, but may still assign to other educators and
        // to head teachers.
        if (AppGlobals.userSession.isGroupEducator()) {
            if (user.isSupperAdmin()) {// 分配管理员
                return false;
            }
            if (user.isAdmin()) {// 分配主教
                return false;
            }

            if (AppGlobals.userSession.isCurrentUser(user)) {// 分配自己
                return false;
            }

            if (user.isOnlyTeacher()) {// 分配持证教师
                return true;
            }
            if (user.isMember()) {// 分配会员
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isGroupEducator()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可以分配角色
     *
     * @param user 分配角色对象
     */
    private boolean canAssignRoleType4(SUser user) {
        // A head teacher's rule adds educators to the barred set, leaving only teachers, members,
        // trial users and other head teachers.
        if (AppGlobals.userSession.isGroupHeadTeacher()) {

            if (user.isSupperAdmin()) {// 分配管理员
                return false;
            }
            if (user.isAdmin()) {// 分配主教
                return false;
            }

            if (user.isGroupEducator()) {// 分配教育专员
                return false;
            }

            if (AppGlobals.userSession.isCurrentUser(user)) {// 分配自己
                return false;
            }

            if (user.isOnlyTeacher()) {// 分配持证教师
                return true;
            }
            if (user.isMember()) {// 分配会员
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
        }
        return false;
    }


}
