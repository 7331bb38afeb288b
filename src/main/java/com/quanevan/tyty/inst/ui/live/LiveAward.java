/*
 * Serializable value pairing an award id with a count of that award.
 */
package com.quanevan.tyty.inst.ui.live;

import java.io.Serializable;

public class LiveAward implements Serializable {

    public int awardId;
    public int awardCount;

    public LiveAward(int t1, int t2) {
        awardId = t1;
        awardCount = t2;
    }
}
