// Stand-in backend's reading-library endpoints (Retrofit ApiService /v2/..., EndpointApi and OssUploader's STS).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import static backend.Store.str;

/**
 * Answers are ApiResponse {code, msg, data} with code 200 for success. A reader is known by the
 * uid parameter that UidParamInterceptor adds to every call; its record holds the UserEntity
 * fields (token, readRecList, levelList). Orders stay unpaid; card/use knows only the seed's cards.
 */
class ReadingApi implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("POST", "/v2/member/passport/login", false, this::login);
        server.route("GET", "/v2/api/api/conf-data", false, c -> answer(config()));
        server.route("GET", "/v2/book/book/all", false, c -> answer(books()));
        server.route("POST", "/v2/member/order/add", false, this::addOrder);
        server.route("POST", "/v2/member/order/cancel", false, this::cancelOrder);
        server.route("POST", "/v2/card/card/use", false, this::useCard);
        server.route("GET", "/v2/api/api/ali-sts-server", false, c -> stsCredentials());
        server.route("GET", "/v2/api/api/ali-endpoint", false, c -> {
            JsonObject data = new JsonObject();
            data.addProperty("EndPoint", server.baseUrl + "oss");
            return answer(data);
        });
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.addProperty("msg", "ok");
        out.add("data", data);
        return out;
    }

    private static JsonObject refuse(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 400);
        out.addProperty("msg", msg);
        return out;
    }

    private Map<String, JsonObject> readers() {
        return store.collection("reader");
    }

    private Object login(StandIn.Call c) {
        String uid = c.param("uid");
        if (uid == null || uid.isEmpty()) {
            return refuse("uid is missing");
        }
        JsonObject reader = readers().computeIfAbsent(uid, k -> {
            JsonObject r = new JsonObject();
            r.add("readRecList", new JsonArray());
            r.add("levelList", new JsonArray());
            return r;
        });
        for (String f : new String[]{"age", "grade", "client", "city", "area", "sex", "province"}) {
            if (c.param(f) != null) {
                reader.addProperty(f, c.param(f));
            }
        }
        reader.addProperty("token", store.randomToken());
        JsonObject user = new JsonObject();
        for (String f : new String[]{"token", "readRecList", "levelList"}) {
            user.add(f, reader.get(f));
        }
        return answer(user);
    }

    /** ConfigResponse: the library's settings and a version that changes with its book list. */
    private JsonObject config() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.library.entrySet()) {
            if (!e.getKey().equals("level") && !e.getKey().equals("book")) {
                data.add(e.getKey(), e.getValue());
            }
        }
        data.addProperty("library_all_book_index_list_version", Math.abs(books().toString().hashCode()));
        return data;
    }

    /** AllBookData: level and book lists. */
    private JsonObject books() {
        JsonObject data = new JsonObject();
        data.add("level", store.library.has("level") ? store.library.get("level") : new JsonArray());
        data.add("book", store.library.has("book") ? store.library.get("book") : new JsonArray());
        return data;
    }

    private Object addOrder(StandIn.Call c) {
        String orderNo = c.param("order_no");
        if (orderNo == null || orderNo.isEmpty()) {
            return refuse("order_no is missing");
        }
        Map<String, JsonObject> orders = store.collection("order");
        if (orders.containsKey(orderNo)) {
            return refuse("order " + orderNo + " exists");
        }
        JsonObject order = new JsonObject();
        for (String f : new String[]{"product_id", "goods_name", "goods_type", "money_paid", "order_no", "pay_time", "uid"}) {
            order.addProperty(f, c.param(f));
        }
        // No payment channel exists here: an order stays unpaid.
        order.addProperty("status", "unpaid");
        orders.put(orderNo, order);
        return answer(order);
    }

    private Object cancelOrder(StandIn.Call c) {
        JsonObject order = store.collection("order").get(String.valueOf(c.param("order_no")));
        if (order == null || !String.valueOf(c.param("uid")).equals(str(order, "uid"))) {
            return refuse("no such order");
        }
        order.addProperty("status", "cancelled");
        return answer(order);
    }

    /** Spends a card the seed lists (code, product_id, days) for the reader's level list. */
    private Object useCard(StandIn.Call c) {
        String code = c.param("password_code");
        JsonObject reader = readers().get(String.valueOf(c.param("uid")));
        for (JsonElement e : store.cards) {
            JsonObject card = e.getAsJsonObject();
            if (code != null && code.equals(str(card, "code")) && !card.has("usedBy")) {
                if (reader == null) {
                    return refuse("log in first");
                }
                card.addProperty("usedBy", c.param("uid"));
                JsonObject level = new JsonObject();
                level.addProperty("id", Integer.parseInt(str(card, "product_id")));
                level.addProperty("spareDate", card.get("days").getAsInt());
                reader.getAsJsonArray("levelList").add(level);
                return answer(level);
            }
        }
        return refuse("unknown or used card");
    }

    /** The reply OSSAuthCredentialsProvider reads: fresh temporary credentials, valid one hour. */
    private Object stsCredentials() {
        JsonObject out = new JsonObject();
        out.addProperty("StatusCode", 200);
        out.addProperty("AccessKeyId", "STS." + store.randomToken());
        out.addProperty("AccessKeySecret", store.randomToken());
        out.addProperty("SecurityToken", store.randomToken());
        out.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        store.collection("sts").put(str(out, "AccessKeyId"), out);
        return out;
    }
}
