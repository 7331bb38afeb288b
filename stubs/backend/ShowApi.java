// Stand-in backend's media contents, shows and dubbings, and the share reports of the achievements service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are MediaApi's (MediaServiceBaseUrl + "/media") and SocialService.reportShare's. Records:
 * "contents" (created content: a show, a story (a recording of a lesson), a draft ...; owned by its creator),
 * "shareReports". V2/Content/Upload/Info {ContentFileArgu} keeps a recording's file and source on the caller's
 * content; V2/GetStory/{id} reads a story back with the lesson it was recorded from (MediaCatalogueApi's "lessons").
 * A content's lesson is its sourceContentId, else its relatedId. Of the caller's own contents: Story/Lesson/{lessonId}
 * is the latest story of a lesson, MyShow/{lessonId}[/{type}] the latest show (EduShow, AgcShow), Shows/Media/{mediaId}
 * the shows of a book's lessons, score/Scores/{mediaId} what was done in each lesson of a book (stories = record,
 * shows = read, dubbings, and the lesson's own courseware, AgcApi's "agcs", as agcId); none: code -5.
 * PUT Content {UpdateContentArgu} changes the caller's content (title, contentType, desc, contentPublic).
 * Content/{type}/{id}: GET reads a show (GetShowDetailResponse), DELETE deletes the caller's own work (a content, or
 * AgcApi's courseware) with its shares; Contents/{type}/Mine/Lesson pages the caller's shows, newest first.
 * GET SocialServiceBaseUrl + "/dubbing/{id}" reads a dubbing back (any "Dubbing" content) as dubbingVideo.
 */
public class ShowApi implements StandIn.Part {
    static final String MEDIA = "/media/services/rest/media";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("POST", MEDIA + "/Content", true, this::createContent);
        server.route("PUT", MEDIA + "/Content", true, this::updateContent);
        server.route("PUT", MEDIA + "/Show/{showId}", true, this::replaceShow);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Share/Report/{postId}/{target}", true, this::reportShare);
        server.route("POST", MEDIA + "/V2/Content/Upload/Info", true, this::uploadInfo);
        server.route("GET", MEDIA + "/V2/GetStory/{storyId}", true, this::story);
        server.route("GET", MEDIA + "/Story/Lesson/{lessonId}", true, this::lessonStory);
        server.route("GET", MEDIA + "/MyShow/{lessonId}", true, this::myShow);
        server.route("GET", MEDIA + "/MyShow/{lessonId}/{type}", true, this::myShow);
        server.route("GET", MEDIA + "/Shows/Media/{mediaId}", true, this::bookShows);
        server.route("GET", "/media/services/rest/score/Scores/{mediaId}", true, this::bookScores);
        server.route("GET", MEDIA + "/Content/{type}/{id}", true, this::contentShow);
        server.route("DELETE", MEDIA + "/Content/{type}/{id}", true, this::deleteContent);
        server.route("GET", MEDIA + "/Contents/{type}/Mine/Lesson", true, this::mineLessons);
        server.route("GET", GroupApi.SOCIAL + "/dubbing/{id}", true, this::dubbing);
    }

    private static String lessonOf(JsonObject content) {
        return str(content, "sourceContentId") != null ? str(content, "sourceContentId") : str(content, "relatedId");
    }

    /** The caller's contents of these types made from the lesson, newest first. */
    private List<JsonObject> mine(StandIn.Call c, String lessonId, String... types) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject content : store.collection("contents").values()) {
            if (c.session.userId().equals(str(content, "ownerId")) && Arrays.asList(types).contains(str(content, "contentType"))
                    && (lessonId == null || lessonId.equals(lessonOf(content)))) {
                out.add(content);
            }
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
        return out;
    }

    private Object lessonStory(StandIn.Call c) {
        List<JsonObject> stories = mine(c, c.var("lessonId"), "EduStory");
        if (stories.isEmpty()) {
            return error(-5, "no story of this lesson");
        }
        return storyAnswer(stories.get(0));
    }

    private JsonObject showView(JsonObject content) {
        JsonObject show = content.deepCopy();
        show.addProperty("lessonId", lessonOf(content));
        show.addProperty("contentId", str(content, "relatedId"));
        JsonObject owner = store.findUser(str(content, "ownerId"));
        if (owner != null) {
            show.add("user", store.publicUser(owner));
        }
        return show;
    }

    private Object myShow(StandIn.Call c) {
        List<JsonObject> shows = mine(c, c.var("lessonId"), "EduShow", "AgcShow");
        if (shows.isEmpty()) {
            return error(-5, "no show of this lesson");
        }
        JsonObject out = ok();
        out.add("showDetails", showView(shows.get(0)));
        return out;
    }

    private boolean inBook(String lessonId, String mediaId) {
        JsonObject lesson = lessonId == null ? null : store.collection("lessons").get(lessonId);
        return lesson != null && mediaId.equals(str(lesson, "mediaId"));
    }

    private Object bookShows(StandIn.Call c) {
        JsonArray shows = new JsonArray();
        for (JsonObject content : mine(c, null, "EduShow", "AgcShow")) {
            if (inBook(lessonOf(content), c.var("mediaId"))) {
                shows.add(showView(content));
            }
        }
        JsonObject out = ok();
        out.add("shows", shows);
        out.addProperty("count", shows.size());
        return out;
    }

    private Object bookScores(StandIn.Call c) {
        JsonArray scores = new JsonArray();
        for (JsonObject lesson : store.collection("lessons").values()) {
            if (!c.var("mediaId").equals(str(lesson, "mediaId"))) {
                continue;
            }
            String lessonId = str(lesson, "id");
            JsonObject score = new JsonObject();
            score.addProperty("lessonId", lessonId);
            score.addProperty("record", mine(c, lessonId, "EduStory").size());
            score.addProperty("read", mine(c, lessonId, "EduShow", "AgcShow").size());
            score.addProperty("dubbing", mine(c, lessonId, "Dubbing").size());
            for (JsonObject agc : store.collection("agcs").values()) {
                if (lessonId.equals(str(agc, "lessonId")) && c.session.userId().equals(str(agc.getAsJsonObject("user"), "userId"))) {
                    score.addProperty("agcId", str(agc, "id"));
                }
            }
            if (score.get("record").getAsInt() + score.get("read").getAsInt() + score.get("dubbing").getAsInt() > 0 || score.has("agcId")) {
                scores.add(score);
            }
        }
        JsonObject out = ok();
        out.add("scores", scores);
        return out;
    }

    private Object contentShow(StandIn.Call c) {
        JsonObject show = store.collection("contents").get(c.var("id"));
        if (show == null || !Arrays.asList("EduShow", "AgcShow").contains(str(show, "contentType"))) {
            return error(-2, "no such show");
        }
        JsonObject out = ok();
        out.add("showDetails", showView(show));
        return out;
    }

    private Object deleteContent(StandIn.Call c) {
        for (String name : new String[]{"contents", "agcs"}) {
            JsonObject work = store.collection(name).get(c.var("id"));
            if (work != null && c.session.userId().equals(BookApi.ownerOf(work))) {
                store.collection(name).remove(c.var("id"));
                store.collection("contentShares").values().removeIf(s -> c.var("id").equals(str(s, "mediaId")));
                return ok();
            }
        }
        return error(-2, "no such work of yours");
    }

    /**
     * dubbing/{id}: a dubbing (a "Dubbing" content: SDubbingVideo fields with
     * ownerId) as dubbingVideo, the reviews of it (textReviewId, audioReviewId) as kept on it.
     */
    private Object dubbing(StandIn.Call c) {
        JsonObject dubbing = store.collection("contents").get(c.var("id"));
        if (dubbing == null || !"Dubbing".equals(str(dubbing, "contentType"))) {
            return error(-2, "no such dubbing");
        }
        JsonObject out = ok();
        out.add("dubbingVideo", dubbing);
        return out;
    }

    /** ShowListResponse: the caller's shows of that type, startPos..endPos. */
    private Object mineLessons(StandIn.Call c) {
        List<JsonObject> shows = mine(c, null, c.var("type"));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? shows.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < shows.size(); i++) {
            page.add(showView(shows.get(i)));
        }
        JsonObject out = ok();
        out.add("shows", page);
        out.addProperty("count", page.size());
        return out;
    }

    private Object uploadInfo(StandIn.Call c) {
        JsonObject argu = c.wrapped("ContentFileArgu");
        JsonObject content = store.collection("contents").get(String.valueOf(str(argu, "contentId")));
        if (content == null || !c.session.userId().equals(str(content, "ownerId"))) {
            return error(-2, "no such content of yours");
        }
        content.addProperty("recordUrl", str(argu, "fileUrl"));
        content.addProperty("configs", str(argu, "contentSettings"));
        for (String key : new String[]{"sourceContentId", "sourceContentType"}) {
            if (str(argu, key) != null) {
                content.addProperty(key, str(argu, key));
            }
        }
        return ok();
    }

    /** StoryInfoResponse: the story (its source: sourceContentId, else the lesson it was created for) and that lesson. */
    private Object story(StandIn.Call c) {
        JsonObject content = store.collection("contents").get(c.var("storyId"));
        if (content == null || !"EduStory".equals(str(content, "contentType"))) {
            return error(-2, "no such story");
        }
        return storyAnswer(content);
    }

    private JsonObject storyAnswer(JsonObject content) {
        JsonObject story = content.deepCopy();
        story.addProperty("mediaId", str(content, "id"));
        story.addProperty("userId", str(content, "ownerId"));
        if (str(story, "sourceContentId") == null && str(content, "relatedId") != null) {
            story.addProperty("sourceContentId", str(content, "relatedId"));
            story.addProperty("sourceContentType", str(content, "relatedType"));
        }
        JsonArray lessons = new JsonArray();
        JsonObject lesson = store.collection("lessons").get(String.valueOf(str(story, "sourceContentId")));
        if (lesson != null) {
            JsonObject copy = lesson.deepCopy();
            copy.addProperty("lessonId", str(lesson, "id"));
            lessons.add(copy);
            story.addProperty("lessonId", str(lesson, "id"));
        }
        JsonObject out = ok();
        out.add("story", story);
        out.add("lessons", lessons);
        return out;
    }

    /** POST Content {CreateContentArgu}: a new content of the caller's -> {id, contentType}. */
    private Object createContent(StandIn.Call c) {
        JsonObject argu = c.wrapped("CreateContentArgu").deepCopy();
        argu.addProperty("id", store.newId());
        argu.addProperty("ownerId", c.session.userId());
        store.collection("contents").put(str(argu, "id"), argu);
        JsonObject out = ok();
        out.addProperty("id", str(argu, "id"));
        out.addProperty("contentType", str(argu, "contentType"));
        return out;
    }

    private Object updateContent(StandIn.Call c) {
        JsonObject argu = c.wrapped("UpdateContentArgu");
        JsonObject content = store.collection("contents").get(String.valueOf(str(argu, "contentId")));
        if (content == null || !c.session.userId().equals(str(content, "ownerId"))) {
            return error(-2, "no such content of yours");
        }
        for (String key : new String[]{"title", "contentType", "desc", "contentPublic"}) {
            if (argu.has(key) && !argu.get(key).isJsonNull()) {
                content.add(key, argu.get(key));
            }
        }
        return ok();
    }

    /** PUT Show/{showId} {UpdateContentArgu}: the caller's show now holds contentId (type, title, desc). */
    private Object replaceShow(StandIn.Call c) {
        JsonObject show = store.collection("contents").get(c.var("showId"));
        if (show == null || !c.session.userId().equals(str(show, "ownerId"))) {
            return error(-2, "no such show");
        }
        JsonObject argu = c.wrapped("UpdateContentArgu");
        if (str(argu, "contentId") == null) {
            return error(-1, "no content");
        }
        for (String key : new String[]{"contentId", "contentType", "title", "desc"}) {
            if (argu.has(key)) {
                show.add(key, argu.get(key));
            }
        }
        return ok();
    }

    private Object reportShare(StandIn.Call c) {
        JsonObject report = new JsonObject();
        report.addProperty("id", store.newId());
        report.addProperty("userId", c.session.userId());
        report.addProperty("postId", c.var("postId"));
        report.addProperty("target", c.var("target"));
        store.collection("shareReports").put(str(report, "id"), report);
        return ok();
    }
}
