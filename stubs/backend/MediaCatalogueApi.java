// Stand-in backend's book catalogue: a book (media) and the list of its lessons, for opening a book, and the user's own books and favourites.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are MediaApi.getMediaWithTracking's (MediaServiceBaseUrl + "/media/{mediaId}", sent without a token) and
 * LessonService.loadSimpleLessons' (MediaServiceBaseUrl + "/lesson/SimpleLessons/{mediaId}"; loadLessons' "/lesson/Lessons/{mediaId}"
 * gives them whole). The catalogue comes from
 * outside the app (the content console; the seed or a test puts it in): BookApi's "books" (id = mediaId: title,
 * bookType, bookVersion, contentType, snapshotUrl, paidBookType ...) and "lessons" (id = lessonId: mediaId, number,
 * title, lessonVersion, and the content: photoUrls, texts, audioUrl ...; LessonService.loadLessonVersion reads one
 * lesson at MediaServiceBaseUrl + "/lesson/{lessonId}"). A paid book's lessons (and their related contents) are locked
 * (isLock, isRelatedLock) and not served until the user activated the book with a code of their own: a locked lesson
 * is listed with its title, number and id only. A book a user collected (BookApi's TransferMedia: a "contents" copy
 * with collectedFrom) is served from the book it was collected from. MediaApi.getMyMedias (MediaServiceBaseUrl +
 * "/media/MyMedias") lists the caller's favourites (their collected copies), own contents (ugc) or both (all), and
 * getFavorite ("/media/Favorite/{mediaId}") takes a book out of the favourites, getMediaById (DELETE "/media/{mediaId}")
 * deletes one of the caller's books. getRelatedLessons ("/media/RelatedLesson/{lessonId}") lists the catalogue lessons
 * related to a lesson (their relatedTo: its id; videoUrl ...), locked with its book. Lists of books (shares, paid books)
 * are BookApi's.
 */
public class MediaCatalogueApi implements StandIn.Part {
    static final String MEDIA = "/media/services/rest/media";
    static final String LESSON = "/media/services/rest/lesson";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", LESSON + "/SimpleLessons/{mediaId}", true, this::lessons);
        server.route("GET", LESSON + "/Lessons/{mediaId}", true, this::allLessons);
        server.route("GET", LESSON + "/{lessonId}", true, this::lesson);
        server.route("GET", MEDIA + "/MyMedias", true, this::myMedias);
        server.route("DELETE", MEDIA + "/Favorite/{mediaId}", true, c -> removeBook(c, true));
        server.route("GET", MEDIA + "/{mediaId}", false, this::media);
        server.route("DELETE", MEDIA + "/{mediaId}", true, c -> removeBook(c, false));
        server.route("GET", MEDIA + "/RelatedLesson/{lessonId}", true, this::relatedLessons);
        server.route("GET", LESSON + "/Chapters/{mediaId}", true, this::chapters);
        server.route("GET", LESSON + "/Chapter/{chapterId}/SimpleLessons", true, this::chapterLessons);
    }

    private Object media(StandIn.Call c) {
        JsonObject media = store.collection("books").get(source(c.var("mediaId")));
        if (media == null) {
            return error(-2, "no such book");
        }
        JsonObject out = ok();
        out.add("media", smedia(media, c.var("mediaId")));
        return out;
    }

    /** SMedia: the catalogue book as the media (id) asked for, with its lessons' count and whether they can be voice-assessed. */
    private JsonObject smedia(JsonObject media, String mediaId) {
        JsonObject copy = media.deepCopy();
        copy.addProperty("mediaId", mediaId);
        if (!copy.has("parentId")) {
            copy.addProperty("parentId", "0"); // a book of its own (not a part of another)
        }
        copy.addProperty("lessonCount", lessonsOf(store, str(media, "id")).size());
        if (!copy.has("voiceAssess")) {
            // eVoiceAssessType: its lessons' page texts can be assessed unless one runs over 300 characters; none without texts.
            String assess = "none";
            for (JsonObject lesson : lessonsOf(store, str(media, "id"))) {
                for (JsonElement text : lesson.has("texts") ? lesson.getAsJsonArray("texts") : new JsonArray()) {
                    String page = text.isJsonPrimitive() ? text.getAsString() : text.toString();
                    assess = page.length() > 300 ? "page_text_over_300" : "none".equals(assess) ? "ok" : assess;
                }
            }
            copy.addProperty("voiceAssess", assess);
        }
        return copy;
    }

    /** The catalogue book a media id stands for: a book, or the book a collected copy was collected from. */
    private String source(String mediaId) {
        JsonObject copy = store.collection("contents").get(String.valueOf(mediaId));
        return copy != null && str(copy, "collectedFrom") != null ? source(str(copy, "collectedFrom")) : mediaId;
    }

    /** A paid book (paidBookType) that the caller has not activated. */
    private boolean locked(StandIn.Call c, String mediaId) {
        JsonObject book = store.collection("books").get(String.valueOf(mediaId));
        return book != null && str(book, "paidBookType") != null && !ActiveCodeApi.activated(store, c.session.userId(), mediaId);
    }

    /** MyMedias?queryType (favorites / ugc / all), bookType, search, startPos..endPos: the caller's books, as SMedia. */
    private Object myMedias(StandIn.Call c) {
        String type = c.param("queryType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject content : store.collection("contents").values()) {
            boolean collected = str(content, "collectedFrom") != null;
            JsonObject media = collected ? store.collection("books").get(source(str(content, "id"))) : content;
            if (c.session.userId().equals(str(content, "ownerId")) && media != null
                    && ("all".equals(type) || collected == "favorites".equals(type))
                    && (c.param("bookType") == null || "all".equals(c.param("bookType")) || c.param("bookType").equals(str(media, "bookType")))
                    && (c.param("search") == null || String.valueOf(str(content, "title")).contains(c.param("search")))) {
                JsonObject out = smedia(media, str(content, "id"));
                out.addProperty("title", str(content, "title"));
                found.add(out);
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(str(a, "mediaId")), Long.parseLong(str(b, "mediaId"))));
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray medias = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < found.size(); i++) {
            medias.add(found.get(i));
        }
        JsonObject out = ok();
        out.addProperty("startPos", String.valueOf(start));
        out.addProperty("count", String.valueOf(medias.size()));
        out.add("medias", medias);
        return out;
    }

    /** DELETE {mediaId}: one of the caller's books (own or collected) goes; Favorite/{mediaId} (favorite): only a collected copy. */
    private Object removeBook(StandIn.Call c, boolean favorite) {
        JsonObject book = store.collection("contents").get(c.var("mediaId"));
        if (book == null || favorite && str(book, "collectedFrom") == null || !c.session.userId().equals(str(book, "ownerId"))) {
            return error(-2, favorite ? "not among your favourites" : "not one of your books");
        }
        store.collection("contents").remove(c.var("mediaId"));
        return ok();
    }

    /** RelatedLesson/{lessonId}: the lessons related to it (RelatedLesson), refused while its paid book is not activated. */
    private Object relatedLessons(StandIn.Call c) {
        JsonObject l = store.collection("lessons").get(c.var("lessonId"));
        if (l == null) {
            return error(-2, "no such lesson");
        }
        if (locked(c, str(l, "mediaId"))) {
            return error(-3, "this book is not activated");
        }
        JsonArray lessons = new JsonArray();
        for (JsonObject related : store.collection("lessons").values()) {
            if (c.var("lessonId").equals(str(related, "relatedTo"))) {
                lessons.add(simpleLesson(c, related));
            }
        }
        JsonObject out = ok();
        out.add("lessons", lessons);
        return out;
    }

    /** The book's lessons by number, as the app lists them. */
    static List<JsonObject> lessonsOf(Store store, String mediaId) {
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
        String mediaId = source(c.var("mediaId"));
        if (!store.collection("books").containsKey(mediaId)) {
            return error(-2, "no such book");
        }
        JsonArray lessons = new JsonArray();
        for (JsonObject l : lessonsOf(store, mediaId)) {
            lessons.add(simpleLesson(c, l));
        }
        JsonObject out = ok();
        out.add("simpleLessons", lessons);
        return out;
    }

    /** LessonService.loadLessons (Lessons/{mediaId}): the book's lessons (SLesson) by number, startPos..endPos when sent. */
    private Object allLessons(StandIn.Call c) {
        String mediaId = source(c.var("mediaId"));
        if (!store.collection("books").containsKey(mediaId)) {
            return error(-2, "no such book");
        }
        List<JsonObject> found = lessonsOf(store, mediaId);
        int start = c.param("startPos") == null ? 0 : Integer.parseInt(c.param("startPos"));
        int end = c.param("endPos") == null ? found.size() - 1 : Integer.parseInt(c.param("endPos"));
        JsonArray lessons = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < found.size(); i++) {
            lessons.add(simpleLesson(c, found.get(i)));
        }
        JsonObject out = ok();
        out.add("lessons", lessons);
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
            lessons.add(simpleLesson(c, found.get(i)));
        }
        JsonObject out = ok();
        out.add("simpleLessons", lessons);
        return out;
    }

    /** SSimpleLesson: the lesson with its locks; a locked lesson (of a paid book the caller has not activated) only with its title, number and id. */
    private JsonObject simpleLesson(StandIn.Call c, JsonObject l) {
        boolean locked = locked(c, str(l, "mediaId"));
        JsonObject lesson = new JsonObject();
        if (locked) {
            for (String f : new String[]{"title", "number"}) {
                lesson.add(f, l.get(f));
            }
        } else {
            lesson = l.deepCopy();
        }
        lesson.addProperty("lessonId", str(l, "id"));
        lesson.addProperty("isLock", locked);
        lesson.addProperty("isRelatedLock", locked);
        return lesson;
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
