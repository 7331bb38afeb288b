// Stand-in for Aliyun OSS, the object storage the app uploads its files to: an https server on loopback that answers PutObject, HeadObject and the GET of a stored object.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's uploader (AliOssUploader over the served OSS SDK) speaks https to the host of the start-up answer's
 * CDN pair. The pair's domain is "localhost:{port}", a name bound to the bucket the pair names (the SDK sends no
 * Host header to an IP address), so each request's path is the object key. A request is checked as OSS checks it:
 * "Authorization: OSS {accessKeyId}:{signature}", the HMAC-SHA1 with the secret of the seed's "storage" key pair
 * over the verb, Content-MD5, Content-Type, Date, the x-oss- headers and /{bucket}/{key}; a PUT's body against its
 * Content-MD5. The GET and HEAD of a stored object (the URL the uploader hands back) need no signature. Objects are kept
 * in {@link Store#objects} by bucket/key. TLS: the self-signed certificate of localhost and 127.0.0.1 in
 * storage.p12 (password "standin"), which the test JVM trusts (pom.xml's argLine).
 */
public class ObjectStorage implements StandIn.Part {

    static final File KEYSTORE = new File("stubs/backend/storage.p12");
    private static final char[] PASSWORD = "standin".toCharArray();
    private static HttpsServer serving;

    private Store store;

    /** A stored object: its bytes, type, Base64 MD5 and time of storing. */
    public static final class Stored {
        public final byte[] data;
        public final String type;
        public final String md5;
        public final ZonedDateTime modified = ZonedDateTime.now(ZoneOffset.UTC);

        Stored(byte[] data, String type, String md5) {
            this.data = data;
            this.type = type;
            this.md5 = md5;
        }
    }

    /** The domain of the running server as the start-up answer names it (null when none runs). */
    public static synchronized String domain() {
        return serving == null ? null : "localhost:" + serving.getAddress().getPort();
    }

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        HttpsServer https;
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IllegalStateException("object storage not opened", e);
        }
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-storage");
            t.setDaemon(true);
            return t;
        }));
        synchronized (ObjectStorage.class) {
            if (serving != null) {
                serving.stop(0);
            }
            serving = https;
        }
        https.start();
    }

    /** Keeps data the stand-in serves itself (a package the build made) under key, as a PUT would; the URL of its GET. */
    static String keep(Store store, String key, byte[] data, String type) {
        store.objects.put(Store.str(store.storage, "bucket") + "/" + key, new Stored(data, type, Base64.getEncoder().encodeToString(digest(data))));
        return url(key);
    }

    /** Whether an object is kept under key. */
    static boolean holds(Store store, String key) {
        return store.objects.containsKey(Store.str(store.storage, "bucket") + "/" + key);
    }

    /** The URL of the GET of the object under key. */
    static String url(String key) {
        return "https://" + domain() + "/" + key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1).replace("+", "%2B"), StandardCharsets.UTF_8);
        String bucket = Store.str(store.storage, "bucket");
        byte[] body = readAll(exchange.getRequestBody());
        Stored stored = store.objects.get(bucket + "/" + key);
        if (!method.equals("GET") && !method.equals("HEAD") && !signedBy(exchange, "/" + bucket + "/" + key)) {
            answer(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        } else if (method.equals("PUT")) {
            String md5 = Base64.getEncoder().encodeToString(digest(body));
            String sent = exchange.getRequestHeaders().getFirst("Content-MD5");
            if (sent != null && !sent.equals(md5)) {
                answer(exchange, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            store.objects.put(bucket + "/" + key, new Stored(body, type, md5));
            StandIn.log("storage PUT " + bucket + "/" + key + " (" + body.length + " bytes)");
            exchange.getResponseHeaders().set("ETag", etag(md5));
            answer(exchange, 200, null, null);
        } else if ((method.equals("HEAD") || method.equals("GET")) && stored != null) {
            exchange.getResponseHeaders().set("Content-Type", stored.type != null ? stored.type : "application/octet-stream");
            exchange.getResponseHeaders().set("Content-MD5", stored.md5);
            exchange.getResponseHeaders().set("ETag", etag(stored.md5));
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(stored.modified));
            exchange.getResponseHeaders().set("x-oss-request-id", store.randomToken());
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(stored.data.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else {
                exchange.sendResponseHeaders(200, stored.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(stored.data);
                }
            }
        } else if (method.equals("HEAD") || method.equals("GET")) {
            answer(exchange, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            answer(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** Whether the Authorization header carries the seed's access key and the signature its secret gives this request. */
    private boolean signedBy(HttpExchange exchange, String resource) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "OSS " + Store.str(store.storage, "accessKeyId") + ":";
        if (auth == null || !auth.startsWith(prefix)) {
            return false;
        }
        StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            text.append(value == null ? "" : value.trim()).append('\n');
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (h.getKey().toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(h.getKey().toLowerCase(), h.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
            text.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        text.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Store.str(store.storage, "accessKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            return auth.substring(prefix.length()).equals(signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An OSS answer: the status and, for an error, its XML body. */
    private void answer(HttpExchange exchange, int status, String code, String message) throws IOException {
        String requestId = store.randomToken();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        if (code == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        StandIn.log("storage " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + code);
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + domain() + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, xml.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(xml);
        }
    }

    private static String etag(String base64Md5) {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : Base64.getDecoder().decode(base64Md5)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append('"').toString();
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }
}
