// Stand-in for the AI dialogue's match server: a loopback TCP socket that pairs two learners who asked for a match.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Frames are "header JSON $_header_$ body JSON $_package_$" both ways; the header's st names the
 * step. Start: the learner waits and gets a session id; two waiting learners are paired and each is
 * told the other (Ready). When both confirm Ready, each gets its role and the pair's scenario (Join):
 * the scenario record from collection "aiScenarios" with the lowest id, if any. Stop ends the pair
 * (the peer is told too) and keeps the logout body in "aiDialogueStops"; Question answers are kept in
 * "aiQuestionnaires". The port is announced by the start-up answer (AI_Match_Socket_Port).
 */
public class DialogueSocket implements StandIn.Part {

    static final String SEPARATOR = "$_header_$";
    static final String END = "$_package_$";
    private static ServerSocket listening;

    private Store store;
    private final List<Learner> waiting = new ArrayList<>();

    private static final class Learner {
        final Socket socket;
        String sessionId;
        JsonObject start;
        Learner peer;
        boolean ready;
        String role;

        Learner(Socket socket) {
            this.socket = socket;
        }
    }

    /** The port the running socket listens on ("0" when none). */
    public static synchronized String port() {
        return listening == null ? "0" : String.valueOf(listening.getLocalPort());
    }

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        waiting.clear();
        ServerSocket socket;
        try {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("dialogue socket not opened", e);
        }
        synchronized (DialogueSocket.class) {
            closeQuietly(listening);
            listening = socket;
        }
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Learner learner = new Learner(socket.accept());
                    Thread reader = new Thread(() -> read(learner), "stand-in-dialogue");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-dialogue-accept");
        accept.setDaemon(true);
        accept.start();
        StandIn.log("dialogue socket on 127.0.0.1:" + socket.getLocalPort());
    }

    private void read(Learner learner) {
        StringBuilder pending = new StringBuilder();
        byte[] buffer = new byte[4096];
        try (InputStream in = learner.socket.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                pending.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                int end;
                while ((end = pending.indexOf(END)) >= 0) {
                    String frame = pending.substring(0, end);
                    pending.delete(0, end + END.length());
                    handle(learner, frame);
                }
            }
        } catch (IOException e) {
            // the learner went away
        } finally {
            leave(learner);
        }
    }

    private synchronized void handle(Learner learner, String frame) throws IOException {
        int mark = frame.indexOf(SEPARATOR);
        if (mark < 0) {
            return;
        }
        JsonObject header = parse(frame.substring(0, mark));
        JsonObject body = parse(frame.substring(mark + SEPARATOR.length()));
        String step = header == null ? null : Store.str(header, "st");
        if (step == null) {
            return;
        }
        StandIn.log("dialogue " + step + " " + abbreviate(frame));
        switch (step) {
            case "Start":
                learner.start = body;
                learner.sessionId = store.newId();
                JsonObject started = new JsonObject();
                started.addProperty("sessionId", learner.sessionId);
                send(learner, "Start", started);
                pair(learner);
                break;
            case "Ready":
                learner.ready = true;
                if (learner.peer != null && learner.peer.ready) {
                    join(learner.peer, "A");
                    join(learner, "B");
                }
                break;
            case "Stop":
                if (body != null) {
                    body.addProperty("sessionId", learner.sessionId);
                    store.collection("aiDialogueStops").put(store.newId(), body);
                }
                send(learner, "Stop", body(0, "stopped"));
                if (learner.peer != null) {
                    send(learner.peer, "Stop", body(0, "your partner left"));
                    learner.peer.peer = null;
                    learner.peer = null;
                }
                break;
            case "Question":
                if (body != null) {
                    store.collection("aiQuestionnaires").put(store.newId(), body);
                }
                send(learner, "Question", body(0, ""));
                break;
            case "Retry":
            case "Complete":
                send(learner, step, body(0, ""));
                break;
            default:
                // heartbeats and anything else need no answer
                break;
        }
    }

    /** Pairs the learner with the first one still waiting (another user); else the learner waits. */
    private void pair(Learner learner) throws IOException {
        Learner other = null;
        for (Learner w : waiting) {
            if (!same(Store.str(w.start, "uid"), Store.str(learner.start, "uid"))) {
                other = w;
                break;
            }
        }
        if (other == null) {
            waiting.add(learner);
            return;
        }
        waiting.remove(other);
        other.peer = learner;
        learner.peer = other;
        send(other, "Ready", peerOf(learner));
        send(learner, "Ready", peerOf(other));
    }

    private JsonObject peerOf(Learner learner) {
        JsonObject user = new JsonObject();
        user.addProperty("hxUsername", Store.str(learner.start, "hn"));
        user.addProperty("photourl", Store.str(learner.start, "pu"));
        JsonObject known = Store.str(learner.start, "uid") == null ? null : store.findUser(Store.str(learner.start, "uid"));
        user.addProperty("nickname", known != null ? Store.str(known, "nickname") : null);
        JsonArray users = new JsonArray();
        users.add(user);
        JsonObject body = new JsonObject();
        body.add("matchUsers", users);
        return body;
    }

    private void join(Learner learner, String role) throws IOException {
        learner.role = role;
        JsonObject body = new JsonObject();
        body.addProperty("role", role);
        String first = null;
        for (String id : store.collection("aiScenarios").keySet()) {
            if (first == null || Long.parseLong(id) < Long.parseLong(first)) {
                first = id;
            }
        }
        if (first != null) {
            body.add("scenario", store.collection("aiScenarios").get(first));
        }
        send(learner, "Join", body);
    }

    private synchronized void leave(Learner learner) {
        waiting.remove(learner);
        if (learner.peer != null) {
            learner.peer.peer = null;
        }
        closeQuietly(learner.socket);
    }

    /** The protocol's answer body (ResponseBaseBody): code and msg. */
    private static JsonObject body(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return body;
    }

    private void send(Learner learner, String step, JsonObject body) throws IOException {
        JsonObject header = new JsonObject();
        header.addProperty("st", step);
        header.addProperty("sessionId", learner.sessionId);
        String frame = header + SEPARATOR + (body == null ? "" : body.toString()) + END;
        OutputStream out = learner.socket.getOutputStream();
        out.write(frame.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static JsonObject parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonElement e = new JsonParser().parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String abbreviate(String s) {
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
