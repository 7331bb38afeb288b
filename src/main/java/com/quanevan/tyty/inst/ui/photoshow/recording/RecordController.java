package com.quanevan.tyty.inst.ui.photoshow.recording;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.photoshow.PageRecords;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

/**
 * Base of the photo-show recorders (continue record, page record, follow read). The screen talks
 * to whichever one is active through these calls; each recorder overrides the steps it has.
 */
public abstract class RecordController {

    protected final PageRecordContext context;
    /**
     * Set once when the screen creates the recorder: recordings are scored only when true.
     */
    protected boolean useEvaluator;

    public RecordController(PageRecordContext context) {
        this.context = context;
    }

    public abstract ePhotoShowRecordMode getRecordMode();

    public void setScoringEnabled(boolean enabled) {
        useEvaluator = enabled;
    }

    public PhotoShowData getRecordData() {
        return null;
    }

    public PhotoShowPlayer2 getPlayer() {
        return null;
    }

    /**
     * The takes by page and item; recorders that keep no sections have none.
     */
    public PageRecords getRecords() {
        return new PageRecords(null);
    }

    /**
     * Only the page recorder has per-page control; the others answer null.
     */
    public PageRecordController getPageController() {
        return this instanceof PageRecordController ? (PageRecordController) this : null;
    }

    /**
     * Pressing record: recorders that toggle between starting and stopping do it in toggleRecord.
     */
    public void startRecording(BaseActivity activity) {
        toggleRecord(activity);
    }

    public void toggleRecord(BaseActivity activity) {
    }

    public void startRecordMode(BooleanFinishListener listener) {
        context.host.switchRecordMode(getRecordMode(), false, true, listener);
    }

    public void finishRecording(BooleanFinishListener listener) {
        stopRecording();
        context.host.switchRecordMode(getRecordMode(), false, false, listener);
    }

    public void stopRecording() {
    }

    public void pauseRecording() {
        stopRecording();
    }

    public void cancelRecording() {
        stopRecording();
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isRecordPaused() {
        return false;
    }

    public boolean isPlaying() {
        return isPlaybackPlaying();
    }

    public boolean isPlaybackPlaying() {
        PhotoShowPlayer2 player = getPlayer();
        return player != null && player.isPlaying();
    }

    /**
     * Recording or playing back a take.
     */
    public boolean isActive() {
        return isRecording() || isPlaying();
    }

    /**
     * The page being recorded; recorders without their own position record the page on show.
     */
    public int getRecordPosition() {
        return context.controls.getCurrentPageIndex();
    }

    public int getRecordLength() {
        return 0;
    }

    public int getProgress() {
        return getRecordPosition();
    }

    public boolean hasRecordFile() {
        return getRecordLength() > 0;
    }

    public void clearRecordFile() {
    }

    public boolean commitRecording() {
        return hasRecordFile();
    }

    public void setCallback(BooleanFinishListener callback) {
    }

    public void refreshPlayer() {
        refreshPlayerState();
    }

    public void refreshPlayerState() {
    }

    /**
     * Keeps the take and plays it back; false when there is nothing to keep.
     */
    public boolean saveAndPlay() {
        return commitRecording();
    }

    public void deleteTempRecord() {
    }

    public void stopPlayback() {
        PhotoShowPlayer2 player = getPlayer();
        if (player != null) {
            player.stop2();
        }
    }

    public void resetPlayback() {
        stopPlayback();
    }

    public void reset() {
        resetPlayback();
    }

    public void onPlayStateChanged2(boolean active) {
    }

    public void onLoadStateChanged(boolean loaded) {
    }

    public void onStopped() {
    }

    public void onRecordReset() {
    }

    public void releaseRecorder() {
    }

    public void destroyRecorder() {
        releaseRecorder();
    }

    public void clearRecorder() {
        clearRecordFile();
        releaseRecorder();
    }

    public void release() {
        releaseRecorder();
    }

    /**
     * Leaves the recorder idle: recording stops and playback of the take ends.
     */
    public void close() {
        stopRecording();
        stopPlayback();
    }

    public void setProgressCallback(BooleanCallback callback) {
        PhotoShowPlayer2 player = getPlayer();
        if (player != null) {
            player.setProgressCallback(callback);
        }
    }

    public void setPlayerCallback(PlayerCallback callback) {
        PhotoShowPlayer2 player = getPlayer();
        if (player != null) {
            player.setPlayerCallback(callback);
        }
    }

    public void addAudioListener(ChunkListener listener) {
        PhotoShowPlayer2 player = getPlayer();
        if (player != null) {
            player.addAudioListener(listener);
        }
    }
}
