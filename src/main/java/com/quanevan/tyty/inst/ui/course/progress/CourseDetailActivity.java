/*
 * Shows a read-only summary of one arranged course in a left-side panel and gives the main area to
 * an ArrangedCoursePage. The start overloads pack the course and an add flag into the Intent, and
 * onCreate reads them back, closing at once if the course is missing. initViews inflates the panel
 * from a ViewStub, fills six title/value rows from the course, and decides which rows stay
 * visible. It also registers a listener that rewrites the teacher and assistant rows whenever an
 * updated SArrangedCourse is posted under the registered message id.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseCell;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.ParseException;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseDetailActivity extends SubviewSplitActivity {
    /**
     * Key for the flag passed on to ArrangedCoursePage; onCreate reads it with a default of true.
     */
    private static String EXTRA_CAN_ADD = "kCanAdd";
    static String EXTRA_ARRANGED_COURSE = "kArrangedCourse";
    private SArrangedCourse arrangedCourse;
    private TextView firstTitleView;
    private TextView secondTitleView;
    private TextView thirdTitleView;
    private TextView fourthTitleView;
    private TextView fifthTitleView;
    private TextView sixthTitleView;
    private TextView firstValueView;
    private TextView secondValueView;
    private TextView thirdValueView;
    private TextView fourthValueView;
    private TextView fifthValueView;
    private TextView sixthValueView;

    /**
     * Lets the caller choose whether the sub page may add.
     */
    public static void start(Context context, SArrangedCourse arrangedCourse, boolean canAdd) {
        Intent i = new Intent(context, CourseDetailActivity.class);
        i.putExtra(EXTRA_ARRANGED_COURSE, arrangedCourse);
        i.putExtra(EXTRA_CAN_ADD, canAdd);
        context.startActivity(i);
    }

    /**
     * Passes true, the same value onCreate falls back to when the extra is absent.
     */
    public static void start(Context context, SArrangedCourse arrangedCourse) {
        Intent i = new Intent(context, CourseDetailActivity.class);
        i.putExtra(EXTRA_ARRANGED_COURSE, arrangedCourse);
        i.putExtra(EXTRA_CAN_ADD, true);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrangedCourse = (SArrangedCourse) getIntent().getSerializableExtra(EXTRA_ARRANGED_COURSE);
        // initViews dereferences arrangedCourse throughout, so the activity must finish and return
        // before any view is built.
        if (null == arrangedCourse) {
            finish();
            return;
        }

        inflateLeftLayout(R.layout.view_left_button_list);
        initViews();

        // The default of true means an Intent without this extra behaves like the two-argument
        // start.
        boolean canAdd = getIntent().getBooleanExtra(EXTRA_CAN_ADD, true);
        showSubPage(new ArrangedCoursePage(this, arrangedCourse, canAdd));
    }

    /**
     * A ViewStub can only be inflated once, so this method must run a single time per activity
     * instance.
     */
    private void initViews() {
        ViewStub viewStub = (ViewStub) findView(R.id.snapShot_auto);
        viewStub.setLayoutResource(R.layout.view_left_course_detail_view);
        View view = viewStub.inflate();
        firstTitleView = ((TextView) view.findViewById(R.id.view_left_one_title));
        firstValueView = ((TextView) view.findViewById(R.id.view_left_one));
        secondTitleView = ((TextView) view.findViewById(R.id.view_left_two_title));
        secondValueView = ((TextView) view.findViewById(R.id.view_left_two));
        thirdTitleView = ((TextView) view.findViewById(R.id.view_left_three_title));
        thirdValueView = ((TextView) view.findViewById(R.id.view_left_three));
        fourthTitleView = ((TextView) view.findViewById(R.id.view_left_four_title));
        fourthValueView = ((TextView) view.findViewById(R.id.view_left_four));
        fifthTitleView = ((TextView) view.findViewById(R.id.view_left_five_title));
        fifthValueView = ((TextView) view.findViewById(R.id.view_left_five));
        sixthTitleView = ((TextView) view.findViewById(R.id.view_left_six_title));
        sixthValueView = ((TextView) view.findViewById(R.id.view_left_six));

        applyTextSkin(firstTitleView, R.string.description_kclx_sub);
        applyTextSkin(secondTitleView, R.string.description_kcmc_sub);
        applyTextSkin(thirdTitleView, R.string.description_zjls_sub);
        applyTextSkin(fourthTitleView, R.string.description_assistteacher_sub);
        applyTextSkin(fifthTitleView, R.string.description_kcbj);
        applyTextSkin(sixthTitleView, R.string.description_sksj_sub);

        secondValueView.setText(arrangedCourse.title);
        // A null teacher shows as empty text, while a null assistant below falls back to the
        // skin's "none" string.
        thirdValueView.setText(null == arrangedCourse.teacher ? "" : UserNameHelper.getDisplayName(arrangedCourse.teacher));
        firstValueView.setText(CourseCell.getLectureTypeLabel(arrangedCourse.lectureType));
        fifthValueView.setText(null != arrangedCourse.group ? arrangedCourse.group.title : "");
        fourthValueView.setText(null == arrangedCourse.assistant ?SkinFacade.getSkinString(R.string.description_wu):UserNameHelper.getDisplayName(arrangedCourse.assistant));

        AutoLinearLayout fifth_container = (AutoLinearLayout) view.findViewById(R.id.view_left_five_container);
        AutoLinearLayout fourth_container = (AutoLinearLayout) view.findViewById(R.id.view_left_four_container);
        // isOneToOneOnly decides whether the assistant row is shown at all.
        fourth_container.setVisibility(isOneToOneOnly() ? View.GONE : View.VISIBLE);

        // formatArrangeTimes can throw ParseException through DateTimeUtils; when it does, the
        // remaining visibility changes in this block are skipped and the other rows keep their
        // values.
        try {
            String timeDescription = formatArrangeTimes(arrangedCourse);
            fifth_container.setVisibility(TextUtils.isEmpty(timeDescription) ? View.GONE : View.VISIBLE);
            sixthValueView.setText(timeDescription);
            sixthTitleView.setVisibility(View.GONE);
            sixthValueView.setVisibility(View.GONE);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // Only non-null SArrangedCourse payloads are handled, and only the teacher and assistant
        // rows change. The local variable shadows the field, so the stored course itself is not
        // replaced.
        addCancelable(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int mid, Object param) {
                if (null == param) {
                    return;
                }
                if (param instanceof SArrangedCourse) {
                    SArrangedCourse arrangedCourse = (SArrangedCourse) param;
                    thirdValueView.setText(null == arrangedCourse.teacher ? "" : UserNameHelper.getDisplayName(arrangedCourse.teacher));
                    fourthValueView.setText(null == arrangedCourse.assistant ? SkinFacade.getSkinString(R.string.description_wu) : UserNameHelper.getDisplayName(arrangedCourse.assistant));
                }
            }
        });
    }

    /**
     * With optional assistants, the row hides for one_to_one_live or when no assistant is set; for
     * example, a group course without an assistant returns true. Without optional assistants, only
     * one_to_one_live returns true.
     */
    private boolean isOneToOneOnly() {
        if (AppGlobals.userSession.isAssistantOptional()) {
            if (arrangedCourse.lectureType == eLectureType.one_to_one_live) {
                return true;
            }
            return null == arrangedCourse.assistant;
        } else {
            return arrangedCourse.lectureType == eLectureType.one_to_one_live;
        }
    }

    /**
     * Returns "" for a null or empty time list. Otherwise it appends one formatTimeRange result
     * per entry, with no separator, in list order. Each result is built from the weekday label and
     * start/end times prefixed with the placeholder date, so a startTime of "09:00" becomes
     * "<date> 09:00".
     */
    private String formatArrangeTimes(SArrangedCourse course) throws ParseException {
        eArrangeTimeType arrangeTimeType = course.arrangeTimeType;
        List<ArrangeTime> times = course.arrangeTimes;
        if (null == times || times.size() == 0) {
            return "";
        }
        // Placeholder date so the time-of-day strings can be parsed as full date-times
        String fakeDate = "2099-12-31";
        StringBuilder sb = new StringBuilder("");
        // Each arrange-time type passes the same arguments to formatTimeRange.
        for (ArrangeTime arrangeTime : times) {
            if (arrangeTimeType == eArrangeTimeType.cycle_day) {
                sb.append(DateTimeUtils.formatTimeRange(DateTimeUtils.weekdayLabel(arrangeTime.weekday), String.format("%s %s", fakeDate, arrangeTime.startTime), String.format("%s %s", fakeDate, arrangeTime.endTime), true));
            } else if (arrangeTimeType == eArrangeTimeType.cycle_week) {
                sb.append(DateTimeUtils.formatTimeRange(DateTimeUtils.weekdayLabel(arrangeTime.weekday), String.format("%s %s", fakeDate, arrangeTime.startTime), String.format("%s %s", fakeDate, arrangeTime.endTime), true));
            } else {
                sb.append(DateTimeUtils.formatTimeRange(DateTimeUtils.weekdayLabel(arrangeTime.weekday), String.format("%s %s", fakeDate, arrangeTime.startTime), String.format("%s %s", fakeDate, arrangeTime.endTime), true));
            }
        }
        return sb.toString();
    }

}
