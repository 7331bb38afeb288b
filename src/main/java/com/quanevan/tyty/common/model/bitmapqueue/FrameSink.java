/*
 * Accepts timestamped frames, timestamped references to an earlier frame, and an end signal.
 */
package com.quanevan.tyty.common.model.bitmapqueue;

import android.graphics.Bitmap;

public interface FrameSink
{
    void addBitmap(Bitmap partBitmap, long timestamp);
    void addReference(long timestamp);
    void finish();

}
