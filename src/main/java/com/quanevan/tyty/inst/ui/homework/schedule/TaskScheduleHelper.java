/*
 * Drives a SeriesAssignDialog for dating one step of a task series, keeping start and end as day
 * strings in fields that outlive each show. show and showEdit fill any empty date from today and
 * the series length, then configure a dialog that is created once and reused. The pickers rewrite
 * the two dates and keep the end within the series length. Confirm passes the title, start and end
 * to the DateConfirmListener only when the start is not after the end.
 */
package com.quanevan.tyty.inst.ui.homework.schedule;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.Assign.DateSelectCallback;
import com.quanevan.tyty.inst.customView.Assign.SeriesAssignDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TaskScheduleHelper {

    BaseActivity activity;

    DateConfirmListener listener;

    SeriesAssignDialog dialog;
    /**
     * startDate and endDate are never cleared, so a later show() starts from the dates of the
     * previous one.
     */
    String startDate, endDate, subtitle;
    /**
     * Number of days in the series. fillDefaultDates uses it for the default end, and showDialog
     * passes one less to the dialog.
     */
    int seriesIndex;

    /**
     * Set by show and showEdit before showDialog, and read by the start picker.
     */
    private boolean isEditing;

    public TaskScheduleHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * existingStartDate is only shown through setClassName; it is not used as a date.
     */
    public void show(String dialogTitle, String subtitle, String existingStartDate, int seriesIndex, DateConfirmListener listener) {
        this.subtitle = subtitle;
        this.seriesIndex = seriesIndex;

        fillDefaultDates();

        this.listener = listener;
        this.isEditing = false;
        showDialog(dialogTitle, subtitle, true, existingStartDate, this.seriesIndex, false);
    }

    /**
     * The given dates are used as they are, and fillDefaultDates still fills either one that is
     * null or empty.
     */
    public void showEdit(String dialogTitle, String subtitle, boolean showLastTitle, int serialIndex, String existingStartDate, String existingEndDate, DateConfirmListener listener) {
        this.subtitle = subtitle;
        this.startDate = existingStartDate;
        this.endDate = existingEndDate;
        this.seriesIndex = serialIndex;

        fillDefaultDates();

        this.listener = listener;
        this.isEditing = true;

        showDialog(dialogTitle, this.subtitle, showLastTitle, null, this.seriesIndex, true);
    }

    private void fillDefaultDates() {
        // With no dates and seriesIndex 5, the start is today and the end is four days later. A
        // seriesIndex of 1 or less gives a one-day range.
        if (TextUtils.isEmpty(startDate)) {
            startDate = DateTimeUtils.dayFormatter.formatNow();
        }

        if (TextUtils.isEmpty(endDate)) {
            // a series of one day or less ends on its start day
            endDate = (seriesIndex <= 1) ? startDate : DateTimeUtils.dayFormatter.shiftDays(startDate, seriesIndex - 1);
        }
    }

    private void showDialog(String dialogTitle, String subtitle, boolean showLastTitle, String existingStartDate, int serialIndex, final boolean isEditing) {
        // The dialog and its callback are made only on the first show. The callback reads the
        // fields at click time, so it sees dates set by later shows.
        if (this.dialog == null) {
            dialog = new SeriesAssignDialog(activity);
            dialog.setSkinConfig(new DateSelectCallback() {
                @Override
                public void onStartDateClick() {
                    pickStartDate();
                }

                @Override
                public void onEndDateClick() {
                    pickEndDate();
                }

                @Override
                public boolean onConfirmClick() {
                    if (! DateTimeUtils.dayFormatter.isNotAfter(startDate, endDate)) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_invalid_time_start_time_dealine), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    else {
                        listener.onDateConfirmed(dialog.getTitleText(), startDate, endDate);
                        return true;
                    }
                }
            });
        }

        // A dialog still on screen is closed before its contents are reset and it is shown again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // setSeriesIndex gets serialIndex - 1, so 5 becomes 4. pickEndDate later compares the span
        // against getSeriesIndex.
        dialog.setDialogTitle(dialogTitle)
                .setStartDate(startDate)
                .setEndDate(endDate)
                .setSubtitle(subtitle)
                .setSeriesIndex(serialIndex - 1)
                .setEditable(isEditing)
                .setClassName(existingStartDate);

        dialog.setEditTitleVisible(showLastTitle);
        dialog.show();
    }

    private void pickStartDate() {
        Calendar c = Calendar.getInstance();
        try {
            // If startDate cannot be parsed, the picker opens on today.
            c = DateTimeUtils.dayFormatter.parseCalendar(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerDialog.showDatePicker(activity, "", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 2099, 11, 31,
                new DatePickerListeners.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, View v) {
                        String startDateString = DateTimeUtils.dayFormatter.formatDate(date);

                        // A start day before today is refused with a toast, and nothing changes.
                        if (DateTimeUtils.dayFormatter.isBeforeToday(startDateString)) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_start_must_greater_than_today_again), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isEditing && DateTimeUtils.dayFormatter.isBeforeToday(startDateString)) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_modification_time_must_be_after_today), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // set start date
                        startDate = startDateString;
                        // The end follows the new start by the dialog's finish days. For example,
                        // finish days 2 and start day 10 give end day 12.
                        endDate = DateTimeUtils.dayFormatter.shiftDays(startDate, dialog.getFinishDays());

                        dialog.setStartDate(startDate);
                        dialog.setEndDate(endDate);
                    }
                });
    }

    private void pickEndDate() {
        Calendar c = Calendar.getInstance();
        try {
            c = DateTimeUtils.dayFormatter.parseCalendar(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerDialog.showDatePicker(activity, "", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 2099, 11, 31,
                new DatePickerListeners.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, View v) {
                        String selectedDate = DateTimeUtils.dayFormatter.formatDate(date);
                        // An end before the start is refused. An end on the start day gives a span
                        // of 0.
                        if (DateTimeUtils.dayFormatter.isBefore(selectedDate, startDate)) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_dealine_must_later_start_time), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        int finishDays = DateTimeUtils.dayFormatter.daysBetween(startDate, selectedDate);
                        // The span may not exceed the dialog's series index. With 4, an end five
                        // days after the start is refused.
                        if (finishDays > dialog.getSeriesIndex()) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_must_less_task_total_day), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        endDate = selectedDate;
                        dialog.setEndDate(endDate);
                        // The span is handed to the dialog here, and the start picker reads it
                        // back through getFinishDays to place the end.
                        dialog.setFinishDays(finishDays);
                    }
                });
    }
}
