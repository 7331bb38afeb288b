/*
 * Keeps a per-user offline listening list whose items are AudioListRow database rows, each
 * pointing at an audio file or, for page-based content, at stored page items. loadUserAudio
 * rebuilds the in-memory list from the rows, drops rows whose file is gone, and deletes files in
 * the lesson audio directory that no row names. share, shareToMany and shareLessons add content:
 * each share type finds a local copy or downloads the audio, saves a row and appends an item.
 * CompositeCallback waiters gather the results, and a final callback hides the loading dialog and
 * calls listener.onPlaylistChanged. loadUserAudio must set userId before any add, because
 * addLocalAudio and addAgcAudio write that id into every new row.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.agc.AgcPage;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.provider.table.AudioListRow;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.common.provider.table.ePlayListAudioType;
import com.quanevan.tyty.common.tools.UiStrings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Each item's contentId holds its row's database id as text, which is how removeAt finds the row
 * to delete.
 */
public class OfflineAudioList extends AbstractPlaylist {
    private Context context;
    /**
     * Owner of the listed rows. It is set on every loadUserAudio call, including null, and is
     * copied into each row added afterwards.
     */
    private String userId;
    /**
     * Created only at the end of a loadUserAudio call with a non-null user, and only when still
     * null, so later reloads reuse it.
     */
    private UmengEventLogger fileCache;

    /**
     * Only stores the context, which share methods fall back on when given null; no rows are read
     * until loadUserAudio runs.
     */
    public OfflineAudioList(Context context) {
        this.context = context;
    }

    @Override
    public String getDescription() {
        return SkinFacade.getSkinString(R.string.description_musicplayer_placeholder);
    }

    @Override
    public boolean canReplay() {
        return true;
    }

    /**
     * Works in three passes: prune rows of all users, delete orphan files in the lesson audio
     * directory, then load this user's rows. The list is cleared before the null check, so a null
     * user leaves it empty and skips the cleanup and the fileCache setup.
     */
    public void loadUserAudio(String userId) {
        this.clearItems();
        this.userId = userId;
        if (userId == null) return;

        // Reads every user's rows, not just this one's, so files that belong to other users end up
        // in the using set and survive the deletion pass below.
        ArrayList<AudioListRow> audioListRows = AudioListRow.queryAll();
        //确认未使用文件进行物理删除
        Set<String> using = new HashSet();
        for (int i = 0; i < audioListRows.size(); i++) {
            AudioListRow item = audioListRows.get(i);
            // A row without a readable file is kept only when it carries agc page items, because
            // addAgcAudio saves those rows with an empty path on purpose.
            if (item.audio_path == null || !FileUtils.fileExists(item.audio_path)) {
                if (item.audioagcitems==null || TextUtils.isEmpty(item.audioagcitems)) {
                    AudioListRow.delByID(item.getID());
                }
                continue;
            }
            // Only paths inside the lesson audio directory are collected, because only that
            // directory is swept below.
            if (item.audio_path.startsWith(AppGlobals.runtimeConfig.lessonAudioPath)) {
                using.add(item.audio_path);
            }
        }

        // Every file in the directory that no surviving row names is deleted. For example, after
        // removeAt deletes a row, its file goes on this reload unless another row still uses the
        // same path.
        File file = new File(AppGlobals.runtimeConfig.lessonAudioPath);
        File[] files = file.listFiles();
        for (File f : files) {
            if (!using.contains(f.getAbsolutePath())) {
                f.delete();
            }
        }

        // Index i follows the order queryByUserId returns and becomes the item's position through
        // createItem.
        ArrayList<AudioListRow> items = AudioListRow.queryByUserId(this.userId);
        for (int i = 0; i < items.size(); i++) {
            AudioListRow item = items.get(i);

            // Agc rows have an empty path. They are listed only when their stored JSON decodes to
            // at least one page item, while file rows with a missing file are skipped.
            if (item.audio_path == null || !FileUtils.fileExists(item.audio_path)) {
                if (item.audioagcitems!=null) {
                    PlaylistItem itemAudio = createItem(item, i);
                    if (itemAudio.agcAudioItems.size()>0){
                        this.add(itemAudio);
                    }
                }
                continue;
            }

            // A row whose file lies outside the directory is copied to its buildAudioPath location
            // and saved again, so later loads find it inside and protect it from the sweep. If the
            // copy throws, the row keeps its old path and is still listed.
            if (!item.audio_path.startsWith(AppGlobals.runtimeConfig.lessonAudioPath)) {
                //兼容老数据,将老数据拷贝新数据目录
                try {
                    String newpath = buildAudioPath(item.lessonId, item.audioType);
                    FileUtils.copyFile(item.audio_path, newpath);
                    item.audio_path = newpath;
                    item.saveToDB();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PlaylistItem playlistItem = createItem(item, i);
            this.add(playlistItem);
        }

        // Runs once, after the rebuilt list holds all its items.
        updateCurrent();

        if (fileCache == null) {
            fileCache = UmengEventLogger.create(context, UiStrings.musicPlayer);
        }
    }

    /**
     * Turns a row into an item. position is one-based and itemCount holds the zero-based index:
     * index 2 gives position 3 and itemCount 2. audioUrl is the stored path, which is empty for
     * agc rows.
     */
    private PlaylistItem createItem(AudioListRow item, int index) {
        PlaylistItem playlistItem = new PlaylistItem();
        Gson gson= new Gson();
        playlistItem.title = item.bookTitle;
        playlistItem.subtitle = item.lessonTitle;
        playlistItem.contentId = String.valueOf(item.getID());
        playlistItem.audioUrl = item.audio_path;
        playlistItem.lessonId = item.lessonId;
        playlistItem.position = index + 1;
        playlistItem.itemCount = index;
        // The JSON is the one addAgcAudio wrote from a List of AgcAudioItem. File-backed rows
        // leave this null, so their agcAudioItems is not set here.
        if (item.audioagcitems!=null){
            playlistItem.agcAudioItems = gson.fromJson(item.audioagcitems, new TypeToken<List<AgcAudioItem>>() {
            }.getType());
        }
        // Only agc rows carry this text. It is the summed page duration from downloadAgc, so 4500
        // ms is stored as "4500.0".
        if (item.audioagcduration!=null){
            playlistItem.setDurationText(item.audioagcduration);
        }
        return playlistItem;
    }

    /**
     * Saves the row first so it has a database id before createItem copies that id into contentId.
     * The item is appended at index size(), giving it the next position.
     */
    private void addLocalAudio(String lessonId, String title, String audioPath, String bookId, String bookTitle, ePlayListAudioType audioType) {
        AudioListRow item = new AudioListRow();
        item.userId = this.userId;
        item.bookId = bookId;
        item.bookTitle = bookTitle;
        item.lessonId = lessonId;
        item.lessonTitle = title;
        item.audio_path = audioPath;
        item.lesson_version = 0;
        item.audioType = audioType;
        long id = item.saveToDB();
        item.setID(id);

        PlaylistItem playlistItem = createItem(item, size());
        add(playlistItem);
    }

    /**
     * Works like addLocalAudio for page-based content. The path is empty, and the page items are
     * kept as JSON with the total duration; that is what lets loadUserAudio keep the row with no
     * file.
     */
    private void addAgcAudio(String lessonId, String title,String bookId, String bookTitle ,ePlayListAudioType playlistAudioType,List<AgcAudioItem> agcAudioItems,String duration) {
        AudioListRow item = new AudioListRow();
        Gson gson= new Gson();
        item.userId = this.userId;
        item.bookId = bookId;
        item.bookTitle = bookTitle;
        item.lessonId = lessonId;
        item.lessonTitle = title;
        item.audio_path = "";
        item.lesson_version = 0;
        item.audioType = playlistAudioType;
        item.audioagcduration=duration;
        item.audioagcitems=gson.toJson(agcAudioItems);
        long id = item.saveToDB();
        item.setID(id);

        PlaylistItem playlistItem = createItem(item, size());
        add(playlistItem);
    }

    @Override
    public void shareLessons(final List<SSimpleLesson> lessons, final String bookId, final String bookTitle, Context ctx, final boolean showToast) {
        if (ctx == null) {
            ctx = this.context;
        }

        final Context downloadCtx = ctx;

        // The dialog is shown before any copy or download starts and hidden only in the
        // composite's final callback.
        final ProgressLoadingController loadingController = new ProgressLoadingController(ctx);
        loadingController.showDelayed();

        final ArrayList<SSimpleLesson> addedLessons = new ArrayList<>();

        CompositeCallback compositeCallback = new CompositeCallback("onAddLessons");

        for (final SSimpleLesson lesson : lessons) {
            // Null when the account has no local record of the lesson, which sends it down the
            // download path.
            Lesson lessonInfo = AppGlobals.accountManager.getEduLesson(lesson.lessonId);
            final String audioPath = buildAudioPath(lesson.lessonId, ePlayListAudioType.lesson);

            // A lesson is listed before its audio exists; only a failed copy or download takes it
            // out again. The lock is needed because download callbacks may change the list while
            // the final callback reads it.
            synchronized (addedLessons) {
                addedLessons.add(lesson);
            }
            //看是否已经预下载
            if (lessonInfo != null && lessonInfo.getAudio() != null) {
                // A successful copy creates no waiter. A failed copy creates one and finishes it
                // at once with false, so the batch result reports the failure.
                try {
                    FileUtils.copyFile(lessonInfo.getAudio(), audioPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    synchronized (addedLessons) {
                        addedLessons.remove(lesson);
                    }
                    compositeCallback.newWaiter("waitAudio").onFinish(false);
                }
                continue;
            }

            // One waiter per download. Its result, true or false, feeds the composite that drives
            // the final callback.
            final BooleanFinishListener waiter = compositeCallback.newWaiter("waitAudio");
            AppGlobals.loaderManager.downloadIfAbsent(lesson.audioUrl, eDownloadQuene.priority, null, loadingController.getDownloader(), new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, Object obj) {
                    onDownloaded(success, (CachedFile) obj);
                }

                public void onDownloaded(boolean success, CachedFile cachedFile) {
                    if (success) {
                        try {
                            FileUtils.copyFile(cachedFile.path, audioPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        synchronized (addedLessons) {
                            addedLessons.remove(lesson);
                        }
                    }
                    waiter.onFinish(success);
                }
            });
        }

        // Registered after the loop, once every waiter has been created.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                loadingController.hide();
                // The same buildAudioPath call as the loop above, so each row points at the file
                // that was copied there.
                for (SSimpleLesson lesson : addedLessons) {
                    String audioPath = buildAudioPath(lesson.lessonId, ePlayListAudioType.lesson);
                    addLocalAudio(lesson.lessonId, lesson.title, audioPath, bookId, bookTitle, ePlayListAudioType.lesson);
                }
                listener.onPlaylistChanged();

                // The message uses only the first lesson's title, whatever the batch size.
                if (showToast && lessons.size() > 0) {
                    if (success) {
                        ToastUtils.makeToast(downloadCtx, String.format(SkinFacade.getSkinString(R.string.message_tst_add_content_to_ear_success), lessons.get(0).title), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeToast(downloadCtx, String.format(SkinFacade.getSkinString(R.string.message_tst_add_content_to_ear_fail_please_later), lessons.get(0).title), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void shareToMany(Context ctx, final List<SShare> shares) {
        if (ctx == null) ctx = this.context;
        if (shares == null || shares.size() == 0) return;

        final Context self = ctx;

        CompositeCallback compositeCallback = new CompositeCallback("addShares");
        final ProgressLoadingController loadingController = new ProgressLoadingController(ctx);
        loadingController.showDelayed();

        // A one-element array so the anonymous listeners can write to it. It records whether any
        // single share succeeded, which the composite's overall result does not show on its own.
        final boolean[] success = new boolean[]{false};

        for (SShare share : shares) {
            final BooleanFinishListener waiter = compositeCallback.newWaiter("waitShare");
            dispatchShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success1) {
                    if (success1) {
                        synchronized (success) {
                            success[0] = true;
                        }
                    }
                    waiter.onFinish(success1);
                }
            });
        }

        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success1) {
                // Posted to the main handler so hiding the dialog, the toasts and the listener
                // call all run there, whichever thread finished the last share.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingController.hide();
                        if (success1) {
                            ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_add_to_ear_list_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, a single share that fails leaves success[0] false and
                            // shows the retry toast; two shares that both fail show no toast.
                            if (!success[0]) {
                                if (shares.size() == 1) {
                                    ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_add_to_ear_list_fail_try_it_later), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Called for every outcome, because some shares may have added rows even
                        // when the overall result is false.
                        listener.onPlaylistChanged();
                    }
                });
            }
        });
    }

    /**
     * Routes a share by content type; any type not listed finishes false at once. EduLesson is the
     * only branch that shows a toast itself, through showAddResult with the stored context rather
     * than the caller's.
     */
    private void dispatchShare(SShare share, final BooleanFinishListener callback) {
        switch (share.contentType) {
            case EduBook:
            // EduBookURL also goes to downloadBook, whose first check lets only EduBook through,
            // so this case finishes false.
            case EduBookURL: {
                downloadBook(share, callback);
                break;
            }
            case EduLesson: {
                downloadLesson(share, new PairResultListener<Boolean, Boolean>() {
                    @Override
                    public void onResult(Boolean success, Boolean supported) {
                        callback.onFinish(success);
                        showAddResult(context, success, supported);
                    }
                });
                break;
            }
            case EduShow: {
                downloadShow(share, callback);
                break;
            }
            case EduStory: {
                downloadStory(share, callback);
                break;
            }
            case Agc:{
                downloadAgc(share, callback);
                break;
            }
            case AgcShow:{
                downloadAgcShow(share, callback);
                break;
            }
            default: {
                callback.onFinish(false);
                break;
            }
        }
    }
    /**
     * Fetches the content and supports only the single agcAudio form. A cached file is used
     * directly; otherwise the audio is downloaded. The row stores the loader's cache path, and the
     * next loadUserAudio copies that outside path into the lesson audio directory.
     */
    private void downloadAgcShow(final SShare share, final BooleanFinishListener callback) {
        Services.socialReplyService.getContentByType(share.contentType, share.mediaId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse agcResponse,Exception e) {
                onResponse(agcResponse,e);
            }

            public void onResponse(AgcResponse response, Exception ex) {
                // A null or unsuccessful response fails the share without touching the list.
                if (response == null || !response.isSucess()) {
                    callback.onFinish(false);
                    return;
                }
                final SAgcAudio agcAudio = response.content.agcAudio;
                if (agcAudio!=null){
                    final String cachedPath = AppGlobals.loaderManager.getLocalPath(agcAudio.audioUrl);
                    if (cachedPath == null) {
                        if (!TextUtils.isEmpty(agcAudio.audioUrl)){
                            AppGlobals.loaderManager.downloadIfAbsent(agcAudio.audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                                @Override
                                public void onFinish(boolean success, Object obj) {
                                    onDownloaded(success, (CachedFile) obj);
                                }

                                public void onDownloaded(boolean success, CachedFile cachedFile) {
                                    if (success) {
                                        // Show items store "0" as bookId and a fixed label as
                                        // bookTitle, which appears as the item title.
                                        addLocalAudio(null, share.title, cachedFile.path, "0", SkinFacade.getSkinString(R.string.description_j_jie), ePlayListAudioType.show);
                                    }
                                    callback.onFinish(success);
                                }
                            });
                        } else {
                            callback.onFinish(false);
                        }
                    }else {
                        addLocalAudio(null,share.title,cachedPath, "0", SkinFacade.getSkinString(R.string.description_j_jie),ePlayListAudioType.show);
                        callback.onFinish(true);
                    }
                }else {
                    callback.onFinish(false);
                }

            }
        });
    }

    /**
     * Handles two content shapes. With an agcAudio, it works like downloadAgcShow but picks the
     * label from agcType. Without one, it treats the content as pages, gets each page's audio from
     * the cache or by download, and saves all pages as one agc row.
     */
    private void downloadAgc(final SShare share, final BooleanFinishListener callback) {
        Services.socialReplyService.getContentByType(share.contentType, share.mediaId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse agcResponse,Exception e) {
                onResponse(agcResponse,e);
            }

            public void onResponse(final AgcResponse response, Exception ex) {
                if (response == null || !response.isSucess()) {
                    callback.onFinish(false);
                    return;
                }
                if (response.content.agcAudio!=null){
                    final SAgcAudio agcAudio = response.content.agcAudio;
                    // music_score and tutorial get their own labels; a null type or any other type
                    // falls back to the courseware label.
                    final String agctype = response.content.agcType == null ?
                            SkinFacade.getSkinString(R.string.description_creation_courseware): response.content.agcType==eAgcType.music_score?SkinFacade.getSkinString(R.string.description_music):
                            response.content.agcType==eAgcType.tutorial?SkinFacade.getSkinString(R.string.description_course):SkinFacade.getSkinString(R.string.description_creation_courseware);
                    final String cachedPath = AppGlobals.loaderManager.getLocalPath(agcAudio.audioUrl);
                    if (cachedPath == null) {
                        if (!TextUtils.isEmpty(agcAudio.audioUrl)){
                            AppGlobals.loaderManager.downloadIfAbsent(agcAudio.audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                                @Override
                                public void onFinish(boolean success, Object obj) {
                                    onDownloaded(success, (CachedFile) obj);
                                }

                                public void onDownloaded(boolean success, CachedFile cachedFile) {
                                    if (success) {
                                        addLocalAudio(null, share.title, cachedFile.path, "0",agctype, ePlayListAudioType.show);
                                    }
                                    callback.onFinish(success);
                                }
                            });
                        } else {
                            callback.onFinish(false);
                        }
                    }else {
                        addLocalAudio(null,share.title,cachedPath, "0",agctype,ePlayListAudioType.show);
                        callback.onFinish(true);
                    }
                }else{
                    // The page path: each page becomes an AgcAudioItem carrying its duration and
                    // id, and the items go into the list in page order.
                    List<AgcPage> agcPages = toPageItems(response);
                    CompositeCallback downloadAgcAudio = new CompositeCallback("downloadAgcAudio");
                    // Total duration in milliseconds, counting only pages with a non-empty audio
                    // url. For example, durations 2.5 and 2 on two such pages give 4500.0.
                    Double allDuration=0D;
                    List<AgcAudioItem> agcAudioItems = new ArrayList<>();
                    Map<Integer, String> pathMap = new HashMap<>();
                    for (int i = 0; i < agcPages.size(); i++) {
                        AgcPage agcItem=agcPages.get(i);
                        AgcAudioItem agcAudioItem=new AgcAudioItem();
                        agcAudioItem.duration=agcItem.duration;
                        agcAudioItem.id=agcItem.pageId;
                        if (agcItem.audioItem!=null&&!TextUtils.isEmpty(agcItem.audioItem.url)){
                            allDuration+= Double.valueOf(agcItem.duration)*1000.0;
                        }

                        if (agcItem.audioItem!=null){
                            // A cached file is assigned at once. Only uncached pages with a url
                            // get a waiter, so a page with an empty url stays in the list with no
                            // audioUrl.
                            final String cachedPath = AppGlobals.loaderManager.getLocalPath(agcItem.audioItem.url);
                            if (cachedPath == null) {
                                if (!TextUtils.isEmpty(agcItem.audioItem.url)){
                                    final BooleanFinishListener itemWaiter = downloadAgcAudio.newWaiter(agcItem.pageId+i);
                                    AppGlobals.loaderManager.downloadIfAbsent(agcItem.audioItem.url, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                                        @Override
                                        public void onFinish(boolean success, Object obj) {
                                            onDownloaded(success, (CachedFile) obj);
                                        }

                                        public void onDownloaded(boolean success, CachedFile cachedFile) {
                                            if (success) {
                                                // This is the same object added to agcAudioItems
                                                // below, so setting its url here updates the list
                                                // the final callback saves.
                                                agcAudioItem.audioUrl=cachedFile.path;
                                            }
                                            itemWaiter.onFinish(success);
                                        }
                                    });
                                }
                            }else {
                                agcAudioItem.audioUrl=cachedPath;
                            }
                        }
                        agcAudioItems.add(agcAudioItem);
                    }
                    // Copied into a final local so the anonymous callback can read it.
                    final Double totalDuration = allDuration;
                    downloadAgcAudio.setCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // Saves the row only when the composite reports success. The share's
                            // mediaId is stored in the lessonId column.
                            if (success){
                                final String agctype = response.content.agcType == null ?
                                        SkinFacade.getSkinString(R.string.description_creation_courseware): response.content.agcType==eAgcType.music_score?SkinFacade.getSkinString(R.string.description_music):
                                        response.content.agcType==eAgcType.tutorial?SkinFacade.getSkinString(R.string.description_course):SkinFacade.getSkinString(R.string.description_creation_courseware);
                                addAgcAudio(share.mediaId,share.title,"0", agctype,ePlayListAudioType.agc,agcAudioItems,String.valueOf(totalDuration));
                            }
                            callback.onFinish(success);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps each content page in an AgcPage in the server's order; content with null pages gives
     * an empty list.
     */
    private List<AgcPage> toPageItems(AgcResponse response) {
        List<AgcPage> agcPages = new ArrayList<>();
        if (response.content.pages != null) {
            for (SContentPage contentPage : response.content.pages) {
                AgcPage agcPage = new AgcPage(contentPage);
                agcPages.add(agcPage);
            }
        }
        return agcPages;
    }

    /**
     * supported=false wins over success and shows the not-supported message. downloadLesson sends
     * it when the lesson lookup fails or the lesson has no audio.
     */
    private void showAddResult(Context ctx, boolean success, boolean supported) {
        if (supported) {
            if (success) {
                ToastUtils.makeToast(ctx, SkinFacade.getSkinString(R.string.message_tst_add_to_ear_list_success), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.makeToast(ctx, SkinFacade.getSkinString(R.string.message_tst_add_to_ear_list_fail_try_it_later), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeToast(ctx, SkinFacade.getSkinString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks three sources in order: the file already at its story path, a copy from the sync
     * manager's pre-downloaded story row, and finally a download. Each of them puts the file in
     * the lesson audio directory, so loadUserAudio keeps it.
     */
    private void downloadStory(SShare share, final BooleanFinishListener callback) {
        final String audioPath = buildAudioPath(share.mediaId, ePlayListAudioType.story);
        boolean filed = FileUtils.fileExists(audioPath);

        //查找本地预下载资源
        if (!filed) {
            StoryRow storyRow = AppGlobals.syncManager.getStory(share.mediaId);
            if (storyRow != null) {
                String cachedPath = AppGlobals.loaderManager.getLocalPath(storyRow.audio_url);
                try {
                    if (cachedPath != null) {
                        FileUtils.copyFile(cachedPath, audioPath);
                        // Set only after the copy returns without an exception, so a failed copy
                        // falls through to the download.
                        filed = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //下载
        if (filed) {
            addLocalAudio(null, share.title, audioPath, "0", SkinFacade.getSkinString(R.string.description_l_yin), ePlayListAudioType.story);
            callback.onFinish(true);
        } else {
            // The sync manager downloads the story and returns its row, whose audio url is then
            // looked up in the loader cache.
            AppGlobals.syncManager.downloadStory(share.mediaId, null, new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, final Object obj) {
                    onDownloaded(success, ((StoryRow) obj));
                }

                public void onDownloaded(boolean success, StoryRow row) {
                    if (success) {
                        try {
                            String cachedPath = AppGlobals.loaderManager.getLocalPath(row.audio_url);
                            if (cachedPath != null) {
                                FileUtils.copyFile(cachedPath, audioPath);
                                addLocalAudio(null, share.title, audioPath, "0", SkinFacade.getSkinString(R.string.description_l_yin), ePlayListAudioType.story);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed copy turns the reported result to false, so callers see a
                            // failure even though the download itself worked.
                            success = false;
                        }
                    }
                    callback.onFinish(success);
                }
            });
        }
    }

    /**
     * Same three-step lookup as downloadStory, but for show audio: the fixed path, then the image
     * manager's EduShow audio row, then a download. The download first loads the show details and
     * then fetches the audio by show id and date.
     */
    private void downloadShow(final SShare share, final BooleanFinishListener callback) {
        final String audioPath = buildAudioPath(share.mediaId, ePlayListAudioType.show);
        boolean filed = FileUtils.fileExists(audioPath);

        //查找本地预下载资源
        if (!filed) {
            LessonAudioRow lessonAudioRow = AppGlobals.imageManager.getAudio(eLessonAudioType.EduShow, share.mediaId);
            if (lessonAudioRow != null) {
                String cachedPath = AppGlobals.loaderManager.getLocalPath(lessonAudioRow.audio_url);
                try {
                    if (cachedPath != null) {
                        FileUtils.copyFile(cachedPath, audioPath);
                        filed = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //下载
        if (filed) {
            addLocalAudio(null, share.title, audioPath, "0", SkinFacade.getSkinString(R.string.description_j_jie), ePlayListAudioType.show);
            callback.onFinish(true);
        } else {
            ServiceLocator.showCache.load(share.mediaId, null, null, new FinishListener<SShowDetails>() {
                @Override
                public void onFinish(SShowDetails obj) {
                    onDetails(obj);
                }

                public void onDetails(final SShowDetails details) {
                    if (details != null) {
                        // The details' date goes to loadAudioIfChanged together with the show id.
                        AppGlobals.imageManager.loadAudioIfChanged(eLessonAudioType.EduShow, details.id, details.date, null, new DownloadCallback2() {
                            @Override
                            public void onFinish(boolean success, Object obj) {
                                onDownloaded(success, (LessonAudioRow) obj);
                            }

                            public void onDownloaded(boolean success, LessonAudioRow row) {
                                if (success) {
                                    String cachedPath = AppGlobals.loaderManager.getLocalPath(row.audio_url);
                                    try {
                                        FileUtils.copyFile(cachedPath, audioPath);
                                        // This branch stores bookId "1" and the title from the
                                        // details, where the local branch stores "0" and the share
                                        // title.
                                        addLocalAudio(null, details.title, audioPath, "1", SkinFacade.getSkinString(R.string.description_j_jie), ePlayListAudioType.show);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        success = false;
                                    }
                                }
                                callback.onFinish(success);
                            }
                        });
                    } else {
                        // Missing details fail the share without any download.
                        callback.onFinish(false);
                    }
                }
            });
        }
    }

    /**
     * Reports (success, supported). An existing file, or a copy of the account's lesson audio,
     * adds a row at once. Otherwise it loads the lesson's metadata and downloads its audio, and
     * that row stores the loader cache path rather than a copy in the directory.
     */
    private void downloadLesson(SShare share, final PairResultListener<Boolean, Boolean> callback) {
        final String audioPath = buildAudioPath(share.lessonId, ePlayListAudioType.lesson);
        boolean filed = FileUtils.fileExists(audioPath);

        //查找本地预下载资源
        if (!filed) {
            Lesson lesson = AppGlobals.accountManager.getEduLesson(share.lessonId);
            if (lesson != null && lesson.getAudio() != null) {
                try {
                    FileUtils.copyFile(lesson.getAudio(), audioPath);
                    filed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //下载
        if (filed) {
            // The share's mediaId is stored as bookId, with the fixed lesson label as bookTitle.
            addLocalAudio(share.lessonId, share.title, audioPath, share.mediaId, SkinFacade.getSkinString(R.string.description_k_wen), ePlayListAudioType.lesson);
            callback.onResult(true, true);
        } else {
            Services.mediaPlaylistService.loadLesson(share.lessonId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onFinish(LessonResponse lessonResponse,Exception e) {
                    onResponse(lessonResponse,e);
                }

                public void onResponse(LessonResponse response, Exception ex) {
                    // A failed or empty response reports (false, false), which shows the
                    // not-supported toast rather than the retry toast.
                    if (response == null || !response.isSucess() || response.lessons == null || response.lessons.size() <= 0) {
                        callback.onResult(false, false);
                        return;
                    }
                    SSimpleLesson lesson=response.lessons.get(0);
                    // A lesson without audio is also reported as unsupported; only lessons with
                    // audio reach the download.
                    if (lesson.hasAudio) {
                        AppGlobals.loaderManager.downloadIfAbsent(lesson.audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                            @Override
                            public void onFinish(boolean success, Object obj) {
                                onDownloaded(success, (CachedFile) obj);
                            }

                            public void onDownloaded(boolean success, CachedFile cachedFile) {
                                if (success) {
                                    addLocalAudio(share.lessonId, share.title, cachedFile.path, share.mediaId, SkinFacade.getSkinString(R.string.description_k_wen), ePlayListAudioType.lesson);
                                }
                                callback.onResult(success, true);
                            }
                        });
                    } else {
                        callback.onResult(false, false);
                    }
                }
            });
        }
    }

    /**
     * Accepts only EduBook shares of slide or audio type. It first tries the book's first cover
     * lesson: if that lesson is downloaded and its file exists at the lesson path, it is added at
     * once. Otherwise it loads the book's lessons and downloads the first one.
     */
    private void downloadBook(SShare share, final BooleanFinishListener callback) {
        if (share.contentType != eContentType.EduBook) {
            callback.onFinish(false);
            return;
        }
        if (share.bookType != eBookType.slide && share.bookType != eBookType.audio) {
            callback.onFinish(false);
            return;
        }

        // Audio books get the audio label and slide books get the slide label; the label is stored
        // as bookTitle.
        final String desc = SkinFacade.getSkinString(share.bookType == eBookType.audio ?
                R.string.description_y_pin : R.string.description_ppt);

        String lessonId = null;
        String title = "";
        String audioPath = null;
        // Stays false unless every step finds something: the book, its first cover, a downloaded
        // lesson, and the file at that lesson's path.
        boolean filed = false;
        BookItem bookItem = AppGlobals.downloadManager.getBook(share.mediaId);
        if (bookItem != null) {
            LessonCover lessonCover = bookItem.getFirstCover();
            if (lessonCover != null) {
                lessonId = lessonCover.getLessonId();
                Lesson lesson = AppGlobals.accountManager.getEduLesson(lessonCover.getLessonId());
                if (lesson != null && lesson.isDownloaded()) {
                    title = lesson.getTitle();
                    audioPath = buildAudioPath(lesson.getLessonId(), ePlayListAudioType.lesson);
                    filed = FileUtils.fileExists(audioPath);
                }
            }
        }

        if (filed) {
            addLocalAudio(lessonId, title, audioPath, share.mediaId, desc, ePlayListAudioType.lesson);
            callback.onFinish(true);
        } else {
            Services.mediaPlaylistService.loadAllLessons(share.mediaId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onFinish(LessonResponse lessonResponse,Exception e) {
                    onResponse(lessonResponse,e);
                }

                public void onResponse(LessonResponse response, Exception ex) {
                    if (response == null || !response.isSucess() || response.lessons == null || response.lessons.size() <= 0) {
                        callback.onFinish(false);
                        return;
                    }

                    // Only the first lesson the service returns is downloaded and added, so a book
                    // becomes a single item.
                    SSimpleLesson lesson=response.lessons.get(0);
                    final String audioPath = buildAudioPath(lesson.lessonId, ePlayListAudioType.lesson);
                    AppGlobals.loaderManager.downloadIfAbsent(lesson.audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                        @Override
                        public void onFinish(boolean success, Object obj) {
                            onDownloaded(success, (CachedFile) obj);
                        }

                        public void onDownloaded(boolean success, CachedFile obj) {
                            if (success) {
                                try {
                                    FileUtils.copyFile(obj.path, audioPath);
                                    addLocalAudio(lesson.lessonId, lesson.title, audioPath, share.mediaId, desc, ePlayListAudioType.lesson);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    success = false;
                                }
                            }
                            callback.onFinish(success);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void share(Context ctx, SShare share, final BooleanFinishListener callback) {
        if (ctx == null) ctx = this.context;

        final ProgressLoadingController loadingController = new ProgressLoadingController(ctx);
        loadingController.showDelayed();

        dispatchShare(share, new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
                loadingController.hide();

                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlaylistChanged();

                        if (callback != null) {
                            callback.onFinish(success);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void removeAt(int index) {
        PlaylistItem playlistItem = getItemAt(index);
        if (playlistItem != null) {
            int id = Integer.parseInt(playlistItem.contentId);
            AudioListRow.delByID(id);

            super.removeAt(index);

            loadUserAudio(this.userId);

            listener.onPlaylistChanged();
        }
    }

    @Override
    public void reset() {
        super.reset();
        AudioListRow.delByUserID(this.userId);
        listener.onPlaylistChanged();
    }

    @Override
    public void markListened() {

    }

    /**
     * Joins the directory, the type's toString and the id with no separator after the directory,
     * so the directory string needs a trailing separator for the file to land inside it. For
     * example, directory "/a/", a type printing as lesson and id "42" give "/a/lesson_42.listen".
     * A null type means lesson, and a null id prints as "null".
     */
    public static String buildAudioPath(String objectId, ePlayListAudioType audioType) {
        if (audioType == null)
            audioType = ePlayListAudioType.lesson;

        return String.format("%s%s_%s.listen", AppGlobals.runtimeConfig.lessonAudioPath, audioType.toString(), objectId);
    }
}
