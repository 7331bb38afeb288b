/*
 * A dialog that edits one student's attendance status for a lecture, the class period consumed,
 * and a comment of up to 100 characters. setStatusInfo must be called before the dialog is shown,
 * and setOriginalPeriod too when the status is not_start, because onCreate reads both through
 * populateFields. resultCallback must be set before any button is pressed, since both buttons call
 * it without a null check: cancel reports null, and confirm reports an SLectureLeaveArgu built
 * from the current inputs. The radio group keeps currentStatus in step with the selected button,
 * and confirm is refused while it is still not_start.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ChangeLectureStatusDialog extends CommonDialog {

    private FinishListener<SLectureLeaveArgu> resultCallback;

    /**
     * not_start has no radio button, so this value means no status has been picked yet.
     */
    private eLectureStatus currentStatus = eLectureStatus.not_start;

    TagRadioGroup<eLectureStatus> statusRadioGroup = new TagRadioGroup<>();

    private EditText periodEdit;
    private ColorFiltButton reduceButton;
    private ColorFiltButton addButton;
    private TextView operatorText;
    private LinearLayout operatorLayout;
    private EditText commentEdit;
    private TextView commentLimitText;

    private StatusInfo statusInfo;
    private BigDecimal originalPeriod;

    public ChangeLectureStatusDialog(BaseActivity context) {
        super(context);
    }

    public void setResultCallback(FinishListener<SLectureLeaveArgu> data) {
        this.resultCallback = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTitle(true);
        super.onCreate(savedInstanceState);

        setTitle(SkinFacade.getSkinString(R.string.title_xgcqzt));
        setCloseVisible(false);
        inflateContent(R.layout.dialog_stub_change_lecture_status);
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCallback.onFinish(null);
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces the user to pick one of the five status buttons before confirming; the
                // dialog stays open with a toast.
                if (currentStatus == eLectureStatus.not_start) {
                    if (getBaseActivity() != null)
                        getBaseActivity().showLongToast(SkinFacade.getSkinString(R.string.message_qxbjzt));
                    return;
                }

                SLectureLeaveArgu result = new SLectureLeaveArgu();
                result.userId = statusInfo.userId;
                result.classPeriod = AppHelper.getTextOrZero(periodEdit);
                result.comment = AppHelper.getTextOrNull(commentEdit);
                result.status = currentStatus;

                resultCallback.onFinish(result);
            }
        });

        bindViews();
        populateFields();
    }

    private void populateFields() {
        // When the stored status is not_start, none of the bound buttons carries that tag, and
        // currentStatus stays not_start until the user taps a button.
        currentStatus = statusInfo.status;
        statusRadioGroup.select(currentStatus);

        // For a lecture not yet marked, the field starts from originalPeriod instead of the stored
        // period. Both are cut to 2 decimals with RoundingMode.DOWN, so 1.239 is shown as 1.23.
        if (statusInfo.status == eLectureStatus.not_start) {
            periodEdit.setText(String.valueOf(originalPeriod.setScale(2, RoundingMode.DOWN)));
        } else {
            periodEdit.setText(String.valueOf(statusInfo.period.setScale(2, RoundingMode.DOWN)));
        }
        // Puts the cursor after the prefilled number so typing appends to it.
        periodEdit.setSelection(periodEdit.getText().toString().length());

        // A null operator shows a placeholder string instead of a name. The operator row itself is
        // hidden in bindViews.
        if (statusInfo.operator == null) {
            operatorText.setText(SkinFacade.getSkinString(R.string.description_kon));
        } else {
            operatorText.setText(UserNameHelper.getDisplayName(statusInfo.operator));
        }

        commentEdit.setText(statusInfo.comment);
    }

    private void bindViews() {
        CustomLayoutRadioButton attendanceBtn = (CustomLayoutRadioButton) findView(R.id.status_attendance);
        CustomLayoutRadioButton leaveBtn = (CustomLayoutRadioButton) findView(R.id.status_leave);
        CustomLayoutRadioButton leaveExtraDoneBtn = (CustomLayoutRadioButton) findView(R.id.status_leave_extra_done);
        CustomLayoutRadioButton absentBtn = (CustomLayoutRadioButton) findView(R.id.status_absent);
        CustomLayoutRadioButton absentExtraDoneBtn = (CustomLayoutRadioButton) findView(R.id.status_absent_extra_done);

        // Each button is tagged with the status it stands for, and the group hands that tag back
        // through the selection listener.
        statusRadioGroup.addButton(attendanceBtn, eLectureStatus.done);
        statusRadioGroup.addButton(leaveBtn, eLectureStatus.leave);
        statusRadioGroup.addButton(leaveExtraDoneBtn, eLectureStatus.leave_extra_done);
        statusRadioGroup.addButton(absentBtn, eLectureStatus.absent);
        statusRadioGroup.addButton(absentExtraDoneBtn, eLectureStatus.absent_extra_done);

        statusRadioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<eLectureStatus>() {
            @Override
            public void onCheckedChanged(eLectureStatus selectedTag) {
                updateStatus(selectedTag);
            }

            public void updateStatus(eLectureStatus status) {
                currentStatus = status;
            }
        });


        periodEdit = (EditText) findView(R.id.dialog_consumedPeriod_edit);
        reduceButton = (ColorFiltButton) findView(R.id.consume_course_reduce_btn);
        addButton = (ColorFiltButton) findView(R.id.consume_course_add_btn);
        operatorText = (TextView) findView(R.id.dialog_operator_tv);
        operatorLayout = (LinearLayout) findView(R.id.dialog_operator_layout);
        operatorLayout.setVisibility(View.GONE);
        commentEdit = (EditText) findView(R.id.lecture_desc);
        commentLimitText = (TextView) findView(R.id.lecture_desc_limit);

        periodEdit.setFilters(NumberInputUtils.createDefaultDecimalFilters(getContext()));
        SkinFacade.setTextViewColor(periodEdit, R.color.ls_color_theme);
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal num;
                // An empty field counts as 1, so reduce on an empty field gives 0.
                if (periodEdit.getText() == null || periodEdit.getText().length() == 0) {
                    num = new BigDecimal(1);
                } else {
                    num = new BigDecimal(periodEdit.getText().toString());
                }

                // Subtracts only when the value is at least 1, so the button never takes the
                // period below 0. For example, 1.25 becomes 0.25, and 0.5 stays 0.5.
                if (num.floatValue() >= 1.0f) {
                    num = num.subtract(new BigDecimal(1));
                    periodEdit.setText(String.valueOf(num));
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal num;
                // An empty field counts as 1 here too, so add on an empty field gives 2.
                if (periodEdit.getText() == null || periodEdit.getText().length() == 0) {
                    num = new BigDecimal(1);
                } else {
                    num = new BigDecimal(periodEdit.getText().toString());
                }

                num = num.add(new BigDecimal(1));
                periodEdit.setText(String.valueOf(num));
            }
        });
        // Tapping the container clears focus from the comment box.
        findView(R.id.create_course_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.clearFocus();
            }
        });

        TextLengthLimiter.newInstance(commentEdit).setLimitMessage(String.format(SkinFacade.getSkinString(R.string.messages_tst_limit_chars_num_enq_s), 100))
                .applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
                    @Override
                    public void onLengthChanged(int maxLength, int length) {
                        // Shows the running count, for example "37/100".
                        commentLimitText.setText(String.format("%s/%s", length, maxLength));
                    }
                });
    }

    public void setStatusInfo(String userId, BigDecimal period, eLectureStatus status, SUser operator, String comment) {
        statusInfo = new StatusInfo(userId, period, status, operator, comment);
    }

    public void setOriginalPeriod(BigDecimal period) {
        originalPeriod = period;
    }

    /**
     * Holds the values passed to setStatusInfo. The constructor truncates period to 2 decimals
     * toward zero, so period must not be null.
     */
    public final static class StatusInfo {
        String userId;
        BigDecimal period;
        eLectureStatus status;
        SUser operator;
        String comment;

        public StatusInfo(String userId, BigDecimal period, eLectureStatus status, SUser operator, String comment) {
            this.userId = userId;
            this.period = period.setScale(2, RoundingMode.DOWN);
            this.status = status;
            this.operator = operator;
            this.comment = comment;
        }
    }
}
