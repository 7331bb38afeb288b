/*
 * Lets the user add or reduce a lesson count, with a decimal amount and a remark of up to 100
 * characters. Two radios set an eDataOper, starting with append, and a live counter tracks the
 * remark length. On confirm an empty amount shows a toast. Otherwise the operation, the amount as
 * a BigDecimal, the remark and a finish callback go to OkClickListener. The dialog closes only
 * when that callback reports true, so the handler decides whether it closes.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.LSRadioButton;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import java.math.BigDecimal;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 修改课时的dialog
 */

public class EditCourseTimeDialog extends CommonDialog {

    /**
     * The handler gets a finish listener along with the values. Calling onFinish(true) dismisses
     * the dialog, and onFinish(false) leaves it open with the user's input intact.
     */
    public interface OkClickListener {
        void onOkClick(eDataOper dataOper, BigDecimal count, String description, BooleanFinishListener dismissListener);
    }

    private OkClickListener okListener;
    private String title;
    /**
     * Holds the operation chosen by the radios and is read when confirm is pressed.
     */
    private eDataOper dataOper;

    public EditCourseTimeDialog(BaseActivity activity, String title) {
        super(activity);
        this.title = title;
    }

    public void setOkListener(OkClickListener listener) {
        okListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_edit_course_time);
        // An empty or null title falls back to the skin string.
        setTitle(TextUtils.isEmpty(title) ? SkinFacade.getSkinString(R.string.title_bjkss) : title);

        LSRadioButton addRadio = findView(R.id.edit_course_time_add);
        LSRadioButton reduceRadio = findView(R.id.edit_course_time_reduce);
        addRadio.setText(R.string.description_g_ke);
        reduceRadio.setText(R.string.description_t_ke);
        EditText editTime = findView(R.id.edit_course_time);
        EditText editText = findView(R.id.edit_course_time_desc_et);
        editText.setHint(SkinFacade.getSkinString(R.string.description_qsrbzxxcxxjgly));
        // These filters from NumberInputUtils restrict what can be typed into the count field,
        // whose text is later parsed with new BigDecimal.
        InputFilter[] filters = NumberInputUtils.createDefaultDecimalFilters(getContext());
        editTime.setFilters(filters);
        TextView lessonTv = findView(R.id.edit_course_lesson);
        // The unit label appears only when the app language is ch and is blank otherwise.
        lessonTv.setText(AppGlobals.kidsSetting.language == eLan.ch ? SkinFacade.getSkinString(R.string.description_k_shi) : "");

        final TextView countTv = findView(R.id.edit_course_time_desct_count_tv);
        // The counter is seeded here because the limiter callback fires only after the remark text
        // changes.
        countTv.setText("0/100");
        // The remark is capped at 100 characters, and the callback rebuilds the counter text from
        // the limiter's size and max on every change.
        TextLengthLimiter.newInstance(editText).applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int size, int maxSize) {
                countTv.setText(String.format("%d/%d", maxSize, size));
            }
        });

        // The close icon is hidden, which leaves the cancel and confirm buttons as the ways out.
        setCloseVisible(false);
        addRadio.setChecked();
        // Assigned directly along with checking the add radio, so confirm sends append even if the
        // user never touches the radios.
        dataOper = eDataOper.append;
        addRadio.setCheckedChangeListener(new LSRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Each listener acts only on becoming checked and ignores the uncheck event. The
                // radio that becomes checked sets the new value.
                if (checked) {
                    dataOper = eDataOper.append;
                }
            }
        });
        reduceRadio.setCheckedChangeListener(new LSRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checked) {
                    dataOper = eDataOper.reduce;
                }
            }
        });

        //取消按钮
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //确定按钮
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount only shows a toast, and the dialog stays open.
                if (TextUtils.isEmpty(String.valueOf(editTime.getText())))
                    ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_qsrkss), Toast.LENGTH_SHORT).show();
                else {
                    // With no listener set, confirm does nothing and the dialog stays open.
                    if (okListener != null) {
                        // The amount is parsed from the raw text, so "1.5" becomes 1.5. The remark
                        // may be an empty string.
                        okListener.onOkClick(dataOper, new BigDecimal(editTime.getText().toString()), String.valueOf(editText.getText()), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean dismiss) {
                                if (dismiss)
                                    dismiss();
                            }
                        });
                    }

                }
            }
        });
    }

}
