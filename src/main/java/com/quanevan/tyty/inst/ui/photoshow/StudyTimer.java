/*
 * Accumulates study time from the server clock between start and stop calls to toggleTiming, plus
 * a separately supplied pause time. saveStudyRecord reports both, each capped at 15 minutes
 * (900,000 ms), and clears them only when it actually saves. setPlaying counts only after attach
 * has bound a player.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.AudioController;

public class StudyTimer {

    private int elapsedMillis;
    private int pauseMillis;
    private long startTime;
    private AudioController player;

    /**
     * Binds the shared player whose playing time is counted (play mode only).
     */
    public void attach(AudioController player) {
        this.player = player;
    }

    /**
     * Counts while the attached player plays; without an attached player nothing is counted.
     */
    public void setPlaying(boolean playing) {
        if (player != null) {
            toggleTiming(playing);
        }
    }

    public void toggleTiming(boolean start) {
        // A startTime of 0 means not running. Any running span is added first, so a repeated start
        // loses nothing: starting at 10,000 and toggling at 13,500 adds 3,500 ms.
        if (startTime != 0) {
            elapsedMillis += (AppGlobals.appState.serverClock.getServerTime() - startTime);
        }

        if (start) {
            startTime = AppGlobals.appState.serverClock.getServerTime();
        } else {
            startTime = 0;
        }
    }

    public void setPauseMillis(int millis) {
        pauseMillis = millis;
    }

    public void saveStudyRecord(String id, eContentType type) {
        // Saves when either counter exceeds one second or a material library is configured.
        // Otherwise the counters keep accumulating for the next call.
        if (hasEnoughDuration() || AppGlobals.subjectConfig.myMaterialLibrary != null) {
            AppGlobals.userSession.permissionCache.addListenAndReadTime(id, type, Math.min(elapsedMillis, 15 * 60 * 1000), Math.min(pauseMillis, 15 * 60 * 1000));
            elapsedMillis = 0;
            pauseMillis = 0;
            AppGlobals.runtimeConfig.httpClient.send(25, null);
        }
    }

    /**
     * A nonzero time leaves the timer running from that moment; 0 leaves it stopped.
     */
    public void resetTiming(long time) {
        this.startTime = time;
        this.elapsedMillis = 0;
        this.pauseMillis = 0;
    }

    public boolean hasEnoughDuration() {
        return pauseMillis > 1000 || elapsedMillis > 1000;
    }
}
