// Stand-in backend's level tests: test requests, the test-date check and the results list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are LevelTestService's (SocialServiceBaseUrl + "/levelTest"). Records: "levelTestSettings" (id = instId:
 * levelTestUrl, timeDurValue, timeDurType day/month) and "levelTestResults" (userId, level, levelTestDate
 * yyyy-MM-dd[ HH:mm:ss], levelTestResultUrl) come from outside the app (the test page; a test puts them in);
 * "levelTestRequests" (userId, requestedBy, date yyyy-MM-dd HH:mm:ss) are the teachers' requests. A request stays
 * open until a result of the same user dated after it exists. A learner may test while a request for him is open, or once the period
 * since his last result is over.
 */
public class LevelTestApi implements StandIn.Part {
    static final String LEVEL_TEST = GroupApi.SOCIAL + "/levelTest";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", LEVEL_TEST + "/Check", true, this::checkMine);
        server.route("*", LEVEL_TEST + "/Check/{userId}", true, this::checkStudent);
        server.route("*", LEVEL_TEST + "/LevelTestResultList/{userId}", true, this::results);
        server.route("*", LEVEL_TEST + "/{userId}", true, this::request);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private List<JsonObject> resultsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : store.collection("levelTestResults").values()) {
            if (userId.equals(str(r, "userId"))) {
                list.add(r);
            }
        }
        list.sort((a, b) -> str(b, "levelTestDate").compareTo(str(a, "levelTestDate")));
        return list;
    }

    private JsonObject openRequest(String userId) {
        List<JsonObject> results = resultsOf(userId);
        String last = results.isEmpty() ? "" : str(results.get(0), "levelTestDate");
        for (JsonObject r : store.collection("levelTestRequests").values()) {
            if (userId.equals(str(r, "userId")) && str(r, "date").compareTo(last) > 0) {
                return r;
            }
        }
        return null;
    }

    private JsonObject setting(StandIn.Call c) {
        return store.collection("levelTestSettings").get(c.session.instId);
    }

    private JsonObject period(JsonObject setting) {
        JsonObject p = new JsonObject();
        p.addProperty("timeDurValue", setting == null ? 0 : Integer.parseInt(str(setting, "timeDurValue")));
        p.addProperty("timeDurType", setting == null ? "day" : str(setting, "timeDurType"));
        return p;
    }

    // the day the period since the last result ends, "" when there is no result
    private String nextDate(String userId, JsonObject setting) throws Exception {
        List<JsonObject> results = resultsOf(userId);
        if (results.isEmpty() || setting == null) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.setTime(f.parse(str(results.get(0), "levelTestDate")));
        int n = Integer.parseInt(str(setting, "timeDurValue"));
        cal.add("month".equals(str(setting, "timeDurType")) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, n);
        return f.format(cal.getTime());
    }

    private Object checkMine(StandIn.Call c) throws Exception {
        String me = c.session.userId();
        JsonObject setting = setting(c);
        boolean requested = openRequest(me) != null;
        String next = nextDate(me, setting);
        JsonObject out = ok();
        out.addProperty("canLevelTest", setting != null && (requested || next.compareTo(today()) <= 0));
        out.addProperty("levelTestType", requested ? "teacher" : "system");
        out.addProperty("levelTestUrl", setting == null ? "" : str(setting, "levelTestUrl"));
        out.addProperty("nextLevelTestDate", next);
        out.add("levelTestPeriod", period(setting));
        return out;
    }

    private Object checkStudent(StandIn.Call c) throws Exception {
        String student = c.var("userId");
        JsonObject setting = setting(c);
        JsonObject out = ok();
        out.addProperty("canPostLevelTest", openRequest(student) == null);
        out.addProperty("hasOwn", !resultsOf(student).isEmpty());
        out.addProperty("levelTestType", "teacher");
        out.addProperty("nextLevelTestDate", nextDate(student, setting));
        out.add("levelTestPeriod", period(setting));
        return out;
    }

    private Object request(StandIn.Call c) {
        String student = c.var("userId");
        if (store.findUser(student) == null) {
            return error(-2, "no such user");
        }
        if (openRequest(student) != null) {
            return error(-3, "a level test is already requested");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", store.newId());
        r.addProperty("userId", student);
        r.addProperty("requestedBy", c.session.userId());
        r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.collection("levelTestRequests").put(str(r, "id"), r);
        return ok();
    }

    private Object results(StandIn.Call c) {
        List<JsonObject> list = resultsOf(c.var("userId"));
        int start = Math.max(0, Integer.parseInt(c.param("startPos") == null ? "0" : c.param("startPos")));
        int end = c.param("endPos") == null ? list.size() : Math.min(list.size(), Integer.parseInt(c.param("endPos")));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(list.get(i));
        }
        JsonObject out = ok();
        out.add("levelTestResultList", page);
        return out;
    }
}
