// Stand-in backend's book catalogue: a book (media) and the list of its lessons, for opening a book (job 35).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are MediaApi.getMediaWithTracking's (MediaServiceBaseUrl + "/media/{mediaId}", sent without a token) and
 * LessonService.loadSimpleLessons' (MediaServiceBaseUrl + "/lesson/SimpleLessons/{mediaId}"). The catalogue comes from
 * outside the app (the content console; a test puts it in): "media" (id = mediaId: title, bookType, bookVersion,
 * contentType, snapshotUrl, paidBookType for a paid book ...) and "lessons" (id = lessonId: mediaId, number, title,
 * lessonVersion ...). ShareService.getPaidBooks (SocialServiceBaseUrl + "/share/PaidBooks/{paidBookType}") lists the paid
 * books of a type; one is active (open) for a user only after he used an exchange code for it ("activations", ActiveCodeApi).
 */
public class MediaCatalogueApi implements StandIn.Part {
    static final String MEDIA = "/media/services/rest/media";
    static final String LESSON = "/media/services/rest/lesson";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", LESSON + "/SimpleLessons/{mediaId}", true, this::lessons);
        server.route("GET", MEDIA + "/{mediaId}", false, this::media);
        server.route("GET", GroupApi.SOCIAL + "/share/PaidBooks/{paidBookType}", true, this::paidBooks);
    }

    private Object media(StandIn.Call c) {
        JsonObject media = store.collection("media").get(c.var("mediaId"));
        if (media == null) {
            return error(-2, "no such book");
        }
        JsonObject copy = media.deepCopy();
        copy.addProperty("mediaId", str(media, "id"));
        if (!copy.has("parentId")) {
            copy.addProperty("parentId", "0"); // a book of its own (not a part of another)
        }
        copy.addProperty("lessonCount", lessonsOf(str(media, "id")).size());
        JsonObject out = ok();
        out.add("media", copy);
        return out;
    }

    private List<JsonObject> lessonsOf(String mediaId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : store.collection("lessons").values()) {
            if (mediaId.equals(str(l, "mediaId"))) {
                list.add(l);
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "number")), Integer.parseInt(str(b, "number"))));
        return list;
    }

    private Object lessons(StandIn.Call c) {
        if (!store.collection("media").containsKey(c.var("mediaId"))) {
            return error(-2, "no such book");
        }
        JsonArray lessons = new JsonArray();
        for (JsonObject l : lessonsOf(c.var("mediaId"))) {
            JsonObject lesson = l.deepCopy();
            lesson.addProperty("lessonId", str(l, "id"));
            lessons.add(lesson);
        }
        JsonObject out = ok();
        out.add("simpleLessons", lessons);
        return out;
    }

    private Object paidBooks(StandIn.Call c) {
        String me = str(c.session.user, "userId");
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject m : store.collection("media").values()) {
            if (c.var("paidBookType").equals(str(m, "paidBookType"))) {
                books.add(m);
            }
        }
        books.sort((a, b) -> str(a, "id").compareTo(str(b, "id")));
        int start = c.param("startPos") == null ? 0 : Math.max(0, Integer.parseInt(c.param("startPos")));
        int end = c.param("endPos") == null || Integer.parseInt(c.param("endPos")) < 0 ? books.size()
                : Math.min(books.size(), Integer.parseInt(c.param("endPos")) + 1);
        JsonArray papers = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject m = books.get(i);
            boolean active = false;
            for (JsonObject a : store.collection("activations").values()) {
                active |= me.equals(str(a, "userId")) && str(m, "id").equals(str(a, "contentId"));
            }
            JsonObject paper = new JsonObject();
            paper.addProperty("mediaId", str(m, "id"));
            paper.addProperty("contentId", str(m, "id"));
            paper.addProperty("title", str(m, "title"));
            paper.addProperty("contentType", str(m, "contentType"));
            paper.addProperty("snapshotUrl", str(m, "snapshotUrl"));
            paper.addProperty("lessonCount", lessonsOf(str(m, "id")).size());
            paper.addProperty("isActive", active);
            paper.addProperty("isLock", !active);
            papers.add(paper);
        }
        JsonObject out = ok();
        out.addProperty("startPos", start);
        out.addProperty("count", papers.size());
        out.addProperty("total", books.size());
        out.add("papers", papers);
        return out;
    }
}
