/*
 * Multi-step wizard that binds a phone number to the current account. It can start with a birthday
 * step and, for accounts without a password, ends with a password step. A single showStyle value
 * names the current step. onNextStep performs that step's server call and advances showStyle on
 * success, onPreviousStep moves back, and updateStepView shows or hides the layout sections to
 * match. The eFinish value ends the screen through exitOrLogout. Intent extras choose whether the
 * birthday step comes first, whether verification runs in bind mode and whether leaving early logs
 * the user out.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import java.util.Calendar;
import java.util.Date;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The next button moves the wizard forward. The logout button and the hardware back key both step
 * it backward.
 */
public class GetSMSCodeActivity extends BaseActivity {

    //界面模式，当前所处的步骤
    private enum kShowStyle {
        /**
         * Forward order is eSetBirthday (only when requested), eInputMobileNo, eInputSmsCode,
         * eSetPassword (only for accounts without a password), then eFinish. eFinish is not a
         * visible step; it triggers leaving the screen.
         */
        eSetBirthday,
        eInputMobileNo,
        eInputSmsCode,
        eSetPassword,
        eFinish,
    }

    /*
        标题图片
     */
    private ImageView titleImage;
    /*
    填入手机号码的文本框布局
     */
    private EditText mobileEt;
    /*
    设置生日的単步操作布局
     */
    private LinearLayout setBirthdaySection;
    /*
    点击发送验证码布局
     */
    private LinearLayout smsCodeLayout;
    /*
    短信验证码
     */
    private EditText smsCodeEt;
    /*
    点击发送验证码按钮
     */
    private GetVerificationButton getCodeButton;
    /*
    下一步按钮
     */
    private Button nextButton;
    /*
    退出视图按钮
     */
    private ColorFiltImageView logoutButton;
    /*
    填入密码的文本框布局
     */
    private EditText passwordEt;
    /*
    重复密码的文本框布局
     */
    private EditText rePasswordEt;
    /*
    绑定信息简述
     */
    private TextView introduceText;
    /*
    生日选择控件
    */
    private DatePicker birthdayPicker;

    // 结束时是否登出
    private boolean backFinish;
    // 设置生日
    private boolean setBirthday = false;
    // 是否为绑定模式
    private boolean bindMod = false;
    /*
    当前步骤
     */
    public kShowStyle showStyle = kShowStyle.eInputMobileNo;

    /**
     * 绑定手机
     */
    private void bindPhone(final String mobile, String smsCode) {
        // Binds with a null third argument, used when the account already has a password. On
        // success the number is handed back to the caller and the screen closes.
        Services.userService.bindMobile(mobile, smsCode, null, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exception) {
                if (ErrorToaster.handleResult(GetSMSCodeActivity.this, response, exception, SkinResourcesUtils.getString(R.string.message_tst_bind_phone), true)) {
                    returnMobileResult(mobile);
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     */
    private void sendSmsCode(final String mobile) {
        // An invalid number only shows a toast; the code button is not reset on this path.
        if (!AppHelper.isValidPhoneNumber(mobile)) {
            Toast.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
        } else {
            Services.userService.sendSms(mobile, null, UserService.eSMSType.bind, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception exception) {
                    // On success the view moves to the code-entry step, which onNextStep may
                    // already have shown.
                    if (ErrorToaster.handleResult(GetSMSCodeActivity.this, response, exception, SkinResourcesUtils.getString(R.string.description_yzmfs), true)) {
                        showStyle = kShowStyle.eInputSmsCode;
                        updateStepView();
                    } else {
                        // A null response means no server reply arrived, so the button is just
                        // reset and no extra toast is shown here.
                        if (response == null) {
                            getCodeButton.resetButton();
                        } else if (response.code == -2008) {
                            Toast.makeText(GetSMSCodeActivity.this, SkinResourcesUtils.getString(R.string.message_tst_bind_phoneNum_already), Toast.LENGTH_LONG).show();
                            getCodeButton.resetButton();
                        } else if (response.code == -2007) {
                            Toast.makeText(GetSMSCodeActivity.this, SkinResourcesUtils.getString(R.string.message_tst_bind_phoneNum_others_change_another), Toast.LENGTH_LONG).show();
                            getCodeButton.resetButton();
                        } else {
                            Toast.makeText(GetSMSCodeActivity.this, response.message, Toast.LENGTH_LONG).show();
                            getCodeButton.resetButton();
                        }
                    }
                }
            });
        }
    }

    /**
     * 返回绑定的手机
     *
     * @param mobile 手机号码
     */
    private void returnMobileResult(String mobile) {
        // The result intent is marked RESULT_OK and the screen finishes directly, bypassing
        // exitOrLogout and therefore the backFinish logout.
        Intent intentUpdateProfile = new Intent();
        intentUpdateProfile.putExtra("mobile", mobile);
        // The caller reads the number from the "mobile" extra.
        setResult(RESULT_OK, intentUpdateProfile);
        finish();
    }

    /**
     * 初始化ui
     *
     */
    private void initViews() {
        // 步骤
        titleImage = (ImageView) findViewById(R.id.title_img);
        // The title starts on the phone-binding image, and updateStepView swaps it for each step.
        applySrcSkin(titleImage, R.drawable.ls_binding_mobile);
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        mobileEt.setHint(SkinResourcesUtils.getString(R.string.description_qsrsjhm));

        smsCodeLayout = (LinearLayout) findViewById(R.id.get_smscode_layout);
        setBirthdaySection = (LinearLayout) findViewById(R.id.bind_setbirthday_section);
        introduceText = (TextView) findViewById(R.id.bind_introduce);
        getCodeButton = (GetVerificationButton) findViewById(R.id.get_code_btn);
        smsCodeEt = (EditText) findViewById(R.id.sms_et);
        smsCodeEt.setHint(SkinResourcesUtils.getString(R.string.description_qsryzm));
        nextButton = (Button) findViewById(R.id.bind_btn);
        // The next button's label comes from a skinned background image for most steps; confirm
        // steps use text on an empty background instead.
        applyBackgroundSkin(nextButton, R.drawable.ls_next_step_btn);
        logoutButton = (ColorFiltImageView) findViewById(R.id.logout_btn);

        // 设置密码
        passwordEt = (EditText)findViewById(R.id.set_pwd_edt);
        passwordEt.setHint(SkinResourcesUtils.getString(R.string.description_qsrmm));
        rePasswordEt = (EditText)findViewById(R.id.reinput_pwd_edt);
        rePasswordEt.setHint(SkinResourcesUtils.getString(R.string.description_qqrmm));

        // 生日选择
        initBirthdayPicker();

        // Applies the app typeface to all four text fields and the introduction text in one call.
        ViewUtils.applyTypeface(this, mobileEt,
                smsCodeEt,
                passwordEt,
                rePasswordEt,
                introduceText);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobileEt.getText().toString().trim();
                if (!AppHelper.isValidPhoneNumber(mobile)) {
                    Toast.makeText(GetSMSCodeActivity.this, SkinResourcesUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                } else {
                    // Starts a 60-second countdown and registers sendSmsCode as its finish
                    // listener. The send happens whenever GetVerificationButton invokes that
                    // listener.
                    getCodeButton.startCountdownWithCallback(60, new GetVerificationButton.CountdownFinishListener() {
                        @Override
                        public void onFinish() {
                            sendSmsCode(mobile);
                        }
                    });
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextStep();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps backward, the same as the back key; on the first step this ends the
                // screen.
                onPreviousStep();
            }
        });
    }

    private void initBirthdayPicker() {
        birthdayPicker = (DatePicker)findViewById(R.id.bind_mobile_datepicker);
        // Caps the picker at the current moment so no future birthday can be chosen, and hides the
        // calendar view.
        birthdayPicker.setMaxDate(new Date().getTime());
        birthdayPicker.setCalendarViewShown(false);

        // 初始化为今天
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);//月份从0开始计数
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Starts at today with no change listener; onNextStep reads the chosen date straight from
        // the picker.
        birthdayPicker.init(year,month,day,null);
    }

    //当前的步骤切换布局
    private void updateStepView() {
        // Each case sets visibility only for the sections it uses. eInputSmsCode and eSetPassword
        // leave setBirthdaySection alone because they are only reached after eInputMobileNo has
        // hidden it.
        switch (showStyle){
            case eSetBirthday:
                setBirthdaySection.setVisibility(View.VISIBLE);
                mobileEt.setVisibility(View.GONE);
                smsCodeLayout.setVisibility(View.GONE);
                rePasswordEt.setVisibility(View.GONE);
                passwordEt.setVisibility(View.GONE);
                // The text is cleared so that only the skinned next-step image labels the button.
                nextButton.setText("");
                applyBackgroundSkin(nextButton, R.drawable.ls_next_step_btn);
                applySrcSkin(titleImage, R.drawable.ls_setbirthday_title);
                break;
            case eInputMobileNo:
                setBirthdaySection.setVisibility(View.GONE);
                mobileEt.setVisibility(View.VISIBLE);
                smsCodeLayout.setVisibility(View.GONE);
                rePasswordEt.setVisibility(View.GONE);
                passwordEt.setVisibility(View.GONE);
                nextButton.setText("");
                applyBackgroundSkin(nextButton, R.drawable.ls_next_step_btn);
                applySrcSkin(titleImage, R.drawable.ls_binding_mobile);
                break;
            case eInputSmsCode:
                mobileEt.setVisibility(View.GONE);
                smsCodeLayout.setVisibility(View.VISIBLE);
                rePasswordEt.setVisibility(View.GONE);
                passwordEt.setVisibility(View.GONE);
                applySrcSkin(titleImage, R.drawable.ls_binding_mobile);
                // 输入验证码页面，如果已经设置过密码，直接显示（确定），不会有密码输入栏了；如果没有设置密码则显示（下一步）
                if (AppGlobals.userSession.profile.hasPassword) {
                    nextButton.setText(SkinResourcesUtils.getString(R.string.button_q_ding));
                    applyBackgroundSkin(nextButton, R.drawable.ls_empty_tab);
                } else {
                    nextButton.setText("");
                    applyBackgroundSkin(nextButton, R.drawable.ls_next_step_btn);
                }
                break;
            case eSetPassword:
                mobileEt.setVisibility(View.GONE);
                smsCodeLayout.setVisibility(View.GONE);
                rePasswordEt.setVisibility(View.VISIBLE);
                passwordEt.setVisibility(View.VISIBLE);

                // 显示（确定）
                nextButton.setText(SkinResourcesUtils.getString(R.string.button_q_ding));
                applyBackgroundSkin(nextButton, R.drawable.ls_empty_tab);

                applySrcSkin(titleImage, R.drawable.ls_set_password_title);
                break;
            case eFinish:
                // eFinish has no layout of its own; reaching it ends the screen, either by logging
                // out or by a plain finish.
                exitOrLogout();
                break;
        }
    }

    //下一步
    private void onNextStep(){
        // Read for every step, so the code and password steps still use the number left in the
        // now-hidden field.
        final String mobile = mobileEt.getText().toString().trim();
        switch (showStyle){
            case eSetBirthday:
                // DatePicker months are 0-based, hence the +1, and no zero padding is added. For
                // example, 5 March 2000 gives getMonth()=2 and the string "2000-3-5".
                final String birthday = birthdayPicker.getYear() + "-" + (birthdayPicker.getMonth()+1) + "-" + birthdayPicker.getDayOfMonth();
                Services.userService.updateProfile(UserService.eUpdateProfileKey.birthday, birthday, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception exception) {
                        if (ErrorToaster.handleResult(GetSMSCodeActivity.this, response, exception, SkinResourcesUtils.getString(R.string.description_szsr))) {
                            // The local profile is updated only after the server accepted the
                            // value.
                            AppGlobals.userSession.profile.birthday = birthday;
                            // After saving, the flow ends if a valid number is already set, the
                            // account has neither QQ nor Weixin, or runtimeConfig.skipMobileBinding
                            // is true. This finish() skips the backFinish logout.
                            if (AppHelper.isValidPhoneNumber(AppGlobals.userSession.profile.mobile) || !(AppGlobals.userSession.profile.hasQQ || AppGlobals.userSession.profile.hasWeixin)
                                    || AppGlobals.runtimeConfig.skipMobileBinding) {
                                showStyle = kShowStyle.eFinish;
                                finish();
                            }else{
                                showStyle = kShowStyle.eInputMobileNo;
                                updateStepView();
                            }
                        }
                    }
                });
                break;
            case eInputMobileNo:
                if (!AppHelper.isValidPhoneNumber(mobile)) {
                    Toast.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                } else {
                    // Goes through the same countdown-listener path as the get-code button, so the
                    // send happens in the same way.
                    getCodeButton.startCountdownWithCallback(60, new GetVerificationButton.CountdownFinishListener() {
                        @Override
                        public void onFinish() {
                            sendSmsCode(mobile);
                        }
                    });
                    // If the button already reports a running countdown, the step advances at once
                    // rather than waiting for sendSmsCode's success callback. Otherwise the user
                    // stays on number entry.
                    if (getCodeButton.isCountingDown()) {
                        showStyle = kShowStyle.eInputSmsCode;
                        updateStepView();
                    }
                }
                break;
            case eInputSmsCode:
                // bindMod, taken from the "isBindMod" extra, is passed to verifySms together with
                // the trimmed code.
                Services.userService.verifySms(mobile, smsCodeEt.getText().toString().trim(), bindMod, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception exception) {
                        if (ErrorToaster.handleResult(GetSMSCodeActivity.this, response, exception, SkinResourcesUtils.getString(R.string.description_yzyzm))) {
                            // Accounts with a password bind immediately. Others move to the
                            // password step, and the empty-code check there runs only after the
                            // server accepted the verification.
                            if (AppGlobals.userSession.profile.hasPassword) {
                                bindPhone(mobile, smsCodeEt.getText().toString().trim());
                            }else{
                                if (!TextUtils.isEmpty(smsCodeEt.getText())) {
                                    showStyle = kShowStyle.eSetPassword;
                                    updateStepView();
                                } else {
                                    Toast.makeText(GetSMSCodeActivity.this, SkinResourcesUtils.getString(R.string.description_qsryzm), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                break;
            case eSetPassword:
                // Raw, untrimmed texts are compared, so two empty fields count as a match and
                // trailing spaces matter. The repeated value is sent as the new password.
                final String rePassword = rePasswordEt.getText().toString();
                if (!rePassword.equals(passwordEt.getText().toString())) {
                    Toast.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_password_different_twice), Toast.LENGTH_LONG).show();
                } else {
                    final String smsCode = smsCodeEt.getText().toString().trim();
                    Services.userService.bindMobile(mobile, smsCode, rePassword, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception exception) {
                            if (ErrorToaster.handleResult(GetSMSCodeActivity.this, response, exception, SkinResourcesUtils.getString(R.string.description_szmm))) {
                                // showStyle is set to eFinish, but the screen closes through
                                // returnMobileResult, so backFinish has no effect on this path.
                                showStyle = kShowStyle.eFinish;
                                Toast.makeText(GetSMSCodeActivity.this, SkinResourcesUtils.getString(R.string.message_tst_bind_phoneNum_password_success), Toast.LENGTH_LONG).show();
                                returnMobileResult(mobile);
                            }
                        }
                    });
                }
                break;
        }
    }

    //上一步
    private void onPreviousStep(){
        // Steps back one stage. eFinish has no case, and the following updateStepView sends it to
        // exitOrLogout. For example, with setBirthday false, going back from eInputMobileNo gives
        // eFinish and leaves the screen.
        switch (showStyle){
            case eSetBirthday:
                showStyle = kShowStyle.eFinish;
                break;
            case eInputMobileNo:
                showStyle = setBirthday ? kShowStyle.eSetBirthday : kShowStyle.eFinish;
                break;
            case eInputSmsCode:
                showStyle = kShowStyle.eInputMobileNo;
                break;
            case eSetPassword:
                showStyle = kShowStyle.eInputSmsCode;
                break;
        }
        updateStepView();
    }

    //退出视图，或者登出
    private void exitOrLogout(){
        // backFinish comes from the intent. When true, leaving the wizard without binding resets
        // the whole app state instead of only finishing this screen.
        if (backFinish){
            AppHelper.resetAppState(this);
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; back moves one step backward and leaves only when it passes the
        // first step.
        onPreviousStep();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the first updateStepView, which depends on setBirthday to
        // pick the starting step.
        backFinish = getIntent().getBooleanExtra("backFinish", false);
        setBirthday = getIntent().getBooleanExtra("setBirthday", false);
        bindMod = getIntent().getBooleanExtra("isBindMod", false);

        showStyle = setBirthday ? kShowStyle.eSetBirthday : kShowStyle.eInputMobileNo;
        setContentView(R.layout.activity_bind_mobile);
        // The views must exist before updateStepView touches them; that first call then sets
        // visibility for the starting step.
        initViews();
        updateStepView();
    }
}
