// Stand-in backend's community moments (school and class moments): publish, list, like, detail, delete.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are MomentService's (CommunityServiceBaseUrl + "/community"). Records: "moments" (the
 * PublishArgu fields, authorId, instId, date, likes = user ids). A moment is listed for users of
 * its institution; its author and the teaching staff may delete it.
 */
public class MomentApi implements StandIn.Part {
    static final String COMMUNITY = "/community/services/rest/community";

    /** The red dot each kind of moment raises (eDotType); a user's own moment raises none. */
    private static final Map<String, String> DOTS = Map.of("inst_moment", "inst_moment", "inst_notice", "inst_notice",
            "class_moment", "class_cycle", "class_notice", "class_notice");

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("POST", COMMUNITY + "/moment", true, this::publish);
        server.route("GET", COMMUNITY + "/moments/inst", true, c -> list(c, null, null));
        server.route("GET", COMMUNITY + "/moments/inst/{targetType}", true, c -> list(c, c.var("targetType"), null));
        server.route("GET", COMMUNITY + "/moments/inst/{targetType}/{momentType}", true, c -> list(c, c.var("targetType"), c.var("momentType")));
        server.route("GET", COMMUNITY + "/moments/{targetType}/{targetId}", true, c -> list(c, c.var("targetType"), c.param("momentType")));
        server.route("DELETE", COMMUNITY + "/moment/{momentType}/{id}", true, this::delete);
        server.route("PUT", COMMUNITY + "/like/moment/{id}", true, c -> like(c, true));
        server.route("DELETE", COMMUNITY + "/like/moment/{id}", true, c -> like(c, false));
        server.route("GET", COMMUNITY + "/moment/detail/{id}", true, this::detail);
    }

    /** POST moment {PublishArgu}: a new moment of the caller's in their institution -> {moment}. */
    private Object publish(StandIn.Call c) {
        JsonObject argu = c.wrapped("PublishArgu").deepCopy();
        if (str(argu, "momentType") == null || str(argu, "targetType") == null) {
            return error(-1, "no moment type");
        }
        argu.addProperty("id", store.newId());
        argu.addProperty("authorId", c.session.userId());
        argu.addProperty("instId", c.session.instId);
        argu.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        argu.add("likes", new JsonArray());
        store.collection("moments").put(str(argu, "id"), argu);
        String dot = DOTS.get(str(argu, "momentType"));
        for (String userId : audience(c, argu)) {
            if (dot != null && !c.session.userId().equals(userId)) {
                MessageApi.post(store, userId, dot, str(argu, "targetId"), null, c.session.userId(), null);
            }
        }
        JsonObject out = ok();
        out.add("moment", view(c, argu));
        return out;
    }

    /** Who is told: the class's members for a class post, else the institution's users. */
    private List<String> audience(StandIn.Call c, JsonObject argu) {
        List<String> out = new ArrayList<>();
        if ("inst_class".equals(str(argu, "targetType"))) {
            for (JsonObject m : store.collection("groupMembers").values()) {
                if (str(argu, "targetId") != null && str(argu, "targetId").equals(str(m, "groupId"))) {
                    out.add(str(m, "userId"));
                }
            }
        } else {
            for (JsonObject user : store.usersOf(c.session.instId)) {
                out.add(str(user, "userId"));
            }
        }
        return out;
    }

    /** The caller's institution's moments of the given types (and target id), newest first, startPos..endPos. */
    private Object list(StandIn.Call c, String targetType, String momentType) {
        String targetId = c.var("targetId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : store.collection("moments").values()) {
            if (c.session.instId.equals(str(m, "instId")) && (targetType == null || targetType.equals(str(m, "targetType")))
                    && (momentType == null || momentType.equals(str(m, "momentType")))
                    && (targetId == null || targetId.equals(str(m, "targetId")))) {
                found.add(m);
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(str(b, "id")), Integer.parseInt(str(a, "id"))));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray moments = new JsonArray();
        for (int i = start; i <= end && i < found.size(); i++) {
            moments.add(view(c, found.get(i)));
        }
        JsonObject out = ok();
        out.add("moments", moments);
        return out;
    }

    private Object delete(StandIn.Call c) {
        JsonObject m = mine(c);
        if (m == null || !canDelete(c, m)) {
            return error(-2, "no such moment");
        }
        store.collection("moments").remove(str(m, "id"));
        return ok();
    }

    private Object like(StandIn.Call c, boolean on) {
        JsonObject m = mine(c);
        if (m == null) {
            return error(-2, "no such moment");
        }
        JsonArray likes = m.getAsJsonArray("likes");
        synchronized (likes) {
            boolean had = likes.remove(new JsonPrimitive(c.session.userId()));
            if (on) {
                likes.add(c.session.userId());
            } else if (!had) {
                return error(-3, "not liked");
            }
        }
        return ok();
    }

    private Object detail(StandIn.Call c) {
        JsonObject m = mine(c);
        if (m == null) {
            return error(-2, "no such moment");
        }
        JsonObject out = ok();
        out.add("moment", view(c, m));
        return out;
    }

    /** The moment of the path's id, when it belongs to the caller's institution. */
    private JsonObject mine(StandIn.Call c) {
        JsonObject m = store.collection("moments").get(c.var("id"));
        return m != null && c.session.instId.equals(str(m, "instId")) ? m : null;
    }

    private static boolean canDelete(StandIn.Call c, JsonObject m) {
        return c.session.userId().equals(str(m, "authorId")) || !"groupMember".equals(c.session.role);
    }

    /** The moment as the app's Moment model reads it, for the calling user. */
    private JsonObject view(StandIn.Call c, JsonObject m) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "content", "description", "videoUrl", "snapshortUrl", "showAllContent", "date", "momentType", "targetType", "targetId"}) {
            if (m.has(key)) {
                out.add(key, m.get(key));
            }
        }
        if (m.has("pictures")) {
            out.add("pictureUrls", m.get("pictures"));
        }
        JsonObject author = store.findUser(str(m, "authorId"));
        if (author != null) {
            out.add("user", store.publicUser(author, str(m, "instId"), null));
        }
        JsonArray likes = m.getAsJsonArray("likes");
        boolean liked = false;
        for (JsonElement e : likes) {
            liked |= e.getAsString().equals(c.session.userId());
        }
        out.addProperty("like", liked);
        out.addProperty("likeCounts", likes.size());
        out.addProperty("commentCounts", 0);
        out.addProperty("own", c.session.userId().equals(str(m, "authorId")));
        out.addProperty("hasDeletePermission", canDelete(c, m));
        return out;
    }
}
