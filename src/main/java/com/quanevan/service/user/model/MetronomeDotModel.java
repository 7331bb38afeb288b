/*
 * Metronome dot state holding a single display flag.
 */
package com.quanevan.service.user.model;

/**
 * 节拍器下面的圆点
 */

public class MetronomeDotModel {
    // 是否以半透明显示
    private boolean alphaShowHalf;

    /**
     * Starts every dot half-transparent; setAlphaShowHalf(false) clears the flag.
     */
    public MetronomeDotModel() {
        alphaShowHalf = true;
    }
    public boolean isAlphaShowHalf() {
        return alphaShowHalf;
    }

    public void setAlphaShowHalf(boolean alphaShowHalf) {
        this.alphaShowHalf = alphaShowHalf;
    }
}
