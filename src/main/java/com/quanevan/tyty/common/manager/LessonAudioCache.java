/*
 * Keeps lesson audio records keyed by audio type and server id. A memory map sits in front of
 * LessonAudioRow database rows, and the audio files are downloaded through the app loader manager.
 * Lookups go through getAudio, which fills the map from the database on a miss. Each load fetches
 * show details or a story from the service caches and builds a new row from the response. The row
 * is stored in the map and the database, then its audio URL is downloaded and the row is reported.
 * init registers the cache with a CacheManager under the clearAll mode; clearCache wipes the rows,
 * the map and the lesson audio folder together.
 */
package com.quanevan.tyty.common.manager;

import android.content.Context;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SShowItem;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.common.tools.DateTimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 存放教材关联的audio
 */

public class LessonAudioCache implements CacheAssetHandler {

    private Context context;
    /**
     * Memory copy of the rows under buildKey keys. Only rows found in the database or just built
     * for download are added. A lookup that misses both is never remembered, so it repeats the
     * database query every time.
     */
    private Map<String, LessonAudioRow> audioRows = new HashMap<>();
    private CacheManager cacheManager;

    public LessonAudioCache() {
    }

    public void init(Context context, CacheManager cacheManager) {
        this.context = context;
        this.cacheManager = cacheManager;

        // Registers this handler with the manager under the clearAll mode.
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);
    }

    /**
     * The key joins the type's toString, an underscore and serverId. A type printing as T with
     * server id 42 gives "T_42", so the same id under two types yields two separate entries.
     */
    private String buildKey(eLessonAudioType lessonAudioType, String serverId) {
        return String.format("%s_%s", lessonAudioType.toString(), serverId);
    }

    /**
     * Checks memory first, then the database, and copies a database hit into the map. It returns
     * null when neither holds the pair.
     */
    public LessonAudioRow getAudio(eLessonAudioType lessonAudioType, String serverId) {
        LessonAudioRow audioRow = null;
        String key = buildKey(lessonAudioType, serverId);
        if (key != null) {
            audioRow = audioRows.get(key);
        }
        if (audioRow == null) {
            audioRow = LessonAudioRow.queryAudio(lessonAudioType, serverId);
            if (audioRow != null) {
                audioRows.put(key, audioRow);
            }
        }
        return audioRow;
    }

    /**
     * Fetches show details for showId. On success it records the showId to details-id link and,
     * unless the content is AgcShow, downloads the show's audio first. The caller gets an SShow
     * wrapping the details, never the audio row.
     */
    public void loadShow(String showId, eContentType contentType, KeyedProgressListener listener, final DownloadCallback2<SShow> callback) {
        ResponseCallback showResponseCallback = new ResponseCallback() {
            @Override
            public void onFinish(Object object, Exception e) {
                handleShowResponse((GetShowDetailResponse) object, e);
            }

            public void handleShowResponse(final GetShowDetailResponse showResponse, Exception e) {
                // Success requires a non-null response that reports success. Anything else takes
                // the failure branch below.
                if (showResponse != null && showResponse.isSucess()) {
                    //保存showId和showDetails的id的关联
                    AppGlobals.accountManager.setShowId(showId, showResponse.showDetails.id);

                    //下载音频
                    if (showResponse.showDetails.contentType != eContentType.AgcShow) {
                        // For content other than AgcShow, the show callback waits for the audio
                        // download. It then carries that download's success flag.
                        loadShowAudio(showResponse.showDetails, listener, new DownloadCallback2() {
                            @Override
                            public void onFinish(boolean success, Object result) {
                                handleAudioResult(success, (LessonAudioRow) result);
                            }

                            public void handleAudioResult(final boolean success, final LessonAudioRow audioRow) {
                                // The result is posted to the main handler, so the caller's
                                // callback runs on that handler's thread rather than on the
                                // download's thread.
                                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The show is still delivered when the audio step fails;
                                        // only the flag drops to false. The downloaded
                                        // LessonAudioRow itself is discarded here.
                                        callback.onFinish(success, showResponse.showDetails != null ? new SShow(showResponse.showDetails) : null);
                                    }
                                });
                            }
                        });
                    } else {
                        // AgcShow content skips the audio step and reports success straight away,
                        // also through the main handler.
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(true, showResponse.showDetails != null ? new SShow(showResponse.showDetails) : null);
                            }
                        });
                    }
                } else {
                    // On failure the callback runs directly on the thread that delivered the
                    // response, not through the main handler. It runs before the show link is
                    // cleared.
                    callback.onFinish(false, null);

                    if (showResponse != null && showResponse.isShowNotExist()) {
                        // A show the server reports as not existing loses its stored showId link.
                        AppGlobals.accountManager.setShowId(showId, null);
                    }
                }
            }
        };

        // Every outcome of the request arrives through showResponseCallback.
        Services.mediaPlayerCore.getMyShow(showId, contentType, showResponseCallback);
    }

    /**
     * Uses the same lookup as getAudio. Only an existing row is changed and saved, so a type and
     * id pair with no row is ignored without error.
     */
    public void updateAudio(eLessonAudioType lessonAudioType, String serverId, String audioUrl, String audioTimes) {
        String key = buildKey(lessonAudioType, serverId);
        LessonAudioRow audioRow = null;
        if (key != null) {
            audioRow = audioRows.get(key);
        }
        if (audioRow == null) {
            audioRow = LessonAudioRow.queryAudio(lessonAudioType, serverId);
            if (audioRow != null) {
                audioRows.put(key, audioRow);
            }
        }
        if (audioRow != null) {
            audioRow.audio_url = audioUrl;
            audioRow.audio_times = audioTimes;
            audioRow.saveToDB();
        }
    }

    /**
     * Returns the known row at once when its audio is cached and not outdated by date; otherwise
     * it reloads through loadAudio. A null date or a row without modifydate skips the age check.
     */
    public void loadAudioIfChanged(eLessonAudioType lessonAudioType, String serverId, String date, KeyedProgressListener listener, final DownloadCallback2<LessonAudioRow> callback) {
        //查看缓存
        LessonAudioRow audioRow = getAudio(lessonAudioType, serverId);
        if (audioRow != null && audioRow.modifydate != null && date != null) {
            // When the stored date is older than date, the URL is cleared on the shared in-memory
            // row, which is not saved here. The isCached check below then tests the cleared URL
            // instead of the old one.
            if (DateTimeUtils.dateTimeFormatter.isBefore(audioRow.modifydate, date)) {//缓存的日期更老
                audioRow.audio_url = "";
            }
        }
        // A hit calls back immediately on the caller's thread with success true; a miss goes back
        // to the server.
        if (audioRow != null && AppGlobals.loaderManager.isCached(audioRow.audio_url)) {
            callback.onFinish(true, audioRow);
        } else {
            loadAudio(lessonAudioType, serverId, listener, callback);
        }
    }

    public void loadAudio(eLessonAudioType lessonAudioType, String serverId, KeyedProgressListener listener, final DownloadCallback2<LessonAudioRow> callback) {

        // EduShow goes through the show cache, and every other audio type is loaded as a story.
        if (lessonAudioType == eLessonAudioType.EduShow) {
            loadEduShowAudio(serverId, listener, callback);
        } else {
            loadStoryAudio(serverId, listener, callback);
        }
    }

    /**
     * Fetches the course show from the service-level show cache. Details that come back null end
     * in failure with a null row.
     */
    public void loadEduShowAudio(String courseShowId, final KeyedProgressListener listener, final DownloadCallback2<LessonAudioRow> callback) {
        ServiceLocator.showCache.load(courseShowId, SkinFacade.getSkinString(R.string.message_tst_get_courseshow), null, new FinishListener() {
            @Override
            public void onFinish(Object object) {
                handleDetails((SShowDetails) object);
            }

            public void handleDetails(SShowDetails showDetails) {
                if (showDetails != null) {
                    loadShowAudio(showDetails, listener, callback);
                } else {
                    callback.onFinish(false, null);
                }
            }
        });
    }

    /**
     * Picks the show's audio item, turns it into a new EduShow row and downloads it.
     */
    private void loadShowAudio(SShowDetails showDetails, KeyedProgressListener listener, final DownloadCallback2<LessonAudioRow> callback) {
        //首先找到音频的item；
        SShowItem audioItem = null;
        List<SShowItem> showItems = showDetails != null ? showDetails.items : null;
        if (showItems != null) {
            for (SShowItem item : showItems) {
                // Only the first item whose asset type is EduStoryAudio is used; later ones are
                // ignored.
                if (item.assetType == eFileType.EduStoryAudio) {
                    audioItem = item;
                    break;
                }
            }
        }
        if (audioItem != null) {
            LessonAudioRow audioRow = new LessonAudioRow();
            audioRow.audio_url = audioItem.content;
            // The row is keyed by the details' own id, not by the id the caller asked for.
            audioRow.audioserverId = showDetails.id;
            audioRow.audiotype = eLessonAudioType.EduShow;
            // The item's breakpoints are stored as the row's audio_times.
            audioRow.audio_times = audioItem.breakpoints;
            audioRow.modifydate = showDetails.date;
            audioRow.lessonId = showDetails.lessonId;
            downloadAudio(audioRow, listener, callback);
        } else {
            // Missing details, missing items or no audio item all end in failure with a null row.
            callback.onFinish(false, null);
        }
    }

    /**
     * Fetches the story from the service-level story cache and builds an EduStory row from its
     * record URL, configs, date and lesson id. A null story ends in failure.
     */
    public void loadStoryAudio(String storyId, KeyedProgressListener listener, final DownloadCallback2<LessonAudioRow> callback) {
        ServiceLocator.storyCache.load(storyId, SkinFacade.getSkinString(R.string.message_tst_get_record), null, new FinishListener() {
            @Override
            public void onFinish(Object object) {
                handleStory((SStoryFull) object);
            }

            public void handleStory(SStoryFull storyFull) {
                if (storyFull != null) {
                    LessonAudioRow audioRow = new LessonAudioRow();
                    audioRow.audio_url = storyFull.recordUrl;
                    // Unlike the show path, the requested story id becomes the row's server id.
                    audioRow.audioserverId = storyId;
                    audioRow.audiotype = eLessonAudioType.EduStory;
                    audioRow.audio_times = storyFull.configs;
                    audioRow.modifydate = storyFull.date;
                    audioRow.lessonId = storyFull.lessonId;
                    downloadAudio(audioRow, listener, callback);
                } else {
                    callback.onFinish(false, null);
                }
            }
        });
    }

    /**
     * Stores the row and starts downloading its audio URL. The callback always receives this row,
     * whatever the download's outcome.
     */
    private void downloadAudio(final LessonAudioRow audioRow, KeyedProgressListener listener, final DownloadCallback2<LessonAudioRow> callback) {
        String key = buildKey(audioRow.audiotype, audioRow.audioserverId);
        // The row is put in the map and saved before the download starts, so it stays in place
        // even if the download fails. Any older row under the same key is replaced.
        audioRows.put(key, audioRow);
        audioRow.saveToDB();
        // Queued with priority; the CachedFile result is not used, only the success flag is passed
        // on.
        AppGlobals.loaderManager.downloadIfAbsent(audioRow.audio_url, eDownloadQuene.priority, null, listener, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                onDownloaded(success, (CachedFile) result);
            }

            public void onDownloaded(boolean success, CachedFile cachedFile) {
                callback.onFinish(success, audioRow);
            }
        });
    }

    @Override
    public eCacheAssetType getAssetType() {
        return eCacheAssetType.LessonAudio;
    }

    @Override
    public void onCacheInit() {

    }

    @Override
    public void clearCache() {
        // Drops every stored lesson audio row, then the memory map, then the files under the
        // lesson audio path.
        LessonAudioRow.deleteAll();
        audioRows.clear();
        FileUtils.deleteRecursive(new File(AppGlobals.runtimeConfig.lessonAudioPath), true);
    }

    @Override
    public void onAssetCleared(eCacheAssetType assetType, String resourceKey) {

    }
}
