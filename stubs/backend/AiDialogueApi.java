// Stand-in backend's AI dialogue records: the learner's level and questionnaire, spoken turns, dialogue works.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * Paths are AiService's (AiServiceBaseUrl). The questionnaire comes from outside the app: "aiLevelQuestions" (id: title,
 * desc, questionType, options, optionLevels - the level each option stands for, in the same order); scenarios are
 * DialogueSocket's "aiScenarios". The app sends: answers (the level becomes the highest level of the chosen options),
 * a level it sets, the turns it spoke ("aiVoices", VoiceArgu) and the finished dialogue ("aiProductions", ProductionArgu),
 * whose detail gives the scenario of its session's turns and one entry per turn: the scenario's line of that index
 * (language, translate) and the recording the work sent for it (contents: type = the line's index, key).
 */
public class AiDialogueApi implements StandIn.Part {
    static final String AI = "/ai/services/rest";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", AI + "/user/Level", true, this::level);
        server.route("*", AI + "/user/Level/{level}", true, this::setLevel);
        server.route("*", AI + "/user/Level/Questions", true, this::questions);
        server.route("*", AI + "/user/Level/Answers", true, this::answers);
        server.route("*", AI + "/production/Voice", true, this::voice);
        server.route("*", AI + "/production", true, this::createProduction);
        server.route("*", AI + "/production/Mine", true, this::mine);
        server.route("*", AI + "/production/{recordId}", true, this::detail);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String levelOf(String user) {
        JsonObject r = store.collection("aiLevels").get(user);
        return r == null ? "" : str(r, "level");
    }

    private void putLevel(String user, String level) {
        JsonObject r = new JsonObject();
        r.addProperty("id", user);
        r.addProperty("level", level);
        store.collection("aiLevels").put(user, r);
    }

    private Object level(StandIn.Call c) {
        JsonObject out = ok();
        out.addProperty("level", levelOf(c.session.userId()));
        return out;
    }

    private Object setLevel(StandIn.Call c) {
        putLevel(c.session.userId(), c.var("level"));
        return ok();
    }

    private Object questions(StandIn.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject q : store.collection("aiLevelQuestions").values()) {
            JsonObject item = q.deepCopy();
            item.remove("optionLevels");
            list.add(item);
        }
        JsonObject out = ok();
        out.add("questions", list);
        return out;
    }

    private Object answers(StandIn.Call c) {
        JsonObject argu = c.wrapped("LevelArgu");
        if (!argu.has("answers") || argu.getAsJsonArray("answers").size() == 0) {
            return error(-2, "no answers");
        }
        String level = null;
        for (JsonElement e : argu.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject q = store.collection("aiLevelQuestions").get(str(a, "id"));
            if (q == null || !q.has("options") || !q.has("optionLevels")) {
                continue;
            }
            JsonArray options = q.getAsJsonArray("options");
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getAsString().equals(str(a, "answer")) && i < q.getAsJsonArray("optionLevels").size()) {
                    String l = q.getAsJsonArray("optionLevels").get(i).getAsString();
                    level = level == null || l.compareTo(level) > 0 ? l : level;
                }
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", store.newId());
        record.addProperty("userId", c.session.userId());
        record.add("answers", argu.get("answers"));
        store.collection("aiLevelAnswers").put(str(record, "id"), record);
        if (level != null) {
            putLevel(c.session.userId(), level);
        }
        return ok();
    }

    private Object voice(StandIn.Call c) {
        JsonObject argu = c.wrapped("VoiceArgu");
        if (str(argu, "sessionId") == null) {
            return error(-2, "no dialogue session");
        }
        JsonObject record = argu.deepCopy();
        record.addProperty("id", store.newId());
        record.addProperty("userId", c.session.userId());
        store.collection("aiVoices").put(str(record, "id"), record);
        return ok();
    }

    private List<JsonObject> voicesOf(String user, String sessionId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : store.collection("aiVoices").values()) {
            if (user.equals(str(v, "userId")) && sessionId.equals(str(v, "sessionId"))) {
                list.add(v);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("scenarioIndex").getAsLong(), b.get("scenarioIndex").getAsLong()));
        return list;
    }

    private JsonObject scenarioOf(List<JsonObject> voices) {
        return voices.isEmpty() ? null : store.collection("aiScenarios").get(str(voices.get(0), "scenarioId"));
    }

    private Object createProduction(StandIn.Call c) {
        JsonObject argu = c.wrapped("ProductionArgu");
        if (str(argu, "sessionId") == null) {
            return error(-2, "no dialogue session");
        }
        List<JsonObject> voices = voicesOf(c.session.userId(), str(argu, "sessionId"));
        JsonObject scenario = scenarioOf(voices);
        JsonObject record = argu.deepCopy();
        record.addProperty("id", store.newId());
        record.addProperty("userId", c.session.userId());
        record.addProperty("datecreated", now());
        record.addProperty("scenarioTitle", scenario == null ? "" : str(scenario, "title"));
        record.addProperty("scenarioLevel", voices.isEmpty() ? levelOf(c.session.userId()) : str(voices.get(0), "scenarioLevel"));
        store.collection("aiProductions").put(str(record, "id"), record);
        JsonObject out = ok();
        out.addProperty("id", str(record, "id"));
        out.addProperty("contentType", "ChatProduction");
        out.addProperty("scenarioLevel", str(record, "scenarioLevel"));
        return out;
    }

    private Object mine(StandIn.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : store.collection("aiProductions").values()) {
            if (c.session.userId().equals(str(p, "userId"))) {
                list.add(p);
            }
        }
        list.sort((a, b) -> str(b, "datecreated").compareTo(str(a, "datecreated")));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? list.size() : Math.min(list.size(), Integer.parseInt(c.param("endPos")));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject p = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("scenarioTitle", str(p, "scenarioTitle"));
            item.add("average", p.get("average"));
            item.addProperty("recordId", str(p, "id"));
            item.addProperty("datecreated", str(p, "datecreated"));
            page.add(item);
        }
        JsonObject out = ok();
        out.addProperty("total", list.size());
        out.addProperty("count", page.size());
        out.add("productions", page);
        return out;
    }

    private Object detail(StandIn.Call c) {
        JsonObject p = store.collection("aiProductions").get(c.var("recordId"));
        if (p == null) {
            return error(-2, "no such dialogue");
        }
        List<JsonObject> voices = voicesOf(str(p, "userId"), str(p, "sessionId"));
        JsonObject scenario = scenarioOf(voices);
        JsonObject owner = store.findUser(str(p, "userId"));
        JsonArray infos = new JsonArray();
        for (JsonObject v : voices) {
            JsonObject info = new JsonObject();
            info.add("index", v.get("scenarioIndex"));
            info.addProperty("nickname", str(owner, "nickname"));
            info.addProperty("photourl", str(owner, "photourl"));
            info.addProperty("mine", c.session.userId().equals(str(p, "userId")));
            // The scenario's line of the turn (its index) and the recording the work sent for it (a content whose type is that index).
            for (JsonElement e : scenario != null && scenario.has("contents") ? scenario.getAsJsonArray("contents") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                if ((line.has("index") ? line.get("index").getAsLong() : 0) == v.get("scenarioIndex").getAsLong()) {
                    info.addProperty("original", str(line, "language"));
                    info.addProperty("translate", str(line, "translate"));
                }
            }
            for (JsonElement e : p.has("contents") && p.get("contents").isJsonArray() ? p.getAsJsonArray("contents") : new JsonArray()) {
                if (e.getAsJsonObject().get("type").getAsLong() == v.get("scenarioIndex").getAsLong()) {
                    info.addProperty("audioUrl", str(e.getAsJsonObject(), "key"));
                }
            }
            infos.add(info);
        }
        JsonObject out = ok();
        out.addProperty("contentType", "ChatProduction");
        out.addProperty("id", str(p, "id"));
        out.addProperty("scenarioId", voices.isEmpty() ? "" : str(voices.get(0), "scenarioId"));
        out.addProperty("title", scenario == null ? str(p, "scenarioTitle") : str(scenario, "title"));
        out.addProperty("desc", scenario == null ? "" : str(scenario, "desc"));
        if (scenario != null && scenario.has("scenarioType")) {
            out.add("scenarioType", scenario.get("scenarioType"));
        }
        out.add("infos", infos);
        return out;
    }
}
