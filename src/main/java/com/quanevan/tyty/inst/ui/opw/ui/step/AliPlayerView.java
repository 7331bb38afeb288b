/*
 * Plays video through an LSAliPlayer built around an AliPlayer and shows it on a full-size
 * SurfaceView. A cover ImageView sits on top of the surface until rendering starts. Surface
 * callbacks attach and detach the player's display. The player's own prepared, completion and
 * rendering-start callbacks do local work first and then forward to the host's listeners.
 * setLocalSource loads and prepares a source. resume and pause control playback together with a
 * Handler that polls the position for a SeekCallback. release stops updates and frees the player
 * when the view is done.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.player.LSAliPlayer;
import com.aliyun.vodplayerview.player.PlayerState;
import com.aliyun.vodplayerview.utils.ImageLoader;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.R;
import com.quanevan.service.utils.LSLogUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;

public class AliPlayerView extends AutoRelativeLayout {

    private ImageView coverView;

    public void setInSeek(boolean inSeek) {
        this.inSeek = inSeek;
    }

    private SurfaceView surfaceView;

    private LSAliPlayer player;

    private UrlSource urlSource;

    private MediaInfo mediaInfo;

    private AliyunScreenMode screenMode = AliyunScreenMode.Full;

    /**
     * The error and seek-complete listeners are pushed to the player as soon as they are set. The
     * prepared, completion and rendering-start listeners are only stored; the wrapper callbacks
     * created in initPlayer call them.
     */
    private IPlayer.OnPreparedListener preparedListener;
    private IPlayer.OnErrorListener errorListener;
    private IPlayer.OnSeekCompleteListener seekCompleteListener;
    private IPlayer.OnCompletionListener completionListener;


    private boolean inSeek = false;
    private boolean started = false;

    public AliPlayerView(Context context) {
        this(context, null);
    }

    public AliPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Order matters. initPlayer calls setDisplay on the surface's holder, so the surface must
        // exist first. The cover is added last, so it is drawn above the surface.
        initSurface();
        initPlayer();
        initCoverView();
    }

    /**
     * Adds the child filling the whole layout. Later children stack on top of earlier ones.
     */
    private void addFullSize(View view) {
        AutoRelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, lp);
    }

    private void initCoverView() {
        coverView = new ImageView(getContext());
        coverView.setId(R.id.custom_id_min);
        addFullSize(coverView);
    }

    private void initSurface() {
        surfaceView = new SurfaceView(getContext().getApplicationContext());
        addFullSize(surfaceView);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A new surface gets attached to the player, and redraw paints the current frame
                // onto it at once.
                if (player != null) {
                    player.setDisplay(holder);
                    player.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder,
                                       int format, int width, int height) {

                if (player != null) {
                    player.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the display when the surface goes away, because a destroyed surface
                // must no longer be drawn to.
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
        if (player != null) {
            player.setOnErrorListener(errorListener);
        }
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
        if (player != null) {
            player.setOnSeekCompleteListener(seekCompleteListener);
        }
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener renderingStartListener) {
        this.renderingStartListener = renderingStartListener;
    }

    private IPlayer.OnRenderingStartListener renderingStartListener;


    /**
     * Runs during construction, before any host setter can run. So errorListener and
     * seekCompleteListener are still null when they are registered here, and their setters
     * register them again later.
     */
    private void initPlayer() {
        final AliPlayer mAliyunPlayer = AliPlayerFactory.createAliPlayer(getContext());
        player = new LSAliPlayer(mAliyunPlayer, null);

        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (player == null) return;
                refreshMediaInfo();
                // Uses the cover URL from the media info when it exists. setCoverUri ignores a
                // null or empty URL.
                setCoverUri(mediaInfo != null ? mediaInfo.getCoverUrl() : null);

                if (null != preparedListener) {
                    preparedListener.onPrepared();
                }
            }
        });

        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);

        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Replays before notifying the host, then stops the progress polling.
                replay();
                if (null != completionListener)
                    completionListener.onCompletion();
                stopProgressUpdates();
            }
        });


        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // Hides the cover only once frames are actually drawn, so there is no blank
                // surface before the first frame.
                coverView.setVisibility(GONE);
                if (null != renderingStartListener) {
                    renderingStartListener.onRenderingStart();
                }
            }
        });

        player.setDisplay(surfaceView.getHolder());
    }

    /**
     * Does nothing for a null or empty URL. Otherwise it starts an asynchronous load and shows the
     * cover only while the player is not playing.
     */
    public void setCoverUri(String coverUrl) {
        if (coverView == null || TextUtils.isEmpty(coverUrl)) {
            return;
        }
        ImageLoader imageLoader = new ImageLoader(coverView);
        imageLoader.loadAsync(coverUrl);
        coverView.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);

    }

    public ImageView getCoverView() {
        return coverView;
    }

    /**
     * Fetches the media info on first use and keeps it afterwards; only its duration is
     * overwritten by the player's value. Returns true if the info was just fetched, or if the
     * duration, title or cover resolved from urlSource differ. Example: stored duration 0 and
     * player duration 120000 gives true, and the stored duration becomes 120000.
     */
    private boolean refreshMediaInfo() {
        boolean changed = false;
        if (mediaInfo == null) {
            changed = true;
            mediaInfo = player.getMediaInfo();
        }
        if (mediaInfo == null) {
            return false;
        }
        int duration = mediaInfo.getDuration();
        int playerDuration = (int) player.getDuration();
        changed = changed || duration != playerDuration;
        mediaInfo.setDuration(playerDuration);
        String title = mediaInfo.getTitle();
        String newTitle = resolveTitle(mediaInfo.getTitle());
        changed = changed || !TextUtils.equals(newTitle, title);

        String cover = mediaInfo.getCoverUrl();
        String coverPath = resolveCoverPath(mediaInfo.getCoverUrl());
        changed = changed || !TextUtils.equals(coverPath, cover);
        return changed;
    }

    /**
     * Prefers the title of the current UrlSource. Falls back to the given value when there is no
     * source or its title is empty.
     */
    private String resolveTitle(String alternative) {
        String newTitle = null;
        if (urlSource != null) {
            newTitle = urlSource.getTitle();
        }
        if (TextUtils.isEmpty(newTitle)) {
            return alternative;
        }
        return newTitle;
    }

    /**
     * Same fallback rule as resolveTitle, but for the source's cover path.
     */
    private String resolveCoverPath(String alternative) {
        String newTitle = null;
        if (urlSource != null) {
            newTitle = urlSource.getCoverPath();
        }
        if (TextUtils.isEmpty(newTitle)) {
            return alternative;
        }
        return newTitle;
    }

    /**
     * Returns silently without a player. urlSource and its URI must be non-null, because both are
     * dereferenced. The previous source and the seek/start flags are cleared before the new source
     * is set. Preparation finishes asynchronously through the prepared callback.
     */
    public void setLocalSource(UrlSource urlSource) {
        if (player == null) {
            return;
        }
        clearSource();
        resetFlags();

        this.urlSource = urlSource;

        String sourcePath = urlSource.getUri();
        File f = new File(sourcePath);

        player.setDataSource(urlSource);

        if (f.exists()) {

            startPreparing();
        } else {
            startPreparing();
        }
    }

    private void startPreparing() {
        player.prepare();
    }

    private void clearSource() {
        urlSource = null;
    }

    private void resetFlags() {
        started = false;
        inSeek = false;
    }


    /**
     * The field initializer runs before the constructor body. The no-argument Handler constructor
     * binds to the looper of the thread that builds the view.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);

    /**
     * Clears any pending what=0 messages, then posts one immediately and one after 60 ms. Each
     * handled message calls this again while a SeekCallback is set, so updates repeat until
     * stopProgressUpdates runs or no callback is set.
     */
    public void startProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
            progressHandler.sendEmptyMessageDelayed(0 , 60);
        }
    }

    public void stopProgressUpdates() {
        if (progressHandler != null)
            progressHandler.removeMessages(0);
    }

    /**
     * Receives the player's current position and duration on every progress tick.
     */
    public interface SeekCallback {
        void onProgress(int position, int duration);
    }

    private SeekCallback seekCallback;

    public void setOnSeekCallabck(SeekCallback callback) {
        this.seekCallback = callback;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Progress polling starts even when start is not called. start is called only when the player
     * is paused, prepared or already playing. In any other state, such as still preparing,
     * playback does not begin here.
     */
    public void resume() {
        if (player == null) {
            return;
        }

        startProgressUpdates();
        if (player.getmPlayerState() == PlayerState.paused || player.getmPlayerState() == PlayerState.prepared || isPlaying()) {
            player.start();
        }
    }


    private int progress = 0;

    public boolean isPlaying() {
        if (player != null)
            return player.isPlaying();

        return false;
    }


    /**
     * Static, and it holds the view only weakly, so queued messages do not keep the view alive.
     * After the view is collected, messages are dropped.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<AliPlayerView> viewRef;

        ProgressHandler(AliPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AliPlayerView view = viewRef.get();
            if (view == null) {
                return;
            }

            if (view.seekCallback != null) {
                // A SeekCallback is needed both for reporting and for scheduling the next tick.
                // Without one, polling stops after this message.
                LSLogUtils.dSimple("seekTo: " + view.player.getCurrentPosition());
                view.seekCallback.onProgress(view.player.getCurrentPosition(), (int) view.player.getDuration());
                view.startProgressUpdates();
            }
        }
    }

    /**
     * Pauses only when the player is started or playing. Progress updates are stopped in every
     * case.
     */
    public void pause() {
        if (player == null) {
            return;
        }

        if (player.getmPlayerState() == PlayerState.started || isPlaying()) {
            player.pause();
        }
        stopProgressUpdates();
    }


    public void stop() {
        if (player != null)
            player.stop();
    }

    public void seek(int position) {
        if (null != player)
            player.seekTo(position);
    }

    public void replay() {
        if (null != player)
            player.replay();
    }


    public void setVolume(float volume) {
        if (null != player)
            player.setVolume(volume);
    }

    /**
     * Stops playback and polling before releasing, so no queued tick reaches a released player.
     */
    public void release() {
        stop();
        stopProgressUpdates();

        if (null != player) {
            player.release();
        }
    }


}
