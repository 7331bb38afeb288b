/*
 * Shows a week calendar above a StuTimetableView and marks the days that have lectures. When the
 * activity is created, and again after each week switch ends, loadLectureDates asks the social
 * service for lecture dates between the first and last day shown. It stores the dates in
 * lectureDates and calls markLectureDays, which turns each day's flag on or off. Tapping a day
 * sends that date to the timetable view and re-marks the flags. The activity lifecycle callbacks
 * pass on to the timetable view so its timers and resources stop with the activity.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 我的课表
 *
 */
public class AllMyTimetableActivity extends ViewBaseActivity {

    private LSCalendarView calendarView;
    private LSCalendarView.DefaultDayAdapter calendarAdapter;
    /**
     * Created in onCreate and set to null in onDestroy; every lifecycle callback checks it for
     * null first.
     */
    StuTimetableView timetableView;
    /**
     * Holds the lecture dates of the week loaded last; markLectureDays compares each day holder's
     * date string against it for exact equality.
     */
    private List<String> lectureDates = new ArrayList<>();


    /**
     * Starts through the result dispatcher so the caller's callback runs when this activity
     * finishes.
     */
    public static void launch(ActivityResultDispatcher resultDispatcher, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(resultDispatcher.getActivity(), AllMyTimetableActivity.class);
        resultDispatcher.launch(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateHeader(R.layout.header_homeworklist);

        ColorFiltButton b = (ColorFiltButton) findViewById(R.id.homeworklist_backtoday);
        b.setText(SkinFacade.getSkinString(R.string.button_j_ri));
        // calendarView is assigned further down in onCreate, but this listener only reads it at
        // click time, when it is already set.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.goToToday();
            }
        });

        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        timetableView = new StuTimetableView(getSelf());
        timetableView.inflateInto(showFrameContainer());

        ColorFiltImageView lastWeekBtn = (ColorFiltImageView) findViewById(R.id.homeworklist_lastweek_btn);
        ColorFiltImageView nextWeekBtn = (ColorFiltImageView) findViewById(R.id.homeworklist_next_week_btn);
        lastWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showPreviousWeek();
            }
        });

        nextWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showNextWeek();
            }
        });

        // The calendar has to get its adapter before loadLectureDates runs at the end of onCreate,
        // because that method reads the adapter's dayHolders.
        calendarView = (LSCalendarView) findViewById(R.id.homeworklist_calendar_view);
        calendarAdapter = new LSCalendarView.DefaultDayAdapter(getSelf());
        calendarView.setAdapter(calendarAdapter);

        // 点击日期
        calendarView.setOnClickItemListener(new LSCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(String dateString, int position) {
                // The date goes to the timetable first; then the flags are redrawn so the newly
                // selected day loses its flag.
                timetableView.setCurrentDate(dateString);

                markLectureDays();
            }
        });

        calendarView.setSwitchFinishListener(new LSCalendarView.OnSwitchFinishListener() {
            @Override
            public void onSwitchEnd() {

                // Reloads only when the switch ends, when dayHolders already hold the new week's
                // dates.
                loadLectureDates();
            }

            @Override
            public void onSwitchStart() {

            }
        });

        loadLectureDates();
    }

    /**
     * 获取有课日期
     */
    private void loadLectureDates() {

        // The query runs from the first day holder to the last one; an empty dayHolders list would
        // make get(0) throw.
        String start = calendarAdapter.dayHolders.get(0).date;
        String end = calendarAdapter.dayHolders.get(calendarAdapter.dayHolders.size() - 1).date;
        // The loading indicator is shown here and hidden at the start of onFinish, whatever the
        // result.
        AppGlobals.appState.loadingIndicator.onShow();
        Services.socialActivityService.getTimetable(start, end, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onFinish(UserLecturesDateResponse response, Exception e) {
                AppGlobals.appState.loadingIndicator.onHide();

                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_get_has_lesson_dates))) {
                    // Only a non-empty array replaces the stored dates, so an empty or failed
                    // response leaves the earlier week's dates and flags as they were.
                    if (response.lectureDates != null && response.lectureDates.length > 0) {

                        if (lectureDates != null) {
                            lectureDates.clear();
                        }

                        // Arrays.asList wraps the response array, and addAll copies its strings
                        // into the list the activity owns.
                        lectureDates.addAll(Arrays.asList(response.lectureDates));

                        markLectureDays();

                    }
                }
            }
        });

    }

    /**
     * When there are no stored dates it returns without touching any flag.
     */
    private void markLectureDays() {
        if (lectureDates == null || lectureDates.size() == 0)
            return;

        for (int i = 0; i < calendarAdapter.dayHolders.size(); i++) {
            View view = calendarAdapter.dayHolders.get(i).view.findViewById(R.id.item_day_flag);
            // 日期
            String d = calendarAdapter.dayHolders.get(i).date;

            // 标记有课的日期
            boolean b = false;
            // Checks every stored date for each day. For example, with the dates "A" and "B"
            // stored, a day dated "B" gets its flag unless it is the selected day.
            for (String date : lectureDates) {
                if (date.equals(d)) {
                    // The selected day never shows the flag, even when it has a lecture.
                    if (i != calendarView.getCurrentIndex()) {
                        b = true;
                    }
                }
            }
            // GONE also drops the flag's space from the day cell layout, not only its drawing.
            view.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (timetableView != null) {
            // The refresh timer and the countdown are stopped before super.onBackPressed finishes
            // the activity.
            timetableView.stopRefreshTimer();
            timetableView.stopCountDown();
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != timetableView) {
            // On return from another activity the timetable reloads, so data changed elsewhere is
            // shown again.
            timetableView.onReload();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timetableView != null) {
            timetableView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != timetableView) {
            // Setting the field to null after release makes the null checks in later callbacks
            // skip the view.
            timetableView.release();
            timetableView = null;
        }
        super.onDestroy();
    }
}
