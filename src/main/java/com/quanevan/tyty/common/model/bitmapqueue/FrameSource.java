/*
 * Consumer side of a frame queue: poll the head for readiness, read its bytes, remove it.
 */
package com.quanevan.tyty.common.model.bitmapqueue;

public interface FrameSource {
    boolean isHeadReady();

    boolean isEmpty();
    byte[] peekHeadBytes();
    void removeHead();
}
