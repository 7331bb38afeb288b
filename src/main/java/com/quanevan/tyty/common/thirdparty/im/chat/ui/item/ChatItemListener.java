/*
 * Callbacks a chat row uses to report image and voice taps and query the voice now playing.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui.item;

import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMSoundElem;

public interface ChatItemListener {
    void onImageClick(TIMImageElem elem);
    void onSoundClick(TIMSoundElem elem, int position);
    TIMSoundElem getPlayingSound();
}
