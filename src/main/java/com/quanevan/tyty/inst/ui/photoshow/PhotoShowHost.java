/*
 * Read-only view of a photo-show screen's current state, queried by helper components. It covers
 * playback, recording, listening, point-reading and finish flags, plus the play mode, record mode,
 * show type, evaluator result and story id. Each call is expected to reflect the host's state at
 * that moment. WeakPhotoShowHost in this package forwards every query to a weakly held
 * implementation.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

public interface PhotoShowHost {

    boolean isPlayingOriginalHost();

    boolean isRecordingEnabledHost();

    boolean isListeningHost();

    boolean isRepeatingHost();

    boolean isSoundOnHost();

    boolean isPointReadingHost();

    boolean isPageReadFinishedHost();

    ePhotoShowPlayMode getPlayMode();

    ePhotoShowRecordMode getRecordMode();

    boolean isFinished();

    eBVShowType getShowType();

    boolean isDownloading();// 是否正在下载作品

    boolean isInteractive();// 当前是否允许交互。如：评测过程中。

    String getStoryId2();

    boolean isActive();
    boolean hasCourseware();// 是否有课件音频

    boolean isReplaying();// 是否正播放模式下朗读，如果不是，就是点读模式。

    boolean isPaying();// 是否正在原图朗读

    boolean isShowing();// 是否正在显示组员朗读

    boolean isLoading();// 是否显示loading圈

    EvaluateResult getEvaluator();

    boolean isRecording();// 是否在录音和和评测

    boolean isAutoPlay();// 是否自动播放

}
