/*
 * Hosts two scheduling tabs for one course, a regular schedule and a calendar schedule. Each
 * launcher packs a Serializable Parameter under the "kParameter" extra. attachController reads it
 * back, builds one ScheduleCourseView per schedule type, gives both the same target (a single
 * class or user set, or a list of groups) and adds them as tab pages. The header's confirm button
 * submits whichever view the tab listener last made current, so currentScheduler must be set
 * before any click; attachController sets it right after choosing tab 0.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCouseType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ScheduleToCourseActivity extends HeaderTopMenuActivity {

    /**
     * Schedules for one class: the Parameter carries the class id and name, no preselected users
     * and isPublic false, so both views get a class or user assignment.
     */
    public static void start(Activity parent, String classId, String courseId, String className, String courseName, int number, boolean scheduleToPerson, eLectureType lectureType,boolean isSmartClassroom) {
        Intent intent = new Intent(parent, ScheduleToCourseActivity.class);
        Parameter parameter = new Parameter(classId, courseId, className, courseName, number, scheduleToPerson, false, null,lectureType);
        parameter.isSmartClassroom = isSmartClassroom;
        intent.putExtra("kParameter", parameter);

        parent.startActivity(intent);
    }

    /**
     * Same as startWithGroupsSmart with isSmartClassroom false.
     */
    public static void startWithGroups(Activity parent, List<SGroupInfo> list, String courseId, String courseName, int number, boolean isSchedule2AllSchool, eLectureType lectureType) {
        startWithGroupsSmart(parent,list,courseId,courseName,number,isSchedule2AllSchool,lectureType,false);
    }

    public static void startWithGroupsSmart(Activity parent, List<SGroupInfo> list, String courseId, String courseName, int number, boolean isSchedule2AllSchool, eLectureType lectureType, boolean isSmartClassroom){
        Intent intent = new Intent(parent, ScheduleToCourseActivity.class);
        // The group constructor is the only path that sets mCanBatchSelect to true, which makes
        // attachController use group assignment instead of class or user assignment.
        Parameter parameter = new Parameter(courseId, courseName, list, number, true, isSchedule2AllSchool, lectureType);
        parameter.isSmartClassroom = isSmartClassroom;

        intent.putExtra("kParameter", parameter);

        parent.startActivity(intent);
    }

    /**
     * Passes a null class id and the given users, and launches through the dispatcher so
     * resultCallback receives the outcome; the other two launchers start the activity without
     * waiting for a result.
     */
    public static void startForResult(ActivityResultDispatcher activityResultDispatcher, String courseId, String className, String courseName, int number, boolean scheduleToPerson,boolean isPublic, ArrayList<SUser> addUsers, ActivityResultDispatcher.ResultCallback resultCallback, eLectureType lectureType,boolean isSmartClassroom) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), ScheduleToCourseActivity.class);
        Parameter parameter = new Parameter(null, courseId, className, courseName, number, scheduleToPerson, isPublic, addUsers,lectureType);
        parameter.isSmartClassroom = isSmartClassroom;

        intent.putExtra("kParameter", parameter);

        activityResultDispatcher.launch(intent, resultCallback);
    }

    /**
     * Both views live for the whole activity; currentScheduler points at one of them and receives
     * the confirm action.
     */
    private ScheduleCourseView regularScheduler, calendarScheduler;
    private ScheduleCourseView currentScheduler;
    private Parameter parameter;
    public ColorFiltButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        attachController();
    }

    private void attachController() {
        String header = SkinFacade.getSkinString(R.string.description_glpk);
        String regular = SkinFacade.getSkinString(R.string.description_rlpk);
        // Tab labels come from skin strings; their order must match the order in which the two
        // views are added below, since the listener treats index 0 as the regular schedule.
        initMenu(new String[]{header, regular});

        Intent intent = getIntent();
        parameter = (Parameter) intent.getSerializableExtra("kParameter");
        regularScheduler = new ScheduleCourseView(this, parameter.mCourseId, parameter.mCourseName, parameter.mLectureType,eScheduleCouseType.Regular,parameter.isSmartClassroom);
        calendarScheduler = new ScheduleCourseView(this, parameter.mCourseId, parameter.mCourseName, parameter.mLectureType,eScheduleCouseType.Calendar,parameter.isSmartClassroom);

        // Both views get identical assignment data, so switching tabs keeps the same target.
        if ( !parameter.mCanBatchSelect ) {
            regularScheduler.setUserAssignment(parameter.mClassId, parameter.mClassName, parameter.mScheduleToPerson, parameter.mAddUsers, parameter.mNummber, parameter.mIsPublic);
            calendarScheduler.setUserAssignment(parameter.mClassId, parameter.mClassName, parameter.mScheduleToPerson, parameter.mAddUsers, parameter.mNummber, parameter.mIsPublic);
        }else{
            boolean isSchedule2AllSchool = parameter.mIsSchedule2AllSchool;
            regularScheduler.setGroupAssignment(parameter.mIsSchedule2AllSchool,parameter.mGroupInfoLists, parameter.mNummber);
            calendarScheduler.setGroupAssignment(parameter.mIsSchedule2AllSchool,parameter.mGroupInfoLists, parameter.mNummber);

        }

        addMenuItem(regularScheduler);
        addMenuItem(calendarScheduler);

        getHeaderMenu().getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int index) {
                // Index 0 selects the regular view and any other index selects the calendar view;
                // currentScheduler is updated before selectIndex switches the page.
                if (index == 0)
                    currentScheduler = regularScheduler;
                else
                    currentScheduler = calendarScheduler;
                selectIndex(index);
            }
        });

        // currentScheduler is assigned here to match the default tab 0, so a confirm click before
        // any tab tap submits the regular view.
        setDefaultSelect(0);
        currentScheduler = regularScheduler;

        confirmButton = getHeaderMenu().addButtonFromResource(R.string.button_q_ding);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The person flag from the launcher decides how the current view submits; group
                // launches never set it, so it stays false.
                currentScheduler.submit(parameter.mScheduleToPerson);
            }
        });
        ViewUtils.setEnabledWithAlpha(confirmButton,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        regularScheduler = null;
        parameter = null;
    }

    /**
     * Launch arguments travel as one Serializable extra, so every field, including the SUser and
     * SGroupInfo lists, must be serializable for the intent to carry it.
     */
    public static class Parameter implements Serializable {
        public String mClassId;
        public String mClassName;
        public String mCourseId;
        public String mCourseName;
        public int mNummber;
        public boolean mScheduleToPerson; // 是给人用的？还是给班级、课件公开班级用的
        private ArrayList<SUser> mAddUsers;
        public boolean mIsPublic;// 是课程或公开课的话，公开班级加入时的班级
        public eLectureType mLectureType;
        public boolean isSmartClassroom; // 是否智慧课堂开课

        private List<SGroupInfo> mGroupInfoLists;  // 用来将选中的班级添加到排课开课板栏中
        private boolean mCanBatchSelect; // 是否可以多选班级
        private boolean mIsSchedule2AllSchool;

        /**
         * Class or user target: the group fields stay null or false.
         */
        public Parameter(String classId, String courseId, String className, String courseName, int number, boolean scheduleToPerson, boolean isPublic, ArrayList<SUser> users,eLectureType lectureType) {
            this.mClassId = classId;
            this.mCourseId = courseId;
            this.mClassName = className;
            this.mCourseName = courseName;
            this.mNummber = number;
            this.mScheduleToPerson = scheduleToPerson;
            this.mAddUsers = users;
            this.mIsPublic = isPublic;
            this.mLectureType = lectureType;
        }
        // 根据群组进行排课
        public Parameter(String courseId, String courseName, List<SGroupInfo> list, int number, boolean canBatchSelect, boolean isSchedule2AllSchool, eLectureType lectureType) {
            this.mCourseId = courseId;
            this.mCourseName = courseName;
            this.mGroupInfoLists = list;
            this.mNummber = number;
            this.mCanBatchSelect = canBatchSelect;
            this.mIsSchedule2AllSchool = isSchedule2AllSchool;
            this.mLectureType = lectureType;
        }

    }
}
