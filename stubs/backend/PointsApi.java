// Stand-in backend's points and prize extras: rewards and achievement totals, a user's own prize order, prize stock, teachers' comment templates, flowers for a work.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are SocialService's (SocialServiceBaseUrl + "/achievements"): POST Reward {RewardArgu}
 * (collection "rewards"), GET {userId} (totals: points rewarded, points spent on HomeworkApi's
 * "orders" that are not cancelled and on decorations), Student/{userId}/Points and Point/Records/{userId}/{plus|minus}
 * (a learner's point changes), POST Order {InstOrderArgu} (HomeworkApi's order for the caller),
 * Mdse/Invt/{mdseId} {InvtArgu} (a prize's stock set or added to), ScoreTip (a teacher's comment templates,
 * collection "scoreTips"), Achieves/{Inst|Mine}/Students (learners by points) and UserRanking/{crowd}/{star|task|flower|thumb}/{period}
 * or Ranking/{crowd}/{star|task|flower|thumb} (startDate..endDate)
 * (learners by the stars DictationApi keeps in "stars", by the homework they did or by the flowers and likes their works got); and ShareService's share/Flowered/{id}/{type} and share/Like
 * (flowers for a work, "flowers"); Points/Sums and Teacher/{userId}/Points (the points teachers gave), Point/Record/{id}
 * (a teacher's comment on them), Relation/{userId} (the caller's learner or not), Achv/Stat/{userId} (a learner's stats by
 * period) and ShareUserRanking, ShareUserSignInRecord and Share/AnnualReport (shares kept in "achvShares"); and MallService's avatar decorations (MallServiceBaseUrl + "/mall"): product/styles
 * and products/{kind} (kind: the decorations' categoryId; the app asks for 1) from the mall's catalogue ("productStyles",
 * "products" with their productPrices: public, or of one institution by instId), product/detail/{id}, product/exchange
 * and products/mine/{kind} (what a user got for his points, "userProducts"), product/dress/{productId} PUT and DELETE (the
 * decoration he wears, his user's "dress").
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
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Achieves/{ordersType}/Students", true, this::achieves);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/UserRanking/{crowd}/{rankType}/{timeScope}", true, this::ranking);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Ranking/{crowd}/{rankType}", true, this::ranking);
        server.route("GET", GroupApi.SOCIAL + "/share/Flowered/{id}/{type}", true, this::flowered);
        server.route("POST", GroupApi.SOCIAL + "/share/Like", true, this::like);
        server.route("GET", MALL + "/product/styles", true, this::styles);
        server.route("GET", MALL + "/products/{kind}", true, this::products);
        server.route("*", MALL + "/products/mine/{kind}", true, this::myProducts);
        server.route("*", MALL + "/product/detail/{productId}", true, this::productDetail);
        server.route("PUT", MALL + "/product/exchange", true, this::exchange);
        server.route("PUT", MALL + "/product/dress/{productId}", true, this::dress);
        server.route("DELETE", MALL + "/product/dress/{productId}", true, this::undress);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Student/{userId}/Points", true, this::studentPoints);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Point/Records/{userId}/{pointType}", true, this::pointRecords);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Points/Sums", true, this::pointSums);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Teacher/{userId}/Points", true, this::teacherPoints);
        server.route("PUT", HomeworkApi.ACHIEVEMENTS + "/Point/Record/{pointId}", true, this::pointComment);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Relation/{userId}", true, this::relation);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Achv/Stat/{userId}", true, this::achvStats);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/ShareUserRanking/{userId}/{crowd}/{rankType}/{timeScope}/{token}", true, this::shareRanking);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/ShareUserSignInRecord/All/{userId}/{year}/{month}", true, this::shareSignIn);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Share/AnnualReport/{userId}/{post}", true, this::shareAnnualReport);
    }

    static final String MALL = "/mall/services/rest/mall";

    /** The catalogue's records of this kind that the caller's institution sees (public ones and its own). */
    private List<JsonObject> catalogue(StandIn.Call c, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.collection(name).values()) {
            if (str(r, "instId") == null || c.session.instId.equals(str(r, "instId"))) {
                out.add(r);
            }
        }
        out.sort((a, b) -> str(a, "id").compareTo(str(b, "id")));
        return out;
    }

    /** ProductStyleResponse: the decoration styles. */
    private Object styles(StandIn.Call c) {
        List<JsonObject> styles = catalogue(c, "productStyles");
        JsonArray list = new JsonArray();
        styles.forEach(list::add);
        JsonObject out = ok();
        out.add("productStyles", list);
        out.addProperty("count", styles.size());
        out.addProperty("startPos", 0);
        out.addProperty("total", styles.size());
        return out;
    }

    /**
     * ProductResponse: the decorations of that kind (their categoryId) and of the style asked for (all without one), title
     * containing search, startPos..endPos; each says whether the caller owns it.
     */
    private Object products(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : catalogue(c, "products")) {
            if (c.var("kind").equals(str(p, "categoryId")) && (c.param("style") == null || c.param("style").equals(str(p, "style")))
                    && (c.param("search") == null || String.valueOf(str(p, "title")).contains(c.param("search")))) {
                found.add(owned(c, p));
            }
        }
        JsonObject out = ok();
        out.add("products", page(c, found));
        return out;
    }

    /** MyProductResponse: the caller's decorations of that kind and style that have not expired, with their end dates. */
    private Object myProducts(StandIn.Call c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : catalogue(c, "products")) {
            JsonObject held = holding(c.session.userId(), str(p, "productId"));
            if (held != null && c.var("kind").equals(str(p, "categoryId")) && (c.param("style") == null || c.param("style").equals(str(p, "style")))) {
                JsonObject row = owned(c, p);
                row.addProperty("expiringDate", str(held, "expiringDate"));
                row.addProperty("dressed", c.session.user.has("dress") && str(p, "productId").equals(str(c.session.user.getAsJsonObject("dress"), "productId")));
                mine.add(row);
            }
        }
        JsonObject out = ok();
        out.add("userProducts", page(c, mine));
        out.addProperty("count", mine.size());
        return out;
    }

    /** ProductDetailRsponse: a decoration the caller's institution sees, with its prices. */
    private Object productDetail(StandIn.Call c) {
        JsonObject product = product(c, c.var("productId"));
        if (product == null) {
            return error(-2, "no such decoration");
        }
        JsonObject out = ok();
        out.add("product", owned(c, product));
        return out;
    }

    /**
     * product/exchange {ProductOrderArgu: productId, productPriceId}: the caller buys a decoration at one of its prices
     * with his points left ("userProducts", its end date by the price's duration); one he holds, or too few points, is refused.
     */
    private Object exchange(StandIn.Call c) {
        JsonObject argu = c.wrapped("ProductOrderArgu");
        JsonObject product = product(c, str(argu, "productId"));
        JsonObject price = null;
        for (JsonElement e : product != null && product.has("productPrices") ? product.getAsJsonArray("productPrices") : new JsonArray()) {
            price = String.valueOf(str(argu, "productPriceId")).equals(str(e.getAsJsonObject(), "productPriceId")) ? e.getAsJsonObject() : price;
        }
        if (price == null) {
            return error(-2, "no such decoration or price");
        }
        if (holding(c.session.userId(), str(product, "productId")) != null) {
            return error(-3, "you already have this decoration");
        }
        JsonObject points = totals(store, c.session.userId());
        if (points.get("totalPoints").getAsInt() - points.get("consumedPoints").getAsInt() < price.get("point").getAsInt()) {
            return error(-4, "not enough points");
        }
        int duration = price.has("duration") ? price.get("duration").getAsInt() : 0;
        JsonObject held = new JsonObject();
        held.addProperty("id", store.newId());
        held.addProperty("userId", c.session.userId());
        held.addProperty("productId", str(product, "productId"));
        held.addProperty("productPriceId", str(price, "productPriceId"));
        held.addProperty("title", str(product, "title"));
        held.addProperty("points", price.get("point").getAsInt());
        held.addProperty("date", LocalDate.now().toString());
        if (duration > 0) {
            held.addProperty("expiringDate", ("month".equals(str(price, "durationType")) ? LocalDate.now().plusMonths(duration) : LocalDate.now().plusDays(duration)).toString());
        }
        store.collection("userProducts").put(str(held, "id"), held);
        JsonArray bought = new JsonArray();
        bought.add(owned(c, product));
        JsonObject out = ok();
        out.add("products", bought);
        out.addProperty("count", 1);
        return out;
    }

    /**
     * product/dress/{productId} PUT, UseDisguiseResponse: the caller wears a decoration he holds (the user's "dress": its
     * productId and headPendant, the picture and end date the avatars show, in each public user); one he doesn't hold is refused.
     */
    private Object dress(StandIn.Call c) {
        JsonObject product = product(c, c.var("productId"));
        JsonObject held = holding(c.session.userId(), c.var("productId"));
        if (product == null || held == null) {
            return error(-2, "no such decoration of yours");
        }
        JsonObject pendant = new JsonObject();
        pendant.addProperty("url", str(product, "productImgUrl"));
        pendant.addProperty("expiringDate", str(held, "expiringDate") == null ? null : str(held, "expiringDate") + " 23:59:59");
        JsonObject dress = new JsonObject();
        dress.addProperty("productId", c.var("productId"));
        dress.add("headPendant", pendant);
        c.session.user.add("dress", dress);
        JsonObject out = ok();
        out.add("dress", dress);
        return out;
    }

    /** product/dress/{productId} DELETE: the caller takes off the decoration he wears. */
    private Object undress(StandIn.Call c) {
        if (!c.session.user.has("dress") || !c.var("productId").equals(str(c.session.user.getAsJsonObject("dress"), "productId"))) {
            return error(-2, "you don't wear this decoration");
        }
        c.session.user.remove("dress");
        return ok();
    }

    private JsonObject product(StandIn.Call c, String productId) {
        for (JsonObject p : catalogue(c, "products")) {
            if (str(p, "productId").equals(productId)) {
                return p;
            }
        }
        return null;
    }

    /** A copy of the catalogue's decoration saying whether the caller holds it. */
    private JsonObject owned(StandIn.Call c, JsonObject product) {
        JsonObject out = product.deepCopy();
        out.addProperty("hasProduct", holding(c.session.userId(), str(product, "productId")) != null);
        return out;
    }

    /** The user's exchange of that decoration that has not expired, or null. */
    private JsonObject holding(String userId, String productId) {
        for (JsonObject held : store.collection("userProducts").values()) {
            String end = str(held, "expiringDate");
            if (userId.equals(str(held, "userId")) && String.valueOf(productId).equals(str(held, "productId"))
                    && (end == null || end.compareTo(LocalDate.now().toString()) >= 0)) {
                return held;
            }
        }
        return null;
    }

    /** StudentPointsResponse: the learner's totals, stars, flowers and likes, and the points teachers gave him, newest first. */
    private Object studentPoints(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null) {
            return error(-2, "no such user");
        }
        String userId = str(user, "userId");
        JsonObject achieve = totals(store, userId);
        achieve.remove("code");
        achieve.remove("message");
        achieve.addProperty("star", stars(userId, "", "9999"));
        achieve.addProperty("flower", received(userId, "flower", "", "9999"));
        achieve.addProperty("thumb", received(userId, "thumb", "", "9999"));
        achieve.add("user", store.publicUser(user));
        List<JsonObject> given = new ArrayList<>();
        for (JsonObject reward : store.collection("rewards").values()) {
            JsonObject teacher = store.findUser(str(reward, "fromUserId"));
            if (userId.equals(str(reward, "userId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("points", reward.get("point").getAsInt());
                row.add("teacher", teacher == null ? null : store.publicUser(teacher));
                row.addProperty("date", str(reward, "date"));
                row.addProperty("comment", str(reward, "comments"));
                given.add(0, row);
            }
        }
        JsonObject out = ok();
        out.add("achieve", achieve);
        out.add("userPoints", page(c, given));
        return out;
    }

    /**
     * PointRecordResponse: the learner's point changes of that type, newest first: plus, the points teachers gave him
     * (the way: who gave them); minus, his prizes (orders not cancelled) and decorations (the way: what he got).
     */
    private Object pointRecords(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null) {
            return error(-2, "no such user");
        }
        String userId = str(user, "userId");
        List<JsonObject> records = new ArrayList<>();
        if ("plus".equals(c.var("pointType"))) {
            for (JsonObject reward : store.collection("rewards").values()) {
                JsonObject teacher = store.findUser(str(reward, "fromUserId"));
                if (userId.equals(str(reward, "userId"))) {
                    records.add(record(String.valueOf(reward.get("point").getAsInt()), teacher == null ? null : str(teacher, "nickname"), str(reward, "date"), str(reward, "comments")));
                }
            }
        } else {
            for (JsonObject order : store.collection("orders").values()) {
                if (userId.equals(str(order, "userId")) && !"cancel".equals(str(order, "orderStatus"))) {
                    records.add(record(String.valueOf(order.get("points").getAsInt()), str(order, "title"), str(order, "requestDate"), null));
                }
            }
            for (JsonObject held : store.collection("userProducts").values()) {
                if (userId.equals(str(held, "userId"))) {
                    records.add(record(String.valueOf(held.get("points").getAsInt()), str(held, "title"), str(held, "date"), null));
                }
            }
        }
        records.sort((x, y) -> String.valueOf(str(y, "recordDate")).compareTo(String.valueOf(str(x, "recordDate"))));
        JsonObject out = ok();
        out.add("pointRecordList", page(c, records));
        return out;
    }

    /** SumsPointsResponse: the staff of the caller's institution with the points each gave learners, most first. */
    private Object pointSums(StandIn.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : store.usersOf(c.session.instId)) {
            int given = 0;
            for (JsonObject reward : store.collection("rewards").values()) {
                given += str(user, "userId").equals(str(reward, "fromUserId")) ? reward.get("point").getAsInt() : 0;
            }
            if (!"groupMember".equals(str(user, "role"))) {
                JsonObject row = new JsonObject();
                row.addProperty("instId", c.session.instId);
                row.add("user", store.publicUser(user));
                row.addProperty("assignedPoint", given);
                rows.add(row);
            }
        }
        rows.sort((x, y) -> Integer.compare(y.get("assignedPoint").getAsInt(), x.get("assignedPoint").getAsInt()));
        JsonObject out = ok();
        out.add("summaries", page(c, rows));
        return out;
    }

    /** STeacherPointsResponse: the points a teacher gave (each with its learner and his classes), newest first, and their sum. */
    private Object teacherPoints(StandIn.Call c) {
        JsonObject teacher = store.findUser(c.var("userId"));
        if (teacher == null) {
            return error(-2, "no such user");
        }
        List<JsonObject> given = new ArrayList<>();
        int total = 0;
        for (JsonObject reward : store.collection("rewards").values()) {
            JsonObject student = store.findUser(str(reward, "userId"));
            if (str(teacher, "userId").equals(str(reward, "fromUserId")) && student != null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(reward, "id"));
                row.addProperty("date", str(reward, "date"));
                row.addProperty("points", reward.get("point").getAsInt());
                row.addProperty("comment", str(reward, "comments"));
                row.add("student", store.publicUser(student));
                row.add("classes", classesOf(str(student, "userId")));
                given.add(row);
                total += reward.get("point").getAsInt();
            }
        }
        given.sort((x, y) -> Long.compare(Long.parseLong(str(y, "id")), Long.parseLong(str(x, "id"))));
        JsonObject detail = new JsonObject();
        detail.addProperty("assignedPoints", total);
        detail.add("user", store.publicUser(teacher));
        detail.add("userPoints", page(c, given));
        JsonObject out = ok();
        out.add("pointDetail", detail);
        return out;
    }

    /** Point/Record/{pointId}?comment=: the teacher who gave these points changes his comment on them. */
    private Object pointComment(StandIn.Call c) {
        JsonObject reward = store.collection("rewards").get(c.var("pointId"));
        if (reward == null || !c.session.userId().equals(str(reward, "fromUserId"))) {
            return error(-2, "no such points of yours");
        }
        reward.addProperty("comments", c.param("comment"));
        return ok();
    }

    /** RelationResponse: whether the user is a learner of a class the caller is in as a teacher (in another role). */
    private Object relation(StandIn.Call c) {
        boolean mine = false;
        for (JsonObject m : store.collection("groupMembers").values()) {
            for (JsonObject t : store.collection("groupMembers").values()) {
                mine |= c.var("userId").equals(str(m, "userId")) && "groupMember".equals(str(m, "role")) && String.valueOf(str(m, "groupId")).equals(str(t, "groupId"))
                        && c.session.userId().equals(str(t, "userId")) && !"groupMember".equals(str(t, "role"));
            }
        }
        JsonObject out = ok();
        out.addProperty("isMyStudent", mine);
        return out;
    }

    /** AchvStatsResponse: the learner's homework done of that given, stars, flowers and likes today, this and last week and month, and in all. */
    private Object achvStats(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null) {
            return error(-2, "no such user");
        }
        String id = str(user, "userId");
        LocalDate today = LocalDate.now();
        LocalDate[][] periods = {window(today, "day"), window(today, "week"), window(today.minusDays(7), "week"),
                window(today, "month"), window(today.minusMonths(1), "month"), window(today, "all")};
        String[] names = {"today", "thisWeek", "lastWeek", "thisMonth", "lastMonth", "total"};
        JsonObject out = ok();
        for (int i = 0; i < names.length; i++) {
            String from = periods[i][0].toString(), to = periods[i][1].toString();
            JsonObject tasks = tasks(id, from, to);
            JsonObject stat = new JsonObject();
            stat.addProperty("taskDone", Integer.parseInt(str(tasks, "done")));
            stat.addProperty("taskTotal", Integer.parseInt(str(tasks, "total")));
            stat.addProperty("star", stars(id, from, to));
            stat.addProperty("flower", received(id, "flower", from, to));
            stat.addProperty("thumb", received(id, "thumb", from, to));
            out.add(names[i], stat);
        }
        return out;
    }

    /**
     * ShareUserRanking/{userId}/{crowd}/{rankType}/{timeScope}/{token}: the user's place in that ranking (groupId, queryDate or
     * startDate..endDate as the ranking reads them), shared.
     */
    private Object shareRanking(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        JsonObject ranking = (JsonObject) ranking(c);
        String type = c.var("rankType");
        for (JsonElement e : user != null && ranking.has("userStats") ? ranking.getAsJsonArray("userStats") : new JsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (str(user, "userId").equals(str(row.getAsJsonObject("user"), "userId"))) {
                JsonObject t = row.getAsJsonObject("task");
                String score = "task".equals(type) ? str(t, "done") + "/" + str(t, "total") : str(row, type);
                return share(c, user, str(user, "nickname") + "'s " + type + " ranking",
                        "No. " + str(row, "index") + " of " + ranking.getAsJsonArray("userStats").size() + ": " + score);
            }
        }
        return error(-2, "the user isn't in this ranking");
    }

    /** ShareUserSignInRecord/All/{userId}/{year}/{month}: the days the user studied that month (UsageApi's "usages"), shared. */
    private Object shareSignIn(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null) {
            return error(-2, "no such user");
        }
        String month = String.format("%s-%02d", c.var("year"), Integer.parseInt(c.var("month")));
        return share(c, user, str(user, "nickname") + "'s study clock " + month, "Days studied: " + studyDays(user, month));
    }

    /** Share/AnnualReport/{userId}/{post}: the user's year (days studied, stars), shared. */
    private Object shareAnnualReport(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        if (user == null) {
            return error(-2, "no such user");
        }
        String year = String.valueOf(LocalDate.now().getYear());
        return share(c, user, str(user, "nickname") + "'s " + year, "Days studied: " + studyDays(user, year)
                + ", stars: " + stars(str(user, "userId"), year + "-01-01", year + "-12-31"));
    }

    private int studyDays(JsonObject user, String period) {
        Set<String> days = new HashSet<>();
        for (JsonObject u : store.collection("usages").values()) {
            if (str(user, "userId").equals(str(u, "userId")) && String.valueOf(str(u, "date")).startsWith(period)) {
                days.add(str(u, "date"));
            }
        }
        return days.size();
    }

    /**
     * ShareStudyClockRecordResponse: a share of the user's achievement kept in "achvShares" (BookApi's share link and
     * WebPages' share page name it by id); url, its page under the start-up's MediaWebServerUrl.
     */
    private Object share(StandIn.Call c, JsonObject user, String title, String description) {
        JsonObject share = new JsonObject();
        share.addProperty("id", store.newId());
        share.addProperty("instId", c.session.instId);
        share.addProperty("userId", str(user, "userId"));
        share.addProperty("ownerId", str(user, "userId"));
        share.addProperty("operatorId", c.session.userId());
        share.addProperty("groupId", c.param("groupId"));
        share.addProperty("title", title);
        share.addProperty("description", description);
        share.addProperty("snapshotUrl", str(user, "photourl"));
        share.addProperty("contentType", "Achievement");
        store.collection("achvShares").put(str(share, "id"), share);
        JsonObject out = ok();
        out.addProperty("id", str(share, "id"));
        out.addProperty("url", "/share/" + str(share, "id") + "?from=app");
        out.add("dataInfo", share);
        return out;
    }

    private static JsonObject record(String points, String way, String date, String remark) {
        JsonObject r = new JsonObject();
        r.addProperty("points", points);
        r.addProperty("pathWay", way);
        r.addProperty("recordDate", date);
        r.addProperty("remark", remark);
        return r;
    }

    /** Whether the caller already gave this work (or a share of it) flowers (code -6000) or not. */
    private Object flowered(StandIn.Call c) {
        for (JsonObject f : store.collection("flowers").values()) {
            if (forWork(store, f, c.var("id")) && c.session.userId().equals(str(f, "fromUserId"))) {
                return error(-6000, "flowers already given");
            }
        }
        return ok();
    }

    /**
     * Flowers (or a like) for a share, a work (mediaId, or contentId alone: a teacher's flowers for an answer, a like in a
     * lecture for its studentId): kept in "flowers"; answers the caller's and the work's totals (its shares' included).
     */
    private Object like(StandIn.Call c) {
        JsonObject argu = c.wrapped("Like");
        String target = str(argu, "shareId") != null ? str(argu, "shareId") : str(argu, "mediaId") != null ? str(argu, "mediaId") : str(argu, "contentId");
        if (target == null || !argu.has("point")) {
            return error(-1, "nothing to flower");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", store.newId());
        f.addProperty("targetId", target);
        f.addProperty("fromUserId", c.session.userId());
        f.addProperty("actionType", str(argu, "actionType"));
        f.addProperty("point", argu.get("point").getAsInt());
        f.addProperty("date", LocalDate.now().toString());
        f.addProperty("studentId", str(argu, "studentId"));
        store.collection("flowers").put(str(f, "id"), f);
        JsonObject share = store.collection("contentShares").get(target);
        String workId = share != null ? str(share, "mediaId") : target;
        int mine = 0, work = 0;
        for (JsonObject g : store.collection("flowers").values()) {
            mine += str(f, "fromUserId").equals(str(g, "fromUserId")) ? g.get("point").getAsInt() : 0;
            work += forWork(store, g, workId) ? g.get("point").getAsInt() : 0;
        }
        JsonObject out = ok();
        out.addProperty("userFlower", String.valueOf(mine));
        out.addProperty("mediaFlower", String.valueOf(work));
        return out;
    }

    /** Whether the flower was given to the work (its content id) or to a share of it ("contentShares"). */
    static boolean forWork(Store store, JsonObject flower, String workId) {
        JsonObject share = store.collection("contentShares").get(String.valueOf(str(flower, "targetId")));
        return workId.equals(str(flower, "targetId")) || share != null && workId.equals(str(share, "mediaId"));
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
        JsonArray kept = new JsonArray();
        for (JsonElement e : argu.getAsJsonArray("tip")) {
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
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject tip : store.collection("scoreTips").values()) {
            if (c.session.userId().equals(str(tip, "ownerId")) && String.valueOf(c.param("scoreTipType")).equals(str(tip, "scoreTipType"))) {
                mine.add(tip);
            }
        }
        mine.sort((x, y) -> Long.compare(Long.parseLong(str(x, "tipId")), Long.parseLong(str(y, "tipId"))));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? mine.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray page = new JsonArray();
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
        reward.addProperty("date", LocalDate.now().toString());
        store.collection("rewards").put(str(reward, "id"), reward);
        return totals(store, str(store.findUser(str(argu, "userId")), "userId"));
    }

    private Object achievement(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        return user == null ? error(-2, "no such user") : totals(store, str(user, "userId"));
    }

    /**
     * The learners of the institution (Inst) or of the caller's classes (Mine) with their points and
     * stars, most points first (the prize ranking); availPoints is what the caller has left.
     */
    private Object achieves(StandIn.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : learners(c, "Mine".equals(c.var("ordersType")) ? null : "")) {
            JsonObject row = totals(store, str(user, "userId"));
            row.remove("code");
            row.remove("message");
            row.addProperty("star", stars(str(user, "userId"), "", "9999"));
            row.add("user", store.publicUser(user));
            row.add("classes", classesOf(str(user, "userId")));
            rows.add(row);
        }
        rows.sort((x, y) -> Integer.compare(y.get("totalPoints").getAsInt(), x.get("totalPoints").getAsInt()));
        JsonObject mine = totals(store, c.session.userId());
        JsonObject out = ok();
        out.addProperty("availPoints", mine.get("totalPoints").getAsInt() - mine.get("consumedPoints").getAsInt());
        out.add("achieves", page(c, rows));
        return out;
    }

    /**
     * Learners (group: of the class groupId; students, all: of the institution) with, for the period (day,
     * week, month or all) around queryDate or (Ranking/{crowd}/{rankType}) startDate..endDate, the stars they got and their homework done of that given to
     * their classes (HomeworkApi's shares starting in the period, answered or not); ranked by star or task
     * (share done), flower or thumb (those their works got in the period: "flowers" given as flowers or likes), most
     * first; "me" is the caller's row.
     */
    private Object ranking(StandIn.Call c) {
        String type = c.var("rankType");
        if (!Arrays.asList("star", "task", "flower", "thumb").contains(type)) {
            return error(-9998, "no data: the stand-in keeps no " + type + " ranking");
        }
        LocalDate day = c.param("queryDate") == null ? LocalDate.now() : LocalDate.parse(c.param("queryDate").substring(0, 10));
        String period = c.var("timeScope");
        LocalDate[] around = window(day, period);
        LocalDate from = around[0];
        LocalDate to = around[1];
        if (period == null || c.param("queryDate") == null && c.param("startDate") != null) {
            // Ranking/{crowd}/{rankType} (and a share of it): a period of the caller's choice, startDate..endDate.
            from = LocalDate.parse(c.param("startDate").substring(0, 10));
            to = LocalDate.parse(c.param("endDate").substring(0, 10));
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonObject me = null;
        for (JsonObject user : learners(c, "group".equals(c.var("crowd")) ? String.valueOf(c.param("groupId")) : "")) {
            JsonObject row = new JsonObject();
            row.add("user", store.publicUser(user));
            row.addProperty("star", stars(str(user, "userId"), from.toString(), to.toString()));
            row.add("task", tasks(str(user, "userId"), from.toString(), to.toString()));
            row.addProperty("flower", received(str(user, "userId"), "flower", from.toString(), to.toString()));
            row.addProperty("thumb", received(str(user, "userId"), "thumb", from.toString(), to.toString()));
            row.add("classes", classesOf(str(user, "userId")));
            rows.add(row);
        }
        ToDoubleFunction<JsonObject> score = !"task".equals(type) ? r -> r.get(type).getAsInt() : r -> {
            JsonObject t = r.getAsJsonObject("task");
            return "0".equals(str(t, "total")) ? 0 : Double.parseDouble(str(t, "done")) / Double.parseDouble(str(t, "total"));
        };
        rows.sort((x, y) -> Double.compare(score.applyAsDouble(y), score.applyAsDouble(x)));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("index", i + 1);
            if (c.session.userId().equals(str(rows.get(i).getAsJsonObject("user"), "userId"))) {
                me = rows.get(i);
            }
        }
        JsonObject out = ok();
        out.add("userStats", page(c, rows));
        if (me != null) {
            out.add("me", me);
        }
        return out;
    }

    /** The period (day, week from Monday, month; anything else: all time) around the day, as its first and last day. */
    static LocalDate[] window(LocalDate day, String scope) {
        LocalDate from = "day".equals(scope) ? day : "week".equals(scope) ? day.with(DayOfWeek.MONDAY)
                : "month".equals(scope) ? day.withDayOfMonth(1) : LocalDate.of(1, 1, 1);
        LocalDate to = "day".equals(scope) ? day : "week".equals(scope) ? from.plusDays(6)
                : "month".equals(scope) ? from.plusMonths(1).minusDays(1) : LocalDate.of(9999, 12, 31);
        return new LocalDate[]{from, to};
    }

    /** Learners of the caller's institution: all (""), of one class (its id) or (null) of the caller's classes. */
    private List<JsonObject> learners(StandIn.Call c, String groupId) {
        Set<String> classes = null;
        if (groupId == null) {
            classes = new HashSet<>();
            for (JsonElement g : classesOf(c.session.userId())) {
                classes.add(str(g.getAsJsonObject(), "id"));
            }
        } else if (!groupId.isEmpty()) {
            classes = Collections.singleton(groupId);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject user : store.usersOf(c.session.instId)) {
            boolean in = classes == null;
            for (JsonObject m : store.collection("groupMembers").values()) {
                in |= classes != null && str(user, "userId").equals(str(m, "userId")) && classes.contains(str(m, "groupId"));
            }
            if (in && "groupMember".equals(str(user, "role"))) {
                out.add(user);
            }
        }
        out.sort((x, y) -> str(x, "userId").compareTo(str(y, "userId")));
        return out;
    }

    private JsonArray classesOf(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : store.collection("groupMembers").values()) {
            JsonObject group = store.collection("groups").get(String.valueOf(str(m, "groupId")));
            if (userId.equals(str(m, "userId")) && group != null && !out.contains(group)) {
                out.add(group);
            }
        }
        return out;
    }

    /** STaskStats: the homework of the user's classes starting on days from..to, and how much of it the user answered in full. */
    private JsonObject tasks(String userId, String from, String to) {
        Set<String> classes = new HashSet<>();
        for (JsonElement g : classesOf(userId)) {
            classes.add(str(g.getAsJsonObject(), "id"));
        }
        int total = 0;
        int done = 0;
        for (JsonObject share : store.collection("shares").values()) {
            String start = String.valueOf(str(share, "startDate"));
            if (classes.contains(str(share, "groupId")) && start.compareTo(from) >= 0 && start.substring(0, Math.min(10, start.length())).compareTo(to) <= 0) {
                total++;
                JsonObject cell = store.collection("workcells").get(String.valueOf(str(share, "workcellId")));
                int tasks = cell != null && cell.has("taskSettings") ? cell.getAsJsonArray("taskSettings").size() : 0;
                int answered = 0;
                for (JsonObject answer : store.collection("answers").values()) {
                    if (str(share, "id").equals(str(answer, "shareId")) && userId.equals(str(answer, "userId"))) {
                        answered++;
                    }
                }
                // Done when each of its tasks is answered.
                done += answered > 0 && answered >= tasks ? 1 : 0;
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("done", String.valueOf(done));
        stats.addProperty("total", String.valueOf(total));
        return stats;
    }

    /**
     * Flowers (flower: given as flower or recordFlower) or thumbs (thumb: like, lectureLike) that the user's works got on
     * days from..to: a work is a share of BookApi's "contentShares" (its userId) or a content of ShowApi's (its ownerId);
     * a like in a lecture is the studentId's.
     */
    private int received(String userId, String kind, String from, String to) {
        List<String> actions = "flower".equals(kind) ? Arrays.asList("flower", "recordFlower") : Arrays.asList("like", "lectureLike");
        int n = 0;
        for (JsonObject f : store.collection("flowers").values()) {
            JsonObject share = store.collection("contentShares").get(String.valueOf(str(f, "targetId")));
            JsonObject content = store.collection("contents").get(String.valueOf(str(f, "targetId")));
            String owner = share != null ? str(share, "userId") : content != null ? str(content, "ownerId") : str(f, "studentId");
            String date = String.valueOf(str(f, "date"));
            if (userId.equals(owner) && actions.contains(str(f, "actionType")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                n += f.get("point").getAsInt();
            }
        }
        return n;
    }

    /** Stars the user got on days from..to (yyyy-MM-dd, both included). */
    private int stars(String userId, String from, String to) {
        int n = 0;
        for (JsonObject star : store.collection("stars").values()) {
            String date = str(star, "date");
            if (userId.equals(str(star, "userId")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                n += star.get("star").getAsInt();
            }
        }
        return n;
    }

    private static JsonArray page(StandIn.Call c, List<JsonObject> rows) {
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? rows.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < rows.size(); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A user's points: rewarded in total, and spent on orders that are not cancelled and on decorations. */
    static JsonObject totals(Store store, String userId) {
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
        for (JsonObject held : store.collection("userProducts").values()) {
            consumed += userId.equals(str(held, "userId")) ? held.get("points").getAsInt() : 0;
        }
        JsonObject out = ok();
        out.addProperty("totalPoints", total);
        out.addProperty("earnedPoints", total);
        out.addProperty("consumedPoints", consumed);
        return out;
    }
}
