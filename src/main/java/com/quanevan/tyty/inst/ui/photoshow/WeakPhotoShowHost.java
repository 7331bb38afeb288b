package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.lang.ref.WeakReference;

/**
 * Implements PhotoShowHost over a WeakReference, so holding this wrapper does not keep the real
 * host reachable. Each method reads the referent once and forwards the call. Once the host is
 * gone, boolean queries return false and object queries return null, so callers must handle null
 * play mode, record mode, show type, evaluator and story id.
 */
public class WeakPhotoShowHost implements PhotoShowHost {

    /**
     * The only state; it is set once in the constructor and never replaced.
     */
    private WeakReference<PhotoShowHost> hostRef = null;

    /**
     * Passing null yields a reference whose get returns null, so every query then gets the
     * fallback value.
     */
    public WeakPhotoShowHost(PhotoShowHost host) {
        this.hostRef = new WeakReference<>(host);
    }

    @Override
    public boolean isRecording() {
        // The referent is read into a local so that the null check and the call use the same
        // object. A second get could return null if the host was collected in between.
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isRecording();
        }
        return false;
    }

    @Override
    public EvaluateResult getEvaluator() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.getEvaluator();
        }
        // Null once the host is gone, the same as a host that has no evaluator.
        return null;
    }

    @Override
    public boolean isAutoPlay() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isAutoPlay();
        }
        return false;
    }

    @Override
    public boolean isPlayingOriginalHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isPlayingOriginalHost();
        }
        return false;
    }

    @Override
    public boolean isRecordingEnabledHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isRecordingEnabledHost();
        }
        return false;
    }

    @Override
    public boolean hasCourseware() {
        PhotoShowHost host = this.hostRef.get();
        // The same fallback, written as a short-circuit: false when the host is gone.
        return host != null && host.hasCourseware();
    }

    @Override
    public boolean isActive() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isActive();
        }
        // A collected host reads as inactive.
        return false;
    }

    @Override
    public boolean isListeningHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isListeningHost();
        }
        return false;
    }

    @Override
    public boolean isRepeatingHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isRepeatingHost();
        }
        return false;
    }

    @Override
    public boolean isSoundOnHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isSoundOnHost();
        }
        return false;
    }

    @Override
    public boolean isPointReadingHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isPointReadingHost();
        }
        return false;
    }

    @Override
    public boolean isPageReadFinishedHost() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isPageReadFinishedHost();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isShowing();
        }
        // Returns false once the host is gone, so the wrapper reports that no member reading is
        // showing.
        return false;
    }

    @Override
    public boolean isReplaying() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isReplaying();
        }
        return false;
    }

    @Override
    public boolean isPaying() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isPaying();
        }
        return false;
    }

    @Override
    public boolean isLoading() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isLoading();
        }
        return false;
    }

    @Override
    public ePhotoShowPlayMode getPlayMode() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.getPlayMode();
        }
        // Null here means the host is gone, not that no mode is set.
        return null;
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.getRecordMode();
        }
        return null;
    }

    @Override
    public boolean isFinished() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isFinished();
        }
        // A collected host reads as not finished, not as finished.
        return false;
    }

    @Override
    public eBVShowType getShowType() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.getShowType();
        }
        return null;
    }

    @Override
    public boolean isDownloading() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isDownloading();
        }
        return false;
    }

    @Override
    public boolean isInteractive() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.isInteractive();
        }
        // A collected host reads as not allowing interaction.
        return false;
    }

    @Override
    public String getStoryId2() {
        PhotoShowHost host = this.hostRef.get();
        if (host != null) {
            return host.getStoryId2();
        }
        // Null once the host is gone, so callers cannot tell a missing id from a missing host.
        return null;
    }
}
