/*
 * Keeps the live video tiles keyed by user id, in insertion order, and configures each tile once
 * when it is added. Tiles for other users get the current zoom flag and no mirror control, and are
 * passed to the listener. The local user's tile gets no zoom control and shows the mirror control
 * only when asked to. The flags are read only at add time, so setDisplayFlags must come before
 * addWrapper to affect a tile.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveViewWrapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class LiveViewManager {

    public interface WrapperAddedListener{
        void onWrapperAdded(LiveViewWrapper wrapper);
    }

    private WrapperAddedListener listener;
    public void setListener(WrapperAddedListener listener) {
        this.listener = listener;
    }

    private boolean zoomMode;
    private boolean mirrorOn;

    public void setDisplayFlags(boolean zoomMode, boolean mirrorOn) {
        this.zoomMode = zoomMode;
        this.mirrorOn = mirrorOn;
    }

    private Map<String,LiveViewWrapper> wrappers = new LinkedHashMap<>();

    /**
     * Putting an existing userId replaces its wrapper but keeps that key's original place in
     * iteration order. The local user's tile never reaches the listener. A null userId counts as a
     * remote user, because equals is called on the session id.
     */
    public void addWrapper(String userId, LiveViewWrapper wrapper, boolean showMirror) {
        wrappers.put(userId, wrapper);

        if (!AppGlobals.userSession.profile.txImUserId.equals(userId)) {
            wrapper.setZoomMode(zoomMode);
            wrapper.hideMirror();

            if (listener != null){
                listener.onWrapperAdded(wrapper);
            }
        } else {
            wrapper.hideZoom();
            if (showMirror) {
                wrapper.setMirrorEnabled(mirrorOn);
            } else {
                wrapper.hideMirror();
            }
        }
    }

    public LiveViewWrapper getWrapper(String userId) {
        return wrappers.get(userId);
    }
    public int getCount() {
        return wrappers.size();
    }

    public LiveViewWrapper removeWrapper(String userId) {
        return wrappers.remove(userId);
    }

    /**
     * Returns the map's live key view, so removing ids through it also drops their wrappers.
     */
    public Set<String> getUserIds() {
        return wrappers.keySet();
    }
}
