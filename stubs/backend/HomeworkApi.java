// Stand-in backend's homework (assignment) and prize (achievements) services.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are WorkcellService's (SocialServiceBaseUrl + "/assignment") and SocialService's prize
 * calls (+ "/achievements"). Records: "workcells" (a teacher's homework with its task settings),
 * "shares" (a workcell assigned to a class, or to the pupils of it named in userIds, for a date range), "answers" (a
 * learner's answer to a task; redoStatus and the reason once the teacher sends it back), "examShares" (an exam result
 * shared), "mdses" (prizes with sku and inventory) and "orders" (prize exchanges); and ExamApi's
 * results (SocialServiceBaseUrl + "/exam"): "examResults" (SExamResults fields with userId, as the exam pages' service
 * records them). Warehouse lists the institution's published templates; Layout/Workcell/Group makes a homework of the tasks
 * sent and assigns it to each class named. Lists page with startPos..endPos, both inclusive.
 */
public class HomeworkApi implements StandIn.Part {
    static final String ASSIGNMENT = GroupApi.SOCIAL + "/assignment";
    static final String ACHIEVEMENTS = GroupApi.SOCIAL + "/achievements";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", ASSIGNMENT + "/Workcells/Mine", true, c -> myWorkcells(c, c.param("wt") == null ? null : List.of(c.param("wt"))));
        server.route("GET", ASSIGNMENT + "/Serial/Workcells/Mine", true, c -> myWorkcells(c, List.of("serial", "serial_system")));
        server.route("*", ASSIGNMENT + "/Workcell", true, this::saveWorkcell);
        server.route("*", ASSIGNMENT + "/Workcell/{workcellId}", true, this::workcell);
        server.route("*", ASSIGNMENT + "/Group/Workcell", true, this::assign);
        server.route("*", ASSIGNMENT + "/Group/{groupId}", true, this::groupAssignments);
        server.route("*", ASSIGNMENT + "/Answer/{taskId}", true, this::answer);
        server.route("GET", ASSIGNMENT + "/getUrl", true, c -> examEntrances(c, server.baseUrl));
        server.route("GET", ASSIGNMENT + "/Warehouse", true, c -> warehouse(c, List.of(String.valueOf(c.param("workcellType")))));
        server.route("GET", ASSIGNMENT + "/Serial/Warehouse", true, c -> warehouse(c, List.of("serial", "serial_system")));
        server.route("POST", ASSIGNMENT + "/Layout/Workcell/Group", true, c -> layout(c, server.baseUrl));
        server.route("GET", GroupApi.SOCIAL + "/exam/results/{first}/{second}", true, this::examResults);
        server.route("GET", GroupApi.SOCIAL + "/share/GroupShares/{groupId}/workcell", true, this::groupWorkcells);
        server.route("GET", GroupApi.SOCIAL + "/share/GroupShares/workcell", true, this::groupWorkcells);
        server.route("GET", GroupApi.SOCIAL + "/share/Assignments/Inst/User/{userId}", true, this::assignedBy);
        server.route("GET", ASSIGNMENT + "/Assignment/Workcell/{shareId}", true, this::assignedDetail);
        server.route("PUT", ASSIGNMENT + "/Task/Redo", true, this::redo);
        server.route("GET", GroupApi.SOCIAL + "/share/Workcell/Days/{shareId}", true, this::serialDays);
        server.route("GET", GroupApi.SOCIAL + "/share/Workcell/Product/{contentType}/{contentId}/{taskId}", false, this::productShare);
        server.route("POST", ACHIEVEMENTS + "/ShareUserExam/{resultId}", true, this::shareExam);
        server.route("*", ACHIEVEMENTS + "/Mdse", true, this::saveMdse);
        server.route("*", ACHIEVEMENTS + "/Mdse/Sku/{mdseId}", true, this::setSku);
        server.route("PUT", ACHIEVEMENTS + "/Mdse/Meta", true, this::saveMeta);
        server.route("*", ACHIEVEMENTS + "/Mdses", true, this::mdses);
        server.route("*", ACHIEVEMENTS + "/Mdse/{mdseId}", true, this::mdse);
        server.route("*", ACHIEVEMENTS + "/Order/User/{userId}", true, this::order);
        server.route("*", ACHIEVEMENTS + "/Orders/{scope}", true, this::orders);
        server.route("POST", ACHIEVEMENTS + "/Order/{orderId}", true, this::cancelOrder);
        server.route("GET", ACHIEVEMENTS + "/Orders/User/{userId}", true, this::orders);
        server.route("PUT", ACHIEVEMENTS + "/Order/Handle", true, this::handleOrder);
        server.route("GET", ACHIEVEMENTS + "/Prizes/{userId}", true, this::prizes);
        server.route("PUT", ACHIEVEMENTS + "/Mdse/{mdseId}/Sort/{position}", true, this::sortMdse);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private JsonObject find(String name, String id) {
        return id == null ? null : store.collection(name).get(id);
    }

    private List<JsonObject> records(String name) {
        List<JsonObject> out = new ArrayList<>(store.collection(name).values());
        out.sort((a, b) -> Long.compare(Long.parseLong(str(a, "id")), Long.parseLong(str(b, "id"))));
        return out;
    }

    static JsonArray page(StandIn.Call c, List<JsonObject> items) {
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? items.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray out = new JsonArray();
        for (int i = start; i <= end && i < items.size(); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** Creates a workcell (no known workcellId) or updates the caller's own one; the task settings come along. */
    private Object saveWorkcell(StandIn.Call c) {
        if ("DELETE".equals(c.method)) {
            return error(-9998, "no such path");
        }
        JsonObject argu = c.wrapped("WorkcellArgu");
        JsonObject cell = find("workcells", str(argu, "workcellId"));
        if (cell != null && !c.session.userId().equals(str(cell, "ownerId"))) {
            return error(-2, "not your homework");
        }
        if (cell == null) {
            cell = newWorkcell(c.session);
        }
        for (String key : argu.keySet()) {
            if (!"workcellId".equals(key)) {
                cell.add(key, argu.get(key));
            }
        }
        JsonArray settings = cell.has("taskSettings") && cell.get("taskSettings").isJsonArray() ? cell.getAsJsonArray("taskSettings") : new JsonArray();
        cell.addProperty("taskSettingsCount", settings.size());
        countDays(cell);
        return workcellAnswer(cell);
    }

    /** A new homework of the session's user and institution, kept in "workcells". */
    private JsonObject newWorkcell(Store.Session session) {
        JsonObject cell = new JsonObject();
        cell.addProperty("id", store.newId());
        cell.addProperty("workcellId", str(cell, "id"));
        cell.addProperty("ownerId", session.userId());
        cell.addProperty("instId", session.instId);
        cell.addProperty("createDate", now());
        store.collection("workcells").put(str(cell, "id"), cell);
        return cell;
    }

    /**
     * A homework's days (its duration, else its longest task's, and at least a series' highest task day) and how many of
     * them have tasks (validDays): a task of one day of a series ("days") counts that day, a task with no day every day (a
     * homework with no duration: one). A card practice task's (its lesson range set) are its lessons, taskCount a day,
     * period times over, as the app counts them.
     */
    static void countDays(JsonObject cell) {
        int days = cell.has("duration") ? cell.get("duration").getAsInt() : 0;
        Set<String> withTasks = new HashSet<>();
        boolean everyDay = false;
        for (JsonElement e : cell.has("taskSettings") && cell.get("taskSettings").isJsonArray() ? cell.getAsJsonArray("taskSettings") : new JsonArray()) {
            JsonObject setting = e.getAsJsonObject();
            if (str(setting, "days") != null) {
                withTasks.add(str(setting, "days"));
                days = Math.max(days, Integer.parseInt(str(setting, "days")));
            } else {
                everyDay = true;
                days = Math.max(days, setting.has("duration") ? setting.get("duration").getAsInt() : 0);
                if (setting.has("mEndLessonIndex") && setting.get("mEndLessonIndex").getAsInt() >= 0) {
                    int lessons = setting.get("mEndLessonIndex").getAsInt() - setting.get("mStartLessonIndex").getAsInt() + 1;
                    days = Math.max(days, (int) Math.ceil(lessons / setting.get("taskCount").getAsDouble()) * setting.get("period").getAsInt());
                }
            }
        }
        days = Math.max(days, everyDay ? 1 : 0);
        cell.addProperty("days", days);
        cell.addProperty("validDays", everyDay ? days : withTasks.size());
    }

    private static JsonObject workcellAnswer(JsonObject cell) {
        JsonObject out = ok();
        JsonObject view = cell.deepCopy();
        view.remove("id");
        out.add("workcell", view);
        return out;
    }

    private Object workcell(StandIn.Call c) {
        JsonObject cell = store.collection("workcells").get(c.var("workcellId"));
        if (cell == null) {
            return error(-2, "no such homework");
        }
        if ("DELETE".equals(c.method)) {
            if (!c.session.userId().equals(str(cell, "ownerId"))) {
                return error(-2, "not your homework");
            }
            store.collection("workcells").remove(str(cell, "id"));
            return ok();
        }
        return workcellAnswer(cell);
    }

    /** The caller's homework of these types (any without), title containing the search. */
    private Object myWorkcells(StandIn.Call c, List<String> types) {
        return workcellRows(c, cell -> c.session.userId().equals(str(cell, "ownerId")) && (types == null || types.contains(str(cell, "workcellType"))));
    }

    /**
     * Warehouse / Serial/Warehouse ?workcellType&title&startPos&endPos: the homework templates the caller's institution's
     * teachers published (hasTemplate), of these types, title containing the search, as Workcells/Mine lists them.
     */
    private Object warehouse(StandIn.Call c, List<String> types) {
        return workcellRows(c, cell -> c.session.instId.equals(str(cell, "instId")) && "true".equals(str(cell, "hasTemplate")) && types.contains(str(cell, "workcellType")));
    }

    /** The workcells that pass the filter, title containing ?title, without their ids, paged with their count. */
    private Object workcellRows(StandIn.Call c, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        String title = c.param("title");
        for (JsonObject cell : records("workcells")) {
            if (filter.test(cell) && (title == null || String.valueOf(str(cell, "title")).contains(title))) {
                JsonObject view = cell.deepCopy();
                view.remove("id");
                found.add(view);
            }
        }
        JsonObject out = ok();
        out.addProperty("startPos", c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos")));
        out.addProperty("count", found.size());
        out.add("workcells", page(c, found));
        return out;
    }

    /**
     * Layout/Workcell/Group {LayoutWorkcellArgu:{title, startDate, endDate, targets:[{groupId, userIds}], settings}}: the
     * caller's new homework of those tasks (an exam paper's with its page), assigned to each target class as
     * Group/Workcell does; a target that is no class of the caller's institution is named in infos, and none is assigned.
     */
    private Object layout(StandIn.Call c, String baseUrl) {
        JsonObject argu = c.wrapped("LayoutWorkcellArgu");
        JsonArray targets = argu.has("targets") && argu.get("targets").isJsonArray() ? argu.getAsJsonArray("targets") : new JsonArray();
        JsonArray infos = new JsonArray();
        for (JsonElement e : targets) {
            JsonObject group = find("groups", str(e.getAsJsonObject(), "groupId"));
            if (group == null || !c.session.instId.equals(str(group, "instId"))) {
                JsonObject info = new JsonObject();
                info.addProperty("title", group == null ? str(e.getAsJsonObject(), "groupId") : str(group, "title"));
                info.addProperty("errorMessage", "no such class");
                infos.add(info);
            }
        }
        if (targets.size() == 0 || infos.size() > 0) {
            JsonObject out = error(-2, "no class to assign to");
            out.add("infos", infos);
            return out;
        }
        JsonArray settings = new JsonArray();
        String type = "plan";
        for (JsonElement e : argu.has("settings") && argu.get("settings").isJsonArray() ? argu.getAsJsonArray("settings") : new JsonArray()) {
            JsonObject setting = e.getAsJsonObject().deepCopy();
            type = str(setting, "workcellType") != null ? str(setting, "workcellType") : type;
            setting.remove("workcellType");
            setting.remove("workcellModel");
            setting.addProperty("id", store.newId());
            setting.addProperty("taskTitle", str(setting, "mediaTitle"));
            if ("ExaminationPaper".equals(str(setting, "contentType"))) {
                setting.addProperty("examUrl", WebPages.examUrl(baseUrl, str(setting, "contentId"), c.session.instId));
            }
            settings.add(setting);
        }
        JsonObject cell = newWorkcell(c.session);
        cell.addProperty("title", str(argu, "title"));
        cell.addProperty("workcellType", type);
        cell.add("taskSettings", settings);
        cell.addProperty("taskSettingsCount", settings.size());
        countDays(cell);
        for (JsonElement e : targets) {
            JsonObject target = e.getAsJsonObject();
            JsonObject share = new JsonObject();
            share.addProperty("workcellId", str(cell, "id"));
            share.addProperty("groupId", str(target, "groupId"));
            share.add("userIds", target.get("userIds"));
            for (String key : new String[]{"title", "startDate", "endDate"}) {
                share.add(key, argu.get(key));
            }
            assign(c.session, share);
        }
        return ok();
    }

    /**
     * Assigns a workcell to a class (a new share) or changes a share's title and dates; the class's learners are told,
     * or only the pupils picked (userIds), who alone get it.
     */
    private Object assign(StandIn.Call c) {
        return assign(c.session, c.wrapped("GroupWorkcellArgu"));
    }

    private JsonObject assign(Store.Session session, JsonObject argu) {
        JsonObject share = find("shares", str(argu, "shareId"));
        if (share == null) {
            JsonObject cell = find("workcells", str(argu, "workcellId"));
            if (cell == null || find("groups", str(argu, "groupId")) == null) {
                return error(-2, "no such homework or class");
            }
            share = new JsonObject();
            share.addProperty("id", store.newId());
            share.addProperty("workcellId", str(cell, "id"));
            share.addProperty("groupId", str(argu, "groupId"));
            share.addProperty("fromUserId", session.userId());
            share.addProperty("title", str(cell, "title"));
            share.addProperty("desc", str(cell, "desc"));
            share.add("userIds", argu.get("userIds"));
            store.collection("shares").put(str(share, "id"), share);
            for (JsonObject member : store.collection("groupMembers").values()) {
                if (str(argu, "groupId").equals(str(member, "groupId")) && !session.userId().equals(str(member, "userId"))
                        && givenTo(share, str(member, "userId"))) {
                    MessageApi.post(store, str(member, "userId"), null, str(argu, "groupId"), "workcellNotice", session.userId(), str(share, "title"));
                }
            }
        }
        for (String key : new String[]{"title", "startDate", "endDate"}) {
            if (str(argu, key) != null && !str(argu, key).isEmpty()) {
                share.addProperty(key, str(argu, key));
            }
        }
        JsonObject out = ok();
        out.addProperty("shareId", str(share, "id"));
        return out;
    }

    /** Whether the share's homework is the user's: the pupils picked for it (userIds), else everyone in its class. */
    static boolean givenTo(JsonObject share, String userId) {
        JsonElement ids = share.get("userIds");
        return ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0 || ids.getAsJsonArray().contains(new JsonPrimitive(userId));
    }

    /** Whether the user is the share's teacher (who assigned it) or staff (any role but groupMember) of its class. */
    static boolean staffOf(Store store, JsonObject share, String userId) {
        String role = GroupApi.roleIn(store, str(share, "groupId"), userId);
        return userId.equals(str(share, "fromUserId")) || role != null && !"groupMember".equals(role);
    }

    /** The class's shares whose date range holds the given date (all of them without a date); a learner gets only his own. */
    private Object groupAssignments(StandIn.Call c) {
        String date = c.param("date");
        JsonArray list = new JsonArray();
        for (JsonObject share : records("shares")) {
            if (!c.var("groupId").equals(str(share, "groupId")) || ("groupMember".equals(c.session.role) && !givenTo(share, c.session.userId()))) {
                continue;
            }
            String start = str(share, "startDate"), end = str(share, "endDate");
            if (date != null && ((start != null && date.compareTo(start) < 0) || (end != null && date.compareTo(end) > 0))) {
                continue;
            }
            int done = 0;
            for (JsonObject answer : store.collection("answers").values()) {
                if (str(share, "id").equals(str(answer, "shareId"))) {
                    done++;
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("assignmentId", str(share, "id"));
            a.addProperty("title", str(share, "title"));
            a.addProperty("desc", str(share, "desc"));
            a.addProperty("startDate", start);
            a.addProperty("endDate", end);
            a.addProperty("done", String.valueOf(done));
            JsonObject from = store.findUser(str(share, "fromUserId"));
            if (from != null) {
                a.add("fromUser", store.publicUser(from));
            }
            list.add(a);
        }
        JsonObject out = ok();
        out.addProperty("count", list.size());
        out.add("assignments", list);
        return out;
    }

    /**
     * The class's homework (without a class: that of the caller's classes) as shares (SharesResponse), newest first: each
     * with its workcell's type and its state by today's date (publishing before it starts, ongoing, done after it ends),
     * narrowed by ?status; a learner gets only his own.
     */
    private Object groupWorkcells(StandIn.Call c) {
        Set<String> classes = new HashSet<>();
        for (JsonObject m : store.collection("groupMembers").values()) {
            if (c.session.userId().equals(str(m, "userId"))) {
                classes.add(str(m, "groupId"));
            }
        }
        return shareRows(c, share -> (c.var("groupId") == null ? classes.contains(str(share, "groupId")) : c.var("groupId").equals(str(share, "groupId")))
                && (!"groupMember".equals(c.session.role) || givenTo(share, c.session.userId())));
    }

    /**
     * Assignments/Inst/User/{userId}?searchKey&status (AssignedSharesResponse): the homework that teacher assigned, as
     * groupWorkcells lists it, titled with searchKey; each names whom it was given to (its class or its learners).
     */
    private Object assignedBy(StandIn.Call c) {
        JsonObject teacher = store.findUser(c.var("userId"));
        String key = c.param("searchKey");
        if (teacher == null) {
            return error(-2, "no such user");
        }
        JsonObject out = shareRows(c, share -> str(teacher, "userId").equals(str(share, "fromUserId"))
                && (key == null || String.valueOf(str(share, "title")).contains(key)));
        for (JsonElement e : out.getAsJsonArray("shares")) {
            JsonObject row = e.getAsJsonObject();
            List<String> names = new ArrayList<>();
            JsonElement ids = find("shares", str(row, "shareId")).get("userIds");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                names.add(str(store.findUser(id.getAsString()), "nickname"));
            }
            row.addProperty("id", str(row, "shareId"));
            row.addProperty("name", names.isEmpty() ? str(row, "className") : String.join(", ", names));
        }
        out.add("teacher", store.publicUser(teacher));
        return out;
    }

    /** The shares that pass the filter, as SShare rows newest first, in the state ?status asks for. */
    private JsonObject shareRows(StandIn.Call c, Predicate<JsonObject> filter) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> shares = records("shares");
        Collections.reverse(shares);
        for (JsonObject share : shares) {
            String start = str(share, "startDate"), end = str(share, "endDate");
            String status = start != null && today.compareTo(start.substring(0, 10)) < 0 ? "publishing"
                    : end != null && today.compareTo(end.substring(0, 10)) > 0 ? "done" : "ongoing";
            if (!filter.test(share) || (c.param("status") != null && !c.param("status").equals(status))) {
                continue;
            }
            JsonObject cell = find("workcells", str(share, "workcellId"));
            JsonObject row = new JsonObject();
            row.addProperty("shareId", str(share, "id"));
            row.addProperty("mediaId", str(share, "workcellId"));
            row.addProperty("groupId", str(share, "groupId"));
            row.addProperty("title", str(share, "title"));
            row.addProperty("description", str(share, "desc"));
            row.addProperty("startDate", start);
            row.addProperty("endDate", end);
            row.addProperty("workcellStatus", status);
            row.addProperty("workcellType", cell == null ? null : str(cell, "workcellType"));
            JsonElement ids = share.get("userIds");
            JsonObject group = find("groups", str(share, "groupId"));
            row.addProperty("assignType", ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0 ? "person" : "group");
            row.addProperty("className", group == null ? null : str(group, "title"));
            JsonObject from = store.findUser(str(share, "fromUserId"));
            if (from != null) {
                row.add("user", store.publicUser(from));
            }
            found.add(row);
        }
        JsonObject out = ok();
        JsonArray rows = page(c, found);
        out.addProperty("startPos", c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos")));
        out.addProperty("count", rows.size());
        out.add("shares", rows);
        return out;
    }

    /** Keeps a learner's answer to a task (taskId = the share's id or a task of it); a second answer replaces the first (one sent back to redo: redone). */
    private Object answer(StandIn.Call c) {
        JsonObject argu = c.wrapped("AnswerArgu");
        // The path names the assignment (the share) as the app's tasks send it, the body the task.
        String taskId = argu.has("taskId") ? str(argu, "taskId") : c.var("taskId");
        String key = taskId + ":" + c.session.userId();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", key);
        // A task id is "shareId_settingId_userId" (HomeworkTaskApi's elements); a bare share id counts as the share's.
        answer.addProperty("shareId", taskId.split("_")[0]);
        answer.addProperty("userId", c.session.userId());
        answer.addProperty("date", now());
        answer.add("answer", argu.deepCopy());
        if (!argu.has("contentTimestamp") || argu.get("contentTimestamp").getAsLong() == 0) {
            // When the answer was handed in (ms), as the records list shows it.
            answer.getAsJsonObject("answer").addProperty("contentTimestamp", System.currentTimeMillis());
        }
        JsonObject before = store.collection("answers").get(key);
        if (before != null && "redo".equals(str(before, "redoStatus"))) {
            // Handed in again after the teacher sent it back: redone, his reason kept.
            answer.addProperty("redoStatus", "done");
            answer.add("reasonText", before.get("reasonText"));
            answer.add("reasonAudio", before.get("reasonAudio"));
        }
        store.collection("answers").put(key, answer);
        JsonObject out = ok();
        out.add("answer", argu);
        return out;
    }

    /** Assignment/Workcell/{shareId}: the assigned homework's title, description and dates (yyyy-MM-dd), as its punch-card rule shows them. */
    private Object assignedDetail(StandIn.Call c) {
        JsonObject share = find("shares", c.var("shareId"));
        if (share == null) {
            return error(-2, "no such homework");
        }
        JsonObject cell = find("workcells", str(share, "workcellId"));
        JsonObject detail = new JsonObject();
        detail.addProperty("shareId", str(share, "id"));
        detail.addProperty("title", str(share, "title"));
        detail.addProperty("description", str(share, "desc"));
        detail.addProperty("startDate", str(share, "startDate") == null ? null : str(share, "startDate").substring(0, 10));
        detail.addProperty("endDate", str(share, "endDate") == null ? null : str(share, "endDate").substring(0, 10));
        detail.addProperty("workcellType", cell == null ? null : str(cell, "workcellType"));
        JsonObject out = ok();
        out.add("workcellDetail", detail);
        return out;
    }

    /** Workcell/Days/{shareId}: how many days the assigned series has (its homework's days). */
    private Object serialDays(StandIn.Call c) {
        JsonObject share = find("shares", c.var("shareId"));
        JsonObject cell = share == null ? null : find("workcells", str(share, "workcellId"));
        if (cell == null) {
            return error(-2, "no such homework");
        }
        JsonObject out = ok();
        out.addProperty("days", cell.get("days").getAsInt());
        return out;
    }

    /**
     * Task/Redo {TaskRedoArgu}: the teacher of the task's homework (or of its class) sends the learner's answer to it back
     * to redo, with his reason (text and/or recorded audio); the learner's tasks show it so until he hands it in again.
     */
    private Object redo(StandIn.Call c) {
        JsonObject argu = c.wrapped("TaskRedoArgu");
        String taskId = String.valueOf(str(argu, "taskId"));
        JsonObject share = find("shares", taskId.split("_")[0]);
        if (share == null || !staffOf(store, share, c.session.userId())) {
            return error(-2, "no such task of your homework");
        }
        for (JsonObject answer : store.collection("answers").values()) {
            if (str(answer, "id").startsWith(taskId + ":")) {
                answer.addProperty("redoStatus", "redo");
                answer.addProperty("reasonText", str(argu, "reasonText"));
                answer.addProperty("reasonAudio", str(argu, "reasonAudio"));
                return ok();
            }
        }
        return error(-2, "no answer to this task");
    }

    /**
     * share/Workcell/Product/{contentType}/{contentId}/{taskId} (no token): the punch card of the learner's work (contentId;
     * "0": none yet) for a task of an assigned homework: his name, the homework's title, the days he handed in answers to
     * it of its days. -3303 when the homework or the work is gone.
     */
    private Object productShare(StandIn.Call c) {
        String taskId = c.var("taskId");
        JsonObject share = find("shares", taskId.split("_")[0]);
        JsonObject cell = share == null ? null : find("workcells", str(share, "workcellId"));
        // A task's id ends in its learner's (HomeworkTaskApi's elements).
        String learner = taskId.substring(taskId.lastIndexOf('_') + 1);
        boolean found = "0".equals(c.var("contentId"));
        Set<String> days = new HashSet<>();
        for (JsonObject answer : store.collection("answers").values()) {
            JsonObject body = answer.getAsJsonObject("answer");
            found |= c.var("contentId").equals(str(body, "contentId")) && learner.equals(str(answer, "userId"));
            if (share != null && str(share, "id").equals(str(answer, "shareId")) && learner.equals(str(answer, "userId"))) {
                days.add(str(answer, "date").substring(0, 10));
            }
        }
        JsonObject result = find("examResults", c.var("contentId"));
        found |= result != null && learner.equals(str(result, "userId"));
        JsonObject user = store.findUser(learner);
        if (cell == null || user == null || !found) {
            return error(-3303, "the work is gone");
        }
        JsonObject product = new JsonObject();
        product.addProperty("nickName", str(user, "nickname"));
        product.addProperty("photoUrl", str(user, "photourl"));
        product.addProperty("dailySignTitle", str(share, "title"));
        product.addProperty("completedDays", days.size());
        product.addProperty("totalDays", cell.get("days").getAsInt());
        product.addProperty("shareTitle", str(share, "title"));
        product.addProperty("shareDesc", str(share, "desc"));
        JsonObject out = ok();
        out.add("productShare", product);
        return out;
    }

    /**
     * ShareUserExam/{resultId}: the caller shares his exam result (examResults); a share record is kept ("examShares") with
     * the result's title, its score as the description and its picture.
     */
    private Object shareExam(StandIn.Call c) {
        JsonObject result = find("examResults", c.var("resultId"));
        if (result == null || !c.session.userId().equals(str(result, "userId"))) {
            return error(-2, "no such exam result of yours");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", store.newId());
        record.addProperty("instId", c.session.instId);
        record.addProperty("userId", c.session.userId());
        record.addProperty("title", str(result, "title"));
        record.addProperty("description", str(result, "score") + " (" + str(result, "rightAnswerCounts") + "/" + str(result, "questionCounts") + ")");
        record.addProperty("snapshotUrl", str(result, "snapshotUrl"));
        store.collection("examShares").put(str(record, "id"), record);
        JsonObject out = ok();
        out.addProperty("id", str(record, "id"));
        out.add("dataInfo", record);
        return out;
    }

    /** getUrl: the entrances of the exam-paper pages (EnterUrl), on this server, for the caller's institution. */
    private Object examEntrances(StandIn.Call c, String baseUrl) {
        JsonObject urls = new JsonObject();
        String[][] entrances = {{"webAllExercisesEnter", "all"}, {"webPunchPracticeEnter", "punch"},
                {"webClassroomPracticeEnter", "classroom"}, {"webAmendPracticeEnter", "amend"}};
        for (String[] e : entrances) {
            urls.addProperty(e[0], baseUrl + "web/exam/" + e[1] + "?instId=" + c.session.instId);
        }
        JsonObject out = ok();
        out.add("urlMap", urls);
        return out;
    }

    /**
     * exam/results/{first}/{second}: the results of the caller's institution's users where each segment is 0 (any)
     * or names the result's user or its exam (examCode) - the app's lists send the user and 0 in either order -
     * narrowed by search (title), channel and ct (content type), newest first; counts is how many there are.
     */
    private Object examResults(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : store.collection("examResults").values()) {
            JsonObject user = store.findUser(str(r, "userId"));
            boolean named = true;
            for (String segment : new String[]{c.var("first"), c.var("second")}) {
                named &= "0".equals(segment) || segment.equals(str(r, "userId")) || segment.equals(str(r, "examCode"));
            }
            if (named && user != null && store.belongsTo(user, c.session.instId)
                    && (c.param("search") == null || String.valueOf(str(r, "title")).contains(c.param("search")))
                    && (c.param("channel") == null || c.param("channel").equals(str(r, "channel")))
                    && (c.param("ct") == null || c.param("ct").isEmpty() || c.param("ct").equals(str(r, "contentType")))) {
                found.add(r);
            }
        }
        found.sort((a, b) -> String.valueOf(str(b, "date")).compareTo(String.valueOf(str(a, "date"))));
        JsonObject out = ok();
        out.add("examResults", page(c, found));
        out.addProperty("counts", found.size());
        return out;
    }

    /** Creates a prize (shelved) or changes the title/description/picture of one. */
    private Object saveMdse(StandIn.Call c) {
        JsonObject argu = c.wrapped("MdseArgu");
        JsonObject mdse = find("mdses", str(argu, "id"));
        if (mdse == null) {
            mdse = new JsonObject();
            mdse.addProperty("id", store.newId());
            mdse.addProperty("instId", c.session.instId);
            mdse.addProperty("status", "shelve");
            store.collection("mdses").put(str(mdse, "id"), mdse);
        }
        for (String key : argu.keySet()) {
            if (!"id".equals(key)) {
                mdse.add(key, argu.get(key));
            }
        }
        JsonObject out = ok();
        out.add("data", mdse);
        return out;
    }

    /** Sets a prize's points and the quantity one exchange gives; its stock is Mdse/Invt's (PointsApi). */
    private Object setSku(StandIn.Call c) {
        JsonObject mdse = store.collection("mdses").get(c.var("mdseId"));
        if (mdse == null) {
            return error(-2, "no such prize");
        }
        JsonObject sku = c.wrapped("SkuArgu").deepCopy();
        mdse.add("sku", sku);
        JsonObject out = ok();
        out.add("data", mdse);
        return out;
    }

    /** Mdse/Meta {MdseArgu}: a prize of the caller's institution gets the title, description and picture sent; isPublic shelves it or takes it off. */
    private Object saveMeta(StandIn.Call c) {
        JsonObject argu = c.wrapped("MdseArgu");
        JsonObject mdse = find("mdses", str(argu, "id"));
        if (mdse == null || !c.session.instId.equals(str(mdse, "instId"))) {
            return error(-2, "no such prize");
        }
        for (String key : new String[]{"title", "desc", "snapshotUrl"}) {
            if (str(argu, key) != null) {
                mdse.addProperty(key, str(argu, key));
            }
        }
        mdse.addProperty("status", argu.has("isPublic") && argu.get("isPublic").getAsBoolean() ? "shelve" : "unshelve");
        JsonObject out = ok();
        out.add("data", mdse);
        return out;
    }

    private Object mdses(StandIn.Call c) {
        String status = c.param("ms");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject mdse : sortedMdses()) {
            if (String.valueOf(c.session.instId).equals(str(mdse, "instId")) && (status == null || "all".equals(status) || status.equals(str(mdse, "status")))) {
                found.add(mdse);
            }
        }
        JsonObject out = ok();
        out.add("mdses", page(c, found));
        return out;
    }

    /** The prizes by their "sort" (the place a manager moved each to), the others after them oldest first. */
    private List<JsonObject> sortedMdses() {
        List<JsonObject> out = records("mdses");
        out.sort(Comparator.comparingInt(m -> m.has("sort") ? m.get("sort").getAsInt() : Integer.MAX_VALUE));
        return out;
    }

    /** Mdse/{mdseId}/Sort/{position}: a prize of the caller's institution moves to that place (from 0) among its prizes of its status. */
    private Object sortMdse(StandIn.Call c) {
        JsonObject mdse = store.collection("mdses").get(c.var("mdseId"));
        if (mdse == null || !c.session.instId.equals(str(mdse, "instId"))) {
            return error(-2, "no such prize");
        }
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject m : sortedMdses()) {
            if (m != mdse && c.session.instId.equals(str(m, "instId")) && String.valueOf(str(mdse, "status")).equals(str(m, "status"))) {
                same.add(m);
            }
        }
        same.add(Math.max(0, Math.min(Integer.parseInt(c.var("position")), same.size())), mdse);
        for (int i = 0; i < same.size(); i++) {
            same.get(i).addProperty("sort", i);
        }
        JsonObject out = ok();
        out.add("data", mdse);
        return out;
    }

    private Object mdse(StandIn.Call c) {
        JsonObject mdse = store.collection("mdses").get(c.var("mdseId"));
        if (mdse == null) {
            return error(-2, "no such prize");
        }
        if (!"GET".equals(c.method)) {
            // SocialService.fetchMdseResult (PrizeManageHelper's delete) posts here: the prize goes.
            store.collection("mdses").remove(str(mdse, "id"));
            return ok();
        }
        JsonObject out = ok();
        out.add("data", mdse);
        return out;
    }

    /** A learner exchanges a prize: one taken from its stock (a stock of -1 never runs out); none left is refused. Dated as sent (PrizeAwardDialog's chosen day), else now. */
    Object order(StandIn.Call c) {
        JsonObject argu = c.wrapped("InstOrderArgu");
        JsonObject mdse = find("mdses", str(argu, "mdseId"));
        JsonObject user = store.findUser(c.var("userId") != null ? c.var("userId") : c.session.userId());
        if (mdse == null || user == null) {
            return error(-2, "no such prize or user");
        }
        JsonElement stock = mdse.has("invt") ? mdse.getAsJsonObject("invt").get("quantity") : null;
        if (stock != null && stock.getAsInt() == 0) {
            return error(-3, "sold out");
        }
        if (stock != null && stock.getAsInt() > 0) {
            mdse.getAsJsonObject("invt").addProperty("quantity", stock.getAsInt() - 1);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", store.newId());
        order.addProperty("orderId", str(order, "id"));
        order.addProperty("mdseId", str(mdse, "id"));
        order.addProperty("title", str(mdse, "title"));
        order.addProperty("snapshotUrl", str(mdse, "snapshotUrl"));
        order.addProperty("points", mdse.has("sku") ? mdse.getAsJsonObject("sku").get("points").getAsInt() : 0);
        order.addProperty("quanity", 1);
        order.addProperty("userId", str(user, "userId"));
        order.addProperty("instId", c.session.instId);
        order.addProperty("requestDate", str(argu, "requestDate") != null && !str(argu, "requestDate").isEmpty() ? str(argu, "requestDate") : now());
        order.addProperty("orderStatus", str(argu, "orderStatus") != null ? str(argu, "orderStatus") : "created");
        store.collection("orders").put(str(order, "id"), order);
        JsonObject out = ok();
        out.add("order", orderView(order));
        return out;
    }

    /** SocialService.getOrder (StudentOrderListPage's cancel): an unhandled order of the caller is cancelled, its prize back in stock. */
    private Object cancelOrder(StandIn.Call c) {
        JsonObject order = store.collection("orders").get(c.var("orderId"));
        if (order == null || !c.session.userId().equals(str(order, "userId")) || !"created".equals(str(order, "orderStatus"))) {
            return error(-2, "no such open order of yours");
        }
        order.addProperty("orderStatus", "cancel");
        restock(order);
        return ok();
    }

    private void restock(JsonObject order) {
        JsonObject mdse = find("mdses", str(order, "mdseId"));
        if (mdse != null && mdse.has("invt") && mdse.getAsJsonObject("invt").get("quantity").getAsInt() >= 0) {
            mdse.getAsJsonObject("invt").addProperty("quantity", mdse.getAsJsonObject("invt").get("quantity").getAsInt() + 1);
        }
    }

    /**
     * Order/Handle {OrderHandleArgu: orderId, orderStatus, comments}: the staff of its institution deliver (done: who and
     * when) or cancel (its prize back in stock) an open order; a learner may not.
     */
    private Object handleOrder(StandIn.Call c) {
        JsonObject argu = c.wrapped("OrderHandleArgu");
        JsonObject order = store.collection("orders").get(String.valueOf(str(argu, "orderId")));
        String status = str(argu, "orderStatus");
        if (order == null || !c.session.instId.equals(str(order, "instId")) || !"created".equals(str(order, "orderStatus"))
                || !("done".equals(status) || "cancel".equals(status)) || "groupMember".equals(c.session.role)) {
            return error(-2, "no such open order to handle");
        }
        order.addProperty("orderStatus", status);
        order.addProperty("comments", str(argu, "comments"));
        if ("done".equals(status)) {
            order.addProperty("deliverUserId", c.session.userId());
            order.addProperty("deliverDate", now());
        } else {
            restock(order);
        }
        JsonObject out = ok();
        out.add("order", orderView(order));
        return out;
    }

    /** Prizes/{userId}: the prizes delivered to a learner of the caller's institution (his done orders), last delivered first. */
    private Object prizes(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : records("orders")) {
            if (c.var("userId").equals(str(order, "userId")) && c.session.instId.equals(str(order, "instId")) && "done".equals(str(order, "orderStatus"))) {
                JsonObject prize = order.deepCopy();
                prize.addProperty("id", str(order, "orderId"));
                prize.addProperty("quantity", order.get("quanity").getAsInt());
                found.add(prize);
            }
        }
        found.sort((a, b) -> String.valueOf(str(b, "deliverDate")).compareTo(String.valueOf(str(a, "deliverDate"))));
        JsonObject out = ok();
        out.add("prizes", page(c, found));
        return out;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject view = order.deepCopy();
        view.remove("id");
        JsonObject user = store.findUser(str(order, "userId"));
        if (user != null) {
            view.add("user", store.publicUser(user));
        }
        JsonObject deliverer = store.findUser(str(order, "deliverUserId"));
        if (deliverer != null) {
            view.add("deliverUser", store.publicUser(deliverer));
        }
        return view;
    }

    /** Orders/Mine: the caller's own; Orders/Inst and Orders/Students: the institution's (to a learner, his own there); Orders/User/{userId}: that learner's there. */
    private Object orders(StandIn.Call c) {
        String status = c.param("os");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : records("orders")) {
            boolean mine = c.session.userId().equals(str(order, "userId"));
            boolean inInst = String.valueOf(c.session.instId).equals(str(order, "instId"));
            boolean his = inInst && String.valueOf(c.var("userId")).equals(str(order, "userId"));
            if ((c.var("userId") != null ? his : "Mine".equals(c.var("scope")) ? mine : inInst && (mine || !"groupMember".equals(c.session.role))) && (status == null || "all".equals(status) || status.equals(str(order, "orderStatus")))) {
                found.add(orderView(order));
            }
        }
        JsonObject out = ok();
        out.add("orders", page(c, found));
        return out;
    }
}
