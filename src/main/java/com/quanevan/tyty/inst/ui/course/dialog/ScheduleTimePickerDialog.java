/*
 * A dialog that collects a set of dates from a calendar dialog and a start time plus duration from
 * a two-wheel picker. On confirm it turns them into one ArrangeTime per date. The confirm handler
 * requires at least one date and a start time. It then computes each date's weekday, passes the
 * list to finishCallback and dismisses. Every dismissal, including cancel, runs resetSelection, so
 * a reused instance starts empty. The calendar dialog is created once and reused, and its save
 * listener replaces the date set through setSelectedDates.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerView;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScheduleTimePickerDialog extends CommonDialog {

    private final String title;
    private FinishListener<List<ArrangeTime>> finishCallback;

    private View dialogView;
    private TextView dateText;
    private TextView timeText;

    /**
     * The step for both wheels. Changing it also moves what the fixed picker indices 72 and 5
     * point to.
     */
    private int minuteStep = 5;

    private OptionsPickerView<Integer, PickScheduleCourseTime> pickerView;
    private ArrayList<PickScheduleCourseTime> startTimeOptions;

    /**
     * After a calendar save, this is the set handed over by onSave, so clearing it also empties
     * that same set object.
     */
    private HashSet<String> selectedDates = new HashSet<>();

    private String startTime;
    private String endTime;
    private String duration;

    private ScheduleCourseCalendarDialog datePickerDialog;

    public ScheduleTimePickerDialog(BaseActivity context, final String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTitle(true);
        super.onCreate(savedInstanceState);

        setTitle(title);
        setCloseVisible(false);
        dialogView = inflateContent(R.layout.dialog_select_time_course_layout);
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDates == null || selectedDates.size() == 0) {
                    ToastUtils.showLongToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_begin_date));
                    return;
                }

                if (TextUtils.isEmpty(startTime)) {
                    ToastUtils.showLongToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_lesson_start_time));
                    return;
                }

                List<ArrangeTime> result = new ArrayList<>();
                // Dates come from a HashSet, so the order of the result list is not defined. Empty
                // strings are skipped.
                for (String selectedDate : selectedDates) {
                    if (!TextUtils.isEmpty(selectedDate)) {
                        // The weekday is found by turning the date's offset from today into a
                        // calendar and then into a Monday-based index, all through DateTimeUtils.
                        int weekday = DateTimeUtils.dayFormatter.toMondayBasedIndex(DateTimeUtils.DatePatternHelper.offsetCalendar(DateTimeUtils.dayFormatter.daysLeftFromToday(selectedDate)), null);
                        ArrangeTime item = new ArrangeTime(weekday, startTime, endTime, duration, selectedDate);
                        result.add(item);
                    }
                }

                // The callback runs before dismiss, because the dismiss listener clears the fields
                // this list was built from.
                if (finishCallback != null)
                    finishCallback.onFinish(result);

                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetSelection();
            }
        });

        bindViews();
        resetTimeFields();
        ViewUtils.applyTypefaceRecursive(getContext(), dialogView);
        initTimePicker();
    }

    private void resetSelection() {
        SkinFacade.setTextViewText(dateText, R.string.description_kex);
        SkinFacade.setTextViewText(timeText, R.string.description_qxzsj);

        startTime = "";
        endTime = "";
        duration = "";

        // Empties the set object in place rather than replacing it.
        selectedDates.clear();
    }

    private void bindViews() {
        dateText = (TextView) dialogView.findViewById(R.id.dialog_edit_date);
        timeText = (TextView) dialogView.findViewById(R.id.dialog_edit_time);

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionPickerToNow();
            }
        });
    }

    private void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new ScheduleCourseCalendarDialog(getBaseActivity());
        }

        // The dialog is shown before its records and listener are set. It gets the current
        // selection so earlier picks carry over, and the listener is replaced on every opening.
        datePickerDialog.show();
        datePickerDialog.setSignRecords(selectedDates);
        datePickerDialog.setListener(new ScheduleCourseCalendarDialog.CalendarDialogListener() {
            @Override
            public void onSave(HashSet<String> records) {
                datePickerDialog.dismiss();
                setSelectedDates(records);
            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Only start and end are cleared here; duration stays null until a time is picked or the
     * dialog is dismissed.
     */
    private void resetTimeFields() {
        startTime = "";
        endTime = "";
    }

    public void setFinishCallback(final FinishListener<List<ArrangeTime>> data) {
        finishCallback = data;
    }

    public void setSelectedDates(HashSet<String> data) {
        selectedDates = data;

        // Same highlight as in the list dialog: the span [2, 3 + digits) assumes the count starts
        // at index 2.
        int digits = SystemUtils.digitCount(selectedDates.size());
        SpannableString message = new SpannableString(String.format(SkinFacade.getSkinString(R.string.description_selected_day_num), selectedDates.size()));
        // highlight the day count
        message.setSpan(new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.button_selected_color)), 2, 3 + digits, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateText.setText(message);
    }

    private void initTimePicker() {
        OptionsPickerView.Builder<Integer, PickScheduleCourseTime> builder = new OptionsPickerView.Builder<Integer, PickScheduleCourseTime>(getBaseActivity(), new OptionsPickerListeners.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(PickerItem option1, PickerItem option2, PickerItem option3, View v) {
                onTimeSelected((PickScheduleCourseTime) option1, (PickScheduleCourseTime) option2, (PickScheduleCourseTime) option3, v);
            }

            public void onTimeSelected(PickScheduleCourseTime startTime, PickScheduleCourseTime duration, PickScheduleCourseTime empty, View v) {
                try {
                    // Stored times use formatClock, while the visible label below uses getText and
                    // formatStartTime. The end is start plus duration in minutes; for example, 600
                    // + 30 = 630.
                    ScheduleTimePickerDialog.this.startTime = PickScheduleCourseTime.formatClock(startTime.getValue());
                    ScheduleTimePickerDialog.this.endTime = PickScheduleCourseTime.formatClock(startTime.getValue() + duration.getValue());
                    // The stored duration is the difference of the clamped end and start, not the
                    // raw picked duration.
                    ScheduleTimePickerDialog.this.duration = String.valueOf(PickScheduleCourseTime.clampToMax(startTime.getValue() + duration.getValue()) - PickScheduleCourseTime.clampToMax(startTime.getValue()));

                    String startTimeString = startTime.getText();
                    int endTime = startTime.getValue() + duration.getValue();
                    String endTimeString = PickScheduleCourseTime.formatStartTime(endTime);
                    ScheduleTimePickerDialog.this.timeText.setText(startTimeString + " - " + endTimeString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        })
                .setContentTextSize(ViewUtils.getResourceSizePx(getBaseActivity(), R.dimen.text_content_normal_font))
                .setButtonTextSize(R.dimen.text_button_normal_font)
                .setCenterTextColor(ViewUtils.getColor(getBaseActivity(), R.color.ls_color_black))
                .setTitleText(SkinFacade.getSkinString(R.string.title_xzsj) + DateTimeUtils.timezoneLabel());

        // The defaults are set before setPicker: start index 72 is 240 + 72 × 5 = 600 minutes
        // (10:00), and duration index 5 is 30 minutes.
        pickerView = builder.setSelectOptions(72, 5, 0).build();

        // start times in minutes of the day
        startTimeOptions = new ArrayList<>();
        // The upper bound is 1690 − 280 = 1410, so the start times run from 240 (04:00) to 1410
        // (23:30) in 5-minute steps, 235 options in all.
        for (int i = 240; i <= 1690 - 280; i += minuteStep) {
            startTimeOptions.add(PickScheduleCourseTime.ofStartTime(i));
        }

        // durations in minutes
        ArrayList<PickScheduleCourseTime> durationTimes = new ArrayList<>();
        // There are 36 durations, from 5 to 180 minutes.
        for (int i = 5; i <= 3 * 60; i += minuteStep) {
            durationTimes.add(PickScheduleCourseTime.ofDuration(i));
        }

        // The third wheel gets null, and the value passed for it in onTimeSelected is not used.
        pickerView.setPicker(startTimeOptions, durationTimes, null);
    }

    private void positionPickerToNow() {
        // select the first start time after now, or the last one
        int num = 0;
        // The current time is in minutes of the day, the same unit as the option values.
        int now = DateTimeUtils.currentHour() * 60 + DateTimeUtils.currentMinute();
        for (int i = 0; i < startTimeOptions.size(); i++) {
            // This check comes before the comparison, so the last index is chosen whenever no
            // earlier option is later than now. For example, at 23:45 (1425) it lands on 1410. At
            // 14:07 (847) the loop stops at 850, index 122. Before 04:00 it picks index 0.
            if (i == startTimeOptions.size() - 1) {
                num = startTimeOptions.size() - 1;
                break;
            }

            if (now < startTimeOptions.get(i).getValue()) {
                num = i;
                break;
            }
        }

        // Each opening also resets the duration wheel to index 5 (30 minutes).
        pickerView.setSelectOptions(num, 5, 0);
        pickerView.show();
    }
}
