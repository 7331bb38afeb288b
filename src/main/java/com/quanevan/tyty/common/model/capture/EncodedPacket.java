/*
 * Carries one encoded sample's data and BufferInfo. Its release() is an empty hook that subclasses
 * override.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedPacket {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo info;

    public void release() {

    }
}
