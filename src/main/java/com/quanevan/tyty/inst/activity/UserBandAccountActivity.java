/*
 * Runs a full-window form for binding a username and password to the signed-in account. onConfirm
 * checks the three fields in order and stops at the first failure, focusing that field and setting
 * its error. When all checks pass, bindAccount shows a spinner and calls updateUsername. On
 * success it copies the auth response into the saved profile and finishes with RESULT_OK. The
 * close icon finishes with RESULT_CANCELED.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserBandAccountActivity extends BaseActivity {
    Activity activity;
    EditText usernameInput, passwordInput, repasswordInput;
    SpinnerLoadingDialog loadingDialog;
    UserSession userModel = AppGlobals.userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_band_account);
        activity = this;

        // 取得屏幕和窗口的分辨率
        Display d = getWindowManager().getDefaultDisplay();
        // Sets the window to the display's full width and height, so this layout fills the screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = d.getHeight() * 1;
        p.width = d.getWidth() * 1;
        getWindow().setAttributes(p);

        initViews();

    }

    private void initViews() {
        // The dialog is created before the confirm listener is attached, because bindAccount shows
        // it.
        loadingDialog = new SpinnerLoadingDialog(activity);
        ((ImageView) findViewById(R.id.user_band_account_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        usernameInput = (EditText) findViewById(R.id.user_band_account_username);
        usernameInput.setHint(SkinFacade.getSkinString(R.string.description_qsrzh));
        passwordInput = (EditText) findViewById(R.id.user_band_account_pwd);
        passwordInput.setHint(SkinFacade.getSkinString(R.string.description_qsrmm));
        repasswordInput = (EditText) findViewById(R.id.user_band_account_repwd);
        repasswordInput.setHint(SkinFacade.getSkinString(R.string.description_qqrmm));

        ((Button) findViewById(R.id.user_band_account_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm();
            }
        });
    }

    /**
     * Checks run in order: a non-empty username, a non-empty password, the isValidPassword rule, a
     * non-empty confirmation, then an exact match. The username is not trimmed, so a single space
     * passes. Mismatched inputs such as "abc" and "abd" put the error on the confirmation field.
     */
    private void onConfirm() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String repassword = repasswordInput.getText().toString();
        if (username.length() < 1) {
            usernameInput.requestFocus();
            usernameInput.setError(SkinFacade.getSkinString(R.string.description_bnwk));

            return;
        }
        if (password.length() < 1) {
            passwordInput.requestFocus();
            passwordInput.setError(SkinFacade.getSkinString(R.string.description_qszmm));

            return;
        }
        if(!CommonUtils2.isValidPassword(password)) {
            passwordInput.requestFocus();
            passwordInput.setError(SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new));
            return;
        }
        if (repassword.length() < 1) {
            repasswordInput.requestFocus();
            repasswordInput.setError(SkinFacade.getSkinString(R.string.description_qqrmm));

            return;
        }
        if (!password.equals(repassword)) {
            repasswordInput.requestFocus();
            repasswordInput.setError(SkinFacade.getSkinString(R.string.description_mmbyz));

            return;
        }
        bindAccount(username, password);
    }

    private void bindAccount(String userName, String password) {
        loadingDialog.show();
        Services.userService.updateUsername(eRegisterType.username, userName, password, "", new ResponseCallback<AuthResponse>() {
            @Override
            public void onFinish(AuthResponse data, Exception e) {
                // The spinner is dismissed before the result is handled, so it closes on both
                // success and failure. On failure the activity stays open for another try.
                loadingDialog.dismiss();
                if (ErrorToaster.handleResult(UserBandAccountActivity.this, data, e, SkinFacade.getSkinString(R.string.message_tst_update_user_info), true)) {
                    // The profile is updated and saved before finishing, so the caller sees the
                    // new username once RESULT_OK arrives.
                    AppGlobals.userSession.profile.fromAuthResponse(data);
                    AppGlobals.userSession.profile.save();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

}
