package com.quanevan.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StreamUtils {

    /**
     * Reading stops at the end of the stream; each chunk is filled before the next. An empty stream or an
     * IOException gives null, not an empty array. The stream is not closed here.
     */
    public static byte[] readAllBytes(InputStream io) {

        final int BUFLEN = 10 * 1024;

        List<byte[]> bytes = new ArrayList<>();

        byte[] buffer = null;
        int readLen = BUFLEN;
        int totalLen = 0;
        try {

            while (readLen == BUFLEN) {

                // Each read needs a fresh buffer because the list keeps references; reusing one
                // array would make every chunk the same.
                buffer = new byte[BUFLEN];
                readLen = 0;
                int n;
                while (readLen < BUFLEN && (n = io.read(buffer, readLen, BUFLEN - readLen)) != -1) {
                    readLen += n;
                }

                if (readLen > 0) {
                    bytes.add(buffer);
                    totalLen += readLen;
                }
            }

            if (totalLen > 0) {

                byte[] allBytes = new byte[totalLen];
                int index = 0;
                for (int i = 0; i < bytes.size(); i++) {

                    byte[] item = bytes.get(i);

                    if (i != bytes.size() - 1) {
                        copyBytes(allBytes, index, item, 0, BUFLEN);
                        index += BUFLEN;
                    } else {
                        // the last chunk holds whatever is left of the total
                        int lastLen = totalLen - index;
                        // For example, 25600 bytes arrive as chunks of 10240, 10240 and 5120, so
                        // the last chunk copies 25600 - 20480 = 5120.
                        copyBytes(allBytes, index, item, 0, lastLen);
                        index += lastLen;
                    }
                }

                return allBytes;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copying stops at the end of either array, so fewer than len bytes may be copied, with no
     * error.
     */
    public static void copyBytes(byte[] target, int index, byte[] source, int start, int len) {

        int srcIndex = start;
        int desIndex = index;
        for (int i = 0; i < len; i++) {

            if (desIndex < target.length && srcIndex < source.length) {
                target[desIndex++] = source[srcIndex++];
            } else {
                break;
            }
        }
    }
}
