/*
 * Query for whether a TRTC user's video is currently reported available.
 */
package com.quanevan.tyty.inst.ui.live;

public interface UserVideoChecker {
    boolean hasVideo(String txUserId);
}
