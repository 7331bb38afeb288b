/*
 * Full-screen dialog that lets the user choose a start day and an end day and returns both through
 * a PairResultListener. Both days begin with dayFormatter defaults, an offset of -6 for the start
 * and the start of today for the end. They are stored as dayFormatter strings, and the text views
 * show them converted to yyyy/MM/dd. Tapping either text opens a date picker whose callback
 * refuses days after today. The yes button checks the span and the order before it reports the
 * pair and dismisses.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;

import java.util.Calendar;
import java.util.Date;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DateRangeDialog extends ActivityDialog {
    /**
     * Receives (startDate, endDate) when the yes button passes both checks; while it is null, the
     * yes button leaves the dialog open.
     */
    private PairResultListener<String, String> dateListener;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * Raw dayFormatter strings rather than the displayed yyyy/MM/dd text; these are what get
     * compared and reported to the listener.
     */
    private String startDate;
    private String endDate;

    public DateRangeDialog(BaseActivity context) {
        super(context, R.style.DiscoverDialog);
        // The owner activity must be set because the toasts and both date pickers use
        // getOwnerActivity().
        setOwnerActivity(context);
    }

    public void setDateListener(PairResultListener<String, String> dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        ViewUtils.setDialogMatchParent(this);

        setContentView(R.layout.dialog_custom_date);

        startDateText = ViewUtils.findDialogView(this, R.id.custom_date_setting_start_date);
        endDateText = ViewUtils.findDialogView(this, R.id.custom_date_setting_end_date);

        startDate = DateTimeUtils.dayFormatter.formatDateOffset(-6);
        endDate = DateTimeUtils.dayFormatter.startOfToday();

        startDateText.setText(DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd"));
        endDateText.setText(DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd"));
        ViewUtils.setDialogMatchParent(this);

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDatePicker();
            }
        });

        View closeBtn = findViewById(R.id.custom_date_close_btn);
        // The close button is hidden, but it is still wired to dismiss in case it is shown.
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button yesBtn = ViewUtils.findDialogView(this, R.id.custom_date_yes_btn);
        Button noBtn = ViewUtils.findDialogView(this, R.id.custom_date_no_btn);
        SkinFacade.setTextViewText(yesBtn,R.string.button_q_ding);
        SkinFacade.setTextViewText(noBtn,R.string.button_q_xiao);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // daysBetween is taken as an absolute value, so the limit holds whichever day
                // comes first: days 101 apart are refused with a long toast, and days 100 apart
                // pass.
                int days = Math.abs(DateTimeUtils.dayFormatter.daysBetween(startDate, endDate));
                if (days > 100) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_custom_time_cant_over_100_day), Toast.LENGTH_LONG).show();

                    return;
                }
                // The order check is a plain string comparison of the stored day strings, so it
                // matches chronological order only while dayFormatter's format sorts that way; a
                // start equal to the end passes.
                if (startDate.compareToIgnoreCase(endDate) > 0) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_the_starting_time_can_not_be_later_than_the_deadline), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (dateListener != null) {
                    dateListener.onResult(startDate, endDate);
                    dismiss();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View title = findViewById(R.id.custom_date_title);
        ViewUtils.applyTypeface(getContext(), title, startDateText, endDateText, noBtn, yesBtn);
    }

    private void showStartDatePicker() {
        // Passes the day from offsetCalendar(-6) and today as the two year/month/day triples;
        // Calendar.MONTH is zero-based and is handed over unchanged.
        Calendar min = DateTimeUtils.dayFormatter.offsetCalendar(-6);
        Calendar max = Calendar.getInstance();

        DatePickerDialog.showDatePicker(getOwnerActivity(), "", min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH),
                max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DAY_OF_MONTH), new DatePickerListeners.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, View view) {
                        String mDate = DateTimeUtils.dayFormatter.formatDate(date);
                        // A picked day after today is refused with a toast, and startDate keeps
                        // its previous value.
                        if (DateTimeUtils.dayFormatter.isNotAfterToday(mDate)) {
                            startDate = mDate;
                            startDateText.setText(DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd"));
                        } else {
                            ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_cannot_greater_than_today), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    private void showEndDatePicker() {
        // Both year/month/day triples passed to the picker are today.
        Calendar mTime = Calendar.getInstance();
        DatePickerDialog.showDatePicker(getOwnerActivity(), "", mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH),
                mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH), new DatePickerListeners.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, View view) {
                        String mDate = DateTimeUtils.dayFormatter.formatDate(date);
                        // Uses the same after-today rule as the start picker; it does not compare
                        // against startDate, which is left to the yes button.
                        if (!DateTimeUtils.dayFormatter.isNotAfterToday(mDate)) {

                            ToastUtils.makeToast(getOwnerActivity(), SkinFacade.getSkinString(R.string.message_tst_end_must_greater_today_setagain), Toast.LENGTH_SHORT).show();
                        } else {

                            endDate = mDate;
                            endDateText.setText(DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd"));
                        }
                    }
                });

    }

}
