// Stand-in backend's reading-library endpoints (Retrofit ApiService /v2/..., EndpointApi and OssUploader's STS).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import static backend.Store.str;

/**
 * Answers are ApiResponse {code, msg, data} with code 200 for success. A reader is known by the
 * uid parameter that UidParamInterceptor adds to every call; its record holds the UserEntity
 * fields (token, readRecList, levelList) and, by book id, the stars of its steps and its best reading
 * score ("done"). Orders stay unpaid; card/use knows only the seed's cards, each for its own level and learner.
 * A book (the seed library's rows) carries its pages, words and test; book/book/{activity,info,
 * preview-words,test} read them with the reader's progress, look/add and score/* keep it. A reader
 * opens a book only when it is free to guests (guest_readable), one of its level's first unlockNum
 * books (the library's trial, as its shelf shows them) or of a level the reader holds; the book's
 * archive (activity's zipfile) is built from its record for that reader.
 */
class ReadingApi implements StandIn.Part {
    private Store store;
    private String baseUrl;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        this.baseUrl = server.baseUrl;
        server.route("POST", "/v2/member/passport/login", false, this::login);
        server.route("GET", "/v2/api/api/conf-data", false, c -> answer(config()));
        server.route("GET", "/v2/book/book/all", false, c -> answer(books()));
        server.route("POST", "/v2/member/order/add", false, this::addOrder);
        server.route("POST", "/v2/member/order/cancel", false, this::cancelOrder);
        server.route("POST", "/v2/card/card/use", false, this::useCard);
        server.route("GET", "/v2/api/api/ali-sts-server", false, c -> stsCredentials());
        server.route("GET", "/v2/book/book/activity", false, this::activity);
        server.route("GET", "/v2/book/book/info", false, this::info);
        server.route("GET", "/v2/book/book/preview-words", false, c -> bookPart(c, "words"));
        server.route("GET", "/v2/book/book/test", false, c -> bookPart(c, "test"));
        server.route("GET", "/v2/book/book/package/{file}", false, this::bookPackage);
        server.route("POST", "/v2/member/look/add", false, this::look);
        server.route("POST", "/v2/member/score/words-score", false, this::wordsScore);
        server.route("POST", "/v2/member/score/quiz", false, this::quizScore);
        server.route("POST", "/v2/member/score/pass", false, c -> readScore(c, c.param("id"), c.param("page")));
        server.route("POST", "/v2/member/score/add", false, c -> readScore(c, c.param("cid"), c.param("score")));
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
        for (String f : new String[]{"token", "readRecList"}) {
            user.add(f, reader.get(f));
        }
        user.add("levelList", levels(reader));
        return answer(user);
    }

    /** The reader's levels, each with its days left (spareDate) counted down from the day its card was used. */
    private static JsonArray levels(JsonObject reader) {
        JsonArray out = new JsonArray();
        for (JsonElement e : reader.getAsJsonArray("levelList")) {
            JsonObject kept = e.getAsJsonObject();
            JsonObject level = new JsonObject();
            level.add("id", kept.get("id"));
            long left = kept.get("days").getAsLong() - ChronoUnit.DAYS.between(LocalDate.parse(str(kept, "usedOn")), LocalDate.now());
            level.addProperty("spareDate", Math.max(0, left));
            out.add(level);
        }
        return out;
    }

    /** ConfigResponse: the library's settings and a version that changes with its book list. */
    private JsonObject config() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.library.entrySet()) {
            if (!e.getKey().equals("level") && !e.getKey().equals("book") && !e.getKey().equals("keys")) {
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

    /**
     * Spends a card the seed lists (code, product_id, days, userId) for the reader's level list, on the screen of its own
     * level (product_id), by the learner it was issued to (the reader's uid: serverId_userId); its days count from today.
     */
    private Object useCard(StandIn.Call c) {
        String code = c.param("password_code");
        JsonObject reader = readers().get(String.valueOf(c.param("uid")));
        for (JsonElement e : store.cards) {
            JsonObject card = e.getAsJsonObject();
            if (code != null && code.equals(str(card, "code")) && !card.has("usedBy") && str(card, "product_id").equals(c.param("product_id"))
                    && (store.serverId + "_" + str(card, "userId")).equals(c.param("uid"))) {
                if (reader == null) {
                    return refuse("log in first");
                }
                card.addProperty("usedBy", c.param("uid"));
                JsonObject level = new JsonObject();
                level.addProperty("id", Integer.parseInt(str(card, "product_id")));
                level.addProperty("days", card.get("days").getAsInt());
                level.addProperty("usedOn", LocalDate.now().toString());
                reader.getAsJsonArray("levelList").add(level);
                JsonArray levels = levels(reader);
                return answer(levels.get(levels.size() - 1));
            }
        }
        return refuse("unknown or used card");
    }

    // --- books ---

    private JsonObject book(String id) {
        for (JsonElement level : store.library.has("book") ? store.library.getAsJsonArray("book") : new JsonArray()) {
            for (JsonElement row : level.getAsJsonObject().getAsJsonArray("rows")) {
                if (str(row.getAsJsonObject(), "id").equals(id)) {
                    return row.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The reader's progress in a book: previewStars, readStars, quizStars, read_score_max. */
    private JsonObject done(String uid, String bookId) {
        JsonObject reader = readers().get(String.valueOf(uid));
        if (reader == null) {
            return new JsonObject();
        }
        if (!reader.has("done")) {
            reader.add("done", new JsonObject());
        }
        JsonObject all = reader.getAsJsonObject("done");
        if (!all.has(bookId)) {
            all.add(bookId, new JsonObject());
        }
        return all.getAsJsonObject(bookId);
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    private static int size(JsonObject book, String part) {
        return book.has(part) ? book.getAsJsonArray(part).size() : 0;
    }

    /** BookActiveData: the book's archive and steps, how many readers looked at it, the reader's stars. */
    private Object activity(StandIn.Call c) {
        JsonObject book = book(String.valueOf(c.param("id")));
        if (book == null || !readable(book, readers().get(String.valueOf(c.param("uid"))))) {
            return refuse(book == null ? "no such book" : "this level is locked");
        }
        JsonObject done = done(c.param("uid"), str(book, "id"));
        int readers = 0;
        for (JsonObject r : readers().values()) {
            readers += r.getAsJsonArray("readRecList").contains(book.get("id")) ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("book_name", str(book, "book_name"));
        JsonObject reader = readers().get(String.valueOf(c.param("uid")));
        data.addProperty("zipfile", reader == null ? null : baseUrl + "v2/book/book/package/" + str(book, "id") + ".zip?token=" + str(reader, "token"));
        data.addProperty("read_num", String.valueOf(readers));
        data.addProperty("preview_words", size(book, "words") > 0 ? 1 : 0);
        data.addProperty("quiz", size(book, "test") > 0 ? 1 : 0);
        String[][] steps = {{"isWords", "previewStars"}, {"isRead", "readStars"}, {"isQuiz", "quizStars"}};
        int gold = 0;
        for (String[] step : steps) {
            data.addProperty(step[0], done.has(step[1]) ? 1 : 0);
            data.addProperty(step[1], num(done, step[1]));
            gold += num(done, step[1]);
        }
        data.addProperty("goldStars", gold);
        return answer(data);
    }

    /** BookInfo: the book with its pages, the reader's best reading score and its rank among the readers of the book. */
    private Object info(StandIn.Call c) {
        JsonObject book = book(String.valueOf(c.param("id")));
        if (book == null || !readable(book, readers().get(String.valueOf(c.param("uid"))))) {
            return refuse(book == null ? "no such book" : "this level is locked");
        }
        JsonObject data = new JsonObject();
        for (String f : new String[]{"id", "cid", "book_name", "cat_name", "scene", "words_num", "read_time", "pic", "photo_credit"}) {
            data.add(f, book.get(f));
        }
        data.add("bookpages", book.has("pages") ? book.get("pages") : new JsonArray());
        int best = num(done(c.param("uid"), str(book, "id")), "read_score_max");
        int rank = 1;
        for (JsonObject r : readers().values()) {
            JsonObject other = r.has("done") && r.getAsJsonObject("done").has(str(book, "id")) ? r.getAsJsonObject("done").getAsJsonObject(str(book, "id")) : new JsonObject();
            rank += num(other, "read_score_max") > best ? 1 : 0;
        }
        data.addProperty("read_score_max", best);
        data.addProperty("rank_num", String.valueOf(rank));
        // Recording is scored when a page has text to read (orientation "10" marks a page without).
        int recording = 0;
        for (JsonElement page : book.has("pages") ? book.getAsJsonArray("pages") : new JsonArray()) {
            recording |= str(page.getAsJsonObject(), "page_content") != null && !str(page.getAsJsonObject(), "page_content").trim().isEmpty()
                    && !"10".equals(str(page.getAsJsonObject(), "orientation")) ? 1 : 0;
        }
        data.addProperty("isRecordingScore", recording);
        return answer(data);
    }

    /** A book's word cards ("words") or quiz ("test"). */
    private Object bookPart(StandIn.Call c, String part) {
        JsonObject book = book(String.valueOf(c.param("id")));
        if (book == null || !readable(book, readers().get(String.valueOf(c.param("uid"))))) {
            return refuse(book == null ? "no such book" : "this level is locked");
        }
        return answer(book.has(part) ? book.get(part) : new JsonArray());
    }

    /** Whether the reader (null: none signed in) may open the book. */
    private boolean readable(JsonObject book, JsonObject reader) {
        int free = store.library.has("unlockNum") ? store.library.get("unlockNum").getAsInt() : 0;
        if ("1".equals(str(book, "guest_readable")) || slot(book) < free) {
            return true;
        }
        for (JsonElement e : reader == null ? new JsonArray() : levels(reader)) {
            if (str(e.getAsJsonObject(), "id").equals(str(book, "cid")) && num(e.getAsJsonObject(), "spareDate") > 0) {
                return true;
            }
        }
        return false;
    }

    /** The book's place in its level as the library's shelf counts it: the level's sections in turn, each filled up to a multiple of 9. */
    private int slot(JsonObject book) {
        Map<String, List<String>> sections = new LinkedHashMap<>();
        for (JsonElement e : store.library.getAsJsonArray("book")) {
            if (str(e.getAsJsonObject(), "cid").equals(str(book, "cid"))) {
                List<String> ids = sections.computeIfAbsent(str(e.getAsJsonObject(), "sid"), k -> new ArrayList<>());
                e.getAsJsonObject().getAsJsonArray("rows").forEach(row -> ids.add(row.isJsonObject() ? str(row.getAsJsonObject(), "id") : null));
            }
        }
        int slot = 0;
        for (List<String> ids : sections.values()) {
            if (ids.contains(str(book, "id"))) {
                return slot + ids.indexOf(str(book, "id"));
            }
            slot += (ids.size() + 8) / 9 * 9;
        }
        return slot;
    }

    /**
     * The book's archive, as the library downloads and unpacks it: lrc.json (each page's text and translation) and a
     * plain picture n.jpg for page n, encrypted with the library's archive password (seed library keys.zipPassword).
     * Its address carries the reader's token, and only a reader who may open the book gets it.
     */
    private Object bookPackage(StandIn.Call c) throws IOException {
        JsonObject book = book(c.var("file").replaceAll("\\.zip$", ""));
        JsonObject reader = null;
        for (JsonObject r : readers().values()) {
            reader = c.param("token") != null && c.param("token").equals(str(r, "token")) ? r : reader;
        }
        if (book == null || reader == null || !readable(book, reader)) {
            return refuse(book == null ? "no such book" : "this level is locked");
        }
        JsonArray pages = book.has("pages") ? book.getAsJsonArray("pages") : new JsonArray();
        JsonArray lrc = new JsonArray();
        for (JsonElement page : pages) {
            JsonObject section = new JsonObject();
            section.addProperty("text", str(page.getAsJsonObject(), "page_content"));
            section.addProperty("translateText", str(page.getAsJsonObject(), "translate_content"));
            JsonArray sections = new JsonArray();
            sections.add(section);
            JsonObject lrcPage = new JsonObject();
            lrcPage.add("sections", sections);
            lrc.add(lrcPage);
        }
        JsonObject info = new JsonObject();
        info.add("pages", lrc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String password = str(store.library.getAsJsonObject("keys"), "zipPassword");
        try (ZipOutputStream zip = new ZipOutputStream(out, password.toCharArray())) {
            putEntry(zip, "lrc.json", info.toString().getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < pages.size(); i++) {
                // A plain picture, upright for an upright page ("1"), else across.
                boolean upright = "1".equals(str(pages.get(i).getAsJsonObject(), "orientation"));
                BufferedImage picture = new BufferedImage(upright ? 300 : 400, upright ? 400 : 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.setColor(new Color(0xFFF3D9));
                g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
                g.dispose();
                ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                ImageIO.write(picture, "jpg", jpg);
                putEntry(zip, (i + 1) + ".jpg", jpg.toByteArray());
            }
        }
        return out.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipParameters entry = new ZipParameters();
        entry.setFileNameInZip(name);
        entry.setEncryptFiles(true);
        entry.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    /** look/add: the books named in book_id ("[101,102]") join the reader's read list, answered as its ids ("101,102"). */
    private Object look(StandIn.Call c) {
        JsonObject reader = readers().get(String.valueOf(c.param("uid")));
        if (reader == null) {
            return refuse("log in first");
        }
        for (String id : String.valueOf(c.param("book_id")).replaceAll("[\\[\\]\" ]", "").split(",")) {
            JsonArray list = reader.getAsJsonArray("readRecList");
            if (book(id) != null && !list.contains(new JsonPrimitive(id))) {
                list.add(id);
            }
        }
        List<String> read = new ArrayList<>();
        reader.getAsJsonArray("readRecList").forEach(id -> read.add(id.getAsString()));
        return answer(new JsonPrimitive(String.join(",", read)));
    }

    /** Stars for a step: 0..3 by the share of full marks; a step is kept at its best. */
    private Object keepStars(StandIn.Call c, String bookId, String step, double share) {
        JsonObject done = done(c.param("uid"), String.valueOf(bookId));
        if (book(String.valueOf(bookId)) == null || readers().get(String.valueOf(c.param("uid"))) == null) {
            return refuse("no such book or reader");
        }
        int star = (int) Math.round(3 * Math.max(0, Math.min(1, share)));
        done.addProperty(step, Math.max(star, num(done, step)));
        JsonObject data = new JsonObject();
        data.addProperty("star", star);
        data.addProperty("stars", String.valueOf(star));
        return answer(data);
    }

    /**
     * words-score: submit_type 2 sends words_json [{id, score, path}] (a score 0..100 a word); submit_type 1 the ids of
     * the cards looked at ("1011,1012", nothing recorded), which earns at most one star, by the share of the book's
     * cards looked at.
     */
    private Object wordsScore(StandIn.Call c) {
        if ("1".equals(c.param("submit_type"))) {
            JsonObject book = book(String.valueOf(c.param("id")));
            List<String> seen = Arrays.asList(String.valueOf(c.param("words_json")).split(","));
            int looked = 0;
            for (JsonElement word : book != null && book.has("words") ? book.getAsJsonArray("words") : new JsonArray()) {
                looked += seen.contains(str(word.getAsJsonObject(), "words_id")) ? 1 : 0;
            }
            return keepStars(c, c.param("id"), "previewStars", looked == 0 ? 0 : looked / (double) size(book, "words") / 3);
        }
        double sum = 0;
        int n = 0;
        for (JsonElement e : new JsonParser().parse(String.valueOf(c.param("words_json"))).getAsJsonArray()) {
            sum += e.getAsJsonObject().get("score").getAsDouble();
            n++;
        }
        return keepStars(c, c.param("id"), "previewStars", n == 0 ? 0 : sum / n / 100);
    }

    /** quiz: quiz_json {"0":1,"1":0,...} (1 = right). */
    private Object quizScore(StandIn.Call c) {
        JsonObject answers = new JsonParser().parse(String.valueOf(c.param("quiz_json"))).getAsJsonObject();
        int right = 0;
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            right += e.getValue().getAsInt();
        }
        return keepStars(c, c.param("id"), "quizStars", answers.size() == 0 ? 0 : right / (double) answers.size());
    }

    /** score/pass and score/add: the reading's scores ("80,0,95", 0..100 a section); the best average is kept. */
    private Object readScore(StandIn.Call c, String bookId, String scores) {
        double sum = 0;
        String[] parts = String.valueOf(scores).split(",");
        for (String p : parts) {
            sum += p.trim().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(p.trim()) : 0;
        }
        int average = (int) Math.round(sum / parts.length);
        JsonObject done = done(c.param("uid"), String.valueOf(bookId));
        done.addProperty("read_score_max", Math.max(average, num(done, "read_score_max")));
        return keepStars(c, bookId, "readStars", average / 100.0);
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
