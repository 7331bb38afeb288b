// Stand-in backend's books and shares: the institution's catalogue, categories, shares of contents (to a class, a friend, everyone), recommendations and a user's opuses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are ShareService's (SocialServiceBaseUrl + "/share"), FolderApi's ("/folder") and
 * CoursewareGroupApi's ("/coursewareGroup") and MediaApi.getMyPapers' (MediaServiceBaseUrl + "/folder"). Records: "books" (catalogue from outside the app: id,
 * title, contentType, instId (none = public), categoryId, categoryType, paidBookType; an ExaminationPaper's
 * questions, which its page shows: WebPages),
 * "bookCategories" (id, title, instId, paidBookType, index), "contentShares" (what ShareMedia
 * stored: shareId, mediaId, contentType, title, userId, shareType, destId, instId, date,
 * recommended; a content put into a category: categoryId, index, placed); a share's content is a catalogue book or a content the sharer created ("contents"; his coursewares are
 * AgcApi's "agcs"). MediaApi.shareUrl (MediaServiceBaseUrl + "/share/Share/Url" {ShareUrlArgu}) answers the link a
 * platform share carries: the app's download page for the app, with the class's code (regCode) for an invitation to a
 * class (refused for an unknown code), else the shared work's page (WebPages).
 * Courseware collections (CoursewareGroupApi, verbs as the app sends them): "coursewareGroups" (id, userId, instId,
 * title, desc, snapshoturl, coursewareGroupType myFolder / schoolFolder, categoryType, coursePublic, items: [{contentId,
 * contentType, userId: who put it in}] in order), "schoolCoursewares" (a content put into the school library: instId, contentId,
 * categoryType, userId);
 * a listed record's place in its list is its sortWeight.
 */
public class BookApi implements StandIn.Part {
    static final String SHARE = GroupApi.SOCIAL + "/share";
    static final String FOLDER = GroupApi.SOCIAL + "/folder";
    static final String COURSEWARE = GroupApi.SOCIAL + "/coursewareGroup";
    static final String MEDIA_FOLDER = "/media/services/rest/folder";

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        WordBookApi words = null;
        for (StandIn.Part part : StandIn.PARTS) {
            if (part instanceof WordBookApi) {
                words = (WordBookApi) part;
            }
        }
        WordBookApi wordBooks = words;
        server.route("GET", FOLDER + "/Category/{categoryId}/Papers", true, c -> "word_book".equals(c.param("searchType")) ? wordBooks.categoryBooks(c) : categoryPapers(c));
        server.route("GET", FOLDER + "/Group/Contents/{groupId}", true, this::groupContents);
        server.route("GET", FOLDER + "/Group/Contents/{groupId}/{mediaType}", true, this::groupContents);
        server.route("GET", SHARE + "/Shares/School/Categorys", true, this::categories);
        server.route("GET", SHARE + "/Shares/School/Categorys/{paidType}", true, this::categories);
        server.route("GET", SHARE + "/Categories", true, c -> schoolCategories(c, null));
        server.route("GET", SHARE + "/Categories/plate", true, c -> schoolCategories(c, c.param("moduleId")));
        server.route("POST", SHARE + "/Category", true, c -> saveCategory(c, false));
        server.route("POST", SHARE + "/addCategories", true, c -> saveCategory(c, false));
        server.route("PUT", SHARE + "/Category", true, c -> saveCategory(c, true));
        server.route("DELETE", SHARE + "/Category/{categoryId}", true, this::deleteCategory);
        server.route("PUT", SHARE + "/Category/{categoryId}/Sort/{index}", true, this::sortCategory);
        server.route("PUT", SHARE + "/Category/{categoryId}/Sort/{moduleId}/{index}", true, this::sortCategory);
        server.route("POST", SHARE + "/Category/{categoryId}/Share/{shareId}/Sort/{index}", true, this::sortInCategory);
        server.route("DELETE", SHARE + "/Category/{categoryId}/Share/{shareId}", true, this::removeFromCategory);
        server.route("PUT", SHARE + "/GroupShares/Sort", true, this::sortGroupShares);
        server.route("DELETE", FOLDER + "/Group/Content/{contentId}", true, this::removeGroupContent);
        server.route("GET", FOLDER + "/V2/{groupId}/Contents", true, this::groupContents);
        server.route("GET", MEDIA_FOLDER + "/Mine/Papers", true, this::myPapers);
        server.route("GET", MEDIA_FOLDER + "/Mine/Papers/{bookType}", true, this::myPapers);
        server.route("GET", MEDIA_FOLDER + "/{folderId}/Contents", true, this::folderContents);
        server.route("GET", SHARE + "/PaidBooks/{paidType}", true, this::paidBooks);
        server.route("POST", SHARE + "/Bind/Book/{bindType}/{bookId}", true, this::bindBook);
        server.route("GET", SHARE + "/Bind/Book/{bindType}", true, this::boundBook);
        server.route("POST", ShowApi.MEDIA + "/TransferMedia", true, this::transferMedia);
        server.route("POST", SHARE + "/ShareMedia", true, this::shareMedia);
        server.route("POST", "/media/services/rest/share/Share/Url", true, c -> shareUrl(c, server.baseUrl));
        server.route("GET", SHARE + "/Shares/Friend/{userId}", true, this::friendShares);
        server.route("GET", SHARE + "/UserShares/{userId}", true, this::userShares);
        server.route("GET", SHARE + "/StoryShares/{crowdScope}/{timeScope}", true, this::storyShares);
        server.route("GET", SHARE + "/PublicShares/story/{storyType}", true, this::publicStoryShares);
        server.route("GET", SHARE + "/TeacherShares/{mediaType}/{storyType}", true, this::teacherShares);
        server.route("GET", SHARE + "/AgcVideo/{contentType}/{id}", false, this::agcVideo);
        server.route("GET", SHARE + "/AgcVideo/{id}", false, this::agcVideo);
        server.route("POST", SHARE + "/Share/Solvent/{id}", false, c -> solventShare(c, server.baseUrl));
        server.route("GET", SHARE + "/Share/Production/{id}", true, this::productionShare);
        server.route("POST", SHARE + "/Recommend", true, this::recommend);
        server.route("GET", SHARE + "/Recommend", true, this::recommended);
        server.route("DELETE", SHARE + "/Recommend/{shareId}", true, this::cancelRecommend);
        server.route("DELETE", SHARE + "/Remove/{shareId}", true, this::removeShare);
        server.route("GET", SHARE + "/Opuses/{userId}", true, this::opuses);
        server.route("*", SHARE + "/Category/{categoryId}/Shares", true, this::categoryShares);
        server.route("POST", SHARE + "/Category/{categoryId}/Share/{shareId}", true, this::addToCategory);
        server.route("*", SHARE + "/getExamByIds", true, c -> examsByIds(c, server.baseUrl));
        server.route("GET", COURSEWARE + "/Inst/Coursewares", true, c -> coursewares(c, false));
        server.route("GET", COURSEWARE + "/Mine/All/Coursewares", true, c -> coursewares(c, true));
        server.route("POST", COURSEWARE, true, c -> saveGroup(c, false));
        server.route("DELETE", COURSEWARE, true, c -> saveGroup(c, true));
        server.route("POST", COURSEWARE + "/{groupId}", true, this::deleteGroup);
        server.route("GET", COURSEWARE + "/Mine/CoursewareGroups", true, this::myGroups);
        server.route("GET", COURSEWARE + "/V2/Mine/CoursewareGroups", true, this::myGroups);
        server.route("GET", COURSEWARE + "/{groupId}/Coursewares", true, this::groupCoursewares);
        server.route("GET", COURSEWARE + "/{groupId}/V2/Coursewares", true, this::groupCoursewares);
        server.route("POST", COURSEWARE + "/{groupId}/Coursewares", true, c -> putInGroup(c, false));
        server.route("DELETE", COURSEWARE + "/Move", true, c -> putInGroup(c, true));
        server.route("DELETE", COURSEWARE + "/{groupId}/Courseware/{type}/{contentId}/Sort/{place}", true, this::sortInGroup);
        server.route("DELETE", COURSEWARE + "/{groupId}/V2/Courseware/{type}/{contentId}/Sort/{place}", true, this::sortInGroup);
        server.route("DELETE", COURSEWARE + "/Category/{contentId}/Sort/{place}", true, c -> sortInList(c, mineItems(c, null)));
        server.route("DELETE", COURSEWARE + "/Category/{contentId}/{type}/Sort/{place}", true, c -> sortInList(c, schoolItems(c, c.param("categoryType"))));
        server.route("POST", COURSEWARE + "/Add/CoursePublic/{instId}/{userId}/{type}/{contentId}", true, this::addToSchool);
        server.route("PUT", COURSEWARE + "/Category/{instId}/{userId}/{type}/{contentId}/{categoryId}", true, this::takeOut);
        server.route("POST", HomeworkApi.ASSIGNMENT + "/Recent/Use/Content", true, this::useContent);
        server.route("GET", HomeworkApi.ASSIGNMENT + "/Recent/Use/Contents", true, this::recentContents);
    }

    // --- recently used ---

    /** Recent/Use/Content {RecentUseContentArgu}: the caller used a book or content (for homework, a course ...): "recentUses", one per use type and content. */
    private Object useContent(StandIn.Call c) {
        JsonObject argu = c.wrapped("RecentUseContentArgu");
        JsonObject use = argu.has("recentUseContent") ? argu.getAsJsonObject("recentUseContent").deepCopy() : null;
        if (use == null || content(str(use, "contentId")) == null) {
            return error(-2, "no such content");
        }
        use.addProperty("userId", c.session.userId());
        use.addProperty("seq", Long.parseLong(store.newId()));
        store.collection("recentUses").put(c.session.userId() + "|" + str(use, "useType") + "|" + str(use, "contentId"), use);
        return ok();
    }

    /** Recent/Use/Contents?useType: what the caller used for that purpose, latest first, as papers. */
    private Object recentContents(StandIn.Call c) {
        List<JsonObject> uses = new ArrayList<>();
        for (JsonObject use : store.collection("recentUses").values()) {
            if (c.session.userId().equals(str(use, "userId")) && same(c.param("useType"), str(use, "useType")) && content(str(use, "contentId")) != null) {
                uses.add(use);
            }
        }
        uses.sort((x, y) -> Long.compare(y.get("seq").getAsLong(), x.get("seq").getAsLong()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject use : uses) {
            out.add(paper(content(str(use, "contentId")), null));
        }
        return papers(c, out);
    }

    // --- catalogue ---

    /** Category/{id}/Papers: "0" = the caller's institution's own books, else the books of that category and those put into it at their places; searchType, search, subject narrow it. */
    private Object categoryPapers(StandIn.Call c) {
        String category = c.var("categoryId");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> placed = new ArrayList<>();
        for (JsonObject s : sorted("contentShares")) {
            if (category.equals(str(s, "categoryId")) && c.session.instId.equals(str(s, "instId")) && content(str(s, "mediaId")) != null) {
                placed.add(s);
            }
        }
        placed.sort((x, y) -> Long.compare(num(x, "placed"), num(y, "placed")));
        for (JsonObject book : "0".equals(category) ? ownBooks(c) : sorted("books")) {
            boolean inList = "0".equals(category) ? c.session.instId.equals(str(book, "instId"))
                    : category.equals(str(book, "categoryId")) && visible(c, book) && placedIn(placed, str(book, "id")) == null;
            if (inList && listed(c, book)) {
                out.add(licensed(paper(book, null), c.session.userId()));
            }
        }
        for (JsonObject s : "0".equals(category) ? new ArrayList<JsonObject>() : placed) {
            JsonObject item = content(str(s, "mediaId"));
            if (listed(c, item)) {
                out.add(Math.min(num(s, "index"), out.size()), licensed(paper(item, null), c.session.userId()));
            }
        }
        return papers(c, out);
    }

    private static boolean listed(StandIn.Call c, JsonObject item) {
        String subject = c.param("subject");
        return ofSearchType(item, c.param("searchType")) && titled(item, c.param("search"))
                && (subject == null || subject.isEmpty() || subject.equals(str(item, "subject")));
    }

    private static JsonObject placedIn(List<JsonObject> shares, String mediaId) {
        for (JsonObject s : shares) {
            if (mediaId.equals(str(s, "mediaId"))) {
                return s;
            }
        }
        return null;
    }

    /**
     * Category/{categoryId}/Share/{shareId}?index: a staff member puts a book (a category paper's shareId is the book's
     * id) or a share into a category of his institution at that place (0: first), or moves it there: a share of the
     * category, placed last of all with that index.
     */
    private Object addToCategory(StandIn.Call c) {
        return place(c, c.param("index"));
    }

    private Object place(StandIn.Call c, String index) {
        JsonObject cat = store.collection("bookCategories").get(c.var("categoryId"));
        JsonObject given = store.collection("contentShares").get(c.var("shareId"));
        JsonObject item = content(given != null ? str(given, "mediaId") : c.var("shareId"));
        if ("groupMember".equals(c.session.role) || cat == null || !c.session.instId.equals(str(cat, "instId")) || item == null) {
            return error(-2, "no such category or content");
        }
        List<JsonObject> inCategory = new ArrayList<>();
        for (JsonObject s : store.collection("contentShares").values()) {
            if (c.var("categoryId").equals(str(s, "categoryId")) && c.session.instId.equals(str(s, "instId"))) {
                inCategory.add(s);
            }
        }
        JsonObject share = placedIn(inCategory, str(item, "id"));
        if (share == null) {
            share = new JsonObject();
            share.addProperty("shareId", store.newId());
            share.addProperty("mediaId", str(item, "id"));
            share.addProperty("contentType", str(item, "contentType"));
            share.addProperty("title", str(item, "title"));
            share.addProperty("userId", c.session.userId());
            share.addProperty("instId", c.session.instId);
            share.addProperty("shareType", "product_category");
            share.addProperty("categoryId", c.var("categoryId"));
            share.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            store.collection("contentShares").put(str(share, "shareId"), share);
        }
        share.addProperty("index", index == null ? 0 : Math.max(0, Integer.parseInt(index)));
        share.addProperty("placed", store.newId());
        return ok();
    }

    /** The institution's own books (category "0"), in the order its staff gave them (index; never placed: last). */
    private List<JsonObject> ownBooks(StandIn.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : sorted("books")) {
            if (c.session.instId.equals(str(book, "instId"))) {
                list.add(book);
            }
        }
        list.sort(byWeight("index"));
        return list;
    }

    /** Category/{categoryId}/Share/{shareId}/Sort/{index}: staff move a book or share to that place (0: first) of the category; "0": of the institution's own books. */
    private Object sortInCategory(StandIn.Call c) {
        if (!"0".equals(c.var("categoryId"))) {
            return place(c, c.var("index"));
        }
        List<JsonObject> list = ownBooks(c);
        JsonObject book = store.collection("books").get(c.var("shareId"));
        if ("groupMember".equals(c.session.role) || !list.remove(book)) {
            return error(-2, "no such book of your institution");
        }
        moveTo(list, book, Integer.parseInt(c.var("index")), "index", 0);
        return ok();
    }

    /**
     * DELETE Category/{categoryId}/Share/{shareId}: staff take a share (or a book placed there, by its id) out of their
     * institution's category, or a book of their institution out of it; from "0" the institution's own book is deleted.
     */
    private Object removeFromCategory(StandIn.Call c) {
        String cat = c.var("categoryId");
        String id = c.var("shareId");
        boolean staff = !"groupMember".equals(c.session.role);
        boolean removed = staff && store.collection("contentShares").values().removeIf(s -> cat.equals(str(s, "categoryId"))
                && c.session.instId.equals(str(s, "instId")) && (id.equals(str(s, "shareId")) || id.equals(str(s, "mediaId"))));
        JsonObject book = store.collection("books").get(id);
        if (staff && book != null && c.session.instId.equals(str(book, "instId"))) {
            if ("0".equals(cat)) {
                removed |= store.collection("books").remove(id) != null;
            } else if (cat.equals(str(book, "categoryId"))) {
                removed |= book.remove("categoryId") != null;
            }
        }
        return removed ? ok() : error(-2, "no such book or share in this category");
    }

    /** PaidBooks/{paidBookType}: the catalogue's books of that paid type, locked unless the caller activated them. */
    private Object paidBooks(StandIn.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : sorted("books")) {
            if (c.var("paidType").equals(str(book, "paidBookType")) && visible(c, book)) {
                out.add(licensed(paper(book, null), c.session.userId()));
            }
        }
        return papers(c, out);
    }

    /** Bind/Book/{bindType}/{bookId}: the caller's book of that kind (one per kind) becomes this catalogue book; a paid one only once activated by the caller's code. */
    private Object bindBook(StandIn.Call c) {
        JsonObject book = store.collection("books").get(c.var("bookId"));
        if (book == null || !visible(c, book)) {
            return error(-2, "no such book");
        }
        if (str(book, "paidBookType") != null && !ActiveCodeApi.activated(store, c.session.userId(), str(book, "id"))) {
            return error(-3, "this book is not activated");
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("id", c.session.userId() + "@" + c.var("bindType"));
        binding.addProperty("contentId", str(book, "id"));
        binding.addProperty("contentType", str(book, "contentType"));
        store.collection("bookBindings").put(str(binding, "id"), binding);
        JsonObject out = ok();
        out.addProperty("contentId", str(binding, "contentId"));
        out.addProperty("contentType", str(binding, "contentType"));
        return out;
    }

    /** Bind/Book/{bindType}: the book the caller bound for that kind (no contentId when none). */
    private Object boundBook(StandIn.Call c) {
        JsonObject binding = store.collection("bookBindings").get(c.session.userId() + "@" + c.var("bindType"));
        JsonObject out = ok();
        if (binding != null) {
            out.addProperty("contentId", str(binding, "contentId"));
            out.addProperty("contentType", str(binding, "contentType"));
        }
        return out;
    }

    /** A paid book is active for a user who used an exchange code for it (ActiveCodeApi's "activations"), else locked. */
    private JsonObject licensed(JsonObject paper, String userId) {
        if (str(paper, "paidBookType") == null) {
            return paper;
        }
        boolean active = ActiveCodeApi.activated(store, userId, str(paper, "id"));
        paper.addProperty("isActive", active);
        paper.addProperty("isLock", !active);
        return paper;
    }

    /** School categories of one paid type (none = the free ones) that the caller's institution sees. */
    private Object categories(StandIn.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : store.collection("bookCategories").values()) {
            if (visible(c, cat) && same(c.var("paidType"), str(cat, "paidBookType"))) {
                list.add(cat);
            }
        }
        list.sort((x, y) -> Integer.compare(num(x, "index"), num(y, "index")));
        return paged(c, "categories", list);
    }

    /** Categories[/plate]: the categories the caller's institution made (a module's own with moduleId), by isDubbing and type ct (none = untyped), in index order. */
    private Object schoolCategories(StandIn.Call c, String moduleId) {
        boolean dubbing = "true".equals(c.param("isDubbing"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : store.collection("bookCategories").values()) {
            if (c.session.instId.equals(str(cat, "instId")) && dubbing == flag(cat, "isDubbing")
                    && same(moduleId, str(cat, "moduleId")) && same(c.param("ct"), str(cat, "categoryType"))) {
                list.add(cat);
            }
        }
        list.sort((x, y) -> Integer.compare(num(x, "index"), num(y, "index")));
        return paged(c, "categories", list);
    }

    /** Category {CategoryArgu} (new, or with its id the institution's category changed); addCategories carries moduleId. */
    private Object saveCategory(StandIn.Call c, boolean update) {
        if ("groupMember".equals(c.session.role)) {
            return error(-3, "only teachers manage categories");
        }
        JsonObject argu = c.wrapped("CategoryArgu");
        JsonObject cat = update ? store.collection("bookCategories").get(String.valueOf(str(argu, "id"))) : new JsonObject();
        if (cat == null || update && !c.session.instId.equals(str(cat, "instId"))) {
            return error(-2, "no such category");
        }
        if (str(argu, "title") == null || str(argu, "title").trim().isEmpty()) {
            return error(-1, "a category needs a title");
        }
        if (!update) {
            cat.addProperty("id", store.newId());
            cat.addProperty("instId", c.session.instId);
            cat.addProperty("userId", Long.parseLong(c.session.userId()));
            cat.addProperty("isDubbing", flag(argu, "isDubbing"));
            if (str(argu, "moduleId") != null) {
                cat.addProperty("moduleId", str(argu, "moduleId"));
            }
        }
        for (String key : new String[]{"title", "desc", "index"}) {
            if (argu.has(key)) {
                cat.add(key, argu.get(key));
            }
        }
        store.collection("bookCategories").put(str(cat, "id"), cat);
        JsonObject out = ok();
        out.add("category", cat);
        return out;
    }

    private Object deleteCategory(StandIn.Call c) {
        JsonObject cat = store.collection("bookCategories").get(c.var("categoryId"));
        if ("groupMember".equals(c.session.role) || cat == null || !c.session.instId.equals(str(cat, "instId"))) {
            return error(-2, "no such category");
        }
        store.collection("bookCategories").remove(c.var("categoryId"));
        return ok();
    }

    /** Category/{id}/Sort[/{moduleId}]/{index}: the category moves to that place among the institution's categories (of that module). */
    private Object sortCategory(StandIn.Call c) {
        JsonObject cat = store.collection("bookCategories").get(c.var("categoryId"));
        if ("groupMember".equals(c.session.role) || cat == null || !c.session.instId.equals(str(cat, "instId"))) {
            return error(-2, "no such category");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : store.collection("bookCategories").values()) {
            if (other != cat && c.session.instId.equals(str(other, "instId")) && flag(cat, "isDubbing") == flag(other, "isDubbing")
                    && same(c.var("moduleId"), str(other, "moduleId"))) {
                list.add(other);
            }
        }
        list.sort((x, y) -> Integer.compare(num(x, "index"), num(y, "index")));
        moveTo(list, cat, Integer.parseInt(c.var("index")), "index", 0);
        return ok();
    }

    /** media folder Mine/Papers[/{bookType}]: the caller's created contents (of that bookType when they carry one). */
    private Object myPapers(StandIn.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject content : sorted("contents")) {
            if (c.session.userId().equals(str(content, "ownerId")) && (c.var("bookType") == null || c.var("bookType").equals(str(content, "bookType")))
                    && titled(content, c.param("search"))) {
                out.add(paper(content, null));
            }
        }
        return papers(c, out);
    }

    /** media folder {folderId}/Contents?search: the caller's contents put (or collected) into that folder of theirs. */
    private Object folderContents(StandIn.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject content : sorted("contents")) {
            if (c.session.userId().equals(str(content, "ownerId")) && c.var("folderId").equals(str(content, "folderId")) && titled(content, c.param("search"))) {
                out.add(paper(content, null));
            }
        }
        return papers(c, out);
    }

    /**
     * Inst/Coursewares: the institution's library of that categoryType (its books, the contents put in by Add/CoursePublic
     * and its school collections; not what lies in a school collection); Mine/All/Coursewares: the caller's contents (made
     * or collected), coursewares and own collections (of that categoryType). Both in their sort order.
     */
    private Object coursewares(StandIn.Call c, boolean mine) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : mine ? mineItems(c, c.param("categoryType")) : schoolItems(c, c.param("categoryType"))) {
            JsonObject paper = entry(item);
            if (paper != null) {
                paper.addProperty("sortWeight", out.size() + 1);
                out.add(paper);
            }
        }
        out.removeIf(paper -> !titled(paper, c.param("search")));
        return papers(c, out);
    }

    // --- courseware collections (coursewareGroup) ---

    /** The school library's records of that categoryType: books, "schoolCoursewares" (instId, contentId, categoryType) and school collections, by sortWeight. */
    private List<JsonObject> schoolItems(StandIn.Call c, String categoryType) {
        List<String> grouped = new ArrayList<>();
        for (JsonObject group : store.collection("coursewareGroups").values()) {
            if (c.session.instId.equals(str(group, "instId")) && "schoolFolder".equals(str(group, "coursewareGroupType"))) {
                for (JsonElement e : group.getAsJsonArray("items")) {
                    grouped.add(str(e.getAsJsonObject(), "contentId"));
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : sorted("books")) {
            if (c.session.instId.equals(str(book, "instId")) && same(categoryType, str(book, "categoryType"))) {
                out.add(book);
            }
        }
        for (JsonObject placed : sorted("schoolCoursewares")) {
            if (c.session.instId.equals(str(placed, "instId")) && same(categoryType, str(placed, "categoryType"))) {
                out.add(placed);
            }
        }
        out.removeIf(item -> grouped.contains(listedId(item)));
        for (JsonObject group : sorted("coursewareGroups")) {
            if (c.session.instId.equals(str(group, "instId")) && "schoolFolder".equals(str(group, "coursewareGroupType")) && same(categoryType, str(group, "categoryType"))) {
                out.add(group);
            }
        }
        out.sort(byWeight("sortWeight"));
        return out;
    }

    /** The caller's contents and coursewares and his own collections (of that categoryType), by sortWeight. */
    private List<JsonObject> mineItems(StandIn.Call c, String categoryType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject content : made()) {
            if (c.session.userId().equals(ownerOf(content))) {
                out.add(content);
            }
        }
        for (JsonObject group : sorted("coursewareGroups")) {
            if (c.session.userId().equals(str(group, "userId")) && "myFolder".equals(str(group, "coursewareGroupType"))
                    && (categoryType == null || categoryType.equals(str(group, "categoryType")))) {
                out.add(group);
            }
        }
        out.sort(byWeight("sortWeight"));
        return out;
    }

    /** A listed record as a paper (user: its owner, else who placed it): a collection (contentType CoursewareGroup), a placed content or a book / content itself; null once gone. */
    private JsonObject entry(JsonObject item) {
        if (str(item, "coursewareGroupType") != null) {
            JsonObject out = paper(item, null);
            out.addProperty("contentType", "CoursewareGroup");
            out.addProperty("snapshotUrl", str(item, "snapshoturl"));
            out.addProperty("shareGroupType", str(item, "coursewareGroupType"));
            out.remove("items");
            return withOwner(out, str(item, "userId"));
        }
        JsonObject work = str(item, "contentId") != null ? sharedWork(store, str(item, "contentId")) : item;
        return work == null ? null : withOwner(paper(work, null), ownerOf(work) != null ? ownerOf(work) : str(item, "userId"));
    }

    /** The id a listed record's paper carries as contentId. */
    private static String listedId(JsonObject o) {
        return str(o, "contentId") != null ? str(o, "contentId") : str(o, "mediaId") != null ? str(o, "mediaId") : str(o, "id");
    }

    private JsonObject withOwner(JsonObject out, String userId) {
        JsonObject user = userId == null ? null : store.findUser(userId);
        if (user != null) {
            out.add("user", store.publicUser(user));
        }
        return out;
    }

    /** A collection the caller may change: his own, or a school collection of his institution when he is staff. */
    private JsonObject editableGroup(StandIn.Call c, String id) {
        JsonObject group = id == null ? null : store.collection("coursewareGroups").get(id);
        boolean staff = !"groupMember".equals(c.session.role) && c.session.instId.equals(str(group, "instId")) && "schoolFolder".equals(str(group, "coursewareGroupType"));
        return group != null && (c.session.userId().equals(str(group, "userId")) || staff) ? group : null;
    }

    /**
     * POST coursewareGroup {CoursewareGroupArgu}: a new collection of the caller (myFolder, or schoolFolder in his
     * institution's library); DELETE, the app's rename, changes the title, cover and coursePublic of the one with its id
     * (the app's DELETE carries no body, so it names none).
     */
    private Object saveGroup(StandIn.Call c, boolean update) {
        JsonObject argu = c.wrapped("CoursewareGroupArgu");
        JsonObject group = update ? editableGroup(c, str(argu, "id")) : new JsonObject();
        if (update && str(argu, "id") == null) {
            return error(-1, "no collection named (the request carries no body)");
        }
        if (group == null) {
            return error(-2, "no such collection of yours");
        }
        if (str(argu, "title") == null || str(argu, "title").trim().isEmpty()) {
            return error(-1, "a collection needs a title");
        }
        if (!update) {
            boolean school = "schoolFolder".equals(str(argu, "coursewareGroupType"));
            if (school && "groupMember".equals(c.session.role)) {
                return error(-3, "only staff make school collections");
            }
            group.addProperty("id", store.newId());
            group.addProperty("userId", c.session.userId());
            group.addProperty("instId", c.session.instId);
            group.addProperty("coursewareGroupType", school ? "schoolFolder" : "myFolder");
            group.addProperty("categoryType", str(argu, "categoryType"));
            group.add("items", new JsonArray());
        }
        for (String key : new String[]{"title", "desc", "snapshoturl", "coursePublic"}) {
            if (argu.has(key)) {
                group.add(key, argu.get(key));
            }
        }
        store.collection("coursewareGroups").put(str(group, "id"), group);
        return ok();
    }

    /** POST coursewareGroup/{id}: the caller deletes a collection (its coursewares stay). */
    private Object deleteGroup(StandIn.Call c) {
        if (editableGroup(c, c.var("groupId")) == null) {
            return error(-2, "no such collection of yours");
        }
        store.collection("coursewareGroups").remove(c.var("groupId"));
        return ok();
    }

    /** [V2/]Mine/CoursewareGroups?search&categoryType: the collections the caller may fill (SCoursewareGroup). */
    private Object myGroups(StandIn.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject group : sorted("coursewareGroups")) {
            String type = c.param("categoryType");
            if (editableGroup(c, str(group, "id")) != null && titled(group, c.param("search")) && (type == null || type.equals(str(group, "categoryType")))) {
                JsonObject out = group.deepCopy();
                out.remove("items");
                list.add(out);
            }
        }
        return paged(c, "coursewareGroups", list);
    }

    /** {id}[/V2]/Coursewares?search: a collection of the caller's institution, its coursewares in order (sortWeight: the place, 1 first). */
    private Object groupCoursewares(StandIn.Call c) {
        JsonObject group = store.collection("coursewareGroups").get(c.var("groupId"));
        if (group == null || !c.session.instId.equals(str(group, "instId"))) {
            return error(-2, "no such collection");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("items")) {
            JsonObject courseware = entry(e.getAsJsonObject());
            if (courseware != null) {
                courseware.addProperty("sortWeight", list.size() + 1);
                list.add(courseware);
            }
        }
        list.removeIf(courseware -> !titled(courseware, c.param("search")));
        return paged(c, "coursewares", list);
    }

    /**
     * POST {id}/Coursewares {MoveCoursewareArgu}: the coursewares are added to that collection as well ("0", the top
     * level: where they are); DELETE Move: they leave the caller's other collections for that one ("0": for none).
     * The app's DELETE carries no body, so that move names nothing.
     */
    private Object putInGroup(StandIn.Call c, boolean move) {
        JsonObject argu = c.wrapped("MoveCoursewareArgu");
        String target = move ? str(argu, "coursewareGroupId") : c.var("groupId");
        JsonObject group = editableGroup(c, target);
        JsonElement list = argu.get("coursewares");
        if (move && target == null) {
            return error(-1, "no collection named (the request carries no body)");
        }
        if (group == null && !"0".equals(target) || list == null || !list.isJsonArray()) {
            return error(-2, "no such collection or coursewares");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "contentId");
            if (sharedWork(store, id) == null) {
                return error(-2, "no such courseware: " + id);
            }
            for (JsonObject other : move ? store.collection("coursewareGroups").values() : new ArrayList<JsonObject>()) {
                if (other != group && editableGroup(c, str(other, "id")) != null) {
                    other.getAsJsonArray("items").remove(itemIn(other, id));
                }
            }
            if (group != null && itemIn(group, id) == null) {
                JsonObject item = new JsonObject();
                item.addProperty("contentId", id);
                item.addProperty("contentType", str(e.getAsJsonObject(), "contentType"));
                item.addProperty("userId", c.session.userId());
                group.getAsJsonArray("items").add(item);
            }
        }
        return ok();
    }

    private static JsonElement itemIn(JsonObject group, String contentId) {
        for (JsonElement e : group.getAsJsonArray("items")) {
            if (contentId.equals(str(e.getAsJsonObject(), "contentId"))) {
                return e;
            }
        }
        return null;
    }

    /** {id}[/V2]/Courseware/{type}/{contentId}/Sort/{place}: the courseware moves to that place (1 first) in the collection. */
    private Object sortInGroup(StandIn.Call c) {
        JsonObject group = editableGroup(c, c.var("groupId"));
        JsonElement item = group == null ? null : itemIn(group, c.var("contentId"));
        if (item == null) {
            return error(-2, "no such courseware in a collection of yours");
        }
        JsonArray items = group.getAsJsonArray("items");
        items.remove(item);
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (out.size() == Integer.parseInt(c.var("place")) - 1) {
                out.add(item);
            }
            out.add(e);
        }
        if (!out.contains(item)) {
            out.add(item);
        }
        group.add("items", out);
        return ok();
    }

    /**
     * Category/{contentId}[/{type}]/Sort/{place}: the item moves to that place (1 first) in the caller's own list
     * (Mine/All/Coursewares) or, with its type, in the school library of categoryType (staff only).
     */
    private Object sortInList(StandIn.Call c, List<JsonObject> list) {
        JsonObject item = null;
        for (JsonObject o : list) {
            if (c.var("contentId").equals(listedId(o))) {
                item = o;
            }
        }
        if (item == null || c.var("type") != null && "groupMember".equals(c.session.role)) {
            return error(-2, "no such item in the list");
        }
        list.remove(item);
        moveTo(list, item, Integer.parseInt(c.var("place")) - 1, "sortWeight", 1);
        return ok();
    }

    /** Add/CoursePublic/{instId}/{userId}/{type}/{contentId}?categoryType: a staff member puts a content into his institution's library of that categoryType. */
    private Object addToSchool(StandIn.Call c) {
        String contentId = c.var("contentId");
        if (!c.session.instId.equals(c.var("instId")) || "groupMember".equals(c.session.role) || sharedWork(store, contentId) == null) {
            return error(-2, "no such content or institution");
        }
        for (JsonObject placed : schoolItems(c, c.param("categoryType"))) {
            if (contentId.equals(listedId(placed))) {
                return ok();
            }
        }
        JsonObject placed = new JsonObject();
        placed.addProperty("id", store.newId());
        placed.addProperty("instId", c.session.instId);
        placed.addProperty("contentId", contentId);
        placed.addProperty("categoryType", c.param("categoryType"));
        placed.addProperty("userId", c.session.userId());
        store.collection("schoolCoursewares").put(str(placed, "id"), placed);
        return ok();
    }

    /**
     * Category/{instId}/{userId}/{type}/{contentId}/{categoryId}: a staff member takes a content out of the school
     * collection categoryId (it goes back to the library's top level) or, categoryId 0, out of the library (a school
     * collection is deleted).
     */
    private Object takeOut(StandIn.Call c) {
        String contentId = c.var("contentId");
        if (!c.session.instId.equals(c.var("instId")) || "groupMember".equals(c.session.role)) {
            return error(-2, "no such institution");
        }
        if (!"0".equals(c.var("categoryId"))) {
            JsonObject group = editableGroup(c, c.var("categoryId"));
            JsonElement item = group == null ? null : itemIn(group, contentId);
            if (item == null) {
                return error(-2, "no such courseware in that collection");
            }
            group.getAsJsonArray("items").remove(item);
            return ok();
        }
        boolean found = store.collection("schoolCoursewares").values().removeIf(p -> c.session.instId.equals(str(p, "instId")) && contentId.equals(str(p, "contentId")));
        JsonObject book = store.collection("books").get(contentId);
        if (book != null && c.session.instId.equals(str(book, "instId")) && book.has("categoryType")) {
            book.remove("categoryType");
            found = true;
        }
        JsonObject group = editableGroup(c, contentId);
        if (group != null && "schoolFolder".equals(str(group, "coursewareGroupType"))) {
            store.collection("coursewareGroups").remove(contentId);
            found = true;
        }
        return found ? ok() : error(-2, "no such content in the library");
    }

    // --- shares ---

    /** ShareMedia {ShareOption}: the caller shares a book or own content with a class, a friend, everyone ... */
    private Object shareMedia(StandIn.Call c) {
        JsonObject option = c.wrapped("ShareOption");
        String mediaId = str(option, "mediaId");
        JsonObject content = content(mediaId);
        if (content == null || (content.has("ownerId") && !c.session.userId().equals(str(content, "ownerId")))) {
            return error(-2, "no such content");
        }
        if ("group".equals(str(option, "shareType")) && store.collection("groups").get(String.valueOf(str(option, "destId"))) == null) {
            return error(-2, "no such class");
        }
        JsonObject share = new JsonObject();
        share.addProperty("shareId", store.newId());
        share.addProperty("mediaId", mediaId);
        share.addProperty("contentType", str(option, "contentType") != null ? str(option, "contentType") : str(content, "contentType"));
        share.addProperty("title", str(content, "title"));
        share.addProperty("userId", c.session.userId());
        share.addProperty("instId", c.session.instId);
        for (String key : new String[]{"shareType", "destId", "categoryId", "shareGroupType"}) {
            share.addProperty(key, str(option, key));
        }
        share.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.collection("contentShares").put(str(share, "shareId"), share);
        return ok();
    }

    private Object shareUrl(StandIn.Call c, String baseUrl) {
        JsonObject argu = c.wrapped("ShareUrlArgu");
        String key = str(argu, "contentKey");
        JsonObject out = ok();
        if ("app_download_share".equals(str(argu, "shareUrlType"))) {
            out.addProperty("shareUrl", baseUrl + "web/download");
        } else if ("invite_share".equals(str(argu, "shareUrlType"))) {
            JsonObject regCode = AccountApi.regCode(store, key);
            if (regCode == null) {
                return error(-2, "no such class code: " + key);
            }
            out.addProperty("shareUrl", baseUrl + "web/download?regCode=" + key);
        } else if (sharedWork(store, key) != null) {
            out.addProperty("shareUrl", baseUrl + "web/share/" + key);
        } else {
            return error(-2, "no such content: " + key);
        }
        return out;
    }

    /** The work a share link names: a catalogue book, a lesson, a created content, courseware or a shared achievement (PointsApi). */
    static JsonObject sharedWork(Store store, String key) {
        for (String name : new String[]{"books", "lessons", "contents", "agcs", "achvShares"}) {
            JsonObject work = key == null ? null : store.collection(name).get(key);
            if (work != null) {
                return work;
            }
        }
        return null;
    }

    /** TransferMedia {TransferOption:{mediaId, destId}}: the caller collects a book or share into their own folder (a copy of theirs) -> {mediaId}. */
    private Object transferMedia(StandIn.Call c) {
        JsonObject option = c.wrapped("TransferOption");
        JsonObject source = content(str(option, "mediaId"));
        if (source == null) {
            return error(-2, "no such content");
        }
        JsonObject copy = new JsonObject();
        copy.addProperty("id", store.newId());
        copy.addProperty("title", str(source, "title"));
        copy.addProperty("contentType", str(source, "contentType"));
        copy.addProperty("ownerId", c.session.userId());
        copy.addProperty("collectedFrom", str(option, "mediaId"));
        copy.addProperty("folderId", str(option, "destId"));
        store.collection("contents").put(str(copy, "id"), copy);
        JsonObject out = ok();
        out.addProperty("mediaId", str(copy, "id"));
        return out;
    }

    /** Shares/Friend/{userId}: what others shared with that user; qmt (query media type) and search narrow it. */
    private Object friendShares(StandIn.Call c) {
        String userId = c.var("userId");
        return shares(c, s -> "friend".equals(str(s, "shareType")) && userId.equals(str(s, "destId"))
                && ofMediaType(s, c.param("qmt")) && titled(s, c.param("search")));
    }

    /** UserShares/{userId}: what that user shared (another viewer does not see their shares with one other friend). */
    private Object userShares(StandIn.Call c) {
        String userId = c.var("userId");
        return shares(c, s -> userId.equals(str(s, "userId")) && c.session.instId.equals(str(s, "instId")) && ofMediaType(s, c.param("mediaType"))
                && (c.session.userId().equals(userId) || !"friend".equals(str(s, "shareType")) || c.session.userId().equals(str(s, "destId"))));
    }

    /** StoryShares/{crowdScope}/{timeScope}: shares with a class (group), with everyone in the institution (all) or the caller's friends' shares. */
    private Object storyShares(StandIn.Call c) {
        String scope = c.var("crowdScope");
        String groupId = c.param("groupId");
        return shares(c, s -> {
            if (!c.session.instId.equals(str(s, "instId")) || !ofMediaType(s, c.param("mediaType")) || !inTime(s, c.var("timeScope"), c.param("queryDate"))) {
                return false;
            }
            if ("group".equals(scope)) {
                return "group".equals(str(s, "shareType")) && groupId != null && groupId.equals(str(s, "destId"));
            }
            // A share with one friend is that friend's only.
            boolean open = !"friend".equals(str(s, "shareType")) || c.session.userId().equals(str(s, "destId"));
            if ("friends".equals(scope)) {
                return open && isFriend(c.session.userId(), str(s, "userId"));
            }
            return open;
        });
    }

    /**
     * PublicShares/story/{storyType}: the stories shared to everyone (shareType all), newest first; the hottest ones (of all
     * time, this week, this month or last month) by the flowers given them, most first: the record screen gives a shared story's
     * flowers to the share (shareId), a recording's to the work itself (mediaId), so both count.
     */
    private Object publicStoryShares(StandIn.Call c) {
        String type = c.var("storyType");
        LocalDate today = LocalDate.now();
        String from = "weekHottest".equals(type) ? today.minusDays(6).toString() : "monthHottest".equals(type) || "month".equals(type) ? today.withDayOfMonth(1).toString()
                : "lastMonthHottest".equals(type) ? today.withDayOfMonth(1).minusMonths(1).toString() : "day".equals(type) ? today.toString() : "";
        String to = "lastMonthHottest".equals(type) ? today.withDayOfMonth(1).toString() : "9";
        List<JsonObject> list = shareViews(s -> {
            String day = str(s, "date").substring(0, 10);
            return "all".equals(str(s, "shareType")) && ofMediaType(s, "story") && day.compareTo(from) >= 0 && day.compareTo(to) < 0;
        });
        for (JsonObject view : list) {
            int flowers = 0;
            for (JsonObject f : store.collection("flowers").values()) {
                flowers += Arrays.asList(str(view, "shareId"), str(view, "mediaId")).contains(str(f, "targetId")) ? f.get("point").getAsInt() : 0;
            }
            view.addProperty("flower", flowers);
        }
        if (type.endsWith("ottest")) {
            list.sort((x, y) -> y.get("flower").getAsInt() - x.get("flower").getAsInt());
        }
        return paged(c, "shares", list);
    }

    /** AgcVideo[/{contentType}]/{id} (no token): a work's video is ready to share when the work is there (a content or courseware made). */
    private Object agcVideo(StandIn.Call c) {
        return sharedWork(store, c.var("id")) != null ? ok() : error(-2, "no such work");
    }

    /** Share/Solvent/{id} (no token): a work's share: its title, description, picture and page (WebPages'), shared now. */
    private Object solventShare(StandIn.Call c, String baseUrl) {
        JsonObject work = sharedWork(store, c.var("id"));
        if (work == null) {
            return error(-2, "no such work");
        }
        JsonObject out = ok();
        out.addProperty("title", str(work, "title"));
        out.addProperty("desc", str(work, "desc") != null ? str(work, "desc") : str(work, "description"));
        out.addProperty("snapshotUrl", str(work, "snapshotUrl") != null ? str(work, "snapshotUrl") : str(work, "coverUrl"));
        out.addProperty("shareUrl", baseUrl + "web/share/" + c.var("id"));
        out.addProperty("shareDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return out;
    }

    /** Share/Production/{id}: an AI dialogue work's share (AiDialogueApi's "aiProductions"): its scenario, level and maker. */
    private Object productionShare(StandIn.Call c) {
        JsonObject work = store.collection("aiProductions").get(c.var("id"));
        JsonObject owner = work == null ? null : store.findUser(str(work, "userId"));
        if (owner == null) {
            return error(-2, "no such dialogue");
        }
        JsonObject out = ok();
        out.addProperty("id", str(work, "id"));
        out.addProperty("title", str(work, "scenarioTitle"));
        out.addProperty("desc", str(owner, "nickname") + " " + str(work, "scenarioLevel"));
        out.addProperty("photourl", str(owner, "photourl"));
        out.addProperty("contentType", "ChatProduction");
        out.addProperty("shareUrlType", "content_share");
        return out;
    }

    /** TeacherShares/{mediaType}/{storyType}: what the teachers of the caller's institution shared there (not with one friend), newest first. */
    private Object teacherShares(StandIn.Call c) {
        return shares(c, s -> {
            JsonObject user = store.findUser(str(s, "userId"));
            return user != null && !"groupMember".equals(str(user, "role")) && c.session.instId.equals(str(s, "instId"))
                    && !"friend".equals(str(s, "shareType")) && !"product_category".equals(str(s, "shareType")) && ofMediaType(s, c.var("mediaType"));
        });
    }

    /** Recommend {RecommendStoriesArgu:{recommendStories:[{shareId, index}]}}: a teacher or manager recommends shares of their institution. */
    private Object recommend(StandIn.Call c) {
        if ("groupMember".equals(c.session.role)) {
            return error(-3, "only teachers recommend");
        }
        JsonElement list = c.wrapped("RecommendStoriesArgu").get("recommendStories");
        if (list == null || !list.isJsonArray()) {
            return error(-1, "nothing to recommend");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject share = store.collection("contentShares").get(str(e.getAsJsonObject(), "shareId"));
            if (share == null || !c.session.instId.equals(str(share, "instId"))) {
                return error(-2, "no such share");
            }
            share.addProperty("recommended", true);
        }
        return ok();
    }

    private Object recommended(StandIn.Call c) {
        return shares(c, s -> c.session.instId.equals(str(s, "instId")) && s.has("recommended") && s.get("recommended").getAsBoolean()
                && ofMediaType(s, c.param("mediaType")));
    }

    private Object cancelRecommend(StandIn.Call c) {
        JsonObject share = store.collection("contentShares").get(c.var("shareId"));
        if ("groupMember".equals(c.session.role) || share == null || !c.session.instId.equals(str(share, "instId"))) {
            return error(-2, "no such share");
        }
        share.remove("recommended");
        return ok();
    }

    /** Remove/{shareId}: the sharer, or a teacher or manager of the institution, takes a share back. */
    private Object removeShare(StandIn.Call c) {
        JsonObject share = store.collection("contentShares").get(c.var("shareId"));
        boolean staff = !"groupMember".equals(c.session.role);
        if (share == null || !(c.session.userId().equals(str(share, "userId")) || staff && c.session.instId.equals(str(share, "instId")))) {
            return error(-2, "no such share");
        }
        store.collection("contentShares").remove(c.var("shareId"));
        return ok();
    }

    /** Category/{categoryId}/Shares?ct&search: what was shared into that category of the caller's institution (of content type ct). */
    private Object categoryShares(StandIn.Call c) {
        String type = c.param("ct");
        return shares(c, s -> c.var("categoryId").equals(str(s, "categoryId")) && c.session.instId.equals(str(s, "instId"))
                && (type == null || type.isEmpty() || "null".equals(type) || type.equals(str(s, "contentType"))) && titled(s, c.param("search")));
    }

    /** getExamByIds (ExamArgu.ids): those of the institution's exam papers, as shares that open their pages. */
    private Object examsByIds(StandIn.Call c, String baseUrl) {
        JsonElement ids = c.wrapped("ExamArgu").get("ids");
        JsonArray shares = new JsonArray();
        for (JsonObject paper : WebPages.examPapers(store, c.session.instId)) {
            if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().contains(paper.get("id"))) {
                JsonObject share = paper(paper, null);
                share.addProperty("examUrl", WebPages.examUrl(baseUrl, str(paper, "id"), c.session.instId));
                shares.add(share);
            }
        }
        JsonObject out = ok();
        out.add("shares", shares);
        out.addProperty("count", shares.size());
        return out;
    }

    /** What was shared with the class (of that media type), in the order its teachers gave (sortWeight; never sorted: last). */
    private List<JsonObject> groupShares(String groupId, String mediaType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sorted("contentShares")) {
            if ("group".equals(str(s, "shareType")) && groupId.equals(str(s, "destId")) && ofMediaType(s, mediaType)) {
                list.add(s);
            }
        }
        list.sort(byWeight("sortWeight"));
        return list;
    }

    /** GroupShares/Sort {InstGroupShareArgu: groupId, shareId, index (1: first), mediaType}: staff move a class's share to that place. */
    private Object sortGroupShares(StandIn.Call c) {
        JsonObject argu = c.wrapped("InstGroupShareArgu");
        JsonObject share = store.collection("contentShares").get(String.valueOf(str(argu, "shareId")));
        List<JsonObject> list = groupShares(String.valueOf(str(argu, "groupId")), str(argu, "mediaType"));
        if ("groupMember".equals(c.session.role) || share == null || !c.session.instId.equals(str(share, "instId")) || !list.remove(share)) {
            return error(-2, "no such share of the class");
        }
        moveTo(list, share, Integer.parseInt(str(argu, "index")) - 1, "sortWeight", 1);
        return ok();
    }

    /** DELETE Group/Content/{contentId}: staff take that content out of their institution's classes (its class shares). */
    private Object removeGroupContent(StandIn.Call c) {
        boolean removed = !"groupMember".equals(c.session.role) && store.collection("contentShares").values().removeIf(s -> "group".equals(str(s, "shareType"))
                && c.var("contentId").equals(str(s, "mediaId")) && c.session.instId.equals(str(s, "instId")));
        return removed ? ok() : error(-2, "no such content in your classes");
    }

    /** Folder/Group/Contents/{groupId}[/{mediaType}] and V2/{groupId}/Contents?searchType: what was shared with the class, as papers. */
    private Object groupContents(StandIn.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : groupShares(c.var("groupId"), c.var("mediaType"))) {
            if (ofSearchType(s, c.param("searchType")) && titled(s, c.param("search"))) {
                JsonObject paper = paper(s, s);
                paper.addProperty("sortWeight", out.size() + 1);
                out.add(paper);
            }
        }
        return papers(c, out);
    }

    /**
     * Opuses/{userId}?mediaType&q (eQueryOpusParam): the contents of that type the user created (media/Content, not
     * collected copies, and AgcApi's coursewares, "agcs"), newest first; q=shared: those shared.
     */
    private Object opuses(StandIn.Call c) {
        String userId = c.var("userId");
        String q = c.param("q");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject content : made()) {
            boolean wanted = q == null || q.isEmpty() || "all".equals(q) ? true
                    : "shared".equals(q) ? !sharesOf(str(content, "id")).isEmpty() : q.equals(str(content, "recordType"));
            if (userId.equals(ownerOf(content)) && str(content, "collectedFrom") == null && wanted && ofMediaType(content, c.param("mediaType"))) {
                JsonObject opus = content.deepCopy();
                opus.addProperty("userId", Long.parseLong(userId));
                list.add(0, opus);
            }
        }
        return paged(c, "opuses", list);
    }

    // --- helpers ---

    private Object shares(StandIn.Call c, Predicate<JsonObject> filter) {
        return paged(c, "shares", shareViews(filter));
    }

    /** The shares that pass the filter, newest first, each with its sharer. */
    private List<JsonObject> shareViews(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sorted("contentShares")) {
            if (filter.test(s)) {
                list.add(0, shareView(s));
            }
        }
        return list;
    }

    /** SShare: the stored share with its sharer. */
    private JsonObject shareView(JsonObject s) {
        JsonObject out = s.deepCopy();
        JsonObject user = store.findUser(str(s, "userId"));
        if (user != null) {
            out.add("user", store.publicUser(user));
        }
        return out;
    }

    /** Paper: a catalogue book, a created content or (share given) a shared one. */
    private JsonObject paper(JsonObject item, JsonObject share) {
        JsonObject out = item.deepCopy();
        if (share == null) {
            out.addProperty("mediaId", str(item, "mediaId") != null ? str(item, "mediaId") : str(item, "id"));
            out.addProperty("contentId", str(out, "mediaId"));
            out.addProperty("shareId", str(item, "id"));
        } else {
            out.addProperty("contentId", str(share, "mediaId"));
            JsonObject user = store.findUser(str(share, "userId"));
            if (user != null) {
                out.add("user", store.publicUser(user));
            }
        }
        return out;
    }

    private Object papers(StandIn.Call c, List<JsonObject> list) {
        JsonObject out = paged(c, "papers", list);
        out.addProperty("total", list.size());
        return out;
    }

    /** ok with the page of list under key and its size as count. */
    private static JsonObject paged(StandIn.Call c, String key, List<JsonObject> list) {
        JsonObject out = ok();
        JsonArray page = page(c, list);
        out.add(key, page);
        out.addProperty("count", page.size());
        return out;
    }

    private List<JsonObject> sharesOf(String mediaId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.collection("contentShares").values()) {
            if (mediaId != null && mediaId.equals(str(s, "mediaId"))) {
                out.add(s);
            }
        }
        return out;
    }

    private JsonObject content(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        JsonObject book = store.collection("books").get(mediaId);
        return book != null ? book : store.collection("contents").get(mediaId);
    }

    /** day: shared on queryDate (yyyy-MM-dd); week / month: on or after it; other scopes: any time. */
    private static boolean inTime(JsonObject share, String scope, String queryDate) {
        if (queryDate == null || queryDate.length() < 10 || !Arrays.asList("day", "week", "month").contains(scope)) {
            return true;
        }
        String day = str(share, "date").substring(0, 10);
        return "day".equals(scope) ? day.equals(queryDate.substring(0, 10)) : day.compareTo(queryDate.substring(0, 10)) >= 0;
    }

    private boolean isFriend(String a, String b) {
        return store.collection("friends").containsKey(a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
    }

    private static boolean visible(StandIn.Call c, JsonObject o) {
        return str(o, "instId") == null || c.session.instId.equals(str(o, "instId"));
    }

    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.isEmpty() ? value == null : wanted.equals(value);
    }

    private static boolean titled(JsonObject o, String search) {
        return search == null || search.isEmpty() || (str(o, "title") != null && str(o, "title").contains(search));
    }

    /** eSearchType book / lesson / exam / word_book against the content type. */
    private static boolean ofSearchType(JsonObject o, String searchType) {
        if (searchType == null || searchType.isEmpty()) {
            return true;
        }
        String type = str(o, "contentType");
        switch (searchType) {
            case "book":
                return Arrays.asList("EduBook", "EduBookURL", "EduStory", "SMIL").contains(type);
            case "lesson":
                return "EduLesson".equals(type);
            case "exam":
                return "ExaminationPaper".equals(type);
            default:
                return "WordBook".equals(type);
        }
    }

    /** eQueryMeidaType against the content type: book, lesson, examinationPaper, dubbing, agc/show kinds; all (or none) passes. */
    private static boolean ofMediaType(JsonObject o, String mediaType) {
        if (mediaType == null || mediaType.isEmpty() || "all".equals(mediaType)) {
            return true;
        }
        String type = str(o, "contentType");
        switch (mediaType) {
            case "book":
            case "story":
                return ofSearchType(o, "book");
            case "lesson":
                return "EduLesson".equals(type);
            case "examinationPaper":
                return "ExaminationPaper".equals(type);
            case "dubbing":
                return "Dubbing".equals(type);
            case "solvent":
                return "Solvent".equals(type);
            default:
                return Arrays.asList("Agc", "AgcShow", "EduShow").contains(type);
        }
    }

    /** What users made, oldest first: media contents ("contents", by ownerId) and AgcApi's coursewares ("agcs", by user). */
    private List<JsonObject> made() {
        List<JsonObject> made = sorted("contents");
        made.addAll(store.collection("agcs").values());
        made.sort((x, y) -> Long.compare(idNumber(x), idNumber(y)));
        return made;
    }

    static String ownerOf(JsonObject content) {
        return content.has("user") && content.get("user").isJsonObject() ? str(content.getAsJsonObject("user"), "userId") : str(content, "ownerId");
    }

    private List<JsonObject> sorted(String name) {
        List<JsonObject> list = new ArrayList<>(store.collection(name).values());
        list.sort((x, y) -> idNumber(x) != idNumber(y) ? Long.compare(idNumber(x), idNumber(y)) : String.valueOf(str(x, "id")).compareTo(String.valueOf(str(y, "id"))));
        return list;
    }

    private static long idNumber(JsonObject o) {
        String id = str(o, "shareId") != null ? str(o, "shareId") : str(o, "id");
        try {
            return Long.parseLong(id);
        } catch (RuntimeException notNumeric) {
            return Long.MAX_VALUE;
        }
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    /** By that weight, smallest first; a record without it last. */
    private static Comparator<JsonObject> byWeight(String field) {
        return Comparator.comparingInt(o -> o.has(field) ? num(o, field) : Integer.MAX_VALUE);
    }

    /** Puts the item at that place of the list (kept within it), then numbers the list's field from base in its order. */
    private static void moveTo(List<JsonObject> list, JsonObject item, int index, String field, int base) {
        list.add(Math.max(0, Math.min(list.size(), index)), item);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty(field, i + base);
        }
    }

    /** Items startPos..endPos (both included); startPos=0&endPos=0 asks for all of them. */
    private static JsonArray page(StandIn.Call c, List<JsonObject> items) {
        int start = intParam(c, "startPos", 0);
        int end = intParam(c, "endPos", items.size() - 1);
        if (start == 0 && end == 0) {
            end = items.size() - 1;
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, start); i <= end && i < items.size(); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static int intParam(StandIn.Call c, String name, int fallback) {
        String v = c.param(name);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }
}
