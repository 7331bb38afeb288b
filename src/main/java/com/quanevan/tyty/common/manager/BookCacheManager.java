/*
 * Keeps the app's local picture of a user's books in step with the media service. It holds book
 * rows loaded from the database, fully built BookItem objects with lesson categories, per-book
 * refresh times, and an alias map from server media ids to row keys. Paged list models pull pages
 * from the service, and each returned paper or media is merged into a BookRow, saved and re-keyed
 * in the row map. Opening a book goes through prepareBook, which checks freshness and version
 * against the server and then either downloads the lesson list through downloadBook or refreshes
 * shows, scores and lesson flags through refreshBookContent. The class also serves as a cache
 * clearer for book assets and holds static helpers for share eligibility and the last viewed ids.
 * init must run before any other call, since it creates the item map and stores the context and
 * cache manager that later callbacks use.
 */
package com.quanevan.tyty.common.manager;

import android.content.Context;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.DownloadListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SScore;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ScoresResponse;
import com.quanevan.service.media.model.ShowListResponse;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eMediaPermission;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCompletionWrapper;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.SearchTypeProvider;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.CategoryBuilder;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCategory;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.model.listmodel.BookFilterModel;
import com.quanevan.tyty.common.model.listmodel.BookFilterModel.BookFilter;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * As a CacheAssetHandler it reports Book as its asset type, and after init registers it the cache
 * manager routes onAssetCleared and clearCache calls here.
 */
public class BookCacheManager implements CacheAssetHandler {

    /**
     * Books whose contents have been settled this session, keyed by media id. Only prepareBook and
     * downloadBook fill it, and getBook and applyLesson look here first.
     */
    private Map<String, BookItem> bookCache;
    /**
     * Mirror of the stored book rows keyed by row id. It stays null until getBookRows first loads
     * it, so always read it through that method rather than the field.
     */
    private Map<String, BookRow> bookRows;
    private Context context;
    public final String tag = this.getClass().getSimpleName();
    CacheManager cacheManager;
    /**
     * Time of the last successful media check per book. A missing entry makes the book count as
     * expired, which is how markStale forces the next prepareBook back to the server.
     */
    private Map<String, Date> refreshTimes = new HashMap<>();
    /**
     * Maps an id seen from the server to the key its row is stored under. For child media this is
     * the parent id, which lets removeBookCached find the row from either id.
     */
    private Map<String, String> idAliases = new HashMap<>();
    /**
     * Keys into kidsSetting for the last viewed media and lesson. They are mutable statics, so
     * reassigning one redirects all later reads and writes.
     */
    public static String lastViewMediaIdKey = "HAIMA_LAST_VIEW_MEDIA_ID";
    public static String lastViewLessonIdKey = "HAIMA_LAST_VIEW_LESSON_ID";

    /**
     * Must be called once before use. It resets the row map to null so the next getBookRows
     * reloads from the database, and registers this object with the cache manager for the clearAll
     * mode.
     */
    public void init(Context context, CacheManager cacheManager) {
        this.bookCache = new HashMap<>();
        this.bookRows = null;
        this.context = context;
        this.cacheManager = cacheManager;
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);
    }

    /**
     * Builds a fresh BookItem for each stored row. Items returned here never come from bookCache,
     * and the list follows the row map's hash order, not server order.
     */
    public ArrayList<BookItem> getAllBooks() {
        ArrayList<BookItem> books = new ArrayList();
        for (BookRow row : this.getBookRows().values()) {
            BookItem book = new BookItem(row, row.mediaId);
            books.add(book);
        }
        return books;
    }

    public Map<String, String> getIdAliases() {
        return idAliases;
    }

    /**
     * Lazy-loads every book row on the first call. Rows sharing a mediaId overwrite each other, so
     * only the last one queried survives. Later calls return the same live map, which the load and
     * remove paths edit in place.
     */
    public Map<String, BookRow> getBookRows() {
        if (this.bookRows == null) {
            this.bookRows = new HashMap();
            List<BookRow> rows = BookRow.queryAllBooks();
            for (BookRow row : rows) {
                this.bookRows.put(row.mediaId, row);
            }
        }
        return bookRows;
    }

    /**
     * Builds a paging model of 20 items per page whose requester asks the service for the user's
     * papers of the filter's book type. The caller's loading callback is wrapped by
     * LoadingCompletionWrapper first. When no provider is given, the search type defaults to book.
     */
    public BookFilterModel loadBookPapers(Context context, final SearchTypeProvider searchTypeProvider, LoadingCallback loadingCallback
            , final eBookType bookType, final eMyMediaQueryType mediaQueryType, final KeyedItem key) {
        loadingCallback = LoadingCompletionWrapper.wrap(context, loadingCallback);
        final BookFilter filter = new BookFilter();
        filter.bookType = bookType;
        filter.mediaQueryType = mediaQueryType;

        BookFilterModel model;
        model = new BookFilterModel(filter, 20, key != null && key.getKey() != null, loadingCallback, new DataRequester<BookItem>() {
            @Override
            public void onRequesterData(final int offset, int limit, final ArrayReceiver<BookItem> receiver) {
                // filter.bookType is read at request time, so a change to the filter object
                // between pages affects later requests.
                Services.mediaPlayerCore.getMyPapers(filter.bookType, offset, limit, key == null ? null : key.getKey()
                        , searchTypeProvider == null ? eSearchType.book : searchTypeProvider.getSearchType(), new ResponseCallback() {
                    @Override
                    public void onFinish(Object r, Exception error) {
                        PapersResponse resp = (PapersResponse) r;

                        // On success the papers are merged into stored rows starting at the page
                        // offset, so order_on_server follows the server's paging. On failure the
                        // receiver gets no items and a result wrapping the error.
                        if (ErrorToaster.handleResult(context, resp, error, SkinFacade.getSkinString(R.string.message_tst_get_book), false, true)) {
                            ArrayList<BookItem> books = convertPapers(resp.papers, offset);
                            receiver.receiveArray(books, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(error));
                        }
                    }
                });
            }
        });
        return model;
    }

    /**
     * Merges one page of papers into the row map and the database. orderOnServer starts at the
     * page offset and is bumped per paper, so a page at offset 40 with three papers gives orders
     * 40, 41 and 42. It returns null, not an empty list, when papers is null.
     */
    private ArrayList<BookItem> convertPapers(List<Paper> papers, int orderOnServer) {
        ArrayList<BookItem> papers2 = null;
        if (papers != null) {
            papers2 = new ArrayList<BookItem>(papers.size());
            String id;
            for (Paper p : papers) {
                id = p.contentId;
                BookRow bookRow = getBookRows().get(id);
                // A paper with no stored row gets a new one. A stored version of 0 skips the
                // check; any other stored version that differs from the paper's clears the book's
                // refresh time, so the next prepareBook fetches the media again and compares
                // versions.
                if (bookRow == null) {
                    bookRow = new BookRow();
                } else if (bookRow.book_version != 0 && bookRow.book_version != p.bookVersion) {
                    //检测版本问题
                    markStale(id);
                }
                // Papers are keyed by their own content id, so the alias maps the id to itself and
                // removeBookCached lookups work the same as on the media path.
                idAliases.put(p.contentId, id);
                bookRow.fromPaper(p);
                // The row is stamped with the current profile's user id before saving, so this
                // path needs AppGlobals.userSession.profile to be set.
                bookRow.userId = AppGlobals.userSession.profile.userId;
                bookRow.order_on_server = orderOnServer++;
                bookRow.booktype = p.bookType;
                bookRow.saveToDB();
                getBookRows().put(id, bookRow);
                papers2.add(new BookItem(bookRow, p.contentId));
            }

        }
        return papers2;
    }

    /**
     * Same paging model as loadBookPapers, but backed by requestMedias with the filter's query
     * type and no permission filter.
     */
    public BookFilterModel loadBookMedias(Context context, LoadingCallback loadingCallback, final eBookType bookType, final eMyMediaQueryType mediaQueryType, final KeyedItem key) {
        BookFilterModel ret;
        loadingCallback = LoadingCompletionWrapper.wrap(context, loadingCallback);
        final BookFilter filter = new BookFilter();
        filter.bookType = bookType;
        filter.mediaQueryType = mediaQueryType;

        ret = new BookFilterModel(filter, 20, key != null && key.getKey() != null, loadingCallback, new DataRequester<BookItem>() {
            @Override
            public void onRequesterData(final int offset, int limit, final ArrayReceiver<BookItem> receiver) {
                requestMedias(filter.bookType, filter.mediaQueryType, key == null ?
                        null : key.getKey(), offset, limit, null, receiver);
            }
        });
        return ret;
    }

    /**
     * Fetches one page of the user's media, merges each item into the row map and the database,
     * then passes the items to the receiver. Unlike the papers path, errors are reported through a
     * result built from both the response and the error.
     */
    public void requestMedias(eBookType bookType, eMyMediaQueryType mediaQueryType, final String key,
                              final int offset, final int limit, eMediaPermission permission, final ArrayReceiver<BookItem> receiver) {
        Services.mediaPlayerCore.getMyMedias(bookType, mediaQueryType, offset, limit, key, permission, new ResponseCallback() {
            @Override
            public void onFinish(Object r, Exception error) {
                MediasResponse resp = (MediasResponse) r;

                if (ErrorToaster.handleResult(context, resp, error, SkinFacade.getSkinString(R.string.message_tst_get_book))) {
                    ArrayList<BookItem> medias = null;
                    if (resp.medias != null) {
                        medias = new ArrayList<BookItem>(resp.medias.size());
                        // Orders continue from the page offset, one per media in response order.
                        int current = offset;
                        for (SMedia m : resp.medias) {
                            // A media whose parentId is "0" stands alone and is stored under its
                            // own id; any other is stored under its parent. For a media m2 with
                            // parent p1, the row key is p1, the alias maps m2 to p1, and the
                            // BookItem is still built with m2.
                            String id = m.parentId.equals("0") ? m.mediaId : m.parentId;
                            BookRow bookRow = getBookRows().get(id);
                            if (bookRow == null) {
                                bookRow = new BookRow();
                            } else if (bookRow.book_version != 0 && bookRow.book_version != m.bookVersion) {
                                //检测版本问题
                                markStale(id);
                            }
                            idAliases.put(m.mediaId, id);
                            bookRow.fromSMedia(m);
                            bookRow.userId = AppGlobals.userSession.profile.userId;
                            bookRow.order_on_server = current++;
                            bookRow.booktype = m.bookType;
                            bookRow.saveToDB();
                            getBookRows().put(id, bookRow);
                            // Several media with the same parent update and share one row, but
                            // each one yields its own BookItem in the page.
                            BookItem book = new BookItem(bookRow, m.mediaId);
                            medias.add(book);
                        }

                    }
                    receiver.receiveArray(medias, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(resp, error));
                }
            }
        });
    }

    /**
     * A paging model over books already on the device. Its requester never calls the service and
     * always reports success.
     */
    public BookFilterModel loadPlayableBooks(Context context, LoadingCallback loadingCallback, final eBookType bookType, final eMyMediaQueryType mediaQueryType, final KeyedItem key) {
        BookFilterModel ret;
        loadingCallback = LoadingCompletionWrapper.wrap(context, loadingCallback);
        final BookFilter filter = new BookFilter();
        filter.bookType = bookType;
        filter.mediaQueryType = mediaQueryType;

        ret = new BookFilterModel(filter, 20, key != null, loadingCallback, new DataRequester<BookItem>() {
            @Override
            public void onRequesterData(final int offset, int limit, final ArrayReceiver<BookItem> receiver) {
                // all local books come in the first page; later pages are empty
                ArrayList<BookItem> books = new ArrayList<>();
                if (offset == 0) {
                    for (BookItem book : getAllBooks()) {
                        // Only downloaded books are offered, and the video and dubbing_video types
                        // are left out even when they are downloaded.
                        if (book.isDownloaded() && book.getBookType() != eBookType.dubbing_video && book.getBookType() != eBookType.video) {
                            books.add(book);
                        }
                    }
                }
                receiver.receiveArray(books, null);
            }
        });
        return ret;
    }


    /**
     * Prefers the in-memory item set up by prepareBook or downloadBook; otherwise it wraps the
     * stored row in a new item on each call. It returns null when neither holds the id. idAliases
     * is not consulted here, so a child media id finds nothing unless a row is stored under that
     * id.
     */
    public BookItem getBook(String mediaId) {
        BookItem book = this.bookCache.get(mediaId);
        if (book != null) {
            return book;
        }
        BookRow book_row = this.getBookRows().get(mediaId);
        if (book_row == null) {
            return null;
        }
        return new BookItem(book_row, mediaId);
    }

    /**
     * Removes the book locally, and when the record is not kept, asks the service for the media
     * and reports the response's success flag to the callback. When keepRecord is true,
     * removeBookCached gives the callback true and a null response, and no service call is made.
     */
    public void removeBook(final String mediaId, final boolean keepRecord, boolean deleteLessonFiles, final DownloadCallback2<BaseResponse> callback) {
        removeBookCached(mediaId, keepRecord, deleteLessonFiles, callback, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The local removal's flag is not checked; the callback's outcome depends only on
                // this service call. If the call fails, the callback gets false along with
                // whatever response arrived, which may be null.
                Services.mediaPlayerCore.getMediaById(mediaId, new ResponseCallback() {
                    @Override
                    public void onFinish(Object r, Exception error) {
                        BaseResponse resp = (BaseResponse) r;
                        if (error == null) {
                            callback.onFinish(resp.isSucess(), resp);
                        } else {
                            callback.onFinish(false, resp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Resolves the id through idAliases first, so removing a child media id clears its parent's
     * row. Per-lesson clean-up runs only for a book found in bookCache, using its categories.
     * Cover rows in the database are deleted for any known row either way.
     */
    public void removeBookCached(final String mediaId, final boolean keepRecord, boolean deleteLessonFiles, final DownloadCallback2<BaseResponse> callback, final BooleanFinishListener caccallback) {
        String cachedId = this.idAliases.get(mediaId);
        String cacheId = cachedId == null ? mediaId : cachedId;
        BookRow book_row = this.getBookRows().get(cacheId);
        if (book_row != null) {
            BookItem book = this.bookCache.get(cacheId);
            ArrayList<LessonCategory> categories = null;
            if (book != null) {

                categories = book.getCategories();
            }
            if (categories != null) {
                for (LessonCategory c : categories) {
                    for (LessonCover l : c.lessons) {
                        // deleteLessonFiles only controls the lesson contents; the cover image
                        // download record is dropped for every lesson regardless.
                        if (deleteLessonFiles) {
                            AppGlobals.accountManager.deleteLesson(l.getLessonId(), (eContentType) null);
                        }
                        AppGlobals.loaderManager.deleteRecord(l.getCoverUrl());
                    }
                }
            }
            LessonCover.deleteLessonsInDB(cacheId);
        }

        // The in-memory item is dropped in both modes. With keepRecord the row stays in the map
        // and database and callback is told success at once; without it the row is deleted and
        // caccallback is notified instead, so only one of the two listeners fires.
        this.bookCache.remove(cacheId);
        if (keepRecord) {
            callback.onFinish(true, null);
        } else {

            this.getBookRows().remove(cacheId);
            BookRow.deleteBookInDB(cacheId);
            caccallback.onFinish(true);
        }

    }

    /**
     * Returns the book from AppGlobals.downloadManager only if it is still within its refresh
     * window and has cover urls, the same tests prepareBook uses to skip the server. Otherwise it
     * returns null.
     */
    public BookItem getValidBook(String mediaId) {
        BookItem cached = AppGlobals.downloadManager.getBook(mediaId);

        if (cached != null && !isExpired(cached.getBookMediaId()) && cached.hasCoverUrls()) {
            return cached;
        }
        return null;
    }

    public void prepareBook(final BookItem book, boolean useCache, final BaseActivity activity, final DownloadCallback2<BookItem> callback) {
        // The server is asked when the caller forbids the cache, when the book's refresh time is
        // missing or older than cacheExpireMs while the app is started, or when the book has no
        // cover urls yet. Otherwise the book is reported ready at once and only its access is
        // recorded.
        if (useCache == false || isExpired(book.getBookMediaId()) || book.hasCoverUrls() == false) {
            final TimeTracker tracker = new TimeTracker(this, "preparebookforopen", 40000);
            activity.showLoadingImmediately();
            Services.mediaPlayerCore.getMediaWithTracking(book.getBookMediaId(), tracker, new ResponseCallback() {
                @Override
                public void onFinish(Object r, Exception error) {
                    // newVersion stays 0 when the fetch fails, and downloadBook treats 0 as a sign
                    // to keep the stored version.
                    int newVersion = 0;
                    boolean needUpdate = false;
                    GetMediaResponse resp = (GetMediaResponse) r;
                    if (error == null && resp.isSucess()) {
                        newVersion = resp.media.bookVersion;
                        Log.v(tag, String.format("check media version: %s old version %d new version:%d", book.getBookMediaId(), book.getBookVersion(), resp.media.bookVersion));
                        // Only a strictly higher server version forces a download; an equal or
                        // lower one just updates the row. For a stored version of 2 and a server
                        // version of 3, needUpdate becomes true and downloadBook later writes 3
                        // into the row.
                        if (resp.media.bookVersion > book.getBookVersion()) {
                            needUpdate = true;
                        }
                        // The row is refreshed and saved and the refresh time is set before the
                        // download decision, so a failed download still leaves the book marked
                        // fresh.
                        book.updateFromMedia(resp.media);
                        markRefreshed(book.getBookMediaId());
                        book.getBookRow().saveToDB();
                    }
                    // A failed fetch still reaches this test. A book lacking cover urls is then
                    // downloaded with version 0, while one that has them is treated as ready with
                    // its existing data.
                    if (book.hasCoverUrls() == false || needUpdate == true) {
                        // The blocking loader shown earlier is swapped for the adaptive dialog,
                        // whose downloader receives lesson progress during the download.
                        activity.dismissLoading();

                        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(activity);
                        loadingDialog.showDelayed();
                        downloadBook(book, newVersion, tracker, loadingDialog.getDownloader(), new DownloadCallback2<BookItem>() {
                            @Override
                            public void onFinish(boolean success, BookItem book) {
                                loadingDialog.hide();
                                callback.onFinish(success, book);
                            }
                        });
                    } else {
                        // The book goes into bookCache here, before any content refresh finishes,
                        // so getBook sees it at once.
                        bookCache.put(book.getBookMediaId(), book);
                        cacheManager.markAccessed(getAssetType(), book.getBookMediaId());
                        // Shows, scores and lesson flags are refreshed only when the fetch
                        // succeeded and the media carries a voice-assess type. The callback is
                        // still given true whatever that refresh reports.
                        if (resp != null && resp.media != null && resp.media.voiceAssess != null) {
                            refreshBookContent(book.getBookMediaId(), tracker, resp.media.voiceAssess, false, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    activity.dismissLoading();
                                    callback.onFinish(true, book);
                                }
                            });
                        } else {
                            activity.dismissLoading();
                            callback.onFinish(true, book);
                        }
                    }
                }
            });
        } else {
            cacheManager.markAccessed(getAssetType(), book.getBookMediaId());
            callback.onFinish(true, book);
        }
    }


    /**
     * Downloads a book's lesson list, rebuilds its categories and stored covers, then caches the
     * book. On success, a bookVersion above 0 replaces the stored version and 0 leaves it alone.
     * On any failure the callback gets false and null, and the book is not cached.
     */
    public void downloadBook(final BookItem book, final int bookVersion, final TrackProvider tracker, final KeyedProgressListener p, final DownloadCallback2<BookItem> callback) {
        final String mediaId = book.getBookMediaId();
        Services.mediaPlaylistService.loadAllSimpleLessons(mediaId, tracker, new ResponseCallback() {
            @Override
            public void onFinish(Object r, Exception error) {
                SimpleLessonResponse resp = (SimpleLessonResponse) r;
                if (error == null && resp.isSucess() && resp.simpleLessons != null) {
                    // Creates the book's folder under booksPath before any lesson data is written
                    // there.
                    FileUtils.ensureDir(AppGlobals.runtimeConfig.booksPath + book.getBookMediaId());
                    CompositeCallback completion = new CompositeCallback("downloadBook");
                    SSimpleLesson waitingLesson = null;
                    eBookType bookType = book.getBookType();
                    // For audio, slide and video books, the first lesson's contents must be
                    // downloaded before the book counts as ready; other types finish with just the
                    // list.
                    boolean shouldWaitLesson = bookType == eBookType.audio || bookType == eBookType.slide || bookType == eBookType.video;
                    CategoryBuilder builder = new CategoryBuilder();
                    // Existing cover rows for this book are removed first, so lessons dropped on
                    // the server don't linger. The loop then re-inserts one row per lesson in
                    // server order.
                    LessonCoverRow.delLessonInBook(mediaId);
                    for (int i = 0; i < resp.simpleLessons.size(); i++) {
                        final SSimpleLesson l = resp.simpleLessons.get(i);
                        LessonCategory category = builder.getOrCreateCategory(l.category);
                        LessonDB lessonDb = null;
                        // When isModeCode17 is true, the local lesson record is left untouched.
                        if (!AppGlobals.isModeCode17()) {
                            lessonDb = AppGlobals.accountManager.findLessonDB(l.lessonId, l.getContentType(), 0);
                            if (lessonDb != null) {
                                // A local lesson at version 0 or at the server's version keeps its
                                // content and only takes fresh metadata. One at any other version
                                // is invalidated so that its content is fetched again.
                                if (lessonDb.lessonVersion == 0 || lessonDb.lessonVersion == l.lessonVersion) {
                                    boolean changed = false;
                                    // Each setter sits before the || so it always runs. changed
                                    // ends up true if any setter reports a change, and the record
                                    // is then saved once.
                                    changed = lessonDb.setVideoId(l.videoId) || changed;
                                    changed = lessonDb.setVoiceAssessType(l.voiceAssess) || changed;
                                    changed = lessonDb.setReadPointState(l.pointRead) || changed;
                                    changed = lessonDb.setExamUrl(l.examUrl) || changed;
                                    changed |= lessonDb.setLinkUrl(l.linkUrl);
                                    if (changed) {
                                        lessonDb.saveToDB();
                                    }
                                } else {
                                    AppGlobals.accountManager.invalidateLesson(l.lessonId, eContentType.EduLesson);
                                }
                            }
                        }

                        // Lock and related-lesson flags are written for every lesson, whatever the
                        // mode or local record.
                        AppGlobals.accountManager.setLocked(l.lessonId, l.isLock);
                        AppGlobals.accountManager.setRelatedLock(l.lessonId, l.isRelatedLock);
                        AppGlobals.accountManager.setHasRelated(l.lessonId, l.hasRelated);

                        final LessonCoverRow lessonRow = new LessonCoverRow(l, book.getBookMediaId());
                        // A lesson cannot offer voice assessment when its book doesn't: unless the
                        // book's type is ok, the row is forced to none.
                        if (book.getVoiceAssessType() != eVoiceAssessType.ok) {
                            lessonRow.voiceAssess = eVoiceAssessType.none;//同步book和lesson 的voiceAssess
                        }
                        lessonRow.video_id = l.videoId;
                        lessonRow.hasGate = l.hasGate;
                        lessonRow.has_exam = l.hasExam;
                        LessonCover cover = new LessonCover(lessonRow);
                        cover.saveToDB();
                        category.addLesson(cover);
                        // A category takes its title from the first lesson placed in it when the
                        // builder left it unnamed.
                        if (category.title == null) {
                            category.title = cover.getCategoryTitle();
                        }
                        // Only the first lesson in the list becomes the one to wait for.
                        if (waitingLesson == null) {
                            waitingLesson = l;
                        }
                    }
                    if (shouldWaitLesson && waitingLesson != null) {
                        // The waiter is created before the download starts, and the download
                        // reports its success to it.
                        final BooleanFinishListener lessonCallback = completion.newWaiter("waitlesson");
                        AppGlobals.accountManager.downloadLesson(waitingLesson.lessonId, waitingLesson.lessonVersion, tracker, p, new DownloadCallback2<Lesson>() {
                            @Override
                            public void onFinish(boolean success, Lesson contents) {
                                lessonCallback.onFinish(success);
                            }
                        });
                    }
                    final BooleanFinishListener bookStatusCallback = completion.newWaiter("waitBookStatus");
                    // The refresh is requested with ignoreLessons set, since the lesson list was
                    // just applied above. Whatever it reports, its waiter is signalled true, so it
                    // never fails the download.
                    AppGlobals.downloadManager.refreshBookContent(mediaId, tracker, book.getVoiceAssessType(), true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            bookStatusCallback.onFinish(true);
                        }
                    });

                    // Registered after all waiters exist. On success the built categories are
                    // attached, the version is written when known, the row is saved unless
                    // isModeCode17, and both maps are updated so getBook and getBookRows see the
                    // new data.
                    completion.setCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                book.setCategories(builder.categories);
                                if (bookVersion > 0) {
                                    book.getBookRow().book_version = bookVersion;
                                }
                                if (!AppGlobals.isModeCode17()) {
                                    book.getBookRow().saveToDB();
                                }
                                bookCache.put(book.getBookMediaId(), book);
                                getBookRows().put(book.getBookMediaId(), book.getBookRow());
                                callback.onFinish(success, book);
                            } else {
                                callback.onFinish(false, null);
                            }
                        }
                    });
                } else {
                    callback.onFinish(false, null);
                }
            }
        });
    }

    @Override
    public void onAssetCleared(eCacheAssetType assetType, String assetId) {
        switch (assetType) {
            case Book: {
                // Because keepRecord is true, removeBook never calls the service here; the
                // listener only receives the immediate success.
                removeBook(assetId, true, false, new DownloadListener<BaseResponse>() {
                    @Override
                    public void reportProgress(String url, long progress, long total) {

                    }

                    @Override
                    public void onFinish(boolean success, BaseResponse response) {

                    }
                });
            }
            break;
            case LessonVideo:
                boolean remove = false;
                LessonCoverRow lcr = LessonCoverRow.queryLesson(assetId);
                if (lcr != null) {
                    BookItem book = getBook(lcr.mediaId);
                    if (book != null) {
                        List<LessonCategory> categories = book.getCategories();
                        for (LessonCategory c : categories) {
                            for (LessonCover l : c.lessons) {
                                if (l.getLessonId().equals(assetId)) {
                                    remove = true;
                                    break;
                                }
                            }
                            if (remove) {
                                break;
                            }
                        }
                    }
                }
                break;
            case Lesson: {
                LessonCoverRow lesson = LessonCoverRow.queryLesson(assetId);
                if (lesson != null) {
                    // The database row is updated even when the book itself is no longer known.
                    lesson.isDownloaded = false;
                    lesson.saveToDB();
                    BookItem book = getBook(lesson.mediaId);
                    if (book != null) {
                        List<LessonCategory> categories = book.getCategories();
                        for (LessonCategory c : categories) {
                            boolean setNotDownload = false;
                            // Only the first matching cover is reset; the scan stops there.
                            for (LessonCover l : c.lessons) {
                                if (l.getLessonId().equals(assetId)) {
                                    l.setNotDownload();
                                    setNotDownload = true;
                                    break;
                                }
                            }
                            if (setNotDownload) {
                                break;
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public eCacheAssetType getAssetType() {
        return eCacheAssetType.Book;
    }

    /**
     * Wipes every stored book and cover row, both in-memory maps and the whole books folder.
     * bookRows is cleared rather than set to null, so getBookRows afterwards returns the empty map
     * instead of querying again.
     */
    @Override
    public void clearCache() {
        BookRow.deleteAll();
        LessonCoverRow.deleteAll();
        bookCache.clear();
        if (bookRows != null) {
            bookRows.clear();
        }
        FileUtils.deleteRecursive(new File(AppGlobals.runtimeConfig.booksPath), true);

    }

    @Override
    public void onCacheInit() {

    }

    /**
     * Forgets the book's refresh time, so isExpired reports true for it on the next check. Null
     * ids are ignored.
     */
    public void markStale(String mediaId) {
        if (mediaId != null) {
            refreshTimes.remove(mediaId);
        }
    }

    /**
     * Before the app is started, every book counts as fresh. With cacheExpireMs of 600000, a book
     * refreshed 660000 ms ago is expired and one refreshed 300000 ms ago is not. An unknown or
     * null id is always expired.
     */
    private boolean isExpired(String mediaId) {
        if (!AppGlobals.appState.isStarted())
            return false;

        Date lastCheck = null;
        if (mediaId != null) {
            lastCheck = refreshTimes.get(mediaId);
        }
        return lastCheck == null || (new Date().getTime() - lastCheck.getTime() > AppGlobals.runtimeConfig.cacheExpireMs);
    }

    /**
     * Deletes only this user's row for the book, plus its refresh time and both in-memory entries.
     * Cover rows, lesson files and aliases are left alone.
     */
    public void deleteUserBook(String mediaId) {
        refreshTimes.remove(mediaId);
        bookCache.remove(mediaId);
        getBookRows().remove(mediaId);
        BookRow.deleteBookDBInUser(mediaId, AppGlobals.userSession.profile.userId);
    }

    private void markRefreshed(String mediaId) {
        refreshTimes.put(mediaId, new Date());
    }


    /**
     * Starts up to three service requests: shows, scores and, unless ignoreLessons is set, the
     * simple lesson list. Each reports to its own waiter on one composite, whose outcome is passed
     * to finishListener. vat gates each lesson's voice-assess type in cached covers.
     */
    public void refreshBookContent(final String mediaId, TrackProvider tracker, final eVoiceAssessType vat, boolean ignoreLessons, final BooleanFinishListener finishListener) {
        CompositeCallback composite = new CompositeCallback(tracker);
        final BooleanFinishListener showsCallback = composite.newWaiter("waitShows");
        final BooleanFinishListener lessonsCallback = composite.newWaiter("waitLessons");
        final BooleanFinishListener scoresCallback = composite.newWaiter("waitScores");

        Services.mediaPlayerCore.getShowsByMedia(mediaId, new ResponseCallback() {
            @Override
            public void onFinish(Object r, Exception error) {
                ShowListResponse resp = (ShowListResponse) r;
                // Each show links a lesson to its show id. A null or failed response fails this
                // waiter without marking the book stale.
                if (resp != null && resp.isSucess()) {
                    if (resp.shows != null) {
                        for (SShow s : resp.shows) {
                            AppGlobals.accountManager.setShowId(s.lessonId, s.id);
                        }
                    }
                    showsCallback.onFinish(true);
                } else {
                    showsCallback.onFinish(false);
                }

            }
        });

        loadScores(mediaId, scoresCallback);

        // The skipped lesson waiter is signalled success at once.
        if (ignoreLessons) {
            lessonsCallback.onFinish(true);
        } else {
            Services.mediaPlaylistService.loadAllSimpleLessons(mediaId, tracker, new ResponseCallback() {
                @Override
                public void onFinish(Object r, Exception error) {
                    SimpleLessonResponse resp = (SimpleLessonResponse) r;
                    if (resp != null && resp.isSucess()) {
                        if (resp.simpleLessons != null) {
                            for (SSimpleLesson l : resp.simpleLessons) {
                                applyLesson(l.mediaId, vat, l);
                            }
                        }
                        lessonsCallback.onFinish(true);
                    } else {
                        // A failed lesson list clears the refresh time, so the next prepareBook
                        // asks the server again.
                        markStale(mediaId);
                        lessonsCallback.onFinish(false);
                    }
                }
            });
        }

        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                finishListener.onFinish(success);
            }
        });

    }

    /**
     * Forgets every refresh time, so while the app is started each book goes back to the server on
     * its next prepareBook.
     */
    public void clearRefreshTimes() {
        this.refreshTimes.clear();
    }

    /**
     * Fetches the user's scores for the media and stores per-lesson flags. A null or failed
     * response reports false and saves nothing.
     */
    public void loadScores(String mediaId, final BooleanFinishListener callback) {

        Services.mediaPlayerHelper.fetchScores(mediaId, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception error) {
                ScoresResponse r = (ScoresResponse) o;
                if (r != null && r.isSucess()) {
                    if (r.scores != null) {
                        for (SScore score : r.scores) {
                            // Each count is reduced to a yes-or-no flag: read 2 and record 0 store
                            // read as done and record as not done.
                            AppGlobals.accountManager.saveUserLessonExtra(score.lessonId, score.read > 0, score.record > 0, score.exam > 0, score.dubbing > 0, score.donePractice > 0,
                                    score.wordRead > 0, score.agcId);
                        }
                    }
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Pushes one lesson's fresh metadata to its stored cover row, to the account manager and, when
     * the book is cached, to every matching cover in memory. Nothing happens for a null media id
     * or lesson.
     */
    private void applyLesson(String mediaId, eVoiceAssessType vat, SSimpleLesson l) {
        if (mediaId == null || l == null) {
            return;
        }
        LessonCoverRow lsRow = LessonCoverRow.queryLesson(l.lessonId);
        if (lsRow != null) {
            lsRow.video_id = l.videoId;
            lsRow.voiceAssess = l.voiceAssess;
            lsRow.hasGate = l.hasGate;
            lsRow.has_exam = l.hasExam;
            lsRow.canShareOutside = l.canShareOutside;
            lsRow.saveToDB();
        }
        AppGlobals.accountManager.applyLessonInfo(l);
        AppGlobals.accountManager.setLocked(l.lessonId, l.isLock);
        AppGlobals.accountManager.setRelatedLock(l.lessonId, l.isRelatedLock);
        AppGlobals.accountManager.setHasRelated(l.lessonId, l.hasRelated);
        // Only books in bookCache are patched in memory; the loop does not stop at the first
        // match.
        BookItem book = this.bookCache.get(mediaId);
        if (book != null) {
            List<LessonCategory> categories = book.getCategories();
            for (LessonCategory c : categories) {
                for (LessonCover cover : c.lessons) {
                    if (cover.getLessonId().equals(l.lessonId)) {
                        cover.setVideoVid(l.videoId);
                        // Cached covers show the lesson's voice-assess type only when the
                        // book-level type is ok, the same rule downloadBook applies to new rows.
                        if (vat == eVoiceAssessType.ok)
                            cover.setVoiceAssessType(l.voiceAssess);
                        else {
                            cover.setVoiceAssessType(eVoiceAssessType.none);
                        }
                        cover.getRow().has_exam = l.hasExam;
                        cover.setHasGate(l.hasGate);
                        cover.getRow().canShareOutside = l.canShareOutside;
                    }
                }
            }
        }
    }

    /**
     * True in three cases. The first is a lesson, or a slide book of at most one lesson, that is
     * downloaded locally with video. The second is any book of at most one lesson whose type is
     * audio, video or dubbing_video. The third is a lesson whose book type is dubbing, video or
     * audio. For example, a one-lesson audio book qualifies without being downloaded, while a
     * slide book needs the local download and video.
     */
    public static boolean isVideoShareable(SShare share, BVStoryBook bookItem) {
        return
                ((share.contentType == eContentType.EduLesson
                        || (share.contentType == eContentType.EduBook && share.lessonCount <= 1 && share.bookType == eBookType.slide))
                        && bookItem.isDownloaded() && bookItem.hasVideo()
                )
                        || (share.contentType == eContentType.EduBook && share.lessonCount <= 1 && (share.bookType == eBookType.audio
                        || share.bookType == eBookType.video || share.bookType == eBookType.dubbing_video))
                        || (share.contentType == eContentType.EduLesson && (share.isBookTypeDubbing()
                        || share.isBookTypeVideo() || share.isBookTypeAudio()));
    }

    /**
     * Same shape as isVideoShareable, but for dubbing. It needs a local download with dubbing for
     * lessons and single-lesson slide books, or a dubbing_video book of at most one lesson, or a
     * lesson from a dubbing book.
     */
    public static boolean isDubbingShareable(SShare share, BVStoryBook bookItem) {
        return
                ((share.contentType == eContentType.EduLesson
                        || (share.contentType == eContentType.EduBook && share.lessonCount <= 1 && share.bookType == eBookType.slide))
                        && bookItem.isDownloaded() && bookItem.hasDubbing()
                )
                        || (share.contentType == eContentType.EduBook && share.lessonCount <= 1 && share.bookType == eBookType.dubbing_video)
                        || (share.contentType == eContentType.EduLesson && share.isBookTypeDubbing());
    }

    /**
     * For a lesson share, builds a cover from the share and copies the video url, content flags
     * and video id from the local lesson when that lesson has video. For a book share, it uses the
     * known book, or a placeholder row built from the share, and takes its first cover.
     */
    public static BVStoryBook toStoryBook(SShare share) {
        LessonCover cover = null;
        if (share.contentType == eContentType.EduLesson) {
            Lesson lesson = AppGlobals.accountManager.getEduLesson(share.lessonId);
            cover = new LessonCover(share);
            if (lesson != null && lesson.getLessonDb() != null && lesson.getLessonDb().video != null) {
                cover.setVideoUrl(lesson.getLessonDb().video.fileUrl);
                cover.updateContent(lesson.hasAudio(), lesson.hasPictures());
                cover.setVideoVid(lesson.getVideoVid());
            }
        } else {
            BookItem book = AppGlobals.downloadManager.getBook(share.mediaId);
            if (book == null) {
                // The placeholder row is neither saved nor added to the maps; it only supplies the
                // first cover.
                BookRow book_row = new BookRow();
                book_row.fromSShare(share);
                book_row.userId = AppGlobals.userSession.profile.userId;
                book = new BookItem(book_row, share.mediaId);
            }
            cover = book.getFirstCover();
        }
        return new BVStoryBook(cover, true);
    }

    //保存绘本表演最后阅读的MediaId
    public void saveLastViewMediaId(String mediaId) {
        AppGlobals.kidsSetting.saveByKey(lastViewMediaIdKey, mediaId);
    }

    /**
     * Stored in kidsSetting under a fixed key, so only the most recent lesson id is kept.
     */
    public void saveLastViewLessonId(String lessonId) {
        AppGlobals.kidsSetting.saveByKey(lastViewLessonIdKey, lessonId);
    }

    public String getLastViewMediaId() {
        return AppGlobals.kidsSetting.getStringValueByKey(lastViewMediaIdKey);
    }

    public String getLastViewLessonId() {
        return AppGlobals.kidsSetting.getStringValueByKey(lastViewLessonIdKey);
    }

    /**
     * Resets both last-view keys together, so media and lesson are never left out of step.
     */
    public void clearLastView() {
        AppGlobals.kidsSetting.saveByKey(lastViewMediaIdKey, "");
        AppGlobals.kidsSetting.saveByKey(lastViewLessonIdKey, "");
    }
}
