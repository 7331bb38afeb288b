/*
 * Saves listening progress for a content id in the user session caches. It also shows star results
 * from the settings cache callback in a text view.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.user.UserStarTask;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 朗读音乐播放记录
 */
public class PlaybackStatusHelper {

    public void saveProgress(final String id, eContentType type, int duration, int listen) {
        // Null or empty ids are skipped. From the player, listen is the playlist index and
        // duration the listened time in milliseconds.
        if (!TextUtils.isEmpty(id)) {
            AppGlobals.userSession.settingsCache.submitListen(id, type, listen);
            AppGlobals.userSession.permissionCache.addListenTime(id, type, duration);
        }
    }

    public void showStatus(final TextView v) {
        // v may be null; then a positive star result only sends the STAR_CHANGED action.
        AppGlobals.userSession.settingsCache.setCallback(new UserStarTask.StarCallback() {
            @Override
            public void onResult(int star, String msg) {
                // A positive star count shows formatted reward text. Otherwise a message is shown
                // when one exists, and the text is left unchanged when msg is null.
                if (star > 0) {
                    if (v != null)
                        v.setText(String.format(SkinFacade.getSkinString(R.string.description_bchdkxx_enq_2s), SkinFacade.getSkinString(R.string.button_med), star));
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.STAR_CHANGED, (Object) null);
                } else if (msg != null && v != null) {
                    v.setText(msg);
                }
            }
        });
    }
}
