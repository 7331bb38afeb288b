/*
 * Runs a two-step registration screen that first accepts a registration code and then shows the
 * account form, switching between the two steps by view visibility. The code is looked up with
 * Services.userAuthService.getRegCode, and AppHelper.switchServer is called with the returned
 * server; only when that succeeds is the form shown and regCode stored. The SMS request and the
 * final RegisterOption both read regCode.code, and the gender sent comes from maleSelected. A
 * successful registration is followed by AppHelper.loginWithAuth, then checkOrganization, a
 * session update, a profile request, and finally the main activity. Layouts, the code-step
 * container and the new-user action all depend on the AppGlobals mode checks and on screen size.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SRegCode;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;
import com.quanevan.tyty.inst.ui.start.RegistSelectRoleActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The current step is never stored in a field; goBackStep reads it from which container is
 * visible.
 */
public class RegistWithRedcodeActivity extends BaseActivity {

    private LinearLayout inputRedcodeLayout;
    private LinearLayout registLayout;
    /**
     * Assigned only when AppGlobals.isModeCode17() is true, while inputRedcodeLayout is assigned
     * only otherwise; every later use branches on the same check, so only the assigned one is
     * touched.
     */
    private Group groupRegisterCode;

    private EditText realNameEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button confirmButton;
    private GetVerificationButton verifyCodeButton;
    private ImageView passwordVisibleImage;
    private TextView maleText;
    private TextView femaleText;
    private TextView redcodeNoCodeText;
    private AutoRelativeLayout redcodeCloseParent;
    private ImageView redcodeCloseImage;

    //input redcode view
    private EditText redcodeEdit;
    private Button redcodeButton;

    /**
     * Starts true to match the initial text colors set in actionM; submitRegister maps true to
     * gender 0 and false to gender 1.
     */
    private boolean maleSelected =  true;
    /**
     * Stays null until onRedcodeVerified assigns it after a successful server switch;
     * sendVerifyCode and submitRegister both read its code, and only that success makes the form
     * visible.
     */
    private SRegCode regCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and before any layout is inflated;
        // large screens get sensor landscape, all others portrait.
        if(ViewUtils.isLargeScreen(getSelf())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Mode 17 always uses its own layout regardless of screen size; other modes pick the
        // landscape or portrait layout from the same large-screen test used for orientation.
        if (AppGlobals.isModeCode17()){
            setContentView(R.layout.user_register_layout_tmall_genie);
        }else{
            if(ViewUtils.isLargeScreen(getSelf())){
                setContentView(R.layout.user_regist_with_redcode_land);
            }else {
                setContentView(R.layout.user_regist_with_redcode_portrait);
            }
        }
        // actionM binds every view that actionN attaches listeners to, so this order is required;
        // swapping the two calls would make actionN dereference unassigned fields.
        actionM();
        actionN();
    }

    private void actionM() {
        // input redcode
        if (AppGlobals.isModeCode17()){
            // This view id exists only in the mode 17 layout, which is why the lookup is guarded
            // by the same mode check.
            groupRegisterCode = findView(R.id.group_register_code);
        }else{
            inputRedcodeLayout = findView(R.id.user_input_redcode_layout);
        }
        //regist layout
        registLayout = findView(R.id.user_regist_layout);
        realNameEdit = findView(R.id.user_regist_enter_realName_edit);
        phoneEdit = findView(R.id.user_regist_enter_phone_edit);
        codeEdit = findView(R.id.user_regist_enter_code_edit);
        passwordEdit = findView(R.id.user_regist_enter_password_edit);
        verifyCodeButton = findView(R.id.get_verify_code_btn);
        confirmButton = findView(R.id.confirm_btn);
        passwordVisibleImage = findView(R.id.password_visible);
        maleText = findView(R.id.user_regist_male);
        femaleText = findView(R.id.user_regist_female);
        // The white text on the male option mirrors maleSelected starting as true; onMaleClick and
        // onFemaleClick later swap these two colors.
        maleText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        femaleText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_select_role_text_color));
        redcodeCloseParent = findView(R.id.user_regist_redcode_close_parent);
        redcodeCloseImage = findView(R.id.user_regist_redcode_close);
        TextView tvTeacherNotice = findView(R.id.ask_code_for_teacher_tv);
        String askCode = SkinFacade.getSkinString(R.string.description_have_been_in_inst_ask_for_via_code_please);
        String askCodeNotice = SkinFacade.getSkinString(R.string.description_have_been_in_inst);
        int askCodeBlue = SkinFacade.getSkinColorId(R.color.ls_color_login);
        // The notice text is built by SpanHelper.colorFirst from the two skin strings and the
        // login color.
        tvTeacherNotice.setText(SpanHelper.colorFirst(askCode, askCodeNotice, askCodeBlue));
        //redcode
        redcodeEdit = findView(R.id.redcode_edit);
        redcodeButton = findView(R.id.redcode_button);
        redcodeNoCodeText = findView(R.id.redcode_no_code_tv);
        // The label on the no-code link comes from a different string resource in mode 17 than in
        // other modes.
        applyTextSkin(redcodeNoCodeText, AppGlobals.isModeCode17() ? R.string.button_tmall_new_user_apply : R.string.button_new_user_apply);
    }


    private void onSubmitRedcodeClick(View view) {
        submitRedcode();
    }

    private void actionN() {
        // Each listener forwards to a private handler so the handlers can be read apart from the
        // wiring.
        redcodeButton.setOnClickListener(view -> onSubmitRedcodeClick(view));
        redcodeNoCodeText.setOnClickListener(view -> onNewUserApplyClick(view));
        redcodeCloseImage.setOnClickListener(view -> onCloseClick(view));
        redcodeCloseParent.setOnClickListener(view -> onCloseParentClick(view));
        verifyCodeButton.setOnClickListener(view -> onGetVerifyCodeClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
        passwordVisibleImage.setOnTouchListener((view, motionEvent) -> onPasswordVisibleTouch(view, motionEvent));
        maleText.setOnClickListener(view -> onMaleClick(view));
        femaleText.setOnClickListener(view -> onFemaleClick(view));
    }

    /**
     * The mode 11 check comes first, so it wins if another mode check would also pass; modes 6 and
     * 17 open role selection, and every other mode only shows showNoRedcodeDialog.
     */
    private void onNewUserApplyClick(View view) {
        if (AppGlobals.isModeCode11()){
            UserRegistActivity.start(getSelf());
        }else  if (AppGlobals.isModeCode6() || AppGlobals.isModeCode17()){
            RegistSelectRoleActivity.launch(getSelf());
        }else{
            showNoRedcodeDialog();
        }
    }

    private void onCloseClick(View view) {
        goBackStep();
    }

    private void onCloseParentClick(View view) {
        goBackStep();
    }

    private void onGetVerifyCodeClick(View view) {
        // sendVerifyCode reports false without any request when the phone number is invalid, so no
        // countdown starts in that case.
        sendVerifyCode(phoneEdit.getText().toString(), result -> onVerifyCodeResult(result));
    }

    private void onVerifyCodeResult(boolean result) {
        if (result) {
            // The 60-second countdown starts only after a successful send; a failed send leaves
            // the button as it was.
            verifyCodeButton.startCountdown(60);
        }
    }

    private void onConfirmClick(View view) {
        submitRegister();
    }

    /**
     * Only ACTION_UP toggles anything, but true is returned for every event, so the whole touch
     * sequence is consumed by this listener.
     */
    private boolean onPasswordVisibleTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            //实现密码的显示与隐藏
            if(passwordEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){//显示密码
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{//隐藏密码
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            //更改小眼睛图标
            if(passwordVisibleImage.isSelected()){
                passwordVisibleImage.setSelected(false);
                applySrcSkin(passwordVisibleImage, R.drawable.icon_login_eye_close);
            }else{
                passwordVisibleImage.setSelected(true);
                applySrcSkin(passwordVisibleImage, R.drawable.icon_login_eye_open);
            }

        }
        return true;
    }

    private void onMaleClick(View view) {
        // The guard makes a repeated tap on the option that is already selected do nothing.
        if(!maleSelected){
            maleText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            femaleText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_select_role_text_color));
            maleText.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_sex_selected));
            femaleText.setBackground(null);
            maleSelected =true;
        }
    }

    private void onFemaleClick(View view) {
        if(maleSelected){
            femaleText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            maleText.setBackground(null);
            maleText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_select_role_text_color));
            femaleText.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_sex_selected));
            maleSelected =false;
        }
    }

    @Override
    public void onBackPressed() {
        goBackStep();
    }

    /**
     * Checks run in order: name, phone, SMS code, password, password rule; the first failure shows
     * its toast and returns, so with a name filled in and an empty phone only the phone message
     * appears and nothing is sent.
     */
    private void submitRegister() {
        if (TextUtils.isEmpty(realNameEdit.getText())) {
            showLongToast(SkinFacade.getSkinString(R.string.description_qsrndzsxm));
            return;
        }

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            showLongToast(SkinFacade.getSkinString(R.string.desctiption_qsrxshjzsjh));
            return;
        }

        if (TextUtils.isEmpty(codeEdit.getText())) {
            showLongToast(SkinFacade.getSkinString(R.string.description_qsryzm));
            return;
        }

        if (TextUtils.isEmpty(passwordEdit.getText())) {
            showLongToast(SkinFacade.getSkinString(R.string.description_qsrmm));
            return;
        }

        if (!CommonUtils2.isValidPassword(passwordEdit.getText().toString())) {
            showLongToast(SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new));
            return;
        }

        RegisterOption registerOption = new RegisterOption();
        registerOption.nickname = realNameEdit.getText().toString();
        registerOption.username = phoneEdit.getText().toString();
        registerOption.password = passwordEdit.getText().toString();
        // The form has a single password field, so the confirmation field is filled with the same
        // value.
        registerOption.repassword = registerOption.password;
        registerOption.smsCode = codeEdit.getText().toString();
        registerOption.regCode = regCode.code;
        registerOption.registerType = eRegisterType.mobile;
        // Gender is 0 when the male option is selected and 1 when the female option is.
        registerOption.gender = maleSelected ? 0 : 1;

        // The toast and the loading indicator are shown before the asynchronous request, and
        // onRegisterResult dismisses the indicator.
        showLongToast(SkinFacade.getSkinString(R.string.message_dia_registing));
        showLoadingImmediately();
        Services.userService.registerWithOption(registerOption,
                (authResponse, ex) -> onRegisterResult(authResponse, ex));
    }

    /**
     * dismissLoading runs whether or not the result passed, and it runs right after loginWithAuth
     * is started rather than after it finishes.
     */
    private void onRegisterResult(AuthResponse authResponse, Exception ex) {
                    if (ErrorToaster.handleResult(this, authResponse, ex, SkinFacade.getSkinString(R.string.message_tst_register), true)) {
                        AppHelper.loginWithAuth(self, authResponse,
                                result -> onPostRegisterCheck(result));
                    }
                    dismissLoading();
    }

    /**
     * checkOrganization runs only when loginWithAuth reports success; on failure the screen stays
     * as it is.
     */
    private void onPostRegisterCheck(boolean result) {
        if (result){
            checkOrganization();
        }
    }


    private void submitRedcode() {
        // The input is trimmed first, so whitespace-only input such as "   " counts as empty and
        // no request is made.
        if (TextUtils.isEmpty(redcodeEdit.getText().toString().trim())) {
            showLongToast(SkinFacade.getSkinString(R.string.message_bjyqmbnwk));
            return;
        }
        showLoadingImmediately();
        Services.userAuthService.getRegCode(redcodeEdit.getText().toString().trim(),
                (response, ex) -> onRedcodeResult(response, ex));
    }

    private void onRedcodeResult(RegCodeResponse response, Exception ex) {
                // A response that passes handleResultInActivity but has a null regCode leads to
                // nothing beyond dismissing the loading indicator.
                if (ErrorToaster.handleResultInActivity(response, ex, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (response.regCode != null) {
                        // The form is shown only after switchServer reports success for the server
                        // named in the code response.
                        AppHelper.switchServer(self, response.regCode.server,
                                result -> onRedcodeVerified(response, result));
                    }
                }
                dismissLoading();
    }

    /**
     * On a false result nothing changes: the code step stays visible and regCode keeps its earlier
     * value.
     */
    private void onRedcodeVerified(RegCodeResponse response, boolean result) {
        if (result) {
            if (AppGlobals.isModeCode17()){
                groupRegisterCode.setVisibility(View.GONE);
            }else{
                inputRedcodeLayout.setVisibility(View.GONE);
            }
            registLayout.setVisibility(View.VISIBLE);
            regCode = response.regCode;
        }
    }

    /**
     * This dialog is the fallback for modes that have no new-user flow of their own.
     */
    private void showNoRedcodeDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
        confirmDialog.setMessage(SkinFacade.getSkinString(R.string.description_xysrbjyqml));
        confirmDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        confirmDialog.show();
    }

    /**
     * When the code step is visible the activity finishes; when the form is visible it returns to
     * the code step; with neither visible nothing happens. regCode is not cleared on the way back
     * and is overwritten by the next verified code.
     */
    private void goBackStep() {
        if (AppGlobals.isModeCode17()){
            if (groupRegisterCode.getVisibility() == View.VISIBLE) {
                finish();
            } else if (registLayout.getVisibility() == View.VISIBLE) {
                registLayout.setVisibility(View.GONE);
                groupRegisterCode.setVisibility(View.VISIBLE);
            }
        }else{
            if (inputRedcodeLayout.getVisibility() == View.VISIBLE) {
                finish();
            } else if (registLayout.getVisibility() == View.VISIBLE) {
                registLayout.setVisibility(View.GONE);
                inputRedcodeLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * An invalid number gets a toast and a false callback, with no request sent.
     */
    private void sendVerifyCode(String phoneStr, BooleanFinishListener finishListener) {
        if (!AppHelper.isValidPhoneNumber(phoneStr)) {
            showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_correct_phone_num));
            finishListener.onFinish(false);
            return;
        }
        Services.userService.sendSms(phoneStr, regCode.code, UserService.eSMSType.register,
                (baseResponse, ex) -> onSendCodeResult(finishListener, baseResponse, ex));
    }

    private void onSendCodeResult(BooleanFinishListener finishListener, BaseResponse baseResponse, Exception ex) {
        // The callback value is the result of handleResult, so only a successful send reports
        // true.
        finishListener.onFinish(ErrorToaster.handleResult(this, baseResponse, ex, SkinFacade.getSkinString(R.string.message_tst_send_verify_code), true));
    }

    /**
     * Without an institution code the user only sees a dialog, whose button resets the app state
     * through onOrganizationDialogConfirm.
     */
    private void checkOrganization() {
        if (AppGlobals.hasInstitutionCode()) {
            AppGlobals.userSession.updateSession((Result, ex) -> onOrganizationResult(Result, ex));
        } else {
            showConfirmDialog(SkinFacade.getSkinString(R.string.title_dlsb), SkinFacade.getSkinString(R.string.message_dia_no_organization),
                    SkinFacade.getSkinString(R.string.button_q_ding),view -> onOrganizationDialogConfirm(view));
        }
    }

    private void onOrganizationResult(BaseResponse Result, Exception ex) {
                    // This chain runs in order: session update, then profile request, then the
                    // main activity; each step stops the chain when its handleResult fails.
                    if (ErrorToaster.handleResult(self, Result, ex, SkinFacade.getSkinString(R.string.description_gxjgxx)) ) {
                        AppGlobals.userSession.requestMyProfile((response, ex1)->
                                onProfileResult(response, ex1));
                    }
    }

    private void onProfileResult(MyProfileResponse response, Exception ex1) {
        if (ErrorToaster.handleResult(this, response, ex1, SkinFacade.getSkinString(R.string.message_tst_get_person_info))) {
                            // FLAG_ACTIVITY_NO_ANIMATION on the new activity, together with
                            // overridePendingTransition(0, 0) after finish, suppresses the
                            // transition on both sides.
                            Intent intent = new Intent(self, AppGlobals.sessionHelper.mainActivity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
            self.finish();
            self.overridePendingTransition(0, 0);
        }
    }

    private void onOrganizationDialogConfirm(View view) {
        AppHelper.resetAppState((Context) self);
    }

    /**
     * A null title or message is simply not set on the dialog; the dialog is attached while shown
     * and detached on either the button path or the cancel path.
     */
    public void showConfirmDialog(String title, String message, String buttonString, CommonDialog2.ButtonClickListener clickListener) {
        CommonDialog2 confirmDialog = new CommonDialog2(self);
        
        if (title != null) {
            confirmDialog.setTitleText(title);
        }
        
        if (message != null) {
            confirmDialog.setMessageText(message);
        }

        attachObject(confirmDialog);

        confirmDialog.addButton(buttonString, view -> onConfirmDialogClick(confirmDialog, clickListener, view));
        confirmDialog.setOnCancelListener(dialogInterface -> onConfirmDialogCancel(dialogInterface));
        confirmDialog.show();
    }

    private void onConfirmDialogClick(CommonDialog2 confirmDialog, CommonDialog2.ButtonClickListener clickListener, View view) {
        // The dialog is detached before the caller's listener runs, and a null listener only
        // detaches.
        detachObject(confirmDialog);
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * The cancel path receives the same dialog as a DialogInterface and detaches it the same way
     * the button path does.
     */
    private void onConfirmDialogCancel(DialogInterface dialogInterface) {
        detachObject(dialogInterface);
    }
}
