// Stand-in backend's Chinese dictation: grades and word books, dictation records and their details.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are WordService's (DictionaryServiceBaseUrl + "/word", MediaServiceBaseUrl + "/word"). The dictionary comes
 * from outside the app (a test or the seed puts it in): "chineseBooks" (id = bookId: grade, volume), "chineseLessons"
 * (id = lessonId: bookId, title), "chineseWords" (id = a number: word, parentId = lessonId, chinesePhonetic ...),
 * "chineseElements" (id = elementId: element, elementName). "dictationRecords" are what the learners send: the lessons
 * (clickedWords, lesson ids) and words (clickedPhoto, word ids) they took, the time, and the picture a learner puts to
 * it later (hasPicture, pictureUrl); a record's details give back its words, its picture and the stars it got (achievements/Star with a
 * dictation StarArgu: one star per user and day, -6000 on a second one). Stars a learner earns on other contents
 * (an SStarArgu's counters: read, listen, record ...) go to "stars" (userId, contentId, contentType, star, date), once
 * per user, content and day.
 */
public class DictationApi implements StandIn.Part {
    static final String DICTIONARY = "/dictionary/services/rest/word";
    static final String MEDIA_WORD = "/media/services/rest/word";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", DICTIONARY + "/Chinese/Grade", true, this::grades);
        server.route("*", DICTIONARY + "/Chinese/Book/Words/{bookId}", true, this::bookWords);
        server.route("*", DICTIONARY + "/Chinese/Element/{element}", true, this::elements);
        server.route("PUT", MEDIA_WORD + "/Chinese/Book/usage/record", true, this::savePicture);
        server.route("*", MEDIA_WORD + "/Chinese/Book/usage/record", true, this::saveRecord);
        server.route("*", MEDIA_WORD + "/WordBook/DictationRecords", true, this::records);
        server.route("*", MEDIA_WORD + "/Dictation/Chinese/Details", true, this::details);
        server.route("*", HomeworkApi.ACHIEVEMENTS + "/Star", true, this::star);
    }

    private Object grades(StandIn.Call c) {
        Map<String, JsonArray> byGrade = new LinkedHashMap<>();
        for (JsonObject book : store.collection("chineseBooks").values()) {
            JsonObject volume = new JsonObject();
            volume.addProperty("volume", str(book, "volume"));
            volume.addProperty("bookId", str(book, "id"));
            byGrade.computeIfAbsent(str(book, "grade"), g -> new JsonArray()).add(volume);
        }
        JsonArray grades = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byGrade.entrySet()) {
            JsonObject grade = new JsonObject();
            grade.addProperty("grade", e.getKey());
            grade.add("volumes", e.getValue());
            grades.add(grade);
        }
        JsonObject out = ok();
        out.addProperty("startPos", "0");
        out.addProperty("count", String.valueOf(grades.size()));
        out.add("chineseGrades", grades);
        return out;
    }

    private JsonArray wordsOf(String lessonId) {
        JsonArray words = new JsonArray();
        for (JsonObject w : store.collection("chineseWords").values()) {
            if (lessonId.equals(str(w, "parentId"))) {
                words.add(w);
            }
        }
        return words;
    }

    private Object bookWords(StandIn.Call c) {
        String bookId = c.var("bookId");
        if (!store.collection("chineseBooks").containsKey(bookId)) {
            return error(-2, "no such word book");
        }
        JsonArray lessons = new JsonArray();
        for (JsonObject l : store.collection("chineseLessons").values()) {
            if (bookId.equals(str(l, "bookId"))) {
                JsonObject lesson = new JsonObject();
                lesson.addProperty("lessonId", str(l, "id"));
                lesson.addProperty("title", str(l, "title"));
                lesson.add("chineseWords", wordsOf(str(l, "id")));
                lessons.add(lesson);
            }
        }
        JsonObject out = ok();
        out.addProperty("startPos", "0");
        out.addProperty("count", String.valueOf(lessons.size()));
        out.add("chineseWordBooks", lessons);
        return out;
    }

    private Object elements(StandIn.Call c) {
        JsonArray elements = new JsonArray();
        for (JsonObject e : store.collection("chineseElements").values()) {
            if (c.var("element").equals(str(e, "element"))) {
                JsonObject item = new JsonObject();
                item.addProperty("elementId", str(e, "id"));
                item.addProperty("elementName", str(e, "elementName"));
                elements.add(item);
            }
        }
        JsonObject out = ok();
        out.add("chineseElements", elements);
        return out;
    }

    private Object saveRecord(StandIn.Call c) {
        // the app (DictationAchievementActivity) sends the lessons as clickedWords and the words as clickedPhoto
        JsonObject argu = c.wrapped("ChineseWordUsageRecordArgu");
        if (!argu.has("clickedPhoto") || argu.getAsJsonArray("clickedPhoto").size() == 0) {
            return error(-2, "no words in the record");
        }
        JsonArray wordIds = argu.getAsJsonArray("clickedPhoto");
        JsonArray lessonNames = new JsonArray();
        for (JsonElement id : argu.has("clickedWords") ? argu.getAsJsonArray("clickedWords") : new JsonArray()) {
            JsonObject lesson = store.collection("chineseLessons").get(id.getAsString());
            if (lesson != null) {
                lessonNames.add(str(lesson, "title"));
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", store.newId());
        record.addProperty("userId", c.session.userId());
        record.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        record.add("wordIds", wordIds);
        record.add("lessonNames", lessonNames);
        for (String f : new String[]{"recordTime", "chapterId", "shared", "title"}) {
            if (argu.has(f)) {
                record.add(f, argu.get(f));
            }
        }
        store.collection("dictationRecords").put(str(record, "id"), record);
        JsonObject out = ok();
        out.addProperty("contentType", "Dictation");
        out.addProperty("contentId", str(record, "id"));
        return out;
    }

    private Object savePicture(StandIn.Call c) {
        // the app (DictationAchievementActivity.uploadRecord) puts a record's picture: contentId, hasPicture, pictureUrl
        JsonObject argu = c.wrapped("ChineseWordUsageRecordArgu");
        JsonObject record = store.collection("dictationRecords").get(str(argu, "contentId"));
        if (record == null || !c.session.userId().equals(str(record, "userId"))) {
            return error(-2, "no such dictation record");
        }
        record.addProperty("hasPicture", argu.has("hasPicture") && argu.get("hasPicture").getAsBoolean());
        record.addProperty("pictureUrl", str(argu, "pictureUrl"));
        return ok();
    }

    private Object records(StandIn.Call c) {
        String me = c.session.userId();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : store.collection("dictationRecords").values()) {
            if (me.equals(str(r, "userId"))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? mine.size() : Math.min(mine.size(), Integer.parseInt(c.param("endPos")));
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject r = mine.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(r, "id"));
            item.addProperty("createDate", str(r, "createDate"));
            item.add("lessonNames", r.get("lessonNames"));
            item.add("wordIds", r.get("wordIds"));
            list.add(item);
        }
        JsonObject out = ok();
        out.add("recordsList", list);
        return out;
    }

    private Object details(StandIn.Call c) {
        JsonObject record = store.collection("dictationRecords").get(String.valueOf(c.param("contentId")));
        if (record == null) {
            return error(-2, "no such dictation record");
        }
        JsonArray words = new JsonArray();
        for (JsonElement id : record.getAsJsonArray("wordIds")) {
            JsonObject word = store.collection("chineseWords").get(id.getAsString());
            if (word != null) {
                words.add(word);
            }
        }
        JsonObject owner = store.findUser(str(record, "userId"));
        JsonObject user = new JsonObject();
        user.addProperty("userId", str(owner, "userId"));
        user.addProperty("username", str(owner, "username"));
        user.addProperty("nickname", str(owner, "nickname"));
        JsonObject out = ok();
        out.addProperty("hasPicture", record.has("hasPicture") && record.get("hasPicture").getAsBoolean());
        out.addProperty("pictureUrl", str(record, "pictureUrl"));
        out.addProperty("starsNum", record.has("stars") ? record.get("stars").getAsInt() : 0);
        out.add("user", user);
        out.add("words", words);
        return out;
    }

    private Object star(StandIn.Call c) {
        JsonObject argu = c.wrapped("StarArgu");
        if (!argu.has("dictation")) {
            return contentStar(c, argu);
        }
        JsonObject record = store.collection("dictationRecords").get(str(argu, "contentId"));
        if (record == null) {
            return error(-2, "no such dictation record");
        }
        String key = c.session.userId() + "@" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray givers = record.has("starGivers") ? record.getAsJsonArray("starGivers") : new JsonArray();
        if (givers.contains(new JsonPrimitive(key))) {
            return error(-6000, "already starred today");
        }
        givers.add(key);
        record.add("starGivers", givers);
        record.addProperty("stars", givers.size());
        return ok();
    }

    private static final String[] STAR_COUNTERS = {"read", "listen", "record", "dubbing", "agc", "wordRead", "ac", "chatProduction", "chatRewordOrPunish", "solvent"};

    private Object contentStar(StandIn.Call c, JsonObject argu) {
        int stars = 0;
        for (String f : STAR_COUNTERS) {
            stars += argu.has(f) ? argu.get(f).getAsInt() : 0;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String key = c.session.userId() + "|" + str(argu, "contentId") + "|" + today;
        if (stars <= 0 || str(argu, "contentId") == null) {
            return error(-2, "no stars for no content");
        }
        if (store.collection("stars").containsKey(key)) {
            return error(-6000, "already starred today");
        }
        JsonObject star = new JsonObject();
        star.addProperty("userId", c.session.userId());
        star.addProperty("contentId", str(argu, "contentId"));
        star.addProperty("contentType", str(argu, "contentType"));
        star.addProperty("star", stars);
        star.addProperty("date", today);
        store.collection("stars").put(key, star);
        return ok();
    }
}
