/*
 * Lets a super manager choose, in landscape, whether to enter the app as admin, teacher or
 * student, then finishes login and opens the main activity. The starting role comes from the
 * kUserRole extra; tapping one of three tiles sets selectedRole and redraws the tiles, and the
 * confirm button runs doSwitch. If the role changed, a server switch returns a new AuthResponse
 * that is applied to global state; otherwise the AuthResponse from the intent is reused.
 * handleAuthResult then either hands off to subject selection or logs in, refreshes the profile
 * and custom config, and enters the main page, while a spinner dialog covers these async steps.
 */
package com.quanevan.tyty.inst.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.eSuperSwitchRole;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectRoleBySuperManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Role derived from the intent; doSwitch compares it with selectedRole to decide whether a
     * server call is needed.
     */
    private eSuperSwitchRole initialRole;
    private eSuperSwitchRole selectedRole;
    /**
     * Groups the profile and custom-config loads; created once and cleared on later rounds instead
     * of recreated.
     */
    private CompositeCallback customUpdater;
    private boolean notShowRoleDialog;

    LinearLayout schoolMasterBtn, teacherBtn, studentBtn;
    private ColorFiltButton schoolMasterRoleBtn;
    private ColorFiltButton teacherRoleBtn;
    private ColorFiltButton studentRoleBtn;
    private TextView sureSwitchRoleBtn;

    private TextView warningTv;
    private ImageView warningIv;
    private TextView titleTv;

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private long lastPressTime = 0;
    private AuthResponse authResponse;
    private String token;
    /**
     * False means the screen was opened outside the login flow: back simply closes it and no
     * login-success toast is shown.
     */
    private boolean isLogin = true;

    private SpinnerLoadingDialog loadingDialog;

    /**
     * role must be non-null because toString is called on it; auth is attached only when non-null.
     */
    public static void start(BaseActivity activity, AuthResponse auth, String token, eGroupRole role, boolean isLogin, boolean isFromMain) {
        Intent intent = new Intent(activity, SelectRoleBySuperManagerActivity.class);
        if (auth != null) {
            AppHelper.putExtraObject(intent, auth);
        }
        intent.putExtra("kUserRole", role.toString());
        intent.putExtra("token", token);
        intent.putExtra("kIsLogin", isLogin);
        intent.putExtra("kIsStartFromMain", isFromMain);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and the layout are set.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_manager_select_role);
        token = getIntent().getStringExtra("token");
        isLogin = getIntent().getBooleanExtra("kIsLogin", true);
        authResponse = AppHelper.getExtraObject(getIntent(), AuthResponse.class);
        // bindViews must run first, since initSelectedRole redraws the tiles it looks up.
        bindViews();
        initSelectedRole();
    }

    /**
     * Maps groupTeacher to teacher, groupMember to student, and any other or missing value to
     * admin; e.g. "groupMember" enlarges the student tile.
     */
    private void initSelectedRole() {
        Intent intent = getIntent();
        String userRole = intent.getStringExtra("kUserRole");
        if (!TextUtils.isEmpty(userRole)) {
            if (eGroupRole.groupTeacher.toString().equals(userRole)) {
                initialRole = eSuperSwitchRole.teacher;
            } else if (eGroupRole.groupMember.toString().equals(userRole)) {
                initialRole = eSuperSwitchRole.student;
            } else {
                initialRole = eSuperSwitchRole.admin;
            }
        } else {
            initialRole = eSuperSwitchRole.admin;
        }
        // Starting equal means confirming without tapping a tile reuses the existing login instead
        // of switching.
        selectedRole = initialRole;
        updateRoleSelection(selectedRole);
    }

    private void bindViews() {
        titleTv = (TextView) findView(R.id.admin_switch_title_tv);
        schoolMasterBtn = (LinearLayout) findView(R.id.select_header_master_btn);
        teacherBtn = (LinearLayout) findView(R.id.select_teacher_btn);
        studentBtn = (LinearLayout) findView(R.id.select_student_btn);
        schoolMasterRoleBtn = (ColorFiltButton) findView(R.id.select_role_school_master_btn);
        teacherRoleBtn = (ColorFiltButton) findView(R.id.select_role_teacher_btn);
        studentRoleBtn = (ColorFiltButton) findView(R.id.select_role_student_btn);
        sureSwitchRoleBtn = (TextView) findView(R.id.super_manager_sure_switch_role);
        sureSwitchRoleBtn.setOnClickListener(this);
        studentBtn.setOnClickListener(this);
        teacherBtn.setOnClickListener(this);
        schoolMasterBtn.setOnClickListener(this);

        this.warningTv = (TextView) findView(R.id.select_role_warning_tv);
        this.warningIv = (ImageView) findView(R.id.select_role_warning_iv);
        SkinFacade.setImageViewSrc(warningIv, R.drawable.icon_mandatory);
        notShowRoleDialog = AppGlobals.kidsSetting.mNotShowRoleDialog;

        SkinFacade.setTextViewText(warningTv, R.string.description_admin_switch_role_desc);
        SkinFacade.setTextViewText(titleTv, R.string.title_select_role);
        SkinFacade.setTextViewText(schoolMasterRoleBtn, R.string.description_school_master);
        SkinFacade.setTextViewText(teacherRoleBtn, R.string.description_teacher_experience);
        SkinFacade.setTextViewText(studentRoleBtn, R.string.description_student);

        findView(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile tap plays a click, records its role and redraws; only the confirm button acts
        // on the choice.
        int viewId = v.getId();
        if (viewId == R.id.select_header_master_btn) {
            AppGlobals.uiManager.playClick();
            selectedRole = eSuperSwitchRole.admin;
            updateRoleSelection(selectedRole);
        } else if (viewId == R.id.select_teacher_btn) {
            AppGlobals.uiManager.playClick();
            selectedRole = eSuperSwitchRole.teacher;
            updateRoleSelection(selectedRole);
        } else if (viewId == R.id.super_manager_sure_switch_role) {
            doSwitch();
        } else if (viewId == R.id.select_student_btn) {
            AppGlobals.uiManager.playClick();
            selectedRole = eSuperSwitchRole.student;
            updateRoleSelection(selectedRole);
        } else if (viewId == R.id.back_btn) {
            // During login, back resets the whole app state instead of just closing this screen.
            if (!isLogin) {
                finish();
                return;
            }
            AppHelper.resetAppState(getSelf());
        }
    }

    private void doSwitch() {
        // The spinner stays up across the async steps below; later failure paths hide it.
        showLoading(SkinFacade.getSkinString(R.string.message_dia_logining));

        // A null role on either side counts as changed and forces the server call; e.g. admin to
        // teacher calls switchRole, admin to admin does not.
        if (selectedRole == null || initialRole == null || selectedRole != initialRole) {
            Services.userService.switchRole(selectedRole, token, new ResponseCallback<AuthResponse>() {
                @Override
                public void onFinish(AuthResponse response, Exception e) {
                    // Failures are reported by ErrorToaster, and the loading dialog is hidden.
                    if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.description_d_lu), false)) {
                        // For a super admin the new token is saved as adminToken before the
                        // response is applied globally.
                        if (response.user.isSupperAdmin()) {
                            AppGlobals.kidsSetting.adminToken = response.token;
                            AppGlobals.kidsSetting.save();
                        }

                        // The response is applied and login handled before the NIM user is logged
                        // out and the result handled; handleAuthResult decides using the field
                        // this.isLogin.
                        AppGlobals.applyAuthResponse(response);
                        AppGlobals.onLogin(response);
                        AppHelper.logoutNimUser();
                        handleAuthResult(response, false);
                    } else {
                        hideLoading();
                    }
                }
            });
        } else {
            // Role unchanged: continue with the current login
            handleAuthResult(authResponse, false);
        }
    }

    /**
     * Clears the role-dialog flag, refresh times and lesson extras before branching; a null
     * response skips login and goes straight to the main page.
     */
    private void handleAuthResult(AuthResponse response, boolean isLogin) {
        AppGlobals.kidsSetting.mNotShowRoleDialog = false;
        AppGlobals.kidsSetting.save();
        AppGlobals.downloadManager.clearRefreshTimes();
        AppGlobals.accountManager.clearUserLessonExtras();
        if (response == null) {
            enterMainPage();
        } else {
            // During login with more than one course, subject selection takes over; e.g. 2 courses
            // open SelectSubjectActivity, while 0 or 1 go to enterWithAuth.
            if (this.isLogin && response.courses != null && response.courses.size() > 1) {
                AppGlobals.accountManager.reloadUserLessonExtras(response.user.userId);
                SelectSubjectActivity.start(getSelf(), response, new SelectSubjectActivity.SubjectListParam(response.courses, response.user.username), true, false);
                finish();
            } else {
                this.enterWithAuth(response);
            }
        }
    }

    /**
     * Success continues to the organization check; failure only hides the spinner and keeps this
     * screen open.
     */
    private void enterWithAuth(AuthResponse response) {
        AppHelper.loginWithAuth(self, response, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    SelectRoleBySuperManagerActivity.this.checkOrganizationAndEnter();
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * When logged in, the profile is fetched first and its result is ignored; then two waiters are
     * registered on customUpdater, whose callback enters the main page and hides the spinner.
     */
    private void checkOrganizationAndEnter() {
        if (AppGlobals.isUserLoggedIn()) {
            showLoading(SkinFacade.getSkinString(R.string.description_gxjgxx));
            AppGlobals.userSession.fetchProfile(new ResponseCallback<MyProfileResponse>() {
                public void onFinish(MyProfileResponse response, Exception e) {
                    if (customUpdater == null) {
                        customUpdater = new CompositeCallback("update_profile_custom");
                    } else {
                        customUpdater.clear();
                    }
                    // Both waiters are created before setCallback, so the callback is set up for
                    // this round's two loads.
                    SelectRoleBySuperManagerActivity.this.loadMyProfile(customUpdater.newWaiter("updateMyProfile"));
                    AppHelper.loadCustomConfig(self, customUpdater.newWaiter("updateCustomConfig"));

                    customUpdater.setCallback(new BooleanFinishListener() {
                        public void onFinish(boolean silence) {
                            enterMainPage();
                            hideLoading();
                        }
                    });
                }
            });
        } else {
            // Without a logged-in user, a dialog explains that no organization was found and its
            // button resets the app state.
            showDialog(SkinFacade.getSkinString(R.string.title_dlsb), SkinFacade.getSkinString(R.string.message_dia_no_organization), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                public void onClick(View btn) {
                    AppHelper.resetAppState(self);
                }
            });
            hideLoading();
        }
    }


    /**
     * The listener is told true whatever the response or error, so a failed fetch does not stall
     * the waiter.
     */
    private void loadMyProfile(final BooleanFinishListener listener) {
        AppGlobals.userSession.fetchMyProfile(new ResponseCallback<MyProfileResponse>() {
            public void onFinish(MyProfileResponse response, Exception e) {
                listener.onFinish(true);
            }
        });
    }

    /**
     * Starts the session's main activity without animation, finishes this one with no transition,
     * then calls finishAll on the UI manager.
     */
    private void enterMainPage() {
        if (isLogin)
            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_login_success), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getSelf(), AppGlobals.sessionHelper.mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
        AppGlobals.appState.uiManager.finishAll();
    }

    /**
     * The dialog is created once and reused; its text is set after show each time.
     */
    private void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(super.getSelf(), R.layout.dialog_login_layout);
        }

        loadingDialog.show();
        loadingDialog.setLoginText(message);
    }

    /**
     * Does nothing when the dialog was never created or is already dismissed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog stays attached to the activity until its button is clicked or it is cancelled; a
     * null title, message or listener is skipped.
     */
    public void showDialog(String title, String message, String buttonText, final CommonDialog2.ButtonClickListener listener) {
        final CommonDialog2 dialog = new CommonDialog2(this.self);
        if (title != null) {
            dialog.setTitleText(title);
        }

        if (message != null) {
            dialog.setMessageText(message);
        }

        this.attachObject(dialog);

        dialog.addButton(buttonText, new CommonDialog2.ButtonClickListener() {
            public void onClick(View b) {
                SelectRoleBySuperManagerActivity.this.detachObject(dialog);
                if (listener != null) {
                    listener.onClick(b);
                }

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                SelectRoleBySuperManagerActivity.this.detachObject(dialogInterface);
            }
        });
        dialog.show();
    }

    /**
     * Exactly one tile gets its selected background and the 370 size, the other two the unselected
     * one and 310; a null role would throw in the switch.
     */
    private void updateRoleSelection(eSuperSwitchRole selected) {
        switch (selected) {
            case student: {
                SkinFacade.setViewBackground(schoolMasterBtn, R.drawable.headmaster_unselect);
                SkinFacade.setViewBackground(teacherBtn, R.drawable.teacher_unselect);
                SkinFacade.setViewBackground(studentBtn, R.drawable.student_selected);
                shrinkButton(schoolMasterBtn);
                shrinkButton(teacherBtn);
                enlargeButton(studentBtn);
                break;
            }
            case teacher: {
                SkinFacade.setViewBackground(schoolMasterBtn, R.drawable.headmaster_unselect);
                SkinFacade.setViewBackground(teacherBtn, R.drawable.teacher_selected);
                SkinFacade.setViewBackground(studentBtn, R.drawable.student_unselect);
                shrinkButton(schoolMasterBtn);
                enlargeButton(teacherBtn);
                shrinkButton(studentBtn);
                break;
            }
            case admin: {
                SkinFacade.setViewBackground(schoolMasterBtn, R.drawable.headmaster_selected);
                SkinFacade.setViewBackground(teacherBtn, R.drawable.teacher_unselect);
                SkinFacade.setViewBackground(studentBtn, R.drawable.student_unselect);
                enlargeButton(schoolMasterBtn);
                shrinkButton(teacherBtn);
                shrinkButton(studentBtn);
                break;
            }
        }
    }

    /**
     * The cast needs the tile's parent to be a LinearLayout; 370 is converted through AutoUtils
     * percentage sizing for each axis.
     */
    private void enlargeButton(LinearLayout btn) {
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp2.height= AutoUtils.getPercentHeightSize(370);
        lp2.width=AutoUtils.getPercentWidthSize(370);
        btn.setLayoutParams(lp2);
    }

    /**
     * Same as enlargeButton but with 310, so the selected tile stands out by the difference.
     */
    private void shrinkButton(LinearLayout btn) {
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp2.height=AutoUtils.getPercentHeightSize(310);
        lp2.width=AutoUtils.getPercentWidthSize(310);
        btn.setLayoutParams(lp2);
    }

    @Override
    public void onBackPressed() {
        if (!isLogin) {
            super.onBackPressed();
            return;
        }
        // Two presses within 2000 ms reset the app; e.g. presses at 0 and 1500 ms reset, while a
        // press at 2500 ms only shows the toast again.
        if (System.currentTimeMillis() - lastPressTime > 2000) {
            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
            lastPressTime = System.currentTimeMillis();
        } else {
            AppHelper.resetAppState(super.getSelf());
        }
    }

}
