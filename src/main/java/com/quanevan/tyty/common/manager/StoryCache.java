/*
 * Caches story audio records keyed by story id, with a memory map in front of StoryRow database
 * rows and audio files fetched through the loader manager. Rows come from the database via
 * getStory, from server story data via saveStory, buildStoryRow and saveAndDownload, or from raw
 * fields via createStoryRow. The download paths store the row first, then fetch its audio URL and
 * pass the row to the callback. init registers the cache with a CacheManager and supplies the
 * context used for failure toasts. clearCache wipes the rows, the map and the story folder
 * together.
 */
package com.quanevan.tyty.common.manager;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 存放故事的信息。
 */
@Deprecated
public class StoryCache implements CacheAssetHandler {

    private Context context;
    /**
     * Maps story id to row. getStory fills it on a database hit, and the save and download paths
     * fill it too, but createStoryRow does not.
     */
    private Map<String, StoryRow> storyRows = new HashMap<>();
    private CacheManager cacheManager;

    public void init(Context context, CacheManager cacheManager) {
        this.context = context;

        this.cacheManager = cacheManager;
        cacheManager.registerClearer(this, CacheManager.eClearMode.clearAll);
    }

    /**
     * Checks memory first, then the database. A database miss returns null and is not remembered.
     */
    public StoryRow getStory(String storyId) {
        StoryRow storyRow = storyRows.get(storyId);
        if (storyRow == null) {
            storyRow = StoryRow.queryStory(storyId);
            if (storyRow != null) {
                storyRows.put(storyId, storyRow);
            }
        }
        return storyRow;
    }


    /**
     * Saves to the database only. The row stays out of the memory map, so a later getStory reads
     * it back from the database.
     */
    public StoryRow createStoryRow(String storyId, String audio_url, String audioTime) {
        StoryRow storyRow = new StoryRow();
        storyRow.audio_url = audio_url;
        storyRow.storyId = storyId;
        storyRow.audio_times = audioTime;
        storyRow.saveToDB();
        return storyRow;
    }

    public StoryRow saveStory(SStoryFull storyFull) {
        StoryRow storyRow = new StoryRow(storyFull);
        storyRow.saveToDB();
        storyRows.put(storyRow.storyId, storyRow);
        return storyRow;
    }

    /**
     * Only rows already in the memory map are deleted; a row held only in the database is left
     * alone. Deleting also asks the loader manager to drop its record for the row's audio URL.
     */
    public void deleteStory(String storyId) {
        StoryRow storyRow = storyRows.get(storyId);
        if (storyRow != null) {
            storyRows.remove(storyId);
            storyRow.deleteStory();

            AppGlobals.loaderManager.deleteRecord(storyRow.audio_url);
        }
    }

    /**
     * Fetches the story from the service-level story cache. A null result fails with no row;
     * otherwise a row is stored and its audio downloaded.
     */
    public void downloadStory(String storyId, final KeyedProgressListener listener, final DownloadCallback2<StoryRow> callback) {
        ServiceLocator.storyCache.load(storyId, SkinFacade.getSkinString(R.string.message_tst_get_record), null, new FinishListener() {
            @Override
            public void onFinish(Object object) {
                handleStory((SStoryFull) object);
            }

            public void handleStory(SStoryFull storyFull) {
                if (storyFull != null) {
                    StoryRow storyRow = buildStoryRow(storyFull);
                    downloadAudio(storyRow, listener, callback);
                } else {
                    callback.onFinish(false, null);
                }
            }
        });
    }

    private StoryRow buildStoryRow(SStoryFull storyFull) {
        StoryRow storyRow = new StoryRow();
        storyRow.audio_url = storyFull.recordUrl;
        // Keyed by the story's mediaId from the server, not by the id passed to downloadStory.
        storyRow.storyId = storyFull.mediaId;
        storyRow.audio_times = storyFull.configs;
        storyRow.saveToDB();
        storyRows.put(storyRow.storyId, storyRow);
        return storyRow;
    }

    public void downloadAudio(final StoryRow storyRow, KeyedProgressListener listener, final DownloadCallback2<StoryRow> callback) {
        // Queued with priority. A failed download shows a toast using the context from init.
        // Either way the row goes to the callback with the download's success flag.
        AppGlobals.loaderManager.downloadIfAbsent(storyRow.audio_url, eDownloadQuene.priority, null, listener, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                onDownloaded(success, (CachedFile) result);
            }

            public void onDownloaded(boolean success, CachedFile cachedFile) {
                if (!success) {
                    AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_download_record_fail), Toast.LENGTH_SHORT);
                }
                callback.onFinish(success, storyRow);
            }
        });
    }

    /**
     * Follows the same steps as buildStoryRow and then downloadAudio, for a story the caller has
     * already fetched.
     */
    public void saveAndDownload(SStoryFull serverStory, KeyedProgressListener listener, final DownloadCallback2<StoryRow> callback) {
        StoryRow storyRow = new StoryRow();
        storyRow.audio_url = serverStory.recordUrl;
        storyRow.storyId = serverStory.mediaId;
        storyRow.audio_times = serverStory.configs;
        storyRow.saveToDB();
        storyRows.put(storyRow.storyId, storyRow);
        downloadAudio(storyRow, listener, callback);
    }

    @Override
    public eCacheAssetType getAssetType() {
        return eCacheAssetType.Story;
    }

    @Override
    public void onCacheInit() {

    }

    @Override
    public void clearCache() {
        // Drops every stored story, then the memory map, then the files under the story path.
        StoryRow.deleteAllStory();
        storyRows.clear();
        FileUtils.deleteRecursive(new File(AppGlobals.runtimeConfig.storyPath), true);
    }

    @Override
    public void onAssetCleared(eCacheAssetType assetType, String resourceKey) {

    }
}
