// Stand-in backend's points and prize extras: rewards and achievement totals, a user's own prize order, prize stock, teachers' comment templates, flowers for a work.
package backend;

import com.google.gson.JsonObject;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are SocialService's (SocialServiceBaseUrl + "/achievements"): POST Reward {RewardArgu}
 * (collection "rewards"), GET {userId} (totals: points rewarded, points spent on HomeworkApi's
 * "orders" that are not cancelled), POST Order {InstOrderArgu} (HomeworkApi's order for the caller),
 * Mdse/Invt/{mdseId} {InvtArgu} (a prize's stock set or added to), ScoreTip (a teacher's comment templates,
 * collection "scoreTips"); and ShareService's share/Flowered/{id}/{type} and share/Like (flowers for a work, "flowers").
 */
public class PointsApi implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        HomeworkApi orders = null;
        for (StandIn.Part part : StandIn.PARTS) {
            if (part instanceof HomeworkApi) {
                orders = (HomeworkApi) part;
            }
        }
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Reward", true, this::reward);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/{userId}", true, this::achievement);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Order", true, orders::order);
        server.route("*", HomeworkApi.ACHIEVEMENTS + "/Mdse/Invt/{mdseId}", true, this::stock);
        server.route("*", HomeworkApi.ACHIEVEMENTS + "/ScoreTip", true, this::tips);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/ScoreTip/Inst", true, this::myTips);
        server.route("GET", GroupApi.SOCIAL + "/share/Flowered/{id}/{type}", true, this::flowered);
        server.route("POST", GroupApi.SOCIAL + "/share/Like", true, this::like);
    }

    /** Whether the caller already gave this work flowers (code -6000) or not. */
    private Object flowered(StandIn.Call c) {
        for (JsonObject f : store.collection("flowers").values()) {
            if (c.var("id").equals(str(f, "targetId")) && c.session.userId().equals(str(f, "fromUserId"))) {
                return error(-6000, "flowers already given");
            }
        }
        return ok();
    }

    /** Flowers (or a like) for a share or a work: kept in "flowers"; answers the caller's and the work's totals. */
    private Object like(StandIn.Call c) {
        JsonObject argu = c.wrapped("Like");
        String target = str(argu, "shareId") != null ? str(argu, "shareId") : str(argu, "mediaId");
        if (target == null || !argu.has("point")) {
            return error(-1, "nothing to flower");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", store.newId());
        f.addProperty("targetId", target);
        f.addProperty("fromUserId", c.session.userId());
        f.addProperty("actionType", str(argu, "actionType"));
        f.addProperty("point", argu.get("point").getAsInt());
        store.collection("flowers").put(str(f, "id"), f);
        int mine = 0, work = 0;
        for (JsonObject g : store.collection("flowers").values()) {
            mine += str(f, "fromUserId").equals(str(g, "fromUserId")) ? g.get("point").getAsInt() : 0;
            work += target.equals(str(g, "targetId")) ? g.get("point").getAsInt() : 0;
        }
        JsonObject out = ok();
        out.addProperty("userFlower", String.valueOf(mine));
        out.addProperty("mediaFlower", String.valueOf(work));
        return out;
    }

    /** A teacher's comment templates: POST {ScoreTipArgu} keeps each tip; ?tipIds=a,b removes the caller's tips. */
    private Object tips(StandIn.Call c) {
        String me = c.session.userId();
        if (c.param("tipIds") != null) {
            for (String id : c.param("tipIds").split(",")) {
                JsonObject tip = store.collection("scoreTips").get(id);
                if (tip == null || !me.equals(str(tip, "ownerId"))) {
                    return error(-2, "no such comment of yours");
                }
                store.collection("scoreTips").remove(id);
            }
            return ok();
        }
        JsonObject argu = c.wrapped("ScoreTipArgu");
        if (!argu.has("tip") || !argu.get("tip").isJsonArray()) {
            return error(-1, "no comment");
        }
        com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement e : argu.getAsJsonArray("tip")) {
            JsonObject tip = e.getAsJsonObject().deepCopy();
            tip.addProperty("tipId", store.newId());
            tip.addProperty("ownerId", me);
            tip.addProperty("scoreTipType", str(argu, "scoreTipType"));
            store.collection("scoreTips").put(str(tip, "tipId"), tip);
            kept.add(tip);
        }
        JsonObject out = ok();
        out.add("tips", kept);
        return out;
    }

    /** The caller's comment templates of a type, oldest first, startPos..endPos. */
    private Object myTips(StandIn.Call c) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonObject tip : store.collection("scoreTips").values()) {
            if (c.session.userId().equals(str(tip, "ownerId")) && String.valueOf(c.param("scoreTipType")).equals(str(tip, "scoreTipType"))) {
                mine.add(tip);
            }
        }
        mine.sort((x, y) -> Long.compare(Long.parseLong(str(x, "tipId")), Long.parseLong(str(y, "tipId"))));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? mine.size() - 1 : Integer.parseInt(c.param("endPos"));
        com.google.gson.JsonArray page = new com.google.gson.JsonArray();
        for (int i = start; i <= end && i < mine.size(); i++) {
            page.add(mine.get(i));
        }
        JsonObject out = ok();
        out.add("tips", page);
        return out;
    }

    /** Sets (invtAct set) or adds to (append) a prize's stock. */
    private Object stock(StandIn.Call c) {
        JsonObject mdse = store.collection("mdses").get(c.var("mdseId"));
        JsonObject argu = c.wrapped("InvtArgu");
        if (mdse == null || !argu.has("quantity")) {
            return error(-2, "no such prize");
        }
        int old = mdse.has("invt") ? mdse.getAsJsonObject("invt").get("quantity").getAsInt() : 0;
        JsonObject invt = new JsonObject();
        invt.addProperty("quantity", "append".equals(str(argu, "invtAct")) ? old + argu.get("quantity").getAsInt() : argu.get("quantity").getAsInt());
        mdse.add("invt", invt);
        JsonObject out = ok();
        out.add("data", mdse);
        return out;
    }

    private Object reward(StandIn.Call c) {
        JsonObject argu = c.wrapped("RewardArgu");
        if (store.findUser(str(argu, "userId")) == null || !argu.has("point")) {
            return error(-2, "no such user or no points");
        }
        JsonObject reward = argu.deepCopy();
        reward.addProperty("id", store.newId());
        reward.addProperty("fromUserId", c.session.userId());
        store.collection("rewards").put(str(reward, "id"), reward);
        return totals(str(store.findUser(str(argu, "userId")), "userId"));
    }

    private Object achievement(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        return user == null ? error(-2, "no such user") : totals(str(user, "userId"));
    }

    private JsonObject totals(String userId) {
        int total = 0, consumed = 0;
        for (JsonObject reward : store.collection("rewards").values()) {
            if (userId.equals(str(reward, "userId"))) {
                total += reward.get("point").getAsInt();
            }
        }
        for (JsonObject order : store.collection("orders").values()) {
            if (userId.equals(str(order, "userId")) && !"cancel".equals(str(order, "orderStatus"))) {
                consumed += order.get("points").getAsInt();
            }
        }
        JsonObject out = ok();
        out.addProperty("totalPoints", total);
        out.addProperty("earnedPoints", total);
        out.addProperty("consumedPoints", consumed);
        return out;
    }
}
