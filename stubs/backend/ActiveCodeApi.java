// Stand-in backend's exchange (activation) codes of paid contents.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are ActiveCodeService's (SocialServiceBaseUrl + "/activeCode"). Records: "paidContents" (id = contentId:
 * contentTitle, paidBookType), "activeCodes" (id = the code: contentId, userId, used) - both issued outside the
 * app (a test puts them in) - and "activations" (a code used by a user for a content). A code is good only for its
 * own content and user, once. The reading library's exchange screen (RazService, SocialServiceBaseUrl + "/raz") lists
 * the caller's unused reading cards (the seed's "cards" issued to a user: code, product_id, days, userId; ReadingApi
 * spends them) and logs each exchange attempt ("razPurchaseLogs").
 */
public class ActiveCodeApi implements StandIn.Part {
    static final String CODES = GroupApi.SOCIAL + "/activeCode";
    static final String RAZ = GroupApi.SOCIAL + "/raz";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", CODES + "/Mine/UnusedCodes", true, this::unusedCodes);
        server.route("GET", CODES, true, this::codeInfo);
        server.route("*", CODES + "/Active", true, this::activate);
        server.route("GET", RAZ + "/Mine/UnusedCodes", true, this::unusedCards);
        server.route("POST", RAZ + "/Purchase/Log", true, this::purchaseLog);
    }

    /** The reading cards issued to the caller and not used yet. */
    private Object unusedCards(StandIn.Call c) {
        JsonArray codes = new JsonArray();
        for (JsonElement e : store.cards) {
            JsonObject card = e.getAsJsonObject();
            if (c.session.userId().equals(str(card, "userId")) && !card.has("usedBy")) {
                codes.add(str(card, "code"));
            }
        }
        JsonObject out = ok();
        out.add("activeCodes", codes);
        return out;
    }

    /** Purchase/Log {PurchaseRazLogArgu}: an exchange attempt of the caller, kept as sent. */
    private Object purchaseLog(StandIn.Call c) {
        JsonObject log = c.wrapped("PurchaseRazLogArgu").deepCopy();
        log.addProperty("id", store.newId());
        log.addProperty("loggedBy", c.session.userId());
        store.collection("razPurchaseLogs").put(str(log, "id"), log);
        return ok();
    }

    /** Whether the user activated this content with a code of their own (a paid content is locked until then). */
    static boolean activated(Store store, String userId, String contentId) {
        for (JsonObject a : store.collection("activations").values()) {
            if (userId.equals(str(a, "userId")) && String.valueOf(contentId).equals(str(a, "contentId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject usableCode(StandIn.Call c, String code, String contentId) {
        JsonObject record = code == null ? null : store.collection("activeCodes").get(code);
        boolean usable = record != null && !"true".equals(str(record, "used")) && c.session.userId().equals(str(record, "userId"))
                && contentId != null && contentId.equals(str(record, "contentId"));
        return usable ? record : null;
    }

    private Object unusedCodes(StandIn.Call c) {
        JsonObject content = store.collection("paidContents").get(String.valueOf(c.param("contentId")));
        if (content == null) {
            return error(-2, "not a paid content");
        }
        JsonArray codes = new JsonArray();
        for (JsonObject record : store.collection("activeCodes").values()) {
            if (usableCode(c, str(record, "id"), str(content, "id")) != null) {
                codes.add(str(record, "id"));
            }
        }
        JsonObject out = ok();
        out.addProperty("contentTitle", str(content, "contentTitle"));
        out.addProperty("paidBookType", str(content, "paidBookType"));
        out.add("activeCodes", codes);
        return out;
    }

    private Object codeInfo(StandIn.Call c) {
        JsonObject record = usableCode(c, c.param("activeCode"), c.param("contentId"));
        if (record == null) {
            return error(-2, "invalid exchange code");
        }
        JsonObject info = new JsonObject();
        info.addProperty("activeCode", str(record, "id"));
        info.addProperty("activeType", "Level");
        info.addProperty("type", "");
        JsonObject out = ok();
        out.add("activeCodeInfo", info);
        return out;
    }

    private Object activate(StandIn.Call c) {
        JsonObject argu = c.wrapped("ActiveCodeArgu");
        JsonObject record = usableCode(c, str(argu, "activeCode"), str(argu, "contentId"));
        if (record == null) {
            return error(-2, "invalid exchange code");
        }
        record.addProperty("used", "true");
        JsonObject activation = new JsonObject();
        activation.addProperty("id", store.newId());
        activation.addProperty("userId", c.session.userId());
        activation.addProperty("contentId", str(record, "contentId"));
        activation.addProperty("code", str(record, "id"));
        store.collection("activations").put(str(activation, "id"), activation);
        JsonObject out = ok();
        out.addProperty("activeType", "Level");
        JsonArray ids = new JsonArray();
        ids.add(str(record, "contentId"));
        out.add("activeBookIds", ids);
        return out;
    }
}
