// Stand-in backend's self-made contents (courseware, homework answers): create, pages, attachments, read back, an answer for review, a question's solving.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are AgcService's (SocialServiceBaseUrl + "/agc"), POST or PUT: {AgcArgu} creates the caller's
 * content (no id) or renames it; POST Pages {AgcPagesArgu} sets its pages (an id kept replaces that
 * page, delPageIds go), cover, video and audio; Attach {AttachArgu} its attachments; GET
 * Content/Source/{id}[/{type}], Content/{type}/{id} and Review/AnswerContent/{id} read it back;
 * {type}/Assigned/{id} reads a task content to its owner or to a learner of a class it was assigned to
 * (HomeworkApi's "shares" of a workcell whose task settings name it).
 * DELETE Content/{type}/{id} hands the caller's content in; PUT Question/AddAgc {QuestionArgu} makes it a question's
 * solving, which Solvent/{questionId} reads back. Create/Agc/Video: creating is open to any valid session.
 * Records: "agcs" (with the owner as user).
 */
public class AgcApi implements StandIn.Part {
    static final String AGC = GroupApi.SOCIAL + "/agc";
    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("*", AGC, true, this::save);
        server.route("*", AGC + "/Pages", true, this::pages);
        server.route("*", AGC + "/Attach", true, this::attach);
        server.route("GET", AGC + "/Content/Source/{id}", true, c -> read(c.var("id")));
        server.route("GET", AGC + "/Content/Source/{id}/{type}", true, c -> read(c.var("id")));
        server.route("GET", AGC + "/Content/{type}/{id}", true, c -> read(c.var("id")));
        server.route("GET", AGC + "/Review/AnswerContent/{id}", true, this::answer);
        server.route("GET", AGC + "/{type}/Assigned/{id}", true, this::assigned);
        server.route("GET", AGC + "/Create/Agc/Video", true, c -> ok());
        server.route("DELETE", AGC + "/Content/{type}/{id}", true, this::submit);
        server.route("PUT", AGC + "/Question/AddAgc", true, this::addQuestion);
        server.route("GET", AGC + "/Solvent/{questionId}", true, this::solvent);
    }

    private JsonObject own(StandIn.Call c, String id) {
        JsonObject agc = id == null ? null : store.collection("agcs").get(id);
        return agc != null && c.session.userId().equals(str(agc.getAsJsonObject("user"), "userId")) ? agc : null;
    }

    private static JsonObject content(JsonObject agc) {
        JsonObject out = ok();
        out.add("content", agc);
        return out;
    }

    private Object save(StandIn.Call c) {
        JsonObject argu = c.wrapped("AgcArgu");
        JsonObject agc = own(c, str(argu, "id"));
        if (str(argu, "id") != null && agc == null) {
            return error(-2, "no such content of yours");
        }
        if (agc == null) {
            agc = new JsonObject();
            agc.addProperty("id", store.newId());
            agc.add("user", store.publicUser(c.session));
            agc.addProperty("instId", c.session.instId);
            agc.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            agc.add("pages", new JsonArray());
            store.collection("agcs").put(str(agc, "id"), agc);
        }
        for (String key : argu.keySet()) {
            if (!"id".equals(key) && !argu.get(key).isJsonNull()) {
                agc.add(key, argu.get(key));
            }
        }
        return content(agc);
    }

    private Object pages(StandIn.Call c) {
        JsonObject argu = c.wrapped("AgcPagesArgu");
        JsonObject agc = own(c, str(argu, "contentId"));
        if (agc == null) {
            return error(-2, "no such content of yours");
        }
        JsonArray deleted = argu.has("delPageIds") && argu.get("delPageIds").isJsonArray() ? argu.getAsJsonArray("delPageIds") : new JsonArray();
        JsonArray kept = new JsonArray();
        for (JsonElement page : agc.getAsJsonArray("pages")) {
            if (!deleted.contains(page.getAsJsonObject().get("id"))) {
                kept.add(page);
            }
        }
        if (argu.has("pages") && argu.get("pages").isJsonArray()) {
            for (JsonElement e : argu.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject().deepCopy();
                String id = str(page, "id");
                for (int i = kept.size() - 1; id != null && i >= 0; i--) {
                    if (id.equals(str(kept.get(i).getAsJsonObject(), "id"))) {
                        kept.remove(i);
                    }
                }
                if (id == null || id.isEmpty()) {
                    page.addProperty("id", store.newId());
                }
                kept.add(page);
            }
        }
        agc.add("pages", kept);
        for (String key : new String[]{"snapshotUrl", "agcVideo", "agcAudio", "title"}) {
            if (argu.has(key) && !argu.get(key).isJsonNull()) {
                agc.add(key, argu.get(key));
            }
        }
        return content(agc);
    }

    private Object attach(StandIn.Call c) {
        JsonObject argu = c.wrapped("AttachArgu");
        JsonObject agc = own(c, str(argu, "contentId"));
        if (agc == null) {
            return error(-2, "no such content of yours");
        }
        JsonArray attachs = agc.has("attachs") ? agc.getAsJsonArray("attachs") : new JsonArray();
        JsonArray deleted = argu.has("delAttachIds") && argu.get("delAttachIds").isJsonArray() ? argu.getAsJsonArray("delAttachIds") : new JsonArray();
        JsonArray kept = new JsonArray();
        for (JsonElement a : attachs) {
            if (!deleted.contains(a.getAsJsonObject().get("id"))) {
                kept.add(a);
            }
        }
        if (argu.has("attachs") && argu.get("attachs").isJsonArray()) {
            for (JsonElement e : argu.getAsJsonArray("attachs")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("id", store.newId());
                kept.add(a);
            }
        }
        agc.add("attachs", kept);
        return content(agc);
    }

    /** Content/{type}/{id}, DELETE (submitContent): the caller's content is handed in as that type (CustomTask, CustomAnswer). */
    private Object submit(StandIn.Call c) {
        JsonObject agc = own(c, c.var("id"));
        if (agc == null) {
            return error(-2, "no such content of yours");
        }
        agc.addProperty("contentType", c.var("type"));
        agc.addProperty("submitted", true);
        return ok();
    }

    /** Question/AddAgc {QuestionArgu}: the caller's content (contentId) becomes the solving of that question. */
    private Object addQuestion(StandIn.Call c) {
        JsonObject argu = c.wrapped("QuestionArgu");
        JsonObject agc = own(c, str(argu, "contentId"));
        if (agc == null || str(argu, "questionId") == null) {
            return error(-2, "no such content of yours or no question");
        }
        for (String key : new String[]{"contentType", "questionId", "questionType", "questionUrl"}) {
            if (argu.has(key) && !argu.get(key).isJsonNull()) {
                agc.add(key, argu.get(key));
            }
        }
        return ok();
    }

    /**
     * Solvent/{questionId}?questionType: the question's solving (the content of that question and type): the caller's own
     * newest, else the newest of his institution's.
     */
    private Object solvent(StandIn.Call c) {
        JsonObject found = null;
        int rank = 0;
        for (JsonObject agc : store.collection("agcs").values()) {
            // The caller's own before his institution's, the newer before the older.
            int r = own(c, str(agc, "id")) != null ? 2 : c.session.instId.equals(str(agc, "instId")) ? 1 : 0;
            if (r > 0 && c.var("questionId").equals(str(agc, "questionId")) && (c.param("questionType") == null || c.param("questionType").equals(str(agc, "questionType")))
                    && (r > rank || r == rank && Long.parseLong(str(agc, "id")) > Long.parseLong(str(found, "id")))) {
                found = agc;
                rank = r;
            }
        }
        return found == null ? error(-2, "no solving of this question") : content(found);
    }

    private Object read(String id) {
        JsonObject agc = store.collection("agcs").get(id);
        return agc == null ? error(-2, "no such content") : content(agc);
    }

    private Object assigned(StandIn.Call c) {
        JsonObject agc = store.collection("agcs").get(c.var("id"));
        if (agc == null || !(c.session.userId().equals(str(agc.getAsJsonObject("user"), "userId")) || assignedTo(c.var("id"), c.session.userId()))) {
            return error(-2, "no such task content assigned to you");
        }
        return content(agc);
    }

    /** Whether a share to one of the user's classes holds a task setting with this content. */
    private boolean assignedTo(String contentId, String userId) {
        for (JsonObject share : store.collection("shares").values()) {
            JsonObject cell = store.collection("workcells").get(str(share, "workcellId"));
            boolean named = false;
            for (JsonElement e : cell != null && cell.has("taskSettings") ? cell.getAsJsonArray("taskSettings") : new JsonArray()) {
                named |= contentId.equals(str(e.getAsJsonObject(), "contentId"));
            }
            for (JsonObject m : store.collection("groupMembers").values()) {
                if (named && str(share, "groupId").equals(str(m, "groupId")) && userId.equals(str(m, "userId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A learner's answer content, with the state of the task it answers (checked once a teacher marked it),
     * the task's own content (the setting's contentId) and the reviews of the answer.
     */
    private Object answer(StandIn.Call c) {
        JsonObject agc = store.collection("agcs").get(c.var("id"));
        if (agc == null) {
            return error(-2, "no such answer");
        }
        JsonObject out = ok();
        out.add("answer", agc);
        String status = "no_start";
        for (JsonObject kept : store.collection("answers").values()) {
            JsonObject a = kept.getAsJsonObject("answer");
            if (c.var("id").equals(str(a, "contentId"))) {
                status = kept.has("checked") && kept.get("checked").getAsBoolean() ? "check" : "done";
                JsonObject task = store.collection("agcs").get(String.valueOf(taskContentId(str(kept, "id"))));
                if (task != null) {
                    out.add("task", task);
                }
            }
        }
        out.addProperty("textReviewId", str(agc, "textReviewId"));
        out.addProperty("audioReviewId", str(agc, "audioReviewId"));
        out.addProperty("taskStatus", status);
        return out;
    }

    /** The contentId of the task setting that an answer ("shareId_settingId_userId:userId") answers. */
    private String taskContentId(String answerKey) {
        String[] ids = answerKey.split(":")[0].split("_");
        JsonObject share = store.collection("shares").get(ids[0]);
        JsonObject cell = share == null || ids.length < 2 ? null : store.collection("workcells").get(str(share, "workcellId"));
        if (cell != null && cell.has("taskSettings")) {
            for (JsonElement e : cell.getAsJsonArray("taskSettings")) {
                if (ids[1].equals(str(e.getAsJsonObject(), "id"))) {
                    return str(e.getAsJsonObject(), "contentId");
                }
            }
        }
        return null;
    }
}
