/*
 * Plays single point-read items, each a span of one audio file, by seeking AudioTrack2 to the
 * item's start and pausing it once status callbacks report a position near the item's end.
 * pageIndex and itemIndex pick an item out of pointReads, and selectItem turns its start and end
 * into startMs and endMs. playItem, seekToPage and isPageLoaded all go through selectItem, which
 * hands off to pause2 to play or to setAutoPlay to hold. AudioTrack2 reports back through
 * onStatusChanged and handleStatus, which end the item. The busy flag and the pausedAt stamp tell
 * those callbacks to skip their work, and the progress listener receives true or false for
 * playing.
 */
package com.quanevan.tyty.common.model.photoshow.pointread;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.playback.NoopPhotoShowListener;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.Date;
import java.util.List;

public class PointReadPlayer implements PlayerCallback, PointReadSource {
    final static String TAG = AppHelper.getClassSimpleName(PointReadPlayer.class);


    /**
     * Per-page values on the audio position scale; getPageProgress treats each entry as a page's
     * end and the entry before it as that page's start.
     */
    private int[] pageTimes;
    private List<SPagePointRead> pointReads;

    private int pageIndex = 0;
    private int itemIndex = 0;
    private AudioTrack2 audioPlayer;

    /**
     * Zero means not paused; setAutoPlay stamps the wall-clock time in milliseconds, and
     * selectItem and pause2 reset it to zero. While it is non-zero, onStatusChanged ignores every
     * callback.
     */
    private long pausedAt = 0;
    private com.quanevan.tyty.common.model.photoshow.PlayerCallback viewer;
    private BooleanCallback listener;
    private boolean notifyEnabled = true;
    /**
     * Read and written only under this object's monitor; it is raised while selectItem and pause2
     * rewrite shared fields, so status callbacks arriving meanwhile are dropped.
     */
    private boolean busy;
    private boolean started = false;
    private int startMs = 0;
    private int endMs = 0;
    public boolean autoPlay = true;

    /**
     * Leaves pageTimes, pointReads and audioPlayer null, so methods that play, seek or read pages
     * need the three-argument constructor.
     */
    public PointReadPlayer() {
        viewer = new NoopPhotoShowListener();
        busy = false;
    }

    public PointReadPlayer(String mp3Path, int[] pageTimes, List<SPagePointRead> pointReads) {
        this.pageTimes = pageTimes;
        this.pointReads = pointReads;

        audioPlayer = new AudioTrack2(mp3Path, this, 100);
        viewer = new NoopPhotoShowListener();
        busy = false;
    }

    public void playItem(int pageIndex, int itemIndex) {
        SPointReadItem item = getItem(pageIndex, itemIndex);
        if (item != null) {
            selectItem(pageIndex, itemIndex, true);
        }
    }

    @Override
    public boolean isLongItem(int pageIndex, int itemIndex) {
        SPointReadItem item = getItem(pageIndex, itemIndex);
        // Compares the span in item units, before any scaling: start 2.5 and end 4.0 give 1.5,
        // which is not long.
        return item != null && (item.end - item.start > 100.0f);
    }

    private SPointReadItem getItem(int pageIndex, int itemIndex) {
        if (pageIndex < 0 || itemIndex < 0 || pointReads == null || pageIndex >= pointReads.size()) {
            return null;
        }
        SPagePointRead pagePointReads = pointReads.get(pageIndex);
        if (pagePointReads.items != null && itemIndex < pagePointReads.items.size()) {
            return pagePointReads.items.get(itemIndex);
        }
        return null;
    }

    @Override
    public void setProgressCallback(BooleanCallback listener) {
        this.listener = listener;
    }

    public void setBusy(boolean isBusy) {
        synchronized (this) {
            this.busy = isBusy;
        }
    }

    public boolean isBusy() {
        synchronized (this) {
            return busy;
        }
    }


    @Override
    public void setPlayerCallback(com.quanevan.tyty.common.model.photoshow.PlayerCallback callback) {
        if (callback == null) {
            this.viewer = new NoopPhotoShowListener();
        } else {
            this.viewer = callback;
        }
    }

    @Override
    public void onStatusChanged(int nextIndex, ePlayerStatus status) {
        // Callbacks are skipped while selectItem or pause2 are mid-update, and while a pause stamp
        // is set.
        if (isBusy()) return;

        if (pausedAt > 0) {
            return;
        }
        try {
            handleStatus(nextIndex, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleStatus(int nextIndex, ePlayerStatus status) {
        if (started || status == ePlayerStatus.Stop) {
            return;
        }
        if (pageIndex >= 0 && pageIndex < pageTimes.length) {
            viewer.onPageEnd(pageIndex);
        }

        // Ends the item once the reported position comes within 80 of endMs. For example, endMs
        // 4000 and nextIndex 3930 give 4000 < 4010, so the player pauses and notifies false.
        if (endMs < nextIndex + 80) {
            setAutoPlay(false);
            autoPlay = true;   //还原
            viewer.onPlayEnd();
            notifyListener(false);
        }
    }

    @Override
    public String nextPath() {
        if (!started) {
            viewer.onPlayStart();
            started = true;
        }

        // Moving pageIndex past the last page makes the next pause2 restart at page 0 through
        // seekToPage.
        pageIndex = pageTimes.length;
        notifyListener(false);
        return null;
    }

    @Override
    public void onStopped() {
        notifyListener(false);
    }

    /**
     * Returns false and zeroes startMs and endMs when the indices name no item. Otherwise it
     * stores the indices and the item's bounds scaled by 1000, so start 2.5 becomes startMs 2500.
     */
    public boolean selectItem(int pageIndex, int itemIndex, boolean autoPlay) {
        SPointReadItem item = getItem(pageIndex, itemIndex);
        if (item != null) {
            setBusy(true);
            this.pageIndex = pageIndex;
            this.itemIndex = itemIndex;
            // Clearing the pause stamp lets onStatusChanged handle callbacks again for the new
            // item.
            pausedAt = 0;

            this.startMs = (int) (1000 * item.start);
            this.endMs = (int) (1000 * item.end);
            setBusy(false);
            audioPlayer.seekTo(this.startMs);

            // pause2 is the call that starts playback here; the other branch leaves the player
            // paused with its pause time recorded.
            if (autoPlay) {
                pause2();
            } else {
                setAutoPlay(false);
            }
            return true;
        }
        startMs = 0;
        endMs = 0;
        return false;
    }

    @Override
    public boolean isPageLoaded(int pageNo) {
        // Keeps the current itemIndex on the new page and selects it without playing; it answers
        // false when that page has no item at that index.
        return selectItem(pageNo, itemIndex, false);
    }

    @Override
    public void seekToPage(int pageNo) {
        selectItem(pageNo, itemIndex, true);
    }

    @Override
    public void pause2() {
        setBusy(true);
        pausedAt = 0;
        started = false;
        setBusy(false);

        if (pageIndex < 0 || pageIndex >= pageTimes.length) {
            // seekToPage re-enters selectItem, which calls pause2 again only if page 0 has an item
            // at the current itemIndex.
            seekToPage(0);
        } else {
            // Plays directly only when the page time is at least 100; otherwise it seeks to the
            // item start first.
            if (pageTimes[pageIndex] >= 100) {
                audioPlayer.play();
            } else {
                audioPlayer.seekTo(startMs);
                audioPlayer.play();
            }
            notifyListener(true);
        }
    }


    @Override
    public void setAutoPlay(boolean resetPlayStatus) {
        // Only the first pause time is kept until selectItem or pause2 reset the stamp.
        if (pausedAt == 0) {
            pausedAt = new Date().getTime();
        }

        // When the flag is true, the position rewinds to the item start and the started flag
        // clears, so the next status callback can end the item again.
        if (resetPlayStatus) {
            audioPlayer.seekTo(startMs);
            started = false;
        }

        audioPlayer.pause();
        notifyListener(false);
    }

    @Override
    public void play2() {
        audioPlayer.stop();
        notifyListener(false);
    }

    @Override
    public void setMuted(boolean isMuted) {
        notifyEnabled = isMuted;
    }

    @Override
    public void nextPage() {
        // Acts as a toggle: a playing track is stopped, and anything else is started through
        // pause2.
        if (isPlaying()) {
            play2();
        } else {
            pause2();
        }
    }

    public void notifyListener(boolean isPlaying) {
        if (listener != null && notifyEnabled)
            listener.onResult(isPlaying);
    }

    @Override
    public boolean isPageReady(int index) {
        if (pageTimes == null || index < 0 || index >= pageTimes.length)
            return false;
        int start = pageTimes[index];
        if (start < 100)
            return false;
        // A page is ready when its entry is at least 100 and more than 100 past the previous
        // entry. With {500, 550, 900}, index 0 is ready, index 1 is not (gap 50), and index 2 is
        // (gap 350).
        return index > 0 ? (start - pageTimes[index - 1] > 100) : true;
    }

    @Override
    public boolean isPlaying() {
        return audioPlayer.getStatus() == ePlayerStatus.Playing;
    }

    @Override
    public int getCurrentPage() {
        return pageIndex;
    }

    @Override
    public int getPageCount() {
        return getPageDuration(pageIndex);
    }

    @Override
    public int getPageProgress() {
        if (pageIndex < 0 || pageIndex >= pageTimes.length)
            return 0;

        int total = pageTimes[pageIndex];
        if (total < 100)
            return 0;

        int pos = audioPlayer.getCurrentPosition();
        // Within 100 of the page end, progress reads 0. With {3000, 7000}, page 1 and position
        // 5200 give 2200, while position 6950 gives 0.
        if (total - pos < 100) {
            return 0;
        }

        int start = pageIndex > 0 ? pageTimes[pageIndex - 1] : 0;
        return pos > start ? pos - start : 0;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }


    @Override
    public int getTotalPages() {
        if (audioPlayer != null) {
            audioPlayer.getTrackLength();
            return 0;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        return pageTimes.length;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    public int getPageDuration(int pageIndex) {
        return 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean isPaused() {
        return false;
    }


    @Override
    public void stop2() {
        viewer = new NoopPhotoShowListener();
    }

    @Override
    public void setSpeed2(int speed) {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void setStartPage(int startPage) {
    }

    @Override
    public void addAudioListener(ChunkListener audioChunk) {
    }

    @Override
    public void removeAudioListener(ChunkListener audioChunk) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode mode) {
    }

    @Override
    public void setPlaybackListener(PlayerCallback listener) {

    }

    @Override
    public void setRepeatCount(int repeatCount) {
    }

    @Override
    public void setLooping(boolean unlock) {

    }
}
