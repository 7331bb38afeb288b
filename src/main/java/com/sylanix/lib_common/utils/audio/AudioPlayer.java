/*
 * Plays one audio source at a time through a MediaPlayer, taking file paths, http(s) URLs and
 * android.resource URIs. play() chooses how to load by the source's prefix. Local sources are
 * prepared at once. Uncached http audio is downloaded on a worker thread into the cache and handed
 * back through the Handler as a MEDIA_DOWNLOADED message before it is prepared. Preparing is
 * asynchronous; the shared prepared listener marks the player ready and starts it, which also
 * fires the start callback and launches a ProgressTimer. currentUrl and prepared together decide
 * whether a repeated play restarts the loaded track or loads it anew.
 */
package com.sylanix.lib_common.utils.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sylanix.lib_common.utils.AppContext;
import com.sylanix.lib_common.utils.FileUtils;
import com.alvanex.core.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AudioPlayer {

    /**
     * Replaced with a fresh instance after a playback error and set to null by release(); the
     * prepare methods return early while it is null.
     */
    private MediaPlayer mediaPlayer = null;
    private String currentUrl = "";
    private Handler handler = null;
    private ProgressTimer progressTimer;
    private int progressIntervalMs;
    private Listeners listeners;
    private int playerId;
    /**
     * True only once onPrepared has fired for the current source; cleared whenever a new source is
     * taken, so a repeated play during loading does not start an unprepared player.
     */
    private boolean prepared = false;

    /**
     * Runs on the thread whose Looper the handler was bound to in the constructor; downloadTo
     * sends MEDIA_DOWNLOADED with the target File whether the download succeeded or not.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MEDIA_DOWNLOADED:
                    if (msg.obj instanceof File) {
                        File file = (File) msg.obj;
                        // A failed download leaves no file; the next play of this URL loads again.
                        if (!file.exists()) currentUrl = null;
                        prepareFromPath(file.getAbsolutePath());
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Shared by prepareFromPath and prepareFromUri, so every successful load starts playing
     * without another call to play.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            startPlayback(mp);
        }
    };

    /**
     * Package-private, so players come from AudioPlayerManager.createPlayer, which also registers
     * them. Handler(Callback) binds to the calling thread's Looper and throws if there is none, so
     * construct on a Looper thread; download results are then delivered on that thread.
     */
    AudioPlayer(int playerId) {
        mediaPlayer = new MediaPlayer();
        handler = new Handler(messageCallback);
        this.playerId = playerId;
        listeners = new Listeners();
    }

    private float volume = 1f;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * 播放音频
     *
     * @param url 可以是离线文件，也可以是网络文件
     */
    public void play(String url) {
        // A playing track is paused, rewound and its timer stopped first, so a repeat of the same
        // URL starts again from the beginning.
        if(isPlaying()){
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            cancelProgressTimer();
        }
        // If the URL is the same as last time, the prepared player is started again without
        // loading; while it is still loading, it starts once prepared. stop(), release() and
        // errors set currentUrl to null, so the next call reloads.
        if (TextUtils.equals(currentUrl, url)) {
            if (prepared) {
                startPlayback(mediaPlayer);
            }
            return;
        }
        // Set before the listeners are attached; they read currentUrl when they fire, so they
        // report the source current at that moment.
        currentUrl = url;
        prepared = false;

        // 处理监听
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinding on completion lets a later play of the same URL start from zero
                    // without reloading.
                    mp.seekTo(0);
                    if (listeners != null) {
                        if (listeners.endListener != null) {
                            listeners.endListener.onEnd(currentUrl);
                        }
                    }
                    cancelProgressTimer();
                }
            });
            // The failed MediaPlayer is released and replaced. The new one has no completion or
            // error listener until play is called again. Returning true marks the
            // error as handled, so OnCompletionListener is not called as well.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    resetMediaPlayer();
                    // The listener is told before currentUrl is cleared, so it receives the URL
                    // that failed.
                    if (listeners != null) {
                        if (listeners.errorListener != null) {
                            listeners.errorListener.onError2(currentUrl);
                        }
                    }
                    cancelProgressTimer();
                    currentUrl = null;
                    return true;
                }
            });
        }

        // An https URL also matches the "http" prefix. Anything that is not file, http or
        // android.resource falls through to be treated as a plain path.
        if (currentUrl.startsWith("file")) {
            prepareFromPath(currentUrl);

        } else if (currentUrl.startsWith("http")) {
            // Cached files go under the app cache dir in voice_cache, named from the URL by
            // FileUtils.getFileName; two URLs that give the same name share one file.
            File voiceCacheDir = new File(AppContext.getContext().getCacheDir(), "voice_cache");
            String fileName = FileUtils.getFileName(currentUrl);
            File file = new File(voiceCacheDir, fileName);
            // Any regular file already at that name is reused without a network request.
            if (file.exists() && file.isFile()) {
                prepareFromPath(file.getAbsolutePath());
            } else {
                // Returns at once; playback begins later, when the handler receives
                // MEDIA_DOWNLOADED and prepares the file.
                downloadTo(currentUrl, file);
            }
            //本地地址
        } else if (currentUrl.startsWith("android.resource")) {
            prepareFromUri(currentUrl);

        } else {
            prepareFromPath(currentUrl);
        }
    }

    /**
     * 直接播放
     */
    public void playDirect(String filePath) {
        // Works like play but skips the prefix dispatch: every value, URLs included, goes to
        // setDataSource as a path.
        if(isPlaying()){
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            cancelProgressTimer();
        }
        if (TextUtils.equals(currentUrl, filePath)) {
            if (prepared) {
                startPlayback(mediaPlayer);
            }
            return;
        }
        currentUrl = filePath;
        prepared = false;

        // 处理监听
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    if (listeners != null) {
                        if (listeners.endListener != null) {
                            listeners.endListener.onEnd(currentUrl);
                        }
                    }
                    cancelProgressTimer();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    resetMediaPlayer();
                    if (listeners != null) {
                        if (listeners.errorListener != null) {
                            listeners.errorListener.onError2(currentUrl);
                        }
                    }
                    cancelProgressTimer();
                    currentUrl = null;
                    return true;
                }
            });
        }

        prepareFromPath(currentUrl);
    }

    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
    }

    public boolean isPlaying(){
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * currentUrl and prepared are kept, so a later play of the same URL calls start() again, which
     * resumes from the paused position, and startPlayback builds a new timer from that position.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (listeners != null) {
                if (listeners.pauseListener != null) {
                    listeners.pauseListener.onPause(currentUrl);
                }
            }
        }
        cancelProgressTimer();
    }

    public void stop(){
        if (mediaPlayer != null) {
            // After MediaPlayer.stop the player needs a reset and a new prepare before it can
            // start. Clearing currentUrl below forces play through prepareFromPath, which resets
            // it.
            mediaPlayer.stop();
            if (listeners != null) {
                if (listeners.endListener != null) {
                    // stop reports through the end listener, the same callback as natural
                    // completion, and does so before currentUrl is cleared.
                    listeners.endListener.onEnd(currentUrl);
                }
            }
        }
        cancelProgressTimer();
        currentUrl = null;

    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Drops a queued download result. A download still running posts its message later,
            // but prepareFromPath then returns because mediaPlayer is null.
            handler.removeMessages(MEDIA_DOWNLOADED);
        }
        AudioPlayerManager.getInstance().removePlayer(this);
        // With listeners null, every callback check and both setters do nothing from here on.
        listeners = null;
        cancelProgressTimer();
        currentUrl = null;

    }

    /**
     * The interval is read only when startPlayback builds a timer, so a change takes effect on the
     * next start. Returns this for chaining.
     */
    public AudioPlayer setProgressListener(int intervalMs, ProgressListener progressListener) {
        this.progressIntervalMs = intervalMs;
        if (listeners != null) {
            listeners.progressListener = progressListener;
        }
        return this;
    }

    public AudioPlayer setEndListener(EndListener endListener) {
        if (listeners != null) {
            listeners.endListener = endListener;
        }
        return this;
    }

    /**
     * Calling it when no timer exists only sets the field to null again.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
    }

    /**
     * The timer is built from the current position, so after a resume progress continues from
     * where playback is rather than from zero.
     */
    private void startPlayback(MediaPlayer player) {
        player.start();

        if (listeners != null) {
            if (listeners.startListener != null) {
                listeners.startListener.onStart(currentUrl);
            }
        }

        if (listeners != null) {
            if (listeners.progressListener != null) {
                int currentPosition = player.getCurrentPosition();
                int duration = player.getDuration();
                progressTimer = new ProgressTimer(duration, progressIntervalMs, currentPosition, listeners.progressListener);
                progressTimer.start();
            }
        }
    }

    /**
     * Starts a new thread for each call. The file is created before the request; any exception,
     * including a failed connect, deletes it so a partial file is never reused from the cache.
     */
    private void downloadTo(final String url, final File saveFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File parentFile = saveFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // Clears a directory occupying the target name so the file can be created
                    // there.
                    if (saveFile.isDirectory()) {
                        saveFile.delete();
                    }
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }

                    URL uri = new URL(url);
                    URLConnection connection = uri.openConnection();
                    connection.connect();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new BufferedInputStream(connection.getInputStream());
                        out = new FileOutputStream(saveFile);
                        int length;
                        byte[] buffer = new byte[1024];
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        out.flush();
                    } finally {
                        // Nested finally blocks close the input stream and disconnect the HTTP
                        // connection even if closing the output throws.
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                            if (connection instanceof HttpURLConnection) {
                                ((HttpURLConnection) connection).disconnect();
                            }
                        }
                    }

                    //下载好了文件了
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error(" error " + e.getMessage());
                    saveFile.delete();
                }

                // Posted on success and failure alike; the callback tells them apart by whether
                // the file still exists.
                Message msg = handler.obtainMessage();
                msg.what = MEDIA_DOWNLOADED;
                msg.obj = saveFile;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static final int MEDIA_DOWNLOADED = 1000;
    public static final int PLAYER_MEDIA = 101;


    /**
     * Grouping the callbacks lets release() drop all of them by clearing one reference.
     */
    private class Listeners {
        private ErrorListener errorListener;
        private StartListener startListener;
        private PauseListener pauseListener;
        private EndListener endListener;
        private ProgressListener progressListener;
    }

    /**
     * Counts down only the remaining time and reports elapsed time. For example, duration 10000,
     * position 4000 and interval 1000 give a 6000 ms countdown; its first tick, at about 6000
     * left, reports 4000 of 10000, and the next reports 5000 of 10000.
     */
    private static class ProgressTimer extends CountDownTimer {
        private long totalDuration;
        private ProgressListener listener;

        ProgressTimer(long millisInFuture, long countDownInterval, int currentPosition, ProgressListener listener) {
            super(millisInFuture - currentPosition, countDownInterval);
            this.totalDuration = millisInFuture;
            this.listener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                listener.onProgress(totalDuration - millisUntilFinished, totalDuration);
            }
        }

        @Override
        public void onFinish() {
            // The final callback always reports full duration, since the last tick can fall short
            // of the end.
            if (listener != null) {
                listener.onProgress(totalDuration, totalDuration);
            }
        }
    }


    /**
     * reset() first lets the player take a new data source whatever state it is in. On any of the
     * caught exceptions nothing reaches the listeners, prepared stays false and currentUrl keeps
     * the new value.
     */
    private void prepareFromPath(String path) {
        if (mediaPlayer == null) {
            return;
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置需要播放的音频
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(preparedListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the URI through the application context, which android.resource URIs need, then
     * prepares like prepareFromPath.
     */
    private void prepareFromUri(String url) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置需要播放的音频
            mediaPlayer.setDataSource(AppContext.getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(preparedListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each callback receives currentUrl as it stands when the event fires.
     */
    public interface ErrorListener {
        void onError2(String url);
    }

    public interface StartListener {
        void onStart(String url);
    }

    public interface PauseListener {
        void onPause(String url);
    }

    public interface EndListener {
        void onEnd(String url);
    }

    /**
     * Both values are in milliseconds.
     */
    public interface ProgressListener {
        void onProgress(long progressMills, long totalMills);
    }


}
