/*
 * Wraps a SimpleExoPlayer that plays a local file or a URL inside a PlayerView and relays player
 * events to optional callbacks. openFile and openUrl reset per-media state and call initPlayer.
 * initPlayer releases any previous player, builds a new one with an HLS or progressive source, and
 * attaches a fresh PlayerEventListener. suspendPlayback saves the position and releases the
 * player. resumePlayback rebuilds from the stored context, view and URI, seeks back, and reapplies
 * the mute flag. The inner listener reads the callback fields and the flags isHlsStream and
 * playerReadyNotified that the outer methods set.
 */
package exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.quanevan.common.Utils.FileUriUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.log.model.eLogTopic;

import java.io.File;

public class ExoPlayerExecutor
{
    private final String TAG = "ExoPlayerExecutor";

    private Context context;
    private PlayerView playerView;
    /**
     * Kept so resumePlayback can rebuild the same source after suspendPlayback released the
     * player.
     */
    private Uri mediaUri;
    private SimpleExoPlayer player;
    private PlayerEventListener eventListener;
    /**
     * Position in milliseconds that initPlayer seeks to after preparing. openFile and openUrl
     * clear it, and suspendPlayback sets it.
     */
    private long savedPosition;
    private DefaultBandwidthMeter bandwidthMeter;
    /**
     * Remembered so resumePlayback can reapply the volume to the newly built player.
     */
    private boolean muted;
    private boolean isBuffering;
    private boolean isHlsStream;

    private PlayerCallbacks.LoadingListener loadingListener;
    private PlayerCallbacks.CompletionListener completionListener;
    private PlayerCallbacks.BufferingListener bufferingListener;
    private PlayerCallbacks.PlaybackStateListener playbackStateListener;
    private PlayerCallbacks.ErrorListener errorListener;

    private PlayerCallbacks.ReadyListener readyListener;

    /**
     * Makes ReadyListener fire once per opened media. It is cleared only by openFile and openUrl,
     * so a suspend/resume cycle does not fire it again.
     */
    private boolean playerReadyNotified;

    /**
     * The path or URL as given by the caller, attached to error logs in onPlayerError.
     */
    private String url;

    /**
     * The file path is converted to a content URI through FileUriUtils before building the player;
     * playback starts from the beginning.
     */
    public void openFile(Context context, PlayerView playerView, String fileName)
    {
        playerReadyNotified = false;
        savedPosition = 0;
        url = fileName;
        initPlayer(context, playerView, FileUriUtils.getFileUri(new File(fileName), context));
    }

    public void openUrl(Context context, PlayerView playerView, String url)
    {
        playerReadyNotified = false;
        savedPosition = 0;
        this.url = url;
        initPlayer(context, playerView, Uri.parse(url));
    }

    /**
     * Can be called again on a live executor: the old player is detached from its listener and
     * released first, so only one player at a time sends events here. Callers that call it
     * directly keep the current savedPosition.
     */
    public void initPlayer(Context context, PlayerView playerView, Uri mediaUri)
    {
        this.context = context;
        this.playerView = playerView;

        bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        if (player != null)
        {
            player.removeListener(eventListener);
            player.release();
        }

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context, videoTrackSelectionFactory)).build();
        playerView.setPlayer(player);

        playerView.setErrorMessageProvider(new ErrorMessageProvider());

        // The user agent is built with an empty application name, and the bandwidth meter is
        // shared with the data source for network reads.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, ""), bandwidthMeter);
        MediaSource videoSource;

        this.mediaUri = mediaUri;

        videoSource = buildMediaSource(mediaUri, dataSourceFactory);

        // Both flags ask ExoPlayer to reset position and state, so the seek below has to come
        // after prepare to take effect.
        player.prepare(videoSource, true, true);
        // The listener instance is stored so suspendPlayback, releasePlayer or the next initPlayer
        // can remove exactly this one.
        player.addListener(eventListener = new PlayerEventListener());

        if (savedPosition != 0)
            player.seekTo(savedPosition);

    }

    /**
     * Chooses the source from Util.inferContentType: a URI ending in ".m3u8" becomes HLS, a plain
     * file such as ".mp4" becomes progressive, and DASH or SmoothStreaming URIs reach the default
     * branch and throw. Both built sources get a load error policy with a minimum retry count of
     * 5.
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory)
    {
        // TYPE_OTHER is progressive media
        switch (Util.inferContentType(uri))
        {
            case C.TYPE_HLS:
                // Drives the seekable toggling in onPlayerStateChanged. Progressive media sets it
                // back to false.
                isHlsStream = true;
                return new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5)).createMediaSource(uri);
            case C.TYPE_OTHER:
                isHlsStream = false;
                return new ProgressiveMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5)).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + Util.inferContentType(uri));
        }
    }

    public void setLoadingListener(PlayerCallbacks.LoadingListener loadingListener)
    {
        this.loadingListener = loadingListener;
    }

    public void setCompletionListener(PlayerCallbacks.CompletionListener completionListener)
    {
        this.completionListener = completionListener;
    }

    public void setBufferingListener(PlayerCallbacks.BufferingListener bufferingListener)
    {
        this.bufferingListener = bufferingListener;
    }

    public void setReadyListener(PlayerCallbacks.ReadyListener readyListener)
    {
        this.readyListener = readyListener;
    }

    public void setPlaybackStateListener(PlayerCallbacks.PlaybackStateListener playbackStateListener)
    {
        this.playbackStateListener = playbackStateListener;
    }

    /**
     * Returns 0 when no player has been created yet.
     */
    public long getCurrentPosition()
    {
        return (player != null) ? player.getCurrentPosition() : 0;
    }

    public long getDuration()
    {
        return (player != null) ? player.getDuration() : 0;
    }

    /**
     * Without a player the call returns before storing the flag, so a mute requested before
     * opening media is not remembered.
     */
    public synchronized void setMuted(boolean muted)
    {
        if (player == null)
            return;
        this.muted = muted;
        if (muted)
        {
            player.setVolume(0);
        }
        else
        {
            player.setVolume(1);
        }
    }

    public void pause()
    {
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
    }

    public void play()
    {
        if (player != null)
            player.setPlayWhenReady(true);
    }

    public void seekTo(long positionMs)
    {
        if (player != null)
        {
            player.seekTo(positionMs);
        }
    }

    /**
     * Pauses first so the saved position is where playback stopped, and removes the listener
     * before release so no callbacks arrive from the released player.
     */
    public void suspendPlayback()
    {
        pause();
        if (player != null)
        {
            savedPosition = player.getCurrentPosition();
            player.removeListener(eventListener);
            player.release();
        }
    }

    /**
     * Does nothing to the player unless initPlayer has run before, since it needs the stored
     * context, view and URI.
     */
    public void resumePlayback()
    {
        if (context != null && playerView != null && mediaUri != null)
            initPlayer(context, playerView, mediaUri);
        setMuted(muted);
    }

    /**
     * Clears context and view, so a later resumePlayback finds them null and does not rebuild.
     */
    public void releasePlayer()
    {
        if (player != null)
        {
            player.removeListener(eventListener);
            player.release();
            context = null;
            playerView = null;
            loadingListener = null;
            completionListener = null;
            bufferingListener = null;
            readyListener = null;
        }
    }

    /**
     * True only while the player is buffering or ready and playWhenReady is set. A paused but
     * ready player counts as not playing.
     */
    public boolean isPlaying()
    {
        return player != null &&
                player.getPlaybackState() != Player.STATE_ENDED &&
                player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }

    /**
     * Bridges ExoPlayer state changes to the PlayerCallbacks listeners. The first three overrides
     * only defer to the interface defaults.
     */
    public class PlayerEventListener implements Player.EventListener
    {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
        {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {
            Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
        }

        @Override
        public void onSeekProcessed()
        {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onLoadingChanged(boolean isLoading)
        {
            if (loadingListener != null)
                loadingListener.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Completion and ended callbacks fire only when the media ended while playWhenReady
            // was set.
            if (playbackState == Player.STATE_ENDED)
            {
                if (completionListener != null && playWhenReady)
                {
                    completionListener.onCompletion();
                }

                if (playbackStateListener != null && playWhenReady)
                {
                    playbackStateListener.onPlaybackEnded();
                }
            }
            else if (playbackState == Player.STATE_READY)
            {
                // The ready callback fires on the first READY after openFile or openUrl. Later
                // READY transitions report only started or paused, depending on playWhenReady.
                if (readyListener != null && !playerReadyNotified)
                {
                    readyListener.onReady();
                    playerReadyNotified = true;
                }

                if (playbackStateListener != null)
                {
                    if (playWhenReady)
                    {
                        playbackStateListener.onPlaybackStarted();
                    }
                    else
                    {
                        playbackStateListener.onPlaybackPaused();
                    }
                }
            }

            // Buffering callbacks are independent of the branch above. Every READY transition
            // reports buffering ended, even when no buffering preceded it.
            isBuffering = (playbackState == Player.STATE_BUFFERING);
            if (playbackState == Player.STATE_BUFFERING)
            {
                if (bufferingListener != null)
                    bufferingListener.onBufferingStarted();
                // For HLS streams, seeking is switched off while buffering and back on at READY;
                // progressive media leaves the view's seekable state alone here.
                if (isHlsStream)
                {
                    playerView.setSeekable(false);
                }
            }
            else if (playbackState == Player.STATE_READY)
            {
                if (bufferingListener != null)
                    bufferingListener.onBufferingEnded();
                if (isHlsStream)
                {
                    playerView.setSeekable(true);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            Player.EventListener.super.onPlayerError(error);

            if (errorListener != null)
                errorListener.onError(error);
            // Seeking stays disabled after an error until a later READY re-enables it for HLS.
            playerView.setSeekable(false);


            // Each error posts a log entry holding the URL and, when a cause exists, its class
            // name and message, for example "IOException, timeout".
            PlayerErrorLog log = new PlayerErrorLog(eLogTopic.error);
            log.addErrorUrl(url);

            if (error != null && error.getCause() != null)
            {
                log.addErrorInfo(String.format("%s, %s", error.getCause().getClass().getSimpleName(), error.getCause().getMessage()));
            }

            // postAsync hands the entry to aliLogger on AppContext.instance without waiting for it
            // to be sent.
            AppContext.instance.aliLogger.postAsync(log);
        }
    }
}
