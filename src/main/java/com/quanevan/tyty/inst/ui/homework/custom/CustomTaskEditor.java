/*
 * Keeps one SAgcContent (pages of typed items, attachments, audio and a video) in memory while a
 * task or answer is edited, and turns that model into server calls when it is saved. Edit methods
 * change the model in place. They record what changed in two flags, a per-page cache of changed
 * items and a list of removed page ids. A save first runs a service call that yields the content
 * id, then uploadPendingFiles sends every local file and swaps each path for the url it gets back,
 * then saveTaskContent sends the pages, cover, audio and video, and syncAttachs last sends added
 * and removed attachments. Outcomes reach the callback field or a PairResultListener, and
 * loadContent or initWithType must run first, since nearly every method reads content.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.PostContentPage;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomTaskEditor {
    private static final  String LOG_TAG = CustomTaskEditor.class.getSimpleName();

    /**
     * Bound to the main looper; uploads that follow an audio conversion on a worker thread are
     * posted here so they start on the main thread again.
     */
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());


    /**
     * Per-url flags keyed by the exact string, created lazily by putFlag.
     */
    private Map<String, Boolean> flagMap;


    /**
     * The model being edited; loadContent adopts the caller's object rather than a copy, so the
     * caller sees every change made here.
     */
    private SAgcContent content;
    /**
     * Items changed since loading, keyed by page position; buildPostPages puts a page's list from
     * here into the page it posts, and cacheItem keeps one entry per file type.
     */
    private SparseArray<ArrayList<SPageItem>> pendingItemsByPage;

    /**
     * Set by edits and read only through isModified; no save step here checks it.
     */
    private boolean modified;
    /**
     * Decides whether saveTaskContent calls the server at all; set by page edits, by queued
     * uploads and by buildPostPages when it finds new or emptied items, and only ever set to true.
     */
    private boolean dataChanged;


    /**
     * Receives the end result of the save chains: (true, contentId) after content and attachments
     * were saved, otherwise (false, null). publishTask and the upload failure path call it without
     * a null check, so it must be set before a save.
     */
    private FlaggedResultListener<String> callback;

    /**
     * Created anew for each upload run; every queued file takes a waiter from it with newWaiter,
     * and the listener passed to setCallback gets the combined outcome of the run.
     */
    private CompositeCallback uploadLog;

    /**
     * Each binder is handed the dialog and the upload log at the start of every upload run.
     */
    private List<LoadingBinder> loadingBinders = new ArrayList<>();
    /**
     * Progress is reported to it under each file's local path, the same key startUploads registers
     * the file's size under.
     */
    private ProgressLoadingController loadingDialog;
    /**
     * Ids of removed pages that had been saved; created on the first removePage, sent with every
     * saveAgcContent call and emptied after a successful one.
     */
    private List<String> deletedPageIds;
    /**
     * Rebuilt by buildPostPages at the start of each saveTaskContent.
     */
    private List<PostContentPage> postPages;
    /**
     * Sum of whole-second page durations, refreshed only when an upload run succeeds.
     */
    private int pageSecondsSum;
    /**
     * Length of content.agcVideo in whole seconds, set at the start of each upload run; 0 when
     * there is no source url.
     */
    private int videoSeconds;
    /**
     * Starts as the very String held in content.snapshotUrl; saveTaskContent compares the two with
     * ==, so assigning a different String object, even one with the same text, counts as a change.
     */
    private String coverUrl;
    /**
     * A new list of the attachments present at load time: adding to or removing from
     * content.attachs leaves it alone, but it shares the attachment objects, so edits to their
     * fields show in both. syncAttachs diffs against it.
     */
    private List<SAgcAttach> originalAttachs;
    /**
     * Largest attachment sortIndex handed out so far; it only grows, and addAttach takes the next
     * value from it.
     */
    private int maxSortIndex;
    /**
     * The type the editor was loaded with; used for every service call and upload here, and
     * saveTaskContent picks the cover from the first attachment only when it is CustomTask.
     */
    private eContentType contentType;


    /**
     * Passes a non-null empty SAgcContent, so loadContent's default branch does not run: the title
     * and content.contentType stay unset and only the editor's contentType field takes type.
     */
    public void initWithType(eContentType type) {
        loadContent(type, new SAgcContent());
    }

    /**
     * Accepts null, in which case a fresh content with a default skin title and the given type is
     * made; in every case pages and attachs end up as non-null lists.
     */
    public void loadContent(eContentType type, SAgcContent customContent) {
        content = customContent;

        if (content == null) {
            content = new SAgcContent();
            content.title = SkinFacade.getSkinString(R.string.title_zdyzy);
            content.contentType = type;
        }

        if (content.pages == null) {
            content.pages = new ArrayList<>();
        }
        if (content.attachs == null) {
            content.attachs = new ArrayList<>();
        }

        originalAttachs = content.attachs != null ? new ArrayList<>(content.attachs) : new ArrayList<SAgcAttach>();
        // maxSortIndex becomes the largest stored sortIndex, but at least the attachment count
        // minus one; for three attachments all at sortIndex 0 it is 2, so the next addAttach hands
        // out 3.
        for (SAgcAttach attach : originalAttachs) {
            if (attach.sortIndex > maxSortIndex) {
                maxSortIndex = attach.sortIndex;
            }
        }
        if (maxSortIndex < originalAttachs.size() - 1) {
            maxSortIndex = originalAttachs.size() - 1;
        }

        this.contentType = type;
        coverUrl = content.snapshotUrl;

    }

    private void markDataChanged() {
        dataChanged = true;
    }

    /**
     * Lets callers record edits they make directly on objects taken from getContent or
     * findPageItem.
     */
    public void markModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * sortIndex is the page count, raised to the largest existing sortIndex if one is larger; for
     * pages at 0, 1 and 2 the new page gets 3. No change flag is set, so an empty added page does
     * not by itself make saveTaskContent call the server.
     */
    public SContentPage addPage() {
        SContentPage newPage = new SContentPage();
        newPage.pageDuration = "5.000";
        newPage.sortIndex = content.pages.size();
        newPage.items = new ArrayList<>();
        for (SContentPage page : content.pages) {
            if (page.sortIndex > newPage.sortIndex) {
                newPage.sortIndex = page.sortIndex;
            }
        }
        content.pages.add(newPage);
        return newPage;
    }

    /**
     * Replaces the list without flagging a change or touching the page cache.
     */
    public void clearPageItems(int pageIndex) {
        content.pages.get(pageIndex).items = new ArrayList<SPageItem>();
    }

    /**
     * Only a page with an id is recorded for deletion, since an unsaved page never reached the
     * server; the page cache is re-keyed so each remaining page keeps its own cached items.
     */
    public void removePage(int pageIndex) {
        SContentPage removedPage = content.pages.get(pageIndex);
        if (deletedPageIds == null) {
            deletedPageIds = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(removedPage.id)) {
            deletedPageIds.add(content.pages.get(pageIndex).id);
            markModified();
        }
        content.pages.remove(pageIndex);
        markDataChanged();
        // The cache is keyed by position, so entries of the later pages move down by one.
        if (pendingItemsByPage != null) {
            // Removing page 1 from cache keys {0, 1, 3} leaves {0, 2}: key 0 stays, key 1 is
            // dropped and key 3 becomes 2.
            SparseArray<ArrayList<SPageItem>> shifted = new SparseArray<>();
            for (int i = 0; i < pendingItemsByPage.size(); i++) {
                int key = pendingItemsByPage.keyAt(i);
                if (key != pageIndex) {
                    shifted.put(key < pageIndex ? key : key - 1, pendingItemsByPage.valueAt(i));
                }
            }
            pendingItemsByPage = shifted;
        }

        // The cover is re-read from the new first page: the last item that is PagePhotoMix or has
        // a non-empty contentUrl wins, so a PagePhotoMix with no url sets it to null. With no
        // pages left or no matching item the cover is kept.
        if (content.pages.size() > 0) {
            SContentPage firstPage = content.pages.get(0);
            if (firstPage.items != null) {
                for (SPageItem item : firstPage.items) {
                    if (item.fileType == eFileType.PagePhotoMix || !TextUtils.isEmpty(item.contentUrl)) {
                        coverUrl = item.contentUrl;
                    }
                }
            }
        }
    }

    /**
     * Replaces the content of any same-typed item on the page, or adds one; see upsertPageItem.
     */
    public void setPageItem(int pageIndex, eFileType fileType, String content) {
        putPageItem(pageIndex, fileType, content, false);
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    /**
     * Same effect as setPageItem.
     */
    @Deprecated
    public void setPageItemLegacy(int pageIndex, eFileType fileType, String content) {
        putPageItemLegacy(pageIndex, fileType, content, false);
    }

    /**
     * The new item carries only a type and contentUrl, so when it overwrites an existing item of
     * that type its thumbnailUrl and content become null. With withMixThumbnail true, a page that
     * already has an item list is left unchanged; only a missing page or a null list takes the
     * item.
     */
    public void putPageItem(int pageIndex, eFileType fileType, String content, boolean withMixThumbnail) {
        SPageItem item = new SPageItem();
        item.fileType = fileType;
        item.contentUrl = content;
        upsertPageItem(pageIndex, item, withMixThumbnail);
    }

    /**
     * Forwards to putPageItem with the same arguments.
     */
    @Deprecated
    public void putPageItemLegacy(int pageIndex, eFileType fileType, String content, boolean withMixPhoto) {
        putPageItem(pageIndex, fileType, content, withMixPhoto);
    }

    /**
     * Media items are emptied in place, not removed; buildPostPages later drops them and lists the
     * saved ones for deletion. Clearing a video or mixed photo also clears the cover, since
     * uploadPageFiles takes the cover from those two types.
     */
    public void clearPageMedia(int pageIndex) {
        SContentPage page = getContent().pages.get(pageIndex);
        for (int i = 0; i < page.items.size(); i++) {
            SPageItem item = page.items.get(i);
            if (item.fileType == eFileType.PageVideo
                    || item.fileType == eFileType.PagePhoto
                    || item.fileType == eFileType.PagePhotoDraw
                    || item.fileType == eFileType.PagePhotoMix) {
                removeItemMedia(item);
                if ((item.fileType == eFileType.PagePhotoMix
                        || item.fileType == eFileType.PageVideo)) {
                    coverUrl = null;
                }
            }
        }
    }

    /**
     * Creates the content video on first use and flags the edit, but leaves dataChanged to
     * uploadVideo, which sets it if the url is a local file.
     */
    public void setVideoSourceUrl(String ossUrl) {
        if (content.agcVideo == null) {
            content.agcVideo = new SAgcVideo();
        }
        markModified();
        content.agcVideo.srcOssUrl = ossUrl;
    }

    /**
     * Appends a page built by SContentPage.createVideoPage; whatever sortIndex it carries,
     * buildPostPages overwrites it with the position.
     */
    public void addVideoPage(String ossThumbUrl) {
        markModified();
        content.pages.add(SContentPage.createVideoPage(ossThumbUrl));
    }

    /**
     * Only checks that some page exists, so index must still be in range; sets the thumbnail of
     * the page's first item and flags nothing.
     */
    public void setPageThumbnail(int index, String ossUrl) {
        if (content.pages.size() > 0) {
            SContentPage contentPage = content.pages.get(index);
            if (contentPage.items.size() > 0) {
                SPageItem item = contentPage.items.get(0);
                item.thumbnailUrl = ossUrl;
            }
        }
    }

    /**
     * Unlike setVideoSourceUrl this flags nothing; uploadVideo uploads the thumbnail if it is a
     * local file and then makes it the cover.
     */
    public void setVideoThumbnail(String ossUrl) {
        if (content.agcVideo == null) {
            content.agcVideo = new SAgcVideo();
        }
        content.agcVideo.thumbnailUrl = ossUrl;
    }

    /**
     * Drops the video without flagging a change; saveTaskContent then sends a null agcVideo, but
     * only if something else makes it call the server.
     */
    public void clearVideo() {
        content.agcVideo = null;
    }

    /**
     * Every item of the given type is emptied, not removed, and marks the editor modified;
     * buildPostPages prunes them on the next save.
     */
    public void clearPageItemsOfType(int pageIndex, eFileType type) {
        if (content.pages != null) {
            SContentPage page = content.pages.get(pageIndex);
            if (page.items != null) {
                for (int i = 0; i < page.items.size(); i++) {
                    if (page.items.get(i).fileType == type) {
                        removeItemMedia(page.items.get(i));
                    }
                }
            }
        }

    }

    /**
     * pageIndex may be at most one past the last page: one new page is appended, so a larger index
     * fails at the get below.
     */
    public void setPageText(int pageIndex, String content) {
        if (pageIndex > this.content.pages.size() - 1) {
            SContentPage newPage = new SContentPage();
            newPage.pageDuration = "5.000";
            newPage.items = new ArrayList<>();
            this.content.pages.add(newPage);
        }
        boolean exist = false;
        SContentPage contentPage = this.content.pages.get(pageIndex);
        if (contentPage.items != null) {
            // A PageText item is updated and ends the search; a WritingText item is updated
            // without stopping, so every WritingText before the first PageText takes the text too.
            // Each updated item goes into the page cache, which keeps the last one per type.
            for (SPageItem item : contentPage.items) {
                if (item.fileType == eFileType.PageText) {
                    item.content = content;
                    cacheItem(pageIndex, item);
                    exist = true;
                    break;
                } else if (item.fileType == eFileType.WritingText) {
                    item.content = content;
                    cacheItem(pageIndex, item);
                    exist = true;
                }
            }
        }
        // With no text item yet, a PageText item is added and cached so the save sends it.
        if (!exist) {
            SPageItem item = new SPageItem();
            item.fileType = eFileType.PageText;
            item.content = content;

            if (this.content.pages.get(pageIndex) != null) {
                if (this.content.pages.get(pageIndex).items == null) {
                    this.content.pages.get(pageIndex).items = new ArrayList<>();
                }
                this.content.pages.get(pageIndex).items.add(item);
                cacheItem(pageIndex, item);
            }
        }
        // Text edits set dataChanged but not modified.
        markDataChanged();
    }

    /**
     * An index past the end appends one page at the end rather than at pageIndex: with two pages,
     * pageIndex 5 creates the page at position 2. Neither the page cache nor dataChanged is
     * touched; uploadPageFiles decides during the next save whether the item is cached.
     */
    private void upsertPageItem(int pageIndex, SPageItem newItem, boolean withMixThumbnail) {
        if (this.content.pages == null) {
            this.content.pages = new ArrayList<>();
        }
        if (this.content.pages.size() - 1 < pageIndex) {
            SContentPage page = new SContentPage();
            page.pageDuration = "5.000";
            page.items = new ArrayList<>();
            page.items.add(newItem);
            this.content.pages.add(page);
            markModified();
        } else {
            SContentPage page = this.content.pages.get(pageIndex);
            if (page.items == null) {
                page.items = new ArrayList<>();
                page.items.add(newItem);
                markModified();
            } else {
                // Skipped when withMixThumbnail is true, so such a call never replaces or adds to
                // an existing list.
                if (!withMixThumbnail) {
                    boolean exist = false;
                    for (int i = 0; i < page.items.size(); i++) {
                        SPageItem existedItem = page.items.get(i);
                        // A page holds either a video or photos, not both
                        if (newItem.fileType == eFileType.PageVideo) {
                            // The photo's fields are nulled but it stays in the list until
                            // buildPostPages prunes it.
                            if (existedItem.fileType == eFileType.PagePhoto
                                    || existedItem.fileType == eFileType.PagePhotoDraw
                                    || existedItem.fileType == eFileType.PagePhotoMix) {
                                clearItemContent(existedItem);
                            }

                        } else if (newItem.fileType == eFileType.PagePhoto
                                || newItem.fileType == eFileType.PagePhotoDraw
                                || newItem.fileType == eFileType.PagePhotoMix) {
                            if (existedItem.fileType == eFileType.PageVideo) {
                                clearItemContent(existedItem);
                            }
                        }


                        // Every item of the same type is overwritten, not only the first; modified
                        // is set only when a value really differs.
                        if (page.items.get(i).fileType == newItem.fileType) {
                            SPageItem item = page.items.get(i);
                            if (!CommonUtils2.isEqual(item.content, newItem.content)
                                    || !CommonUtils2.isEqual(item.contentUrl, newItem.contentUrl)
                                    || !CommonUtils2.isEqual(item.thumbnailUrl, newItem.thumbnailUrl)) {
                                markModified();
                            }
                            item.content = newItem.content;
                            item.contentUrl = newItem.contentUrl;
                            item.thumbnailUrl = newItem.thumbnailUrl;
                            exist = true;
                        }
                    }
                    // No same-typed item was found, so the new one is appended and the edit
                    // flagged.
                    if (!exist) {
                        modified = true;
                        page.items.add(newItem);
                    }
                }
            }
        }
    }

    // Keeps at most one changed item per file type for each page
    private void cacheItem(int pageIndex, SPageItem item) {
        // The item object itself is stored, so later edits to it, such as an uploaded url
        // replacing a local path, show in the cache too.
        if (pendingItemsByPage == null) {
            pendingItemsByPage = new SparseArray<>();
        }
        if (pendingItemsByPage.get(pageIndex) == null) {
            pendingItemsByPage.put(pageIndex, new ArrayList<SPageItem>());
        }
        ArrayList<SPageItem> items = pendingItemsByPage.get(pageIndex);
        for (int i = 0; i < items.size(); i++) {
            SPageItem cachedItem = items.get(i);
            if (cachedItem.fileType == item.fileType) {
                items.remove(cachedItem);
                // Steps back after a removal so the entry that moved into slot i is not skipped.
                i--;
            }
        }
        items.add(item);
        pendingItemsByPage.put(pageIndex, items);
    }

    /**
     * Drops a page's cached items, so buildPostPages posts null items for that position next time.
     */
    public void removeCachedItems(int pageIndex) {
        if (pendingItemsByPage != null && pendingItemsByPage.get(pageIndex) != null) {
            pendingItemsByPage.remove(pageIndex);
        }
    }

    /**
     * The value is divided by 1000, so 2500 becomes "2.500". Locale.US keeps '.' as the separator,
     * which uploadPendingFiles splits on when it sums durations.
     */
    public void setPageDuration(int pageIndex, int seconds) {
        this.content.pages.get(pageIndex).pageDuration = String.format(Locale.US, "%.3f", seconds / 1000.0f);
    }

    /**
     * Flags the editor when audio is added or removed, its url changes, or the same url gets a
     * different breakpoint. A current audio with a null url replaced by a new one matches no
     * branch, so it is not flagged. The new value is stored in every case, including null.
     */
    public void setAudio(SAgcAudio agcAudio) {

        if (content.agcAudio == null && agcAudio != null) {
            markModified();
        } else if (content.agcAudio != null && content.agcAudio.audioUrl != null && agcAudio != null
                && !content.agcAudio.audioUrl.equals(agcAudio.audioUrl)) {
            markModified();
        } else if (content.agcAudio != null && content.agcAudio.audioUrl != null && agcAudio != null
                && content.agcAudio.audioUrl.equals(agcAudio.audioUrl)
                && !content.agcAudio.breakpoint.equals(agcAudio.breakpoint)) {
            markModified();
        } else if (content.agcAudio != null && agcAudio == null) {
            markModified();
        }
        content.agcAudio = agcAudio;
    }

    /**
     * The item stays in its page; buildPostPages removes items with no content, url or thumbnail
     * and lists saved ones for deletion.
     */
    private void clearItemContent(SPageItem item) {
        item.content = null;
        item.contentUrl = null;
        item.thumbnailUrl = null;
    }

    private void removeItemMedia(SPageItem item) {
        markModified();
        clearItemContent(item);
    }

    /**
     * Never returns null: a missing page or type yields a new placeholder of that type that is not
     * added to the page, so setting its fields changes nothing saved.
     */
    public SPageItem findPageItem(int pageIndex, eFileType fileType) {
        if (content.pages.size() < pageIndex + 1) {
            SPageItem placeHolderItem = new SPageItem();
            placeHolderItem.fileType = fileType;
            return placeHolderItem;
        }
        SContentPage page = content.pages.get(pageIndex);
        if (page.items != null) {
            for (SPageItem item : page.items) {
                if (item.fileType == fileType) {
                    return item;
                }
            }
        }
        SPageItem placeHolderItem = new SPageItem();
        placeHolderItem.fileType = fileType;
        return placeHolderItem;
    }

    /**
     * The first attachment in an empty list gets 0 without touching maxSortIndex; later ones get
     * maxSortIndex + 1, so with loaded sortIndexes 0 and 4 the next gets 5. Nothing is uploaded
     * here; uploadAttachFiles sends a local path during the next save.
     */
    public void addAttach(eFileType fileType, String contentUrl) {
        SAgcAttach attach = new SAgcAttach();
        attach.fileType = fileType;
        attach.contentUrl = contentUrl;
        attach.sortIndex = content.attachs.size() == 0 ? 0 : ++maxSortIndex;
        content.attachs.add(attach);
    }

    /**
     * Removes the first element equal to attach; syncAttachs later sees its id missing and asks
     * the server to delete it.
     */
    public void removeAttach(SAgcAttach attach) {
        content.attachs.remove(attach);
    }

    /**
     * Every attachment whose contentUrl equals the given one gets the thumbnail.
     */
    public void setAttachThumbnail(String contentUrl, String thumbnail) {
        for (SAgcAttach attach : content.attachs) {
            if (attach.contentUrl.equals(contentUrl)) {
                attach.thumbnailUrl = thumbnail;
            }
        }
    }

    /**
     * The replacement has no id but keeps the old sortIndex and position, so syncAttachs sends it
     * as new and the old attachment's id as deleted.
     */
    public void replaceAttach(int index, eFileType fileType, String contentUrl, String thumbnailUrl) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.sortIndex = getAttachs().get(index).sortIndex;
        attach.fileType = fileType;
        attach.contentUrl = contentUrl;
        attach.thumbnailUrl = thumbnailUrl;
        getAttachs().remove(index);
        getAttachs().add(index, attach);
    }

    /**
     * No sortIndex is assigned and maxSortIndex is left as is, unlike addAttach; with no id,
     * syncAttachs sends it as new.
     */
    public void addContentAttach(eFileType type, String contentId, eContentType contentType, String contentUrl, String thumbnailUrl) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.fileType = type;
        attach.contentId = contentId;
        attach.contentType = contentType;
        attach.contentUrl = contentUrl;
        attach.thumbnailUrl = thumbnailUrl;
        getAttachs().add(attach);
    }

    /**
     * Same as addContentAttach, also recording the content it was sourced from.
     */
    public void addSourcedAttach(eFileType type, String contentId, eContentType contentType, String sourceContentId, eContentType sourceContentType, String contentUrl, String thumbnailUrl) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.fileType = type;
        attach.contentId = contentId;
        attach.contentType = contentType;
        attach.sourceContentId = sourceContentId;
        attach.sourceContentType = sourceContentType;
        attach.contentUrl = contentUrl;
        attach.thumbnailUrl = thumbnailUrl;
        getAttachs().add(attach);
    }

    /**
     * The live list, not a copy; replaceAttach and the add methods change it through this getter.
     */
    public List<SAgcAttach> getAttachs() {
        return content.attachs;
    }

    public void setCallback(FlaggedResultListener<String> callback) {
        this.callback = callback;
    }

    public SAgcContent getContent() {
        return content;
    }


    /**
     * Tells a local path, which must be uploaded, from a remote url, which is kept; an empty or
     * null value gives false.
     */
    public boolean fileExists(String localUrl) {
        File file;
        if (!TextUtils.isEmpty(localUrl) && (file = new File(localUrl)) != null && file.exists()) {
            return true;
        }
        return false;
    }

    public void clearFlag(String fileUrl) {
        putFlag(fileUrl, false);
    }

    public void setFlag(String fileUrl) {
        putFlag(fileUrl, true);
    }

    /**
     * Before any flag is stored, every url reads as set, and so does a url never flagged.
     */
    public boolean getFlag(String fileUrl) {
        if (flagMap == null) {
            return true;
        }

        Boolean flag = flagMap.get(fileUrl);
        return flag == null || flag;
    }

    /**
     * Creates the map on first use; a later flag for the same url replaces the earlier one.
     */
    private void putFlag(String fileUrl, boolean flag) {
        if (flagMap == null) {
            flagMap = new HashMap<>();
        }
        flagMap.put(fileUrl, flag);
    }

    /**
     * Creates content with no lesson, parent or agc type and runs the full save chain; share goes
     * to the service as the publish flag.
     */
    public void saveNewTask(Context context, String name, boolean share) {
        submitTask(context, null, null, null, name, share);
    }

    /**
     * Like saveNewTask, with the given agc type.
     */
    public void saveNewTaskOfType(Context context, String name, boolean share, eAgcType agcType) {
        submitTask(context, null, null, agcType, name, share);
    }

    /**
     * Creates the content through addAgcForLesson, then uploads files, saves content and syncs
     * attachments. The last service argument is true when the current subject config has no
     * material library.
     */
    public void submitTask(final Context context, final String contentId, String parentContentId, eAgcType agcType, final String name, final boolean publish) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((AgcResponse) o, e);
            }

            public void handleResponse(final AgcResponse response, Exception ex) {
                // handleResult is true on success; the new id is kept on content before uploading
                // so the later steps address it.
                if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.message_tst_create_homework))) {
                    content.id = response.content.id;
                    content.title = name;
                    // Upload failures are reported by uploadPendingFiles itself, so only success
                    // is handled here.
                    uploadPendingFiles(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                publishTask(context, response.content.id);
                            }
                        }
                    });
                } else {
                    // A failed create stops the chain before any upload.
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        };

        Services.socialReplyService.addAgcForLesson(contentId, parentContentId, agcType
                , contentType, name, publish, AppGlobals.subjectConfig.myMaterialLibrary == null, responseCallback);
    }

    /**
     * The same chain as submitTask, but the content is created with addAgcForSource and there is
     * no publish flag.
     */
    public void submitTypedTask(Context context, String contentId, eContentType contentType1, eAgcType agcId, String name) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((AgcResponse) o, e);
            }

            public void handleResponse(final AgcResponse response, Exception ex) {
                if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.message_tst_create_homework))) {
                    content.id = response.content.id;
                    content.title = name;
                    uploadPendingFiles(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                publishTask(context, response.content.id);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        };
        Services.socialReplyService.addAgcForSource(contentId, contentType1, agcId
                , contentType, name, AppGlobals.subjectConfig.myMaterialLibrary == null, responseCallback);
    }

    /**
     * Same chain with no lesson, and no title stored on content; this passes true as the publish
     * flag.
     */
    public void createDraft(final String name, final Context context) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                AgcResponse agcResponse = (AgcResponse) o;
                handleResponse(agcResponse, e);
            }

            public void handleResponse(final AgcResponse response, Exception ex) {
                if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.tst_c_jian))) {
                    content.id = response.content.id;
                    uploadPendingFiles(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                publishTask(context, response.content.id);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }

        };

        Services.socialReplyService.addAgcForLesson(null, null, null, contentType, name, true, AppGlobals.subjectConfig.myMaterialLibrary == null, responseCallback);
    }

    /**
     * Identical to createDraft except the publish flag is false.
     */
    public void saveDraft(final String name, final Context context) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                AgcResponse agcResponse = (AgcResponse) o;
                handleResponse(agcResponse, e);
            }

            public void handleResponse(final AgcResponse response, Exception ex) {
                if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.tst_c_jian))) {
                    content.id = response.content.id;
                    uploadPendingFiles(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                publishTask(context, response.content.id);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        };

        Services.socialReplyService.addAgcForLesson(null, null, null, contentType, name, false, AppGlobals.subjectConfig.myMaterialLibrary == null, responseCallback);
    }

    /**
     * Renames existing content; on success the pending files and content are saved under
     * contentId, but content.title itself is not changed here.
     */
    public void updateTitle(Context context, String contentId, String title) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((AgcResponse) o, e);
            }

            public void handleResponse(final AgcResponse response, Exception ex) {
                if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.description_xgzybt))) {
                    uploadAndSave(context, contentId);
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        };

        Services.socialReplyService.addAgcTitled(contentType, contentId, title, AppGlobals.subjectConfig.myMaterialLibrary == null, responseCallback);

    }

    /**
     * For content that already exists: uploads, then saves pages and attachments, reporting
     * through callback.
     */
    public void uploadAndSave(final Context context, final String contentId) {
        uploadPendingFiles(context, contentId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                // A failed upload already reached callback from uploadPendingFiles.
                if (isSuccess) {
                    publishTask(context, contentId);
                }
            }
        });

    }

    /**
     * The same as uploadAndSave: neither adds a failure report of its own, but a failed upload
     * still reaches callback from uploadPendingFiles.
     */
    public void uploadAndSaveSilently(final Context context, final String contentId) {
        uploadAndSave(context, contentId);
    }

    /**
     * Attachments are synced only after the content save succeeded; a failed content save reports
     * (false, null) without touching them.
     */
    private void publishTask(final Context context, final String contentId) {
        saveTaskContent(context, contentId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    syncAttachs(context, contentId, new BooleanFinishListener() {

                        @Override
                        public void onFinish(boolean isSuccess) {
                            callback.onResult(isSuccess, contentId);
                        }
                    });
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Creates a CustomAnswer under the given parent, then uploads and saves content without
     * syncing attachments, while the later steps still use the editor's contentType. The outcome
     * goes to pairResultListener, except a failed create, which goes to callback; a failed upload
     * reaches both.
     */
    public void submitAnswerTask(Context context, String pcontentId, String contentId, eAgcType agcType, final String title, final boolean isShare, final PairResultListener<Boolean, String> pairResultListener) {

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((AgcResponse) o, e);
            }

            public void handleResponse(final AgcResponse response, Exception ex) {
                if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.message_tst_do_homework))) {
                    content.id = response.content.id;
                    content.title = title;
                    uploadPendingFiles(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                saveThenSubmit(context, response.content.id, pairResultListener);
                            } else {
                                pairResultListener.onResult(false, null);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        };

        Services.socialReplyService.addAgcForLesson(pcontentId, contentId, agcType, eContentType.CustomAnswer, title, isShare, AppGlobals.subjectConfig.myMaterialLibrary == null, responseCallback);
    }

    /**
     * For an answer that already exists: upload, then save, with the result going to
     * pairResultListener.
     */
    public void uploadThenSubmit(final Context context, final String contentId, final PairResultListener<Boolean, String> pairResultListener) {

        uploadPendingFiles(context, contentId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    saveThenSubmit(context, contentId, pairResultListener);
                } else {
                    pairResultListener.onResult(false, null);
                }
            }
        });

    }

    /**
     * Reports contentId with the save result even when the save failed.
     */
    private void saveThenSubmit(final Context context, final String contentId, final PairResultListener<Boolean, String> pairResultListener) {
        saveTaskContent(context, contentId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                pairResultListener.onResult(isSuccess, contentId);
            }
        });
    }

    /**
     * Queues every local file of pages, audio, video and attachments and starts them under one
     * progress dialog; on success it folds text urls back into content and recomputes page
     * seconds. On failure the listener hears false and callback is also told (false, null).
     */
    private void uploadPendingFiles(final Context context, final String contentId, final BooleanFinishListener uploadFinishListener) {
        // getAudioDuration's value is divided by 1000: 12600 gives 12.6 + 0.5 = 13.1, stored as
        // 13.
        if (content.agcVideo != null && content.agcVideo.srcOssUrl != null) {
            // Rounded to whole seconds
            videoSeconds = (int) (AppHelper.getAudioDuration(content.agcVideo.srcOssUrl) / 1000.0f + 0.5);
        } else {
            videoSeconds = 0;
        }
        if (callback == null) {
            Log.e(LOG_TAG, "mLoadingListener is null");
        }
        // A new log and dialog per run, so waiters from an earlier save do not count toward this
        // one.
        uploadLog = new CompositeCallback("CustomTaskEdit");
        loadingDialog = new ProgressLoadingController(context);
        loadingDialog.setMessage(SkinFacade.getSkinString(R.string.description_scz_shang), "");
        loadingDialog.showDelayed();
        for (LoadingBinder binder : loadingBinders) {
            binder.bindLoading(loadingDialog, uploadLog);
        }
        // Collects every upload with its waiter and result callback before anything starts;
        // startUploads then looks each callback up by the file's path.
        UploadManager uploadQueue = new UploadManager();
        if (content != null && content.pages != null) {
            uploadPageFiles(uploadQueue);
        }
        if (content != null && content.agcAudio != null) {
            uploadAudio(uploadQueue);
        }
        // uploadVideo and uploadAttachFiles check content themselves.
        uploadVideo(uploadQueue);
        uploadAttachFiles(uploadQueue);
        startUploads(uploadQueue);
        // Attached after startUploads; on success it rewrites uploaded text and sums durations
        // before letting the chain go on.
        uploadLog.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                loadingDialog.hide();
                // A failed run shows a toast, then reports to both the chain's listener and
                // callback.
                if (!isSuccess) {
                    AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_network_low_upload_fail), Toast.LENGTH_SHORT);
                    uploadFinishListener.onFinish(false);
                    callback.onResult(false, null);
                    return;
                }
                if (content == null) {
                    uploadFinishListener.onFinish(false);
                    return;
                }
                pageSecondsSum = 0;
                for (SContentPage page : content.pages) {
                    if (page.items == null) {
                        continue;
                    }
                    // Uploaded text is sent back as content, not as a url
                    for (SPageItem item : page.items) {
                        if (item.fileType == eFileType.PageText && !TextUtils.isEmpty(item.contentUrl)) {
                            item.content = item.contentUrl;
                            item.contentUrl = null;
                        }
                    }
                    // Durations are truncated to whole seconds, so "5.900" adds 5. pageSecondsSum
                    // was reset before this loop, so a second save does not count pages twice.
                    String pageDurationSafe = page.getPageDurationSafe();
                    // A value with no '.' is parsed as it stands, so "7" adds 7.
                    if (pageDurationSafe.contains(".")) {
                        pageDurationSafe = pageDurationSafe.substring(0, pageDurationSafe.indexOf("."));
                    }
                    pageSecondsSum = pageSecondsSum + Integer.valueOf(pageDurationSafe);
                }
                uploadFinishListener.onFinish(true);
            }
        });
    }

    /**
     * For each page, decides per non-text item whether it is uploaded, cached as changed, or only
     * read for the cover; text items reach the save through the cache setPageText fills.
     */
    private void uploadPageFiles(UploadManager uploadQueue) {
        for (int i = 0; i < content.pages.size(); i++) {
            final SContentPage page = content.pages.get(i);
            if (page.items != null && page.items.size() != 0) {
                if (page.items.size() == 1 && (page.items.get(0).fileType == eFileType.PageText
                        || page.items.get(0).fileType == eFileType.WritingText)) {
                    // A page holding only one text item takes a waiter and finishes it at once
                    // with success.
                    uploadLog.newWaiter("startUpload").onFinish(true);
                } else {
                    for (final SPageItem item : page.items) {
                        if (item.fileType != eFileType.PageText && item.fileType != eFileType.WritingText) {
                            final int index = i;
                            // A local file is queued; when its url comes back it replaces the
                            // path, and the item is cached so the save sends it.
                            if (fileExists(item.contentUrl)) {
                                markDataChanged();
                                uploadQueue.addMediaUpload(item.fileType, item.contentUrl, uploadLog.newWaiter("uploadFiles"),
                                        new DownloadCallback2() {
                                            @Override
                                            public void onFinish(boolean isSuccess, Object o) {
                                                onUploaded(isSuccess, (String) o);
                                            }

                                            public void onUploaded(boolean isSuccess, String contentUrl) {
                                                if (isSuccess) {
                                                    item.contentUrl = contentUrl;
                                                    // Only the first page's mixed photo becomes the
                                                    // cover.
                                                    if (item.fileType == eFileType.PagePhotoMix && index == 0) {
                                                        coverUrl = contentUrl;
                                                    }
                                                    cacheItem(index, item);
                                                }
                                            }
                                        });
                            } else if (!TextUtils.isEmpty(item.contentUrl) && TextUtils.isEmpty(page.id)) {
                                // A remote url on a page the server has not seen yet (no id) must
                                // still be sent, so the item is cached.
                                markDataChanged();
                                if (item.fileType == eFileType.PagePhotoMix && i == 0) {
                                    coverUrl = item.contentUrl;
                                }
                                cacheItem(i, item);
                            } else if (item.fileType == eFileType.PagePhotoMix && i == 0) {
                                // On a saved page, a remote mixed photo on the first page only
                                // supplies the cover.
                                coverUrl = item.contentUrl;
                            }
                            // A local video thumbnail is uploaded and, on the first page, becomes
                            // the cover.
                            if (item.fileType == eFileType.PageVideo) {
                                if (fileExists(item.thumbnailUrl)) {
                                    markDataChanged();
                                    uploadQueue.addMediaUpload(item.fileType, item.thumbnailUrl, uploadLog.newWaiter("uploadFiles"),
                                            new DownloadCallback2() {
                                                @Override
                                                public void onFinish(boolean isSuccess, Object o) {
                                                    onUploaded(isSuccess, (String) o);
                                                }

                                                public void onUploaded(boolean isSuccess, String thumbnailUrl) {
                                                    if (isSuccess) {
                                                        item.thumbnailUrl = thumbnailUrl;
                                                        if (index == 0) {
                                                            coverUrl = thumbnailUrl;
                                                        }
                                                        cacheItem(index, item);
                                                    }
                                                }
                                            });
                                    continue;
                                }
                                // A remote thumbnail sets the cover on the first page, and is
                                // cached only when the page is not yet saved.
                                if (!TextUtils.isEmpty(item.thumbnailUrl)) {
                                    if (i == 0) {
                                        coverUrl = item.thumbnailUrl;
                                    }
                                    if (TextUtils.isEmpty(page.id)) {
                                        markDataChanged();
                                        cacheItem(i, item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a local audio path is uploaded, as a normal file; a remote url is left as it is.
     */
    private void uploadAudio(UploadManager uploadQueue) {
        String audioUrl = content.agcAudio.audioUrl;
        if (fileExists(audioUrl)) {
            markDataChanged();
            uploadQueue.addFileUpload(eUploadFileType.normalFile, audioUrl, uploadLog.newWaiter("AGCAUDIO_UPLOAD"),
                    new DownloadCallback2() {
                        @Override
                        public void onFinish(boolean isSuccess, Object o) {
                            onUploaded(isSuccess, (String) o);
                        }

                        public void onUploaded(boolean isSuccess, String audioUrl) {
                            if (isSuccess) {
                                content.agcAudio.audioUrl = audioUrl;
                            }
                        }
                    });
        }
    }

    /**
     * Content with a video page uploads each page video whose file and thumbnail are both local;
     * other content uploads agcVideo's source and thumbnail separately, and a new thumbnail
     * becomes the cover.
     */
    private void uploadVideo(UploadManager uploadQueue) {
        if (content != null) {
            if (CustomUtils.hasVideoPage(content)) {
                for (int i = 0; i < content.pages.size(); i++) {
                    SContentPage page = content.pages.get(i);
                    if (page.items != null && page.items.size() != 0) {
                        for (final SPageItem item : page.items) {
                            // The video file queued must be on disk too: a dropped path leaves its waiter open.
                            if (item.fileType == eFileType.PageVideo && fileExists(item.thumbnailUrl) && fileExists(item.contentUrl)) {
                                markDataChanged();
                                final int index = i;
                                uploadQueue.addFileUpload(eUploadFileType.video, item.contentUrl, uploadLog.newWaiter("uploadFiles"),
                                        new DownloadCallback2() {
                                            @Override
                                            public void onFinish(boolean isSuccess, Object o) {
                                                onUploaded(isSuccess, (String) o);
                                            }

                                            public void onUploaded(boolean isSuccess, String contentUrl) {
                                                if (isSuccess) {
                                                    item.contentUrl = contentUrl;
                                                    // Both contentUrl and srcOssUrl take the uploaded
                                                    // url.
                                                    item.srcOssUrl = contentUrl;
                                                    cacheItem(index, item);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            } else if (content.agcVideo != null) {
                String srcOssUrl = content.agcVideo.srcOssUrl;
                String thumbnailUrl = content.agcVideo.thumbnailUrl;
                if (fileExists(srcOssUrl)) {
                    markDataChanged();
                    uploadQueue.addFileUpload(eUploadFileType.video, srcOssUrl, uploadLog.newWaiter("VIDEO_UPLOAD"),
                            new DownloadCallback2() {
                                @Override
                                public void onFinish(boolean isSuccess, Object o) {
                                    onUploaded(isSuccess, (String) o);
                                }

                                public void onUploaded(boolean isSuccess, String srcOssUrl) {
                                    if (isSuccess) {
                                        content.agcVideo.srcOssUrl = srcOssUrl;
                                    }
                                }
                            });
                }
                if (fileExists(thumbnailUrl)) {
                    markDataChanged();
                    uploadQueue.addFileUpload(eUploadFileType.image, thumbnailUrl, uploadLog.newWaiter("IMAGE_UPLOAD"),
                            new DownloadCallback2() {
                                @Override
                                public void onFinish(boolean isSuccess, Object o) {
                                    onUploaded(isSuccess, (String) o);
                                }

                                public void onUploaded(boolean isSuccess, String thumbnailUrl) {
                                    if (isSuccess) {
                                        content.agcVideo.thumbnailUrl = thumbnailUrl;
                                        coverUrl = thumbnailUrl;
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Uploads each attachment's local file and local thumbnail; no change flag is set, since
     * attachments are saved by syncAttachs, which does not look at dataChanged.
     */
    private void uploadAttachFiles(UploadManager uploadQueue) {
        if (content != null && content.attachs != null) {
            for (final SAgcAttach attach : content.attachs) {
                if (fileExists(attach.contentUrl)) {
                    uploadQueue.addMediaUpload(attach.fileType, attach.contentUrl, uploadLog.newWaiter(attach.fileType.toString()),
                            new DownloadCallback2() {
                                @Override
                                public void onFinish(boolean isSuccess, Object o) {
                                    onUploaded(isSuccess, (String) o);
                                }

                                public void onUploaded(boolean isSuccess, String contentUrl) {
                                    if (isSuccess) {
                                        attach.contentUrl = contentUrl;
                                    }
                                }
                            });
                }
                if (fileExists(attach.thumbnailUrl)) {
                    uploadQueue.addFileUpload(eUploadFileType.image, attach.thumbnailUrl, uploadLog.newWaiter("COVER_UPLOAD"),
                            new DownloadCallback2() {
                                @Override
                                public void onFinish(boolean isSuccess, Object o) {
                                    onUploaded(isSuccess, (String) o);
                                }

                                public void onUploaded(boolean isSuccess, String thumbnailUrl) {
                                    if (isSuccess) {
                                        attach.thumbnailUrl = thumbnailUrl;
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Every file is first reported at 0 of its size, so the dialog knows the full total before any
     * upload sends progress; then each upload starts with the callback UploadManager holds for its
     * path.
     */
    private void startUploads(UploadManager uploadQueue) {
        for (UploadManager.UploadItem task : uploadQueue.getUploadItems()) {
            loadingDialog.getDownloader().onProgress(task.filePath, 0L, FileUtils.getFileSize(new File(task.filePath)));
        }
        for (UploadManager.UploadItem task : uploadQueue.getUploadItems()) {
            uploadFile(task.fileType, task.filePath, uploadQueue.getDownloadCallback(task.filePath));
        }
    }

    /**
     * A null path or absent file fails at once with an empty url. Files ending in .amr, .flac,
     * .ape, .ogg or .wma are first converted to WAV on a worker thread.
     */
    private void uploadFile(final eUploadFileType uploadType, final String localPath, final DownloadCallback2<String> uploadCallback) {
        if (localPath != null && new File(localPath).exists()) {
            if (!localPath.toLowerCase().endsWith(".amr") && !localPath.toLowerCase().endsWith(".flac")
                    && !localPath.toLowerCase().endsWith(".ape") && !localPath.toLowerCase().endsWith(".ogg")
                    && !localPath.toLowerCase().endsWith(".wma")) {
                // Progress is keyed by localPath, the key startUploads registered.
                uploadToOss(uploadType, localPath, new KeyedProgressListener() {
                    @Override
                    public void onProgress(String key, long current, long total) {
                        loadingDialog.getDownloader().onProgress(localPath, current, total);
                    }
                }, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean isSuccess, Object o) {
                        onUploaded(isSuccess, (String) o);
                    }

                    public void onUploaded(boolean isSuccess, String url) {
                        uploadCallback.onFinish(isSuccess, url);
                    }
                });
            } else {
                // These audio formats are converted to WAV first; the original is uploaded if that fails
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The name without folder and extension: "/rec/a1.amr" gives "a1", written
                        // as localRecordPath + "a1.wav".
                        String fileName = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf("."));
                        final String wavPath = AppGlobals.runtimeConfig.localRecordPath + fileName + ".wav";
                        // The converter is one shared instance in AppGlobals.runtimeConfig, so it is
                        // reset before each conversion.
                        AppGlobals.runtimeConfig.recordManager.install();
                        // -1 means the conversion failed; the original file is then uploaded from
                        // the main thread.
                        if (AppGlobals.runtimeConfig.recordManager.resampleAudio(localPath, 22050, wavPath) == -1) {
                            MAIN_HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadToOss(uploadType, localPath, new KeyedProgressListener() {
                                        @Override
                                        public void onProgress(String key, long current, long total) {
                                            loadingDialog.getDownloader().onProgress(localPath, current, total);
                                        }
                                    }, new DownloadCallback2() {
                                        @Override
                                        public void onFinish(boolean isSuccess, Object o) {
                                            onUploaded(isSuccess, (String) o);
                                        }

                                        public void onUploaded(boolean isSuccess, String url) {
                                            uploadCallback.onFinish(isSuccess, url);
                                        }
                                    });
                                }
                            });
                        } else {
                            // The WAV file is uploaded, but progress stays keyed by the original
                            // path so the dialog's total matches.
                            MAIN_HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadToOss(uploadType, wavPath, new KeyedProgressListener() {
                                        @Override
                                        public void onProgress(String key, long current, long total) {
                                            loadingDialog.getDownloader().onProgress(localPath, current, total);
                                        }
                                    }, new DownloadCallback2() {
                                        @Override
                                        public void onFinish(boolean isSuccess, Object o) {
                                            onUploaded(isSuccess, (String) o);
                                        }

                                        public void onUploaded(boolean isSuccess, String url) {
                                            uploadCallback.onFinish(isSuccess, url);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).start();
            }
            return;
        }
        // Reached only when the path is null or the file does not exist.
        uploadCallback.onFinish(false, "");
    }

    /**
     * Lets a caller hook its own view of upload progress into each run; see loadingBinders.
     */
    public interface LoadingBinder {
        void bindLoading(ProgressLoadingController controller, CompositeCallback log);
    }

    /**
     * Sends pages, cover, video, deleted page ids and audio in one saveAgcContent call; after
     * success it copies page ids back and forgets the deleted ids.
     */
    private void saveTaskContent(Context context, String contentId, final BooleanFinishListener finishListener) {

        // buildPostPages runs first because it can itself set dataChanged, when it finds new items
        // or prunes saved ones.
        buildPostPages();

        // Skips the call and reports success when the cover is still the snapshot's own String and
        // nothing changed.
        if (coverUrl == this.content.snapshotUrl && !dataChanged) {
            Log.i(LOG_TAG, "Item没有数据改变");
            finishListener.onFinish(true);
            return;
        }

        // For CustomTask the cover is the first attachment's contentUrl, or its thumbnail when the
        // url is empty, replacing any page cover; this happens after the skip test, so it alone
        // never causes a save.
        if (contentType == eContentType.CustomTask) {
            if (content != null && content.attachs != null && content.attachs.size() > 0) {
                SAgcAttach attach = content.attachs.get(0);
                coverUrl = TextUtil.isEmpty(attach.contentUrl) ? attach.thumbnailUrl : attach.contentUrl;
            }
        }

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                AgcResponse response = (AgcResponse) o;
                handleResponse(response, e);
            }

            public void handleResponse(AgcResponse response, Exception e) {
                boolean isSuccess = ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.description_bjzynr));
                // The saved pages take the ids the answer gives them (by the sortIndex they were
                // sent with), so a later save updates them instead of adding them again.
                if (isSuccess && response.content != null && response.content.pages != null) {
                    for (SContentPage saved : response.content.pages) {
                        // A returned sortIndex at or beyond the current page count is ignored.
                        if (saved.sortIndex < content.pages.size()) {
                            content.pages.get(saved.sortIndex).id = saved.id;
                        }
                    }
                }
                // The removed pages are gone on the server now, so they are not sent again.
                if (isSuccess && deletedPageIds != null) {
                    deletedPageIds.clear();
                }
                if (finishListener != null) {
                    finishListener.onFinish(isSuccess);
                }
            }
        };

        Services.socialReplyService.saveAgcContent(contentType, contentId, coverUrl, content.agcVideo, deletedPageIds, postPages, content.agcAudio, responseCallback);
    }

    /**
     * Diffs the attachments against originalAttachs: ids gone from the current list are deleted,
     * and attachments without an id are sent as new. With no originals, every current attachment
     * is sent as new.
     */
    private void syncAttachs(final Context context, final String contentId, final BooleanFinishListener attachsFinishListener) {

        final List<SAgcAttach> newAttachs = new ArrayList<>();
        final List<String> deletedIds = new ArrayList<>();

        List<SAgcAttach> updatedAttachs = content != null ? content.attachs : new ArrayList<SAgcAttach>();
        List<SAgcAttach> existedAttachs = originalAttachs != null ? originalAttachs : new ArrayList<SAgcAttach>();
        if (existedAttachs.size() == 0) {
            newAttachs.addAll(updatedAttachs);
        } else {
            for (SAgcAttach existedAttach : existedAttachs) {
                // The flag is true while newAttachs is still empty, so id-less attachments are
                // collected in one pass. With originals A and B and current A and X (no id), the
                // pass for A adds X, and the pass for B adds nothing and, as B is gone, lists B's
                // id for deletion.
                boolean alreadyRemoved = newAttachs.size() == 0;
                boolean existed = false;
                for (SAgcAttach updatedAttach : updatedAttachs) {
                    if (existedAttach.id == null) {
                        Log.e(LOG_TAG, "attach id is null");
                    }
                    if (existedAttach.id.equals(updatedAttach.id)) {
                        existed = true;
                    }
                    if (alreadyRemoved && TextUtils.isEmpty(updatedAttach.id)) {
                        newAttachs.add(updatedAttach);
                    }
                }
                if (!existed) {
                    deletedIds.add(existedAttach.id);
                }
            }
        }


        // With nothing to add or delete, success is reported without a server call.
        if (newAttachs.size() == 0 && deletedIds.size() == 0) {
            attachsFinishListener.onFinish(true);
        } else {
            deleteAttachs(context, contentId, newAttachs, deletedIds, attachsFinishListener);
        }
    }

    /**
     * Builds one PostContentPage per page in order, pruning empty items from the live pages as it
     * goes.
     */
    private void buildPostPages() {
        postPages = new ArrayList<>();
        if (content.pages != null) {
            for (int pageIndex = 0; pageIndex < content.pages.size(); pageIndex++) {
                SContentPage page = content.pages.get(pageIndex);
                PostContentPage pcPage = new PostContentPage(page);
                pcPage.delPageItemIds = new ArrayList<>();
                if (page.items != null) {
                    for (int i = 0; i < page.items.size(); i++) {
                        SPageItem item = page.items.get(i);

                        // An item with any of content, url or thumbnail is kept, and counts as a
                        // change if it has no id yet.
                        boolean hasContent = !TextUtils.isEmpty(item.contentUrl)
                                || !TextUtils.isEmpty(item.thumbnailUrl)
                                || !TextUtils.isEmpty(item.content);

                        if (hasContent) {
                            if (item.id == null) {
                                markDataChanged();
                            }
                        } else {
                            // An empty item is removed from the page, and if it was saved its id
                            // goes into delPageItemIds. For items [PageText id 7 with nothing set,
                            // PagePhoto with no id and a url], the text item is removed with 7
                            // listed, and the photo is kept and marks dataChanged.
                            if (item.id != null) {
                                markDataChanged();
                                pcPage.delPageItemIds.add(item.id);
                            }
                            page.items.remove(i);
                            // Steps back so the item that moved into slot i is not skipped.
                            i--;
                        }
                    }
                    // The posted items are the page's cached changes, not the full list; a
                    // position with nothing cached gets null. Without any cache the constructor's
                    // value stays.
                    if (pendingItemsByPage != null) {
                        pcPage.items = pendingItemsByPage.get(pageIndex);
                    }
                }
                // The position replaces the page's own sortIndex, which the response's id matching
                // relies on.
                pcPage.sortIndex = pageIndex;
                postPages.add(pcPage);
            }
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getVideoSeconds() {
        return videoSeconds;
    }

    /**
     * Both parts come from the last upload run: pages of 5.000 and 3.900 seconds plus a 13-second
     * video give 5 + 3 + 13 = 21.
     */
    public int getTotalDuration() {
        return pageSecondsSum + videoSeconds;
    }

    /**
     * Sends the new attachments and the deleted ids together in one saveAttachments call, and
     * reports only success or failure.
     */
    private void deleteAttachs(final Context context, String contentId, List<SAgcAttach> newAttachs, List<String> deletedIds, final BooleanFinishListener attachsFinishListener) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                BaseResponse response = (BaseResponse) o;
                handleResponse(response, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.description_bjzysc))) {
                    if (attachsFinishListener != null) {
                        attachsFinishListener.onFinish(true);
                    }
                } else {
                    if (attachsFinishListener != null) {
                        attachsFinishListener.onFinish(false);
                    }
                }
            }
        };
        Services.socialReplyService.saveAttachments(contentType, contentId, newAttachs, deletedIds, responseCallback);
    }

    /**
     * Uploads under the editor's contentType; the callback receives the resulting url.
     */
    private void uploadToOss(eUploadFileType uploadFileType, final String localUrl, KeyedProgressListener keyedProgressListener, DownloadCallback2<String> callback) {
        Services.localStorageService.uploadByContentType(uploadFileType, contentType, localUrl, keyedProgressListener, callback);
    }
}
