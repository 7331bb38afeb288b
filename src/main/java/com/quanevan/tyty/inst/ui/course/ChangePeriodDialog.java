/*
 * A dialog that edits the period amount and the remark of one period record. onCreate inflates the
 * layout and calls initViews. initViews chooses the input title from the record's dataOper and
 * fills both fields from the record. Confirming hands the parsed amount, the remark and a
 * completion callback to the listener set through setListener. The dialog closes only when the
 * listener reports success through that callback.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import java.math.BigDecimal;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ChangePeriodDialog extends CommonDialog {
    /**
     * Set in the constructor. It is used for the title choice, the starting field values and the
     * onConfirm call.
     */
    private SUserPeriodRecord periodRecord;
    private EditText periodInput, descInput;
    /**
     * When this is null, the confirm button does nothing, so setListener must be called for
     * confirm to have an effect.
     */
    private PeriodChangeCallback listener;

    public ChangePeriodDialog(BaseActivity context, SUserPeriodRecord periodRecord) {
        super(context);
        this.periodRecord = periodRecord;
    }

    public interface PeriodChangeCallback {
        /**
         * The implementer must call callback.onFinish: true dismisses the dialog, and false leaves
         * it open for another try.
         */
        void onConfirm(SUserPeriodRecord lessonInfo, BigDecimal period, String msg, BooleanFinishListener callback);
    }

    public void setListener(PeriodChangeCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_change_period);
        setTitle(SkinFacade.getSkinString(R.string.title_xgkss));

       initViews();
    }

    private void initViews() {
        TextView tvInputTitle = findView(R.id.change_period_input_title);

        StringBuilder inputTitleBuilder = new StringBuilder(SkinFacade.getSkinString(R.string.description_qsrbcd));
        // set and append share one title suffix, and reduce uses another. Any other dataOper
        // dismisses the dialog and returns before the fields or buttons are set up.
        switch (periodRecord.dataOper){
            case set:
            case append:
                inputTitleBuilder.append(SkinFacade.getSkinString(R.string.description_gks_sub));
                break;
            case reduce:
                inputTitleBuilder.append(SkinFacade.getSkinString(R.string.description_tks_sub));
                break;
            default:
                dismiss();
                return;
        }

        setCloseVisible(false);
        tvInputTitle.setText(inputTitleBuilder.toString());

        periodInput = findView(R.id.change_period_input_et);
        descInput = findView(R.id.change_period_input_desc);
        periodInput.setFilters(NumberInputUtils.createDefaultDecimalFilters(getContext()));
        // The starting amount is the record's classPeriod cut to two decimals, so 1.256 shows as
        // "1.25". classPeriod must be non-null.
        periodInput.setText(periodRecord.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString());

        final TextView countView = findView(R.id.change_period_input_count_tv);
        // The remark is limited to 100 characters. The counter shows "current/max", for example
        // "12/100" after twelve characters.
        TextLengthLimiter.newInstance(descInput).applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int max, int current) {
                countView.setText(String.format("%d/%d", current, max));
            }
        });
        // A null or empty message shows as an empty field.
        String msg = TextUtils.isEmpty(periodRecord.message) ? "" : String.valueOf(periodRecord.message);
        descInput.setText(msg);

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // An empty amount shows a toast and stops here, because new BigDecimal("")
                    // would throw NumberFormatException.
                    if(TextUtils.isEmpty(periodInput.getText())){
                        ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_qsrkss), Toast.LENGTH_SHORT).show();
                        return ;
                    }

                    // The amount is parsed as typed into a BigDecimal. The remark is passed as its
                    // text, which is empty when the field is empty.
                    listener.onConfirm(periodRecord, new BigDecimal(periodInput.getText().toString()), String.valueOf(descInput.getText()), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                dismiss();
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches the dialog's own touch handling takes focus off both inputs. The
        // event is then passed to the parent unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            periodInput.clearFocus();
            descInput.clearFocus();
        }
        return super.onTouchEvent(event);
    }
}
