/*
 * Wraps each course, lecture, arrangement, attendance, live-room and lecture-book operation of the
 * social service in its own method, and every endpoint sits under the root returned by
 * getCourseUrl(). Each request method follows the same sequence. It creates a ServiceRunnable, or
 * a BodyRequest when a body is sent, naming the class the reply is parsed into. It then appends
 * path segments and query parameters, attaches the shared handler and the caller's
 * ResponseCallback, picks a strategy from RequestFactory, usually adds the token header, and
 * finally calls the inherited execute. No method returns a value or keeps per-request data on the
 * service: results reach the caller only through the callback, and the only shared state is the
 * handler given to the constructor. Several methods build the same endpoint and differ only in the
 * RequestFactory strategy, and some, such as the heartbeat and lecture-book calls, never call
 * addTokenHeader.
 */
package com.quanevan.service.social;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.AttendanceResponse;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.social.model.course.CourseUsersResponse;
import com.quanevan.service.social.model.course.LectureBookArgu;
import com.quanevan.service.social.model.course.LectureBookArrArgu;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.LectureUserAchieveResponse;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.LiveContentResponse;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.service.social.model.course.LiveUserResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SPeriodArgu;
import com.quanevan.service.social.model.course.SPeriodRecordArgu;
import com.quanevan.service.social.model.course.SRoomArgu;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.UpdateOnlineState;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.social.model.course.eOpenType;
import com.quanevan.service.social.model.course.gson_CourseArgu;
import com.quanevan.service.social.model.course.gson_LectureArgu;
import com.quanevan.service.social.model.course.gson_LectureBookArgu;
import com.quanevan.service.social.model.course.gson_LectureBookArrArgu;
import com.quanevan.service.social.model.course.gson_LectureLeaveArgu;
import com.quanevan.service.social.model.course.gson_PeriodArgu;
import com.quanevan.service.social.model.course.gson_PeriodRecordArgu;
import com.quanevan.service.social.model.course.gson_RoomArgu;
import com.quanevan.service.social.model.gson_CourseArrangeArgu;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseLessonResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CourseService extends TaskRunner {
    /**
     * The handler goes to TaskRunner. The handler field that each request here passes to
     * setHandler is not declared in this class, so it comes from that superclass chain.
     */
    public CourseService(Handler handler) {
        super(handler);
    }

    /**
     * Reads ServiceLocator.urls.SocialServiceBaseUrl again on every call, so a base URL replaced
     * at runtime applies to the next request built. Each method below places its endpoint segments
     * after the returned /course root.
     */
    public String getCourseUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/course";
    }

    public void getSurplusCourseLessons(ResponseCallback<SurplusCourseLessonResponse> m) {
        // The constructor names the segment Live, and Time is appended after it. No ids or query
        // parameters are sent, only the token header, and the parsed SurplusCourseLessonResponse
        // goes to m.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Live", SurplusCourseLessonResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath("Time");
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void delayLecture(String id, ResponseCallback<BaseResponse> m) {
        // A BodyRequest is used but no body is ever set, so the lecture id appended after
        // DelayLecture is the only thing that identifies the target.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "DelayLecture", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(m);
        runnable.appendPath(id);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void updateUserPeriods(List<Integer> periods, eDataOper action, BigDecimal pointValue, String groupId, ResponseCallback<UserPeriodsResponse> m) {
        // The constructor segment V2 is followed by the appendPath calls for User and then Period,
        // so reordering those two calls changes the endpoint.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "V2", UserPeriodsResponse.class);
        runnable.appendPath("User");
        runnable.appendPath("Period");
        runnable.setHandler(handler);
        runnable.setCallback(m);
        // The four caller values go into SPeriodArgu, and its fourth constructor argument is left
        // null. The point value stays a BigDecimal all the way into the body, so no binary
        // floating-point rounding is added on the client.
        SPeriodArgu argu = new SPeriodArgu(periods, action, pointValue, null, groupId);
        runnable.setJsonBody(new gson_PeriodArgu(argu));
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * Fetches the period records of the user given as search between optional date bounds, with
     * paging by startPos and endPos; the reply shares UserPeriodsResponse with updateUserPeriods.
     */
    public void getUserPeriodRecords(String userId, String startDate, String endDate, int startPos, int endPos, ResponseCallback<UserPeriodsResponse> m) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2", UserPeriodsResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath("Inst");
        runnable.appendPath("PeriodRecord");
        // TextUtils.isEmpty is true for both null and "", so either date bound is dropped in both
        // cases. For example, startDate "" and a real endDate send only endPeriod. Note that the
        // query names are startPeriod and endPeriod, not startDate and endDate.
        if (!TextUtils.isEmpty(startDate))
            runnable.addQueryParam("startPeriod", startDate);
        if (!TextUtils.isEmpty(endDate))
            runnable.addQueryParam("endPeriod", endDate);
        // userId, startPos and endPos are always added. A null userId is still handed to
        // addQueryParam, unlike the two date bounds above.
        runnable.addQueryParam("search", userId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void finishArrangement(String id, ResponseCallback<BaseResponse> m) {
        // The path is Arrangement, then Finish, then the id, built by two appendPath calls in that
        // order. Like delayLecture, this BodyRequest carries no body.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "Arrangement", BaseResponse.class);
        runnable.appendPath("Finish");
        runnable.appendPath(id);
        runnable.setHandler(handler);
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getTeachingSchedule(String groupId, eLectureType type, ResponseCallback<UserLecturesDateResponse> m) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "TeachingSchedule", UserLecturesDateResponse.class);
        runnable.setHandler(handler);
        // groupId is appended with no null check. When type is null the path ends at the group id,
        // and otherwise type.toString() becomes one more segment after it.
        runnable.appendPath(groupId);
        if (type != null)
            runnable.appendPath(type.toString());
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getTimetable(String userId, String startDate, ResponseCallback<UserLecturesDateResponse> m) {
        // userId and startDate are appended as path segments after User and Date, not as query
        // parameters. Neither is checked for null or empty, so the start date must be text that
        // can stand as a path segment.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Timetable", UserLecturesDateResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath("User");
        runnable.appendPath("Date");
        runnable.appendPath(userId);
        runnable.appendPath(startDate);
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void arrangeCourse(SCourseArrangeArgu argu, ResponseCallback<ArrangedCourseResponse> m) {
        // The argument is wrapped in gson_CourseArrangeArgu as the body. arrangePublicCourse
        // builds the same request with the same wrapper and strategy and differs only in the
        // PublicCourse endpoint segment.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "Arrangement", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_CourseArrangeArgu(argu));
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void arrangePublicCourse(SCourseArrangeArgu argu, ResponseCallback<ArrangedCourseResponse> m) {
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "PublicCourse", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_CourseArrangeArgu(argu));
        runnable.setCallback(m);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getCourseMeta(SCourseArgu argu, ResponseCallback<CourseDetailResponse> callback) {
        // Same endpoint and body as loadCourseMeta. This variant uses
        // RequestFactory.createShortRetry(), while loadCourseMeta uses createPathShort().
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "Course/Meta", CourseDetailResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_CourseArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void loadCourseMeta(SCourseArgu argu, ResponseCallback<CourseDetailResponse> callback) {
        // Identical to getCourseMeta apart from the createPathShort() strategy, so both methods
        // parse into CourseDetailResponse from the same Course/Meta body.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "Course/Meta", CourseDetailResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_CourseArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void updateCourse(String id, ResponseCallback<BaseResponse> callback) {
        // No body is sent. The id is the only input, appended after the Course segment, and the
        // reply is read only as a BaseResponse under the createListShort() strategy.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Course", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(id);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getCourses(eLectureType type, int startPos, int endPos, String keyword, ResponseCallback<CourseListResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Courses", CourseListResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        // type is added only when non-null, but keyword is passed to addQueryParam as search even
        // when it is null, and startPos and endPos always go out. What a null value becomes in the
        // query is decided inside addQueryParam.
        if (type != null)
            runnable.addQueryParam("type", type.toString());
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.addQueryParam("search", keyword);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getLiveUsers(String lectureId, String groupId, ResponseCallback<LiveUserResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture/LiveUser", LiveUserResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        // lectureId is appended before groupId, so passing the two ids in swapped order swaps the
        // path segments and no check here catches it.
        runnable.appendPath(lectureId);
        runnable.appendPath(groupId);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getArrangedCourses(String groupId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        // Shorthand for getGroupArrangements with null for both keyword and type, leaving the
        // group id and paging bounds as the only inputs.
        getGroupArrangements(groupId, null, null, startPos, endPos, callback);
    }

    public void getGroupArrangements(String groupId, String keyword, String type, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrangements/Group", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(groupId);
        // keyword is sent under the name title and type under status. Both are added without a
        // null check, unlike getInstArrangements, which adds each filter only when it is non-null.
        runnable.addQueryParam("title", keyword);
        runnable.addQueryParam("status", type);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getInstArrangements(String userId, String title, eLectureType type, String status, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrangements/Inst", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(userId);
        // Only null is tested here, so an empty title or status string is still added to the
        // query. The type enum goes out as its toString() text, and the paging bounds are always
        // sent.
        if (title != null)
            runnable.addQueryParam("title", title);
        if (type != null)
            runnable.addQueryParam("type", type.toString());
        if (status != null)
            runnable.addQueryParam("status", status);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getArrangement(String id, ResponseCallback<ArrangedCourseResponse> callback) {
        // Fetches a single arrangement by id with the default strategy;
        // getArrangementWithOptionalAll builds the same path when all is false.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrangement", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(id);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getArrangementWithOptionalAll(String id, boolean all, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrangement", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        // appendPath is called with All before the id, so the flag segment sits between
        // Arrangement and the id. When all is false the path matches getArrangement's, but the
        // strategy is createListShort() instead of createDefault().
        if (all)
            runnable.appendPath("All");
        runnable.appendPath(id);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void updateLecture(String id, ResponseCallback<BaseResponse> callback) {
        // Same shape as updateCourse, with no body and only the id segment, but under V2/Lecture.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Lecture", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(id);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getUserLectures(String userId, eLiveLectureType lectureType, String startDate, ResponseCallback<LecturesResponse> callback) {
        // Forwards with a null groupId. The isEmpty check in getUserTimetable drops that value, so
        // the group filter never appears in the query.
        getUserTimetable(userId, lectureType, null, startDate, callback);
    }

    public void getUserTimetable(String userId, eLiveLectureType lectureType, String groupId, String startDate, ResponseCallback<LecturesResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Timetable/User", LecturesResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        // userId is a path segment, and groupId becomes a query parameter only when non-empty.
        // startDate is always added, even when null.
        runnable.appendPath(userId);
        if (!TextUtils.isEmpty(groupId))
            runnable.addQueryParam("groupId", groupId);
        runnable.addQueryParam("startDate", startDate);
        // lectureType.toString() is called without a null check, so a null lectureType throws
        // NullPointerException in the caller's thread before execute runs, and the callback is
        // never invoked.
        runnable.addQueryParam("lectureType", lectureType.toString());
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getInstTimetable(String userId, String startDate, ResponseCallback<LecturesResponse> callback) {
        // Like getUserTimetable but under Timetable/Inst, with no lecture type or group filter, so
        // only the user segment and startDate are sent.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Timetable/Inst", LecturesResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(userId);
        runnable.addQueryParam("startDate", startDate);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getLecture(String lectureId, ResponseCallback<LectureResponse> callback) {
        // Reads one lecture by id with the default strategy.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture", LectureResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void saveLectureV2(SLectureArgu argu, ResponseCallback<LectureResponse> callback) {
        // Same SLectureArgu and gson_LectureArgu body as saveLectureV3. This version targets
        // V2/Lecture with createPathShort() and parses the reply as a LectureResponse, while V3
        // accepts only a BaseResponse.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "V2/Lecture", LectureResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_LectureArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void saveLectureV3(SLectureArgu argu, ResponseCallback<BaseResponse> callback) {
        // Targets V3/Lecture with createShortRetry(), and the caller gets only the BaseResponse
        // status, not a LectureResponse.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "V3/Lecture", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_LectureArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getLectureUsers(String lectureId, int startPos, int endPos, ResponseCallback<LectureUsersResponse> callback) {
        // lectureId is the segment after Lecture/User, and startPos and endPos bound the page of
        // users that comes back as LectureUsersResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture/User", LectureUsersResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getClassPeriodUsers(String periodId, int startPos, int endPos, ResponseCallback<CourseUsersResponse> callback) {
        // periodId is appended after Arrangement/ClassPeriod, and the paging bounds select the
        // slice of users returned as CourseUsersResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrangement/ClassPeriod", CourseUsersResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(periodId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getPeriodRecords(String lectureId, int startPos, int endPos, ResponseCallback<UserPeriodRecordsResponse> callback) {
        // The id appended after V2/Class/PeriodRecord is the lectureId parameter, and the paged
        // records parse into UserPeriodRecordsResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Class/PeriodRecord", UserPeriodRecordsResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getUserAttendanceRecords(String arrangeId, String userId, int startPos, int endPos, ResponseCallback<UserAttendanceRecordsResponse> callback) {
        // Three appendPath calls interleave a literal: arrangeId, then Arranged, then userId
        // follow V2/Class/PeriodRecord/User. Changing their order changes the URL rather than
        // failing locally.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Class/PeriodRecord/User", UserAttendanceRecordsResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(arrangeId);
        runnable.appendPath("Arranged");
        runnable.appendPath(userId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getUserArrangements(String userId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        // The user id is a path segment under V2/Arrangements/User, and startPos and endPos page
        // the arrangements.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Arrangements/User", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(userId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void updateLectureLeaveStatus(SLectureLeaveArgu argu, ResponseCallback<BaseResponse> callback) {
        // The whole leave request goes as the body through gson_LectureLeaveArgu; nothing is added
        // to the path.
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "V2/Lecture/User/Status", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setJsonBody(new gson_LectureLeaveArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getAttendanceMeta(long arrangementId, int studentStartPos, int studentEndPos, int lectureStartPos, int lectureEndPos, ResponseCallback<AttendanceResponse> callback) {
        // The long arrangement id becomes a path segment through String.valueOf, so 42L is sent as
        // "42". Two separate pairs of bounds follow, named studentStartPos/studentEndPos and
        // lectureStartPos/lectureEndPos, and all four are always added.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrangement/Attendance/Meta", AttendanceResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(String.valueOf(arrangementId));
        runnable.addQueryParam("studentStartPos", studentStartPos);
        runnable.addQueryParam("studentEndPos", studentEndPos);
        runnable.addQueryParam("lectureStartPos", lectureStartPos);
        runnable.addQueryParam("lectureEndPos", lectureEndPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);

    }

    public void saveClassPeriodRecord(String arrangementId, String lectureId, String groupId, BigDecimal period, String message, ResponseCallback<BaseResponse> callback) {
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "ClassPeriod/Record", BaseResponse.class);
        runnable.setHandler(handler);
        SPeriodRecordArgu argu = new SPeriodRecordArgu();
        // Both id strings are parsed with Long.valueOf before anything is sent. A null, empty or
        // non-numeric value throws NumberFormatException in the caller's thread, so neither the
        // request nor the callback happens. For example, "1024" becomes 1024L.
        argu.id = Long.valueOf(arrangementId);
        argu.userId = Long.valueOf(lectureId);
        argu.period = period;
        argu.message = message;
        argu.groupId = groupId;
        // The parsed ids, together with period, message and groupId, fill SPeriodRecordArgu, which
        // gson_PeriodRecordArgu wraps as the JSON body.
        runnable.setJsonBody(new gson_PeriodRecordArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getInstUserArrangements(String userId, int startPos, int endPos, ResponseCallback<ArrangedCourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Inst/User/Arrangements", ArrangedCourseResponse.class);
        runnable.setHandler(handler);
        // userId travels as the search query value, not as a path segment, and is added even when
        // null.
        runnable.addQueryParam("search", userId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void changeUserGroup(String userId, String groupId, String arrangementId, String courseName, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Change/User", BaseResponse.class);
        runnable.setHandler(handler);
        // After Change/User, the segments are userId, the literal Group, groupId and arrangementId
        // in that order, followed by a single query parameter.
        runnable.appendPath(userId);
        runnable.appendPath("Group");
        runnable.appendPath(groupId);
        runnable.appendPath(arrangementId);
        runnable.addQueryParam("validatePeriod", courseName);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void finishLecture(String lectureId, ResponseCallback<BaseResponse> callback) {
        // Same Lecture/Done path as confirmLectureDone. This one uses createPathShort(), and
        // confirmLectureDone uses createShortRetry().
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture/Done", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void confirmLectureDone(String lectureId, ResponseCallback<BaseResponse> callback) {
        // Identical request to finishLecture except for the createShortRetry() strategy, so the
        // two differ only in how RequestFactory's strategy drives execution.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture/Done", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void updateLiveRoomHandPerson(String id, String userId, String type, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Hand/Person", BaseResponse.class);
        runnable.setHandler(handler);
        // The id, userId and type segments are appended in parameter order after
        // V2/Live/Room/Hand/Person, none of them checked for null.
        runnable.appendPath(id);
        runnable.appendPath(userId);
        runnable.appendPath(type);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void sendHeartbeat(String id, int tryNum, int timeout, ResponseCallback<UpdateOnlineState> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Live/Heartbeat", UpdateOnlineState.class);
        runnable.setHandler(handler);
        runnable.appendPath(id);
        runnable.setCallback(callback);
        // timeout is multiplied by 1000 before it reaches createPathWithRetry, so a timeout of 5
        // passes 5000 together with tryNum. Because the multiplication is int arithmetic, values
        // above 2147483 overflow to a wrong number.
        runnable.setStrategy(RequestFactory.createPathWithRetry(timeout * 1000, tryNum));
        execute(runnable);
    }


    public void createLiveRoom(String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        BodyRequest runnable = new BodyRequest(getCourseUrl(), "V2/Live/Room", V2RoomOnlineResponse.class);
        runnable.setHandler(handler);
        // Only lectureId is assigned on the new SRoomArgu, which gson_RoomArgu wraps as the body,
        // and the reply parses as V2RoomOnlineResponse.
        SRoomArgu argu = new SRoomArgu();
        argu.lectureId = lectureId;
        runnable.setJsonBody(new gson_RoomArgu(argu));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getLiveRoomByLecture(String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        // Looks up the room for a lecture with the default strategy. joinLiveRoom and
        // leaveLiveRoom use the same lecture-id segment under Join and Leave.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Lecture", V2RoomOnlineResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void joinLiveRoom(String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        // Join uses createShortRetry(), and its reply is the same V2RoomOnlineResponse type that
        // getLiveRoomByLecture returns.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Join", V2RoomOnlineResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void leaveLiveRoom(String lectureId, ResponseCallback<BaseResponse> callback) {
        // Leave accepts only a BaseResponse and uses createListShort(), the same strategy as
        // closeLiveRoom.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Leave", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        runnable.addTokenHeader();
        execute(runnable);
    }


    /**
     * Paging comes first in the parameter list and lectureId last, the reverse of getLectureUsers.
     * The setAlwaysLog(true) call appears on this request and nowhere else in this class.
     */
    public void getAllLiveRoomUsers(int startPos, int endPos, String lectureId, ResponseCallback<V2RoomOnlineResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Live/Room/All/User", V2RoomOnlineResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.setAlwaysLog(true);
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void setCloudRoomState(String id, String roomId, String type, String state, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Cloud", BaseResponse.class);
        runnable.setHandler(handler);
        // The segments go type, state, then id, which is not the order of the parameters. roomId
        // is added as the query value named userId, and only when it is non-null.
        runnable.appendPath(type);
        runnable.appendPath(state);
        runnable.appendPath(id);
        if (roomId != null)
            runnable.addQueryParam("userId", roomId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        execute(runnable);
    }

    public void speakAll(String userId, String lectureId, ResponseCallback<BaseResponse> callback) {
        // Passes "all" as the mode segment and null as the target, so updateRoomSpeak still hands
        // a null userId to addQueryParam.
        updateRoomSpeak("all", userId, lectureId, null, callback);
    }

    public void speakPersonal(String userId, String lectureId, String touserId, ResponseCallback<BaseResponse> callback) {
        // Passes "personal" as the mode segment and touserId as the target user for the userId
        // query parameter.
        updateRoomSpeak("personal", userId, lectureId, touserId, callback);
    }

    /**
     * Shared builder for speakAll and speakPersonal. The mode, speaking userId and lectureId are
     * appended in that order, and the target user goes in the userId query parameter without a
     * null check.
     */
    private void updateRoomSpeak(String whoSpeak, String userId, String lectureId, String touserId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Speak", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(whoSpeak);
        runnable.appendPath(userId);
        runnable.appendPath(lectureId);
        runnable.addQueryParam("userId", touserId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void updateHand(String id, String userId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Hand", BaseResponse.class);
        runnable.setHandler(handler);
        // The id is appended before userId after V2/Live/Room/Hand, and the reply is only a
        // BaseResponse.
        runnable.appendPath(id);
        runnable.appendPath(userId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void getLiveRoomWhiteboard(String boardId, eOpenType openType, ResponseCallback<UserLecturesDateResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live", UserLecturesDateResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath("Room");
        runnable.appendPath("Whiteboard");
        // openType.toString() has no null check, so a null openType throws NullPointerException
        // before execute. The open type segment comes before boardId, and the reply parses as
        // UserLecturesDateResponse.
        runnable.appendPath(openType.toString());
        runnable.appendPath(boardId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void closeLiveRoom(String lectureId, ResponseCallback<BaseResponse> callback) {
        // Closes the room for a lecture with createListShort(), using the same lecture-id segment
        // as leaveLiveRoom but under Close.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Close", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        execute(runnable);
    }


    public void getCourseTimes(String courseId, ResponseCallback<CourseTimesResponse> callback) {
        // courseId is the segment after Period, and the reply parses as CourseTimesResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Period", CourseTimesResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(courseId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getLectureBooks(String courseId, int dayIndex, ResponseCallback<LectureBooksResponse> callback) {
        // The path is formatted into the constructor string instead of appended. For example,
        // courseId "12" and dayIndex 3 give "12/3/LectureBooks", while a null courseId gives
        // "null/3/LectureBooks".
        String path = String.format("%s/%s/LectureBooks", courseId, dayIndex);
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void saveLectureBooks(String courseId, String dayIndex, List<SLectureBook> books, ResponseCallback<LectureBooksResponse> callback) {
        // The books are copied into a new ArrayList, so later changes to the caller's list do not
        // reach the body, though the SLectureBook elements themselves are shared. A null books
        // list throws NullPointerException at addAll.
        gson_LectureBookArrArgu argu = new gson_LectureBookArrArgu();
        argu.LectureBookArrArgu = new LectureBookArrArgu();
        argu.LectureBookArrArgu.lectureBookArr = new ArrayList<>();
        argu.LectureBookArrArgu.lectureBookArr.addAll(books);
        // dayIndex is a String here but an int in getLectureBooks; both are formatted with %s, so
        // "3" and 3 produce the same path.
        String path = String.format("%s/%s/LectureBooks", courseId, dayIndex);
        BodyRequest runnable = new BodyRequest(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(argu);
        runnable.setStrategy(RequestFactory.createShortRetry());
        execute(runnable);
    }


    public void saveLectureBook(String courseId, String dayIndex, String lectureBookId, String contentId, eContentType contentType, boolean ableStuView, ResponseCallback<LectureBooksResponse> callback) {
        // Fills every LectureBookArgu field, including the content reference and student
        // visibility. The path uses the singular LectureBook, unlike the plural batch endpoint.
        gson_LectureBookArgu argu = new gson_LectureBookArgu();
        argu.LectureBookArgu = new LectureBookArgu();
        argu.LectureBookArgu.lectureBookId = lectureBookId;
        argu.LectureBookArgu.contentId = contentId;
        argu.LectureBookArgu.contentType = contentType;
        argu.LectureBookArgu.ableStuView = ableStuView;
        String path = String.format("%s/%s/LectureBook", courseId, dayIndex);
        BodyRequest runnable = new BodyRequest(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(argu);
        runnable.setStrategy(RequestFactory.createPathShort());
        execute(runnable);
    }

    public void saveLectureBookStuView(String courseId, String dayIndex, String lectureBookId, boolean ableStuView, ResponseCallback<LectureBooksResponse> callback) {
        // Only lectureBookId and ableStuView are assigned. contentId and contentType are never set
        // on this new LectureBookArgu, unlike in saveLectureBook.
        gson_LectureBookArgu argu = new gson_LectureBookArgu();
        argu.LectureBookArgu = new LectureBookArgu();
        argu.LectureBookArgu.lectureBookId = lectureBookId;
        argu.LectureBookArgu.ableStuView = ableStuView;
        String path = String.format("%s/%s/LectureBook", courseId, dayIndex);
        BodyRequest runnable = new BodyRequest(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(argu);
        runnable.setStrategy(RequestFactory.createPathShort());
        execute(runnable);
    }

    public void getLectureBook(String id, ResponseCallback<LectureBooksResponse> callback) {
        // The id is joined by string concatenation, so a null id produces the segment "null", not
        // an error.
        String path = "LectureBook/" + id;
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        execute(runnable);
    }

    public void getArrangeLectureBooks(String lectureId, ResponseCallback<LectureBooksResponse> callback) {
        // String.format puts the lecture id in the middle of the path:
        // "Arrange/Lecture/5/LectureBooks" for id "5".
        String path = String.format("Arrange/Lecture/%s/LectureBooks", lectureId);
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }


    public void saveArrangeLectureBooks(String lectureId, List<SLectureBook> books, ResponseCallback<LectureBooksResponse> callback) {
        // Mirrors saveLectureBooks but is keyed by lecture under Arrange/Lecture. It makes the
        // same shallow copy of the list, and a null list throws at addAll.
        gson_LectureBookArrArgu argu = new gson_LectureBookArrArgu();
        argu.LectureBookArrArgu = new LectureBookArrArgu();
        argu.LectureBookArrArgu.lectureBookArr = new ArrayList<>();
        argu.LectureBookArrArgu.lectureBookArr.addAll(books);
        String path = String.format("Arrange/Lecture/%s/LectureBooks", lectureId);
        BodyRequest runnable = new BodyRequest(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(argu);
        runnable.setStrategy(RequestFactory.createShortRetry());
        execute(runnable);
    }

    public void saveArrangeLectureBook(String lectureId, String lectureBookId, String contentId, eContentType contentType, boolean ableStuView, ResponseCallback<LectureBooksResponse> callback) {
        // Same field filling as saveLectureBook, posted to the singular
        // Arrange/Lecture/{lectureId}/LectureBook path.
        gson_LectureBookArgu argu = new gson_LectureBookArgu();
        argu.LectureBookArgu = new LectureBookArgu();
        argu.LectureBookArgu.lectureBookId = lectureBookId;
        argu.LectureBookArgu.contentId = contentId;
        argu.LectureBookArgu.contentType = contentType;
        argu.LectureBookArgu.ableStuView = ableStuView;
        String path = String.format("Arrange/Lecture/%s/LectureBook", lectureId);
        BodyRequest runnable = new BodyRequest(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setJsonBody(argu);
        runnable.setStrategy(RequestFactory.createPathShort());
        execute(runnable);
    }

    public void saveArrangeLectureBookGson(String lectureId, String lectureBookId, String contentId, eContentType contentType, boolean ableStuView, ResponseCallback<LectureBooksResponse> callback) {
        // All four LectureBookArgu fields are set here, but the Gson built below drops ableStuView
        // when the body is serialized.
        gson_LectureBookArgu argu = new gson_LectureBookArgu();
        argu.LectureBookArgu = new LectureBookArgu();
        argu.LectureBookArgu.lectureBookId = lectureBookId;
        argu.LectureBookArgu.contentId = contentId;
        argu.LectureBookArgu.contentType = contentType;
        argu.LectureBookArgu.ableStuView = ableStuView;
        String path = String.format("Arrange/Lecture/%s/LectureBook", lectureId);
        BodyRequest runnable = new BodyRequest(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        // Fields whose name contains "ableStuView" are left out of the body
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                // A substring test on the field name at every level of argu, so any other field
                // whose name contains that text would be dropped too. Gson's defaults in this
                // builder also leave out fields whose value is null.
                return field.getName().contains("ableStuView");
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                // Returning false means no whole type is skipped, so the name test above is the
                // only filter.
                return false;
            }
        }).create();
        // setRawBody receives text that has already been serialized, not the argu object given to
        // setJsonBody in the other lecture-book methods, so the exclusion configured above takes
        // effect.
        runnable.setRawBody(gson.toJson(argu));
        runnable.setStrategy(RequestFactory.createPathShort());
        execute(runnable);
    }


    public void getLectureBookForStuView(String courseId, String dayIndex, boolean ableStuView, ResponseCallback<LectureBooksResponse> callback) {
        saveArrangeLectureBook(courseId, dayIndex, null, null, ableStuView, callback);
    }

    public void getArrangeLectureBook(String id, ResponseCallback<LectureBooksResponse> callback) {
        // The id is formatted after Arrange/LectureBook and uses the createListShort() strategy,
        // like getLectureBook.
        String path = String.format("Arrange/LectureBook/%s", id);
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, LectureBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createListShort());
        execute(runnable);
    }

    public void getLectureBookDays(String courseId, ResponseCallback<CourseLectureIndexHasBooksResponse> callback) {
        // Lists the lecture indexes of a course that have books attached, using the path
        // {courseId}/LectureBookDays.
        String path = String.format("%s/LectureBookDays", courseId);
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, CourseLectureIndexHasBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    public void getArrangeLectureBookDays(String arrangeId, ResponseCallback<CourseLectureIndexHasBooksResponse> callback) {
        // Same as getLectureBookDays but keyed by an arrangement under Arrange/, and it returns
        // the same CourseLectureIndexHasBooksResponse type.
        String path = String.format("Arrange/%s/LectureBookDays", arrangeId);
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, CourseLectureIndexHasBooksResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    public void getLiveContent(String lectureId, String search, int startPos, int endPos, ResponseCallback<LiveContentResponse> callback) {
        // The lecture id is formatted into the path. search is added even when null, and the
        // paging bounds are always added.
        String path = String.format("Lecture/Live/Content/%s", lectureId);
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), path, LiveContentResponse.class);
        runnable.setHandler(handler);
        runnable.addQueryParam("search", search);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getUserLiveContent(String userId, String search, int startPos, int endPos, ResponseCallback<LiveContentResponse> callback) {
        // Same query shape as getLiveContent, but the user id is appended after
        // Lecture/Live/Content/User.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture/Live/Content/User", LiveContentResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(userId);
        runnable.addQueryParam("search", search);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getLiveLectureContent(String lectureId, ResponseCallback<LiveLectureResponse> callback) {
        // Shares the Lecture/Live/Content prefix with getLiveContent but appends the id, sends no
        // paging and parses into LiveLectureResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture/Live/Content", LiveLectureResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(lectureId);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }


    public void setSubStream(String lectureId, boolean enable, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(lectureId);
        // The flag becomes 1 or 0 inside a single appended string that contains its own slash. For
        // example, enable true follows the lecture id with "SubStream/1".
        runnable.appendPath("SubStream/" + (enable ? 1 : 0));
        runnable.setStrategy(RequestFactory.createPathShort());
        execute(runnable);
    }


    public void getLectureUserAchieves(String lectureId, int startPos, int endPos, ResponseCallback<LectureUserAchieveResponse> callback) {
        // Here the path and query are built before setHandler and setCallback, the reverse of
        // methods such as getLecture. Every method still calls execute last.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Lecture", LectureUserAchieveResponse.class);

        runnable.appendPath(lectureId);
        runnable.appendPath("UserAchieves");

        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);

        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    /**
     * 获取班课的课程安排
     */
    public void getCourseLesson(String classCode, ResponseCallback<CourseLessonResponse> callback) {
        // classCode is the only segment after Course/Lesson, and the reply parses into the
        // offline-course CourseLessonResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Course/Lesson", CourseLessonResponse.class);
        runnable.appendPath(classCode);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    public void getOpwCourseLesson(String classCode, String oopId, ResponseCallback<CourseLessonResponse> callback) {
        // Shares CourseLessonResponse with getCourseLesson but uses the opw segment, with
        // classCode and then oopId appended.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "opw", CourseLessonResponse.class);
        runnable.appendPath(classCode);
        runnable.appendPath(oopId);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    /**
     * 分页获取系列课程
     */
    public void getSeries(int startPos, int endPos, ResponseCallback<SeriesResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Series", SeriesResponse.class);
        // The Series endpoint takes only the paging bounds; no id or filter is sent.
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    /**
     * @param courseId 系列课程ID
     * @param startPos 每页第一项下标
     * @param endPos   每页结束下标
     * @param search   为空时不传
     * @param callback 返回课程信息
     */
    public void getCourseList(String courseId, int startPos, int endPos, String search, ResponseCallback<CourseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "getCourse", CourseResponse.class);
        // The endpoint segment is getCourse, followed by the series id. For example, courseId "7",
        // 0, 9 and an empty search send startPos=0 and endPos=9 and no search parameter.
        runnable.appendPath(courseId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addQueryParam("search", search);
        }
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    /**
     * 获取系列课下的课程
     */
    public void getCourseByPage(String courseId, int startPos, int endPos, ResponseCallback<CourseResponse> callback) {
        // Passes a null search, which the isEmpty test in getCourseList drops from the query.
        getCourseList(courseId, startPos, endPos, null, callback);
    }

    /**
     * 获取系列课程下课本
     */
    public void getCourseBookList(String SeriesId, int startPos, int endPos, ResponseCallback<CourseBookListResponse> callback) {
        // Uses the constructor without an endpoint segment, so SeriesId is the first segment under
        // /course, followed by the paging bounds.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), CourseBookListResponse.class);
        runnable.appendPath(SeriesId);
        runnable.addQueryParam("startPos", startPos);
        runnable.addQueryParam("endPos", endPos);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    public void getLecturePapers(String id, ResponseCallback<PapersResponse> callback) {
        // The path is Arrange/Lecture, then the id, then StudentBook, and the reply parses into
        // PapersResponse.
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "Arrange/Lecture", PapersResponse.class);
        runnable.appendPath(id);
        runnable.appendPath("StudentBook");
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    /**
     * Path is V2/Live/Room/Open/{roomId}/{open}: opens or closes the live room.
     */
    public void setLiveRoomOpen(String roomId, boolean open, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable runnable = new ServiceRunnable(getCourseUrl(), "V2/Live/Room/Open", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.appendPath(roomId);
        // String.valueOf(boolean) gives the text "true" or "false", so that word is the last
        // segment.
        runnable.appendPath(String.valueOf(open));
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }
}
