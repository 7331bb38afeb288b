/*
 * Extends the page-audio player contract with a seek to a target page index.
 */
package com.quanevan.tyty.common.model.photoshow.sequence;

import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;

public interface SequenceControl extends PageAudioPlayer {
    void seekTo(int targetPageIndex);
}
