/*
 * Three scopes for main-screen data: all campuses, one campus, or one course.
 */
package com.quanevan.service.user.model;

public enum eMainDateType {
    allCampus,         //1-选择所有校区，即总校按机构显示数据
    singleCampus,      //2-选择单个校区,即总校按校区显示数据
    singleCourse       //3-选择正式课程，即切换课程
}
