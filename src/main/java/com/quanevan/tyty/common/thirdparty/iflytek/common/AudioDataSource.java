/*
 * Minimal pull interface for audio bytes: read chunks, check end, close.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

public interface AudioDataSource {
    void close();

    int read(byte[] buffer, int offset, int count);

    boolean isEnd();
}
