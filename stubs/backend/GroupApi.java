// Stand-in backend's class and friend service: classes/groups, their members, friend requests and friends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are GroupService's (SocialServiceBaseUrl + "/group" ...) and FriendApi's (+ "/friend").
 * Records: "groups" (id, title, desc, groupType, instId, creatorId, createDate; sortIndex, its place once the class
 * list is sorted), "groupMembers" (groupId, userId, role), "friendRequests" (requestId, fromUserId, toUserId, content,
 * respondType), "friends" (one record per pair) and "warnSettings" (per institution). Lists page with
 * startPos..endPos, both inclusive.
 */
public class GroupApi implements StandIn.Part {
    static final String SOCIAL = "/social/services/rest";
    static final String GROUP = SOCIAL + "/group";
    static final String FRIEND = SOCIAL + "/friend";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", GROUP, true, this::saveGroup);
        server.route("*", GROUP + "/Groups/Mine/{groupType}", true, this::myGroups);
        server.route("*", GROUP + "/Groups/Classes/{instCode}", true, this::instClasses);
        server.route("GET", GROUP + "/Classes/User/{userId}", true, this::userClasses);
        server.route("GET", GROUP + "/Classes/Single/User/{userId}", true, this::userClasses);
        server.route("*", GROUP + "/GetUsers/{groupId}/{queryType}", true, this::members);
        server.route("*", GROUP + "/Users/{groupId}/{queryType}", true, this::memberPeriods);
        server.route("*", SOCIAL + "/socialInner/addUserToClass/{groupId}/{userId}", true, this::addMember);
        server.route("*", GROUP + "/{groupId}", true, this::getGroup);
        server.route("*", FRIEND + "/RequestFriend", true, this::requestFriend);
        server.route("*", FRIEND + "/MyFriendRequests", true, this::friendRequests);
        server.route("*", FRIEND + "/RespondRequestFriend", true, this::respond);
        server.route("*", FRIEND + "/MyFriends", true, this::friends);
        server.route("*", FRIEND + "/UnbindFriend/{friendId}", true, this::unbind);
        server.route("*", GROUP + "/getInstWarnValue/{instId}", true, this::warnValue);
        server.route("*", GROUP + "/updInstWarnValue", true, this::setWarnValue);
        server.route("*", GROUP + "/getValidWarnUsers", true, this::validWarnUsers);
        server.route("*", "/user/services/rest/transaction/UserTime", true, this::setUserTime);
        server.route("PUT", GROUP + "/Groups/Sort", true, this::sortClasses);
        server.route("PUT", GROUP + "/Campus/Groups/Sort", true, this::sortClasses);
        server.route("POST", GROUP + "/User/{groupId}/UserId/{userId}", true, this::joinClass);
        server.route("GET", GROUP + "/Check/{userId}", true, this::sameClass);
    }

    /** Creates a class (an institution code given) or group; with a groupId it renames that group. */
    private Object saveGroup(StandIn.Call c) {
        String groupId = c.arg("groupId");
        JsonObject group;
        if (groupId != null) {
            group = store.collection("groups").get(groupId);
            if (group == null) {
                return error(-2, "no such class");
            }
        } else {
            group = new JsonObject();
            group.addProperty("id", store.newId());
            group.addProperty("groupType", c.arg("code") != null ? "inst_class" : "group");
            group.addProperty("instId", c.session.instId);
            group.addProperty("creatorId", c.session.userId());
            group.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            group.addProperty("hxGroupId", "hx" + str(group, "id"));
            store.collection("groups").put(str(group, "id"), group);
            addMember(store, str(group, "id"), c.session.userId(), c.session.role);
        }
        group.addProperty("title", c.arg("title"));
        group.addProperty("desc", c.arg("desc"));
        if (c.arg("campusId") != null) {
            group.addProperty("campusId", c.arg("campusId"));
        }
        JsonObject out = ok();
        out.addProperty("groupId", str(group, "id"));
        out.add("group", groupInfo(group, c.session.userId()));
        return out;
    }

    private Object getGroup(StandIn.Call c) {
        JsonObject group = store.collection("groups").get(c.var("groupId"));
        if (group == null) {
            return error(-2, "no such class");
        }
        JsonObject out = ok();
        out.addProperty("groupId", str(group, "id"));
        out.add("group", groupInfo(group, c.session.userId()));
        return out;
    }

    private Object myGroups(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : sorted("groups")) {
            if (c.var("groupType").equals(str(group, "groupType")) && roleIn(store, str(group, "id"), c.session.userId()) != null
                    && matches(group, c.param("search"))) {
                found.add(group);
            }
        }
        return groupsAnswer(c, found);
    }

    private Object instClasses(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : sorted("groups")) {
            if ("inst_class".equals(str(group, "groupType")) && c.session.instId.equals(str(group, "instId"))
                    && matches(group, c.param("search"))) {
                found.add(group);
            }
        }
        return groupsAnswer(c, found);
    }

    /** The classes of the caller's institution that the user is in. */
    private Object userClasses(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : sorted("groups")) {
            if (user != null && "inst_class".equals(str(group, "groupType")) && c.session.instId.equals(str(group, "instId"))
                    && roleIn(store, str(group, "id"), str(user, "userId")) != null) {
                found.add(group);
            }
        }
        return groupsAnswer(c, found);
    }

    private Object members(StandIn.Call c) {
        if (store.collection("groups").get(c.var("groupId")) == null && !isInstGroup(c)) {
            return error(-2, "no such class");
        }
        List<JsonObject> found = queryMembers(c);
        for (JsonObject u : found) {
            // His class periods in all and left, as his profile's totals (CourseApi's Period/{userId}) give them.
            BigDecimal total = CourseApi.bought(store, str(u, "userId"));
            u.addProperty("total", total);
            u.addProperty("available", total.subtract(CourseApi.consumed(store, str(u, "userId"))));
        }
        JsonObject answer = ok();
        answer.add("users", page(c, found));
        answer.addProperty("activated", activated(found));
        answer.addProperty("unactivated", found.size() - activated(found));
        return answer;
    }

    /** GroupService.getGroupUsersPeriod: the same members as users with class-period fields. */
    private Object memberPeriods(StandIn.Call c) {
        if (store.collection("groups").get(c.var("groupId")) == null && !isInstGroup(c)) {
            return error(-2, "no such class");
        }
        List<JsonObject> found = queryMembers(c);
        JsonObject answer = ok();
        answer.addProperty("startPos", intParam(c, "startPos", 0));
        JsonArray rows = page(c, found);
        answer.addProperty("count", rows.size());
        answer.addProperty("total", found.size());
        answer.addProperty("activated", activated(found));
        answer.addProperty("unactivated", found.size() - activated(found));
        answer.add("userClassPeriods", rows);
        return answer;
    }

    /** How many of these users are activated (isvalidate, as queryMembers derives it). */
    private static int activated(List<JsonObject> users) {
        int n = 0;
        for (JsonObject u : users) {
            n += u.get("isvalidate").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    /**
     * Members of {groupId} by {queryType}: groupMember / groupTrial by that role, groupTeacher,
     * adminAndTeacher and noStudent as everyone but students, notInClassUsers as the institution's
     * learners in none of its classes; then the role and search (nickname/realname) values.
     */
    private List<JsonObject> queryMembers(StandIn.Call c) {
        String groupId = c.var("groupId");
        String type = c.var("queryType");
        String role = c.param("role");
        String search = c.param("search");
        List<JsonObject> candidates = new ArrayList<>();
        if ("notInClassUsers".equals(type)) {
            for (JsonObject user : store.usersOf(c.session.instId)) {
                if ("groupMember".equals(str(user, "role")) && !inAClass(str(user, "userId"), c.session.instId)) {
                    JsonObject out = store.publicUser(user);
                    candidates.add(out);
                }
            }
        } else {
            List<JsonObject> members = sorted("groupMembers");
            if (isInstGroup(c)) {
                // The institution's own group (institution.groupId): everyone of the institution, by his role there.
                members = new ArrayList<>();
                for (JsonObject user : store.usersOf(c.session.instId)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("groupId", groupId);
                    m.addProperty("userId", str(user, "userId"));
                    m.addProperty("role", str(user, "role"));
                    members.add(m);
                }
            }
            for (JsonObject m : members) {
                JsonObject user = store.findUser(str(m, "userId"));
                if (!groupId.equals(str(m, "groupId")) || user == null) {
                    continue;
                }
                String r = str(m, "role");
                boolean student = "groupMember".equals(r);
                if (("groupMember".equals(type) || "groupTrial".equals(type)) && !type.equals(r)
                        || ("groupTeacher".equals(type) || "adminAndTeacher".equals(type) || "noStudent".equals(type)) && student) {
                    continue;
                }
                JsonObject out = store.publicUser(user);
                out.addProperty("groupRole", r);
                candidates.add(out);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : candidates) {
            String r = u.has("groupRole") ? str(u, "groupRole") : str(u, "role");
            if (role != null && !role.isEmpty() && !role.equals(r)) {
                continue;
            }
            if (search != null && !search.isEmpty() && !contains(u, "nickname", search) && !contains(u, "realname", search)) {
                continue;
            }
            found.add(withValidity(u));
        }
        return found;
    }

    /** The user with isvalidate (GET user/{id} gives it too): unless stored, activated unless the account's validity is a duration counted from its first use, not started yet (no end date). */
    static JsonObject withValidity(JsonObject u) {
        if (!u.has("isvalidate")) {
            u.addProperty("isvalidate", str(u, "endDate") != null || str(u, "timeDurType") == null || !u.has("duration") || u.get("duration").getAsInt() == 0);
        }
        return u;
    }

    private Object addMember(StandIn.Call c) {
        JsonObject group = store.collection("groups").get(c.var("groupId"));
        JsonObject user = store.findUser(c.var("userId"));
        JsonObject regCode = AccountApi.regCode(store, c.var("userId"));
        if (group == null && regCode != null) {
            // Joining by a class's registration code (ClassCodeActivity): /{userId}/{code}.
            group = store.collection("groups").get(str(regCode, "groupId"));
            user = store.findUser(c.var("groupId"));
        }
        if (group == null || user == null) {
            return error(-2, group == null ? "no such class" : "no such user");
        }
        addMember(store, str(group, "id"), str(user, "userId"), str(user, "role"));
        JsonObject out = ok();
        out.addProperty("groupId", str(group, "id"));
        out.add("group", groupInfo(group, c.session.userId()));
        return out;
    }

    private Object requestFriend(StandIn.Call c) {
        String to = c.arg("userId");
        if (store.findUser(to) == null) {
            return error(-2, "no such user");
        }
        JsonObject r = new JsonObject();
        r.addProperty("requestId", store.newId());
        r.addProperty("fromUserId", c.session.userId());
        r.addProperty("toUserId", str(store.findUser(to), "userId"));
        r.addProperty("content", c.arg("content"));
        store.collection("friendRequests").put(str(r, "requestId"), r);
        return ok();
    }

    private Object friendRequests(StandIn.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject r : sorted("friendRequests")) {
            if (c.session.userId().equals(str(r, "toUserId")) && str(r, "respondType") == null) {
                JsonObject out = new JsonObject();
                out.addProperty("requestId", str(r, "requestId"));
                out.addProperty("content", str(r, "content"));
                out.add("user", store.publicUser(store.findUser(str(r, "fromUserId"))));
                list.add(out);
            }
        }
        JsonObject answer = ok();
        answer.add("reqList", list);
        return answer;
    }

    /** "approve" makes the two users friends; any other answer only closes the request. */
    private Object respond(StandIn.Call c) {
        JsonObject r = store.collection("friendRequests").get(c.arg("requestId"));
        if (r == null || !c.session.userId().equals(str(r, "toUserId"))) {
            return error(-2, "no such friend request");
        }
        r.addProperty("respondType", c.arg("respondType"));
        if ("approve".equals(c.arg("respondType"))) {
            JsonObject pair = new JsonObject();
            pair.addProperty("a", str(r, "fromUserId"));
            pair.addProperty("b", str(r, "toUserId"));
            store.collection("friends").put(pairKey(str(r, "fromUserId"), str(r, "toUserId")), pair);
        }
        return ok();
    }

    private Object friends(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pair : store.collection("friends").values()) {
            String other = c.session.userId().equals(str(pair, "a")) ? str(pair, "b") : c.session.userId().equals(str(pair, "b")) ? str(pair, "a") : null;
            if (other != null && store.findUser(other) != null) {
                found.add(store.publicUser(store.findUser(other)));
            }
        }
        found.sort((x, y) -> str(x, "userId").compareTo(str(y, "userId")));
        JsonObject answer = ok();
        answer.add("users", page(c, found));
        return answer;
    }

    private Object unbind(StandIn.Call c) {
        return store.collection("friends").remove(pairKey(c.session.userId(), c.var("friendId"))) == null
                ? error(-2, "not a friend") : ok();
    }

    /** The institution's warning thresholds as the app last set them (null until set). */
    private Object warnValue(StandIn.Call c) {
        JsonObject setting = store.collection("warnSettings").get(c.session.instId);
        JsonObject out = ok();
        out.addProperty("remainDays", setting == null ? null : str(setting, "validWarn"));
        out.addProperty("classHour", setting == null ? null : str(setting, "classWarn"));
        return out;
    }

    private Object setWarnValue(StandIn.Call c) {
        String type = c.param("warnType");
        if (!"validWarn".equals(type) && !"classWarn".equals(type)) {
            return error(-2, "unknown warnType");
        }
        JsonObject setting = store.collection("warnSettings").computeIfAbsent(c.session.instId, k -> new JsonObject());
        setting.addProperty(type, c.param("warnValue"));
        return ok();
    }

    /** Users of the caller's institution whose validity (endDate) ends within remainDays from today. */
    private Object validWarnUsers(StandIn.Call c) {
        int days = intParam(c, "remainDays", -1);
        String search = c.param("search");
        LocalDate today = LocalDate.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : store.usersOf(c.session.instId)) {
            String end = str(user, "endDate");
            if (days < 0 || end == null || end.length() < 10) {
                continue;
            }
            long left = ChronoUnit.DAYS.between(today, LocalDate.parse(end.substring(0, 10)));
            if (left < 0 || left > days || (search != null && !search.isEmpty() && !contains(user, "nickname", search))) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("userId", str(user, "userId"));
            info.addProperty("nickname", str(user, "nickname"));
            info.addProperty("mobile", str(user, "mobile"));
            info.addProperty("remainDays", String.valueOf(left));
            found.add(info);
        }
        JsonObject answer = ok();
        answer.add("users", page(c, found));
        return answer;
    }

    /** TransactionService.submitUserTime: an end date, or a duration counted from first activity, for users of the caller's institution. */
    private Object setUserTime(StandIn.Call c) {
        JsonObject argu = c.wrapped("UserTimeArgu");
        if (!argu.has("userIds") || !argu.get("userIds").isJsonArray()) {
            return error(-2, "no users given");
        }
        for (JsonElement id : argu.getAsJsonArray("userIds")) {
            JsonObject user = store.findUser(id.getAsString());
            if (user == null || !store.belongsTo(user, c.session.instId)) {
                return error(-2, "no such user in this institution: " + id.getAsString());
            }
        }
        for (JsonElement id : argu.getAsJsonArray("userIds")) {
            JsonObject user = store.findUser(id.getAsString());
            if (str(argu, "endDate") != null) {
                user.addProperty("endDate", str(argu, "endDate"));
                user.addProperty("isvalidate", true);
            } else if (str(argu, "timeDurType") != null) {
                // Starts at the user's next login or request (Store.startValidity sets the end date then).
                user.remove("endDate");
                user.addProperty("timeDurType", str(argu, "timeDurType"));
                user.addProperty("duration", argu.get("duration").getAsInt());
                user.addProperty("isvalidate", false);
            }
        }
        return ok();
    }

    /**
     * GroupService.sortInstGroups / sortCampusGroups (InstGroupArgu: beforeIndex, afterIndex; its instId is the build's
     * institution code, "0" here): the class at 1-based position beforeIndex of the caller's institution's class list
     * moves to afterIndex (past the end: last); each class keeps its place as sortIndex.
     */
    private Object sortClasses(StandIn.Call c) {
        JsonObject argu = c.wrapped("InstGroupArgu");
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject group : sorted("groups")) {
            if ("inst_class".equals(str(group, "groupType")) && c.session.instId.equals(str(group, "instId"))) {
                classes.add(group);
            }
        }
        int from = Integer.parseInt(str(argu, "beforeIndex").trim()) - 1;
        int to = (int) Math.min(Long.parseLong(str(argu, "afterIndex").trim()), classes.size()) - 1;
        if ("groupMember".equals(c.session.role) || from < 0 || from >= classes.size() || to < 0) {
            return error(-2, "not a manager, or no class at position " + str(argu, "beforeIndex"));
        }
        classes.add(to, classes.remove(from));
        for (int i = 0; i < classes.size(); i++) {
            classes.get(i).addProperty("sortIndex", i);
        }
        return ok();
    }

    /** GroupService.getUserGroupStatus: a user of the caller's institution is put into the class (the scheduling screens' learners). */
    private Object joinClass(StandIn.Call c) {
        JsonObject group = store.collection("groups").get(c.var("groupId"));
        JsonObject user = store.findUser(c.var("userId"));
        if (group == null || user == null || !store.belongsTo(user, c.session.instId)) {
            return error(-2, group == null ? "no such class" : "no such user");
        }
        addMember(store, str(group, "id"), str(user, "userId"), str(user, "role"));
        return ok();
    }

    /** CheckSameClassResponse: whether the caller and the user are in one class of the caller's institution. */
    private Object sameClass(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        boolean same = false;
        for (JsonObject group : store.collection("groups").values()) {
            same |= user != null && "inst_class".equals(str(group, "groupType")) && c.session.instId.equals(str(group, "instId"))
                    && roleIn(store, str(group, "id"), c.session.userId()) != null && roleIn(store, str(group, "id"), str(user, "userId")) != null;
        }
        JsonObject out = ok();
        out.addProperty("hasSameClass", same);
        return out;
    }

    // --- helpers ---

    /** Puts the user into the group in the role, unless he is already in it. */
    static void addMember(Store store, String groupId, String userId, String role) {
        if (roleIn(store, groupId, userId) != null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", store.newId());
        m.addProperty("groupId", groupId);
        m.addProperty("userId", userId);
        m.addProperty("role", role);
        store.collection("groupMembers").put(str(m, "id"), m);
    }

    /** Whether the user is a member of one of the institution's classes. */
    private boolean inAClass(String userId, String instId) {
        for (JsonObject m : store.collection("groupMembers").values()) {
            JsonObject group = store.collection("groups").get(String.valueOf(str(m, "groupId")));
            if (userId.equals(str(m, "userId")) && group != null && "inst_class".equals(str(group, "groupType")) && instId.equals(str(group, "instId"))) {
                return true;
            }
        }
        return false;
    }

    // The chat service keeps the chat group (hxGroupId) that this backend gives each class or group, named by its title,
    // with its members' chat accounts (hxUsername). The chat kit's stand-in reads them here.

    /** The class or group whose chat group this is, or null. */
    public static JsonObject chatGroup(Store store, String hxGroupId) {
        for (JsonObject group : store.collection("groups").values()) {
            if (hxGroupId.equals(str(group, "hxGroupId"))) {
                return group;
            }
        }
        return null;
    }

    /** The chat accounts of the members of a class or group. */
    public static List<String> chatMembers(Store store, JsonObject group) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : store.collection("groupMembers").values()) {
            JsonObject user = str(group, "id").equals(str(m, "groupId")) ? store.findUser(str(m, "userId")) : null;
            if (user != null && str(user, "hxUsername") != null) {
                out.add(str(user, "hxUsername"));
            }
        }
        return out;
    }

    /** The user's role in the class (null: not in it). */
    static String roleIn(Store store, String groupId, String userId) {
        for (JsonObject m : store.collection("groupMembers").values()) {
            if (groupId != null && groupId.equals(str(m, "groupId")) && userId.equals(str(m, "userId"))) {
                return str(m, "role");
            }
        }
        return null;
    }

    /** SGroupInfo: the record plus its creator, member counts and the caller's role in it. */
    private JsonObject groupInfo(JsonObject group, String viewerId) {
        JsonObject out = group.deepCopy();
        int users = 0;
        int students = 0;
        for (JsonObject m : store.collection("groupMembers").values()) {
            if (str(group, "id").equals(str(m, "groupId"))) {
                users++;
                if ("groupMember".equals(str(m, "role"))) {
                    students++;
                }
            }
        }
        out.addProperty("userCount", String.valueOf(users));
        out.addProperty("studentCount", students);
        JsonObject creator = store.findUser(str(group, "creatorId"));
        if (creator != null) {
            out.add("creator", store.publicUser(creator));
        }
        String role = roleIn(store, str(group, "id"), viewerId);
        if (role != null) {
            out.addProperty("role", role);
        }
        out.addProperty("userInGroup", role != null);
        return out;
    }

    private Object groupsAnswer(StandIn.Call c, List<JsonObject> groups) {
        List<JsonObject> infos = new ArrayList<>();
        for (JsonObject g : groups) {
            infos.add(groupInfo(g, c.session.userId()));
        }
        JsonObject answer = ok();
        answer.add("groups", page(c, infos));
        return answer;
    }

    private static JsonArray page(StandIn.Call c, List<JsonObject> items) {
        int start = intParam(c, "startPos", 0);
        int end = intParam(c, "endPos", items.size() - 1);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < items.size(); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static int intParam(StandIn.Call c, String name, int fallback) {
        String v = c.param(name);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    private static boolean matches(JsonObject group, String search) {
        return search == null || search.isEmpty() || contains(group, "title", search);
    }

    private static boolean contains(JsonObject o, String field, String text) {
        String v = str(o, field);
        return v != null && v.toLowerCase().contains(text.toLowerCase());
    }

    private boolean isInstGroup(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.session.instId);
        return inst != null && c.var("groupId").equals(str(inst, "groupId"));
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private List<JsonObject> sorted(String name) {
        List<JsonObject> list = new ArrayList<>(store.collection(name).values());
        // By the place a sort gave (sortClasses; none: after those), then by number for the store's numeric ids (shorter
        // first), by text for ids from outside such as "g1".
        list.sort((x, y) -> place(x) != place(y) ? Integer.compare(place(x), place(y)) : idOf(x).length() != idOf(y).length()
                ? Integer.compare(idOf(x).length(), idOf(y).length()) : idOf(x).compareTo(idOf(y)));
        return list;
    }

    private static int place(JsonObject o) {
        return o.has("sortIndex") ? o.get("sortIndex").getAsInt() : Integer.MAX_VALUE;
    }

    private static String idOf(JsonObject o) {
        String id = str(o, "id");
        return id != null ? id : str(o, "requestId");
    }
}
