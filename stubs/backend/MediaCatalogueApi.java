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
 * outside the app (the content console; the seed or a test puts it in): BookApi's "books" (id = mediaId: title,
 * bookType, bookVersion, contentType, snapshotUrl, paidBookType ...) and "lessons" (id = lessonId: mediaId, number,
 * title, lessonVersion, and the content: photoUrls, texts, audioUrl ...; LessonService.loadLessonVersion reads one
 * lesson at MediaServiceBaseUrl + "/lesson/{lessonId}"). A paid book's lessons (and their related contents) are locked
 * (isLock, isRelatedLock) and not served until the user activated the book with a code of their own. Lists of books
 * (shares, paid books) are BookApi's.
 */
public class MediaCatalogueApi implements StandIn.Part {
    static final String MEDIA = "/media/services/rest/media";
    static final String LESSON = "/media/services/rest/lesson";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", LESSON + "/SimpleLessons/{mediaId}", true, this::lessons);
        server.route("GET", LESSON + "/{lessonId}", true, this::lesson);
        server.route("GET", MEDIA + "/{mediaId}", false, this::media);
        server.route("GET", LESSON + "/Chapters/{mediaId}", true, this::chapters);
        server.route("GET", LESSON + "/Chapter/{chapterId}/SimpleLessons", true, this::chapterLessons);
    }

    private Object media(StandIn.Call c) {
        JsonObject media = store.collection("books").get(c.var("mediaId"));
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

    /** A paid book (paidBookType) that the caller has not activated. */
    private boolean locked(StandIn.Call c, String mediaId) {
        JsonObject book = store.collection("books").get(String.valueOf(mediaId));
        return book != null && str(book, "paidBookType") != null && !ActiveCodeApi.activated(store, c.session.userId(), mediaId);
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
        if (!store.collection("books").containsKey(c.var("mediaId"))) {
            return error(-2, "no such book");
        }
        boolean locked = locked(c, c.var("mediaId"));
        JsonArray lessons = new JsonArray();
        for (JsonObject l : lessonsOf(c.var("mediaId"))) {
            JsonObject lesson = l.deepCopy();
            lesson.addProperty("lessonId", str(l, "id"));
            lesson.addProperty("isLock", locked);
            lesson.addProperty("isRelatedLock", locked);
            lessons.add(lesson);
        }
        JsonObject out = ok();
        out.add("simpleLessons", lessons);
        return out;
    }

    private Object lesson(StandIn.Call c) {
        JsonObject l = store.collection("lessons").get(c.var("lessonId"));
        if (l == null) {
            return error(-2, "no such lesson");
        }
        if (locked(c, str(l, "mediaId"))) {
            return error(-3, "this book is not activated");
        }
        JsonObject lesson = l.deepCopy();
        lesson.addProperty("lessonId", str(l, "id"));
        JsonArray lessons = new JsonArray();
        lessons.add(lesson);
        JsonObject out = ok();
        out.add("lessons", lessons);
        return out;
    }

    /**
     * LessonService.loadChapters: a book's chapters ("chapters": id = chapterId, mediaId, index,
     * title; from the catalogue like its lessons), each with the number of its lessons (their chapterId).
     */
    private Object chapters(StandIn.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject chapter : store.collection("chapters").values()) {
            if (c.var("mediaId").equals(str(chapter, "mediaId"))) {
                JsonObject copy = chapter.deepCopy();
                copy.addProperty("chapterId", str(chapter, "id"));
                copy.addProperty("lessonCount", chapterLessons(str(chapter, "id"), null).size());
                found.add(copy);
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "index")), Integer.parseInt(str(b, "index"))));
        JsonArray chapters = new JsonArray();
        found.forEach(chapters::add);
        JsonObject out = ok();
        out.addProperty("mediaId", c.var("mediaId"));
        out.addProperty("startPos", "0");
        out.addProperty("count", String.valueOf(found.size()));
        out.add("chapters", chapters);
        return out;
    }

    /** LessonService.searchSimpleLessons: a chapter's lessons by number, titles holding ?search, startPos..endPos. */
    private Object chapterLessons(StandIn.Call c) {
        List<JsonObject> found = chapterLessons(c.var("chapterId"), c.param("search"));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray lessons = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < found.size(); i++) {
            JsonObject lesson = found.get(i).deepCopy();
            lesson.addProperty("lessonId", str(found.get(i), "id"));
            lessons.add(lesson);
        }
        JsonObject out = ok();
        out.add("simpleLessons", lessons);
        return out;
    }

    private List<JsonObject> chapterLessons(String chapterId, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : store.collection("lessons").values()) {
            if (chapterId.equals(str(l, "chapterId")) && (search == null || search.isEmpty() || String.valueOf(str(l, "title")).contains(search))) {
                list.add(l);
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "number")), Integer.parseInt(str(b, "number"))));
        return list;
    }
}
