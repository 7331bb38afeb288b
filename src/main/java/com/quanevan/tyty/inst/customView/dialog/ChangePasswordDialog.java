/*
 * Shows a dialog with old, new and confirm password fields, checks them on the device and sends a
 * change request through the user service. onCreate builds the content and wires the right button
 * to submit. submit runs its checks in a fixed order and stops at the first one that fails. Only
 * when every check passes does changePassword show a loading indicator and call the service. Its
 * callback hides the loader and, on a success result, marks the cached profile as having a
 * password and closes the dialog.
 */
package com.quanevan.tyty.inst.customView.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChangePasswordDialog extends CommonDialog {
    private View rootView;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    public ChangePasswordDialog(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(SkinFacade.getSkinString(R.string.title_please_retset_the_password_for_safe));
        // Keeps the window from resizing or panning when the soft keyboard opens, so the dialog
        // layout stays put.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Must run before the lookups below, because the three fields are found inside the
        // inflated content view.
        rootView = inflateContent(R.layout.changepassword_dialog);
        oldPasswordInput = (EditText) rootView.findViewById(R.id.user_change_pwd_oldpwd);
        newPasswordInput = (EditText) rootView.findViewById(R.id.user_change_pwd_newpwd);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.user_confirm_newpwd);

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // English uses the font_text_t5 size and every other language uses font_text_t3, so the
        // title size depends on the current language.
        int fontSizId = AppGlobals.kidsSetting.language == eLan.en ?
                com.quanevan.tyty.common.R.dimen.font_text_t5 : com.quanevan.tyty.common.R.dimen.font_text_t3;
        float titleSize = ViewUtils.getResourceSizePx(getContext(), fontSizId);
        setTitleSize(titleSize);

        // While the session says a password reset is required, the close control is hidden, so the
        // dialog can only be finished through the confirm button.
        setCloseVisible(!AppGlobals.userSession.isPasswordResetRequired());
    }


    /**
     * Checks, in order, that each field is non-empty, that new and confirm pass
     * CommonUtils2.isValidPassword, and that they match. For example, old "a" with an empty new
     * field focuses the new field, shows its error and sends nothing.
     */
    public void submit() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        if (oldPassword.length() < 1) {
            oldPasswordInput.requestFocus();
            oldPasswordInput.setError(SkinFacade.getSkinString(R.string.description_qsrjmm));
            return;
        }
        if (newPassword.length() < 1) {
            newPasswordInput.requestFocus();
            newPasswordInput.setError(SkinFacade.getSkinString(R.string.description__qszxmm));
            return;
        }
        if (confirmPassword.length() < 1) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(SkinFacade.getSkinString(R.string.description_qqrxmm));
            return;
        }
        if (!CommonUtils2.isValidPassword(newPassword)) {
            newPasswordInput.requestFocus();
            newPasswordInput.setError(SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new));
            return;
        }
        // Confirm is checked separately so that its error lands on the confirm field even when the
        // new password already passed.
        if (!CommonUtils2.isValidPassword(confirmPassword)) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new));
            return;
        }
        // A mismatch goes to a toast rather than a field error, because neither field is wrong by
        // itself.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.makeToast((Context) getBaseActivity(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_password_different_twice), Toast.LENGTH_SHORT).show();
            return;
        }
        changePassword(oldPassword, newPassword, confirmPassword);
    }


    /**
     * Called only from submit after validation; both new-password copies go to the service.
     */
    private void changePassword(String oldPwd, String newPwd1, String newPwd2) {
        getBaseActivity().showLoadingImmediately();
        Services.userService.changePassword(oldPwd, newPwd1, newPwd2, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse res, Exception e) {
                handleResponse(res, e);
            }

            public void handleResponse(BaseResponse res, Exception e) {
                // The loader is hidden first, so it goes away on failure as well as success.
                getBaseActivity().dismissLoading();
                // A true result counts as success; on false the dialog stays open for another try.
                if (ErrorToaster.handleResult(getBaseActivity(), res, e, SkinFacade.getSkinString(R.string.description_czmm), true, true)) {
                    // Keeps the cached session profile in step with the password just set on the
                    // server.
                    AppGlobals.userSession.profile.hasPassword = true;
                    ChangePasswordDialog.this.dismiss();
                }
            }
        });
    }
}
