/*
 * Presents a change-password form with old, new and confirm fields. Taps on the confirm button run
 * a fixed chain of local checks before the user service is called. A successful reply clears the
 * password red dot, returns RESULT_OK and finishes the screen. The close button returns
 * RESULT_CANCELED instead.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserChangePwdActivity extends BaseActivity {

    UserSession user = AppGlobals.userSession;
    Activity hostActivity;
    EditText oldPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;
    SpinnerLoadingDialog loadingDialog;

    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_change_pwd);
        // Holds this activity as the context used later by the loading dialog and the mismatch
        // toast.
        hostActivity = this;
        initViews();
        ViewUtils.applyTypefaceToActivity(this);
    }

    private void initViews()
    {
        // The dialog is created here because `changePassword` shows and dismisses it and expects
        // it to already exist.
        loadingDialog = new SpinnerLoadingDialog(hostActivity);

        ImageView closeButton = (ImageView) findViewById(R.id.user_change_pwd_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_CANCELED tells the caller that the password was not changed.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        titleView = (TextView) findView(R.id.changeTitle);
        titleView.setText(SkinFacade.getSkinString(R.string.title_xgmm));

        oldPwdInput = (EditText) findViewById(R.id.user_change_pwd_oldpwd);
        oldPwdInput.setHint(SkinFacade.getSkinString(R.string.description_qsrjmm));

        newPwdInput = (EditText) findViewById(R.id.user_change_pwd_newpwd);
        newPwdInput.setHint(SkinFacade.getSkinString(R.string.description_qsrxmm));

        confirmPwdInput = (EditText) findViewById(R.id.user_confirm_newpwd);
        confirmPwdInput.setHint(SkinFacade.getSkinString(R.string.description_qqrxmm));

        ColorFiltButton confirmChangeButton = (ColorFiltButton) findViewById(R.id.user_change_pwd_confirm);
        confirmChangeButton.setText(SkinFacade.getSkinString(R.string.button_q_ding));
        confirmChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Checks run in order: empty old, empty new, empty confirm, then the format of new, then the
     * format of confirm, then whether the two match. The first failure focuses its field, shows an
     * error and returns. For example, old "a" with an empty new field stops at the second check.
     */
    private void validateAndSubmit()
    {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();

        if (oldPwd.length() < 1) {
            oldPwdInput.requestFocus();
            oldPwdInput.setError(SkinFacade.getSkinString(R.string.description_qsrjmm));
            return;
        }
        if (newPwd.length() < 1) {
            newPwdInput.requestFocus();
            newPwdInput.setError(SkinFacade.getSkinString(R.string.description__qszxmm));
            return;
        }
        if (confirmPwd.length() < 1) {
            confirmPwdInput.requestFocus();
            confirmPwdInput.setError(SkinFacade.getSkinString(R.string.description_qqrxmm));
            return;
        }

        if (!CommonUtils2.isValidPassword(newPwd)) {
            newPwdInput.requestFocus();
            newPwdInput.setError(SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new));
            return;
        }

        if (!CommonUtils2.isValidPassword(confirmPwd)) {
            confirmPwdInput.requestFocus();
            confirmPwdInput.setError(SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new));
            return;
        }

        // A mismatch is reported with a toast rather than a field error, because it cannot be
        // pinned to a single field.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(R.string.message_tst_password_different_twice), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only reached once every check has passed. The confirmation value is sent to the service
        // along with the other two.
        changePassword(oldPwd, newPwd, confirmPwd);
    }

    private void changePassword(String oldPwd, String newPwd, String confirmPwd)
    {
        // The dialog is shown before the request starts, and the response handler dismisses it
        // first, whatever the outcome.
        loadingDialog.show();
        Services.userService.changePassword(oldPwd, newPwd, confirmPwd, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                onResponse((BaseResponse)data, e);
            }

            public void onResponse(BaseResponse response, Exception e)
            {
                loadingDialog.dismiss();
                // `ErrorToaster.handleResult` decides success from the response and the exception;
                // only then is the password dot cleared and RESULT_OK returned.
                if (ErrorToaster.handleResult(UserChangePwdActivity.this, response, e, SkinFacade.getSkinString(R.string.description_czmm), true))
                {
                    AppGlobals.runtimeConfig.redDots.passwordDot.clear();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

        });
    }


}
