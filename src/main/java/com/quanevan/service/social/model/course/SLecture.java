/*
 * Holds one lecture as the client receives it: schedule strings, teacher and assistant, lesson and
 * course ids, recordings, attendance counts and the linked room. Its predicates work out the
 * lecture's category from lectureType, whether a recording exists from records and v2Room, and
 * whether it is live from lectureStatus. The class period is kept as a BigDecimal parsed from a
 * string.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SLecture implements Serializable {
    public long id;
    public String weekday;
    public   String title;
    public String startTime;
    public String endTime;
    public String duration;
    public  String description;
    public   SUser teacher;
    public   String lessonId;
    public   String lessonIndex;
    public   String lessonCoverUrl;
    public    eLectureStatus lectureStatus;
    public eLectureStatus lectureUserStatus;
    public eLectureType lectureType;
    public eLiveLectureType liveLectureType;
    /**
     * Every new instance starts with top, and any value assigned later replaces it.
     */
    public eClassLayoutType classLayoutType = eClassLayoutType.top;
    public eClassColorType classColorType;
    public  eCourseOpenType openType;
    public   boolean hasRecord;// 是否有录屏
    public   List<SRecord> records;
    public  String groupId;
    public boolean needRecord;
    public boolean hasEditContent;
    public boolean hasContent;
    public String courseId;
    public String courseTitle;
    public eAssignType assignType;
    public String groupName;
    public   SUser assistant;  //助教
    public   String absentNumber;  //缺勤人数
    public   String leaveNumber;  //请假人数
    public   int attendanceNumber; //出勤人数
    public   int sdutentNumber;  //学生数
    public List<SLectureBook> lectureBookArr;

    public boolean hasRecordFile;//表示是否有后台录制文件
    private BigDecimal classPeriod;

    public String snapshotUrl;
    public List<SAttendee> attendees;
    public SV2Room v2Room;
    public SUser foreignTeacher;

    /**
     * True for the four live kinds: live, public_course, one_to_one_live and one_to_many_live. A
     * null type counts as not online.
     */
    public boolean isOnline(){
        if (lectureType!=null){
            if (lectureType == eLectureType.live
                    || lectureType  == eLectureType.public_course
                    || lectureType ==eLectureType.one_to_one_live
                    || lectureType ==eLectureType.one_to_many_live)
                return true;
        }
        return false;
    }

    /**
     * Covers only the two direct live kinds. isPublic covers the other two, so together they split
     * the isOnline set.
     */
    public boolean isOnlineNotPublic(){
        if (lectureType!=null){
            if (lectureType ==eLectureType.one_to_one_live
                    || eLectureType.one_to_many_live ==lectureType)
                return true;
        }
        return false;
    }

    public boolean isPublic(){
        if (lectureType!=null){
            if ((lectureType  == eLectureType.live)
                    || eLectureType.public_course ==lectureType)
                return true;
        }
        return false;
    }

    public boolean hasRecordVideo() {
        if (records != null && records.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * True only when there are no records and the room reports that filtering left no usable
     * video, e.g. an empty records list with filter2RecordAsZero true. Any record present gives
     * false.
     */
    public boolean hasFiltered(){
        if (records==null||records.size()==0){ //没有录像数据
            if (null!=v2Room&&v2Room.filter2RecordAsZero){
                return true;
            }
        }
        return false;
    }

    /**
     * True for offline and foreign_teacher_offline, the same set that eLectureType.isOffline
     * accepts.
     */
    public boolean isOffline() {
        return (lectureType != null && lectureType == eLectureType.offline) || lectureType == eLectureType.foreign_teacher_offline;
    }

    /**
     * Reads only lectureStatus; lectureUserStatus is not consulted.
     */
    public boolean isDoing(){
        return  lectureStatus==eLectureStatus.doing;
    }

    public eLectureStatus getLectureUserStatus() {
        return lectureUserStatus;
    }

    public boolean isPatrolTeacher() {
        return liveLectureType != null && liveLectureType == eLiveLectureType.patrolLecture;
    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    public boolean isSeriesCourses() {
        return openType == eCourseOpenType.seriesCourses;
    }

    //课时
    public BigDecimal getClassPeriod () {
        return classPeriod;
    }

    /**
     * Parses the string with new BigDecimal, so null throws NullPointerException and text such as
     * "1.5h" throws NumberFormatException, while "1.5" is stored as exactly 1.5.
     */
    public void setClassPeriod(String classPeriod) {
        this.classPeriod = new BigDecimal(classPeriod);
    }
}
