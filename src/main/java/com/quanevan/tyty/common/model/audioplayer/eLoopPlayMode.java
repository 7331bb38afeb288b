/*
 * Two loop play modes, LoopAll and loopPlaySingle, with no fields or behavior of their own.
 */
package com.quanevan.tyty.common.model.audioplayer;

public enum eLoopPlayMode {
    LoopAll,
    loopPlaySingle
}
