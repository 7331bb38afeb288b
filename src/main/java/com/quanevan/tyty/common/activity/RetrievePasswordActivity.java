/*
 * Resets a forgotten password by phone number and then logs in with the new one. The verify button
 * checks the number and starts a 60 s countdown whose runnable sends the SMS code; a failed send
 * stops the countdown. Confirm checks that both password entries match, stores the phone and
 * password, and calls setPasswordByMobile. On success the same phone and new password are used to
 * log in, and once AppHelper reports the session ready the main screen replaces this one. Success
 * at each step is what ErrorToaster.handleResultWithPrompt returns.
 */
package com.quanevan.tyty.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.GetVerificationButton;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;

/**
 * 找回密码界面
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit, pwdEdit, rePwdEdit, codeEdit; // 电话，密码，验证码框
    private ColorFiltImageView confirmButton, returnButton; // 确定，返回按钮
    GetVerificationButton verifyButton; // 获取验证码按钮
    ProgressDialog progressDialog;

    /**
     * Set only when confirm passes; ResetPasswordCallback reads the phone from here for the login.
     */
    String phone = null;
    private String password = null;

    /**
     * 初始化组件
     */
    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.name_et);
        pwdEdit = (EditText) findViewById(R.id.pwd_et);
        rePwdEdit = (EditText) findViewById(R.id.re_pwd_et);
        codeEdit = (EditText) findViewById(R.id.code_et);
        verifyButton = (GetVerificationButton) findViewById(R.id.verification_btn);
        confirmButton = (ColorFiltImageView) findViewById(R.id.conform_btn);
        returnButton = (ColorFiltImageView) findViewById(R.id.return_btn);

        verifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    /**
     * Creates the dialog on first use and then reuses it, changing only its message; LoginCallback
     * dismisses it.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(3);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void resetPassword(String phone, String verificationCode, String password) {
        Services.userService.setPasswordByMobile(phone, verificationCode, password, new ResetPasswordCallback(this, password));
    }

    /**
     * Opens the configured main activity with no animation and finishes this screen, so Back does
     * not return to it.
     */
    final void goToMain() {
        Intent intent = new Intent(this, AppGlobals.sessionHelper.mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    final void sendSms(final String phone) {
        Services.userService.sendSms(phone, null, UserService.eSMSType.password, new SmsCallback(this));
    }

    final void login(String phone, String password) {
        // Shows the progress dialog before the request; the mode flag comes from
        // AppGlobals.isNormalMode().
        showProgress("正在登录");
        Services.userService.login(AppGlobals.isNormalMode(), phone, password, new LoginCallback(this));
    }

    @Override
    public void onClick(View v) {
        // These locals shadow the phone and password fields; the fields are assigned only after
        // the passwords match. Values are trimmed, so surrounding spaces never reach the server,
        // and two empty passwords count as equal and are passed on.
        String phone;
        String code;
        String password;
        String repassword;
        int id = v.getId();
        if (id == R.id.conform_btn) {
            phone = nameEdit.getText().toString().trim();
            code = codeEdit.getText().toString().trim();
            password = pwdEdit.getText().toString().trim();
            repassword = rePwdEdit.getText().toString().trim();
            if (password.equals(repassword)) {
                this.phone = phone;
                this.password = password;
                resetPassword(phone, code, password);
            } else {
                Toast.makeText(RetrievePasswordActivity.this, "两次输入的密码不匹配", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.return_btn) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (id == R.id.verification_btn) {
            phone = nameEdit.getText().toString().trim();
            // The number is checked before the countdown, so an invalid number neither starts the
            // timer nor sends anything.
            if (!CommonUtils2.isPhoneNumber(phone)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The SMS is sent from the runnable the countdown is given, using the phone read at
            // click time.
            verifyButton.startCountdown(60, new VerificationCallback(this, phone));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        initViews();
    }

    /**
     * After the reset succeeds, logs in with the new password.
     */
    static class ResetPasswordCallback implements ResponseCallback<BaseResponse> {
        private final RetrievePasswordActivity activity;
        private final String password;

        ResetPasswordCallback(RetrievePasswordActivity activity, String password) {
            this.activity = activity;
            this.password = password;
        }

        @Override
        public void onFinish(BaseResponse response, Exception ex) {
            if (ErrorToaster.handleResultWithPrompt(activity, response, ex)) {
                // The password kept in this callback is the one just reset, paired with the stored
                // phone.
                activity.login(activity.phone, password);
            }
        }
    }

    static class SmsCallback implements ResponseCallback<BaseResponse> {
        private final RetrievePasswordActivity activity;

        SmsCallback(RetrievePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish(BaseResponse response, Exception ex) {
            // A failed send stops the countdown so the code can be asked for again.
            if (!ErrorToaster.handleResultWithPrompt(activity, response, ex)) {
                activity.verifyButton.stopCountdown();
            }
        }
    }

    /**
     * A successful login opens the main screen once the session is set up.
     */
    static class LoginCallback implements ResponseCallback<AuthResponse> {
        private final RetrievePasswordActivity activity;

        LoginCallback(RetrievePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish(AuthResponse response, Exception ex) {
            // Dismissed before the result check, so the dialog closes on failure as well as on
            // success.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if (ErrorToaster.handleResultWithPrompt(activity, response, ex)) {
                // goToMain runs only when the session setup reports success.
                AppHelper.loginWithAuth(activity, response, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            activity.goToMain();
                        }
                    }
                });
            }
        }
    }

    /**
     * When the countdown starts, the code is sent to the phone.
     */
    static class VerificationCallback implements Runnable {
        private final RetrievePasswordActivity activity;
        private final String phone;

        VerificationCallback(RetrievePasswordActivity activity, String phone) {
            this.activity = activity;
            this.phone = phone;
        }

        @Override
        public void run() {
            activity.sendSms(phone);
        }
    }
}
