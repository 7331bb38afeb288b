/*
 * Plays a one-off pulse on a view: it grows about its center to 1.2 times the width and 1.15 times
 * the height over 400 ms, then reverses once back to normal size, for 800 ms in all. The given
 * listener receives the animation's callbacks.
 */
package com.quanevan.tyty.inst.ui.ngbook.playback;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class PulseAnimationHelper {

    public static void playPulse(View targetView, Animation.AnimationListener listener) {
        // 构建一个缩放动画：从1.0到1.2,再回到1.0
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.2f,         // X轴缩放从 1.0 到 1.2
                1.0f, 1.15f,        // Y轴缩放从 1.0 到 1.15
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        scaleAnimation.setDuration(400);   // 每个半程 400ms，整体 800ms
        scaleAnimation.setRepeatCount(1); // 只重复一次，形成往返
        scaleAnimation.setRepeatMode(Animation.REVERSE); // 动画反向播放，回到原状

        targetView.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(listener);
    }
}
