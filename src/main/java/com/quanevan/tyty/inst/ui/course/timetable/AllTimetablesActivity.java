/*
 * Pairs a week calendar with a TimetableListPage so the user can browse timetables by date. The
 * "InstTimetable" extra picks the institution or personal mode of the list page and is read before
 * the page is built. Tapping a day passes that date to the page's setDate. The back-to-today,
 * previous-week and next-week buttons move the calendar.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 所有日期的课表
 */
public class AllTimetablesActivity extends ViewBaseActivity {
    private LSCalendarView calendarView;
    private TimetableListPage timetableView;
    /**
     * Copied from the "InstTimetable" intent extra, which defaults to false when absent, and
     * passed to TimetableListPage.
     */
    private boolean instTimetable;

    /**
     * Uses the same "InstTimetable" extra key as TeacherTimeableActivity.start, so the flag can be
     * passed on from that screen unchanged.
     */
    public static void start(Activity activity,  boolean instTimetable) {
        Intent intent = new Intent(activity, AllTimetablesActivity.class);
        intent.putExtra("InstTimetable", instTimetable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be read before createTimetableView, which passes the flag to the
        // TimetableListPage constructor.
        instTimetable = getIntent().getBooleanExtra("InstTimetable",false);

        inflateHeader(R.layout.header_homeworklist);

        ColorFiltButton button = (ColorFiltButton) findViewById(R.id.homeworklist_backtoday);
        button.setText(SkinFacade.getSkinString(R.string.button_j_ri));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button listeners are set before calendarView is assigned, but they read it
                // only when clicked, once onCreate is done.
                calendarView.goToToday();
            }
        });

        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        createTimetableView();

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

        calendarView = (LSCalendarView) findViewById(R.id.homeworklist_calendar_view);
        LSCalendarView.DefaultDayAdapter calendarAdapter = new LSCalendarView.DefaultDayAdapter(getSelf());
        calendarView.setAdapter(calendarAdapter);

        // 点击日期
        calendarView.setOnClickItemListener(new LSCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(String dateString, int position) {
                // Only the list page is told about the new date; this activity keeps no date of
                // its own.
                timetableView.setDate(dateString);

            }
        });

    }

    private void createTimetableView(){
        timetableView = new TimetableListPage(getSelf(), instTimetable);
        timetableView.inflateInto(showFrameContainer());
    }
}
