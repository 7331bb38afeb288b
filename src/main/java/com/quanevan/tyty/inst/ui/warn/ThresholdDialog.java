/*
 * A dialog lets the user edit the warning threshold for one of two warning kinds and submit it to
 * the server. The constructor stores the kind, the starting value and a listener. onCreate fills
 * the layout, picks labels by comparing warningType with the class-hour title string, and wires
 * the cancel and confirm buttons. Confirm reads the typed text and skips empty input. Otherwise it
 * sends the value with a class-hour flag, then on the reply reports the handled result and the
 * value to the listener and closes.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ThresholdDialog extends CommonDialog {

    /**
     * Receives the value returned by ErrorToaster.handleResult for the update, together with the
     * value that was submitted.
     */
    interface OnThresholdUpdatedListener {
        void onUpdated(boolean update, String value);
    }

    /**
     * Starts as the value put in the edit box and is overwritten with the typed text on each
     * confirm.
     */
    private String threshold;
    private OnThresholdUpdatedListener listener;

    private EditText courseNumEdit;
    private TextView courseLeftText, courseRightText;
    private final String warningType;

    public ThresholdDialog(BaseActivity baseActivity, String warningType, String threshold, OnThresholdUpdatedListener listener) {
        super(baseActivity);
        this.warningType = warningType;
        this.threshold = threshold;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容
        inflateContent(R.layout.dialog_warning_threshold);

        setTitle(SkinFacade.getSkinString(R.string.description_szyjz));
        setCloseVisible(false);

        TextView courseTips = (TextView) findView(R.id.tv_threshold_title);
        courseNumEdit = (EditText) findView(R.id.et_course_num);
        courseLeftText = (TextView) findView(R.id.tv_course_left);
        courseRightText = (TextView) findView(R.id.tv_course_right);

        //numberFilter
        courseNumEdit.setFilters(NumberInputUtils.createDefaultDecimalFilters(getContext()));
        //默认设置
        courseNumEdit.setText(threshold);

        // Only an exact match with the class-hour title gives hour labels; any other warningType,
        // including null, gets the validity-days labels.
        if (SkinFacade.getSkinString(R.string.button_title_ksyj).equals(warningType)) {
            courseTips.setText(SkinFacade.getSkinString(R.string.description_ks_warn_tips_title));
            courseLeftText.setText(SkinFacade.getSkinString(R.string.description_ks_warn_prefix));
            courseRightText.setText(SkinFacade.getSkinString(R.string.description_k_shi));
        } else {
            courseTips.setText(SkinFacade.getSkinString(R.string.description_yxq_warn_tips_title));
            courseLeftText.setText(SkinFacade.getSkinString(R.string.description_yxq_warn_prefix));
            courseRightText.setText(SkinFacade.getSkinString(R.string.description_tian));
        }

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), v -> onCancelClick(v));
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), v -> onConfirmClick(v));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        this.threshold = courseNumEdit.getText().toString();
        // Empty input leaves the dialog open and sends nothing; the text is not checked any
        // further here beyond the input filters.
        if (TextUtils.isEmpty(threshold))
            return;
        submitThreshold(threshold);
    }

    private void submitThreshold(String threshold) {
        // The boolean is derived the same way as in onCreate and tells the service which of the
        // two thresholds is being changed.
        Services.socialMemberService.updateInstWarnValue(threshold, SkinFacade.getSkinString(R.string.button_title_ksyj).equals(warningType), (result, ex) -> onSubmitResult(threshold, result, ex));
    }

    private void onSubmitResult(String threshold, BaseResponse result, Exception ex) {
        if (listener != null) {
            // The listener is called on failure too, then with whatever handleResult returned and
            // the value that was attempted.
            listener.onUpdated(ErrorToaster.handleResult(getBaseActivity(), result, ex, warningType), threshold);
        }

        // The dialog closes after every reply, whether or not a listener was given.
        dismiss();
    }
}
