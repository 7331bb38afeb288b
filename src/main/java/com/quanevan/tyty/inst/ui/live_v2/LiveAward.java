/*
 * Serializable pair of flower and star counts, held in public fields that the constructor sets.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import java.io.Serializable;

public class LiveAward implements Serializable {
    public int flower;
    public int star;

    public LiveAward(int flower, int star) {
        this.flower = flower;
        this.star = star;
    }
}
