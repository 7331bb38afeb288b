/*
 * Shows a password-change form stretched to the full display, checks its three fields locally, and
 * only when every check passes shows a loading dialog and passes the values to the user service
 * with a callback that holds this activity. The confirm listener is built with this activity so it
 * can call the package-visible validateAndSubmit. initViews must run before any submit, because it
 * creates the loading dialog and looks up the three EditText fields that validation reads.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.model.User;

public class UserChangePwdActivity extends BaseActivity {
    Activity activity;

    User user = AppContext.user;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText rePwdEdit;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_pwd);
        activity = this;

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = display.getHeight() * 1;// 设置对话框高度为屏幕高度
        params.width = display.getWidth() * 1;// 设置对话框宽度为屏幕宽度
        this.getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        // Created before the confirm listener is attached, so changePassword can always show it.
        loadingDialog = new LoadingDialog(activity);

        findViewById(R.id.user_change_pwd_close).setOnClickListener(new ChangePwdCloseListener(this));

        oldPwdEdit = (EditText) findViewById(R.id.user_change_pwd_oldpwd);
        newPwdEdit = (EditText) findViewById(R.id.user_change_pwd_newpwd);
        rePwdEdit = (EditText) findViewById(R.id.user_change_pwd_repwd);

        findViewById(R.id.user_change_pwd_confirm).setOnClickListener(new ChangePwdConfirmListener(this));
    }

    private void changePassword(String oldPwd, String newPwd, String reNewPwd) {
        loadingDialog.show();
        Services.userService.changePassword(oldPwd, newPwd, reNewPwd, new ChangePwdCallback(this));
    }

    /**
     * Checks run in order and stop at the first failure, which focuses that field and sets its
     * error; for example old "a", new "b", repeat "" marks only the repeat field.
     */
    final void validateAndSubmit() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String reNewPwd = rePwdEdit.getText().toString();
        if (oldPwd.length() < 1) {
            oldPwdEdit.requestFocus();
            oldPwdEdit.setError("请输入旧密码");
        } else if (newPwd.length() < 1) {
            newPwdEdit.requestFocus();
            newPwdEdit.setError("请设置新密码");
        } else if (reNewPwd.length() < 1) {
            rePwdEdit.requestFocus();
            rePwdEdit.setError("请确认新密码");
        } else if (!newPwd.equals(reNewPwd)) {
            rePwdEdit.requestFocus();
            rePwdEdit.setError("密码不一致");
        } else
            changePassword(oldPwd, newPwd, reNewPwd);
    }
}
