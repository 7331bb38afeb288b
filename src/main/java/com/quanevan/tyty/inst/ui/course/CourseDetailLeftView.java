/*
 * Fills the left column of a course detail screen with six label/value rows: type, name, lead
 * teacher, assistant, class group and schedule. The column is inflated from a ViewStub. bindCourse
 * fills rows one to five from an SArrangedCourse, bindTeacherAssistant refreshes only the teacher
 * and assistant rows, and bindSchedule fills the sixth row from the course's arranged times.
 * Titles are looked up as skin strings by resource id. The fourth, fifth and sixth rows can be
 * hidden depending on their data.
 */
package com.quanevan.tyty.inst.ui.course;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseCell;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.ParseException;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseDetailLeftView {
    //课程类型 课程名称 主讲老师
    private TextView firstTitleView;
    private TextView firstValueView;
    private TextView secondTitleView;
    private TextView secondValueView;
    private TextView thirdTitleView;
    private TextView thirdValueView;
    //助教
    private TextView fourthTitleView;
    private TextView fourthValueView;
    private AutoLinearLayout fourthContainer;
    //开课班级
    private TextView fifthTitleView;
    private TextView fifthValueView;
    private AutoLinearLayout fifthContainer;
    //上课时间
    private TextView sixthTitleView;
    private TextView sixthValueView;
    private AutoLinearLayout sixthContainer;

    /**
     * The stub is inflated here, and an Android ViewStub can be inflated only once, so each
     * instance needs its own stub that has not been inflated yet.
     */
    public CourseDetailLeftView(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.view_left_course_detail_view);
        View view = viewStub.inflate();
        firstTitleView = (TextView) view.findViewById(R.id.view_left_one_title);
        firstValueView = (TextView) view.findViewById(R.id.view_left_one);
        secondTitleView = (TextView) view.findViewById(R.id.view_left_two_title);
        secondValueView = (TextView) view.findViewById(R.id.view_left_two);
        thirdTitleView = (TextView) view.findViewById(R.id.view_left_three_title);
        thirdValueView = (TextView) view.findViewById(R.id.view_left_three);
        fourthTitleView = (TextView) view.findViewById(R.id.view_left_four_title);
        fourthValueView = (TextView) view.findViewById(R.id.view_left_four);
        fourthContainer = (AutoLinearLayout) view.findViewById(R.id.view_left_four_container);
        fifthTitleView = (TextView) view.findViewById(R.id.view_left_five_title);
        fifthValueView = (TextView) view.findViewById(R.id.view_left_five);
        fifthContainer = (AutoLinearLayout) view.findViewById(R.id.view_left_five_container);
        sixthTitleView = (TextView) view.findViewById(R.id.view_left_six_title);
        sixthValueView = (TextView) view.findViewById(R.id.view_left_six);
        sixthContainer = (AutoLinearLayout) view.findViewById(R.id.view_left_six_container);
    }

    public void setFirstTitle(int titleResId) {
        firstTitleView.setText(SkinFacade.getSkinString(titleResId));
    }

    public void setFirstValue(String firstValue) {
        firstValueView.setText(firstValue);
    }


    public void setSecondTitle(int titleResId) {
        secondTitleView.setText(SkinFacade.getSkinString(titleResId));
    }

    public void setSecondValue(String secondValue) {
        secondValueView.setText(secondValue);
    }

    public void setThirdTitle(int titleResId) {
        thirdTitleView.setText(SkinFacade.getSkinString(titleResId));
    }

    public void setThirdValue(String thirdValue) {
        thirdValueView.setText(thirdValue);
    }


    public void setFourthUser(int userTitle, SUser user) {
        fourthTitleView.setText(userTitle);
        // A null user shows the skin "none" string in place of a name.
        fourthValueView.setText(user == null ? SkinFacade.getSkinString(R.string.description_wu) : UserNameHelper.getDisplayName(user));
        // When getInstitutionCode() is false the row is always shown; when it is true the row is
        // shown only if a user exists. For example, true with a null user gives GONE, while false
        // with a null user stays VISIBLE and shows the "none" text.
        fourthContainer.setVisibility(!AppGlobals.userSession.getInstitutionCode() ? View.VISIBLE : user == null ? View.GONE : View.VISIBLE);
    }

    public void setFifthRow(int title, String value) {
        // Row five hides its title and value views one by one rather than fifthContainer. A null
        // or empty value hides both, but the text is still set.
        boolean nonEmpty = !TextUtils.isEmpty(value);
        fifthTitleView.setVisibility(nonEmpty ? View.VISIBLE : View.GONE);
        fifthValueView.setVisibility(nonEmpty ? View.VISIBLE : View.GONE);
        fifthTitleView.setText(SkinFacade.getSkinString(title));
        fifthValueView.setText(value);
    }

    public void setSixthRow(int title, String value) {
        // Row six hides its whole container when the value is empty, which is what formatSchedule
        // returns when there are no arranged times.
        sixthContainer.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        sixthTitleView.setText(SkinFacade.getSkinString(title));
        sixthValueView.setText(value);
    }


    //各字段绑定
    public void bindCourse(SArrangedCourse course) {
        // Sets rows one to five; the schedule row is filled only by bindSchedule. A missing
        // teacher leaves row three blank but visible, while a missing group passes "" and so hides
        // row five.
        setFirstTitle(R.string.description_kclx_sub);
        setSecondTitle(R.string.description_kcmc_sub);
        setThirdTitle(R.string.description_zjls_sub);
        setFirstValue(CourseCell.getLectureTypeLabel(course.lectureType));
        setSecondValue(course.title);
        setThirdValue(course.teacher == null ? "" : UserNameHelper.getDisplayName(course.teacher));
        setFifthRow(R.string.description_kcbj, course.group != null ? course.group.title : "");
        setFourthUser(R.string.description_assistteacher_sub, course.assistant);
    }

    public void bindTeacherAssistant(SArrangedCourse course) {
        // Only rows three and four are refreshed here; row three's title and the other rows keep
        // whatever was last bound.
        setThirdValue(course.teacher == null ? "" : UserNameHelper.getDisplayName(course.teacher));
        setFourthUser(R.string.description_assistteacher_sub, course.assistant);
    }

    public void bindSchedule(SArrangedCourse course) {
        // If formatSchedule throws ParseException, the stack trace is printed and row six keeps
        // its previous content.
        try {
            setSixthRow(R.string.description_sksj_sub, formatSchedule(course));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one formatted range per arranged time, with no separator between entries. A null or
     * empty list returns "". Types other than cycle_day and cycle_week append nothing, so such a
     * course also yields "" and row six is hidden.
     */
    private String formatSchedule(SArrangedCourse arrangedCourse) throws ParseException {
        eArrangeTimeType type = arrangedCourse.arrangeTimeType;
        List<ArrangeTime> arrangeTimes = arrangedCourse.arrangeTimes;
        if (arrangeTimes == null || arrangeTimes.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder("");
        for (ArrangeTime arrangeTime : arrangeTimes) {
            if (type == eArrangeTimeType.cycle_day) {
                // The same fixed date is joined to the start and end times, so formatTimeRange
                // receives full date-time strings. For example, a startTime of 09:00 becomes
                // "2099-12-31 09:00". The day label is passed separately from
                // weekdayName(arrangeTime.weekday).
                String date = "2099-12-31";
                stringBuilder.append(DateTimeUtils.formatTimeRange(DateTimeUtils.weekdayName(arrangeTime.weekday), String.format("%s %s", date, arrangeTime.startTime), String.format("%s %s", date, arrangeTime.endTime), true));
            } else if (type == eArrangeTimeType.cycle_week) {
                // Formats exactly as the cycle_day branch does.
                String date = "2099-12-31";
                stringBuilder.append(DateTimeUtils.formatTimeRange(DateTimeUtils.weekdayName(arrangeTime.weekday), String.format("%s %s", date, arrangeTime.startTime), String.format("%s %s", date, arrangeTime.endTime), true));
            }
        }
        return stringBuilder.toString();
    }

}
