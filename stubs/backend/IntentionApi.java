// Stand-in backend's enrollment (prospective students) service: adding and listing intended students.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are IntendedStudentService's: the startup's OssBaseDomain + "index.php?g=enrollment&m=...&a=...",
 * the token as a header. Records: "intentionStudents" (the form's fields plus id, instId, tmCreate,
 * appAccountStatus, formastudentId once an account is made), "intentionTraces" (intendedStudentId,
 * traceType, content, tracerId, tmCreate; an enrolled student's (FormalstuV2) studentId in place of intendedStudentId) and "enrollmentSources" (id, title, instId; from the seed).
 * Tracers are the institution's staff, introducers all its users. A prospect is edited, given a tracer (allocate) or
 * deleted by the manager. Creating a student's account and putting it in a class are logged ("intentionLogs":
 * userId, operationType, operationContent, operationTime, operatorName) for student/getExecLog. Other m/a pairs answer "no data".
 */
public class IntentionApi implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", "/index.php", false, this::dispatch);
    }

    private Object dispatch(StandIn.Call c) {
        // ApiRequest sends its values (token, InstId ...) as request headers.
        Store.Session session = store.session(c.header("token"));
        if (session == null) {
            return error(-1001, "invalid token");
        }
        // The app puts its query into the path ("index.php?g=..&a=add") and appends "?serino=..": a ends at that "?".
        String action = c.param("m") + "/" + (c.param("a") == null ? null : c.param("a").split("\\?")[0]);
        if ("intendedStudent/add".equals(action)) {
            return add(c, session);
        }
        if ("intendedStudent/getList".equals(action)) {
            return list(c, session);
        }
        if ("intendedStudent/detail".equals(action)) {
            JsonObject student = store.collection("intentionStudents").get(String.valueOf(c.param("id")));
            if (student == null || !session.instId.equals(str(student, "instId"))) {
                return error(-2, "no such prospective student");
            }
            JsonObject answer = ok();
            answer.add("data", student);
            return answer;
        }
        switch (action) {
            case "trace/add":
                return addTrace(c, session);
            case "trace/getList":
                return traces(c, session);
            case "FormalstuV2/addTraceContent":
                return addFormalTrace(c, session);
            case "FormalstuV2/getTraceList":
                return formalTraces(c, session);
            case "intendedStudent/getTracerList":
                return tracers(c, session);
            case "intendedStudent/getSourceList":
                return sources(session);
            case "intendedStudent/getIntroducerList":
                return introducers(c, session);
            case "intendedStudent/edit":
                return edit(c, session);
            case "intendedStudent/allocate":
                return allocate(c, session);
            case "intendedStudent/delete":
                return delete(c, session);
            case "student/getExecLog":
                return execLog(c, session);
            case "student/createAccount":
            case "student/turnRegular":
                return createAccount(c, session, action.endsWith("turnRegular"));
            default:
                return error(-9998, "no data: the stand-in serves no enrollment " + action);
        }
    }

    private static final String[][] TRACE_STATES = {{"0", "To follow up"}, {"1", "Following up"}, {"2", "No longer valid"},
            {"4", "Audition booked"}, {"5", "Audition taken"}, {"10", "Enrolled"}};
    private static final String[][] LEVELS = {{"3", "High"}, {"2", "Middle"}, {"1", "Low"}, {"0", "Unknown"}};

    private JsonObject prospect(String id, Store.Session session) {
        JsonObject student = id == null ? null : store.collection("intentionStudents").get(id);
        return student != null && session.instId.equals(str(student, "instId")) ? student : null;
    }

    /** A follow-up: the prospect's trace state becomes the sent one, kept with the note and who wrote it. */
    private Object addTrace(StandIn.Call c, Store.Session session) {
        JsonObject argu = c.wrapped("data");
        JsonObject student = prospect(str(argu, "id"), session);
        String state = str(argu, "traceType");
        if (student == null || state == null || state.isEmpty()) {
            return error(-2, "no such prospective student or no trace state");
        }
        student.addProperty("traceType", state);
        return putTrace("intendedStudentId", str(student, "id"), state, str(argu, "content"), session);
    }

    /** Keeps the caller's follow-up, under key the prospect's (intendedStudentId) or enrolled student's (studentId) id. */
    private Object putTrace(String key, String who, String state, String content, Store.Session session) {
        JsonObject trace = new JsonObject();
        String id = store.newId();
        trace.addProperty("id", Integer.parseInt(id));
        trace.addProperty(key, who);
        trace.addProperty("traceType", state);
        trace.addProperty("content", content);
        trace.addProperty("tracerId", session.userId());
        trace.addProperty("tmCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.collection("intentionTraces").put(id, trace);
        return ok();
    }

    private static final String[] EDITABLE = {"studentName", "intentionLevel", "traceType", "enrollmentSourceId", "introducerId", "introduceType",
            "age", "gender", "province", "city", "district", "phone", "avatar", "remark"};

    /** The fields the edit sends (EditIntendUserInfoArgu; its traceId holds failure reasons, not the tracer) replace the prospect's. */
    private Object edit(StandIn.Call c, Store.Session session) {
        JsonObject argu = c.wrapped("data");
        JsonObject student = prospect(str(argu, "id"), session);
        if (student == null) {
            return error(-2, "no such prospective student");
        }
        for (String f : EDITABLE) {
            if (str(argu, f) != null) {
                student.addProperty(f, str(argu, f));
            }
        }
        return ok();
    }

    /** The tracer (a member of the staff, or "-1" for none) follows each of the prospects. */
    private Object allocate(StandIn.Call c, Store.Session session) {
        JsonObject argu = c.wrapped("data");
        JsonArray ids = argu.has("intendedStudentIds") ? argu.getAsJsonArray("intendedStudentIds") : new JsonArray();
        for (JsonElement id : ids) {
            if (prospect(id.getAsString(), session) == null) {
                return error(-2, "no such prospective student: " + id.getAsString());
            }
        }
        for (JsonElement id : ids) {
            prospect(id.getAsString(), session).addProperty("traceId", str(argu, "tracerId"));
        }
        return ok();
    }

    /** The prospects of the caller's institution with these ids are removed, with their follow-ups. */
    private Object delete(StandIn.Call c, Store.Session session) {
        JsonObject argu = c.wrapped("data");
        JsonArray ids = argu.has("idList") ? argu.getAsJsonArray("idList") : new JsonArray();
        for (JsonElement id : ids) {
            if (prospect(id.getAsString(), session) != null) {
                store.collection("intentionStudents").remove(id.getAsString());
                store.collection("intentionTraces").values().removeIf(t -> id.getAsString().equals(str(t, "intendedStudentId")));
            }
        }
        return ok();
    }

    /** A prospect's follow-ups, newest first, as SIntendTraceList. */
    private Object traces(StandIn.Call c, Store.Session session) {
        if (prospect(c.param("intendedStudentId"), session) == null) {
            return error(-2, "no such prospective student");
        }
        return traceList(c, t -> c.param("intendedStudentId").equals(str(t, "intendedStudentId")));
    }

    /** The follow-ups that match, newest first, paged. */
    private Object traceList(StandIn.Call c, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : store.collection("intentionTraces").values()) {
            if (match.test(t)) {
                found.add(traceRow(t));
            }
        }
        found.sort((x, y) -> Integer.compare(y.get("id").getAsInt(), x.get("id").getAsInt()));
        return paged(c, found);
    }

    private JsonObject traceRow(JsonObject t) {
        JsonObject row = new JsonObject();
        row.add("id", t.get("id"));
        row.addProperty("status", Integer.parseInt(str(t, "traceType")));
        for (String[] state : TRACE_STATES) {
            if (state[0].equals(str(t, "traceType"))) {
                row.addProperty("statusDesc", state[1]);
            }
        }
        row.addProperty("traceType", str(t, "traceType"));
        row.addProperty("content", str(t, "content"));
        row.addProperty("tmCreate", str(t, "tmCreate"));
        JsonObject tracer = store.findUser(str(t, "tracerId"));
        row.addProperty("traceAccount", str(tracer, "username"));
        row.addProperty("tracerNickname", str(tracer, "nickname"));
        return row;
    }

    /** A follow-up of an enrolled student (data: studentId, his user id, and content), kept as enrolled ("10"). */
    private Object addFormalTrace(StandIn.Call c, Store.Session session) {
        JsonObject argu = c.wrapped("data");
        JsonObject user = store.findUser(str(argu, "studentId"));
        if (user == null || !store.belongsTo(user, session.instId) || str(argu, "content") == null || str(argu, "content").isEmpty()) {
            return error(-2, "no such student or no follow-up");
        }
        return putTrace("studentId", str(user, "userId"), "10", str(argu, "content"), session);
    }

    /** An enrolled student's follow-ups (?id, his user id), with those of his time as a prospect, newest first. */
    private Object formalTraces(StandIn.Call c, Store.Session session) {
        JsonObject user = store.findUser(c.param("id"));
        if (user == null || !store.belongsTo(user, session.instId)) {
            return error(-2, "no such student");
        }
        return traceList(c, t -> {
            JsonObject prospect = prospect(str(t, "intendedStudentId"), session);
            return str(user, "userId").equals(str(t, "studentId")) || prospect != null && str(user, "userId").equals(str(prospect, "formastudentId"));
        });
    }

    /** The institution's staff who may follow prospects, each with the number of prospects they follow. */
    private Object tracers(StandIn.Call c, Store.Session session) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : store.usersOf(session.instId)) {
            String search = c.param("search");
            if ("groupMember".equals(str(user, "role")) || (search != null && !String.valueOf(str(user, "nickname")).contains(search))) {
                continue;
            }
            int count = 0;
            for (JsonObject s : store.collection("intentionStudents").values()) {
                count += str(user, "userId").equals(str(s, "traceId")) ? 1 : 0;
            }
            JsonObject tracer = new JsonObject();
            tracer.addProperty("traceId", str(user, "userId"));
            tracer.addProperty("traceAccount", str(user, "username"));
            tracer.addProperty("traceName", str(user, "nickname"));
            tracer.addProperty("periodOfValidity", str(user, "endDate"));
            tracer.addProperty("count", count);
            found.add(tracer);
        }
        return paged(c, found);
    }

    private Object sources(Store.Session session) {
        JsonArray list = new JsonArray();
        for (JsonObject source : store.collection("enrollmentSources").values()) {
            if (str(source, "instId") == null || session.instId.equals(str(source, "instId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(source, "id"));
                row.addProperty("title", str(source, "title"));
                list.add(row);
            }
        }
        JsonObject answer = ok();
        answer.add("data", list);
        return answer;
    }

    /** Who may have introduced a prospect: the institution's users (type 1 a learner, 2 staff), by name. */
    private Object introducers(StandIn.Call c, Store.Session session) {
        List<JsonObject> found = new ArrayList<>();
        String search = c.param("search");
        for (JsonObject user : store.usersOf(session.instId)) {
            if (search == null || search.isEmpty() || String.valueOf(str(user, "nickname")).contains(search)) {
                JsonObject row = new JsonObject();
                row.addProperty("introducerId", str(user, "userId"));
                row.addProperty("introducerName", str(user, "nickname"));
                row.addProperty("introducerType", "groupMember".equals(str(user, "role")) ? 1 : 2);
                found.add(row);
            }
        }
        return paged(c, found);
    }

    /**
     * An app account for a prospect (an audition's trial account, or the enrolled student's): a
     * learner of the institution named by the form, password the last six characters of the account
     * (as the app tells the manager), changed at first login, in the chosen class, valid for the
     * chosen months ("7" a week, "0" no limit). Enrolling ("turnRegular") marks the prospect enrolled.
     */
    private Object createAccount(StandIn.Call c, Store.Session session, boolean enrol) {
        JsonObject argu = c.wrapped("data");
        JsonObject student = prospect(str(argu, "intendedStudentId"), session);
        String account = str(argu, "userName");
        if (student == null || account == null || account.length() < 6) {
            return error(-2, "no such prospective student or no account");
        }
        JsonObject user = store.findUser(str(student, "formastudentId"));
        if (user == null) {
            if (store.findUser(account) != null) {
                return error(-2, account + " is already registered");
            }
            user = new JsonObject();
            user.addProperty("username", account);
            user.addProperty("password", account.substring(account.length() - 6));
            user.addProperty("needChangepwd", true);
            user.addProperty("role", "groupMember");
            user.addProperty("instId", session.instId);
            store.addUser(user);
        }
        user.addProperty("nickname", str(argu, "nickName"));
        user.addProperty("gender", str(argu, "gender"));
        String months = str(argu, "addValidateTime");
        if (months != null && months.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            user.addProperty("endDate", months.substring(0, 10));
        } else if (months != null && months.matches("[1-9]\\d*")) {
            LocalDate today = LocalDate.now();
            user.addProperty("endDate", ("7".equals(months) ? today.plusDays(7) : today.plusMonths(Integer.parseInt(months))).toString());
        }
        String classId = str(argu, "classId");
        JsonObject group = classId == null ? null : store.collection("groups").get(classId);
        if (group != null && session.instId.equals(str(group, "instId"))) {
            JsonObject m = new JsonObject();
            m.addProperty("id", store.newId());
            m.addProperty("groupId", classId);
            m.addProperty("userId", str(user, "userId"));
            m.addProperty("role", "groupMember");
            store.collection("groupMembers").put(str(m, "id"), m);
        }
        if (!str(user, "userId").equals(str(student, "formastudentId"))) {
            log(session, user, "addUser", account);
        }
        if (group != null && session.instId.equals(str(group, "instId"))) {
            log(session, user, "addClass", str(group, "title"));
        }
        student.addProperty("formastudentId", str(user, "userId"));
        student.addProperty("appAccount", account);
        student.addProperty("appAccountStatus", 1);
        if (enrol) {
            student.addProperty("traceType", "10");
            for (String f : new String[]{"enrollmentSourceId", "introducerId", "introducerName", "remark"}) {
                if (str(argu, f) != null) {
                    student.addProperty(f, str(argu, f));
                }
            }
        }
        return ok();
    }

    /** An operation on a student's account, for its log ("intentionLogs"). */
    private void log(Store.Session session, JsonObject user, String type, String content) {
        JsonObject entry = new JsonObject();
        String id = store.newId();
        entry.addProperty("id", Integer.parseInt(id));
        entry.addProperty("userId", str(user, "userId"));
        entry.addProperty("operationType", type);
        entry.addProperty("operationContent", content);
        entry.addProperty("operationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        entry.addProperty("operatorName", str(session.user, "nickname"));
        store.collection("intentionLogs").put(id, entry);
    }

    /** IntendLogResponse: the operations on a student's account (?userId), newest first, the page asked for (1-based). */
    private Object execLog(StandIn.Call c, Store.Session session) {
        JsonObject user = store.findUser(c.param("userId"));
        if (user == null || !store.belongsTo(user, session.instId)) {
            return error(-2, "no such student");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : store.collection("intentionLogs").values()) {
            if (str(user, "userId").equals(str(entry, "userId"))) {
                found.add(entry);
            }
        }
        found.sort((x, y) -> Integer.compare(y.get("id").getAsInt(), x.get("id").getAsInt()));
        int size = Math.max(1, number(c.param("pageSize"), 20));
        int page = Math.max(1, number(c.param("page"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            rows.add(found.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("count", found.size());
        answer.add("data", rows);
        return answer;
    }

    /** data {pageNum, pageSize, total, list}: the page asked for (1-based), or all without one. */
    private static Object paged(StandIn.Call c, List<JsonObject> found) {
        int size = number(c.param("pageSize"), 0) > 0 ? number(c.param("pageSize"), 0) : Math.max(1, found.size());
        int page = Math.max(1, number(c.param("page"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            rows.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", page);
        data.addProperty("pageSize", size);
        data.addProperty("total", found.size());
        data.add("list", rows);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    private Object add(StandIn.Call c, Store.Session session) {
        JsonObject form = c.wrapped("data");
        if (str(form, "studentName") == null || str(form, "studentName").isEmpty()) {
            return error(-2, "student name missing");
        }
        JsonObject student = form.deepCopy();
        String id = store.newId();
        student.addProperty("id", Integer.parseInt(id));
        student.addProperty("instId", session.instId);
        student.addProperty("appAccountStatus", 0);
        if (form.has("tracerId")) {
            student.add("traceId", form.get("tracerId"));
        }
        student.addProperty("tmCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.collection("intentionStudents").put(id, student);
        return ok();
    }

    /** Filters by the list call's values (an empty value does not filter); pages are 1-based. */
    private Object list(StandIn.Call c, Store.Session session) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : store.collection("intentionStudents").values()) {
            if (!session.instId.equals(str(s, "instId"))
                    || !matches(s, "intentionLevel", c.param("intentionLevel"))
                    || !matches(s, "traceType", c.param("traceType"))
                    || !matches(s, "appAccountStatus", c.param("appAccountStatus"))
                    || !matches(s, "enrollmentSourceId", c.param("enrollmentSourceId"))
                    || !matches(s, "traceId", c.param("traceId"))
                    || !after(s, c.param("startDate"), true) || !after(s, c.param("endDate"), false)) {
                continue;
            }
            String name = c.param("studentName");
            if (name != null && !name.isEmpty() && (str(s, "studentName") == null || !str(s, "studentName").contains(name))) {
                continue;
            }
            found.add(s);
        }
        found.sort((x, y) -> Integer.compare(y.get("id").getAsInt(), x.get("id").getAsInt()));
        int page = Math.max(1, number(c.param("page"), 1));
        int size = Math.max(1, number(c.param("pageSize"), 20));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            rows.add(listRow(found.get(i)));
        }
        JsonObject data = ok();
        data.addProperty("total", found.size());
        data.addProperty("page", page);
        data.addProperty("pageSize", String.valueOf(size));
        data.add("list", rows);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** A list row: the record with the descriptions of its level and trace state, and its tracer's name. */
    private JsonObject listRow(JsonObject s) {
        JsonObject row = s.deepCopy();
        for (String[] state : TRACE_STATES) {
            if (state[0].equals(str(s, "traceType"))) {
                row.addProperty("traceTypeDesc", state[1]);
            }
        }
        for (String[] level : LEVELS) {
            if (level[0].equals(str(s, "intentionLevel"))) {
                row.addProperty("intentionLevelDesc", level[1]);
            }
        }
        JsonObject tracer = store.findUser(str(s, "traceId"));
        if (tracer != null) {
            row.addProperty("tracerName", str(tracer, "nickname"));
        }
        return row;
    }

    private static boolean matches(JsonObject s, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(s, field));
    }

    /** startDate: created on or after it; endDate: created on or before it (yyyy-MM-dd). */
    private static boolean after(JsonObject s, String date, boolean from) {
        if (date == null || date.length() < 10) {
            return true;
        }
        String day = str(s, "tmCreate").substring(0, 10);
        int cmp = day.compareTo(date.substring(0, 10));
        return from ? cmp >= 0 : cmp <= 0;
    }

    private static int number(String v, int fallback) {
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
