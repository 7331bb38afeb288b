/*
 * Keeps lesson content cached on the device. It holds an in-memory map of LessonDB records keyed
 * by user, lesson id, content type and version, backed by database rows and downloaded files, plus
 * per-lesson and per-user extra flags. findLessonDB is the read path: it tries the memory map,
 * then a negative set of keys known to be absent, then the database, and fills one of the two. The
 * download methods ask a remote service for lesson metadata and reuse a cached copy whose version
 * matches and whose files are all present. Otherwise they delete that copy, start a download for
 * each referenced asset, and put the new record into memory only when the combined result is
 * success. init must run first, because it supplies the CacheManager that lookups and downloads
 * report to.
 */
package com.quanevan.tyty.common.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.model.bookview.book.LessonDBItem;
import com.quanevan.tyty.common.provider.table.LessonExtra;
import com.quanevan.tyty.common.provider.table.LessonExtraRow;
import com.quanevan.tyty.common.provider.table.LessonRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.provider.table.UserLessonExtraRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Most keys come from lessonKey, which reads the logged-in user's id, so lookups, downloads and
 * deletes need AppGlobals.userSession to be set.
 */
public class LessonCacheManager implements CacheAssetHandler {

    private Context context;
    private CacheManager cacheManager;
    /**
     * Positive cache keyed by lessonKey. findLessonDB adds an entry on a database hit and a
     * successful download adds one too; deleteLesson and clearCache remove them.
     */
    private Map<String, LessonDB> lessonDbs = new HashMap<>();
    /**
     * Negative cache of keys whose database lookup found nothing, so findLessonDB returns null
     * without querying again; deleteLesson and clearCache also add keys here, and a successful
     * download removes its key.
     */
    private Set<String> missingLessonKeys = new HashSet<>();
    /**
     * Time of the last confirmed download or server check per lessonKey. It is kept only in
     * memory, so after a restart every cached lesson counts as expired while online.
     */
    private Map<String, Date> downloadTimes = new HashMap<>();

    /**
     * Show-id extras keyed by the raw lesson id, not by lessonKey, so they are shared across users
     * and versions.
     */
    private Map<String, LessonExtra> lessonExtras = new HashMap<>();
    /**
     * Flags of the current user keyed by the raw lesson id; the load methods empty it before
     * refilling it.
     */
    private Map<String, UserLessonExtra> userLessonExtras = new HashMap<>();

    @Override
    public eCacheAssetType getAssetType() {
        return eCacheAssetType.Lesson;
    }

    /**
     * Stores the CacheManager used by every later lookup, registers this handler for clearAll
     * mode, and warms both extra maps from the database. Rows with a null lessonId are skipped
     * since they cannot serve as map keys.
     */
    public void init(Context context, CacheManager cacheManager) {
        this.context = context;
        this.cacheManager = cacheManager;
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);

        for (LessonExtra le : LessonExtraRow.queryAll()) {
            if (le.lessonId != null)
                lessonExtras.put(le.lessonId, le);
        }

        // Without a session the user extras stay empty until loadUserLessonExtras is called for
        // the user.
        if (AppGlobals.userSession != null) {
            loadUserLessonExtras(AppGlobals.userSession.profile.userId);
        }
    }

    @Override
    public void onCacheInit() {
    }

    /**
     * Wipes lesson rows, extras rows and the lessons directory. userLessonExtras and downloadTimes
     * are left as they are.
     */
    @Override
    public void clearCache() {
        LessonRow.deleteAll();

        // Each cached record's key, built with the EduLesson type, goes into the negative set
        // before the map is emptied, so later lookups return null without querying the emptied
        // table.
        for (LessonDB lessonDb : lessonDbs.values()) {
            missingLessonKeys.add(lessonKey(lessonDb.lessonId, eContentType.EduLesson, lessonDb.lessonVersion));
        }
        lessonDbs.clear();
        lessonExtras.clear();
        LessonExtraRow.deleteAll();
        FileUtils.deleteRecursive(new File(AppGlobals.runtimeConfig.lessonsPath), true);
        AppGlobals.resourceManager.clearAll();
    }

    /**
     * itemId is used as a lesson id, and the version-0 record of each of the three content types
     * is deleted. Types with no record do nothing inside deleteLesson.
     */
    @Override
    public void onAssetCleared(eCacheAssetType asset, String itemId) {
        if (asset == eCacheAssetType.Lesson) {
            deleteLesson(itemId, eContentType.EduLesson);
            deleteLesson(itemId, eContentType.Agc);
            deleteLesson(itemId, eContentType.AgcShow);
        }
    }


    /**
     * Same steps as loadUserLessonExtras. Clearing before the empty check means a null or empty
     * user id leaves no rows of a previous user in memory.
     */
    public void reloadUserLessonExtras(String userId) {
        userLessonExtras.clear();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        for (UserLessonExtra uu : UserLessonExtraRow.queryAll(userId)) {
            if (uu.lessonId != null)
                userLessonExtras.put(uu.lessonId, uu);
        }
    }

    /**
     * Called from init with the session user's id. After a user change it replaces the map with
     * that user's rows from UserLessonExtraRow.
     */
    public void loadUserLessonExtras(String userId) {
        userLessonExtras.clear();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        for (UserLessonExtra uu : UserLessonExtraRow.queryAll(userId)) {
            if (uu.lessonId != null) {
                userLessonExtras.put(uu.lessonId, uu);
            }
        }
    }

    /**
     * Empties only the memory map; rows in UserLessonExtraRow are kept.
     */
    public void clearUserLessonExtras() {
        userLessonExtras.clear();
    }

    /**
     * Always looks up the EduLesson type; the three-argument overload below takes the type
     * explicitly.
     */
    @Deprecated
    public Lesson getLesson(String lessonId, int lessonVersion) {
        return getLesson(lessonId, eContentType.EduLesson, lessonVersion);
    }

    /**
     * Version 0 is also the version used by deleteLesson, invalidateLesson and
     * downloadLessonContent.
     */
    public Lesson getEduLesson(String lessonId) {
        return getLesson(lessonId, eContentType.EduLesson, 0);
    }

    /**
     * Builds a new Lesson wrapper on every call around the shared record; returns null when
     * findLessonDB finds nothing.
     */
    public Lesson getLesson(String lessonId, eContentType contentType, int lessonVersion) {
        LessonDB lessonDb = findLessonDB(lessonId, contentType, lessonVersion);
        return lessonDb == null ? null : new Lesson(lessonDb);
    }

    /**
     * Dereferences AppGlobals.userSession.profile, so every caller needs a logged-in session. With
     * user "u1", lesson "L9" and version 3 the key is "u1_L9_<type>_3", so two users on one device
     * never share an entry.
     */
    private String lessonKey(String lessonId, eContentType contentType, int lessonVersion) {
        return String.format("%s_%s_%s_%s", AppGlobals.userSession.profile.userId, lessonId, String.valueOf(contentType), String.valueOf(lessonVersion));
    }

    /**
     * Example: the first call for ("L9", Agc, 2) misses both sets and queries version 2; on a miss
     * it queries version 0. Whatever is found is stored under the version-2 key. A total miss adds
     * the version-2 key to missingLessonKeys, so the next call returns null without touching the
     * database.
     */
    public LessonDB findLessonDB(String lessonId, eContentType contentType, int lessonVersion) {
        if (lessonId == null) {
            // A null id is reported as an event and returns before lessonKey is built.
            AppGlobals.appState.utilsHelper.reportEvent("manager", "lessonId_null");
            return null;
        }
        LessonDB ldb = lessonDbs.get(lessonKey(lessonId, contentType, lessonVersion));
        if (ldb != null) {
            return ldb;
        }

        if (missingLessonKeys.contains(lessonKey(lessonId, contentType, lessonVersion))) {
            return null;
        }

        ldb = LessonDB.queryLessonById(lessonId, contentType, lessonVersion);
        // Only non-EduLesson types fall back to version 0; EduLesson lookups need the exact
        // version.
        if (contentType != eContentType.EduLesson) {
            //如果没有查询到，version再查询0
            if (ldb == null) {
                ldb = LessonDB.queryLessonById(lessonId, contentType, 0);
            }
        }

        if (ldb == null) {
            missingLessonKeys.add(lessonKey(lessonId, contentType, lessonVersion));
        } else {
            lessonDbs.put(lessonKey(lessonId, contentType, lessonVersion), ldb);
            // CacheManager is told of the access only on a database hit; a hit in the memory map
            // above does not mark it.
            cacheManager.markAccessed(getAssetType(), lessonKey(lessonId, contentType, lessonVersion));
        }
        return ldb;
    }

    /**
     * Yields lessonsPath + mediaId/lessonId/ with a trailing separator. No separator is inserted
     * after lessonsPath, so that path must already end with one.
     */
    public static String getLessonDir(String mediaId, String lessonId) {
        return AppGlobals.runtimeConfig.lessonsPath + mediaId + File.separator + lessonId + File.separator;
    }

    /**
     * A cached, fully downloaded record whose download time has not expired is returned at once.
     * Otherwise, offline mode fails with a toast, and online mode asks the playlist service. The
     * service reply either confirms the cached copy or replaces it by downloading every asset
     * again.
     */
    public void downloadLesson(String lessonId, int lessonVersion, boolean downloadVideo, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        final LessonDB cached = findLessonDB(lessonId, eContentType.EduLesson, lessonVersion);
        // While offline, isDownloadExpired returns false, so any downloaded cached copy is served
        // without contacting the server.
        if (cached != null && cached.isDownloaded() && !isDownloadExpired(lessonKey(lessonId, eContentType.EduLesson, lessonVersion))) {
            cacheManager.markAccessed(getAssetType(), lessonKey(lessonId, eContentType.EduLesson, lessonVersion));
            lessonCallback.onFinish(true, new Lesson(cached));
        } else {
            // Reaching this branch offline means no usable cached copy exists, so the call fails.
            if (!AppGlobals.appState.isStarted()) {
                lessonCallback.onFinish(false, null);
                ToastUtils.makeToast(AppGlobals.appContext, SkinFacade.getSkinString(R.string.message_tst_current_offine_mode_confirm_network_restart), Toast.LENGTH_LONG).show();
                return;
            }
            Services.mediaPlaylistService.loadLessonVersion(lessonId, lessonVersion, tracker, new ResponseCallback<LessonResponse>() {
                @Override
                public void onFinish(LessonResponse response, Exception error) {
                    boolean flag = ErrorToaster.handleResult(context, response, error, SkinFacade.getSkinString(R.string.message_tst_get_course));
                    // Only the first lesson of the response is used. An error, as judged by
                    // ErrorToaster, or an empty list ends with onFinish(false, null).
                    if (flag && response.lessons.size() > 0) {
                        final SLesson lesson = response.lessons.get(0);
                        if (lessonVersion != 0 && lessonVersion != lesson.lessonVersion) {
                            LSLogUtils.logicError("LessonManger", "get lesson, version is not match, id: %s, request version: %d, response version: %d", lessonId, lessonVersion, lesson.lessonVersion);
                        }

                        // The requested version overwrites the server's version, so every later
                        // key, comparison and progress entry uses the requested number; a mismatch
                        // is only logged above. Example: requesting 0 for a lesson the server
                        // reports as 5 stores and keys it as version 0.
                        lesson.lessonVersion = lessonVersion;
                        AppGlobals.resourceManager.setProgress(lessonId, eContentType.EduLesson, lesson.lessonVersion);
                        if (cached != null) {
                            // The server confirms the cached copy. Its evaluation flag and the
                            // LessonDB fields are refreshed from the response, it is marked
                            // accessed and its expiry clock restarts, with no download.
                            if (cached.lessonVersion == lesson.lessonVersion && cached.isDownloaded()) {
                                cacheManager.markAccessed(getAssetType(), lessonKey(lessonId,eContentType.EduLesson,lesson.lessonVersion));
                                cached.suportEvaluate = lesson.voiceAssess == eVoiceAssessType.ok ? true : false;
                                applyLessonInfo(lesson);
                                lessonCallback.onFinish(true, new Lesson(cached));
                                recordDownloadTime(lessonId,eContentType.EduLesson,lesson.lessonVersion);
                                if (lessonVersion != lesson.lessonVersion) {
                                    recordDownloadTime(lessonId, eContentType.EduLesson, lesson.lessonVersion);
                                }
                                return;
                            }
                            // The copy is stale or incomplete. Its rows and files are removed
                            // before the new record is built, and CacheManager is told the asset
                            // is gone.
                            deleteLesson(lessonId, lesson.getContentType(), lesson.lessonVersion);
                            cacheManager.onAssetDeleted(getAssetType(), lessonKey(lessonId, eContentType.EduLesson, lesson.lessonVersion));
                        }
                        // The directory is derived from the new record's mediaId, so it follows
                        // the server data rather than the old copy.
                        final LessonDB lessonDb = new LessonDB(lesson);
                        String lessionDir = getLessonDir(lessonDb.mediaId, lessonId);
                        File file = new File(lessionDir);
                        // Creates the media/lesson directory up front; the result of mkdirs is not
                        // checked.
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // Each asset takes a named waiter from this CompositeCallback before its
                        // download starts. The listener given to setCallback further down receives
                        // one success flag for all of them.
                        CompositeCallback compositeCallback = new CompositeCallback("prepareOpenLesson");
                        if (lessonDb.audio != null) {
                            final BooleanFinishListener he = compositeCallback.newWaiter("waitAudio");
                            AppGlobals.loaderManager.downloadWithRefresh(lessonDb.audio.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                                @Override
                                public void onFinish(boolean success, CachedFile cachedFile) {
                                    onDownloaded(success, cachedFile);
                                }

                                public void onDownloaded(boolean success, final CachedFile cachedFile) {
                                    // WAV conversion happens only on devices AppGlobals flags as
                                    // special and only for lessons with point-read entries. The
                                    // waiter is then finished on the main thread with the
                                    // download's success flag, whatever the conversion reported.
                                    boolean needConvertWav = AppGlobals.isSpecialDevice() && lesson.pointReads != null && lesson.pointReads.size() > 0;
                                    if (needConvertWav) {
                                        convertToWav(cachedFile.path, new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean converted) {
                                                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        he.onFinish(success);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        he.onFinish(success);
                                    }
                                }
                            });
                        }
                        if (lessonDb.cover != null) {
                            final BooleanFinishListener he = compositeCallback.newWaiter("waitCover");
                            AppGlobals.loaderManager.downloadWithRefresh(lessonDb.cover.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                                @Override
                                public void onFinish(boolean success, CachedFile cachedFile) {
                                    onDownloaded(success, cachedFile);
                                }

                                public void onDownloaded(boolean success, CachedFile cachedFile) {
                                    // The cover's result is ignored and the waiter always gets
                                    // true, so a failed cover download cannot fail the lesson.
                                    he.onFinish(true);
                                }
                            });
                        }
                        // One waiter per picture, so a single failed picture reaches the composite
                        // as a failure.
                        for (int i = 0; i < lessonDb.pictures.size(); i++) {
                            final LessonDBItem item = lessonDb.pictures.get(i);
                            final BooleanFinishListener he = compositeCallback.newWaiter("waitLesson");
                            AppGlobals.loaderManager.downloadWithRefresh(item.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                                @Override
                                public void onFinish(boolean success, CachedFile cachedFile) {
                                    onDownloaded(success, cachedFile);
                                }

                                public void onDownloaded(boolean success, CachedFile cachedFile) {
                                    he.onFinish(success);
                                }
                            });
                        }
                        // The video, and the timeline's background audio nested under it, are
                        // fetched only when the caller asked for video.
                        if (lessonDb.video != null && downloadVideo) {
                            final BooleanFinishListener he = compositeCallback.newWaiter("waitVideo");
                            AppGlobals.loaderManager.downloadWithRefresh(lessonDb.video.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                                @Override
                                public void onFinish(boolean success, CachedFile cachedFile) {
                                    onDownloaded(success, cachedFile);
                                }

                                public void onDownloaded(boolean success, CachedFile cachedFile) {
                                    he.onFinish(success);
                                }
                            });
                            if (lessonDb.ugcTimeline != null && !TextUtils.isEmpty(lessonDb.ugcTimeline.backgroundAudioUrl)) {
                                final BooleanFinishListener h = compositeCallback.newWaiter("waitBgAudio");
                                AppGlobals.loaderManager.downloadWithRefresh(lessonDb.ugcTimeline.backgroundAudioUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                                    @Override
                                    public void onFinish(boolean success, CachedFile cachedFile) {
                                        onDownloaded(success, cachedFile);
                                    }

                                    public void onDownloaded(boolean success, CachedFile cachedFile) {
                                        h.onFinish(success);
                                    }
                                });
                            }
                        }

                        // The record and the lock flags are written to the database right away,
                        // before the asset downloads finish. Only the memory maps and the download
                        // time wait for the composite result.
                        lessonDb.saveToDB();

                        // These calls update the current user's extras map and UserLessonExtraRow
                        // with the server's flags, overwriting any local values.
                        setLocked(lessonId, lesson.isLock);
                        setRelatedLock(lessonId, lesson.isRelatedLock);
                        setHasRelated(lessonId, lesson.hasRelated);

                        compositeCallback.setCallback(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // On success the record is published under its version key, any
                                // negative entry is cleared and the expiry clock starts. The
                                // caller's callback is posted to the main thread.
                                if (success) {
                                    lessonDbs.put(lessonKey(lessonId, eContentType.EduLesson, lesson.lessonVersion), lessonDb);
                                    missingLessonKeys.remove(lessonKey(lessonId, eContentType.EduLesson, lesson.lessonVersion));
                                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            lessonCallback.onFinish(success, new Lesson(lessonDb));
                                        }
                                    });
                                    recordDownloadTime(lessonId, eContentType.EduLesson, lesson.lessonVersion);
                                } else {
                                    // On failure the record stays out of lessonDbs, and the
                                    // callback gets null on the main thread, followed by a toast.
                                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            lessonCallback.onFinish(success, null);
                                            AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_download_course_fail), Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        lessonCallback.onFinish(false, null);
                    }
                }
            });
        }
    }

    // 将下载的音频转为Wav格式并替换原文件
    public void convertToWav(final String filePath, final BooleanFinishListener booleanFinishListener) {
        // Runs on the shared thread pool. It transcodes filePath into filePath + ".wav", then
        // moves the WAV over the original so readers find it at the same path. The listener gets
        // true whether or not transcoding succeeded, and it is called from the pool thread; that
        // is why the caller posts back to the main handler.
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Size and duration are read before transcoding only for the log line at the end.
                long sourceSize = FileUtils.calculateSize(new File(filePath));
                long audioDuration = AppHelper.getAudioDuration(filePath);
                long startTime = System.currentTimeMillis();
                String wavFilePath = filePath + ".wav";
                AppGlobals.runtimeConfig.recordManager.install();
                int rst = AppGlobals.runtimeConfig.recordManager.transcode(filePath, wavFilePath);
                // A nonzero transcode result counts as failure and the move is skipped, so the
                // original file stays in place.
                if (rst != 0) {
                    LSLogUtils.dAli("转换Wav格式音频失败");
                    booleanFinishListener.onFinish(true);
                    return;
                }
                long useTime = System.currentTimeMillis() - startTime;
                FileUtils.moveFile(wavFilePath, filePath);

                booleanFinishListener.onFinish(true);
                long wavSize = FileUtils.calculateSize(new File(filePath));
                // Duration is logged in minutes (ms / 60 / 1000) and sizes in KiB. Example: a
                // 90000 ms file of 2048000 bytes logs 1.50 and 2000.
                LSLogUtils.d("总时长:%.2f 源大小: %d 转换耗时: %d, 转换后大小:%d", audioDuration/60f/1000, sourceSize/1024, useTime, wavSize/1024);
            }
        });
    }

    /**
     * Counterpart of downloadLesson for other content types. It always looks up and keys version 0
     * and always asks the social reply service, with no expiry or offline shortcut. The returned
     * content is converted to an SLesson and follows the same reuse-or-download flow, adding page
     * audio items and every entry of videos.
     */
    private void downloadLessonContent(String lessonId, eContentType contentType, boolean downloadVideo, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        // cached is read before the request is sent, so it reflects the state at call time.
        final LessonDB cached = findLessonDB(lessonId, contentType, 0);
        Services.socialReplyService.getContentByType(contentType, lessonId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse response, Exception error) {
                // A successful reply with null content also counts as failure and ends with
                // onFinish(false, null).
                if (ErrorToaster.handleResultInActivity(response, error, "") && response.content != null) {
                    SAgcContent content = response.content;
                    // The converted lesson supplies the version and the file lists used below.
                    final SLesson lesson = content.toLesson();
                    if (cached != null) {
                        // Reuse happens when the server's version equals the cached record's and
                        // all its files are present.
                        if (cached.lessonVersion == lesson.lessonVersion && cached.isDownloaded()) {//in db.
                            cacheManager.markAccessed(getAssetType(),lessonKey(lessonId,contentType,lesson.lessonVersion));
                            lessonCallback.onFinish(true, new Lesson(cached));
                            recordDownloadTime(lessonId, contentType, lesson.lessonVersion);
                            return;
                        }
                        // The two-argument delete works on the version-0 key, matching the lookup
                        // above, and uses the converted lesson's own content type.
                        deleteLesson(lessonId, lesson.getContentType());
                        cacheManager.onAssetDeleted(getAssetType(), lessonKey(lessonId, contentType, lesson.lessonVersion));
                    }
                    final LessonDB lessonDb = new LessonDB(lesson);
                    CompositeCallback compositeCallback = new CompositeCallback("prepareOpenLesson");
                    // Each page item with an audio URL gets a waiter named after that URL; null
                    // items and empty URLs are skipped.
                    if (lessonDb.agcPageItems != null && lessonDb.agcPageItems.size() > 0) {
                        for (AgcAudioItem item : lessonDb.agcPageItems) {
                            if (item != null && !TextUtils.isEmpty(item.audioUrl)) {
                                final BooleanFinishListener he = compositeCallback.newWaiter(item.audioUrl);
                                AppGlobals.loaderManager.downloadWithRefresh(item.audioUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                                    @Override
                                    public void onFinish(boolean success, CachedFile cachedFile) {
                                        onDownloaded(success, cachedFile);
                                    }

                                    public void onDownloaded(boolean success, CachedFile cachedFile) {
                                        he.onFinish(success);
                                    }
                                });
                            }
                        }
                    }
                    if (lessonDb.cover != null) {
                        final BooleanFinishListener he = compositeCallback.newWaiter("waitCover");
                        AppGlobals.loaderManager.downloadWithRefresh(lessonDb.cover.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                            @Override
                            public void onFinish(boolean success, CachedFile cachedFile) {
                                onDownloaded(success, cachedFile);
                            }

                            public void onDownloaded(boolean success, CachedFile cachedFile) {
                                he.onFinish(true);
                            }
                        });
                    }
                    for (int i = 0; i < lessonDb.pictures.size(); i++) {
                        final LessonDBItem item = lessonDb.pictures.get(i);
                        final BooleanFinishListener he = compositeCallback.newWaiter("waitLesson");
                        AppGlobals.loaderManager.downloadWithRefresh(item.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                            @Override
                            public void onFinish(boolean success, CachedFile cachedFile) {
                                onDownloaded(success, cachedFile);
                            }

                            public void onDownloaded(boolean success, CachedFile cachedFile) {
                                he.onFinish(success);
                            }
                        });
                    }

                    // Every entry of videos is fetched regardless of downloadVideo; only the
                    // single video field below depends on that flag.
                    for (int i = 0; i < lessonDb.videos.size(); i++) {
                        final LessonDBItem item = lessonDb.videos.get(i);
                        final BooleanFinishListener he = compositeCallback.newWaiter("waitVideos");
                        AppGlobals.loaderManager.downloadWithRefresh(item.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                            @Override
                            public void onFinish(boolean success, CachedFile cachedFile) {
                                onDownloaded(success, cachedFile);
                            }

                            public void onDownloaded(boolean success, CachedFile cachedFile) {
                                he.onFinish(success);
                            }
                        });
                    }

                    if (lessonDb.video != null && downloadVideo) {
                        final BooleanFinishListener he = compositeCallback.newWaiter("waitVideo");
                        AppGlobals.loaderManager.downloadWithRefresh(lessonDb.video.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                            @Override
                            public void onFinish(boolean success, CachedFile cachedFile) {
                                onDownloaded(success, cachedFile);
                            }

                            public void onDownloaded(boolean success, CachedFile cachedFile) {
                                he.onFinish(success);
                            }
                        });
                    }

                    // Audio here also requires a non-null URL, and no WAV conversion is done.
                    if (lessonDb.audio != null && lessonDb.audio.fileUrl != null) {
                        final BooleanFinishListener he = compositeCallback.newWaiter("waitAudio");
                        AppGlobals.loaderManager.downloadWithRefresh(lessonDb.audio.fileUrl, false, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                            @Override
                            public void onFinish(boolean success, CachedFile cachedFile) {
                                onDownloaded(success, cachedFile);
                            }

                            public void onDownloaded(boolean success, CachedFile cachedFile) {
                                he.onFinish(success);
                            }
                        });
                    }

                    lessonDb.saveToDB();

                    compositeCallback.setCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // The record is keyed by the type the content reports, while the
                            // negative entry removed uses the requested type. The success callback
                            // runs on whatever thread the composite finishes on; only the failure
                            // branch is posted to the main handler.
                            if (success) {//all files have been downloaded.
                                lessonDbs.put(lessonKey(lessonId, content.contentType, 0), lessonDb);
                                missingLessonKeys.remove(lessonKey(lessonId, contentType, 0));
                                lessonCallback.onFinish(success, new Lesson(lessonDb));
                                recordDownloadTime(lessonId, contentType, lesson.lessonVersion);
                            } else {
                                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lessonCallback.onFinish(success, null);
                                        AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_download_course_fail), Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    lessonCallback.onFinish(false, null);
                }
            }
        });
    }

    /**
     * Version 0 without video, through the EduLesson path.
     */
    public void downloadLesson(String lessonId, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        downloadLesson(lessonId, 0, tracker, progressListener, lessonCallback);
    }

    /**
     * Same path with an explicit version and no video.
     */
    public void downloadLesson(String lessonId, int lessonVersion, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        downloadLesson(lessonId, lessonVersion, false, tracker, progressListener, lessonCallback);
    }

    /**
     * Sends any content type through the version-0 content path; the video flag is always false.
     */
    public void downloadLesson(String lessonId, eContentType contentType, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        downloadLessonContent(lessonId, contentType, false, tracker, progressListener, lessonCallback);
    }

    /**
     * Same Agc call as downloadAgcCourse below.
     */
    public void downloadAgcLesson(String lessonId, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        downloadLessonContent(lessonId, eContentType.Agc, false, tracker, progressListener, lessonCallback);
    }

    public void downloadAgcCourse(String lessonId, TrackProvider tracker, final KeyedProgressListener progressListener, final DownloadCallback2<Lesson> lessonCallback) {
        downloadLessonContent(lessonId, eContentType.Agc, false, tracker, progressListener, lessonCallback);
    }

    /**
     * A null or empty URL returns without ever calling fileCallback. Uses the normal queue and no
     * tracker, while lesson assets use the priority queue.
     */
    public void downloadFile(String url, final KeyedProgressListener progressListener, final DownloadCallback2<CachedFile> fileCallback) {
        if (url == null || url.equals("")) {
            return;
        }
        AppGlobals.loaderManager.downloadWithRefresh(url, false, eDownloadQuene.normal, null, progressListener, fileCallback);
    }

    /**
     * 删除lesson
     *
     * @param lessonId
     */
    public void deleteLesson(String lessonId, eContentType contentType) {
        // Version 0 is the version used for content-type lessons, so this removes their single
        // cached record.
        deleteLesson(lessonId, contentType, 0);
    }

    /**
     * Acts only when findLessonDB finds a record, and that lookup may itself query the database.
     * The row delete takes no version. Files are removed through the record, and the key moves
     * from the positive map to the negative set with its download time dropped.
     */
    public void deleteLesson(String lessonId, eContentType contentType, int lessonVersion) {
        LessonDB db = findLessonDB(lessonId, contentType, lessonVersion);
        if (db != null) {
            LessonRow.deleteLesson(lessonId, contentType);
            db.deleteFileInLesson();
            lessonDbs.remove(lessonKey(lessonId, contentType, lessonVersion));
            missingLessonKeys.add(lessonKey(lessonId, contentType, lessonVersion));
            downloadTimes.remove(lessonKey(lessonId, contentType, lessonVersion));
        }
    }

    /**
     * Forces a refresh without deleting files. When the record is in memory with version 0, a
     * later downloadLesson(id, 0, ...) finds no download time and treats it as expired. It then
     * compares -1 with the response's version 0, which differs, so the copy is deleted and
     * downloaded again.
     */
    public void invalidateLesson(String lessonId, eContentType contentType) {
        if (lessonId == null) {
            return;
        }
        // A key already in the negative set has no cached record, so nothing needs invalidating.
        if (missingLessonKeys.contains(lessonKey(lessonId, contentType, 0)))
            return;
        LessonDB ldb = lessonDbs.get(lessonKey(lessonId, contentType, 0));
        if (ldb != null) {
            ldb.lessonVersion = -1;
        }
        LessonDB.updateLessonVersion(lessonId, -1);
        downloadTimes.remove(lessonKey(lessonId, contentType, 0));
    }

    /**
     * The parameter receives a full lessonKey, not a bare id. Offline nothing expires, and a key
     * with no recorded time counts as expired. Example: with cacheExpireMs of 600000, a time
     * recorded 700000 ms ago returns true.
     */
    private boolean isDownloadExpired(String lessonId) {
        if (!AppGlobals.appState.isStarted()) {
            return false;
        }

        Date time = null;
        if (lessonId != null) {
            time = downloadTimes.get(lessonId);
        }
        if (time == null) {
            return true;
        } else {
            long d = new Date().getTime() - time.getTime();
            return d > AppGlobals.runtimeConfig.cacheExpireMs;
        }
    }

    /**
     * Called after every successful download or server confirmation; the new stamp restarts the
     * expiry window.
     */
    private void recordDownloadTime(String id, eContentType type, int version) {
        downloadTimes.put(lessonKey(id, type, version), new Date());
    }

    /**
     * Returns null when the lesson has no extra row.
     */
    public String getShowId(String lessonId) {
        LessonExtra le = lessonExtras.get(lessonId);
        if(le != null) {
        	return le.showId;
        }
        return null;
    }

    /**
     * Reads only the memory map of the current user's extras; null when the user has no row for
     * this lesson.
     */
    public UserLessonExtra getUserLessonExtra(String lessonId) {
        return userLessonExtras.get(lessonId);
    }

    /**
     * Pattern shared by the setters below: update the cached extra, or create one holding only
     * this flag and add it to the map, then write the whole extra to UserLessonExtraRow. Other
     * flags of a newly created extra keep their field defaults.
     */
    public void setListened(String lessonId, boolean isListened) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isListened = isListened;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isListened = isListened;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    public void setPractised(String lessonId, boolean isPractised) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isPractised = isPractised;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isPractised = isPractised;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * An empty show id returns early. An empty agcId leaves the stored agcId unchanged rather than
     * clearing it, while the practised flag is always written.
     */
    public void updateUserLessonState(String showLessonId, String agcId, boolean isPractised) {
        if (TextUtils.isEmpty(showLessonId)) {
            return;
        }

        if (!TextUtils.isEmpty(agcId)) {
            setAgcId(showLessonId, agcId);
        }
        setPractised(showLessonId, isPractised);
    }

    public void setAgcId(String lessonId, String agcId) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.agcId = agcId;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.agcId = agcId;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    public void setReaded(String lessonId, boolean isReaded) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isReaded = isReaded;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isReaded = isReaded;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * downloadLesson calls this with the server's flag, so each download overwrites the stored
     * value.
     */
    public void setLocked(String lessonId, boolean isLocked) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isLocked = isLocked;
        }
        else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isLocked = isLocked;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    public void setHasRelated(String lessonId, boolean hasRelated) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.hasRelated = hasRelated;
        }
        else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.hasRelated = hasRelated;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }


    public void setRelatedLock(String lessonId, boolean isRelatedLock) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isRelatedLock = isRelatedLock;
        }
        else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isRelatedLock = isRelatedLock;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }


    public void setRecorded(String lessonId, boolean isRecorded) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isRecorded = isRecorded;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isRecorded = isRecorded;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    public void setExercised(String lessonId, boolean isExercised) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isExercised = isExercised;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isExercised = isExercised;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    public void setDubbinged(String lessonId, boolean isdubbinged) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isdubbinged = isdubbinged;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isdubbinged = isdubbinged;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    //如果缓存中有Extra，则只需修改属性及数据库，否则需要创建新Extra
    public void saveUserLessonExtra(String lessonId, boolean isReaded, boolean isRecorded, boolean isExercised,
                                    boolean isdubbinged, boolean isPractised, boolean isReadWorded, String agcId) {
        // Unlike the single-flag setters, this overwrites seven fields at once, including agcId,
        // which becomes null when null is passed. isLocked, isListened, hasRelated and
        // isRelatedLock keep their current values.
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isReaded = isReaded;
            userLessonExtra.isRecorded = isRecorded;
            userLessonExtra.isExercised = isExercised;
            userLessonExtra.isdubbinged = isdubbinged;
            userLessonExtra.isPractised = isPractised;
            userLessonExtra.agcId = agcId;
            userLessonExtra.isReadWorded = isReadWorded;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isReaded = isReaded;
            userLessonExtra.isRecorded = isRecorded;
            userLessonExtra.isExercised = isExercised;
            userLessonExtra.isdubbinged = isdubbinged;
            userLessonExtra.isPractised = isPractised;
            userLessonExtra.agcId = agcId;
            userLessonExtra.isReadWorded = isReadWorded;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * A null showId removes the extra from memory and from LessonExtraRow, and a non-null one
     * updates or creates it. A null showId for a lesson without an extra does nothing.
     */
    public void setShowId(String lessonId, String showId) {
        if (lessonId == null) {
            return;
        }
        LessonExtra le = lessonExtras.get(lessonId);
        if (le != null) {
            if (showId == null) {
                lessonExtras.remove(lessonId);
                LessonExtraRow.delete(lessonId);
            } else {
                le.showId = showId;
                LessonExtraRow.saveToDB(le);
            }
        } else {
            if (showId != null) {
                le = new LessonExtra();
                le.lessonId = lessonId;
                le.showId = showId;
                LessonExtraRow.saveToDB(le);
                lessonExtras.put(le.lessonId, le);
            }
        }
    }

	public void setReadWorded(String lessonId, boolean isReadWorded) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = getUserLessonExtra(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isReadWorded = isReadWorded;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isReadWorded = isReadWorded;
            userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * After this, every cached lesson counts as expired at its next online downloadLesson.
     */
    public void clearDownloadTimes() {
        downloadTimes.clear();
    }

    /**
     * Copies server fields onto the cached EduLesson record of the given version and saves it. A
     * miss returns early, and the lookup adds that key to missingLessonKeys.
     */
    public void applyLessonInfo(SSimpleLesson sSimpleLesson) {
        LessonDB ldb = findLessonDB(sSimpleLesson.lessonId, eContentType.EduLesson, sSimpleLesson.lessonVersion);
        if (ldb == null) return;
        ldb.setVideoId(sSimpleLesson.videoId);
        ldb.setReadPointState(sSimpleLesson.pointRead);
        ldb.setExamUrl(sSimpleLesson.examUrl);
        ldb.setVoiceAssessType(sSimpleLesson.voiceAssess);
        ldb.setLinkUrl(sSimpleLesson.linkUrl);
        ldb.saveToDB();
    }

}
