// Stand-in for the app's backend: a plain HTTP server on loopback that answers the app's service calls from its own store.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Server and router. Each part of the app registers its routes in {@link #PARTS}; a route is a
 * method ("*" for any) and a path pattern whose {name} segments bind path values.
 * Start: java -cp <classes>:<gson.jar> backend.StandIn [seed.json]   (port: -Dstandin.port, else
 * the port of `website` in src/main/assets/server.properties).
 */
public class StandIn {

    /** One part of the backend: registers its routes on the server. */
    public interface Part {
        void register(StandIn server, Store store);
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A handler's answer that is a web page (HTML) rather than JSON; a file's bytes are answered as a byte[]. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    static final Part[] PARTS = {new AccountApi(), new ReadingApi(), new MessageApi(), new DialogueSocket(), new ObjectStorage(), new GroupApi(), new IntentionApi(), new HomeworkApi(), new ShowApi(), new CourseApi(), new HomeworkTaskApi(), new ClassMemberApi(), new ActiveCodeApi(), new LevelTestApi(), new DictationApi(), new WordBookApi(), new AiDialogueApi(), new MomentApi(), new InstitutionApi(), new PointsApi(), new BookApi(), new HelpApi(), new MediaCatalogueApi(), new AgcApi(), new CommentApi(), new UsageApi(), new WebPages()};

    public static final String PORT_PROPERTY = "standin.port";
    private static StandIn running;

    private final HttpServer http;
    final Store store;
    final String baseUrl;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    private StandIn(int port, File seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(seedFile, http.getAddress().getPort());
        for (Part part : PARTS) {
            part.register(this, store);
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a fresh stand-in (stopping one already running); port 0 picks a free port. */
    public static synchronized StandIn start(int port, File seedFile) throws IOException {
        stop();
        running = new StandIn(port, seedFile);
        running.http.start();
        log("listening on " + running.baseUrl + " with seed " + seedFile);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The SMS code last sent to this phone for this purpose ("register", "bind", "password"), as a user reads it. */
    public static synchronized String lastSmsCode(String phone, String type) {
        return running == null ? null : running.store.smsCodes.get(phone + "|" + type);
    }

    /** The running stand-in's records (null when none runs): for a test to put records in and read what the app stored. */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port setting: -Dstandin.port, else the port of `website` in server.properties. */
    public static int configuredPort() {
        String override = System.getProperty(PORT_PROPERTY);
        if (override != null && !override.isEmpty()) {
            return Integer.parseInt(override.trim());
        }
        Properties props = new Properties();
        try (InputStream in = openServerProperties()) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("server.properties not readable", e);
        }
        return URI.create(props.getProperty("website").trim()).getPort();
    }

    private static InputStream openServerProperties() throws IOException {
        InputStream in = StandIn.class.getResourceAsStream("/assets/server.properties");
        return in != null ? in : new FileInputStream("src/main/assets/server.properties");
    }

    public static void main(String[] args) throws IOException {
        File seed = new File(args.length > 0 ? args[0] : "stubs/backend/seed.json");
        start(configuredPort(), seed);
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    /** Registers a route; each part calls this from its register method. */
    public void route(String method, String pattern, boolean needsToken, Handler handler) {
        routes.add(new Route(method, pattern, needsToken, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = null;
        Object answer;
        try {
            call = new Call(exchange, store);
            answer = dispatch(call);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Store.error(-1, "stand-in failure: " + e);
        }
        String method = exchange.getRequestMethod();
        String json = answer instanceof byte[] ? ((byte[]) answer).length + " bytes" : answer instanceof Page ? ((Page) answer).html : answer instanceof String ? (String) answer : gson.toJson(answer);
        log(method + " " + exchange.getRequestURI() + " -> " + abbreviate(json));
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : (answer instanceof Page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Call call) throws Exception {
        Route best = null;
        Map<String, String> bestVars = null;
        for (Route route : routes) {
            Map<String, String> vars = route.match(call.method, call.segments);
            if (vars != null && (best == null || route.literals > best.literals)) {
                best = route;
                bestVars = vars;
            }
        }
        if (best == null) {
            return Store.error(-9998, "no data: the stand-in serves no " + call.method + " " + call.path);
        }
        call.vars = bestVars;
        if (best.needsToken) {
            if (call.session == null) {
                return Store.error(-1001, "invalid token");
            }
            store.startValidity(call.session.user);
            if (store.isExpired(call.session.user)) {
                return Store.error(-5104, "account expired on " + Store.str(call.session.user, "endDate"));
            }
        }
        return best.handler.handle(call);
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean needsToken;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean needsToken, Handler handler) {
            this.method = method;
            this.parts = Call.split(pattern).toArray(new String[0]);
            this.needsToken = needsToken;
            this.handler = handler;
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(String callMethod, List<String> segments) {
            if (!method.equals("*") && !method.equals(callMethod)) {
                return null;
            }
            if (segments.size() != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segments.get(i));
                } else if (!parts[i].equals(segments.get(i))) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One request: method, decoded path segments, query/form values, JSON body and session. */
    public static final class Call {
        public final String method;
        public final String path;
        public final List<String> segments;
        public final Map<String, String> params = new HashMap<>();
        public final JsonObject body;
        public final Store.Session session;
        public final HttpExchange exchange;
        public Map<String, String> vars;

        Call(HttpExchange exchange, Store store) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            // "//v2/x" (a base URL ending in "/" plus "/v2/x") would parse as host "v2": split the raw text.
            String raw = exchange.getRequestURI().toString();
            this.segments = split(raw.startsWith("/") ? raw.split("[?#]", 2)[0] : exchange.getRequestURI().getRawPath());
            this.path = "/" + String.join("/", segments);
            readForm(exchange.getRequestURI().getRawQuery());
            String text = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(text);
            }
            this.body = parseObject(text);
            this.session = store.session(header("token"));
        }

        public String var(String name) {
            return vars.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A body value, found at the top level or inside a wrapper object such as {"SmsArgu": {...}}. */
        public String arg(String name) {
            JsonElement e = body.get(name);
            if (e == null) {
                for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                    if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has(name)) {
                        e = entry.getValue().getAsJsonObject().get(name);
                        break;
                    }
                }
            }
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The object under the given wrapper key, or the body itself when it has no such key. */
        public JsonObject wrapped(String name) {
            JsonElement e = body.get(name);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : body;
        }

        private void readForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        static List<String> split(String rawPath) {
            List<String> out = new ArrayList<>();
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) {
                    // Percent-decoding only: a '+' in a path segment (e.g. a password) stays a '+'.
                    out.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            return out;
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }

        private static JsonObject parseObject(String text) {
            try {
                JsonElement e = new JsonParser().parse(text);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }
    }
}
