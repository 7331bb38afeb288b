/*
 * Returns the media selection dialog layout: the standard one when writing mode is on or video is
 * not first, otherwise the art layout.
 */
package com.quanevan.tyty.inst.ui.media;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

/**
 * 音视频选择页面 layout
 */
public class MediaLayoutHelper {
    public static int getMediaLayoutId() {
        return (AppGlobals.subjectConfig.hasWritingMode || !AppGlobals.subjectConfig.isVideoModeFirst) ? R.layout.dialog_select_media : R.layout.dialog_select_media_art;
    }
}
