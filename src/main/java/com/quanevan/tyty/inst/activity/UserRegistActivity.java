/*
 * Registers a new account by phone number, password and SMS code, then logs straight in. An eye
 * icon toggles whether the password is shown. The code button runs a 60-step countdown, and the
 * SMS request is sent from that countdown's finish callback. Registration temporarily overwrites
 * the stored institution code in the user config and restores it in the register callback. After a
 * successful registration, the login path opens the main activity and finishes every other
 * activity.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.RegisterHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserRegistActivity extends BaseActivity {
    private EditText nameInput, pwdInput, smsCodeInput;
    private GetVerificationButton getCodeButton;
    private ColorFiltImageView pwdVisibleIcon;
    private RegisterHelper registerHelper;

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, UserRegistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_regist);
        registerHelper = new RegisterHelper(getSelf());
        initViews();
    }

    private void initViews() {
        nameInput = (EditText) findView(R.id.user_regsit_name_et);
        pwdInput = (EditText) findView(R.id.user_regist_pwd_et);
        smsCodeInput = (EditText) findView(R.id.user_regist_smscode_et);
        getCodeButton = (GetVerificationButton) findView(R.id.user_regist_get_code_btn);
        pwdVisibleIcon = (ColorFiltImageView) findView(R.id.regist_password_visible);
        // The toggle acts only on ACTION_UP. Returning true for every event consumes the whole
        // gesture on the icon.
        pwdVisibleIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int motionEventAction = motionEvent.getAction();
                if(motionEventAction == MotionEvent.ACTION_UP) {
                    int inputType = pwdInput.getInputType();
                    // The exact input-type value is compared, so any type other than
                    // visible-password is switched to visible and visible-password is switched
                    // back to hidden.
                    if(inputType != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }else{
                        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // The selected state tracks the icon drawable: when selected it shows
                    // `ls_display`, and when not selected it shows `ls_close`.
                    if (pwdVisibleIcon.isSelected()) {
                        pwdVisibleIcon.setSelected(false);
                        applySrcSkin(pwdVisibleIcon, R.drawable.ls_close);
                    }else {
                        pwdVisibleIcon.setSelected(true);
                        applySrcSkin(pwdVisibleIcon, R.drawable.ls_display);
                    }
                }
                return true;
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS request is issued from the countdown's finish callback, reading the
                // phone field at the moment the countdown finishes.
                getCodeButton.startCountdownWithCallback(60, new GetVerificationButton.CountdownFinishListener() {
                    @Override
                    public void onFinish() {
                        String phoneNumber = AppHelper.getTextOrNull(nameInput);
                        sendSmsCode(phoneNumber);
                    }
                });
            }
        });

        ColorFiltButton registButton = (ColorFiltButton) findView(R.id.user_regsit_done_btn);
        SkinFacade.setTextViewText(registButton, R.string.button_regist);
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = AppHelper.getTextOrNull(nameInput);
                String password = AppHelper.getTextOrNull(pwdInput);
                String smsCode = AppHelper.getTextOrNull(smsCodeInput);
                registerAccount(phoneNumber, password, smsCode);
            }
        });

        View backButton = findView(R.id.user_regist_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendSmsCode(String phonenumber) {
        // An invalid phone number stops here with a toast, and no request is sent.
        if (!AppHelper.isValidPhoneNumber(phonenumber)) {
            ToastUtils.makeToast((Context) getSelf(), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_input_correct_phone_num),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Services.userService.sendSms(phonenumber, null, UserService.eSMSType.register, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                onResponse((BaseResponse) data, e);
            }

            public void onResponse(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu), true)) {
                    // The response can arrive after the screen has finished, so the button is only
                    // ticked while the activity is still alive.
                    if (isActivityAlive()) {
                        getCodeButton.tick();
                    }
                }
            }
        });
    }

    private void registerAccount(String phoneNumber, String pwd, String smsCode) {
        // The current code is captured in a local variable so that the callback can restore it.
        String originalInstitutionCode = ServiceLocator.appContext.userConfig.institutionCode;//获取当前的机构号
        // The fixed code is saved before `register` runs, so the registration request sees it in
        // the user config.
        ServiceLocator.appContext.userConfig.institutionCode = "170012"; //---改换为固定的机构号并保存
        ServiceLocator.appContext.userConfig.save();

        // The password is passed twice, as both the password and its confirmation, because this
        // form has no separate confirm field.
        registerHelper.register(this, phoneNumber, pwd, pwd, null, smsCode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The original code is restored and saved on both success and failure, before the
                // success check.
                ServiceLocator.appContext.userConfig.institutionCode = originalInstitutionCode; //---注册回调后，改换回之前的机构号并保存
                ServiceLocator.appContext.userConfig.save();
                if (success) {
                    // Login runs with `showErrorMessage` false, so `handleResult` is asked not to
                    // show its error message for a failed automatic login.
                    loginWithPhone(phoneNumber, pwd, false);
                }
            }
        });
    }

    // 用电话号码登录
    private void loginWithPhone(String phone, String password, boolean showErrorMessage) {
        // The phone number is checked again because this method can be called on its own, apart
        // from the SMS step.
        if (!AppHelper.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast((Context) getSelf(), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_input_correct_phone_num),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty password produces a long toast, but the method does not return, so the login
        // request is still sent.
        if (TextUtils.isEmpty(password)) {
            showLongToast(SkinFacade.getSkinString(R.string.description_qsrmm));
        }

        // `AppGlobals.isNormalMode()` is passed to the service as the first login argument.
        Services.userService.login(AppGlobals.isNormalMode(), phone, password, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                onResponse((AuthResponse) data, e);
            }

            public void onResponse(AuthResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.description_d_lu), showErrorMessage, true)) {
                    AppHelper.loginWithAuth(getSelf(), response, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // This callback opens the main activity without checking its `success`
                            // flag. It then finishes every activity except the main one, which
                            // closes this registration screen.
                            Intent intent = new Intent(getSelf(), AppGlobals.sessionHelper.mainActivity);
                            startActivity(intent);
                            AppGlobals.appState.uiManager.finishAllExcept(AppGlobals.sessionHelper.mainActivity);
                        }
                    });
                }
            }
        });
    }
}
