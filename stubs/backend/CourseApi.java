// Stand-in backend's course service: courses, arranging them into lectures, timetables, progress, lesson materials, series, live rooms.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are CourseService's (SocialServiceBaseUrl + "/course"). Records: "courses" (a CourseArgu plus id,
 * instId), "arrangements" (SArrangedCourse fields plus instId, courseId, groupIds), "lectures" (SLecture
 * fields plus arrangementId), "lectureAttendance" (key lectureId/userId: a student's lectureStatus,
 * consumedPeriod, comment, operatorId), "lectureBooks" (courseId, day, lectureBookArr), "series" and
 * "seriesCourses" (seriesId, courseId ...; put there by whoever has series), "courseBooks" and "courseLessons" (a
 * course's outline and its lessons' teaching steps, authored outside the app), "liveEntries" (key lectureId/userId: who
 * is in a lecture's live room), "liveVisits" (key lectureId/userId, kept after he leaves: since, when he entered, while
 * he is in; ms, his time in before; speakCount), "questions" (a live room's answer cards: questionId, roomId,
 * questionType, answer, items, created, finished), "userAnswers" (key questionId/userId: a learner's SUserAnswer), "liveContents" (live teaching
 * documents, LectureLiveContent fields: id, title, instId, userId, pages, txTranscodeUrl, txThumbnailUrl, externalFileType,
 * hasInstVisible ...; uploaded and transcoded outside the app). Lists page
 * with startPos..endPos, both inclusive (0..0 is all).
 */
public class CourseApi implements StandIn.Part {
    static final String COURSE = GroupApi.SOCIAL + "/course";
    private static final String DAY = "yyyy-MM-dd";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", COURSE + "/Course/Meta", true, this::saveCourse);
        server.route("*", COURSE + "/Courses", true, this::courses);
        server.route("*", COURSE + "/Course/{id}", true, this::deleteCourse);
        server.route("*", COURSE + "/Arrangement", true, this::arrange);
        server.route("*", COURSE + "/Arrangement/{id}", true, this::arrangement);
        server.route("*", COURSE + "/Arrangements/Inst/{userId}", true, this::instArrangements);
        server.route("*", COURSE + "/Arrangements/Group/{key}", true, this::learnerArrangements);
        server.route("*", COURSE + "/Arrangements/Group", true, this::learnerArrangements);
        server.route("*", COURSE + "/Timetable/User/{userId}", true, this::timetable);
        server.route("*", COURSE + "/Timetable/Inst/{instId}", true, this::instTimetable);
        server.route("*", COURSE + "/Timetable/User/Date/{from}/{to}", true, this::lectureDays);
        server.route("*", COURSE + "/Lecture/{id}", true, this::lecture);
        server.route("*", COURSE + "/Lecture/User/{id}", true, this::lectureUsers);
        server.route("*", COURSE + "/Lecture/Done/{id}", true, this::lectureDone);
        server.route("*", COURSE + "/V2/Lecture/User/Status", true, this::setUserStatus);
        server.route("*", COURSE + "/Arrangement/Attendance/Meta/{id}", true, this::attendanceMeta);
        server.route("*", COURSE + "/V2/Class/PeriodRecord/User/{userId}/Arranged/{arrangementId}", true, this::userAttendanceRecords);
        server.route("*", COURSE + "/V2/Lecture", true, this::saveLecture);
        server.route("GET", COURSE + "/Arrangement/ClassPeriod/{id}", true, this::arrangementUsers);
        server.route("GET", COURSE + "/V2/Inst/PeriodRecord", true, this::instPeriods);
        server.route("POST", COURSE + "/ClassPeriod/Record", true, this::recordPeriods);
        server.route("PUT", COURSE + "/ClassPeriod/Record", true, this::editPeriodRecord);
        server.route("PUT", COURSE + "/V2/User/Period", true, this::changePeriods);
        server.route("GET", COURSE + "/V2/Class/PeriodRecord/{userId}", true, this::periodRecords);
        server.route("GET", COURSE + "/Period/{userId}", true, this::periodTotals);
        server.route("POST", COURSE + "/V3/Lecture", true, this::addLectures);
        server.route("PUT", COURSE + "/Change/User/{userId}/Group/{from}/{to}", true, this::changeClass);
        server.route("*", COURSE + "/{courseId}/{day}/LectureBooks", true, this::lectureBooks);
        server.route("*", COURSE + "/{courseId}/LectureBookDays", true, this::lectureBookDays);
        server.route("GET", COURSE + "/{courseId}", true, this::courseBook);
        server.route("DELETE", COURSE + "/LectureBook/{id}", false, this::deleteLectureBook);
        server.route("*", COURSE + "/TeachingSchedule/{groupId}", true, this::teachingSchedule);
        server.route("*", COURSE + "/TeachingSchedule/{groupId}/{type}", true, this::teachingSchedule);
        server.route("GET", COURSE + "/Live/Time", true, this::liveTime);
        server.route("GET", GroupApi.SOCIAL + "/proxy/Init", true, c -> initSocial(c, server.baseUrl));
        server.route("GET", COURSE + "/V2/Live/Room/Lecture/{lectureId}", true, this::liveRoom);
        server.route("GET", COURSE + "/Live/Room/All/User/{lectureId}", true, this::liveRoomUsers);
        server.route("*", COURSE + "/V2/Live/Room/Leave/{lectureId}", true, this::leaveRoom);
        server.route("GET", COURSE + "/Lecture/LiveUser/{lectureId}/{imUserId}", true, this::liveUser);
        server.route("GET", COURSE + "/Lecture/{lectureId}/UserAchieves", true, this::userAchieves);
        server.route("*", COURSE + "/V2/Live/Room/Whiteboard/{openType}/{lectureId}", true, this::openWhiteboard);
        server.route("*", COURSE + "/V2/Live/Room/Hand/{state}/{lectureId}", true, this::roomHand);
        server.route("*", COURSE + "/V2/Live/Room/Hand/Person/{lectureId}/{userId}/{handType}", true, this::userHand);
        server.route("*", COURSE + "/V2/Live/Room/Speak/{scope}/{state}/{lectureId}", true, this::roomSpeak);
        server.route("*", COURSE + "/V2/Live/Room/Cloud/{scope}/{state}/{lectureId}", false, this::roomCloud);
        server.route("*", COURSE + "/V2/Live/Room/Open/{lectureId}/{open}", true, this::roomOpen);
        server.route("*", COURSE + "/V2/Live/Room/Close/{lectureId}", false, this::closeRoom);
        server.route("*", COURSE + "/Live/Heartbeat/{lectureId}", false, this::heartbeat);
        server.route("GET", GroupApi.SOCIAL + "/answerCard/Question/Check/{roomId}", true, this::checkQuestion);
        server.route("POST", GroupApi.SOCIAL + "/answerCard/Question/Create", true, this::createQuestion);
        server.route("GET", GroupApi.SOCIAL + "/answerCard/Latest/Question/Room/{roomId}", true, this::latestQuestion);
        server.route("POST", GroupApi.SOCIAL + "/answerCard/Question/Submit", true, this::submitAnswer);
        server.route("GET", GroupApi.SOCIAL + "/answerCard/Latest/Question/UsersAnswer/Room/{roomId}", true, this::usersAnswers);
        server.route("POST", GroupApi.SOCIAL + "/answerCard/Question/Finish/Room/{roomId}", true, this::finishQuestion);
        server.route("GET", COURSE + "/Lecture/Live/Content/User/{userId}", true, this::userLiveContents);
        server.route("GET", COURSE + "/Lecture/Live/Content/{id}", true, this::liveContent);
        server.route("PUT", COURSE + "/Lecture/{lectureId}/SubStream/{enable}", false, this::subStream);
        server.route("GET", COURSE + "/Arrange/Lecture/{lectureId}/StudentBook", false, this::studentBook);
        server.route("*", COURSE + "/Series", false, this::series);
        server.route("*", COURSE + "/getCourse/{seriesId}", false, this::seriesCourses);
        server.route("GET", COURSE + "/Course/Lesson/{lessonId}", false, c -> courseLesson(store.collection("courseLessons").get(c.var("lessonId"))));
        server.route("GET", COURSE + "/opw/{courseId}/{lessonIndex}", false, this::courseLessonAt);
    }

    /** POST creates the course, PUT (an id given) updates it; both answer {courseDetail}. */
    private Object saveCourse(StandIn.Call c) {
        JsonObject argu = c.wrapped("CourseArgu").deepCopy();
        if (str(argu, "title") == null || str(argu, "title").isEmpty()) {
            return error(-2, "course title missing");
        }
        String id = str(argu, "id");
        if (id == null || id.isEmpty()) {
            id = store.newId();
        } else if (!store.collection("courses").containsKey(id)) {
            return error(-3, "no course " + id);
        }
        argu.addProperty("id", id);
        argu.addProperty("instId", c.session.instId);
        store.collection("courses").put(id, argu);
        JsonObject answer = ok();
        answer.add("courseDetail", argu);
        return answer;
    }

    /** The institution's courses of a lecture type, title containing the search text. */
    private Object courses(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : store.collection("courses").values()) {
            if (c.session.instId.equals(str(course, "instId")) && matches(course, "lectureType", c.param("type"))
                    && contains(course, "title", c.param("search"))) {
                found.add(course);
            }
        }
        JsonObject answer = page(found, "courses", c);
        answer.addProperty("count", found.size());
        return answer;
    }

    private Object deleteCourse(StandIn.Call c) {
        if (!"DELETE".equals(c.method)) {
            return error(-9998, "no data: the stand-in serves no " + c.method + " " + c.path);
        }
        return store.collection("courses").remove(c.var("id")) == null ? error(-3, "no course " + c.var("id")) : ok();
    }

    /**
     * Arranges a course: number lectures from startDate on, one per matching weekday of the arrange
     * times (weekday 1 = Monday), or on each time's own lectureDate; the n-th lecture takes the n-th picked
     * lesson (lectureIds, of the course's outline) and its title. Answers {course: the arrangement}.
     */
    private Object arrange(StandIn.Call c) throws ParseException {
        JsonObject argu = c.wrapped("CourseArrangeArgu");
        JsonObject course = store.collection("courses").get(str(argu, "courseId"));
        JsonArray times = argu.has("arrangeTimes") ? argu.getAsJsonArray("arrangeTimes") : new JsonArray();
        int number = parseInt(str(argu, "number"));
        if (course == null || times.size() == 0 || number <= 0) {
            return error(-2, course == null ? "no course " + str(argu, "courseId") : "no lesson times or number");
        }
        String id = store.newId();
        JsonObject teacher = publicUser(str(argu, "teacherId"), c);
        JsonObject arrangement = new JsonObject();
        arrangement.addProperty("id", Long.parseLong(id));
        arrangement.addProperty("courseId", str(course, "id"));
        arrangement.addProperty("title", str(course, "title"));
        arrangement.addProperty("number", String.valueOf(number));
        arrangement.addProperty("doneNumber", "0");
        arrangement.addProperty("status", "doing");
        arrangement.add("lectureType", course.get("lectureType"));
        arrangement.add("assignType", argu.get("assignType"));
        arrangement.add("teacher", teacher);
        arrangement.add("groupIds", argu.get("groupIds"));
        arrangement.addProperty("instId", c.session.instId);
        arrangement.add("arrangeTimes", times);
        for (String field : new String[]{"lectureIds", "classLayoutType", "classColorType"}) {
            arrangement.add(field, argu.get(field));
        }
        JsonArray lessonIds = argu.has("lectureIds") && argu.get("lectureIds").isJsonArray() ? argu.getAsJsonArray("lectureIds") : new JsonArray();
        List<JsonObject> lectures = lectureDates(argu, times, number);
        if (lectures.isEmpty()) {
            return error(-2, "no lesson day matches the arrange times");
        }
        for (int i = 0; i < lectures.size(); i++) {
            JsonObject lesson = i < lessonIds.size() ? outlineLesson(str(course, "id"), lessonIds.get(i).getAsString()) : null;
            putLecture(lectures.get(i), arrangement, lesson == null ? str(course, "title") : str(lesson, "title"), i + 1, str(argu, "classPeriod"), teacher, firstGroup(argu))
                    .addProperty("lessonId", lesson == null ? null : str(lesson, "id"));
        }
        arrangement.addProperty("startDate", lectures.get(0).get("startTime").getAsString().substring(0, 10));
        arrangement.addProperty("endDate", lectures.get(lectures.size() - 1).get("startTime").getAsString().substring(0, 10));
        store.collection("arrangements").put(id, arrangement);
        JsonObject answer = ok();
        answer.add("course", withLectures(arrangement));
        return answer;
    }

    /** The lesson of the course's outline ("courseBooks") with this id, or null. */
    private JsonObject outlineLesson(String courseId, String lessonId) {
        JsonObject outline = store.collection("courseBooks").get(courseId);
        for (JsonElement unit : outline != null && outline.has("units") ? outline.getAsJsonArray("units") : new JsonArray()) {
            for (JsonElement lesson : unit.getAsJsonObject().getAsJsonArray("courseLessons")) {
                if (lessonId.equals(str(lesson.getAsJsonObject(), "id"))) {
                    return lesson.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private List<JsonObject> lectureDates(JsonObject argu, JsonArray times, int number) throws ParseException {
        List<JsonObject> out = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        String start = str(argu, "startDate");
        if (start != null && !start.isEmpty()) {
            day.setTime(new SimpleDateFormat(DAY, Locale.US).parse(start.substring(0, 10)));
        }
        for (JsonElement e : times) {
            String date = str(e.getAsJsonObject(), "lectureDate");
            if (date != null && !date.isEmpty() && out.size() < number) {
                out.add(lectureAt(date, e.getAsJsonObject()));
            }
        }
        for (int guard = 0; out.size() < number && guard < 7 * number + 7; guard++, day.add(Calendar.DATE, 1)) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            for (JsonElement e : times) {
                JsonObject t = e.getAsJsonObject();
                // weekday -7 is the picker's "every day" row (sent as cycle_day).
                int wanted = parseInt(str(t, "weekday"));
                if (str(t, "lectureDate") == null && (wanted == weekday || wanted == -7) && out.size() < number) {
                    out.add(lectureAt(new SimpleDateFormat(DAY, Locale.US).format(day.getTime()), t));
                }
            }
        }
        return out;
    }

    /**
     * Keeps a new lecture of the arrangement (lecture: its date and times): its course, title, place (index, 1 first),
     * the arrangement's layout, colours and types, its class (groupId) and teacher; not started.
     */
    private JsonObject putLecture(JsonObject lecture, JsonObject arrangement, String title, int index, String classPeriod, JsonElement teacher, String groupId) {
        String lectureId = store.newId();
        lecture.addProperty("id", Long.parseLong(lectureId));
        lecture.addProperty("arrangementId", str(arrangement, "id"));
        lecture.addProperty("courseId", str(arrangement, "courseId"));
        lecture.addProperty("courseTitle", str(arrangement, "title"));
        lecture.addProperty("title", title);
        lecture.addProperty("lessonIndex", String.valueOf(index));
        for (String field : new String[]{"classLayoutType", "classColorType", "lectureType", "assignType"}) {
            lecture.add(field, arrangement.get(field));
        }
        lecture.addProperty("classPeriod", classPeriod);
        lecture.addProperty("lectureStatus", "not_start");
        lecture.add("teacher", teacher);
        if (groupId != null) {
            lecture.addProperty("groupId", groupId);
            JsonObject group = store.collection("groups").get(groupId);
            lecture.addProperty("groupName", group == null ? null : str(group, "title"));
        }
        store.collection("lectures").put(lectureId, lecture);
        return lecture;
    }

    private static JsonObject lectureAt(String date, JsonObject time) {
        JsonObject lecture = new JsonObject();
        lecture.addProperty("startTime", date + " " + clock(str(time, "startTime")));
        lecture.addProperty("endTime", date + " " + clock(str(time, "endTime")));
        lecture.addProperty("duration", str(time, "duration"));
        lecture.addProperty("weekday", str(time, "weekday"));
        return lecture;
    }

    private Object arrangement(StandIn.Call c) {
        JsonObject arrangement = store.collection("arrangements").get(c.var("id"));
        if (arrangement == null) {
            return error(-3, "no arrangement " + c.var("id"));
        }
        JsonObject answer = ok();
        answer.add("course", withLectures(arrangement));
        return answer;
    }

    /** The institution's arrangements, narrowed by title, lecture type and status when given. */
    private Object instArrangements(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : store.collection("arrangements").values()) {
            if (c.session.instId.equals(str(a, "instId")) && contains(a, "title", c.param("title"))
                    && matches(a, "lectureType", c.param("type")) && matches(a, "status", c.param("status"))) {
                found.add(withLectures(a));
            }
        }
        return page(found, "courses", c);
    }

    /**
     * The arranged courses as the learner-course lists show them: one row a learner of an arrangement's class, with
     * the learner as its user, the lectures he attended (doneNumber) and the periods they consumed (doneClassPeriod);
     * a teacher's own row counts the lectures given. The path's key names a user (his rows) or a learner's name as the
     * list searches it; "null" or none gives the whole school's. A class's key (the class's course lists) gives each of
     * its arrangements once, with no learner, doneNumber counting the lectures given.
     */
    private Object learnerArrangements(StandIn.Call c) {
        String key = c.vars.get("key");
        boolean all = key == null || "null".equals(key);
        JsonObject group = all ? null : store.collection("groups").get(key);
        JsonObject user = all || group != null ? null : store.findUser(key);
        List<JsonObject> arrangements = new ArrayList<>(store.collection("arrangements").values());
        arrangements.sort((x, y) -> Long.compare(Long.parseLong(str(x, "id")), Long.parseLong(str(y, "id"))));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : arrangements) {
            if (!c.session.instId.equals(str(a, "instId"))) {
                continue;
            }
            JsonObject course = withLectures(a);
            if (user != null && str(user, "userId").equals(str(course.getAsJsonObject("teacher"), "userId"))) {
                BigDecimal given = BigDecimal.ZERO;
                for (JsonElement e : course.getAsJsonArray("lectures")) {
                    JsonObject lecture = e.getAsJsonObject();
                    given = "done".equals(str(lecture, "lectureStatus")) && str(lecture, "classPeriod") != null ? given.add(new BigDecimal(str(lecture, "classPeriod"))) : given;
                }
                course.add("user", store.publicUser(user));
                course.addProperty("doneClassPeriod", given);
                rows.add(course);
                continue;
            }
            for (JsonElement id : a.has("groupIds") && a.get("groupIds").isJsonArray() ? a.getAsJsonArray("groupIds") : new JsonArray()) {
                if (group != null) {
                    if (key.equals(id.getAsString())) {
                        rows.add(course);
                    }
                    continue;
                }
                for (JsonObject student : students(store, id.getAsString())) {
                    String name = str(student, "nickname") + " " + str(student, "realname");
                    if (all || student.equals(user) || (user == null && name.contains(key))) {
                        rows.add(learnerRow(course, store.collection("groups").get(id.getAsString()), student));
                    }
                }
            }
        }
        return page(rows, "courses", c);
    }

    private JsonObject learnerRow(JsonObject course, JsonObject group, JsonObject student) {
        JsonObject row = course.deepCopy();
        JsonObject attendance = attendance(course.getAsJsonArray("lectures"), student);
        if (group != null) {
            row.add("group", group);
        }
        row.add("user", store.publicUser(student));
        row.addProperty("doneNumber", attendance.get("attended").getAsString());
        row.add("doneClassPeriod", attendance.get("consumed"));
        return row;
    }

    /** A learner's records in these lectures: how many were given to him and he attended, and the periods consumed. */
    private JsonObject attendance(JsonArray lectures, JsonObject user) {
        BigDecimal consumed = BigDecimal.ZERO;
        int attended = 0;
        int given = 0;
        for (JsonElement e : lectures) {
            JsonObject attendance = store.collection("lectureAttendance").get(str(e.getAsJsonObject(), "id") + "/" + str(user, "userId"));
            if (attendance != null) {
                given++;
                attended += "done".equals(str(attendance, "lectureStatus")) ? 1 : 0;
                consumed = consumed.add(new BigDecimal(str(attendance, "consumedPeriod")));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("given", given);
        out.addProperty("attended", attended);
        out.addProperty("consumed", consumed);
        return out;
    }

    /** Lectures on startDate that the user teaches or whose class the user is in. */
    private Object timetable(StandIn.Call c) {
        JsonObject answer = ok();
        answer.add("lectures", lecturesOn(c.var("userId"), c.param("startDate"), c.param("groupId")));
        return answer;
    }

    /**
     * The days from..to (as the week calendar sends them) on which the caller has lectures:
     * UserLecturesDateResponse.
     */
    private Object lectureDays(StandIn.Call c) {
        TreeSet<String> days = new TreeSet<>();
        String userId = c.session.userId();
        for (JsonObject lecture : store.collection("lectures").values()) {
            String day = str(lecture, "startTime") == null ? "" : str(lecture, "startTime").substring(0, 10);
            if (day.compareTo(c.var("from")) >= 0 && day.compareTo(c.var("to")) <= 0
                    && (userId.equals(teacherId(lecture)) || GroupApi.roleIn(store, str(lecture, "groupId"), userId) != null)) {
                days.add(day);
            }
        }
        JsonArray dates = new JsonArray();
        days.forEach(dates::add);
        JsonObject answer = ok();
        answer.add("user", store.publicUser(c.session));
        answer.add("lectureDates", dates);
        answer.addProperty("count", days.size());
        return answer;
    }

    /** The institution's lectures on startDate: those its teachers give. */
    private Object instTimetable(StandIn.Call c) {
        if (!c.session.instId.equals(c.var("instId"))) {
            return error(-2, "not a member of institution " + c.var("instId"));
        }
        JsonArray lectures = new JsonArray();
        String date = c.param("startDate") == null ? "" : c.param("startDate");
        for (JsonObject lecture : byStartTime(store.collection("lectures").values())) {
            JsonObject teacher = teacherId(lecture) == null ? null : store.findUser(teacherId(lecture));
            if (teacher != null && c.var("instId").equals(str(teacher, "instId"))
                    && String.valueOf(str(lecture, "startTime")).startsWith(date.length() > 10 ? date.substring(0, 10) : date)) {
                lectures.add(counted(lecture));
            }
        }
        JsonObject answer = ok();
        answer.add("lectures", lectures);
        return answer;
    }

    private JsonArray lecturesOn(String userId, String date, String groupId) {
        JsonArray lectures = new JsonArray();
        for (JsonObject lecture : byStartTime(store.collection("lectures").values())) {
            String start = str(lecture, "startTime");
            if (date != null && start != null && start.startsWith(date.length() > 10 ? date.substring(0, 10) : date)
                    && matches(lecture, "groupId", groupId)
                    && (userId.equals(teacherId(lecture)) || GroupApi.roleIn(store, str(lecture, "groupId"), userId) != null)) {
                lectures.add(counted(lecture));
            }
        }
        return lectures;
    }

    /**
     * SocialProxyService.initSocial, the main screen's one call after login: the caller's lectures of
     * today and the institution's annual report page (its "annualReportUrl", a path of this server).
     */
    private Object initSocial(StandIn.Call c, String baseUrl) {
        JsonObject today = ok();
        JsonArray lectures = lecturesOn(c.session.userId(), new SimpleDateFormat(DAY, Locale.US).format(new Date()), null);
        today.add("lectures", lectures);
        today.addProperty("count", lectures.size());
        JsonObject answer = ok();
        answer.add("todayLectures", today);
        String report = str(store.institutions.get(c.session.instId), "annualReportUrl");
        answer.addProperty("hasAnnualReport", report != null);
        answer.addProperty("annualReportUrl", report == null ? null : baseUrl + report);
        return answer;
    }

    private Object lecture(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("id"));
        if (lecture == null) {
            return error(-3, "no lecture " + c.var("id"));
        }
        if ("DELETE".equals(c.method)) {
            store.collection("lectures").remove(c.var("id"));
            return ok();
        }
        JsonObject answer = ok();
        answer.add("lecture", counted(lecture));
        return answer;
    }

    /**
     * The students of the lecture's class with their attendance ("lectureAttendance": lectureId,
     * userId, lectureStatus, consumedPeriod, comment, operatorId; none yet = the lecture's own
     * status, nothing consumed) and the flowers the teacher gave each in it (PointsApi's "flowers" on the
     * lecture for his studentId), and the lecture with the counts.
     */
    private Object lectureUsers(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("id"));
        if (lecture == null) {
            return error(-3, "no lecture " + c.var("id"));
        }
        List<JsonObject> rows = new ArrayList<>();
        int done = 0;
        int leave = 0;
        int absent = 0;
        for (JsonObject user : students(store, str(lecture, "groupId"))) {
            JsonObject attendance = store.collection("lectureAttendance").get(c.var("id") + "/" + str(user, "userId"));
            String status = attendance == null ? str(lecture, "lectureStatus") : str(attendance, "lectureStatus");
            done += "done".equals(status) ? 1 : 0;
            leave += String.valueOf(status).startsWith("leave") ? 1 : 0;
            absent += String.valueOf(status).startsWith("absent") ? 1 : 0;
            JsonObject row = new JsonObject();
            row.addProperty("id", lecture.get("id").getAsLong());
            int flowers = 0;
            for (JsonObject f : store.collection("flowers").values()) {
                flowers += c.var("id").equals(str(f, "targetId")) && str(user, "userId").equals(str(f, "studentId")) ? f.get("point").getAsInt() : 0;
            }
            JsonObject shown = store.publicUser(user);
            shown.addProperty("flower", String.valueOf(flowers));
            row.add("user", shown);
            row.addProperty("lectureStatus", status);
            row.addProperty("consumedPeriod", attendance == null ? "0" : str(attendance, "consumedPeriod"));
            if (attendance != null) {
                row.addProperty("comment", str(attendance, "comment"));
                row.add("operatorUser", store.publicUser(store.findUser(str(attendance, "operatorId"))));
            }
            rows.add(row);
        }
        JsonObject counted = counted(lecture);
        counted.addProperty("attendanceNumber", done);
        counted.addProperty("leaveNumber", String.valueOf(leave));
        counted.addProperty("absentNumber", String.valueOf(absent));
        for (JsonObject row : rows) {
            row.add("lecture", counted);
        }
        JsonObject answer = page(rows, "lectureUsers", c);
        answer.add("lecture", counted);
        return answer;
    }

    /** A teacher records one student's attendance of a lecture (LectureLeaveArgu: id = the lecture, status, classPeriod consumed, comment). */
    private Object setUserStatus(StandIn.Call c) {
        JsonObject argu = c.wrapped("LectureLeaveArgu");
        JsonObject lecture = store.collection("lectures").get(str(argu, "id"));
        JsonObject user = store.findUser(str(argu, "userId"));
        if (lecture == null || user == null || !students(store, str(lecture, "groupId")).contains(user)) {
            return error(-3, "no such student in lecture " + str(argu, "id"));
        }
        if ("groupMember".equals(c.session.role)) {
            return error(-2, "only a teacher records attendance");
        }
        String status = str(argu, "status");
        String period = str(argu, "classPeriod") == null ? "0" : str(argu, "classPeriod");
        if (status == null || "not_start".equals(status) || !period.matches("\\d+(\\.\\d+)?")) {
            return error(-2, "no attendance status or no valid period");
        }
        putAttendance(str(argu, "id"), str(user, "userId"), status, period, str(argu, "comment"), c.session.userId());
        return ok();
    }

    private void putAttendance(String lectureId, String userId, String status, String period, String comment, String operatorId) {
        JsonObject attendance = new JsonObject();
        attendance.addProperty("lectureId", lectureId);
        attendance.addProperty("userId", userId);
        attendance.addProperty("lectureStatus", status);
        attendance.addProperty("consumedPeriod", period);
        attendance.addProperty("comment", comment);
        attendance.addProperty("operatorId", operatorId);
        store.collection("lectureAttendance").put(lectureId + "/" + userId, attendance);
    }

    /**
     * The attendance grid of an arrangement: its classes' students (studentStartPos..studentEndPos),
     * each with the status of the lectures lectureStartPos..lectureEndPos in time order.
     */
    private Object attendanceMeta(StandIn.Call c) {
        JsonObject arrangement = store.collection("arrangements").get(c.var("id"));
        if (arrangement == null) {
            return error(-3, "no arrangement " + c.var("id"));
        }
        JsonArray lectures = withLectures(arrangement).getAsJsonArray("lectures");
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement id : arrangement.has("groupIds") && arrangement.get("groupIds").isJsonArray() ? arrangement.getAsJsonArray("groupIds") : new JsonArray()) {
            for (JsonObject user : students(store, id.getAsString())) {
                if (!users.contains(user)) {
                    users.add(user);
                }
            }
        }
        JsonArray attendances = new JsonArray();
        for (int i = Math.max(0, parseInt(c.param("studentStartPos"))); i <= parseInt(c.param("studentEndPos")) && i < users.size(); i++) {
            JsonArray statuses = new JsonArray();
            for (int j = Math.max(0, parseInt(c.param("lectureStartPos"))); j <= parseInt(c.param("lectureEndPos")) && j < lectures.size(); j++) {
                JsonObject lecture = lectures.get(j).getAsJsonObject();
                JsonObject attendance = store.collection("lectureAttendance").get(str(lecture, "id") + "/" + str(users.get(i), "userId"));
                statuses.add(attendance == null ? str(lecture, "lectureStatus") : str(attendance, "lectureStatus"));
            }
            JsonObject row = new JsonObject();
            row.add("user", store.publicUser(users.get(i)));
            row.add("attendanceStatus", statuses);
            attendances.add(row);
        }
        JsonObject answer = ok();
        answer.add("attendances", attendances);
        answer.addProperty("studentStartPos", c.param("studentStartPos"));
        answer.addProperty("lectureStartPos", c.param("lectureStartPos"));
        answer.addProperty("studentCount", String.valueOf(users.size()));
        answer.addProperty("lectureCount", String.valueOf(lectures.size()));
        return answer;
    }

    /**
     * Edits one lecture from a LectureArgu: title, description, teacher, assistant (deleteAssistant
     * drops it) and, when given, its date and times. Answers {lecture}.
     */
    private Object saveLecture(StandIn.Call c) {
        JsonObject argu = c.wrapped("LectureArgu");
        JsonObject lecture = store.collection("lectures").get(str(argu, "id"));
        if (lecture == null) {
            return error(-3, "no lecture " + str(argu, "id"));
        }
        for (String field : new String[]{"title", "description", "duration"}) {
            if (argu.has(field)) {
                lecture.add(field, argu.get(field));
            }
        }
        if (str(argu, "teacherId") != null) {
            lecture.add("teacher", publicUser(str(argu, "teacherId"), c));
        }
        if (str(argu, "assistantId") != null) {
            lecture.add("assistant", publicUser(str(argu, "assistantId"), c));
        } else if (argu.has("deleteAssistant") && argu.get("deleteAssistant").getAsBoolean()) {
            lecture.remove("assistant");
        }
        String date = str(argu, "lectureDate");
        if (date != null && str(argu, "startTime") != null && str(argu, "endTime") != null) {
            lecture.addProperty("startTime", date.substring(0, 10) + " " + clock(str(argu, "startTime")));
            lecture.addProperty("endTime", date.substring(0, 10) + " " + clock(str(argu, "endTime")));
        }
        JsonObject answer = ok();
        answer.add("lecture", counted(lecture));
        return answer;
    }

    /**
     * The students of an arrangement's classes with the periods each consumed in its lectures and their attendance
     * (lectures attended / lectures given so far): CourseUsersResponse.
     */
    private Object arrangementUsers(StandIn.Call c) {
        JsonObject arrangement = store.collection("arrangements").get(c.var("id"));
        if (arrangement == null) {
            return error(-3, "no arrangement " + c.var("id"));
        }
        JsonArray lectures = withLectures(arrangement).getAsJsonArray("lectures");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : arrangement.has("groupIds") && arrangement.get("groupIds").isJsonArray() ? arrangement.getAsJsonArray("groupIds") : new JsonArray()) {
            for (JsonObject user : students(store, id.getAsString())) {
                JsonObject attendance = attendance(lectures, user);
                JsonObject row = new JsonObject();
                row.add("user", store.publicUser(user));
                row.add("consuming", attendance.get("consumed"));
                row.addProperty("attendance", attendance.get("attended").getAsInt() + "/" + attendance.get("given").getAsInt());
                rows.add(row);
            }
        }
        return page(rows, "courseUsers", c);
    }

    /**
     * The institution's students with their class periods (UserPeriodsResponse): total = what the periods recorded for
     * them give ("periodRecords": userId, dataOper, period; see bought), consuming = the periods their attendance
     * consumed, available = the difference; narrowed by name (search) and by available within
     * startPeriod..endPeriod when given.
     */
    private Object instPeriods(StandIn.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : store.usersOf(c.session.instId)) {
            String name = str(user, "nickname") + " " + str(user, "realname");
            if (!"groupMember".equals(str(user, "role")) || (c.param("search") != null && !name.contains(c.param("search")))) {
                continue;
            }
            BigDecimal total = bought(store, str(user, "userId"));
            BigDecimal consumed = consumed(store, str(user, "userId"));
            BigDecimal available = total.subtract(consumed);
            if ((c.param("startPeriod") != null && available.compareTo(new BigDecimal(c.param("startPeriod"))) < 0)
                    || (c.param("endPeriod") != null && available.compareTo(new BigDecimal(c.param("endPeriod"))) > 0)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", Long.parseLong(str(user, "userId")));
            row.add("user", store.publicUser(user));
            row.addProperty("total", total);
            row.addProperty("consuming", consumed);
            row.addProperty("available", available);
            rows.add(row);
        }
        JsonObject answer = page(rows, "userPeriods", c);
        answer.addProperty("startPos", parseInt(c.param("startPos")));
        answer.addProperty("count", answer.getAsJsonArray("userPeriods").size());
        return answer;
    }

    /** A manager records class periods a student bought (PeriodRecordArgu: userId, period, message, groupId). */
    private Object recordPeriods(StandIn.Call c) {
        JsonObject argu = c.wrapped("PeriodRecordArgu");
        JsonObject user = store.findUser(str(argu, "userId"));
        if (user == null || str(argu, "period") == null || !store.belongsTo(user, c.session.instId)) {
            return error(-2, "no such student or no periods");
        }
        JsonObject record = argu.deepCopy();
        record.addProperty("userId", str(user, "userId"));
        record.addProperty("operatorId", c.session.userId());
        record.addProperty("id", store.newId());
        store.collection("periodRecords").put(str(record, "id"), record);
        return ok();
    }

    /**
     * A user's period records ("periodRecords": userId, dataOper, period, message, operatorId, dates), oldest first (a
     * record without dataOper, as recordPeriods keeps it, adds its periods).
     */
    static List<JsonObject> periodRecordsOf(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : store.collection("periodRecords").values()) {
            if (userId.equals(str(record, "userId"))) {
                out.add(record);
            }
        }
        out.sort((x, y) -> Long.compare(Long.parseLong(str(x, "id")), Long.parseLong(str(y, "id"))));
        return out;
    }

    /** The periods a user's records give him: set replaces what came before, reduce takes off, the others add. */
    static BigDecimal bought(Store store, String userId) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject record : periodRecordsOf(store, userId)) {
            BigDecimal period = new BigDecimal(str(record, "period"));
            String oper = String.valueOf(str(record, "dataOper"));
            total = "set".equals(oper) ? period : "reduce".equals(oper) ? total.subtract(period) : total.add(period);
        }
        return total;
    }

    /** The periods a user's attendance consumed. */
    static BigDecimal consumed(Store store, String userId) {
        BigDecimal consumed = BigDecimal.ZERO;
        for (JsonObject attendance : store.collection("lectureAttendance").values()) {
            consumed = userId.equals(str(attendance, "userId")) ? consumed.add(new BigDecimal(str(attendance, "consumedPeriod"))) : consumed;
        }
        return consumed;
    }

    /** CourseTimesResponse (CourseService.getCourseTimes, the course tab's totals): a user's periods in all, consumed, left. */
    private Object periodTotals(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null || !store.belongsTo(user, c.session.instId)) {
            return error(-2, "no such user in this institution");
        }
        BigDecimal total = bought(store, str(user, "userId"));
        BigDecimal consumed = consumed(store, str(user, "userId"));
        JsonObject out = ok();
        out.addProperty("userId", str(user, "userId"));
        out.addProperty("total", total.toPlainString());
        out.addProperty("consuming", consumed.toPlainString());
        out.addProperty("available", total.subtract(consumed).toPlainString());
        return out;
    }

    /**
     * CourseService.updateUserPeriods (PeriodArgu: userIds, dataOper set/append/reduce, period, message): a manager
     * changes learners' periods.
     */
    private Object changePeriods(StandIn.Call c) {
        JsonObject argu = c.wrapped("PeriodArgu");
        JsonArray ids = argu.has("userIds") && argu.get("userIds").isJsonArray() ? argu.getAsJsonArray("userIds") : new JsonArray();
        if ("groupMember".equals(c.session.role) || ids.size() == 0 || str(argu, "period") == null
                || !Arrays.asList("set", "append", "reduce").contains(str(argu, "dataOper"))) {
            return error(-2, "no users, periods or operation, or not a manager");
        }
        for (JsonElement id : ids) {
            JsonObject user = store.findUser(id.getAsString());
            if (user == null || !store.belongsTo(user, c.session.instId)) {
                return error(-2, "no such user in this institution: " + id.getAsString());
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (JsonElement id : ids) {
            JsonObject record = new JsonObject();
            record.addProperty("id", store.newId());
            record.addProperty("userId", id.getAsString());
            record.addProperty("dataOper", str(argu, "dataOper"));
            record.addProperty("period", str(argu, "period"));
            record.addProperty("message", str(argu, "message"));
            record.addProperty("operatorId", c.session.userId());
            record.addProperty("dateCreated", now);
            store.collection("periodRecords").put(str(record, "id"), record);
        }
        return ok();
    }

    /** UserPeriodRecordsResponse: a user's period records (SUserPeriodRecord), newest first. */
    private Object periodRecords(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null || !store.belongsTo(user, c.session.instId)) {
            return error(-2, "no such user in this institution");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : periodRecordsOf(store, str(user, "userId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Long.parseLong(str(record, "id")));
            row.addProperty("userId", Long.parseLong(str(user, "userId")));
            row.addProperty("dataOper", str(record, "dataOper") == null ? "append" : str(record, "dataOper"));
            row.addProperty("classPeriod", new BigDecimal(str(record, "period")));
            row.addProperty("message", str(record, "message"));
            row.addProperty("dateCreated", str(record, "dateCreated"));
            row.addProperty("dateModified", str(record, "dateModified"));
            if (String.valueOf(str(record, "groupId")).matches("\\d+")) {
                row.addProperty("groupId", Long.parseLong(str(record, "groupId")));
            }
            JsonObject operator = store.findUser(String.valueOf(str(record, "operatorId")));
            if (operator != null) {
                row.add("operator", store.publicUser(operator));
            }
            rows.add(0, row);
        }
        return page(rows, "userPeriodRecords", c);
    }

    /**
     * CourseService.saveClassPeriodRecord (PeriodRecordArgu: id = the record, userId, period, message): a manager
     * corrects a record.
     */
    private Object editPeriodRecord(StandIn.Call c) {
        JsonObject argu = c.wrapped("PeriodRecordArgu");
        JsonObject record = store.collection("periodRecords").get(String.valueOf(str(argu, "id")));
        if (record == null || !String.valueOf(str(argu, "userId")).equals(str(record, "userId")) || str(argu, "period") == null
                || "groupMember".equals(c.session.role) || !store.belongsTo(store.findUser(str(record, "userId")), c.session.instId)) {
            return error(-2, "no such period record, or not a manager");
        }
        record.addProperty("period", str(argu, "period"));
        record.addProperty("message", str(argu, "message"));
        record.addProperty("operatorId", c.session.userId());
        record.addProperty("dateModified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return ok();
    }

    /**
     * CourseService.saveLectureV3 (LectureArgu: arrangeCourseId, arrangeTimes with lectureDate, title, teacherId): a
     * lecture more for the arrangement at each picked time, given as its others are.
     */
    private Object addLectures(StandIn.Call c) {
        JsonObject argu = c.wrapped("LectureArgu");
        JsonObject arrangement = store.collection("arrangements").get(String.valueOf(str(argu, "arrangeCourseId")));
        JsonArray times = argu.has("arrangeTimes") && argu.get("arrangeTimes").isJsonArray() ? argu.getAsJsonArray("arrangeTimes") : new JsonArray();
        if (arrangement == null || times.size() == 0) {
            return error(-3, arrangement == null ? "no arrangement " + str(argu, "arrangeCourseId") : "no lesson times");
        }
        JsonArray lectures = withLectures(arrangement).getAsJsonArray("lectures");
        for (JsonElement e : times) {
            if (str(e.getAsJsonObject(), "lectureDate") == null) {
                return error(-2, "a lesson time without its date");
            }
        }
        for (JsonElement e : times) {
            JsonObject lecture = lectureAt(str(e.getAsJsonObject(), "lectureDate").substring(0, 10), e.getAsJsonObject());
            lectures.add(putLecture(lecture, arrangement, str(argu, "title") != null ? str(argu, "title") : str(arrangement, "title"), lectures.size() + 1,
                    lectures.size() == 0 ? null : str(lectures.get(0).getAsJsonObject(), "classPeriod"),
                    str(argu, "teacherId") != null ? publicUser(str(argu, "teacherId"), c) : arrangement.get("teacher"), firstGroup(arrangement)));
        }
        arrangement.addProperty("number", String.valueOf(parseInt(str(arrangement, "number")) + times.size()));
        // Its dates span its lectures, the ones it had and the ones just added.
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : lectures) {
            all.add(e.getAsJsonObject());
        }
        all = byStartTime(all);
        arrangement.addProperty("startDate", str(all.get(0), "startTime").substring(0, 10));
        arrangement.addProperty("endDate", str(all.get(all.size() - 1), "startTime").substring(0, 10));
        return ok();
    }

    /**
     * CourseService.changeUserGroup (SelectGroupChange; the path's last two are the class he leaves and the class he
     * goes to): a learner of one class of the institution is put into another, in the same role; the app then takes
     * him out of the first.
     */
    private Object changeClass(StandIn.Call c) {
        JsonObject to = store.collection("groups").get(c.var("to"));
        String role = GroupApi.roleIn(store, c.var("from"), c.var("userId"));
        if (to == null || role == null || !c.session.instId.equals(str(to, "instId")) || "groupMember".equals(c.session.role)) {
            return error(-2, to == null ? "no such class" : "not in the class " + c.var("from") + ", or not a teacher");
        }
        GroupApi.addMember(store, c.var("to"), c.var("userId"), role);
        return ok();
    }

    private static final String[][] DATA_OPERS = {{"done", "consuming"}, {"absent", "absenteeism"}, {"leave", "leave"},
            {"absent_extra_done", "absent_extra_done"}, {"leave_extra_done", "leave_extra_done"}};

    /**
     * One student's recorded attendance of an arrangement's lectures (the path as AttendanceRecordView
     * sends it: the user, then the arrangement), with the counts and the periods consumed.
     */
    private Object userAttendanceRecords(StandIn.Call c) {
        JsonObject arrangement = store.collection("arrangements").get(c.var("arrangementId"));
        if (arrangement == null) {
            return error(-3, "no arrangement " + c.var("arrangementId"));
        }
        List<JsonObject> records = new ArrayList<>();
        int[] counts = new int[3];
        BigDecimal consumed = BigDecimal.ZERO;
        for (JsonElement e : withLectures(arrangement).getAsJsonArray("lectures")) {
            JsonObject lecture = e.getAsJsonObject();
            JsonObject attendance = store.collection("lectureAttendance").get(str(lecture, "id") + "/" + c.var("userId"));
            if (attendance == null) {
                continue;
            }
            String status = str(attendance, "lectureStatus");
            counts[0] += "done".equals(status) ? 1 : 0;
            counts[1] += status.startsWith("leave") ? 1 : 0;
            counts[2] += status.startsWith("absent") ? 1 : 0;
            consumed = consumed.add(new BigDecimal(str(attendance, "consumedPeriod")));
            JsonObject record = new JsonObject();
            record.addProperty("id", lecture.get("id").getAsLong());
            record.addProperty("userId", c.var("userId"));
            record.addProperty("arrangeCourseLessonId", lecture.get("id").getAsLong());
            record.addProperty("groupName", str(lecture, "groupName"));
            for (String[] oper : DATA_OPERS) {
                if (oper[0].equals(status)) {
                    record.addProperty("dataOper", oper[1]);
                }
            }
            record.addProperty("classPeriod", str(attendance, "consumedPeriod"));
            record.addProperty("message", str(attendance, "comment"));
            record.add("operator", store.publicUser(store.findUser(str(attendance, "operatorId"))));
            record.addProperty("lectureStartTime", str(lecture, "startTime"));
            record.addProperty("lectureEndTime", str(lecture, "endTime"));
            records.add(record);
        }
        JsonObject answer = page(records, "userAttendanceRecords", c);
        answer.addProperty("attendence", counts[0]);
        answer.addProperty("leave", counts[1]);
        answer.addProperty("absenteeism", counts[2]);
        answer.addProperty("consuming", consumed);
        return answer;
    }

    /** Marks the lecture done and every student of its class attended, each consuming the lecture's class period. */
    private Object lectureDone(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("id"));
        if (lecture == null) {
            return error(-3, "no lecture " + c.var("id"));
        }
        lecture.addProperty("lectureStatus", "done");
        String period = str(lecture, "classPeriod") == null ? "0" : str(lecture, "classPeriod");
        for (JsonObject user : students(store, str(lecture, "groupId"))) {
            putAttendance(c.var("id"), str(user, "userId"), "done", period, null, c.session.userId());
        }
        return ok();
    }

    /**
     * GET reads a course day's materials, POST adds the sent lectureBookArr to them (the app sends the new ones), each
     * paper filled from the lesson, book or content it names.
     */
    private Object lectureBooks(StandIn.Call c) {
        String key = c.var("courseId") + "/" + c.var("day");
        Map<String, JsonObject> books = store.collection("lectureBooks");
        if ("POST".equals(c.method)) {
            JsonObject record = new JsonObject();
            record.addProperty("courseId", c.var("courseId"));
            record.addProperty("day", c.var("day"));
            JsonArray sent = c.wrapped("LectureBookArrArgu").getAsJsonArray("lectureBookArr");
            JsonArray kept = books.containsKey(key) ? books.get(key).getAsJsonArray("lectureBookArr").deepCopy() : new JsonArray();
            for (JsonElement e : sent == null ? new JsonArray() : sent) {
                JsonObject book = e.getAsJsonObject().deepCopy();
                if (str(book, "lectureBookId") == null) {
                    book.addProperty("lectureBookId", store.newId());
                }
                if (book.has("papers") && book.get("papers").isJsonObject()) {
                    fillPaper(book.getAsJsonObject("papers"));
                }
                book.add("creator", store.publicUser(c.session));
                kept.add(book);
            }
            record.add("lectureBookArr", kept);
            books.put(key, record);
        }
        JsonObject answer = ok();
        answer.add("lectureBookArr", books.containsKey(key) ? books.get(key).get("lectureBookArr") : new JsonArray());
        return answer;
    }

    /**
     * A material's paper as the app sends it (contentId, contentType) takes the title, cover and type of what it names:
     * a book's lesson ("lessons", an EduLesson of its book) when sent as a lesson or with no type, else a catalogue book,
     * a created content or a courseware.
     */
    private void fillPaper(JsonObject paper) {
        String id = String.valueOf(str(paper, "contentId"));
        String type = str(paper, "contentType");
        JsonObject lesson = type == null || "EduLesson".equals(type) ? store.collection("lessons").get(id) : null;
        JsonObject named = lesson;
        for (String name : new String[]{"books", "contents", "agcs"}) {
            named = named == null ? store.collection(name).get(id) : named;
        }
        if (named == null) {
            return;
        }
        for (String field : new String[]{"title", "snapshotUrl", "bookType", "mediaId"}) {
            if (!paper.has(field) && named.has(field)) {
                paper.add(field, named.get(field));
            }
        }
        if (type == null) {
            paper.addProperty("contentType", lesson != null ? "EduLesson" : str(named, "contentType"));
        }
        if (lesson != null) {
            paper.addProperty("lessonId", id);
        }
    }

    /**
     * The course's book: title, lesson count and its units of lessons. Units come from the course
     * outline in "courseBooks" (id = courseId, units [{title, courseLessons [{id, title}]}]), which
     * is authored outside the app; a course without one has no units.
     */
    private Object courseBook(StandIn.Call c) {
        JsonObject course = store.collection("courses").get(c.var("courseId"));
        if (course == null) {
            return error(-3, "no course " + c.var("courseId"));
        }
        JsonObject outline = store.collection("courseBooks").get(c.var("courseId"));
        JsonObject answer = ok();
        answer.addProperty("courseTitle", str(course, "title"));
        answer.addProperty("lectureNumber", parseInt(str(course, "number")));
        answer.addProperty("desc", str(course, "desc"));
        answer.addProperty("snapshotUrl", str(course, "snapshotUrl"));
        answer.add("units", outline != null && outline.has("units") ? outline.get("units") : new JsonArray());
        return answer;
    }

    /** Removes one material (the app sends no token here); answers the lecture's remaining ones. */
    private Object deleteLectureBook(StandIn.Call c) {
        for (JsonObject record : store.collection("lectureBooks").values()) {
            JsonArray kept = new JsonArray();
            boolean found = false;
            for (JsonElement e : record.getAsJsonArray("lectureBookArr")) {
                if (c.var("id").equals(str(e.getAsJsonObject(), "lectureBookId"))) {
                    found = true;
                } else {
                    kept.add(e);
                }
            }
            if (found) {
                record.add("lectureBookArr", kept);
                JsonObject answer = ok();
                answer.add("lectureBookArr", kept);
                return answer;
            }
        }
        return error(-3, "no lecture book " + c.var("id"));
    }

    /** The days (lecture numbers) of the course that hold materials. */
    private Object lectureBookDays(StandIn.Call c) {
        JsonArray days = new JsonArray();
        for (JsonObject record : store.collection("lectureBooks").values()) {
            if (c.var("courseId").equals(str(record, "courseId")) && record.getAsJsonArray("lectureBookArr").size() > 0) {
                days.add(parseInt(str(record, "day")));
            }
        }
        JsonObject answer = ok();
        answer.add("days", days);
        return answer;
    }

    /** The days on which the class has lectures (of the type, when given): UserLecturesDateResponse. */
    private Object teachingSchedule(StandIn.Call c) {
        JsonObject group = store.collection("groups").get(c.var("groupId"));
        if (group == null || !c.session.instId.equals(str(group, "instId"))) {
            return error(-2, "no such class " + c.var("groupId"));
        }
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject lecture : store.collection("lectures").values()) {
            if (c.var("groupId").equals(str(lecture, "groupId")) && matches(lecture, "lectureType", c.var("type")) && str(lecture, "startTime") != null) {
                days.add(str(lecture, "startTime").substring(0, 10));
            }
        }
        JsonArray dates = new JsonArray();
        days.forEach(dates::add);
        JsonObject answer = ok();
        answer.add("user", store.publicUser(c.session));
        answer.add("lectureDates", dates);
        answer.addProperty("count", days.size());
        return answer;
    }

    /**
     * The institution's live minutes: its "liveMinutes" (bought, from the seed) less the minutes of
     * its online lectures already given (done).
     */
    private Object liveTime(StandIn.Call c) throws ParseException {
        JsonObject inst = store.institutions.get(c.session.instId);
        int total = inst != null && inst.has("liveMinutes") ? inst.get("liveMinutes").getAsInt() : 0;
        long used = 0;
        SimpleDateFormat time = new SimpleDateFormat(DAY + " HH:mm:ss", Locale.US);
        for (JsonObject lecture : store.collection("lectures").values()) {
            JsonObject arrangement = store.collection("arrangements").get(String.valueOf(str(lecture, "arrangementId")));
            if (arrangement != null && c.session.instId.equals(str(arrangement, "instId")) && "done".equals(str(lecture, "lectureStatus"))
                    && ONLINE.contains(String.valueOf(str(lecture, "lectureType")))) {
                used += (time.parse(str(lecture, "endTime")).getTime() - time.parse(str(lecture, "startTime")).getTime()) / 60000;
            }
        }
        JsonObject answer = ok();
        answer.addProperty("total", total);
        answer.addProperty("available", total - used);
        return answer;
    }

    private static final List<String> ONLINE = Arrays.asList("live", "public_course", "one_to_one_live", "one_to_many_live");
    private static final List<String> STATES = Arrays.asList("allow", "forbid");

    /**
     * The live room of an online lecture (V2RoomOnlineResponse): the room takes the lecture's id,
     * times and status, and its IM group is named after the lecture; its RTC room (the lecture's id) is open from ten
     * minutes before the start, when its teacher may begin, to the end; its board may be used where the lecture has
     * canWhite. Its teacher, assistant and the class's students as the room's users. The user who asks for it enters it.
     */
    private Object liveRoom(StandIn.Call c) throws ParseException {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null || !ONLINE.contains(String.valueOf(str(lecture, "lectureType")))) {
            return error(-3, "no live lecture " + c.var("lectureId"));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("lectureId", c.var("lectureId"));
        entry.addProperty("userId", c.session.userId());
        if (store.collection("liveEntries").putIfAbsent(c.var("lectureId") + "/" + c.session.userId(), entry) == null) {
            visit(c.var("lectureId") + "/" + c.session.userId()).addProperty("since", System.currentTimeMillis());
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", c.var("lectureId"));
        room.addProperty("lectureId", c.var("lectureId"));
        room.addProperty("teacherId", teacherId(lecture));
        room.addProperty("title", str(lecture, "title"));
        room.addProperty("startTime", str(lecture, "startTime"));
        room.addProperty("endTime", str(lecture, "endTime"));
        room.addProperty("lectureStatus", str(lecture, "lectureStatus"));
        room.addProperty("txGroupId", "live" + c.var("lectureId"));
        room.addProperty("openWhiteBoard", "true".equals(str(lecture, "openWhiteBoard")));
        room.addProperty("canWhite", flag(lecture, "canWhite", false));
        room.addProperty("hasHand", flag(lecture, "hasHand", false));
        room.addProperty("hasSpeak", flag(lecture, "hasSpeak", true));
        room.addProperty("mute", flag(lecture, "mute", false));
        room.addProperty("hasSubStream", flag(lecture, "hasSubStream", false));
        SimpleDateFormat time = new SimpleDateFormat(DAY + " HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        if (now >= time.parse(str(lecture, "startTime")).getTime() - 10 * 60000 && now <= time.parse(str(lecture, "endTime")).getTime()) {
            room.addProperty("cloudRoomId", c.var("lectureId"));
        }
        List<JsonObject> students = students(store, str(lecture, "groupId"));
        room.addProperty("attendeeTotal", students.size());
        JsonObject answer = liveRoomUsers(c);
        answer.add("v2Room", room);
        answer.add("teacher", lecture.get("teacher"));
        if (lecture.has("assistant")) {
            answer.add("assistant", lecture.get("assistant"));
        }
        return answer;
    }

    /**
     * The students of a lecture's live room (V2RoomOnlineResponse), the class's from startPos to endPos, each online
     * while in the room; totalOnline counts those in the room (the app adds its teacher and assistant).
     */
    private JsonObject liveRoomUsers(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null || !ONLINE.contains(String.valueOf(str(lecture, "lectureType")))) {
            return error(-3, "no live lecture " + c.var("lectureId"));
        }
        List<JsonObject> students = new ArrayList<>();
        int online = 0;
        for (JsonObject user : students(store, str(lecture, "groupId"))) {
            JsonObject student = liveUser(c.var("lectureId"), user);
            students.add(student);
            online += student.get("online").getAsBoolean() ? 1 : 0;
        }
        JsonObject answer = page(students, "liveUsers", c);
        answer.addProperty("total", students.size());
        answer.addProperty("totalOnline", online);
        return answer;
    }

    /** The user leaves the room (-3508: he wasn't in it); his visit keeps his time in it. */
    private Object leaveRoom(StandIn.Call c) {
        String key = c.var("lectureId") + "/" + c.session.userId();
        if (store.collection("liveEntries").remove(key) == null) {
            return error(-3508, "not in the room");
        }
        JsonObject visit = visit(key);
        visit.addProperty("ms", stayed(visit));
        visit.remove("since");
        return ok();
    }

    /** A user's visit of a lecture's live room (key lectureId/userId). */
    private JsonObject visit(String key) {
        return store.collection("liveVisits").computeIfAbsent(key, k -> new JsonObject());
    }

    /** The milliseconds of a visit: his time in the room before, and since he entered while he is in. */
    private static long stayed(JsonObject visit) {
        return number(visit, "ms") + (visit.has("since") ? System.currentTimeMillis() - number(visit, "since") : 0);
    }

    private static long number(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsLong() : 0;
    }

    /**
     * A lecture's report (LectureUserAchieveResponse): each learner of its class who entered its live room, also after
     * he left, with his whole minutes in it (studyMinute) and the times the teacher had him speak (speakCount); total
     * counts them.
     */
    private Object userAchieves(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null || !ONLINE.contains(String.valueOf(str(lecture, "lectureType")))) {
            return error(-3, "no live lecture " + c.var("lectureId"));
        }
        List<JsonObject> achieves = new ArrayList<>();
        for (JsonObject user : students(store, str(lecture, "groupId"))) {
            JsonObject visit = store.collection("liveVisits").get(c.var("lectureId") + "/" + str(user, "userId"));
            if (visit != null) {
                JsonObject achieve = new JsonObject();
                achieve.add("user", store.publicUser(user));
                achieve.addProperty("studyMinute", stayed(visit) / 60000);
                achieve.addProperty("speakCount", number(visit, "speakCount"));
                achieves.add(achieve);
            }
        }
        JsonObject answer = page(achieves, "lectureUserAchieves", c);
        answer.addProperty("total", achieves.size());
        return answer;
    }

    /** The room's teacher opens or closes its whiteboard (kept on the lecture as openWhiteBoard). */
    private Object openWhiteboard(StandIn.Call c) {
        JsonObject lecture = teachersLecture(c);
        if (lecture == null) {
            return error(-3, "not the teacher of live lecture " + c.var("lectureId"));
        }
        lecture.addProperty("openWhiteBoard", "open".equals(c.var("openType")));
        return ok();
    }

    /**
     * The room's teacher allows or forbids raising hands (updateHand: state allow or forbid), kept on the lecture as
     * hasHand; forbidding puts the raised hands down (not a speaker's), as the teacher's room does.
     */
    private Object roomHand(StandIn.Call c) {
        JsonObject lecture = teachersLecture(c);
        if (lecture == null || !STATES.contains(c.var("state"))) {
            return error(-3, "not the teacher of live lecture " + c.var("lectureId") + " or no state " + c.var("state"));
        }
        lecture.addProperty("hasHand", "allow".equals(c.var("state")));
        for (JsonObject entry : store.collection("liveEntries").values()) {
            if ("forbid".equals(c.var("state")) && c.var("lectureId").equals(str(entry, "lectureId")) && "up_hand".equals(str(entry, "handType"))) {
                entry.addProperty("handType", "down_hand");
            }
        }
        return ok();
    }

    /**
     * A user in the room raises or lowers his hand, or the teacher lowers it or has him speak (updateLiveRoomHandPerson:
     * up_hand, down_hand, speaking), kept on his room entry as handType; his visit counts the times he speaks.
     */
    private Object userHand(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        JsonObject entry = store.collection("liveEntries").get(c.var("lectureId") + "/" + c.var("userId"));
        if (lecture == null || entry == null) {
            return error(-3508, "not in the room");
        }
        if (!c.session.userId().equals(c.var("userId")) && !c.session.userId().equals(teacherId(lecture))) {
            return error(-3, "not the teacher of live lecture " + c.var("lectureId"));
        }
        entry.addProperty("handType", c.var("handType"));
        if ("speaking".equals(c.var("handType"))) {
            JsonObject visit = visit(c.var("lectureId") + "/" + c.var("userId"));
            visit.addProperty("speakCount", number(visit, "speakCount") + 1);
        }
        return ok();
    }

    /**
     * The teacher lets everyone or one user (query userId) speak, or forbids it (speakAll, speakPersonal: scope all or
     * personal): the lecture's hasSpeak, which replaces each user's own, or the user's room entry's.
     */
    private Object roomSpeak(StandIn.Call c) {
        JsonObject lecture = teachersLecture(c);
        if (lecture == null || !STATES.contains(c.var("state"))) {
            return error(-3, "not the teacher of live lecture " + c.var("lectureId") + " or no state " + c.var("state"));
        }
        return setRoomState(lecture, c, "hasSpeak", "hasSpeak", "allow".equals(c.var("state")));
    }

    /**
     * Everyone's or one user's (query userId) microphone is forbidden or allowed (setCloudRoomState: scope all or
     * personal): the lecture's mute, which replaces each user's own, or the user's room entry's isMute.
     */
    private Object roomCloud(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null || !STATES.contains(c.var("state"))) {
            return error(-3, "no live lecture " + c.var("lectureId") + " or no state " + c.var("state"));
        }
        return setRoomState(lecture, c, "mute", "isMute", "forbid".equals(c.var("state")));
    }

    /** Scope all sets the lecture's roomName and drops its users' own userName; personal sets the user's own. */
    private Object setRoomState(JsonObject lecture, StandIn.Call c, String roomName, String userName, boolean value) {
        String lectureId = c.var("lectureId");
        if ("all".equals(c.var("scope"))) {
            lecture.addProperty(roomName, value);
            for (JsonObject entry : store.collection("liveEntries").values()) {
                if (lectureId.equals(str(entry, "lectureId"))) {
                    entry.remove(userName);
                }
            }
            return ok();
        }
        JsonObject entry = store.collection("liveEntries").get(lectureId + "/" + c.param("userId"));
        if (!"personal".equals(c.var("scope")) || entry == null) {
            return error(-3508, "not in the room");
        }
        entry.addProperty(userName, value);
        return ok();
    }

    /** The teacher opens or closes the room's sub stream (setLiveRoomOpen), kept on the lecture as hasSubStream. */
    private Object roomOpen(StandIn.Call c) {
        JsonObject lecture = teachersLecture(c);
        if (lecture == null) {
            return error(-3, "not the teacher of live lecture " + c.var("lectureId"));
        }
        lecture.addProperty("hasSubStream", Boolean.parseBoolean(c.var("open")));
        return ok();
    }

    /** The teacher ends the lecture's live room (closeLiveRoom): the lecture is done, and the room's heartbeat closes it. */
    private Object closeRoom(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null || !ONLINE.contains(String.valueOf(str(lecture, "lectureType")))) {
            return error(-3, "no live lecture " + c.var("lectureId"));
        }
        lecture.addProperty("lectureStatus", "done");
        return ok();
    }

    /** The live lecture of the call's lectureId if the caller is its teacher. */
    private JsonObject teachersLecture(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        return lecture != null && c.session.userId().equals(teacherId(lecture)) ? lecture : null;
    }

    private static boolean flag(JsonObject o, String name, boolean otherwise) {
        return o != null && o.has(name) ? o.get(name).getAsBoolean() : otherwise;
    }

    /** A room's heartbeat (UpdateOnlineState): -3509 once its lecture is done or gone, which closes the room. */
    private Object heartbeat(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        return lecture == null || "done".equals(str(lecture, "lectureStatus")) ? error(-3509, "the live room is closed") : ok();
    }

    /**
     * A user as a live room shows him (SLiveOnlineUser): online while in the room, his hand as his room entry has it, and
     * may raise it, speak and use his microphone as the room lets him (his entry's own hasSpeak and isMute first).
     */
    private JsonObject liveUser(String lectureId, JsonObject user) {
        JsonObject lecture = store.collection("lectures").get(lectureId);
        JsonObject entry = store.collection("liveEntries").get(lectureId + "/" + str(user, "userId"));
        JsonObject out = store.publicUser(user);
        out.addProperty("online", entry != null);
        out.addProperty("handType", entry != null && entry.has("handType") ? str(entry, "handType") : "down_hand");
        out.addProperty("hasHand", flag(lecture, "hasHand", false));
        out.addProperty("hasSpeak", flag(entry, "hasSpeak", flag(lecture, "hasSpeak", true)));
        out.addProperty("isMute", flag(entry, "isMute", flag(lecture, "mute", false)));
        return out;
    }

    /** The user of an IM id as a lecture's live room shows him (LiveUserResponse). */
    private Object liveUser(StandIn.Call c) {
        JsonObject user = store.findUserWith("txImUserId", c.var("imUserId"));
        if (user == null) {
            return error(-3, "no user with IM id " + c.var("imUserId"));
        }
        JsonObject answer = ok();
        answer.add("liveOnlineUser", liveUser(c.var("lectureId"), user));
        return answer;
    }

    /** Whether a live room has an answer card not yet finished (SQuestionValidResponse). */
    private Object checkQuestion(StandIn.Call c) {
        boolean open = false;
        for (JsonObject question : store.collection("questions").values()) {
            open |= c.var("roomId").equals(str(question, "roomId")) && !"true".equals(str(question, "finished"));
        }
        JsonObject answer = ok();
        answer.addProperty("hasQuestion", open);
        return answer;
    }

    /** The room's teacher or assistant publishes an answer card (QuestionArgu: questionType, answer, items); it ends any earlier one. */
    private Object createQuestion(StandIn.Call c) {
        JsonObject argu = c.wrapped("QuestionArgu");
        if (!teaches(c, str(argu, "roomId"))) {
            return error(-3, "not the teacher of live room " + str(argu, "roomId"));
        }
        if (str(argu, "questionType") == null || !argu.has("answer") || argu.getAsJsonArray("answer").size() == 0) {
            return error(-2, "no question type or answer");
        }
        for (JsonObject question : store.collection("questions").values()) {
            if (str(argu, "roomId").equals(str(question, "roomId"))) {
                question.addProperty("finished", true);
            }
        }
        String id = store.newId();
        JsonObject question = new JsonObject();
        question.addProperty("questionId", id);
        question.addProperty("roomId", str(argu, "roomId"));
        question.addProperty("questionType", str(argu, "questionType"));
        question.add("answer", argu.get("answer"));
        JsonArray items = argu.has("items") ? argu.getAsJsonArray("items").deepCopy() : new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).getAsJsonObject().addProperty("index", i);
        }
        question.add("items", items);
        question.addProperty("created", System.currentTimeMillis());
        question.addProperty("finished", false);
        store.collection("questions").put(id, question);
        return ok();
    }

    /** Whether the caller is the teacher or the assistant of the lecture whose live room this is. */
    private boolean teaches(StandIn.Call c, String roomId) {
        JsonObject lecture = roomId == null ? null : store.collection("lectures").get(roomId);
        JsonObject assistant = lecture != null && lecture.has("assistant") && lecture.get("assistant").isJsonObject() ? lecture.getAsJsonObject("assistant") : null;
        return lecture != null && (c.session.userId().equals(teacherId(lecture)) || c.session.userId().equals(str(assistant, "userId")));
    }

    /** The room's newest answer card (SQuestionResponse), none if it has none. */
    private JsonObject latest(String roomId) {
        JsonObject latest = null;
        for (JsonObject question : store.collection("questions").values()) {
            if (roomId.equals(str(question, "roomId")) && (latest == null || parseInt(str(question, "questionId")) > parseInt(str(latest, "questionId")))) {
                latest = question;
            }
        }
        return latest;
    }

    private Object latestQuestion(StandIn.Call c) {
        JsonObject question = latest(c.var("roomId"));
        JsonObject answer = ok();
        if (question != null) {
            JsonObject shown = new JsonObject();
            for (String field : new String[]{"questionId", "questionType", "answer", "items"}) {
                shown.add(field, question.get(field));
            }
            answer.add("question", shown);
        }
        return answer;
    }

    /**
     * A learner answers an open card (UserAnswerArgu: questionId, userAnswer), once: right when his choices are the card's
     * answer, which earns him a flower; duration in seconds since the card was published (SUserAnswerResponse).
     */
    private Object submitAnswer(StandIn.Call c) {
        JsonObject argu = c.wrapped("UserAnswerArgu");
        JsonObject question = store.collection("questions").get(String.valueOf(str(argu, "questionId")));
        if (question == null || question.get("finished").getAsBoolean()) {
            return error(-3, "the answer card has ended");
        }
        String key = str(question, "questionId") + "/" + c.session.userId();
        if (store.collection("userAnswers").containsKey(key)) {
            return error(-4, "already answered");
        }
        JsonArray chosen = argu.has("userAnswer") ? argu.getAsJsonArray("userAnswer") : new JsonArray();
        boolean correct = new TreeSet<>(strings(chosen)).equals(new TreeSet<>(strings(question.getAsJsonArray("answer"))));
        JsonObject userAnswer = new JsonObject();
        userAnswer.addProperty("questionId", str(question, "questionId"));
        userAnswer.addProperty("userId", c.session.userId());
        userAnswer.addProperty("nickname", str(c.session.user, "nickname"));
        userAnswer.addProperty("duration", String.valueOf((System.currentTimeMillis() - question.get("created").getAsLong()) / 1000));
        userAnswer.addProperty("correct", correct);
        userAnswer.add("userAnswer", chosen);
        userAnswer.addProperty("flowers", correct ? 1 : 0);
        store.collection("userAnswers").put(key, userAnswer);
        JsonObject answer = ok();
        answer.add("userAnswer", userAnswer);
        return answer;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The answers to the room's newest card, first come first, with its answer and counts (AnswerResultResponse). */
    private Object usersAnswers(StandIn.Call c) {
        JsonObject question = latest(c.var("roomId"));
        JsonObject lecture = store.collection("lectures").get(c.var("roomId"));
        if (question == null || lecture == null) {
            return error(-3, "no answer card in live room " + c.var("roomId"));
        }
        List<JsonObject> found = new ArrayList<>();
        int right = 0;
        for (JsonObject userAnswer : store.collection("userAnswers").values()) {
            if (str(question, "questionId").equals(str(userAnswer, "questionId"))) {
                found.add(userAnswer);
                right += userAnswer.get("correct").getAsBoolean() ? 1 : 0;
            }
        }
        found.sort((x, y) -> Integer.compare(parseInt(str(x, "duration")), parseInt(str(y, "duration"))));
        JsonObject answer = page(found, "userListAnswer", c);
        answer.addProperty("questionId", parseInt(str(question, "questionId")));
        answer.addProperty("questionType", str(question, "questionType"));
        answer.add("rightAnswer", question.get("answer"));
        answer.addProperty("rightAnswerNumbers", right);
        answer.addProperty("totalSubmit", found.size());
        answer.addProperty("count", found.size());
        answer.addProperty("startPos", parseInt(c.param("startPos")));
        answer.addProperty("total", students(store, str(lecture, "groupId")).size());
        return answer;
    }

    /** The room's teacher or assistant ends its open answer card. */
    private Object finishQuestion(StandIn.Call c) {
        JsonObject question = latest(c.var("roomId"));
        if (!teaches(c, c.var("roomId"))) {
            return error(-3, "not the teacher of live room " + c.var("roomId"));
        }
        if (question == null || question.get("finished").getAsBoolean()) {
            return error(-3, "no open answer card in live room " + c.var("roomId"));
        }
        question.addProperty("finished", true);
        return ok();
    }

    /** A live teaching document ("liveContents") as a paper: its LectureLiveContent, thumbnail and title. */
    private static JsonObject livePaper(JsonObject content) {
        JsonObject paper = new JsonObject();
        paper.addProperty("contentId", str(content, "id"));
        paper.addProperty("contentType", "LectureLiveContent");
        paper.addProperty("title", str(content, "title"));
        paper.addProperty("snapshotUrl", str(content, "txThumbnailUrl"));
        paper.add("lectureLiveContent", content);
        return paper;
    }

    /** Live teaching documents whose title contains the search text, as LiveContentResponse. */
    private static JsonObject livePapers(List<JsonObject> found, StandIn.Call c) {
        found.removeIf(content -> !contains(content, "title", c.param("search")));
        List<JsonObject> papers = new ArrayList<>();
        found.forEach(content -> papers.add(livePaper(content)));
        JsonObject answer = page(papers, "papers", c);
        answer.addProperty("count", papers.size());
        answer.addProperty("startPos", parseInt(c.param("startPos")));
        return answer;
    }

    /** A user's own live teaching documents (the picker's Mine tab). */
    private Object userLiveContents(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject content : store.collection("liveContents").values()) {
            if (c.var("userId").equals(str(content, "userId"))) {
                found.add(content);
            }
        }
        return livePapers(found, c);
    }

    /**
     * Inst: the documents the caller's school shares with its staff (hasInstVisible); School: the library's, of no
     * school; else the document with this id (LiveLectureResponse: its paper, contentId, title, snapshotUrl).
     */
    private Object liveContent(StandIn.Call c) {
        if ("Inst".equals(c.var("id")) || "School".equals(c.var("id"))) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject content : store.collection("liveContents").values()) {
                if ("Inst".equals(c.var("id")) ? c.session.instId.equals(str(content, "instId")) && flag(content, "hasInstVisible", false)
                        : str(content, "instId") == null || "0".equals(str(content, "instId"))) {
                    found.add(content);
                }
            }
            return livePapers(found, c);
        }
        JsonObject content = store.collection("liveContents").get(c.var("id"));
        if (content == null) {
            return error(-3, "no live content " + c.var("id"));
        }
        JsonObject answer = ok();
        JsonObject paper = livePaper(content);
        for (String field : new String[]{"contentId", "title", "contentType", "snapshotUrl"}) {
            answer.add(field, paper.get(field));
        }
        answer.add("papers", paper);
        return answer;
    }

    /** The teacher's room, on entry, closes the learners' sub streams (sent with no token): kept on the lecture as hasSubStream. */
    private Object subStream(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null || !ONLINE.contains(String.valueOf(str(lecture, "lectureType")))) {
            return error(-3, "no live lecture " + c.var("lectureId"));
        }
        lecture.addProperty("hasSubStream", "1".equals(c.var("enable")));
        return ok();
    }

    /**
     * A lesson of a series course as the teaching flow opens it: "courseLessons" (id = the lesson's class code, by which
     * the outline names it and the app asks for it (Course/Lesson/{classCode}), and which the teaching flow shows as its
     * title; courseId, index, title, sourceHelper, stepList of steps with their procedureList, each naming its content by
     * a sourceHelper {contentId, contentType, openType}), authored outside the app like the outlines in "courseBooks".
     */
    private Object courseLesson(JsonObject lesson) {
        if (lesson == null) {
            return error(-3, "no such course lesson");
        }
        JsonObject answer = ok();
        answer.add("courseLesson", lesson);
        return answer;
    }

    /**
     * A series course lecture's student book (sent with no token): the content its lesson names as the lesson's own
     * (sourceHelper; the lesson by the lecture's lessonId, else by its course and lessonIndex), as a paper with that
     * content's title and cover ("books" or "lessons").
     */
    private Object studentBook(StandIn.Call c) {
        JsonObject lecture = store.collection("lectures").get(c.var("lectureId"));
        if (lecture == null) {
            return error(-3, "no lecture " + c.var("lectureId"));
        }
        JsonObject lesson = store.collection("courseLessons").get(String.valueOf(str(lecture, "lessonId")));
        lesson = lesson != null ? lesson : lessonAt(String.valueOf(str(lecture, "courseId")), String.valueOf(str(lecture, "lessonIndex")));
        JsonArray papers = new JsonArray();
        if (lesson != null && lesson.has("sourceHelper")) {
            JsonObject paper = lesson.getAsJsonObject("sourceHelper").deepCopy();
            JsonObject content = store.collection("EduBook".equals(str(paper, "contentType")) ? "books" : "lessons").get(String.valueOf(str(paper, "contentId")));
            paper.addProperty("title", str(content == null ? lesson : content, "title"));
            paper.addProperty("snapshotUrl", str(content, "snapshotUrl"));
            papers.add(paper);
        }
        JsonObject answer = ok();
        answer.add("papers", papers);
        answer.addProperty("count", papers.size());
        answer.addProperty("total", papers.size());
        return answer;
    }

    /** The lesson of the course with this index (a timetable's lecture of a series course opens it so). */
    private Object courseLessonAt(StandIn.Call c) {
        return courseLesson(lessonAt(c.var("courseId"), c.var("lessonIndex")));
    }

    /** The course's lesson ("courseLessons") with this index, or null. */
    private JsonObject lessonAt(String courseId, String index) {
        for (JsonObject lesson : store.collection("courseLessons").values()) {
            if (courseId.equals(str(lesson, "courseId")) && index.equals(str(lesson, "index"))) {
                return lesson;
            }
        }
        return null;
    }

    private Object series(StandIn.Call c) {
        List<JsonObject> all = new ArrayList<>(store.collection("series").values());
        JsonObject answer = page(all, "seriesList", c);
        answer.addProperty("total", all.size());
        answer.addProperty("count", answer.getAsJsonArray("seriesList").size());
        return answer;
    }

    private Object seriesCourses(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : store.collection("seriesCourses").values()) {
            if (c.var("seriesId").equals(str(course, "seriesId")) && contains(course, "courseTitle", c.param("search"))) {
                found.add(course);
            }
        }
        return page(found, "courses", c);
    }

    private JsonObject withLectures(JsonObject arrangement) {
        JsonObject out = arrangement.deepCopy();
        JsonArray lectures = new JsonArray();
        int done = 0;
        for (JsonObject lecture : byStartTime(store.collection("lectures").values())) {
            if (str(arrangement, "id").equals(str(lecture, "arrangementId"))) {
                lectures.add(counted(lecture));
                done += "done".equals(str(lecture, "lectureStatus")) ? 1 : 0;
            }
        }
        out.add("lectures", lectures);
        out.addProperty("doneNumber", String.valueOf(done));
        // The class it is given to (the first of its classes) and that class's students.
        JsonArray groupIds = arrangement.has("groupIds") && arrangement.get("groupIds").isJsonArray() ? arrangement.getAsJsonArray("groupIds") : new JsonArray();
        JsonObject group = groupIds.size() == 0 ? null : store.collection("groups").get(groupIds.get(0).getAsString());
        if (group != null) {
            out.add("group", group);
            out.addProperty("studentNumber", String.valueOf(students(store, str(group, "id")).size()));
        }
        return out;
    }

    /** A lecture as answered: with its class's learner count (sdutentNumber). */
    private JsonObject counted(JsonObject lecture) {
        JsonObject out = lecture.deepCopy();
        out.addProperty("sdutentNumber", students(store, str(lecture, "groupId")).size());
        return out;
    }

    private static List<JsonObject> byStartTime(Collection<JsonObject> lectures) {
        List<JsonObject> sorted = new ArrayList<>(lectures);
        sorted.sort((x, y) -> String.valueOf(str(x, "startTime")).compareTo(String.valueOf(str(y, "startTime"))));
        return sorted;
    }

    private JsonObject publicUser(String userId, StandIn.Call c) {
        JsonObject user = userId == null ? null : store.findUser(userId);
        return user == null ? store.publicUser(c.session) : store.publicUser(user);
    }

    private static String teacherId(JsonObject lecture) {
        return lecture.has("teacher") && lecture.get("teacher").isJsonObject() ? str(lecture.getAsJsonObject("teacher"), "userId") : null;
    }

    /** The users who are students (groupMember) of the class. */
    static List<JsonObject> students(Store store, String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.collection("groupMembers").values()) {
            JsonObject user = store.findUser(str(m, "userId"));
            if (user != null && "groupMember".equals(str(m, "role")) && String.valueOf(str(m, "groupId")).equals(groupId) && !out.contains(user)) {
                out.add(user);
            }
        }
        out.sort((x, y) -> str(x, "userId").compareTo(str(y, "userId")));
        return out;
    }

    private static String firstGroup(JsonObject argu) {
        JsonArray ids = argu.has("groupIds") && argu.get("groupIds").isJsonArray() ? argu.getAsJsonArray("groupIds") : null;
        if (ids != null && ids.size() > 0) {
            return ids.get(0).getAsString();
        }
        String dest = str(argu, "destId");
        return dest == null || dest.isEmpty() ? null : dest;
    }

    /** Items startPos..endPos (both included); startPos=0&endPos=0 asks for all of them. */
    private static JsonObject page(List<JsonObject> all, String field, StandIn.Call c) {
        int from = parseInt(c.param("startPos"));
        int to = c.param("endPos") == null || (from == 0 && parseInt(c.param("endPos")) == 0) ? all.size() - 1 : parseInt(c.param("endPos"));
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, from); i <= to && i < all.size(); i++) {
            items.add(all.get(i));
        }
        JsonObject answer = ok();
        answer.add(field, items);
        return answer;
    }

    private static boolean matches(JsonObject o, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(o, field));
    }

    private static boolean contains(JsonObject o, String field, String text) {
        return text == null || text.isEmpty() || (str(o, field) != null && str(o, field).contains(text));
    }

    private static String clock(String time) {
        return time == null ? "00:00:00" : time.length() == 5 ? time + ":00" : time;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
