/*
 * Listener interfaces that ExoPlayerExecutor invokes from its player event listener for loading,
 * completion, buffering, playback state, errors, and the first ready state of each opened media.
 */
package exoplayer;

public interface PlayerCallbacks
{
    interface LoadingListener
    {

        void onLoadingChanged(boolean isLoading);
    }

    interface CompletionListener
    {
        void onCompletion();
    }

    interface BufferingListener
    {
        void onBufferingStarted();
        void onBufferingEnded();
    }

    interface PlaybackStateListener
    {
        void onPlaybackStarted();

        void onPlaybackPaused();

        void onPlaybackEnded();
    }

    interface ErrorListener
    {
        void onError(Exception error);
    }

    interface ReadyListener{
        void onReady();
    }

}
