/*
 * Receives a resolved local file path for a voice element; SoundLoadTracker calls it, and
 * ChatListAdapter implements it.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui;

import com.tencent.imsdk.TIMSoundElem;

public interface SoundPathCallback {

    void onSoundPath(TIMSoundElem elem, String path);

}
