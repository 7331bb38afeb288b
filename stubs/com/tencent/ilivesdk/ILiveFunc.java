// Stand-in for the iLive SDK's helpers: a rotation turned by an offset, kept within 0..359 degrees.
package com.tencent.ilivesdk;

public class ILiveFunc {

    public static int offsetRotation(int rotation, int offset) {
        return ((rotation + offset) % 360 + 360) % 360;
    }
}
