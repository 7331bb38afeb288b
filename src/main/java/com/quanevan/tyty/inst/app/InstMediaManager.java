/*
 * Holds the playlist helper created by initMedia, and applies the global media configuration on
 * request, passing force through.
 */
package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.select.media.PlaylistAddHelper;

public class InstMediaManager {
    public PlaylistAddHelper player;

    public void initMedia(Context context) {
        player  = new PlaylistAddHelper();
    }

    public void applyMediaSetting(Context context, boolean force) {
        AppGlobals.runtimeConfig.mediaConfig.apply(context, force);
    }
}
