/*
 * Drives an AssignDateDialog for choosing one start and end day, holding the pair as day-formatted
 * strings in startDate and endDate. show opens it for a new assignment and presets the dates from
 * the dialog's quick option. showEdit opens it with existing dates and locks the start when that
 * day is today or earlier. Quick options, the two pickers and the confirm button all rewrite the
 * same two fields, and confirm hands them to the DateConfirmListener only when the start is not
 * after the end.
 */
package com.quanevan.tyty.inst.ui.homework.schedule;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.Assign.AssignDateDialog;
import com.quanevan.tyty.inst.customView.Assign.iSetCWDateValueListener;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Lets the user pick the start and end date of a single schedule interval.
 */
public class PlanDateEditDialog {

    /**
     * Supplies the context for every dialog, picker and toast shown.
     */
    BaseActivity activity;

    DateConfirmListener listener;

    /**
     * The dialog currently shown, or null after dismiss. showDialog always replaces it with a new
     * instance.
     */
    AssignDateDialog dialog;
    /**
     * These persist between shows, so a new show() keeps the previous values unless a quick-option
     * preset overwrites them.
     */
    String startDate, endDate;

    /**
     * True if the start date is on or before today. Quick options then only move the end date.
     */
    private boolean startLocked;

    public PlanDateEditDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the dialog for a new entry. existingStartDate goes to setClassName and existingEndDate
     * to setMessage, while the dates themselves come from the quick-option preset in showDialog.
     */
    public void show(String title, String subtitle, String existingStartDate, String existingEndDate, DateConfirmListener listener) {
        this.listener = listener;
        showDialog(title, subtitle, true, existingStartDate, existingEndDate, false);
    }

    /**
     * startLocked is computed before showDialog so applyDateOption can see it. Here title is
     * passed on as the message text, and no class name is set.
     */
    public void showEdit(String dialogTitle, String title, String subtitle, boolean showLastTitle, String existingStartDate, String existingEndDate, DateConfirmListener listener) {
        this.startDate = existingStartDate;
        this.endDate = existingEndDate;
        this.listener = listener;
        this.startLocked = DateTimeUtils.dayFormatter.isNotAfterToday(this.startDate);
        showDialog(dialogTitle, subtitle, showLastTitle, null, title, true);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showDialog(String title, String subtitle, boolean showLastTitle, String existingStartDate, String existingEndDate, final boolean editMode) {
        // Any earlier dialog is dismissed and dropped, so only one is open at a time.
        dismiss();

        dialog = new AssignDateDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setDialogTitle(title);
        dialog.setEditTitleVisible(showLastTitle);

        dialog.setMessage(existingEndDate);
        if (subtitle != null) {
            dialog.setWorkTitle(subtitle);
        }
        if (existingStartDate != null) {
            dialog.setClassName(existingStartDate);
        }
        dialog.setEditMode(editMode);

        // Each preset starts today. The end is today for kToday, tomorrow for kTomarrow and
        // kCustom, and six days later for kWeekly. Edit mode keeps the dates given to showEdit.
        if (! editMode) {
            // preset the dates from the selected quick option for a new assignment.
            switch (dialog.dateOption) {
                case kToday:
                    this.startDate = DateTimeUtils.dayFormatter.formatDateOffset(0);
                    this.endDate = DateTimeUtils.dayFormatter.formatDateOffset(0);
                    break;
                case kTomarrow:
                    this.startDate = DateTimeUtils.dayFormatter.formatDateOffset(0);
                    this.endDate = DateTimeUtils.dayFormatter.formatDateOffset(1);
                    break;
                case kWeekly:
                    this.startDate = DateTimeUtils.dayFormatter.formatDateOffset(0);
                    this.endDate = DateTimeUtils.dayFormatter.formatDateOffset(6);
                    break;
                case kCustom:
                    this.startDate = DateTimeUtils.dayFormatter.formatDateOffset(0);
                    this.endDate = DateTimeUtils.dayFormatter.formatDateOffset(1);
                    break;
            }
        }

        dialog.setEndDate(this.endDate)
            .setStartDate(this.startDate);

        dialog.setListener(new iSetCWDateValueListener() {

            @Override
            public void onDateOptionSelected(kOption option) {
                // In edit mode the dialog's default option is left unchanged. kCustom changes no
                // dates and leaves them to the pickers.
                if (!editMode) {
                    dialog.setDefaultOption(option);
                }

                if (option != kOption.kCustom) {
                    // dialog.defaultDateOption is passed as the number of days from the start to
                    // the end.
                    applyDateOption(editMode, option, dialog.defaultDateOption);
                }
            }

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
                // The listener is only called with a start on or before the end. Returning false
                // reports the confirm as rejected.
                if (! DateTimeUtils.dayFormatter.isNotAfter(startDate, endDate)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_invalid_time_start_time_dealine), Toast.LENGTH_LONG).show();
                    return false;
                }
                else {
                    listener.onDateConfirmed(dialog.getWorkTitle(), startDate, endDate);
                    return true;
                }
            }
        });

        dialog.show();
    }

    private void pickStartDate() {
        // If startDate cannot be parsed, the picker opens on the current date instead.
        Calendar c = Calendar.getInstance();
        try {
            c = DateTimeUtils.dayFormatter.parseCalendar(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The day count from the current start to the current end is taken before the start
        // changes, so the interval length can be kept.
        final int startMillis = DateTimeUtils.dayFormatter.daysBetween(startDate, endDate);

        // The picker goes up to 2099-12-31. Months are zero-based as in Calendar, so
        // 11 is December.
        DatePickerDialog.showDatePicker(activity, "", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 2099, 11, 31, new DatePickerListeners.OnDateSetListener() {
            @Override
            public void onDateSet(Date date, View v) {
                String startDateString = DateTimeUtils.dayFormatter.formatDate(date);
                // A start day before today is rejected with a toast, and nothing changes.
                if (DateTimeUtils.dayFormatter.isBefore(startDateString, DateTimeUtils.dayFormatter.formatNow())) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_start_must_greater_than_today_again), Toast.LENGTH_SHORT).show();
                    return;
                }

                // set start date
                startDate = startDateString;
                dialog.updateStartDateView(startDate);

                // keep the interval length for the end date
                endDate = DateTimeUtils.dayFormatter.shiftDays(startDate, startMillis);

                // For example, an interval from day 10 to day 13 is 3 days, so picking day 20 as
                // the start moves the end to day 23.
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

                        // Our end date cannot be behind today under any circumstance, regardless of the start date.
                        if (DateTimeUtils.dayFormatter.isBefore(selectedDate, DateTimeUtils.dayFormatter.formatNow())) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_end_must_greater_today_setagain), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only today is checked here. An end before the start is caught at
                        // confirm.
                        endDate = selectedDate;
                        dialog.setEndDate(endDate);
                    }
                });
    }

    /**
     * Changes the dates according to the given option and the number of days away the
     * <i>interval</i> should end: only the end date if the start is locked, otherwise also the
     * start date when the dialog allows it.
     */
    private void applyDateOption(boolean editMode, iSetCWDateValueListener.kOption selectedOption, int finishDays) {
        // c starts at the current time, so both branches count from today, not from the stored
        // start.
        Calendar c = Calendar.getInstance();

        // start date is locked: only the end date moves.
        if (editMode && startLocked) {
            // With the start locked, finishDays 6 moves the end to six days after today, while the
            // start and its view stay unchanged.
            c.add(Calendar.DATE, finishDays);
            endDate = DateTimeUtils.dayFormatter.formatCalendar(c);

            dialog.updateStartDateView(startDate);
            dialog.setEndDate(endDate);
        }
        else {
            // For kTomarrow, start and end both become tomorrow, because the finishDays shift is
            // skipped. For other options the start is today and the end is finishDays later.
            if (selectedOption == iSetCWDateValueListener.kOption.kTomarrow) {
                c.add(Calendar.DATE, 1);
            }

            // When isValidDateRange is false, the old startDate is kept and redisplayed, but the
            // end is still recomputed from today.
            if (dialog.isValidDateRange()) {
                startDate = DateTimeUtils.dayFormatter.formatCalendar(c);
            }

            if (selectedOption != iSetCWDateValueListener.kOption.kTomarrow) {
                c.add(Calendar.DATE, finishDays);
            }

            endDate = DateTimeUtils.dayFormatter.formatCalendar(c);

            dialog.updateStartDateView(startDate);
            dialog.setEndDate(endDate);
        }
    }
}
