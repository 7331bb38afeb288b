/*
 * Books a trial lesson for an intended student and can first create an app account for them. start
 * packs the student's id, trace type, account, nickname, app flag and gender label into the
 * intent. onCreate reads them back, fills the form and wires each control to a dialog or picker
 * that updates the activity's fields. On submit, the remark is validated, plus name and validity
 * when an account is requested. Then either the account is created and, only on success, the
 * booking is recorded, or the booking is recorded directly; a successful booking shows a toast,
 * sends a message through the runtime HTTP client and finishes.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AddFailureReason;
import com.quanevan.service.user.model.AppoiontmentAuditionCreateAccount;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GenderSelectDialog;
import com.quanevan.tyty.inst.customView.YesNoSelectDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.manage.validily.AddToInst;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

// 预约试听
public class AppointmentAuditionActivity extends ViewBaseActivity {
    /**
     * Intent extra keys written by start and read back in onCreate. Both sides must use the same
     * constants.
     */
    private static String KEY_INTENDED_STUDENT_ID = "intenededStudentId";
    private static String KEY_INTENDED_STUDENT_ACCOUNT = "intenededStudentAccount";
    private static String KEY_NICKNAME = "nickname";
    private static String KEY_HAS_CREATE_APP = "hasCreateApp";
    private static String KEY_TRACE_TYPE = "traceType";
    private static String KEY_GENDER = "gender";
    private EditText remarkInput;
    private ColorFilterTextView createAppAccountButton;
    private TextView studentAccountText;
    private ColorFilterTextView selectClassButton;
    private EditText studentNameInput;
    private ColorFilterTextView selectValidityButton;
    private ColorFilterTextView selectGenderButton;
    private ColorFilterTextView submitButton;
    private AutoLinearLayout createAppInfoLayout;
    private AutoRelativeLayout createAppAccountLayout;
    /**
     * Trimmed remark captured by validateInput and sent by submitAudition.
     */
    private String remark = "";
    /**
     * Set by the yes/no dialog. It chooses between the account-then-booking and booking-only
     * submit paths, and decides whether name and validity are validated.
     */
    private boolean hasCreateAccount = false;
    /**
     * Read from the intent. When true, the account dialog does not open and a toast is shown
     * instead.
     */
    private boolean hasCreateApp = false;
    private String studentAccount = "";
    private String nickname = "";
    /**
     * Either 0 or 1: 1 when the gender label matches the nv string resource, 0 otherwise.
     */
    private int gender = 0;
    /**
     * Sent as addValidateTime and set by the validity dialog. It stays "0" if the dialog is never
     * used.
     */
    private String validityDays = "0";
    /**
     * Stays 0 until a class is picked, and is sent as-is in the account request.
     */
    private int classId = 0;
    private int intendedStudentId = 0;
    private int traceType = 0;

    /**
     * Launch helper. Gender is passed as a display label, not a code, and onCreate maps it to 0 or
     * 1.
     */
    public static void start(BaseActivity context, int intenededStudentId, int traceType, String intenededStudentAccount,
                             String nickname, boolean hasCreateApp, String gender) {
        Intent intent = new Intent(context, AppointmentAuditionActivity.class);
        intent.putExtra(KEY_INTENDED_STUDENT_ID, intenededStudentId);
        intent.putExtra(KEY_INTENDED_STUDENT_ACCOUNT, intenededStudentAccount);
        intent.putExtra(KEY_NICKNAME, nickname);
        intent.putExtra(KEY_TRACE_TYPE, traceType);
        intent.putExtra(KEY_HAS_CREATE_APP, hasCreateApp);
        intent.putExtra(KEY_GENDER, gender);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContainer(R.layout.activity_appointment_audition);

        intendedStudentId = getIntent().getIntExtra(KEY_INTENDED_STUDENT_ID, 0);
        traceType = getIntent().getIntExtra(KEY_TRACE_TYPE, 0);
        studentAccount = getIntent().getStringExtra(KEY_INTENDED_STUDENT_ACCOUNT);
        nickname = getIntent().getStringExtra(KEY_NICKNAME);
        hasCreateApp = getIntent().getBooleanExtra(KEY_HAS_CREATE_APP, false);
        // Only a label equal to the description_nv skin string gives 1. Any other value, including
        // a missing extra, gives 0.
        gender = TextUtils.equals(SkinFacade.getSkinString(R.string.description_nv), getIntent().getStringExtra(KEY_GENDER)) ? 1 : 0;

        initViews();
        bindListeners();
    }

    private void initViews() {
        setHeader(new TitleHeader(SkinFacade.getSkinString(R.string.button_yyst)));

        remarkInput = findViewById(R.id.etEditAuditionRemark);

        createAppAccountButton = findViewById(R.id.cftvCreateAppAccount);
        studentAccountText = findViewById(R.id.tvStudentAccount);
        selectClassButton = findViewById(R.id.cftvSelectClass);
        studentNameInput = findViewById(R.id.etEditStudentName);
        selectValidityButton = findViewById(R.id.cftvSelectValidityPeriod);
        selectGenderButton = findViewById(R.id.cftvSelectGender);
        submitButton = findViewById(R.id.cftvSubmitAudition);
        createAppInfoLayout = findViewById(R.id.llCreateAppInfo);
        createAppAccountLayout = findViewById(R.id.rlCreateAppAccount);

        studentAccountText.setText(studentAccount);
        studentNameInput.setText(nickname);
        // Shows the label for the decoded gender code, so an unrecognized incoming label appears
        // as the nan label.
        selectGenderButton.setText(SkinFacade.getSkinString(gender == 1 ? R.string.description_nv : R.string.description_nan));
    }

    private void bindListeners() {
        createAppAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account dialog only opens when the student has no app yet.
                if (!hasCreateApp) {
                    showAccountDialog();
                } else {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.description_gyxxyycjappzh));
                }
            }
        });
        selectClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectClass();
            }
        });

        selectValidityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValidityDialog();
            }
        });

        selectGenderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    return;
                }

                // With account creation chosen, the booking is recorded only after the account
                // request succeeds.
                if (hasCreateAccount) {
                    submitCreateAccount();
                } else {
                    submitAudition();
                }
                // Loading is shown once the request has been started. Every callback outcome ends
                // in showErrorToast, which dismisses it.
                showLoadingImmediately();
            }
        });
    }

    private void selectClass() {
        Intent intent = new Intent(getSelf(), SelectMyClassActivity.class);
        // Passes the student account to the picker through AddToInst.creator. The result comes
        // back to onClassSelected.
        intent.putExtra("kActivityLisstenerCreator", AddToInst.creator(studentAccount));
        intent.putExtra("kSelectClassTitle", SkinFacade.getSkinString(R.string.title_wdbj));
        getSelf().startActivityForResult(intent, (resultCode, data) -> onClassSelected(resultCode, data));
    }

    private void onClassSelected(int resultCode, Intent data) {
        // A cancelled result, missing data or a null groupInfo leaves the earlier class choice
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // select class
            AddToInst.ClassItems classItems = (AddToInst.ClassItems) data.getSerializableExtra("kGroupInfo");
            if (classItems.groupInfo != null) {
                selectClassButton.setText(classItems.groupInfo.title);
                // The group id arrives as a string and is parsed into the int classId.
                classId = Integer.parseInt(classItems.groupInfo.id);
            }
        }
    }

    private boolean validateInput() {
        // Trimmed, so a remark of only spaces counts as empty and blocks submission.
        remark = remarkInput.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.description_qsr) + SkinFacade.getSkinString(R.string.description_order_listen));
            return false;
        }

        // Name and validity are only required when an account is being created.
        if (hasCreateAccount) {
            nickname = studentNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.textinput_qsrxyxm));
                return false;
            }

            // validityDays starts at "0". It can become empty or null only through the custom
            // validity choice, which stores the dialog's days string unchanged.
            if (TextUtils.isEmpty(validityDays)) {
                ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_please_change_app_valid));
                return false;
            }
        }

        return true;
    }

    private void submitCreateAccount() {
        // Built from the current form state. classId is 0 and validityDays is "0" when those
        // pickers were not used.
        AppoiontmentAuditionCreateAccount accountObj = new AppoiontmentAuditionCreateAccount();
        accountObj.setIntenededStudentId(intendedStudentId);
        accountObj.setUserName(studentAccount);
        accountObj.setNickName(nickname);
        accountObj.setGender(gender);
        accountObj.setClassId(classId);
        accountObj.setAddValidateTime(validityDays);

        Services.userAccountService.createAuditionAccount(accountObj, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                // On success, the booking request is chained here. On failure, only the
                // account-creation error is shown and nothing is booked.
                if (ErrorToaster.handleResultSilently(getSelf(), baseResponse, e)) {
                    submitAudition();
                } else {
                    showErrorToast(SkinFacade.getSkinString(R.string.description_cjzh) + SkinFacade.getSkinString(R.string.message_tst_fail));
                }
            }
        });
    }

    private void submitAudition() {
        // Records the booking through addFailureReason with the student id, the fixed value 4 and
        // the remark.
        Services.userAccountService.addFailureReason(new AddFailureReason(intendedStudentId, 4, remark), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse data, Exception e) {
                if (ErrorToaster.handleResultSilently(getSelf(), data, e)) {
                    showErrorToast(SkinFacade.getSkinString(R.string.button_yyst) + SkinFacade.getSkinString(R.string.message_tst_success));
                    // After success, sends 94 with true through the shared runtime HTTP client
                    // before closing the screen.
                    AppGlobals.runtimeConfig.httpClient.send(94, Boolean.valueOf(true));
                    finish();
                } else {
                    showErrorToast(SkinFacade.getSkinString(R.string.button_yyst) + SkinFacade.getSkinString(R.string.message_tst_fail));
                }
            }
        });
    }

    /**
     * Used for success messages too. It always dismisses the loading indicator before showing the
     * toast.
     */
    private void showErrorToast(String error) {
        dismissLoading();
        ToastUtil.showToast(getSelf(), error);
    }

    // 创建app账号dialog
    private void showAccountDialog() {
        // Preselects index 1 when an account is already chosen and 2 otherwise. The callback
        // treats 1 as yes.
        YesNoSelectDialog mAccountDialog = new YesNoSelectDialog(getSelf(), SkinFacade.getSkinString(R.string.button_shi), SkinFacade.getSkinString(R.string.button_fou),
                hasCreateAccount ? 1 : 2, new YesNoSelectDialog.SelectListener() {
            @Override
            public void onSelected(int index) {
                hasCreateAccount = (index == 1);

                // The extra account fields are shown only while yes is selected.
                createAppInfoLayout.setVisibility(hasCreateAccount ? View.VISIBLE : View.GONE);

                createAppAccountButton.setText(SkinFacade.getSkinString(hasCreateAccount ? R.string.button_shi : R.string.button_fou));
            }
        });
        mAccountDialog.show();
    }

    // 性别对话框
    private void showGenderDialog() {
        // Preselects the button label for the current gender code.
        GenderSelectDialog mGenderDialog = new GenderSelectDialog(getSelf(),
                SkinFacade.getSkinString(gender == 0 ? R.string.button_nan : R.string.button_nv), new GenderSelectDialog.GenderSelectCallback() {
            @Override
            public void selectGenderCallback(String genderTitle) {
                // Maps the title back to a code: the button_nan label gives 0, and any other title
                // gives 1.
                gender = TextUtils.equals(SkinFacade.getSkinString(R.string.button_nan), genderTitle) ? 0 : 1;
                selectGenderButton.setText(genderTitle);
            }
        });
        mGenderDialog.show();
    }

    // 有效期设置对话框
    private void showValidityDialog() {
        ValidityDialog validityDialog = new ValidityDialog(getSelf());
        validityDialog.bindValidity(false, new SUser(), false);
        validityDialog.setResultListener(new ValidityResultListener() {
            @Override
            public void onResult(eChoice choice, eGroupRole role, eValidityType type, String days) {
                selectValidityButton.setText(type.getName());
                // Maps the chosen type to the stored string; for example, oneWeek gives "7" and
                // threeMonth gives "3". Custom stores the dialog's days string, and any type not
                // listed keeps the previous value.
                if (eValidityType.noLimit == type) {
                    validityDays = "0";
                } else if (eValidityType.oneWeek == type) {
                    validityDays = "7";
                } else if (eValidityType.oneMonth == type) {
                    validityDays = "1";
                } else if (eValidityType.threeMonth == type) {
                    validityDays = "3";
                } else if (eValidityType.halfYear == type) {
                    validityDays = "6";
                } else if (eValidityType.oneYear == type) {
                    validityDays = "12";
                } else if (eValidityType.custom == type) {
                    validityDays = days;
                }
            }
        });
        // Cancelling only dismisses the dialog, so the earlier validity choice is kept.
        validityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        validityDialog.show();
        validityDialog.setTitle(SkinFacade.getSkinString(R.string.title_szyxq));
    }

}
