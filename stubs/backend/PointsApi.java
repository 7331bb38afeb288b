// Stand-in backend's points: a teacher's reward to a learner and a user's achievement totals, and a user's own prize order.
package backend;

import com.google.gson.JsonObject;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are SocialService's (SocialServiceBaseUrl + "/achievements"): POST Reward {RewardArgu}
 * (collection "rewards"), GET {userId} (totals: points rewarded, points spent on HomeworkApi's
 * "orders" that are not cancelled), POST Order {InstOrderArgu} (HomeworkApi's order for the caller),
 * Mdse/Invt/{mdseId} {InvtArgu} (a prize's stock set or added to).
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
        reward.addProperty("fromUserId", str(c.session.user, "userId"));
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
