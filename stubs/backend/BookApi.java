// Stand-in backend's books and shares: the institution's catalogue, categories, shares of contents (to a class, a friend, everyone), recommendations and a user's opuses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
        server.route("GET", FOLDER + "/Category/{categoryId}/Papers", true, this::categoryPapers);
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
        server.route("GET", FOLDER + "/V2/{groupId}/Contents", true, this::groupContents);
        server.route("GET", MEDIA_FOLDER + "/Mine/Papers", true, this::myPapers);
        server.route("GET", MEDIA_FOLDER + "/Mine/Papers/{bookType}", true, this::myPapers);
        server.route("GET", SHARE + "/PaidBooks/{paidType}", true, this::paidBooks);
        server.route("POST", SHARE + "/Bind/Book/{bindType}/{bookId}", true, this::bindBook);
        server.route("GET", SHARE + "/Bind/Book/{bindType}", true, this::boundBook);
        server.route("POST", ShowApi.MEDIA + "/TransferMedia", true, this::transferMedia);
        server.route("POST", SHARE + "/ShareMedia", true, this::shareMedia);
        server.route("POST", "/media/services/rest/share/Share/Url", true, c -> shareUrl(c, server.baseUrl));
        server.route("GET", SHARE + "/Shares/Friend/{userId}", true, this::friendShares);
        server.route("GET", SHARE + "/UserShares/{userId}", true, this::userShares);
        server.route("GET", SHARE + "/StoryShares/{crowdScope}/{timeScope}", true, this::storyShares);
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
        for (JsonObject book : sorted("books")) {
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
        share.addProperty("index", c.param("index") == null ? 0 : Math.max(0, Integer.parseInt(c.param("index"))));
        share.addProperty("placed", store.newId());
        return ok();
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
        JsonObject out = ok();
        JsonArray page = page(c, list);
        out.add("categories", page);
        out.addProperty("count", page.size());
        return out;
    }

    /** Categories[/plate]: the categories the caller's institution made (a module's own with moduleId), by isDubbing, in index order. */
    private Object schoolCategories(StandIn.Call c, String moduleId) {
        boolean dubbing = "true".equals(c.param("isDubbing"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : store.collection("bookCategories").values()) {
            if (c.session.instId.equals(str(cat, "instId")) && dubbing == flag(cat, "isDubbing")
                    && same(moduleId, str(cat, "moduleId")) && (c.param("ct") == null || c.param("ct").equals(str(cat, "categoryType")))) {
                list.add(cat);
            }
        }
        list.sort((x, y) -> Integer.compare(num(x, "index"), num(y, "index")));
        JsonObject out = ok();
        JsonArray page = page(c, list);
        out.add("categories", page);
        out.addProperty("count", page.size());
        return out;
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

    /** Category/{id}/Sort/{index}: the category moves to that place among the institution's categories. */
    private Object sortCategory(StandIn.Call c) {
        JsonObject cat = store.collection("bookCategories").get(c.var("categoryId"));
        if ("groupMember".equals(c.session.role) || cat == null || !c.session.instId.equals(str(cat, "instId"))) {
            return error(-2, "no such category");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : store.collection("bookCategories").values()) {
            if (other != cat && c.session.instId.equals(str(other, "instId")) && flag(cat, "isDubbing") == flag(other, "isDubbing")) {
                list.add(other);
            }
        }
        list.sort((x, y) -> Integer.compare(num(x, "index"), num(y, "index")));
        list.add(Math.max(0, Math.min(list.size(), Integer.parseInt(c.var("index")))), cat);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("index", i);
        }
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

    /**
     * Inst/Coursewares: the institution's books of that categoryType; Mine/All/Coursewares: the caller's contents (made or
     * collected) and coursewares.
     */
    private Object coursewares(StandIn.Call c, boolean mine) {
        List<JsonObject> out = new ArrayList<>();
        if (mine) {
            for (JsonObject content : made()) {
                if (c.session.userId().equals(ownerOf(content)) && titled(content, c.param("search"))) {
                    out.add(paper(content, null));
                }
            }
        } else {
            for (JsonObject book : sorted("books")) {
                if (c.session.instId.equals(str(book, "instId")) && same(c.param("categoryType"), str(book, "categoryType"))
                        && titled(book, c.param("search"))) {
                    out.add(paper(book, null));
                }
            }
        }
        return papers(c, out);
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

    /** Folder/Group/Contents/{groupId}[/{mediaType}] and V2/{groupId}/Contents?searchType: what was shared with the class, as papers. */
    private Object groupContents(StandIn.Call c) {
        String groupId = c.var("groupId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sorted("contentShares")) {
            if ("group".equals(str(s, "shareType")) && groupId.equals(str(s, "destId")) && ofMediaType(s, c.var("mediaType"))
                    && ofSearchType(s, c.param("searchType")) && titled(s, c.param("search"))) {
                out.add(paper(s, s));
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
        JsonObject out = ok();
        JsonArray page = page(c, list);
        out.add("opuses", page);
        out.addProperty("count", page.size());
        return out;
    }

    // --- helpers ---

    private Object shares(StandIn.Call c, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sorted("contentShares")) {
            if (filter.test(s)) {
                list.add(0, shareView(s));
            }
        }
        JsonObject out = ok();
        JsonArray page = page(c, list);
        out.add("shares", page);
        out.addProperty("count", page.size());
        return out;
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
        JsonObject out = ok();
        JsonArray page = page(c, list);
        out.add("papers", page);
        out.addProperty("count", page.size());
        out.addProperty("total", list.size());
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
