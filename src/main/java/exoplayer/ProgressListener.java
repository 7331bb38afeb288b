package exoplayer;

/**
 * Listener for progress updates.
 */
public interface ProgressListener {

    /**
     * Called with the current playback progress.
     *
     * @param position The current playback position.
     * @param bufferedPosition The position up to which data is buffered.
     * @param duration The duration of the media.
     */
    void onProgress(long position, long bufferedPosition, long duration);
}
