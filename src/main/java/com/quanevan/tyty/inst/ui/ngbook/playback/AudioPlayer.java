/*
 * Plays a word's audio from a URL through one shared instance. play stops any current sound, has
 * the file downloaded unless it is already cached, then loads the local path into a single reused
 * AudioPlayView and restarts it when autoPlay is on. When the download reports failure, nothing is
 * loaded.
 */
package com.quanevan.tyty.inst.ui.ngbook.playback;

import android.text.TextUtils;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;

public class AudioPlayer {

    private AudioPlayView customView;
    private boolean autoPlay = true;

    private static com.quanevan.tyty.inst.ui.ngbook.playback.AudioPlayer instance;

    /**
     * Creates the instance on the first call; every caller then shares its player view and
     * autoPlay flag.
     */
    public static com.quanevan.tyty.inst.ui.ngbook.playback.AudioPlayer getInstance() {
        if (instance == null) {
            instance = new com.quanevan.tyty.inst.ui.ngbook.playback.AudioPlayer();
        }
        return instance;
    }

    public void play(String audioUrl) {
        if(TextUtils.isEmpty(audioUrl)) return;
        // Stopping first cuts off a sound that is already playing, even before the new file has
        // arrived.
        stop();

        downloadAudio(audioUrl, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String filePath) {
                if (success) {
                    // The player view is created once, with the first file, and afterwards only
                    // reloaded, so it carries over between words.
                    if (customView == null) {
                        customView = new AudioPlayView(null, null, filePath);
                    } else {
                        customView.load(filePath);
                    }
                    if (customView != null && autoPlay) {
                        customView.restart();
                    }
                }
            }
        });
    }

    public void stop() {
        if (customView != null && customView.isPlaying()) {
            customView.stop();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private void downloadAudio(String saveUrl, PairResultListener<Boolean, String> listener){
        // Uses the priority queue. The callback's object is cast to CachedFile, and only its local
        // path is passed on.
        AppGlobals.loaderManager.downloadIfAbsent(saveUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object obj) {
                handleFinish(success, (CachedFile)obj);
            }

            public void handleFinish(boolean success, CachedFile cachedFile){
                listener.onResult(success, cachedFile.path);
            }
        });
    }
}
