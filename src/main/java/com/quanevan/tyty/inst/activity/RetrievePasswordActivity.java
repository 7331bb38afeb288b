/*
 * Resets a forgotten password in two steps tracked by step, where the confirm and back actions
 * mean different things in each step. In the first step, the phone number is used to look up the
 * user's server, whose first domain is passed to ServiceLocator.updateStartup before a
 * password-type SMS is sent. Confirming then verifies the SMS code and stores the verified phone
 * before moving to the second step. In the second step the new password is checked, set through
 * setPasswordByMobile with the stored phone and code, and then used to log in and open the main
 * activity. A "phone" intent extra can prefill the number.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.UserServerResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two screen states; onNavigate switches on this value for both forward and back actions.
     */
    private enum eRetrieveStep {
        GetCode,
        ResetPwd,
    }

    /**
     * Set to GetCode in onCreate, changed to ResetPwd only after a successful SMS check, and
     * changed back by a back action in ResetPwd.
     */
    private eRetrieveStep step;

    private EditText newPwdEdit;

    private ColorFiltButton confirmButton;
    private ColorFiltImageView returnButton;
    private AutoLinearLayout getVerificationLayout;
    private AutoLinearLayout inputPwdLayout;
    private GetVerificationButton verifyCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView titleText;
    /**
     * Read again on every confirm in GetCode and cleared on going back from ResetPwd;
     * resetPassword sends this value along with phone.
     */
    private String verifyCode;
    private String phone = null;
    private String newPassword = null;
    /**
     * Created on first use by showLoginDialog and reused after that; it stays null if no login is
     * attempted.
     */
    private SpinnerLoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(ViewUtils.isLargeScreen(getSelf())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // The layout follows the same large-screen test that chose the orientation above.
        if(ViewUtils.isLargeScreen(getSelf())){
            setContentView(R.layout.activity_retrieve_pwd_land);
        }else {
            setContentView(R.layout.activity_retrieve_pwd_portrait);
        }
        step = eRetrieveStep.GetCode;

        actionM();

        // A missing or empty extra leaves both the phone field and the phone field value
        // untouched.
        String loginName = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(loginName)) {
            phone = loginName;
            phoneEdit.setText(loginName);
        }

    }

    private void actionM() {
        titleText = findView(R.id.retrieve_title);
        titleText.setText(SkinFacade.getSkinString(R.string.title_czmm));
        getVerificationLayout = findView(R.id.retrieve_get_verification);
        inputPwdLayout = findView(R.id.retrieve_input_pwd_layout);
        newPwdEdit = findView(R.id.new_pwd);
        newPwdEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrxmm));
        phoneEdit = findViewById(R.id.name_et);
        phoneEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrsjh));
        codeEdit = findViewById(R.id.code_et);
        codeEdit.setHint(SkinFacade.getSkinString(R.string.description_qsryzm));
        verifyCodeButton = findViewById(R.id.verification_btn);
        confirmButton = findViewById(R.id.conform_btn);
        confirmButton.setText(SkinFacade.getSkinString(R.string.button_xyb));
        returnButton = findViewById(R.id.return_btn);

        verifyCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        findView(R.id.return_btn_parent).setOnClickListener(this);

        setupKeyboardHandling();
    }


    /**
     * Only applies the typeface to the new-password, verify button, phone and code views.
     */
    public void setupKeyboardHandling() {
        ViewUtils.applyTypeface(this, newPwdEdit, verifyCodeButton, phoneEdit, codeEdit);
    }
    @Override
    public void onClick(View v) {
        // The return icon and its parent container lead to the same back action.
        int res = v.getId();
        if (res == R.id.conform_btn) {
            onNavigate(false);
        } else if (res == R.id.return_btn) {
            onNavigate(true);
        } else if(res == R.id.return_btn_parent ){
            onNavigate(true);
        } else if (res == R.id.verification_btn) {
            // phone is stored at send time and replaced by the verified number once the code is
            // checked; the reset request uses that stored value.
            phone = phoneEdit.getText().toString().trim();
            // An invalid number gets a short toast and nothing is requested.
            if (!AppHelper.isValidPhoneNumber(phone)) {
                ToastUtils.makeToast(this, SkinFacade.getSkinString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            }else {
                // The server lookup must succeed before the SMS is sent, and the send must succeed
                // before the 60-second countdown starts; a failure at either stage ends the chain
                // silently here.
                fetchServerDomain(phone, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if(success){
                            sendVerifyCode(phone, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if(success){
                                        verifyCodeButton.startCountdown(60);
                                    }
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onBackPressed() {
        onNavigate(true);
    }

    private void onNavigate(boolean toBack) {
        switch (step) {
            case GetCode:
                if (toBack) {
                    finish();
                } else {

                    // An empty code shows a toast and sends no request; the phone is read from the
                    // field at this moment.
                    verifyCode = codeEdit.getText().toString().trim();
                    String phoneStr = phoneEdit.getText().toString().trim();

                    if (verifyCode == null || verifyCode.length() <= 0) {
                        ToastUtils.makeToast(this, SkinFacade.getSkinString(R.string.description_qsryzm), Toast.LENGTH_SHORT).show();
                    } else {
                        Services.userService.verifySms(phoneStr, verifyCode, false, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse baseResponse, Exception ex) {
                                if (ErrorToaster.handleResult(self, baseResponse, ex, SkinFacade.getSkinString(R.string.description_jyyzm))) {
                                    // The phone is stored only once its code checks out, and the
                                    // view switches to the new-password step with the button
                                    // relabeled.
                                    phone = phoneStr;
                                    getVerificationLayout.setVisibility(View.GONE);
                                    inputPwdLayout.setVisibility(View.VISIBLE);
                                    step = eRetrieveStep.ResetPwd;
                                    confirmButton.setText(SkinFacade.getSkinString(R.string.button_q_ding));
                                }
                            }
                        });
                    }
                }

                break;
            case ResetPwd:
                if (toBack) {
                    // Going back clears the stored code, so the next confirm in GetCode must
                    // verify a code again; phone is kept.
                    verifyCode = null;
                    inputPwdLayout.setVisibility(View.GONE);
                    getVerificationLayout.setVisibility(View.VISIBLE);
                    step = eRetrieveStep.GetCode;
                    confirmButton.setText(SkinFacade.getSkinString(R.string.button_xyb));
                } else {
                    // The password is trimmed, so "  abc " is checked and sent as "abc", and
                    // whitespace-only input counts as empty.
                    newPassword = newPwdEdit.getText().toString().trim();
                    if (newPassword == null || newPassword.length() <= 0) {
                        showShortToastRes(R.string.message_mmbnwk);
                    } else {
                        // Uses the phone and code that were stored when the SMS check passed, not
                        // the current field text.
                        resetPassword(phone, verifyCode, newPassword);
                    }
                }
                break;
        }
    }

    private void resetPassword(String phone, String code, String newPwd) {
        // When AppHelper.validatePassword rejects the password, no request is sent.
        if (!AppHelper.validatePassword(getSelf(), newPwd)) {
            return;
        }
        Services.userService.setPasswordByMobile(phone, code, newPwd,
                new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception ex) {
                        if (ErrorToaster.handleResult(RetrievePasswordActivity.this, baseResponse, ex, SkinFacade.getSkinString(R.string.description_czmm), true)) {
                            // The login uses the stored phone field, which holds the same number
                            // that was passed to this method.
                            loginAfterReset(RetrievePasswordActivity.this.phone, newPwd);
                        }
                    }
                });
    }

    private void loginAfterReset(String phone, String newPwd) {
        showLoginDialog(SkinFacade.getSkinString(R.string.message_dia_logining));
        Services.userService.login(AppGlobals.isNormalMode(), phone, newPwd, new ResponseCallback<AuthResponse>() {
            @Override
            public void onFinish(AuthResponse authResponse, Exception ex) {
                // The loading dialog is dismissed before the result is examined, so it closes
                // whether login succeeds or fails.
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                if (ErrorToaster.handleResult(RetrievePasswordActivity.this, authResponse, ex, SkinFacade.getSkinString(R.string.description_d_lu), true)) {
                    AppHelper.loginWithAuth(self, authResponse,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success){
                                        actionN();
                                    }
                                }
                            });

                }
            }
        });

    }

    /**
     * Opens the session's main activity and finishes this one with transitions suppressed on both
     * sides.
     */
    private void actionN() {
        Intent intent = new Intent(RetrievePasswordActivity.this, AppGlobals.sessionHelper.mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        finish();
        overridePendingTransition(0, 0);

    }

    private void showLoginDialog(String text) {
        // Created once and then reused; every call updates the text and shows the dialog again.
        if (loadingDialog == null){
            loadingDialog = new SpinnerLoadingDialog(this, R.layout.dialog_login_layout);

        }
        loadingDialog.setLoginText(text);
        loadingDialog.show();
    }


    /**
     * Reports true only when the lookup passes handleResult and returns at least one server; with
     * servers [a, b], only a's domain is used.
     */
    private void fetchServerDomain(String phoneStr, BooleanFinishListener onFinish) {
        Services.userAuthService.getUserServer(phoneStr,
                new ResponseCallback<UserServerResponse>() {
                    @Override
                    public void onFinish(UserServerResponse finish, Exception ex) {
                        if (ErrorToaster.handleResult(RetrievePasswordActivity.this, finish, ex, null)) {
                            if (finish.servers != null && finish.servers.size() > 0) {
                                ServiceLocator.updateStartup(finish.servers.get(0).domain);
                                onFinish.onFinish(true);
                            } else {
                                onFinish.onFinish(false);
                            }
                        } else {
                            onFinish.onFinish(false);
                        }
                    }
                });
    }

    /**
     * Sends a password-type SMS with no registration code, and reports success only when
     * handleResult accepts the response.
     */
    private void sendVerifyCode(String phoneStr, BooleanFinishListener finishListener) {
        Services.userService.sendSms(phoneStr, null, UserService.eSMSType.password, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception ex) {
                        finishListener.onFinish(ErrorToaster.handleResult(RetrievePasswordActivity.this.self, baseResponse, ex,
                                SkinFacade.getSkinString(R.string.message_tst_send_verify_code), true));
                    }
                }
        );

    }

}
