/*
 * Full-screen, untitled screen that makes the signed-in user attach a phone number to the account.
 * The user types a number, requests an SMS code and then submits the number and code together. For
 * accounts registered by mobile, the number is prefilled and locked. Both requests go through
 * Services.userService, and ErrorToaster.handleResult turns each reply into a success flag. The
 * code button starts its 60-second countdown only after a successful send, and a successful bind
 * closes the screen. Back is swallowed with a reminder toast, and the logout button resets app
 * state when a logged-in session exists, so those are the only other ways out.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BindMobileActivity extends BaseActivity {

    //手机号码
    private EditText mobileEt;
    //验证码
    private EditText smsCodeEt;
    //获取验证码按钮
    private GetVerificationButton getCodeButton;
    //绑定按钮
    private ColorFiltImageView bindButton;
    /**
     * Only a click listener is attached, so a plain View reference is enough even though the
     * layout item is cast to ColorFiltImageView.
     */
    private View logoutButton;
    /**
     * Built on the first back press and reused by later presses, rather than a new toast being
     * made each time.
     */
    private Toast bindToast;

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     */
    private void sendVerifyCode(String mobile, final com.quanevan.common.cominterface.BooleanFinishListener callback) {
        // An invalid number reports false to the listener without any network call, so the
        // caller's countdown never starts.
        if (!AppHelper.isValidPhoneNumber(mobile)) {
            Toast.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            callback.onFinish(false);
        } else {
            Services.userService.sendSms(mobile, null, UserService.eSMSType.bind, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception exception) {
                    // The boolean from ErrorToaster.handleResult is forwarded unchanged, so the
                    // countdown depends on the server accepting the send.
                    callback.onFinish(ErrorToaster.handleResult(BindMobileActivity.this, response, exception, SkinResourcesUtils.getString(R.string.message_tst_send_verify_code), true));
                }
            });
        }
    }

    /**
     * 绑定手机
     */
    private void bindMobile(final String mobile, String smsCode) {
        if (!AppHelper.isValidPhoneNumber(mobile)) {
            Toast.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
        } else {
            // An empty string is passed as the third argument of bindMobile. Only a successful
            // result closes the screen; on failure the user stays here and can retry.
            Services.userService.bindMobile(mobile, smsCode, "", new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception exception) {
                    if (ErrorToaster.handleResult(BindMobileActivity.this, response, exception, SkinResourcesUtils.getString(R.string.description_bdsjh), true)) {
                        exit();
                    }
                }
            });
        }
    }

    /**
     * Stretches the window to the full pixel width and height read from the default display's
     * metrics; onCreate calls it after setContentView.
     */
    private void sizeWindowToScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        attributes.width = displayMetrics.widthPixels;
        attributes.height = displayMetrics.heightPixels;
        getWindow().setAttributes(attributes);
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        mobileEt.setHint(SkinResourcesUtils.getString(R.string.description_qsrsjhm));
        getCodeButton = (GetVerificationButton) findViewById(R.id.get_code_btn);
        smsCodeEt = (EditText) findViewById(R.id.sms_et);
        smsCodeEt.setHint(SkinResourcesUtils.getString(R.string.button_qhqyzm));
        bindButton = (ColorFiltImageView) findViewById(R.id.bind_btn);
        logoutButton = (ColorFiltImageView) findViewById(R.id.logout_btn);

        // 手机号注册，设置手机为不可编辑
        if (AppGlobals.userSession.profile.registerType == eRegisterType.mobile) {
            // Mobile-registered accounts use the phone number as their username, so the field is
            // filled from it.
            mobileEt.setText(AppGlobals.userSession.profile.username);
            mobileEt.setEnabled(false);
        }

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEt.getText().toString().trim();
                if (!AppHelper.isValidPhoneNumber(mobile)) {
                    Toast.makeText(BindMobileActivity.this, SkinResourcesUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                } else {
                    sendVerifyCode(mobile, new com.quanevan.common.cominterface.BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // The countdown begins only after the send succeeded; 60 is the
                                // length handed to the button.
                                getCodeButton.startCountdown(60);
                            }
                        }
                    });
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEt.getText().toString().trim();
                String smscode = smsCodeEt.getText().toString().trim();

                bindMobile(mobile, smscode);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutIfBound();
            }
        });
    }

    private void logoutIfBound() {
        // The tap does nothing unless a session exists and the app state reports a login;
        // otherwise the user stays on this screen.
        if (AppGlobals.userSession != null && AppGlobals.appState.isLogined()) {
            AppHelper.resetAppState(self);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the title bar and
        // fullscreen flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bind);

        // finish() only schedules closing, so the window sizing and view setup below still run for
        // an already-bound user.
        if (AppHelper.isValidPhoneNumber(AppGlobals.userSession.profile.mobile)) {
            // 绑定过手机号
            finish();
        }

        sizeWindowToScreen();

        initViews();
    }

    private void exit() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen; the user must bind or log out.
        if (bindToast == null) {
            bindToast = Toast.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT);
        }
        bindToast.show();
    }
}
