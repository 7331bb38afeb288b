// Stand-in backend's media contents and shows, and the share reports of the achievements service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are MediaApi's (MediaServiceBaseUrl + "/media") and SocialService.reportShare's. Records:
 * "contents" (created content: a show, a story (a recording of a lesson), a draft ...; owned by its creator),
 * "shareReports". V2/Content/Upload/Info {ContentFileArgu} keeps a recording's file and source on the caller's
 * content; V2/GetStory/{id} reads a story back with the lesson it was recorded from (MediaCatalogueApi's "lessons").
 */
public class ShowApi implements StandIn.Part {
    static final String MEDIA = "/media/services/rest/media";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("POST", MEDIA + "/Content", true, this::createContent);
        server.route("PUT", MEDIA + "/Show/{showId}", true, this::replaceShow);
        server.route("POST", HomeworkApi.ACHIEVEMENTS + "/Share/Report/{postId}/{target}", true, this::reportShare);
        server.route("POST", MEDIA + "/V2/Content/Upload/Info", true, this::uploadInfo);
        server.route("GET", MEDIA + "/V2/GetStory/{storyId}", true, this::story);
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
