/*
 * Validates registration input and submits a mobile-number registration, reporting the outcome
 * through a BooleanFinishListener. register first runs validateRegisterInput and answers false
 * synchronously on bad input; valid input goes to Services.userService.registerWithOptions. A
 * response code of -2 shows a confirm dialog with the server message and reports false once it is
 * dismissed, and any other outcome is judged by ErrorToaster.handleResult. The constructor's
 * context is used only for that ErrorToaster call, while validation and dialogs use the activity
 * passed to register.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.common.Utils.ToastUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RegisterHelper {
    private Context context;

    public RegisterHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks run in order (phone, password, confirmation) and stop at the first failure; the phone
     * and mismatch failures toast here, while the password failure shows no toast from this
     * method.
     */
    public static boolean validateRegisterInput(Context context, String phone, String pwd, String pwdConfirm)
    {
        if(!AppHelper.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!AppHelper.validatePassword(context, pwd)) {

            return false;
        }

        if(!pwd.equals(pwdConfirm)) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(R.string.message_two_pasword_diff), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public void register(final BaseActivity activity, String phone, String pwd, String pwdConfirm, String authCode, String gender, final BooleanFinishListener callback) {
        if(!validateRegisterInput(activity, phone, pwd, pwdConfirm)) {
            callback.onFinish(false);
            return;
        }

        // The auth code and gender are passed through; the remaining optional arguments go as null
        // and 0.
        Services.userService.registerWithOptions(phone, pwd, pwdConfirm, eRegisterType.mobile,  authCode,gender, null, null, null, 0, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleRegisterResult((AuthResponse) o, e);
            }

            public void handleRegisterResult(final AuthResponse response, Exception e) {
                // For code -2 the callback waits until the dialog closes, so the caller hears
                // false only after dismissal.
                if(response != null && response.code == -2) {
                    final ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setMessage(response.message);
                    dialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
                    dialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
                        @Override
                        public void onAction() {
                            callback.onFinish(false);
                        }
                    });
                    dialog.show();
                } else if(ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_register),true)) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }
}
