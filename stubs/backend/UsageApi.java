// Stand-in backend's study usage: what a learner reports using (durations per day and content), its details and the study clock-in calendar.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are SocialService's (SocialServiceBaseUrl + "/achievements"): POST Usage {UsageArgu} adds the
 * reported durations to the caller's record of that day and content (collection "usages": userId,
 * date, contentId, contentType and the durations); Usage/Details/{userId}?q=&d= lists a period's
 * records, Usage/Stat/{userId} sums them by period; SignRecord/{userId}/{year}/{month} gives the month's
 * study days and totals and today's. Reading records (collection "usageRecords": the last lesson read of each book,
 * by user): POST UsageRecord/{lessonId} (the caller read that lesson of MediaCatalogueApi's catalogue), GET
 * UsageRecord?userId&contentId (that book's), UsageRecord/All?userId&startPos&endPos (all, for the bookmarks) and
 * PaidBook/{paidBookType}/UsageRecord (the caller's of that kind of paid book), latest first; POST
 * UsageRecord?userId&contentId removes a book's record, UsageRecords/{userId}/All all of them.
 */
public class UsageApi implements StandIn.Part {
    private static final String[] DURATIONS = {"readDur", "listenDur", "recordDur", "dubbingDur", "agcDur", "examDur", "wordBookDur", "examinationPaperDur"};
    private static final String[] COUNTS = {"agcNum", "wordReadNum"};

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Usage", true, this::report);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Usage/Details/{userId}", true, this::details);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/Usage/Stat/{userId}", true, this::stats);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/SignRecord/{userId}/{year}/{month}", true, this::signRecord);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/UsageRecord/{lessonId}", true, this::readLesson);
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/UsageRecord", true, c -> readRecords(c, c.param("userId"), c.param("contentId"), null));
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/UsageRecord/All", true, c -> readRecords(c, c.param("userId"), null, null));
        server.route("GET", HomeworkApi.ACHIEVEMENTS + "/PaidBook/{paidBookType}/UsageRecord", true, c -> readRecords(c, c.session.userId(), null, c.var("paidBookType")));
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/UsageRecord", true, c -> forget(c.param("userId"), c.param("contentId")));
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/UsageRecords/{userId}/All", true, c -> forget(c.var("userId"), null));
    }

    /** The caller read a lesson: it becomes the last read of its book. */
    private Object readLesson(StandIn.Call c) {
        JsonObject lesson = store.collection("lessons").get(c.var("lessonId"));
        if (lesson == null) {
            return error(-2, "no such lesson");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", c.session.userId());
        record.addProperty("mediaId", str(lesson, "mediaId"));
        record.addProperty("lessonId", c.var("lessonId"));
        record.addProperty("seq", Long.parseLong(store.newId()));
        record.addProperty("modifyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.collection("usageRecords").put(c.session.userId() + "|" + str(lesson, "mediaId"), record);
        return ok();
    }

    /** UserRecordResponse: the user's reading records (of one book, or of one kind of paid book), latest first, with their book and lesson. */
    private Object readRecords(StandIn.Call c, String userId, String mediaId, String paidBookType) {
        if (store.findUser(userId) == null) {
            return error(-2, "no such user");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : store.collection("usageRecords").values()) {
            JsonObject book = store.collection("books").get(str(r, "mediaId"));
            JsonObject lesson = store.collection("lessons").get(str(r, "lessonId"));
            if (!userId.equals(str(r, "userId")) || book == null || lesson == null || (mediaId != null && !mediaId.equals(str(r, "mediaId")))
                    || (paidBookType != null && !paidBookType.equals(str(book, "paidBookType")))) {
                continue;
            }
            JsonObject row = r.deepCopy();
            row.remove("userId");
            row.addProperty("contentType", str(book, "contentType"));
            row.addProperty("mediaTitle", str(book, "title"));
            row.addProperty("mediaCover", str(book, "snapshotUrl"));
            row.addProperty("paidBookType", str(book, "paidBookType"));
            row.addProperty("openType", str(book, "openType"));
            row.addProperty("lessonTitle", str(lesson, "title"));
            row.addProperty("lessonCover", str(lesson, "snapshotUrl"));
            row.addProperty("lessonIndex", str(lesson, "number"));
            int lessons = 0;
            for (JsonObject l : store.collection("lessons").values()) {
                lessons += str(r, "mediaId").equals(str(l, "mediaId")) ? 1 : 0;
            }
            row.addProperty("lessonCount", lessons);
            found.add(row);
        }
        found.sort((x, y) -> Long.compare(y.get("seq").getAsLong(), x.get("seq").getAsLong()));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < found.size(); i++) {
            page.add(found.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("userId", userId);
        answer.add("records", page);
        return answer;
    }

    /** Removes the user's reading record of a book (mediaId), or all of them (null). */
    private Object forget(String userId, String mediaId) {
        if (store.findUser(userId) == null) {
            return error(-2, "no such user");
        }
        store.collection("usageRecords").values().removeIf(r -> userId.equals(str(r, "userId")) && (mediaId == null || mediaId.equals(str(r, "mediaId"))));
        return ok();
    }

    private Object report(StandIn.Call c) {
        JsonObject argu = c.wrapped("UsageArgu");
        String date = str(argu, "date") == null ? LocalDate.now().toString() : str(argu, "date").substring(0, 10);
        String content = str(argu, "contentId") == null ? "0" : str(argu, "contentId");
        String key = c.session.userId() + "|" + date + "|" + content;
        JsonObject usage = store.collection("usages").computeIfAbsent(key, k -> {
            JsonObject u = new JsonObject();
            u.addProperty("userId", c.session.userId());
            u.addProperty("date", date);
            u.addProperty("contentId", content);
            u.addProperty("contentType", str(argu, "contentType"));
            return u;
        });
        synchronized (usage) {
            for (String[] fields : new String[][]{DURATIONS, COUNTS}) {
                for (String f : fields) {
                    if (argu.has(f)) {
                        usage.addProperty(f, (usage.has(f) ? usage.get(f).getAsInt() : 0) + argu.get(f).getAsInt());
                    }
                }
            }
        }
        return ok();
    }

    /** The user's records in the period q (day, week, month, clientLastWeek, clientLastMonth or all) around d, newest first. */
    private Object details(StandIn.Call c) {
        if (store.findUser(c.var("userId")) == null) {
            return error(-2, "no such user");
        }
        LocalDate day = c.param("d") == null || c.param("d").length() < 10 ? LocalDate.now() : LocalDate.parse(c.param("d").substring(0, 10));
        LocalDate[] range = range(String.valueOf(c.param("q")), day);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : usagesOf(c.var("userId"))) {
            LocalDate date = LocalDate.parse(str(u, "date"));
            if (!date.isBefore(range[0]) && !date.isAfter(range[1])) {
                JsonObject row = u.deepCopy();
                JsonObject book = store.collection("books").get(str(u, "contentId"));
                if (book != null) {
                    row.addProperty("bookTitle", str(book, "title"));
                }
                found.add(row);
            }
        }
        found.sort((x, y) -> str(y, "date").compareTo(str(x, "date")));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < found.size(); i++) {
            page.add(found.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("startPos", start);
        answer.addProperty("count", page.size());
        answer.add("usages", page);
        return answer;
    }

    /** From and to (both included) of the period q around the day; "all" and unknown periods are unbounded. */
    private static LocalDate[] range(String q, LocalDate day) {
        LocalDate from = "day".equals(q) ? day : "week".equals(q) ? day.with(DayOfWeek.MONDAY) : "month".equals(q) ? day.withDayOfMonth(1)
                : "clientLastWeek".equals(q) ? day.minusDays(6) : "clientLastMonth".equals(q) ? day.minusDays(29) : LocalDate.MIN;
        LocalDate to = "week".equals(q) ? from.plusDays(6) : "month".equals(q) ? from.plusMonths(1).minusDays(1)
                : "day".equals(q) || q.startsWith("client") ? day : LocalDate.MAX;
        return new LocalDate[]{from, to};
    }

    /** UsageStatsResponse: the user's durations of today, this and last week, this and last month, and in all. */
    private Object stats(StandIn.Call c) {
        if (store.findUser(c.var("userId")) == null) {
            return error(-2, "no such user");
        }
        LocalDate today = LocalDate.now();
        String[][] periods = {{"today", "day", "0"}, {"thisWeek", "week", "0"}, {"lastWeek", "week", "7"}, {"thisMonth", "month", "0"},
                {"lastMonth", "month", "31"}, {"total", "all", "0"}};
        JsonObject answer = ok();
        for (String[] p : periods) {
            LocalDate day = "month".equals(p[1]) && !"0".equals(p[2]) ? today.withDayOfMonth(1).minusMonths(1) : today.minusDays(Integer.parseInt(p[2]));
            LocalDate[] range = range(p[1], day);
            JsonObject sum = new JsonObject();
            for (JsonObject u : usagesOf(c.var("userId"))) {
                LocalDate date = LocalDate.parse(str(u, "date"));
                if (!date.isBefore(range[0]) && !date.isAfter(range[1])) {
                    for (String f : DURATIONS) {
                        sum.addProperty(f, number(sum, f) + number(u, f));
                    }
                }
            }
            answer.add(p[0], sum);
        }
        return answer;
    }

    /** The month's study days, lessons (contents used), practice count and time, and today's totals. */
    private Object signRecord(StandIn.Call c) {
        if (store.findUser(c.var("userId")) == null) {
            return error(-2, "no such user");
        }
        String month = String.format("%s-%02d", c.var("year"), Integer.parseInt(c.var("month")));
        TreeSet<String> days = new TreeSet<>();
        TreeSet<String> contents = new TreeSet<>();
        int agc = 0;
        int time = 0;
        JsonObject today = new JsonObject();
        today.addProperty("date", LocalDate.now().toString());
        TreeSet<String> todayContents = new TreeSet<>();
        for (JsonObject u : usagesOf(c.var("userId"))) {
            if (str(u, "date").startsWith(month)) {
                days.add(str(u, "date"));
                contents.add(str(u, "contentId"));
                agc += number(u, "agcNum");
                time += duration(u);
            }
            if (str(u, "date").equals(str(today, "date"))) {
                todayContents.add(str(u, "contentId"));
                for (String f : new String[]{"readDur", "listenDur", "recordDur", "agcNum", "agcDur", "dubbingDur", "examDur"}) {
                    today.addProperty(f, number(today, f) + number(u, f));
                }
                today.addProperty("learnTimeDur", number(today, "learnTimeDur") + duration(u));
            }
        }
        today.addProperty("totalLessons", todayContents.size());
        today.addProperty("learnTimeDur", number(today, "learnTimeDur"));
        JsonArray dates = new JsonArray();
        days.forEach(dates::add);
        JsonObject answer = ok();
        answer.addProperty("learnDays", days.size());
        answer.addProperty("totalLessons", contents.size());
        answer.addProperty("totalAgcNum", agc);
        answer.addProperty("learnTimeDur", time);
        answer.add("dates", dates);
        answer.add("today", today);
        return answer;
    }

    private List<JsonObject> usagesOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.collection("usages").values()) {
            if (userId.equals(str(u, "userId"))) {
                out.add(u);
            }
        }
        return out;
    }

    private static int duration(JsonObject u) {
        int sum = 0;
        for (String f : DURATIONS) {
            sum += number(u, f);
        }
        return sum;
    }

    private static int number(JsonObject o, String f) {
        return o.has(f) ? o.get(f).getAsInt() : 0;
    }
}
