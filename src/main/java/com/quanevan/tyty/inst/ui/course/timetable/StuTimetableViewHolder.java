/*
 * Holds the views of one cell_student_timetable row, each found once in the constructor so binding
 * code can set them directly. The fields cover the cover image and its overlay, the period, title
 * and subtitle texts, the teacher and class details, the detail and join buttons, the lesson flag,
 * and the countdown and in-class animation views.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * The cellResId argument goes to ViewHolderBase together with the fixed row layout.
 */
public class StuTimetableViewHolder extends ViewHolderBase {

    public ImageView coverImage;
    /**
     * Found from stu_timetable_cover_opw and laid over coverImage in the same row.
     */
    public ImageView coverMaskImage;
    public TextView periodText;
    public TextView titleText;
    public TextView subTitleText;
    public ImageView teacherImage;
    public TextView teacherText;
    public TextView classText;
    public TextView assistantTeacherText;
    public Button detailButton;
    public TextView lessonFlagText;
    public Button joinClassButton;
    /**
     * Typed as LinearLayout although its id, course_lesson_count_down_animation_iv, ends in _iv.
     */
    public LinearLayout countDownAnimationLayout;
    /**
     * Uses the autolayout AutoLinearLayout type, so the view in the XML layout must be of that
     * type.
     */
    public AutoLinearLayout classingAnimationContainer;
    public TextView countDownTimeText;


    public StuTimetableViewHolder(ViewGroup parent, int cellResId) {
        super(R.layout.cell_student_timetable, parent,cellResId);
        coverImage = findView(R.id.stu_timetable_cover);
        coverMaskImage = findView(R.id.stu_timetable_cover_opw);
        periodText = findView(R.id.stu_timetable_period);
        titleText = findView(R.id.stu_timetable_title_tv);
        subTitleText = findView(R.id.stu_timetable_sub_title_tv);

        teacherText = findView(R.id.stu_timetable_teacher_tv);
        teacherImage = findView(R.id.stu_timeable_tea_img);
        classText = findView(R.id.stu_timetable_class_tv);
        assistantTeacherText = findView(R.id.stu_timetable_ass_teacher_tv);
        detailButton = findView(R.id.stu_timeable_detail_btn);
        lessonFlagText = findView(R.id.course_lesson_flag);
        joinClassButton = findView(R.id.stu_timeable_join_class);
        classingAnimationContainer = findView(R.id.course_lesson_classing_animation_container);
        countDownAnimationLayout = findView(R.id.course_lesson_count_down_animation_iv);
        countDownTimeText = findView(R.id.course_lesson_time_count_down_tv);
    }
}
