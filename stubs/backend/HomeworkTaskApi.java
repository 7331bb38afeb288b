// Stand-in backend's homework extras: task-setting removal, a quiz range's exam count, checking answers, templates, collecting homework, a learner's tasks of a day, a lesson's quiz page, a class's AI assistant switch.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are WorkcellService's (SocialServiceBaseUrl + "/assignment"), on the records HomeworkApi
 * keeps: "workcells" (with their taskSettings), "shares" and "answers"; GroupApi's "groupMembers"
 * tell which classes a learner is in. Collected homework goes to "collectedWorkcells". POST Workcell/{id}/Setting
 * {TaskSetting} adds or replaces a task setting (PUT, the app's update, replaces it by its id); Workcell/Serial/Custom/{id}/Setting {SerialCustomSettingArgu} does so for
 * one day of a series (the setting's "days" is its dayIndex), which Inst/Share/SerialAssignments/{id} (the days startDate..endDate,
 * by number) and Serial/Custom/TaskSettingDays/{id} (the days that have tasks) read back for the series' editor; given a
 * share's id, Inst/Share/SerialAssignments answers its learners' assignments for checking it.
 * Share/SerialAssignments/{shareId} gives a share's days: day n of the series (from the share's startDate) holds the settings
 * whose "days" is n (a setting with no days: every day; a card practice setting: its lessons of day n).
 * Workcell/Setting/ExamCount {TaskSetting} counts a setting's lessons and those of them with a quiz, keeping nothing.
 * Tasks/Today/{userId} and Tasks/Future/{userId}?d= give a learner's tasks of today / of that day, Personal/Share/{userId}
 * those of each homework given to him in a date range, in one assignment as today's. The recommend
 * service's switch is kept in "recommendSwitches" by class.
 */
public class HomeworkTaskApi implements StandIn.Part {
    private Store store;
    private String baseUrl;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        this.baseUrl = server.baseUrl;
        String a = HomeworkApi.ASSIGNMENT;
        server.route("DELETE", a + "/Workcell/{workcellId}/Setting/{settingId}", true, this::deleteSetting);
        server.route("POST", a + "/Workcell/{workcellId}/Setting", true, this::saveSetting);
        server.route("PUT", a + "/Workcell/{workcellId}/Setting", true, this::saveSetting);
        server.route("POST", a + "/Workcell/Serial/Custom/{workcellId}/Setting", true, this::saveDaySetting);
        server.route("PUT", a + "/Workcell/Serial/Custom/{workcellId}/Setting", true, this::saveDaySetting);
        server.route("POST", a + "/Workcell/Setting/ExamCount", true, this::examCount);
        server.route("POST", a + "/Workcell/{workcellId}/Template", true, this::publishTemplate);
        server.route("POST", a + "/Workcell/{workcellId}/Collect", true, this::collect);
        server.route("PUT", a + "/Checked/{contentType}/{contentId}", true, this::markChecked);
        server.route("GET", a + "/Today/{userId}", true, this::today);
        server.route("GET", a + "/Today", true, this::today);
        server.route("GET", a + "/Answers/Group/{groupId}", true, this::classAnswers);
        server.route("GET", a + "/Answers/Students/{userId}", true, this::teachersAnswers);
        server.route("GET", a + "/Share/SerialAssignments/{shareId}", true, this::serialAssignments);
        server.route("GET", a + "/Inst/Share/SerialAssignments/{workcellId}", true, this::seriesDays);
        server.route("GET", a + "/Serial/Custom/TaskSettingDays/{workcellId}", true, this::seriesTaskDays);
        server.route("DELETE", a + "/Workcell/Serial/Custom/{workcellId}/Setting/{settingId}", true, this::deleteSetting);
        server.route("GET", a + "/Tasks/Today/{userId}", true, this::today);
        server.route("GET", a + "/Tasks/Future/{userId}", true, this::future);
        server.route("GET", a + "/Personal/Share/{userId}", true, this::personalShares);
        server.route("GET", GroupApi.SOCIAL + "/exam/ExamUrl/{lessonId}", false, this::lessonExamUrl);
        server.route("GET", "/recommend/services/rest/status/switch", true, this::recommendSwitch);
        server.route("POST", "/recommend/services/rest/switch", true, this::setRecommendSwitch);
    }

    private JsonObject ownWorkcell(StandIn.Call c) {
        JsonObject cell = store.collection("workcells").get(c.var("workcellId"));
        return cell != null && c.session.userId().equals(str(cell, "ownerId")) ? cell : null;
    }

    private static JsonObject workcellAnswer(JsonObject cell) {
        JsonObject out = ok();
        JsonObject view = cell.deepCopy();
        view.remove("id");
        out.add("workcell", view);
        return out;
    }

    /**
     * The lessons of the setting's content (MediaCatalogueApi's, by number) from its lessonId to its endLessonId (its
     * lessonId alone when it has none), and how many of them have a quiz (hasExam: the lesson's quiz page, WebPages').
     * The range's ids go back as sent; LessonExamCountResponse reads them as numbers, as the catalogue's lesson ids are.
     */
    private Object examCount(StandIn.Call c) {
        JsonObject setting = c.wrapped("TaskSetting");
        if (str(setting, "contentId") == null || str(setting, "lessonId") == null) {
            return error(-2, "no lessons set");
        }
        String end = str(setting, "endLessonId") != null ? str(setting, "endLessonId") : str(setting, "lessonId");
        int total = 0;
        int exams = 0;
        boolean inRange = false;
        for (JsonObject lesson : MediaCatalogueApi.lessonsOf(store, str(setting, "contentId"))) {
            inRange |= str(setting, "lessonId").equals(str(lesson, "id"));
            if (inRange) {
                total++;
                exams += "true".equals(str(lesson, "hasExam")) ? 1 : 0;
                if (end.equals(str(lesson, "id"))) {
                    break;
                }
            }
        }
        JsonObject out = ok();
        out.addProperty("contentId", str(setting, "contentId"));
        out.addProperty("total", total);
        out.addProperty("startLessonId", str(setting, "lessonId"));
        out.addProperty("endLessonId", end);
        out.addProperty("examCount", exams);
        return out;
    }

    /** Adds a task setting to the caller's homework (no id) or replaces the one with its id; answers the homework. */
    private Object saveSetting(StandIn.Call c) {
        JsonObject cell = ownWorkcell(c);
        JsonObject setting = c.wrapped("TaskSetting");
        if (cell == null || setting == null) {
            return error(-2, "no such homework of yours");
        }
        putSetting(cell, setting);
        return workcellAnswer(cell);
    }

    /** A task of one day of the caller's series, added or replaced as saveSetting does; answers the setting. */
    private Object saveDaySetting(StandIn.Call c) {
        JsonObject cell = ownWorkcell(c);
        JsonObject argu = c.wrapped("SerialCustomSettingArgu");
        if (cell == null || !argu.has("dayIndex")) {
            return error(-2, "no such homework of yours");
        }
        JsonObject setting = new JsonObject();
        for (String key : new String[]{"id", "contentId", "contentType", "lessonId", "taskType", "pageAssign", "contentIndexs"}) {
            if (argu.has(key)) {
                setting.add(key, argu.get(key));
            }
        }
        setting.addProperty("days", argu.get("dayIndex").getAsString());
        putSetting(cell, setting);
        JsonObject out = ok();
        for (String key : setting.keySet()) {
            out.add(key, setting.get(key));
        }
        return out;
    }

    private void putSetting(JsonObject cell, JsonObject setting) {
        JsonArray settings = new JsonArray();
        boolean replaced = false;
        if (cell.has("taskSettings") && cell.get("taskSettings").isJsonArray()) {
            for (JsonElement e : cell.getAsJsonArray("taskSettings")) {
                boolean same = e.isJsonObject() && str(setting, "id") != null && str(setting, "id").equals(str(e.getAsJsonObject(), "id"));
                settings.add(same ? setting : e);
                replaced |= same;
            }
        }
        if (!replaced) {
            setting.addProperty("id", store.newId());
            settings.add(setting);
        }
        cell.add("taskSettings", settings);
        cell.addProperty("taskSettingsCount", settings.size());
        HomeworkApi.countDays(cell);
    }

    private static List<JsonObject> settings(JsonObject cell) {
        List<JsonObject> out = new ArrayList<>();
        if (cell.has("taskSettings") && cell.get("taskSettings").isJsonArray()) {
            cell.getAsJsonArray("taskSettings").forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /**
     * The caller's series' days startDate..endDate: one assignment a day, its elements the day's tasks, each titled by its
     * lesson or content. For a homework assigned (a share), its assignments instead.
     */
    private Object seriesDays(StandIn.Call c) {
        JsonObject share = store.collection("shares").get(c.var("workcellId"));
        if (share != null) {
            return shareAssignments(c, share);
        }
        JsonObject cell = ownWorkcell(c);
        if (cell == null || c.param("startDate") == null || c.param("endDate") == null) {
            return error(-2, "no such homework of yours");
        }
        JsonArray list = new JsonArray();
        for (int day = Integer.parseInt(c.param("startDate")); day <= Integer.parseInt(c.param("endDate")); day++) {
            JsonArray elements = new JsonArray();
            for (JsonObject setting : settings(cell)) {
                if (String.valueOf(day).equals(str(setting, "days"))) {
                    JsonObject task = new JsonObject();
                    for (String key : new String[]{"taskType", "contentId", "contentType", "lessonId", "pageAssign", "contentIndexs"}) {
                        if (setting.has(key)) {
                            task.add(key, setting.get(key));
                        }
                    }
                    task.addProperty("taskId", str(setting, "id"));
                    JsonObject work = BookApi.sharedWork(store, str(setting, "lessonId") != null ? str(setting, "lessonId") : str(setting, "contentId"));
                    task.addProperty("title", work != null ? str(work, "title") : str(setting, "taskTitle"));
                    JsonObject element = new JsonObject();
                    element.add("task", task);
                    element.add("contentId", setting.get("contentId"));
                    element.add("contentType", setting.get("contentType"));
                    elements.add(element);
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("assignmentId", str(cell, "id"));
            a.addProperty("index", String.valueOf(day));
            a.add("elements", elements);
            list.add(a);
        }
        JsonObject out = ok();
        out.add("assignments", list);
        return out;
    }

    /**
     * A homework's assignments, one a learner given it (startPos..endPos), to its teacher and the class's staff, to a
     * learner his own: his tasks of its days startDate..endDate (yyyy-MM-dd; all its days without), done and total.
     */
    private Object shareAssignments(StandIn.Call c, JsonObject share) {
        boolean staff = HomeworkApi.staffOf(store, share, c.session.userId());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : CourseApi.students(store, str(share, "groupId"))) {
            if (!HomeworkApi.givenTo(share, str(user, "userId")) || !(staff || c.session.userId().equals(str(user, "userId")))) {
                continue;
            }
            JsonArray elements = elementsOn(share, str(user, "userId"), c.param("startDate"), c.param("endDate"));
            int done = 0;
            for (JsonElement e : elements) {
                done += "done".equals(str(e.getAsJsonObject(), "taskStatus")) ? 1 : 0;
            }
            JsonObject a = new JsonObject();
            a.addProperty("assignmentId", str(share, "id"));
            a.addProperty("title", str(share, "title"));
            a.addProperty("startDate", str(share, "startDate"));
            a.addProperty("endDate", str(share, "endDate"));
            a.add("toUser", store.publicUser(user));
            a.addProperty("index", String.valueOf(found.size()));
            a.addProperty("done", String.valueOf(done));
            a.addProperty("total", String.valueOf(elements.size()));
            a.add("elements", elements);
            found.add(a);
        }
        JsonObject out = ok();
        out.add("assignments", HomeworkApi.page(c, found));
        return out;
    }

    /** The days of the caller's series that have tasks. */
    private Object seriesTaskDays(StandIn.Call c) {
        JsonObject cell = ownWorkcell(c);
        if (cell == null) {
            return error(-2, "no such homework of yours");
        }
        TreeSet<Integer> days = new TreeSet<>();
        for (JsonObject setting : settings(cell)) {
            if (str(setting, "days") != null && str(setting, "days").matches("\\d+")) {
                days.add(Integer.parseInt(str(setting, "days")));
            }
        }
        JsonArray list = new JsonArray();
        days.forEach(list::add);
        JsonObject out = ok();
        out.add("days", list);
        return out;
    }

    /** Takes the setting out of the caller's homework; answers the homework as it is now. */
    private Object deleteSetting(StandIn.Call c) {
        JsonObject cell = ownWorkcell(c);
        if (cell == null) {
            return error(-2, "no such homework of yours");
        }
        JsonArray kept = new JsonArray();
        boolean found = false;
        if (cell.has("taskSettings") && cell.get("taskSettings").isJsonArray()) {
            for (JsonElement e : cell.getAsJsonArray("taskSettings")) {
                if (e.isJsonObject() && c.var("settingId").equals(str(e.getAsJsonObject(), "id"))) {
                    found = true;
                } else {
                    kept.add(e);
                }
            }
        }
        if (!found) {
            return error(-2, "no such task setting");
        }
        cell.add("taskSettings", kept);
        cell.addProperty("taskSettingsCount", kept.size());
        HomeworkApi.countDays(cell);
        return workcellAnswer(cell);
    }

    /** exam/ExamUrl/{lessonId} (sent without a token): the lesson's quiz page (empty when it has no quiz) and its book's institution. */
    private Object lessonExamUrl(StandIn.Call c) {
        JsonObject lesson = store.collection("lessons").get(c.var("lessonId"));
        JsonObject book = lesson == null ? null : store.collection("books").get(String.valueOf(str(lesson, "mediaId")));
        if (book == null) {
            return error(-2, "no such lesson");
        }
        JsonObject out = ok();
        out.addProperty("lessonId", c.var("lessonId"));
        out.addProperty("instId", str(book, "instId"));
        out.addProperty("examUrl", "true".equals(str(lesson, "hasExam")) ? WebPages.examUrl(baseUrl, c.var("lessonId"), str(book, "instId")) : "");
        return out;
    }

    /**
     * The recommend service's switch of a class's AI assistant (status/switch?groupId: "0" on, "1" off, as the class's
     * homework list reads it; on until turned off) and switch {RecInstArgu:{groupId, status}}, set by its staff (no learner).
     */
    private Object recommendSwitch(StandIn.Call c) {
        JsonObject kept = c.param("groupId") == null ? null : store.collection("recommendSwitches").get(c.param("groupId"));
        JsonObject out = ok();
        out.addProperty("status", kept == null ? "0" : str(kept, "status"));
        return out;
    }

    private Object setRecommendSwitch(StandIn.Call c) {
        JsonObject argu = c.wrapped("RecInstArgu");
        String groupId = str(argu, "groupId");
        if (groupId == null || store.collection("groups").get(groupId) == null || !argu.has("status")
                || "groupMember".equals(c.session.role) || "groupMember".equals(GroupApi.roleIn(store, groupId, c.session.userId()))) {
            return error(-2, "no such class of yours");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("id", str(argu, "groupId"));
        kept.addProperty("status", str(argu, "status"));
        kept.addProperty("userId", c.session.userId());
        store.collection("recommendSwitches").put(str(argu, "groupId"), kept);
        return ok();
    }

    private Object publishTemplate(StandIn.Call c) {
        JsonObject cell = ownWorkcell(c);
        if (cell == null) {
            return error(-2, "no such homework of yours");
        }
        cell.addProperty("hasTemplate", true);
        return ok();
    }

    /** Keeps one record per user and homework (collecting twice changes nothing). */
    private Object collect(StandIn.Call c) {
        JsonObject cell = store.collection("workcells").get(c.var("workcellId"));
        if (cell == null) {
            return error(-2, "no such homework");
        }
        String key = c.var("workcellId") + ":" + c.session.userId();
        JsonObject record = new JsonObject();
        record.addProperty("id", key);
        record.addProperty("workcellId", c.var("workcellId"));
        record.addProperty("userId", c.session.userId());
        store.collection("collectedWorkcells").putIfAbsent(key, record);
        return ok();
    }

    /** Marks the answers that carry this content as checked by the caller. */
    private Object markChecked(StandIn.Call c) {
        int marked = 0;
        for (JsonObject answer : store.collection("answers").values()) {
            JsonElement body = answer.get("answer");
            if (body != null && body.isJsonObject() && c.var("contentId").equals(str(body.getAsJsonObject(), "contentId"))) {
                answer.addProperty("checked", true);
                answer.addProperty("checkedBy", c.session.userId());
                marked++;
            }
        }
        return marked > 0 ? ok() : error(-2, "no such answer");
    }

    /**
     * Today's tasks of each homework given to the user in his classes whose date range holds today, each naming its
     * homework, in one assignment that is the newest's (none: no assignment).
     */
    private Object today(StandIn.Call c) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject a = dayAssignment(c.var("userId") != null ? c.var("userId") : c.session.userId(), today, today);
        JsonObject out = ok();
        if (a != null) {
            out.add("assignment", a);
        }
        return out;
    }

    /** Tasks/Future/{userId}?d=yyyy-MM-dd: the learner's tasks of that day as today's are counted, in a list of one (none: empty). */
    private Object future(StandIn.Call c) {
        if (c.param("d") == null || !c.param("d").matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return error(-1, "no date");
        }
        String day = c.param("d").substring(0, 10);
        JsonObject a = dayAssignment(c.var("userId"), day, day);
        JsonArray list = new JsonArray();
        if (a != null) {
            list.add(a);
        }
        JsonObject out = ok();
        out.add("assignments", list);
        return out;
    }

    /** The learner's tasks of the days from..to (yyyy-MM-dd; null: no bound) of each homework given to him whose range meets them, in the newest's assignment. */
    private JsonObject dayAssignment(String learner, String from, String to) {
        JsonObject best = null;
        JsonArray elements = new JsonArray();
        for (JsonObject share : store.collection("shares").values()) {
            String start = str(share, "startDate"), end = str(share, "endDate");
            if (GroupApi.roleIn(store, str(share, "groupId"), learner) == null || !HomeworkApi.givenTo(share, learner)
                    || (start != null && to != null && to.compareTo(start.substring(0, Math.min(10, start.length()))) < 0)
                    || (end != null && from != null && from.compareTo(end.substring(0, Math.min(10, end.length()))) > 0)) {
                continue;
            }
            elements.addAll(elementsOn(share, learner, from, to));
            if (best == null || Long.parseLong(str(share, "id")) > Long.parseLong(str(best, "id"))) {
                best = share;
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject a = new JsonObject();
        a.addProperty("assignmentId", str(best, "id"));
        a.addProperty("title", str(best, "title"));
        a.addProperty("desc", str(best, "desc"));
        a.addProperty("startDate", str(best, "startDate"));
        a.addProperty("endDate", str(best, "endDate"));
        a.add("elements", elements);
        int done = 0;
        for (JsonElement e : elements) {
            done += "done".equals(str(e.getAsJsonObject(), "taskStatus")) ? 1 : 0;
        }
        a.addProperty("taskStatus", elements.size() == 0 ? "notask" : done == 0 ? "no_start" : done == elements.size() ? "done" : "doing");
        return a;
    }

    /**
     * Personal/Share/{userId}?startDate&endDate (yyyy-MM-dd; none: no bound)&startPos&endPos: the learner's tasks of those
     * days of each homework given to him, in one assignment, as today's (none: empty).
     */
    private Object personalShares(StandIn.Call c) {
        JsonObject a = dayAssignment(c.var("userId"), c.param("startDate"), c.param("endDate"));
        List<JsonObject> found = new ArrayList<>();
        if (a != null) {
            found.add(a);
        }
        JsonObject out = ok();
        out.add("assignments", HomeworkApi.page(c, found));
        return out;
    }

    /**
     * The class's homework records, one a learner and homework given to him, those handed in latest first
     * (startPos..endPos): each holds all the homework's elements with his answers; a task he has not handed in has
     * no task id yet (the records list shows the handed-in ones only).
     */
    private Object classAnswers(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject share : store.collection("shares").values()) {
            if (!c.var("groupId").equals(str(share, "groupId"))) {
                continue;
            }
            for (JsonObject member : store.collection("groupMembers").values()) {
                JsonObject user = store.findUser(str(member, "userId"));
                if (!c.var("groupId").equals(str(member, "groupId")) || user == null || !"groupMember".equals(str(member, "role"))
                        || !HomeworkApi.givenTo(share, str(user, "userId"))) {
                    continue;
                }
                JsonArray elements = elements(share, str(user, "userId"));
                String date = null;
                for (JsonElement e : elements) {
                    JsonObject task = e.getAsJsonObject().getAsJsonObject("task");
                    JsonObject kept = store.collection("answers").get(str(task, "taskId") + ":" + str(user, "userId"));
                    if (kept != null) {
                        date = str(kept, "date");
                    } else {
                        task.remove("taskId");
                    }
                }
                found.add(record(share, user, elements, date));
            }
        }
        found.sort((x, y) -> handedIn(y).compareTo(handedIn(x)));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray records = new JsonArray();
        for (int i = start; i <= end && i < found.size(); i++) {
            records.add(found.get(i));
        }
        JsonObject out = ok();
        out.add("assignmentRecords", records);
        return out;
    }

    /** An assignment record: the learner's answers (elements) to the share's homework, handed in on that date. */
    private JsonObject record(JsonObject share, JsonObject user, JsonArray elements, String date) {
        JsonObject record = new JsonObject();
        record.addProperty("assignmentId", str(share, "id"));
        record.add("user", store.publicUser(user));
        record.add("elements", elements);
        record.addProperty("startDate", str(share, "startDate"));
        record.addProperty("endDate", str(share, "endDate"));
        record.addProperty("workcellTitle", str(share, "title"));
        record.addProperty("answersCreatedDate", date);
        return record;
    }

    /**
     * Answers/Students/{userId}?at&remarkStatus: the answers handed in to the homework that teacher assigned, one record an
     * answer (its learner, homework and task: the review list shows a row a record, titled by its first element) of type at
     * ("all": any) in the state remarkStatus asks for ("done": to check, "check": checked, "redo": sent back to redo,
     * "review": reviewed; "all"), handed in latest first.
     */
    private Object teachersAnswers(StandIn.Call c) {
        String type = c.param("at"), state = c.param("remarkStatus");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject share : store.collection("shares").values()) {
            if (!c.var("userId").equals(str(share, "fromUserId"))) {
                continue;
            }
            for (JsonObject user : CourseApi.students(store, str(share, "groupId"))) {
                for (JsonElement e : HomeworkApi.givenTo(share, str(user, "userId")) ? elements(share, str(user, "userId")) : new JsonArray()) {
                    JsonObject task = e.getAsJsonObject().getAsJsonObject("task");
                    JsonObject kept = store.collection("answers").get(str(task, "taskId") + ":" + str(user, "userId"));
                    JsonObject body = kept == null ? null : kept.getAsJsonObject("answer");
                    String status = kept == null ? null : "redo".equals(str(kept, "redoStatus")) ? "redo"
                            : str(body, "textReviewId") != null || str(body, "audioReviewId") != null ? "review" : kept.has("checked") ? "check" : "done";
                    if (status != null && (type == null || "all".equals(type) || type.equals(str(task, "taskType"))) && (state == null || "all".equals(state) || state.equals(status))) {
                        JsonArray handedIn = new JsonArray();
                        handedIn.add(e);
                        found.add(record(share, user, handedIn, str(kept, "date")));
                    }
                }
            }
        }
        found.sort((x, y) -> handedIn(y).compareTo(handedIn(x)));
        JsonObject out = ok();
        out.add("assignmentRecords", HomeworkApi.page(c, found));
        return out;
    }

    /** When a record's latest answer was handed in ("" for none). */
    private static String handedIn(JsonObject record) {
        return str(record, "answersCreatedDate") == null ? "" : str(record, "answersCreatedDate");
    }

    /** The share's days from startDate to endDate (both yyyy-MM-dd, within the share's own range), each with the caller's tasks of that day. */
    private Object serialAssignments(StandIn.Call c) {
        JsonObject share = store.collection("shares").get(c.var("shareId"));
        if (share == null || str(share, "startDate") == null) {
            return error(-2, "no such homework");
        }
        LocalDate first = LocalDate.parse(str(share, "startDate").substring(0, 10));
        LocalDate last = str(share, "endDate") == null ? null : LocalDate.parse(str(share, "endDate").substring(0, 10));
        LocalDate from = c.param("startDate") == null ? first : LocalDate.parse(c.param("startDate").substring(0, 10));
        LocalDate to = c.param("endDate") == null ? last : LocalDate.parse(c.param("endDate").substring(0, 10));
        JsonArray list = new JsonArray();
        for (LocalDate d = from.isBefore(first) ? first : from; to != null && !d.isAfter(to) && (last == null || !d.isAfter(last)); d = d.plusDays(1)) {
            String dayNumber = String.valueOf(ChronoUnit.DAYS.between(first, d) + 1);
            JsonArray elements = elementsOn(share, c.session.userId(), d.toString(), d.toString());
            JsonObject a = new JsonObject();
            a.addProperty("assignmentId", str(share, "id"));
            a.addProperty("title", str(share, "title"));
            a.addProperty("startDate", d.toString());
            a.addProperty("endDate", d.toString());
            a.addProperty("index", dayNumber);
            a.add("elements", elements);
            list.add(a);
        }
        JsonObject out = ok();
        out.add("assignments", list);
        return out;
    }

    /**
     * The share's elements for the user whose task falls on a day from..to (yyyy-MM-dd; null: every day): day n of a series
     * counts from the share's startDate; a task with no day (or of a share with no dates) falls on each.
     */
    private JsonArray elementsOn(JsonObject share, String userId, String from, String to) {
        JsonArray out = new JsonArray();
        for (JsonElement e : elements(share, userId)) {
            String days = str(e.getAsJsonObject().getAsJsonObject("task"), "days");
            if (from == null || days == null || str(share, "startDate") == null || (dayOf(share, from) <= Integer.parseInt(days) && Integer.parseInt(days) <= dayOf(share, to))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The number of the date's day of the share's series (its startDate: 1). */
    private static long dayOf(JsonObject share, String date) {
        return ChronoUnit.DAYS.between(LocalDate.parse(str(share, "startDate").substring(0, 10)), LocalDate.parse(date.substring(0, 10))) + 1;
    }

    /**
     * A card practice task (its lesson range set, no day of its own): a task of each lesson on each of its days, taskCount
     * lessons a day from mStartLessonIndex, each day's period times over, as the card counts them (id "settingId_day_lessonId",
     * titled by its lesson, opening it as the book's lesson, EduLesson); another task as it is.
     */
    private List<JsonObject> lessonTasks(JsonObject setting) {
        List<JsonObject> out = new ArrayList<>();
        if (str(setting, "days") != null || !setting.has("mEndLessonIndex") || setting.get("mEndLessonIndex").getAsInt() < 0) {
            out.add(setting);
            return out;
        }
        List<JsonObject> lessons = MediaCatalogueApi.lessonsOf(store, str(setting, "contentId"));
        int first = setting.get("mStartLessonIndex").getAsInt(), count = setting.get("taskCount").getAsInt(), period = setting.get("period").getAsInt();
        for (int i = first; i <= setting.get("mEndLessonIndex").getAsInt(); i++) {
            for (int day = (i - first) / count * period + 1; day <= ((i - first) / count + 1) * period; day++) {
                JsonObject task = setting.deepCopy();
                task.addProperty("id", str(setting, "id") + "_" + day + "_" + str(lessons.get(i), "id"));
                task.addProperty("days", String.valueOf(day));
                task.addProperty("lessonId", str(lessons.get(i), "id"));
                task.addProperty("sourceContentType", "EduLesson");
                task.addProperty("taskTitle", str(lessons.get(i), "title"));
                out.add(task);
            }
        }
        return out;
    }

    /**
     * One element a task setting of the share's homework (a card practice task: one a lesson and day): task id
     * "shareId_settingId_userId", with the user's answer if kept (and whether it was sent back to redo).
     */
    private JsonArray elements(JsonObject share, String userId) {
        JsonArray out = new JsonArray();
        JsonObject cell = store.collection("workcells").get(str(share, "workcellId"));
        if (cell == null || !cell.has("taskSettings")) {
            return out;
        }
        List<JsonObject> tasks = new ArrayList<>();
        cell.getAsJsonArray("taskSettings").forEach(e -> tasks.addAll(lessonTasks(e.getAsJsonObject())));
        for (JsonObject setting : tasks) {
            // Each learner's task is his own (the teacher sends one learner's answer back by its task id).
            String taskId = str(share, "id") + "_" + str(setting, "id") + "_" + userId;
            JsonObject task = new JsonObject();
            for (String key : new String[]{"taskType", "contentId", "contentType", "lessonId", "days", "examUrl"}) {
                if (setting.has(key)) {
                    task.add(key, setting.get(key));
                }
            }
            if (!task.has("examUrl") && "exam".equals(str(setting, "taskType")) && str(setting, "lessonId") != null) {
                // A quiz task with no page of its own opens its lesson's quiz.
                task.addProperty("examUrl", WebPages.examUrl(baseUrl, str(setting, "lessonId"), str(cell, "instId")));
            }
            task.addProperty("id", str(setting, "id"));
            task.addProperty("taskId", taskId);
            task.addProperty("startDate", str(share, "startDate"));
            task.addProperty("endDate", str(share, "endDate"));
            // The lesson the task opens (a quiz's), of its content's type.
            task.addProperty("sourceContentId", str(setting, "sourceContentId") != null ? str(setting, "sourceContentId") : str(setting, "lessonId"));
            task.addProperty("sourceContentType", str(setting, "sourceContentType") != null ? str(setting, "sourceContentType") : str(setting, "contentType"));
            // A series day's task has no title of its own: its lesson's or content's, as its editor shows it.
            JsonObject work = BookApi.sharedWork(store, str(setting, "lessonId") != null ? str(setting, "lessonId") : str(setting, "contentId"));
            task.addProperty("title", str(setting, "taskTitle") != null ? str(setting, "taskTitle") : work != null ? str(work, "title") : str(share, "title"));
            JsonObject kept = store.collection("answers").get(taskId + ":" + userId);
            JsonObject answer = kept != null ? kept.getAsJsonObject("answer").deepCopy() : new JsonObject();
            answer.addProperty("taskId", taskId);
            answer.addProperty("taskStatus", kept != null ? "done" : "no_start");
            if (kept != null) {
                // When he handed it in; handed in again after it was sent back: redone then.
                task.addProperty("done".equals(str(kept, "redoStatus")) ? "dateRedo" : "dateDone", str(kept, "date"));
            }
            JsonObject element = new JsonObject();
            element.add("task", task);
            element.add("answer", answer);
            element.addProperty("title", str(task, "title"));
            element.addProperty("workcellTitle", str(share, "title"));
            element.addProperty("shareId", str(share, "id"));
            element.addProperty("workcellType", str(cell, "workcellType"));
            element.addProperty("taskStatus", kept != null ? "done" : "no_start");
            for (String key : new String[]{"redoStatus", "reasonText", "reasonAudio"}) {
                if (kept != null && kept.has(key)) {
                    element.add(key, kept.get(key));
                }
            }
            // The teacher's reviews of the answer and his check, where the element's state reads them.
            for (String key : new String[]{"textReviewId", "audioReviewId"}) {
                if (answer.has(key)) {
                    element.add(key, answer.get(key));
                }
            }
            if (kept != null && kept.has("checked")) {
                element.addProperty("checkStatus", "check");
            }
            out.add(element);
        }
        return out;
    }
}
