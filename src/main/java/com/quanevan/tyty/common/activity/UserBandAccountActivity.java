/*
 * Lets the current user bind a username and password to their account. The window is stretched to
 * the display size, and the confirm button runs validateAndBind, which checks the fields in order
 * and marks only the first problem. When all checks pass it shows a spinner and sends the bind
 * request, whose reply goes to BindAccountCallback.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.User;

public class UserBandAccountActivity extends BaseActivity {
    Activity activity;
    /**
     * Read from AppContext.user when the activity object is constructed.
     */
    User user = AppContext.user;
    EditText usernameEdit;
    EditText pwdEdit;
    EditText rePwdEdit;
    SpinnerLoadingDialog loadingDialog;

    private void initViews() {
        // activity must already be set, because the spinner dialog is built from it; onCreate
        // assigns it before calling this.
        loadingDialog = new SpinnerLoadingDialog(activity);
        ImageView closeView = (ImageView) findViewById(R.id.user_band_account_close);
        closeView.setOnClickListener(new CloseClickListener(this));

        usernameEdit = (EditText) findViewById(R.id.user_band_account_username);
        pwdEdit = (EditText) findViewById(R.id.user_band_account_pwd);
        rePwdEdit = (EditText) findViewById(R.id.user_band_account_repwd);
        Button confirmButton = (Button) findViewById(R.id.user_band_account_confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void bindAccount(String username, String pwd) {
        loadingDialog.show();
        // The first argument is the literal 'username' and the last an empty string.
        Services.userService.bindAccount("username", username, pwd, "", new BindAccountCallback(this));
    }

    /**
     * Checks run in this order: empty username, empty password, empty confirmation, then a
     * mismatch. Each failing case focuses that field and sets its error. Input is not trimmed, so
     * a single space counts as filled.
     */
    final void validateAndBind() {
        String username = usernameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String repwd = rePwdEdit.getText().toString();
        if (username.length() < 1) {
            usernameEdit.requestFocus();
            usernameEdit.setError("不能为空");
        } else if (pwd.length() < 1) {
            pwdEdit.requestFocus();
            pwdEdit.setError("请设置密码");
        } else if (repwd.length() < 1) {
            rePwdEdit.requestFocus();
            rePwdEdit.setError("请确认密码");
        } else if (!pwd.equals(repwd)) {
            rePwdEdit.requestFocus();
            rePwdEdit.setError("密码不一致");
        } else {
            bindAccount(username, pwd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_band_account);
        activity = this;
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (display.getHeight() * 1);
        p.width = (int) (display.getWidth() * 1);
        getWindow().setAttributes(p);
        initViews();
    }
}
