/*
 * Shows a full-screen dialog in which the user picks a lecture date, a start time and a duration,
 * and returns them as an SLectureArgu through the FinishListener. The caller must call setLecture
 * and setCallback before the dialog is shown: onCreate reads the lecture to prefill the texts, and
 * both buttons call the listener. The date picker fills lectureDate and endDate. The two-column
 * time picker fills startTime, endTime and duration. The confirm button checks the two display
 * texts, copies these fields into the argument and passes it on, while cancel passes null.
 * refreshVisibility switches each row between its add icon and its edit icon after every change.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerView;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;

import java.util.ArrayList;
import java.util.Date;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 修改或添加课程时间
 */
public class EditScheduleCourseTimeDialog extends CommonDialog {

    private TextView dateText, timeText;
    private ColorFiltImageView editDateImage, editTimeImage;
    private ColorFiltImageView addDateImage, addTimeImage;
    private View contentView;
    private final String title;
    private SLecture lecture;
    private FinishListener<SLectureArgu> listener;

    /**
     * These strings are what confirm sends: lectureDate as "yyyy-MM-dd", startTime and endTime as
     * "HH:mm:00" from formatClock, and duration as whole minutes in decimal. For an existing
     * lecture they start as the parts of its start and end strings before and after the space.
     */
    private String startTime, endTime, lectureDate, duration, endDate;
    private OptionsPickerView<Integer, PickScheduleCourseTime> timePicker;
    //从 4点 到 23:30
    private ArrayList<PickScheduleCourseTime> startTimeOptions;
    /**
     * Step in minutes for both picker lists, so every offered start time and duration is a
     * multiple of 5.
     */
    private int timeStep = 5;//5分钟
    private String[] amPmLabels = {SkinFacade.getSkinString(R.string.description_s_wu), SkinFacade.getSkinString(R.string.description_x_wu)};

    public EditScheduleCourseTimeDialog(BaseActivity baseActivity, String title) {
        super(baseActivity);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate, and this order is kept the same in the
        // other dialogs of this package.
        setFullScreen(true);
        super.onCreate(savedInstanceState);

        setTitle(title);
        setCloseVisible(false);

        contentView = inflateContent(R.layout.dialog_stub_edit_time_course_layout);

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports null rather than an argument, which is how the listener tells
                // cancel apart from confirm.
                listener.onFinish(null);
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the displayed texts, not the fields, so a prefilled lecture
                // passes even if no picker was opened.
                if (TextUtils.isEmpty(dateText.getText())) {
                    ToastUtils.showLongToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_begin_date));
                    return;
                }

                if (TextUtils.isEmpty(timeText.getText())) {
                    ToastUtils.showLongToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_lesson_start_time));
                    return;
                }

                SLectureArgu lectureArgu = new SLectureArgu();

                // Only an edited lecture carries an id, so a new lecture goes back without one.
                if (lecture != null) {
                    lectureArgu.id = lecture.id;
                }

                lectureArgu.lectureDate = lectureDate;
                lectureArgu.startTime = startTime;
                lectureArgu.endTime = endTime;
                lectureArgu.duration = duration;
                listener.onFinish(lectureArgu);
            }
        });

        // Order matters: initView must find the text views before initDataFromCourseTime writes
        // them and calls refreshVisibility. initTimePicker must build startTimeOptions before
        // showTimePicker can search them.
        initView();
        initDataFromCourseTime();
        ViewUtils.applyTypefaceRecursive(getContext(), contentView);
        initTimePicker();
    }

    private void initView() {
        dateText = (TextView) contentView.findViewById(R.id.dialog_edit_date);
        editDateImage = (ColorFiltImageView) contentView.findViewById(R.id.dialog_edit_date_img);
        addDateImage = (ColorFiltImageView) contentView.findViewById(R.id.dialog_add_date_img);
        timeText = (TextView) contentView.findViewById(R.id.dialog_edit_time);
        editTimeImage = (ColorFiltImageView) contentView.findViewById(R.id.dialog_edit_time_img);
        addTimeImage = (ColorFiltImageView) contentView.findViewById(R.id.dialog_add_time_img);

        // A new lecture starts with add icons on both rows. An existing one gets its icons from
        // refreshVisibility once its texts are set.
        if (lecture == null) {
            addTimeImage.setVisibility(View.VISIBLE);
            editTimeImage.setVisibility(View.GONE);
            addDateImage.setVisibility(View.VISIBLE);
            editDateImage.setVisibility(View.GONE);
        }

        editDateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        addDateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        editTimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        addTimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    private void initDataFromCourseTime() {
        if (lecture != null) {
            // formatDateRange is expected to give the date and the time range on two lines, and
            // the lecture's start and end strings to hold a date and a time separated by one
            // space. Other shapes make the array indexing below fail.
            String times = DateTimeUtils.formatDateRange(lecture.startTime, lecture.endTime, true);
            String[] split = times.split("\n");
            dateText.setText(split[0]);
            timeText.setText(split[1]);
            refreshVisibility();

            String[] arraySplit = lecture.startTime.split(" ");
            lectureDate = arraySplit[0];
            startTime = arraySplit[1];

            arraySplit = lecture.endTime.split(" ");
            endDate = arraySplit[0];
            endTime = arraySplit[1];
        } else {
            startTime = "";
            endTime = "";
            lectureDate = "";
            endDate = "";
        }
    }

    public void setCallback(FinishListener<SLectureArgu> finishListener) {
        listener
                = finishListener;
    }

    public void setLecture(SLecture lecture) {
        this.lecture = lecture;
    }

    private void showDatePicker() {
        DatePickerDialog.show(getContext(), SkinFacade.getSkinString(R.string.title_xzrq) + DateTimeUtils.timezoneLabel(), new DatePickerListeners.OnDateSetListener() {
            @Override
            public void onDateSet(Date date, View view) {
                // endDate always follows lectureDate, so a lecture made here begins and ends on
                // the same day.
                lectureDate = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
                endDate = lectureDate;

                // The display form is the formatted date followed by the weekday name in
                // parentheses, while the stored form stays "yyyy-MM-dd".
                String dateString = DateTimeUtils.dayFormatter.formatDate(date);
                String weekDay = DateTimeUtils.weekdayNameOf(date);
                String t = dateString + "(" + weekDay + ")";
                dateText.setText(t);

                refreshVisibility();
            }
        });
    }

    /**
     * 初始化课程时间表 【4点 - 23点半】
     */
    private void initTimePicker() {
        timePicker = new OptionsPickerView.Builder(getBaseActivity(), new OptionsPickerListeners.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(PickerItem option1, PickerItem option2, PickerItem option3, View v) {
                onTimeSelected((PickScheduleCourseTime) option1, (PickScheduleCourseTime) option2, (PickScheduleCourseTime) option3, v);
            }

            public void onTimeSelected(PickScheduleCourseTime first, PickScheduleCourseTime second, PickScheduleCourseTime third, View v) {
                try {
                    // Example: start 540 and duration 45 give startTime "09:00:00", endTime
                    // "09:45:00" and duration "45". With start 1410 and duration 60, the sum of
                    // 1470 is clamped to 1439, so endTime is "23:59:00" and duration is 1439 −
                    // 1410 = 29.
                    startTime = PickScheduleCourseTime.formatClock(first.getValue());
                    endTime = PickScheduleCourseTime.formatClock(first.getValue() + second.getValue());
                    duration = String.valueOf(PickScheduleCourseTime.clampToMax(first.getValue() + second.getValue()) - PickScheduleCourseTime.clampToMax(first.getValue()));
                    String sText = first.getText();
                    // The end label reuses formatStartTime, so it carries the same half-day label
                    // format as the start option text.
                    String eText = PickScheduleCourseTime.formatStartTime(first.getValue() + second.getValue());
                    timeText.setText(sText + " - " + eText);
                    refreshVisibility();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).setOutsideCancelable(true).setContentTextSize(ViewUtils.getResourceSizePx(getBaseActivity(), R.dimen.text_content_normal_font))
                .setButtonTextSize(R.dimen.text_button_normal_font)
                .setCenterTextColor(ViewUtils.getColor(getBaseActivity(), R.color.ls_color_black))
                .setTitleText(SkinFacade.getSkinString(R.string.title_xzsj) + DateTimeUtils.timezoneLabel())//标题文字
                .setSelectOptions(72, 5, 0)
                .build();

        startTimeOptions = new ArrayList<>();
        // Minutes since midnight from 240 (4:00) to 1410 (23:30) inclusive give (1410 − 240) / 5 +
        // 1 = 235 start options.
        for (int minutes = 240; minutes <= 1410; minutes += timeStep) {
            startTimeOptions.add(PickScheduleCourseTime.ofStartTime(minutes));
        }
        ArrayList<PickScheduleCourseTime> durations = new ArrayList<>();
        // Durations from 5 to 180 minutes inclusive give 36 options.
        for (int i = 5; i <= 180; i += timeStep) {
            durations.add(PickScheduleCourseTime.ofDuration(i));
        }
        // A null third list leaves the picker with only the start-time and duration columns.
        timePicker.setPicker(startTimeOptions, durations, null);
    }

    private void refreshVisibility() {
        // Whitespace-only text counts as empty here, so such a row still shows its add icon.
        if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            addTimeImage.setVisibility(View.VISIBLE);
            editTimeImage.setVisibility(View.GONE);
        } else {
            addTimeImage.setVisibility(View.GONE);
            editTimeImage.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
            addDateImage.setVisibility(View.VISIBLE);
            editDateImage.setVisibility(View.GONE);
        } else {
            addDateImage.setVisibility(View.GONE);
            editDateImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示时间选择器 默认选择比当前时间晚的
     */
    private void showTimePicker() {
        // Preselects the first start option strictly later than the current time. At 10:02 (602
        // minutes) that is 605 at index 73, and at exactly 10:05 it is 610. Before 4:00 it is
        // index 0. After 23:25, or whenever the last index is reached, it is the last option
        // (23:30). The duration always resets to index 5 (30 minutes).
        int currHour = DateTimeUtils.currentHour();
        int currMinute = DateTimeUtils.currentMinute();
        int currentTime = currHour * 60 + currMinute;

        int defaultTime = 0;
        int index = 0;
        while (index < startTimeOptions.size()) {
            if (index == startTimeOptions.size() - 1) {
                defaultTime = startTimeOptions.size() - 1;
                break;
            }
            if (currentTime < startTimeOptions.get(index).getValue()) {
                defaultTime = index;
                break;
            }
            index++;
        }
        timePicker.setSelectOptions(defaultTime, 5, 0);

        timePicker.show();
    }

    /**
     * Both getters read the views created in onCreate, so they only work after the dialog has been
     * shown.
     */
    public String getDateText() {
        return dateText.getText().toString();
    }

    public String getTimeText() {
        return timeText.getText().toString();
    }
}
