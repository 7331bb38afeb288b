/*
 * Resolves a voice element to a local file path and reports it to a single SoundPathCallback. It
 * uses the element's own path when that file exists, and otherwise a path recorded for the
 * element's uuid in pathByUuid. When neither is available, the element is kept in pendingSound and
 * nothing is reported.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui;

import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SoundLoadTracker {

    private Map<String, String> pathByUuid = new HashMap<>();
    private TIMSoundElem pendingSound;
    // receives the local path of a sound
    private SoundPathCallback listener;

    public void setListener(SoundPathCallback listener) {
        this.listener = listener;
    }


    public void checkSound(TIMSoundElem elem) {
        // Each call drops the previous pending element, so only the latest unresolved sound is
        // kept.
        pendingSound = null;
        if (elem.getPath() != null && new File(elem.getPath()).exists()) {
            // With no listener set, a resolved path is silently dropped.
            if (listener != null) {
                listener.onSoundPath(elem, elem.getPath());
            }
        } else if (pathByUuid.get(elem.getUuid()) != null) {
            if (listener != null) {
                listener.onSoundPath(elem, pathByUuid.get(elem.getUuid()));
            }
        } else if (elem.getPath() == null || !new File(elem.getPath()).exists()) {
            // not available locally yet
            pendingSound = elem;
        }
    }


}
