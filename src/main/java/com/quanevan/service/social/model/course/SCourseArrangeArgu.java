package com.quanevan.service.social.model.course;

// brief: 公开课安排 -> 创建
public class SCourseArrangeArgu {
    //[课程]
    public String courseId;
    //[课程Id]
    public String destId;
    //[课程编号]
    public String number;
    //[课时数]
    public String classPeriod;
    /**
     * Unset fields keep Java defaults: startLessonIndex 0, hasEditCourse and skipNonWorkDays
     * false, arrays null. Only needRecord defaults to true.
     */
    public eArrangeTimeType arrangeTimeType;
    /**
     * arrangeTimes is an array here, while SArrangedCourse holds a List.
     */
    public ArrangeTime[] arrangeTimes;
    //[group] -> 分配的班级
    public String[] groupIds;
    public eAssignType assignType;
    //[assistantId] -> 助教
    public String assistantId;
    //[teacherId] -> 老师
    public String teacherId;
    //[classroomId] -> 教室房间号
    public String classroomId;
    //[comment] -> 备注
    public String comment;
    //[classLayoutType] -> 座位模式
    public eClassLayoutType classLayoutType;
    //[classColorType] -> 配色方案
    public eClassColorType classColorType;
    //[startLessonIndex] -> 承接课 -> 从第几节课承接
    public int startLessonIndex;
    //[hasEditCourse] -> 课程是否编辑过
    public boolean hasEditCourse;
    //[startDate] -> 开始日期
    public String startDate;
    //[endDate] -> 结束日期
    public String endDate;
    //[needRecord] -> 是否需要点名
    public boolean needRecord = true;
    //[skipNonWorkDays] -> 是否跳过非工作日
    public boolean skipNonWorkDays;
    //[lectureIds] -> 课件显示顺序
    public String[] lectureIds;
    //不点名课程占用的课时
    public String unrecordedClassPeriod;
}
