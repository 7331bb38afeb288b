// Stand-in backend's institution record (InstitutionService.getInstitutionById) and home page card covers (AppPagesService.updateCover).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * GET SocialServiceBaseUrl/institution/Id/{id}: the seeded institution (its "webPopupMessage" goes
 * beside it; its homeUrl and tytyPaymentAdUrl, paths of this server, as whole addresses); PUT AppPagesBaseUrl/appPages/updateItem {PageModule}: a manager changes the cover of
 * one card of their institution's "appPages" items (what appPages/allPages then serves); GET
 * CenterBaseUrl/inst/checkPayBranchInst/{id}: whether it is a paying branch; PUT institution/Applicant/{account}: the
 * application of an account that a manager has added is settled once the account is in the caller's institution;
 * PUT institution/Role/{code}/{userId}/{role}: a manager of the institution of that code gives one of its users a role;
 * POST institution/User: an account joins the caller's institution; GET institution/Users/{code}/{option}: its users
 * found by a field.
 */
public class InstitutionApi implements StandIn.Part {
    static final String INSTITUTION = "/social/services/rest/institution";
    static final String APP_PAGES = "/apppages/services/rest/appPages";
    private static final String[] COVER_FIELDS = {"itemCardPhoneUrl", "itemCardPadUrl", "itemIconUrl", "defaultCardId", "defaultPhoneId"};

    private Store store;
    private String baseUrl;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        this.baseUrl = server.baseUrl;
        server.route("GET", INSTITUTION + "/Id/{id}", true, this::institution);
        server.route("PUT", APP_PAGES + "/updateItem", true, this::updateItem);
        server.route("GET", AccountApi.CENTER + "/inst/checkPayBranchInst/{id}", true, this::payBranch);
        server.route("PUT", INSTITUTION + "/Applicant/{account}", true, this::applicant);
        server.route("PUT", INSTITUTION + "/Role/{code}/{userId}/{role}", true, this::role);
        server.route("POST", INSTITUTION + "/User", true, this::addUser);
        server.route("GET", INSTITUTION + "/Users/{code}/{option}", true, this::findUsers);
    }

    /**
     * InstitutionService.findUsersByType: the users of the caller's institution (of that code) whose {option} (mobile,
     * username or nickname) holds searchKey, only its learners for qt=groupMember; startPos..endPos, both inclusive.
     */
    private Object findUsers(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.session.instId);
        if (inst == null || !c.var("code").equals(str(inst, "code")) || !Arrays.asList("mobile", "username", "nickname").contains(c.var("option"))) {
            return error(-2, "no such institution or search field");
        }
        String key = c.param("searchKey") == null ? "" : c.param("searchKey").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : store.usersOf(c.session.instId)) {
            String value = str(user, c.var("option"));
            if ((!"groupMember".equals(c.param("qt")) || "groupMember".equals(str(user, "role"))) && value != null && value.toLowerCase().contains(key)) {
                found.add(store.publicUser(user));
            }
        }
        JsonObject out = ok();
        out.add("users", HomeworkApi.page(c, found));
        return out;
    }

    /**
     * InstitutionService.queryUser (InstUserArgu: instId = the code of the caller's institution, userId or mobile): staff
     * add an account registered elsewhere to it.
     */
    private Object addUser(StandIn.Call c) {
        JsonObject argu = c.wrapped("InstUserArgu");
        JsonObject inst = store.institutions.get(c.session.instId);
        JsonObject user = store.findUser(str(argu, "userId") != null ? str(argu, "userId") : str(argu, "mobile"));
        if (inst == null || !str(inst, "code").equals(str(argu, "instId")) || user == null || "groupMember".equals(c.session.role)) {
            return error(-2, user == null ? "no such user" : "not this institution's staff");
        }
        if (!store.belongsTo(user, c.session.instId)) {
            user.getAsJsonArray("instIds").add(c.session.instId);
        }
        return ok();
    }

    private Object role(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.session.instId);
        JsonObject user = store.findUser(c.var("userId"));
        if (inst == null || !c.var("code").equals(str(inst, "code")) || user == null || !store.belongsTo(user, c.session.instId)) {
            return error(-2, "no such member: " + c.var("userId"));
        }
        if (!Arrays.asList("groupAdmin", "groupHeadTeacher", "groupEducator").contains(c.session.role)) {
            return error(-3, "only a manager gives roles");
        }
        user.addProperty("role", c.var("role"));
        return ok();
    }

    private Object applicant(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("account"));
        return user != null && store.belongsTo(user, c.session.instId) ? ok() : error(-2, "no such member: " + c.var("account"));
    }

    /** CheckPayBranchInstResponse: whether the institution is a paying branch (its record's payBranchInst, else not). */
    private Object payBranch(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.var("id"));
        if (inst == null || !store.belongsTo(c.session.user, c.var("id"))) {
            return error(-2, "no such institution");
        }
        JsonObject out = ok();
        out.addProperty("payBranchInst", inst.has("payBranchInst") && inst.get("payBranchInst").getAsBoolean());
        return out;
    }

    private Object institution(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.var("id"));
        if (inst == null || !store.belongsTo(c.session.user, c.var("id"))) {
            return error(-2, "no such institution");
        }
        JsonObject out = ok();
        JsonObject copy = inst.deepCopy();
        copy.remove("appPages");
        copy.remove("webPopupMessage");
        copy.remove("annualReportUrl");
        // The seed names its pages as paths of this server (WebPages): made whole against the running address.
        for (String page : new String[]{"homeUrl", "tytyPaymentAdUrl"}) {
            if (str(inst, page) != null && !str(inst, page).startsWith("http")) {
                copy.addProperty(page, baseUrl + str(inst, page));
            }
        }
        out.add("institution", copy);
        out.addProperty("webPopupMessage", str(inst, "webPopupMessage"));
        return out;
    }

    /** The card of the caller's institution with the body's id gets the body's cover fields. */
    private Object updateItem(StandIn.Call c) {
        if (!"groupAdmin".equals(c.session.role)) {
            return error(-3, "only a manager changes covers");
        }
        JsonObject argu = c.wrapped("PageModule");
        JsonObject inst = store.institutions.get(c.session.instId);
        JsonObject pages = inst == null ? null : inst.getAsJsonObject("appPages");
        if (pages != null && pages.has("items")) {
            for (JsonElement e : pages.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "id") != null && str(item, "id").equals(str(argu, "id"))) {
                    synchronized (item) {
                        for (String key : COVER_FIELDS) {
                            item.addProperty(key, argu.has(key) ? str(argu, key) : "");
                        }
                    }
                    JsonObject out = ok();
                    out.add("pageModule", item.deepCopy());
                    return out;
                }
            }
        }
        return error(-2, "no such card: " + str(argu, "id"));
    }
}
