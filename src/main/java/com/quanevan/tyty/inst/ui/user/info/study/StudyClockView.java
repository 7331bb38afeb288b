/*
 * Shows a month calendar of the user's sign-in (clock) days, plus study totals, and lets the user
 * page between months and share the current month's record. initViews wires the calendar so that
 * every month change updates the header, the next-month arrow and year/month, then calls
 * loadClockRecords. That method fetches the month's data, marks signed dates, and fills the
 * statistics. The first successful response looks up the statistic views and later ones only
 * refresh them. shareClockRecord reuses the same year/month.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.DaySignCalendarView;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Calendar;
import java.util.HashSet;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 个人中心-学习统计页面-打卡
 */
public class StudyClockView extends UserInfoBaseSubview {

    DaySignCalendarView calendarView;
    private TextView studyDaysText;
    private TextView lessonText;
    private TextView practiceLessonText;
    private TextView todayMinutesText;
    /**
     * year and month hold the month being viewed, month 1-based; currentYear and currentMonth hold
     * today's month and are set once in initViews.
     */
    private int year;
    private int currentYear;
    private int month;
    private int currentMonth;
    private AutoRelativeLayout preMonthContainer;
    private AutoRelativeLayout nextMonthContainer;
    private TextView dateText;
    private ImageView nextMonthIcon;
    /**
     * True until the first successful load; it decides whether the statistic views still have to
     * be looked up before they are written.
     */
    private boolean initialLoad = true;
    private String userId;

    public StudyClockView(BaseActivity activity, String userId, UserProvider userProvider) {
        super(activity, userProvider);
        this.userId = userId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflateContainerStub(R.layout.subview_study_clock);
        dateText = (TextView) findView(R.id.calendar_date);

        preMonthContainer = (AutoRelativeLayout) findView(R.id.calendar_pre_month_container);
        nextMonthContainer = (AutoRelativeLayout) findView(R.id.calendar_next_month_container);
        nextMonthIcon = (ImageView) findView(R.id.calendar_next_month);
        calendarView = (DaySignCalendarView) findView(R.id.study_clock_calendarview);

        final Calendar today = Calendar.getInstance();
        currentYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to match the 1-based month sent to the
        // server; in March the field is 2 and month becomes 3.
        currentMonth = today.get(Calendar.MONTH) + 1;

        year = currentYear;
        month = currentMonth;

        calendarView.setDateListener(new DaySignCalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChanged(int year, int month) {
                // When the calendar reaches the current month the next-month arrow is hidden, so
                // the view never offers paging into the future; any earlier month shows it again.
                if (currentYear == year && currentMonth == month) {
                    nextMonthIcon.setVisibility(View.GONE);
                    SkinFacade.setImageViewSrc(nextMonthIcon, R.drawable.ls_ash_right_arrow_icon);
                } else {
                    nextMonthIcon.setVisibility(View.VISIBLE);
                    SkinFacade.setImageViewSrc(nextMonthIcon, R.drawable.ls_date_right_arrow_icon);
                }
                // The qualified names are needed because the listener parameters shadow the
                // fields; the stored values are what the next request and shareClockRecord send.
                StudyClockView.this.year = year;
                StudyClockView.this.month = month;
                dateText.setText(String.format(SkinFacade.getSkinString(R.string.description_nian_yue_enq_2s), String.valueOf(StudyClockView.this.year), String.valueOf(StudyClockView.this.month)));

                // Every month change, including ones from the two arrow containers below, starts a
                // new request for that month.
                loadClockRecords();
            }
        });

        preMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows only page the calendar; the data reload happens through
                // onMonthChanged above.
                calendarView.previousPage();
            }
        });

        nextMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.nextPage();
            }
        });
    }

    /**
     * Lets the owner tell whether a load has ever succeeded, for example to trigger
     * loadClockRecords only once.
     */
    public boolean isFirstLoad() {
        return initialLoad;
    }

    public void loadClockRecords() {
        // The loading indicator is shown before the request and hidden as the first step of the
        // callback, whether the request succeeded or failed.
        AppGlobals.appState.loadingIndicator.onShow();
        Services.socialPostService.getSignRecord(userId, String.valueOf(year), String.valueOf(month), new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                onResponse((StudyClockRecordResponse) result, e);
            }

            public void onResponse(StudyClockRecordResponse resp, Exception e) {
                AppGlobals.appState.loadingIndicator.onHide();

                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_study_clock_record), false, true)) {
                    HashSet<String> dateSet = new HashSet<>();
                    // The calendar's sign records are only replaced when the response holds at
                    // least one date; a null or empty list leaves the calendar as it was.
                    if (resp.dates != null && resp.dates.length > 0) {
                        for (String date : resp.dates) {
                            dateSet.add(date);
                        }
                        calendarView.setSignRecords(dateSet);
                    }
                    if (initialLoad) {
                        // learnTimeDur is divided by 60 with integer division before display, so
                        // 150 becomes 2.
                        showStatistics(resp.learnDays, resp.totalLessons, resp.totalAgcNum, resp.today.learnTimeDur / 60);
                    } else {
                        refreshStatistics(resp.learnDays, resp.totalLessons, resp.totalAgcNum, resp.today.learnTimeDur / 60);
                    }
                }
            }
        });
    }

    /**
     * Clears initialLoad and looks up the statistic views, which must happen before
     * refreshStatistics can write to them, then delegates to it.
     */
    private void showStatistics(int studyDays, int totalLessons, int practiceLessons, int todayMinutes) {
        initialLoad = false;
        studyDaysText = (TextView) findView(R.id.study_days_tv);
        practiceLessonText = (TextView) findView(R.id.study_lesson_tv);
        lessonText = (TextView) findView(R.id.study_lesson_tv);
        todayMinutesText = (TextView) findView(R.id.today_study_minutes_tv);

        refreshStatistics(studyDays, totalLessons, practiceLessons, todayMinutes);
    }

    /**
     * Shows either the practice count or the total lesson count, depending on the subject's
     * hasPractice flag; study days and today's minutes are always written.
     */
    private void refreshStatistics(int studyDays, int totalLessons, int practiceLessons, int todayMinutes) {
        studyDaysText.setText(String.valueOf(studyDays));
        if (AppGlobals.subjectConfig.hasPractice) {
            practiceLessonText.setText(String.valueOf(practiceLessons));
        } else {
            lessonText.setText(String.valueOf(totalLessons));
        }
        todayMinutesText.setText(String.valueOf(todayMinutes));
    }

    public void shareClockRecord() {
        // Shares the month currently shown, because year and month track the calendar's page.
        Services.socialPostService.shareUserSignInRecord(userId, String.valueOf(year), String.valueOf(month), new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                onResponse((ShareStudyClockRecordResponse) result, e);
            }

            public void onResponse(ShareStudyClockRecordResponse resp, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_share_clock_record))) {
                    // On success the share uses the response's dataInfo id, title, description and
                    // snapshot URL, together with the response's own id.
                    ShareHelper.shareRanking(getActivity(), resp.dataInfo.id, resp.dataInfo.title, resp.dataInfo.description, resp.dataInfo.snapshotUrl, resp.id);
                }
            }
        });
    }

}
