// Stand-in backend's enrollment (prospective students) service: adding and listing intended students.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are IntendedStudentService's: the startup's OssBaseDomain + "index.php?g=enrollment&m=...&a=...",
 * the token as a header. Records: "intentionStudents" (the form's fields plus id, instId, tmCreate,
 * appAccountStatus). Other m/a pairs answer "no data".
 */
public class IntentionApi implements StandIn.Part {
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", "/index.php", false, this::dispatch);
    }

    private Object dispatch(StandIn.Call c) {
        // ApiRequest sends its values (token, InstId ...) as request headers.
        Store.Session session = store.session(c.header("token"));
        if (session == null) {
            return error(-1001, "invalid token");
        }
        // The app puts its query into the path ("index.php?g=..&a=add") and appends "?serino=..": a ends at that "?".
        String action = c.param("m") + "/" + (c.param("a") == null ? null : c.param("a").split("\\?")[0]);
        if ("intendedStudent/add".equals(action)) {
            return add(c, session);
        }
        if ("intendedStudent/getList".equals(action)) {
            return list(c, session);
        }
        if ("intendedStudent/detail".equals(action)) {
            JsonObject student = store.collection("intentionStudents").get(String.valueOf(c.param("id")));
            if (student == null || !session.instId.equals(str(student, "instId"))) {
                return error(-2, "no such prospective student");
            }
            JsonObject answer = ok();
            answer.add("data", student);
            return answer;
        }
        return error(-9998, "no data: the stand-in serves no enrollment " + action);
    }

    private Object add(StandIn.Call c, Store.Session session) {
        JsonObject form = c.wrapped("data");
        if (str(form, "studentName") == null || str(form, "studentName").isEmpty()) {
            return error(-2, "student name missing");
        }
        JsonObject student = form.deepCopy();
        String id = store.newId();
        student.addProperty("id", Integer.parseInt(id));
        student.addProperty("instId", session.instId);
        student.addProperty("appAccountStatus", 0);
        if (form.has("tracerId")) {
            student.add("traceId", form.get("tracerId"));
        }
        student.addProperty("tmCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.collection("intentionStudents").put(id, student);
        return ok();
    }

    /** Filters by the list call's values (an empty value does not filter); pages are 1-based. */
    private Object list(StandIn.Call c, Store.Session session) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : store.collection("intentionStudents").values()) {
            if (!session.instId.equals(str(s, "instId"))
                    || !matches(s, "intentionLevel", c.param("intentionLevel"))
                    || !matches(s, "traceType", c.param("traceType"))
                    || !matches(s, "appAccountStatus", c.param("appAccountStatus"))
                    || !matches(s, "enrollmentSourceId", c.param("enrollmentSourceId"))
                    || !matches(s, "traceId", c.param("traceId"))
                    || !after(s, c.param("startDate"), true) || !after(s, c.param("endDate"), false)) {
                continue;
            }
            String name = c.param("studentName");
            if (name != null && !name.isEmpty() && (str(s, "studentName") == null || !str(s, "studentName").contains(name))) {
                continue;
            }
            found.add(s);
        }
        found.sort((x, y) -> Integer.compare(y.get("id").getAsInt(), x.get("id").getAsInt()));
        int page = Math.max(1, number(c.param("page"), 1));
        int size = Math.max(1, number(c.param("pageSize"), 20));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            rows.add(found.get(i));
        }
        JsonObject data = ok();
        data.addProperty("total", found.size());
        data.addProperty("page", page);
        data.addProperty("pageSize", String.valueOf(size));
        data.add("list", rows);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    private static boolean matches(JsonObject s, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(s, field));
    }

    /** startDate: created on or after it; endDate: created on or before it (yyyy-MM-dd). */
    private static boolean after(JsonObject s, String date, boolean from) {
        if (date == null || date.length() < 10) {
            return true;
        }
        String day = str(s, "tmCreate").substring(0, 10);
        int cmp = day.compareTo(date.substring(0, 10));
        return from ? cmp >= 0 : cmp <= 0;
    }

    private static int number(String v, int fallback) {
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
