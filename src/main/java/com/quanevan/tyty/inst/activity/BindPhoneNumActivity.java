/*
 * Binds a phone number to the current account through a two-step SMS flow. Tapping the code button
 * checks the typed number and asks the user service to send a bind-type SMS, then starts the
 * button's countdown. Tapping confirm checks the number and code and calls verifySms; only on
 * success does it call bindMobile, after which the number goes back to the caller as the "mobile"
 * extra with RESULT_OK. When the launching intent sets the ".bindCoerce" flag, the system back key
 * is ignored and the header back button resets the app state instead of just closing the screen.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import solid.ren.skinlibrary.apply.SkinFacade;

public class BindPhoneNumActivity extends BaseActivity {
    private TextView titleTextView;
    private ColorFiltImageView backButton;
    private EditText mobileEditText;
    private EditText verifyCodeEditText;
    private GetVerificationButton verifyCodeButton;
    private ColorFiltButton confirmButton;

    /**
     * Holds the trimmed number read at the most recent tap; both click handlers overwrite it, so
     * it is not a confirmed value.
     */
    private String mobileNum;

    /**
     * True when binding is forced; read once in initViews from the ".bindCoerce" extra (default
     * false) and used by the back button and onBackPressed.
     */
    private boolean bindCoerced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_new);

        initViews();
    }

    private void initViews() {

        backButton = (ColorFiltImageView) findView(R.id.logout_btn);
        mobileEditText = (EditText) findView(R.id.input_bind_mobile);
        verifyCodeEditText = (EditText) findView(R.id.input_bind_verify_code);
        verifyCodeButton = (GetVerificationButton) findView(R.id.get_verify_code_btn);
        confirmButton = (ColorFiltButton) findView(R.id.confirm_mobile_num);

        titleTextView = (TextView) findView(R.id.bind_phone_title_tv);
        applyTextSkin(titleTextView, R.string.title_bdsjh);

        mobileEditText.setHint(SkinFacade.getSkinString(R.string.description_qsrsjh));
        verifyCodeEditText.setHint(SkinFacade.getSkinString(R.string.description_qsryzm));

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNum = mobileEditText.getText().toString().trim();
                sendVerifyCode(mobileNum);
            }
        });

        applyTextSkin(confirmButton, R.string.button_q_ding);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNum = mobileEditText.getText().toString().trim();
                String code = verifyCodeEditText.getText().toString().trim();
                verifyAndBind(mobileNum, code);
            }
        });

        bindCoerced = getIntent().getBooleanExtra(".bindCoerce", false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In forced mode the back button does not just finish; it hands this activity to
                // AppHelper.resetAppState.
                if(bindCoerced){
                    AppHelper.resetAppState(BindPhoneNumActivity.this.getSelf());
                }else{
                    BindPhoneNumActivity.this.finish();
                }
            }
        });
    }

    /**
     * The local checks run first and return early with a short toast, so no request is sent for a
     * malformed number or an empty code; the code is checked with verifySms before any bind
     * request.
     */
    private void verifyAndBind(final String mobile, String code) {
        if (!AppHelper.isValidPhoneNumber(mobile)) {
            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_verification_code_must_filled), Toast.LENGTH_SHORT).show();
            return;
        }

        Services.userService.verifySms(mobile, code, true, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                // handleResult judges the response and exception and shows any error itself; only
                // a positive result goes on to the bind call, with the same number and code.
                if (ErrorToaster.handleResult(BindPhoneNumActivity.this, response, e, SkinFacade.getSkinString(R.string.description_yzyzm))) {
                    //核实后，
                    bindPhone(mobile, code);
                }
            }
        });
    }

    private void bindPhone(final String mobile, String code) {
        Services.userService.bindMobile(mobile, code, null, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                // A positive bind result ends the screen through returnMobileResult with the
                // number that was just bound.
                if (ErrorToaster.handleResult(BindPhoneNumActivity.this, response, e, SkinFacade.getSkinString(R.string.message_tst_bind_phone), true)) {
                    returnMobileResult(mobile);
                }
            }
        });
    }

    /**
     * Delivers the bound number to the activity that started this one for a result, under the key
     * "mobile", then closes the screen.
     */
    private void returnMobileResult(String mobile) {
        Intent intent = new Intent();
        intent.putExtra("mobile", mobile);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Takes the number as a parameter instead of rereading the field; an invalid number stops here
     * with a toast and no SMS request.
     */
    private void sendVerifyCode(String mobileNum) {
        if (!AppHelper.isValidPhoneNumber(mobileNum)) {
            ToastUtils.makeToast(BindPhoneNumActivity.this, SkinFacade.getSkinString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }

        Services.userService.sendSms(mobileNum, null, UserService.eSMSType.bind, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(BindPhoneNumActivity.this, response, e, SkinFacade.getSkinString(R.string.description_yzmfs), true)) {
                    // The countdown of 60 starts only after the send request is accepted; its
                    // finish listener does nothing.
                    verifyCodeButton.startCountdownWithCallback(60, new GetVerificationButton.CountdownFinishListener() {
                        @Override
                        public void onFinish() {

                        }
                    });
                } else if (response != null) {
                    ToastUtils.makeToast(BindPhoneNumActivity.this, response.message, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed in forced mode, so leaving takes the header button or a successful
        // bind.
        if(!bindCoerced){
            super.onBackPressed();
        }
    }
}
