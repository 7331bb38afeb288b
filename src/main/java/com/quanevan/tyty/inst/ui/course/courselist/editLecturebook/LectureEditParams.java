/*
 * Plain holder of one lecture's group, type, times, open mode, id and index plus edit flags,
 * passed through the edit screen's intent.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;

public class LectureEditParams {
    String groupId;
    eLectureType lectureType;
    eAssignType assignType;
    String startTime;
    String endTime;
    boolean editable;
    boolean fromLectureDetail;
    eCourseOpenType openType;
    String lectureId;
    String lessonIndex;
}
