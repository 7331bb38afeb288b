// Stand-in backend's state: institutions, users, sessions, SMS codes and what the app stored, seeded from a JSON file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the stand-in knows. Users are kept as JSON objects with the field names of the app's
 * user model (SUser / SUserProfile) plus "password", "instIds" and "needChangepwd", which are never
 * sent back. The parts keep their other records in {@link #collection}.
 */
public class Store {

    /** A logged-in token: the user, the institution and the role it acts in. */
    public static final class Session {
        public final String token;
        public final JsonObject user;
        public final String instId;
        public final String role;

        Session(String token, JsonObject user, String instId, String role) {
            this.token = token;
            this.user = user;
            this.instId = instId;
            this.role = role;
        }

        /** The id of the user the token belongs to. */
        public String userId() {
            return str(user, "userId");
        }
    }

    private static final String[] PRIVATE_FIELDS = {"password", "instIds"};
    private final SecureRandom random = new SecureRandom();
    final int port;
    final String serverId;
    final Map<String, JsonObject> institutions = new LinkedHashMap<>();
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final JsonObject library;
    final JsonArray cards;
    /** The object storage's bucket and key pair (seed "storage"), and the objects stored in it by bucket/key. */
    final JsonObject storage;
    public final Map<String, ObjectStorage.Stored> objects = new ConcurrentHashMap<>();
    /**
     * The IM app (seed "im"): its SDKAppID, account type and secret key, whose signatures the IM host checks, and the
     * live-video app id and biz id it shares them with.
     */
    public final JsonObject im;
    private final Map<String, Map<String, JsonObject>> collections = new ConcurrentHashMap<>();
    private int nextId = 10001;

    Store(File seedFile, int port) throws IOException {
        this.port = port;
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        serverId = str(seed, "serverId");
        for (JsonElement e : seed.getAsJsonArray("institutions")) {
            institutions.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            addUser(e.getAsJsonObject());
        }
        library = seed.has("library") ? seed.getAsJsonObject("library") : new JsonObject();
        cards = seed.has("cards") ? seed.getAsJsonArray("cards") : new JsonArray();
        storage = seed.has("storage") ? seed.getAsJsonObject("storage") : new JsonObject();
        im = seed.has("im") ? seed.getAsJsonObject("im") : new JsonObject();
        // Catalogue records from outside the app (e.g. the institution's books), by collection name and id.
        JsonObject seeded = seed.has("collections") ? seed.getAsJsonObject("collections") : new JsonObject();
        for (Map.Entry<String, JsonElement> c : seeded.entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                collection(c.getKey()).put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
        }
    }

    /** Records of one kind, by id: what a part's create/add stores and its get/list reads. */
    public Map<String, JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public String domain() {
        return "127.0.0.1:" + port;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String randomToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // --- users and sessions ---

    public synchronized JsonObject addUser(JsonObject user) {
        if (str(user, "userId") == null) {
            user.addProperty("userId", newId());
        }
        if (!user.has("instIds")) {
            JsonArray ids = new JsonArray();
            if (str(user, "instId") != null) {
                ids.add(str(user, "instId"));
            }
            user.add("instIds", ids);
        }
        users.add(user);
        return user;
    }

    /** A user by id, username or mobile. */
    public synchronized JsonObject findUser(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (key.equals(str(u, "userId")) || key.equals(str(u, "username")) || key.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** A user by chat account (hxUsername). */
    public JsonObject findChatUser(String hxUsername) {
        return findUserWith("hxUsername", hxUsername);
    }

    /** A user whose field holds this value (an account of another service: hxUsername, txImUserId). */
    public synchronized JsonObject findUserWith(String field, String value) {
        for (JsonObject u : users) {
            if (value.equals(str(u, field))) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> usersOf(String instId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            if (belongsTo(u, instId)) {
                out.add(u);
            }
        }
        return out;
    }

    public boolean belongsTo(JsonObject user, String instId) {
        for (JsonElement e : user.getAsJsonArray("instIds")) {
            if (e.getAsString().equals(instId)) {
                return true;
            }
        }
        return false;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public Session login(JsonObject user, String instId, String role) {
        Session s = new Session(randomToken(), user, instId, role);
        sessions.put(s.token, s);
        return s;
    }

    public void logout(Session s) {
        sessions.remove(s.token);
    }

    /** A validity counted from first use (timeDurType, duration) that has no end date yet starts now: at a login or a request. */
    public void startValidity(JsonObject user) {
        if (str(user, "endDate") == null && str(user, "timeDurType") != null && user.has("duration") && user.get("duration").getAsInt() > 0) {
            int n = user.get("duration").getAsInt();
            user.addProperty("endDate", ("month".equals(str(user, "timeDurType")) ? LocalDate.now().plusMonths(n) : LocalDate.now().plusDays(n)).toString());
            user.addProperty("isvalidate", true);
        }
    }

    /** An account whose endDate (yyyy-MM-dd) lies before today has expired. */
    public boolean isExpired(JsonObject user) {
        String end = str(user, "endDate");
        if (end == null || end.length() < 10) {
            return false;
        }
        return LocalDate.parse(end.substring(0, 10)).isBefore(LocalDate.now());
    }

    /** The user as the app's model sees it, acting in the given institution and role. */
    public JsonObject publicUser(JsonObject user, String instId, String role) {
        JsonObject out = user.deepCopy();
        for (String f : PRIVATE_FIELDS) {
            out.remove(f);
        }
        out.addProperty("instId", instId);
        out.addProperty("role", role);
        JsonObject inst = institutions.get(instId);
        if (inst != null) {
            out.addProperty("instTitle", str(inst, "title"));
        }
        out.addProperty("serverId", serverId);
        out.addProperty("hasPassword", str(user, "password") != null);
        return out;
    }

    public JsonObject publicUser(Session s) {
        return publicUser(s.user, s.instId, s.role);
    }

    public JsonObject publicUser(JsonObject user) {
        return publicUser(user, str(user, "instId"), str(user, "role"));
    }

    // --- SMS codes ---

    public String newSmsCode(String phone, String type) {
        String code = randomDigits(6);
        smsCodes.put(phone + "|" + type, code);
        StandIn.log("SMS code for " + phone + " (" + type + "): " + code);
        return code;
    }

    /** True when the code is the last one sent to this phone for this purpose; consume spends it. */
    public boolean checkSmsCode(String phone, String type, String code, boolean consume) {
        String key = phone + "|" + type;
        boolean ok = code != null && code.equals(smsCodes.get(key));
        if (ok && consume) {
            smsCodes.remove(key);
        }
        return ok;
    }

    // --- answers ---

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "");
        return o;
    }

    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
