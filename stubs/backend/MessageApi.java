// Stand-in backend's message service: red dots, message-centre lists, read marks and unread counts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are MessageService's: the startup's MessageServiceBaseUrl + "/message" + action. Dots and
 * messages are records that other parts add with {@link #post} when they store something a user
 * is told about (a class notice, a homework, a lecture, ...); a dot goes away when the app
 * confirms it, a message counts as unread until the app marks its type read up to it.
 */
public class MessageApi implements StandIn.Part {
    static final String MESSAGE = "/message/services/rest/message";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", MESSAGE + "/Dots", true, this::dots);
        server.route("POST", MESSAGE + "/Dots/Confirm", true, this::confirmDots);
        server.route("GET", MESSAGE + "/Messages", true, this::messages);
        server.route("GET", MESSAGE + "/Messages/History", true, this::messages);
        server.route("POST", MESSAGE + "/Messages/Read", true, this::markRead);
        server.route("GET", MESSAGE + "/Unread/Count", true, this::unreadCounts);
    }

    /**
     * Tells a user about something: a red dot of dotType (groupId for class dots) and, when
     * messageType is given ("workcellNotice", "othersNotice", a course reminder type ...), a message.
     */
    public static void post(Store store, String userId, String dotType, String groupId, String messageType, String sendUserId, String content) {
        if (dotType != null) {
            JsonObject dot = new JsonObject();
            dot.addProperty("id", store.newId());
            dot.addProperty("userId", userId);
            dot.addProperty("dotType", dotType);
            dot.addProperty("groupId", groupId);
            store.collection("dots").put(str(dot, "id"), dot);
        }
        if (messageType != null) {
            JsonObject message = new JsonObject();
            message.addProperty("id", store.newId());
            message.addProperty("userId", userId);
            message.addProperty("messageType", messageType);
            message.addProperty("sendUserId", sendUserId);
            message.addProperty("content", content);
            message.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            store.collection("messages").put(str(message, "id"), message);
        }
    }

    private static String userId(StandIn.Call call) {
        return call.session.userId();
    }

    /** The user's dots (of dotType, when given), newest first: the app stops reading at the first dot it knows. */
    private Object dots(StandIn.Call call) {
        String type = call.param("dotType");
        JsonArray dots = new JsonArray();
        List<JsonObject> newestFirst = sorted("dots");
        Collections.reverse(newestFirst);
        for (JsonObject dot : newestFirst) {
            if (userId(call).equals(str(dot, "userId")) && (type == null || type.equals(str(dot, "dotType")))) {
                JsonObject out = dot.deepCopy();
                out.remove("userId");
                dots.add(out);
            }
        }
        JsonObject answer = ok();
        answer.add("dots", dots);
        return answer;
    }

    private Object confirmDots(StandIn.Call call) {
        JsonElement ids = call.wrapped("DotsConfirmArgu").get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject dot = store.collection("dots").get(id.getAsString());
                if (dot != null && userId(call).equals(str(dot, "userId"))) {
                    store.collection("dots").remove(id.getAsString());
                }
            }
        }
        return ok();
    }

    /** The user's messages of one type, newest first, from startPos on (count of them). */
    private Object messages(StandIn.Call call) {
        String type = call.param("messageType");
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> all = sorted("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i);
            if (userId(call).equals(str(m, "userId")) && (type == null || type.equals(str(m, "messageType")))) {
                mine.add(m);
            }
        }
        int start = Math.max(0, intParam(call, "startPos", 0));
        int count = intParam(call, "count", mine.size());
        JsonArray page = new JsonArray();
        for (int i = start; i < mine.size() && i < start + count; i++) {
            JsonObject out = mine.get(i).deepCopy();
            out.remove("userId");
            out.remove("messageType");
            page.add(out);
        }
        JsonObject answer = ok();
        answer.add("messages", page);
        answer.addProperty("hasHistoryData", mine.size() > start + count);
        return answer;
    }

    private Object markRead(StandIn.Call call) {
        JsonObject argu = call.wrapped("ReadArgu");
        String type = str(argu, "messageType");
        String lastId = str(argu, "lastId");
        if (type != null && lastId != null) {
            String key = userId(call) + "|" + type;
            JsonObject mark = store.collection("messageReads").get(key);
            if (mark == null || Long.parseLong(str(mark, "lastId")) < Long.parseLong(lastId)) {
                mark = new JsonObject();
                mark.addProperty("lastId", lastId);
                store.collection("messageReads").put(key, mark);
            }
        }
        return ok();
    }

    private Object unreadCounts(StandIn.Call call) {
        JsonObject answer = ok();
        answer.addProperty("workcellCount", unread(userId(call), "workcellNotice"));
        answer.addProperty("otherInfoCount", unread(userId(call), "othersNotice"));
        int requests = 0;
        for (JsonObject r : store.collection("friendRequests").values()) {
            if (userId(call).equals(str(r, "toUserId")) && str(r, "respondType") == null) {
                requests++;
            }
        }
        answer.addProperty("friendsCount", requests);
        return answer;
    }

    private int unread(String userId, String type) {
        JsonObject mark = store.collection("messageReads").get(userId + "|" + type);
        long lastRead = mark == null ? 0 : Long.parseLong(str(mark, "lastId"));
        int n = 0;
        for (JsonObject m : store.collection("messages").values()) {
            if (userId.equals(str(m, "userId")) && type.equals(str(m, "messageType")) && Long.parseLong(str(m, "id")) > lastRead) {
                n++;
            }
        }
        return n;
    }

    /** A collection's records in the order they were added (ids grow). */
    private List<JsonObject> sorted(String name) {
        List<JsonObject> list = new ArrayList<>(store.collection(name).values());
        list.sort((a, b) -> Long.compare(Long.parseLong(str(a, "id")), Long.parseLong(str(b, "id"))));
        return list;
    }

    private static int intParam(StandIn.Call call, String name, int fallback) {
        String v = call.param(name);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
