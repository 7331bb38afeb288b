/*
 * Carries the purpose of a user picker and builds the matching UserSelectHandler for the screen
 * that shows it. The caller constructs it with a selector type and fills in either assignment or
 * course settings. The picker activities read it back from their intent and call create with their
 * result dispatcher. create chooses the handler class by type and gives it the settings that type
 * uses: assignment settings for class and serial tasks, course settings for course scheduling, and
 * none for prizes.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import java.io.Serializable;
import java.util.List;

/**
 *
 *
 * 选择发送对象
 *
 */
public class SelectUserParameter implements iActivityListenerCreator<UserSelectHandler> {

    public static final int UNSERIAL_TASK = -1;

    public enum eSelectorType {
        ePrizeDelegate,
        eClassTaskDelegate,
        eSerialTaskDelegate,
        eSchduleCourseDelegate,
    }

    /**
     * Assignment settings filled by one of the two setAssignParam overloads. Each call replaces
     * the whole object, so fields set only by the other overload are left null or zero.
     */
    public static final class AssignParameter {
        public String taskId;
        public String groupId;
        public String courseId;
        public List<SShare> shares;
        public int courseTime;
        public String remark;
        public eWorkcellType workcellType;
    }

    /**
     * Course settings, read by the classmate picker to choose its tip text and passed to the
     * course-scheduling handler.
     */
    public static final class SchduleCourseParameter implements Serializable {
        public String courseName;
        public String courseId;
        public eLectureType lectureType;
        public int nummber;
        public boolean onlySelectClass; // 是否只选择班级学员
        public boolean isSmartClassroom; // 是否为智慧课堂
    }

    private eSelectorType mType;
    private AssignParameter mAssignParam;
    private SchduleCourseParameter mCourseParam;

    public SelectUserParameter(eSelectorType type) {
        mType = type;
    }

    /**
     * Course-based form: shares and workcellType stay null in the new object.
     */
    public void setAssignParam(String taskID, String groupId, String coureseId, int coureseTime, String remark) {
        mAssignParam = new AssignParameter();
        mAssignParam.taskId = taskID;
        mAssignParam.groupId = groupId;
        mAssignParam.courseId = coureseId;
        mAssignParam.courseTime = coureseTime;
        mAssignParam.remark = remark;
    }

    /**
     * Share-based form: courseId stays null in the new object.
     */
    public void setAssignParam(String taskID, String groupId, List<SShare> shares, eWorkcellType type, int coureseTime, String remark) {
        mAssignParam = new AssignParameter();
        mAssignParam.taskId = taskID;
        mAssignParam.workcellType = type;
        mAssignParam.groupId = groupId;
        mAssignParam.shares = shares;
        mAssignParam.courseTime = coureseTime;
        mAssignParam.remark = remark;
    }

    /**
     * Always builds a fresh settings object, so isSmartClassroom starts false after this call.
     */
    public void setCourseParam(String courseName, String courseId, eLectureType lectureType, int nummber, boolean onlySelectClass) {
        mCourseParam = new SchduleCourseParameter();
        mCourseParam.courseName = courseName;
        mCourseParam.courseId = courseId;
        mCourseParam.lectureType = lectureType;
        mCourseParam.nummber = nummber;
        mCourseParam.onlySelectClass = onlySelectClass;
    }

    /**
     * Same as the five-argument form with onlySelectClass set to false.
     */
    public void setCourseParam(String courseName, String courseId, eLectureType lectureType, int nummber) {
        setCourseParam(courseName, courseId, lectureType, nummber, false);
    }

    /**
     * Same as setCourseParam with a null course id, for choosing students by class with no course
     * attached.
     */
    public void setSelectClassParam(String courseName, eLectureType lectureType, int nummber, boolean onlySelectClass) {
        setCourseParam(courseName, null, lectureType, nummber, onlySelectClass);
    }

    /**
     * Returns null until one of the course setters has run. This is why the classmate picker
     * checks for null before it reads the lecture type.
     */
    public SchduleCourseParameter getmCourseParam() {
        return mCourseParam;
    }

    @Override
    public UserSelectHandler create(ActivityResultDispatcher resultDispatcher) {
        // The dispatcher's activity must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        BaseActivity ma = (BaseActivity) resultDispatcher.getActivity();
        switch (mType) {
            case ePrizeDelegate:
                return new SelectUserResultHandler(ma);
            case eClassTaskDelegate: {
                // The class-task and serial-task handlers differ only in this flag, which is false
                // here and true for serial tasks.
                SelectUserWorkcellHandler otherHandler = new SelectUserWorkcellHandler(ma, false);
                otherHandler.setParameter(mAssignParam);
                return otherHandler;
            }
            case eSerialTaskDelegate: {
                SelectUserWorkcellHandler otherHandler = new SelectUserWorkcellHandler(ma, true);
                otherHandler.setParameter(mAssignParam);
                return otherHandler;
            }
            case eSchduleCourseDelegate: {
                // Unlike the other handlers, the schedule handler is given the dispatcher itself
                // rather than the activity.
                SelectUserScheduleCourseHandler otherHandler = new SelectUserScheduleCourseHandler(resultDispatcher);
                otherHandler.setParameter(mCourseParam);
                return otherHandler;
            }
        }
        return null;
    }
}
