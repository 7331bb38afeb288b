/*
 * Adapts Android's MediaPlayer to MediaPlayerApi. Most calls are logged and run through runSafely,
 * which swallows any Exception, so a call made in the wrong player state does nothing.
 * getCurrentPosition returns -1 instead of throwing, and setPlaybackSpeed reloads the media before
 * applying the new speed.
 */
package com.quanevan.tyty.common.model.audioplayer;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

public class MediaPlayerWrapper implements MediaPlayerApi {
    static final String logTag = MediaPlayerWrapper.class.getSimpleName();

    private MediaPlayer player;

    public MediaPlayerWrapper(MediaPlayer player){

        this.player = player;
    }

    @Override
    public void release() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mediaplayer.release");
                MediaPlayerWrapper.this.player.release();
            }
        });
    }

    @Override
    public void start() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mediaplayer.start");
                MediaPlayerWrapper.this.player.start();
            }
        });
    }

    @Override
    public void pause() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mMediaPlayer.pause");
                MediaPlayerWrapper.this.player.pause();
            }
        });
    }

    @Override
    public void stop() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mMediaPlayer.stop");
                MediaPlayerWrapper.this.player.stop();
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        try {
            Log.i(logTag, "mMediaPlayer.getCurrentPosition");
            return this.player.getCurrentPosition();
        }
        catch (Exception e){
            // -1 feeds the controller's 100 ms comparisons; e.g. a request for position 0 differs
            // by 1, so no seek happens.
            return -1;
        }
    }

    @Override
    public void seekTo(final int position) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mMediaPlayer.seekTo");
                // From API 26 the seek goes to the closest frame; earlier versions use the
                // one-argument seekTo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MediaPlayerWrapper.this.player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
                }
                else {
                    MediaPlayerWrapper.this.player.seekTo(position);
                }
            }
        });

    }

    @Override
    public void setOnSeekCompleteListener(final MediaPlayer.OnSeekCompleteListener listener) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mMediaPlayer.setOnSeekCompleteListener");
                MediaPlayerWrapper.this.player.setOnSeekCompleteListener(listener);
            }
        });
    }

    /**
     * This is not part of MediaPlayerApi; the controller sets its completion listener on the
     * MediaPlayer directly.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        final MediaPlayer.OnCompletionListener currentListener = listener;
        runSafely(new Runnable() {
            @Override
            public void run() {
                MediaPlayerWrapper.this.player.setOnCompletionListener(currentListener);
            }
        });
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "mMediaPlayer.setVolume");
                MediaPlayerWrapper.this.player.setVolume(leftVolume, rightVolume);
            }
        });
    }

    /**
     * Runs on the calling thread; an Exception is dropped silently, while an Error still
     * propagates.
     */
    public void runSafely(Runnable runnable) {
        try{
            runnable.run();
        }
        catch (Exception ex) {

        }
    }

    /**
     * From API 23 the player is reset, reloaded from audioPath and prepared, then its speed is
     * set, which leaves it at the start of the media and not started; below API 23 nothing
     * changes. Exceptions are logged inside, so they never reach runSafely.
     */
    @Override
    public void setPlaybackSpeed(final float speed, final String audioPath) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MediaPlayerWrapper.this.player.reset();
                        MediaPlayerWrapper.this.player.setDataSource(audioPath);
                        MediaPlayerWrapper.this.player.prepare();
                        MediaPlayerWrapper.this.player.setPlaybackParams(MediaPlayerWrapper.this.player.getPlaybackParams().setSpeed(speed));
                    }
                }
                catch (Exception ex){
                    Log.i("wkl",ex.getMessage()+"Cc");
                    ex.printStackTrace();
                }
            }
        });
    }
}
