/*
 * Callbacks for starting and stopping a cover image's rotation animation.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

public interface CoverAnimationListener {

    void startCoverAnimation();

    void stopCoverAnimation();
}
