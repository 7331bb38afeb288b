package exoplayer;

/** Interface for time bar views that can display a playback position and buffered position. */
public interface TimeBar
{

    /** Listener for scrubbing events. */
    interface ScrubListener
    {
        /**
         * Called when the user starts moving the scrubber.
         *
         * @param timeBar The time bar.
         * @param position The position of the scrubber, in milliseconds.
         */
        void onScrubStart(TimeBar timeBar, long position);

        /**
         * Called when the scrubber is moved.
         *
         * @param timeBar The time bar.
         * @param position The position of the scrubber, in milliseconds.
         */
        void onScrubMove(TimeBar timeBar, long position);

        /**
         * Called when the user stops moving the scrubber.
         *
         * @param timeBar The time bar.
         * @param position The position of the scrubber, in milliseconds.
         * @param canceled Whether scrubbing was canceled.
         */
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }

    /**
     * Sets the listener for scrubbing events.
     *
     * @param listener The listener.
     */
    void setScrubListener(ScrubListener listener);

    /**
     * Sets the position to display, in milliseconds.
     *
     * @param position The position to display, in milliseconds.
     */
    void setPosition(long position);

    /**
     * Sets the buffered position to display, in milliseconds.
     *
     * @param bufferedPosition The buffered position to display, in milliseconds.
     */
    void setBufferedPosition(long bufferedPosition);

    /**
     * Sets the duration to display, in milliseconds.
     *
     * @param duration The duration to display, in milliseconds.
     */
    void setDuration(long duration);

    /**
     * Sets the times of ad groups to display, and whether each ad group has been played.
     *
     * @param adGroupTimesMs An array of times for all displayed ad markers, in milliseconds, or {@code
     *     null} for no ad markers.
     * @param playedAdGroups An array of booleans indicating whether each ad marker has been played, or
     *     {@code null} for no ad markers.
     * @param adGroupCount The number of ad groups in the arrays.
     */
    void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount);

    /** Sets whether the time bar should be enabled. */
    void setEnabled(boolean enabled);

}
