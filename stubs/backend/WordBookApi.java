// Stand-in backend's word books: book types and books, the learner's own books, gates, gate words, passes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are WordBookService's (MediaServiceBaseUrl + "/word"). The catalogue comes from outside the app (a test or the
 * seed puts it in): "wordBookTypes" (id = typeId: wordBookType, title, wordBookCategory), "wordBooks" (numeric id:
 * typeId, title, snapshotUrl; categoryId for a type with categories), "wordGates" (id: bookId, order, maxCrowns,
 * wordQuestionUrl), "words" (numeric id: gateId, word, chinese ...); gate passes are written by the gate's question page:
 * "wordGatePasses" (userId, gateId, crowns).
 * "myWordBooks" (id = userId@bookId: learning) are the books a learner collected; switching makes one the learning one.
 * A pass may carry its day ("date", yyyy-MM-dd; none: today). WordBookService.fetchAchievement (SocialServiceBaseUrl +
 * "/word/Achievement", the gate page's share) sums the caller's passes: the words of the gates passed on the latest day
 * (wordDate, wordNum), of all passed gates (totalWordNum), the days with a pass (learnDays) and the days since the first
 * (title, which the share card shows as the days since learning started), with the institution's short title and QR codes.
 * ShareService.getWordCategories (SocialServiceBaseUrl + "/share/Word/Categories?wordBookType") lists the catalogue's
 * "wordBookCategories" (numeric id: wordBookType, title, desc, hide) of that type, whose word books the category grid asks
 * for as FolderApi.searchCategoryPapers (SocialServiceBaseUrl + "/folder/Category/{id}/Papers?searchType=word_book");
 * MediaApi.getQuestionUrl (MediaServiceBaseUrl + "/media/Lesson/QuestionUrl/{bookId}/{openType}", a course's word game,
 * sent without a token) the book's gates, none passed.
 */
public class WordBookApi implements StandIn.Part {
    static final String WORD = "/media/services/rest/word";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", WORD + "/V2/WordBook/Type", true, this::types);
        server.route("*", WORD + "/V2/WordBooks/{typeId}", true, this::books);
        server.route("*", WORD + "/Collect/WordBook", true, this::collect);
        server.route("*", WORD + "/Remove/WordBook/{bookId}", true, this::remove);
        server.route("*", WORD + "/Switch/WordBook/{bookId}", true, this::switchBook);
        server.route("*", WORD + "/V2/Mine/WordBooks", true, this::mine);
        server.route("*", WORD + "/V2/Mine/Learning/WordBook", true, this::learning);
        server.route("*", WORD + "/WordBook/{bookId}/Gates", true, this::gates);
        server.route("*", WORD + "/WordBook/Pass/Gate/{bookId}/{userId}", true, this::passedGates);
        server.route("*", WORD + "/WordBook/{bookId}/Gate/{gateId}/Words", true, this::gateWords);
        server.route("*", WORD + "/WordBook/{bookId}", true, this::bookWords);
        server.route("*", WORD + "/WordBook/Word/Score", true, this::wordScores);
        server.route("*", WORD + "/WordBook/LessonAverageScore", true, this::averageScore);
        server.route("GET", GroupApi.SOCIAL + "/word/Achievement", true, this::achievement);
        server.route("GET", BookApi.SHARE + "/Word/Categories", true, this::categories);
        server.route("GET", ShowApi.MEDIA + "/Lesson/QuestionUrl/{bookId}/{openType}", false, c -> gateList(c, c.var("bookId"), null, false));
    }

    private JsonObject mineOf(String user, String bookId) {
        return store.collection("myWordBooks").get(user + "@" + bookId);
    }

    private List<JsonObject> gatesOf(String bookId) {
        List<JsonObject> gates = new ArrayList<>();
        for (JsonObject g : store.collection("wordGates").values()) {
            if (bookId.equals(str(g, "bookId"))) {
                gates.add(g);
            }
        }
        gates.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "order")), Integer.parseInt(str(b, "order"))));
        return gates;
    }

    private JsonArray wordsOfGate(String gateId) {
        JsonArray words = new JsonArray();
        for (JsonObject w : store.collection("words").values()) {
            if (gateId.equals(str(w, "gateId"))) {
                words.add(w);
            }
        }
        return words;
    }

    private int wordsCount(String bookId) {
        int n = 0;
        for (JsonObject g : gatesOf(bookId)) {
            n += wordsOfGate(str(g, "id")).size();
        }
        return n;
    }

    private JsonObject pass(String user, String gateId) {
        return store.collection("wordGatePasses").get(user + "@" + gateId);
    }

    private JsonObject paper(JsonObject book, String user) {
        String id = str(book, "id");
        JsonObject mine = mineOf(user, id);
        boolean complete = !gatesOf(id).isEmpty();
        for (JsonObject g : gatesOf(id)) {
            complete &= pass(user, str(g, "id")) != null;
        }
        JsonObject wordBook = new JsonObject();
        wordBook.addProperty("id", Integer.parseInt(id));
        wordBook.addProperty("title", str(book, "title"));
        wordBook.addProperty("wordsCount", wordsCount(id));
        wordBook.addProperty("snapshotUrl", str(book, "snapshotUrl"));
        wordBook.addProperty("selected", mine != null);
        wordBook.addProperty("learnStatus", mine != null && "true".equals(str(mine, "learning")) ? "learnning" : "normal");
        wordBook.addProperty("completed", complete);
        JsonObject p = new JsonObject();
        p.addProperty("contentId", id);
        p.addProperty("mediaId", id);
        p.addProperty("title", str(book, "title"));
        p.addProperty("snapshotUrl", str(book, "snapshotUrl"));
        p.addProperty("contentType", "WordBook");
        p.add("wordBook", wordBook);
        return p;
    }

    private Object page(StandIn.Call c, List<JsonObject> books) {
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? books.size() : Math.min(books.size(), Integer.parseInt(c.param("endPos")));
        JsonArray papers = new JsonArray();
        for (int i = start; i < end; i++) {
            papers.add(paper(books.get(i), c.session.userId()));
        }
        JsonObject out = ok();
        out.addProperty("startPos", start);
        out.addProperty("count", papers.size());
        out.addProperty("total", books.size());
        out.add("papers", papers);
        return out;
    }

    private Object types(StandIn.Call c) {
        JsonArray types = new JsonArray();
        for (JsonObject t : store.collection("wordBookTypes").values()) {
            types.add(t);
        }
        JsonObject out = ok();
        out.add("wordBookTypes", types);
        return out;
    }

    private Object books(StandIn.Call c) {
        return booksWith(c, "typeId", c.var("typeId"));
    }

    /** Category/{categoryId}/Papers?searchType=word_book (BookApi passes it on): the word books of that category. */
    Object categoryBooks(StandIn.Call c) {
        return booksWith(c, "categoryId", c.var("categoryId"));
    }

    /** A page of the word books whose field is that value. */
    private Object booksWith(StandIn.Call c, String field, String value) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject b : store.collection("wordBooks").values()) {
            if (value.equals(str(b, field))) {
                books.add(b);
            }
        }
        return page(c, books);
    }

    private Object mine(StandIn.Call c) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject b : store.collection("wordBooks").values()) {
            if (mineOf(c.session.userId(), str(b, "id")) != null) {
                books.add(b);
            }
        }
        return page(c, books);
    }

    private Object collect(StandIn.Call c) {
        JsonObject argu = c.wrapped("WordBooksArgu");
        if (!argu.has("wordBookIds") || argu.getAsJsonArray("wordBookIds").size() == 0) {
            return error(-2, "no word book chosen");
        }
        for (JsonElement id : argu.getAsJsonArray("wordBookIds")) {
            if (!store.collection("wordBooks").containsKey(id.getAsString())) {
                return error(-2, "no such word book " + id.getAsString());
            }
        }
        for (JsonElement id : argu.getAsJsonArray("wordBookIds")) {
            if (mineOf(c.session.userId(), id.getAsString()) == null) {
                JsonObject mine = new JsonObject();
                mine.addProperty("id", c.session.userId() + "@" + id.getAsString());
                mine.addProperty("learning", "false");
                store.collection("myWordBooks").put(str(mine, "id"), mine);
            }
        }
        return ok();
    }

    private Object remove(StandIn.Call c) {
        if (store.collection("myWordBooks").remove(c.session.userId() + "@" + c.var("bookId")) == null) {
            return error(-2, "not one of your word books");
        }
        return ok();
    }

    private Object switchBook(StandIn.Call c) {
        JsonObject target = mineOf(c.session.userId(), c.var("bookId"));
        if (target == null) {
            return error(-2, "not one of your word books");
        }
        for (JsonObject b : store.collection("wordBooks").values()) {
            JsonObject mine = mineOf(c.session.userId(), str(b, "id"));
            if (mine != null) {
                mine.addProperty("learning", String.valueOf(mine == target));
            }
        }
        return ok();
    }

    private Object learning(StandIn.Call c) {
        JsonObject out = ok();
        int count = 0;
        for (JsonObject b : store.collection("wordBooks").values()) {
            JsonObject mine = mineOf(c.session.userId(), str(b, "id"));
            count += mine != null ? 1 : 0;
            if (mine != null && "true".equals(str(mine, "learning"))) {
                out.add("papers", paper(b, c.session.userId()));
            }
        }
        if (!out.has("papers")) {
            // No book being learnt: a failure, on which the app picks or offers a book.
            out = error(-2, "no word book being learnt");
        }
        // 1: the learner has one word book, 2: several
        out.addProperty("isShow", count > 1 ? 2 : 1);
        return out;
    }

    private Object gateList(StandIn.Call c, String bookId, String user, boolean passedOnly) {
        JsonObject book = store.collection("wordBooks").get(bookId);
        if (book == null) {
            return error(-2, "no such word book");
        }
        JsonArray gates = new JsonArray();
        int crowns = 0;
        int completeWords = 0;
        String current = null;
        for (JsonObject g : gatesOf(bookId)) {
            JsonObject pass = pass(user, str(g, "id"));
            if (pass != null) {
                crowns += Integer.parseInt(str(pass, "crowns"));
                completeWords += wordsOfGate(str(g, "id")).size();
            } else if (current == null) {
                current = str(g, "id");
            }
            if (pass != null || !passedOnly) {
                JsonObject gate = new JsonObject();
                gate.addProperty("id", str(g, "id"));
                gate.addProperty("gateIndex", str(g, "order"));
                gate.addProperty("wordBookId", bookId);
                gate.addProperty("crowns", pass == null ? 0 : Integer.parseInt(str(pass, "crowns")));
                gate.addProperty("wordQuestionUrl", str(g, "wordQuestionUrl"));
                gate.addProperty("pass", pass != null);
                gates.add(gate);
            }
        }
        JsonObject out = ok();
        out.addProperty("id", Integer.parseInt(bookId));
        out.addProperty("wordBookTitle", str(book, "title"));
        out.addProperty("completeWords", completeWords);
        out.addProperty("totalWords", wordsCount(bookId));
        out.addProperty("curGate", current);
        out.addProperty("crowns", crowns);
        int totalCrowns = 0;
        for (JsonObject g : gatesOf(bookId)) {
            totalCrowns += g.has("maxCrowns") ? Integer.parseInt(str(g, "maxCrowns")) : 0;
        }
        out.addProperty("totalCrowns", totalCrowns);
        out.add("gates", gates);
        return out;
    }

    private Object gates(StandIn.Call c) {
        return gateList(c, c.var("bookId"), c.session.userId(), false);
    }

    private Object passedGates(StandIn.Call c) {
        return gateList(c, c.var("bookId"), c.var("userId"), true);
    }

    private Object gateWords(StandIn.Call c) {
        JsonObject gate = store.collection("wordGates").get(c.var("gateId"));
        if (gate == null || !c.var("bookId").equals(str(gate, "bookId"))) {
            return error(-2, "no such gate");
        }
        JsonObject out = ok();
        out.add("words", wordsOfGate(c.var("gateId")));
        return out;
    }

    // a word book's words, or an NG lesson's words (catalogue words with that lessonId)
    private Object bookWords(StandIn.Call c) {
        String id = c.var("bookId");
        JsonArray words = new JsonArray();
        for (JsonObject g : gatesOf(id)) {
            words.addAll(wordsOfGate(str(g, "id")));
        }
        for (JsonObject w : store.collection("words").values()) {
            if (id.equals(str(w, "lessonId"))) {
                words.add(w);
            }
        }
        if (words.size() == 0 && !store.collection("wordBooks").containsKey(id)) {
            return error(-2, "no such word book or lesson");
        }
        JsonObject out = ok();
        out.add("words", words);
        return out;
    }

    // NG lessons: the service's "userId" argument carries the lesson id
    private Object wordScores(StandIn.Call c) {
        String me = c.session.userId();
        if (c.param("lessonId") == null) {
            JsonObject argu = c.wrapped("WordBookUserScoreAgru");
            if (str(argu, "userId") == null || str(argu, "wordId") == null) {
                return error(-2, "lesson and word needed");
            }
            JsonObject score = new JsonObject();
            score.addProperty("id", me + "@" + str(argu, "userId") + "@" + str(argu, "wordId"));
            score.addProperty("userId", me);
            score.addProperty("lessonId", str(argu, "userId"));
            score.addProperty("word", str(argu, "wordId"));
            score.add("score", argu.get("score"));
            store.collection("wordScores").put(str(score, "id"), score);
            return ok();
        }
        JsonArray scores = new JsonArray();
        for (JsonObject r : store.collection("wordScores").values()) {
            if (me.equals(str(r, "userId")) && c.param("lessonId").equals(str(r, "lessonId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("word", str(r, "word"));
                item.add("score", r.get("score"));
                scores.add(item);
            }
        }
        JsonObject out = ok();
        out.addProperty("lessonId", c.param("lessonId"));
        out.add("wordScores", scores);
        return out;
    }

    private Object averageScore(StandIn.Call c) {
        String me = c.session.userId();
        String lessonId = c.param("lessonId");
        if (lessonId == null) {
            JsonObject argu = c.wrapped("WordBookUserScoreAgru");
            lessonId = str(argu, "userId");
            if (lessonId == null) {
                return error(-2, "lesson needed");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", me + "@" + lessonId);
            record.add("averageScore", argu.get("score"));
            store.collection("lessonAverageScores").put(str(record, "id"), record);
        }
        JsonObject record = store.collection("lessonAverageScores").get(me + "@" + lessonId);
        JsonObject out = ok();
        out.addProperty("averageScore", record == null ? 0 : record.get("averageScore").getAsInt());
        return out;
    }

    private Object categories(StandIn.Call c) {
        JsonArray categories = new JsonArray();
        for (JsonObject cat : store.collection("wordBookCategories").values()) {
            if (String.valueOf(c.param("wordBookType")).equals(str(cat, "wordBookType"))) {
                categories.add(cat);
            }
        }
        JsonObject out = ok();
        out.add("categories", categories);
        out.addProperty("count", categories.size());
        out.addProperty("total", categories.size());
        return out;
    }

    private Object achievement(StandIn.Call c) {
        TreeMap<String, Integer> wordsByDay = new TreeMap<>();
        int total = 0;
        for (JsonObject g : store.collection("wordGates").values()) {
            JsonObject pass = pass(c.session.userId(), str(g, "id"));
            if (pass != null) {
                int words = wordsOfGate(str(g, "id")).size();
                wordsByDay.merge(str(pass, "date") == null ? LocalDate.now().toString() : str(pass, "date"), words, Integer::sum);
                total += words;
            }
        }
        JsonObject user = store.publicUser(c.session);
        JsonObject inst = store.institutions.get(c.session.instId);
        JsonObject out = ok();
        out.addProperty("wordDate", wordsByDay.isEmpty() ? LocalDate.now().toString() : wordsByDay.lastKey());
        out.addProperty("wordNum", String.valueOf(wordsByDay.isEmpty() ? 0 : wordsByDay.lastEntry().getValue()));
        out.addProperty("learnDays", String.valueOf(wordsByDay.size()));
        out.addProperty("title", String.valueOf(wordsByDay.isEmpty() ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(wordsByDay.firstKey()), LocalDate.now()) + 1));
        out.addProperty("totalWordNum", String.valueOf(total));
        out.addProperty("nickName", str(user, "nickname"));
        out.addProperty("photourl", str(user, "photourl"));
        out.addProperty("shortTitle", str(inst, "shortTitle"));
        out.addProperty("wcProgAddQrCodeUrl", str(inst, "wcProgAddQrCodeUrl"));
        out.addProperty("adQrCodeUrl", str(inst, "adQrCodeUrl"));
        return out;
    }
}
