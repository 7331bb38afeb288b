/*
 * Obscures a file in place by reversing the byte order within fixed blocks of its first 2048 bytes
 * and leaves the rest unchanged. Reversal undoes itself, so decrypt reruns encrypt. decryptToBytes
 * applies the same scramble to a copy in memory and does not touch the file.
 */
package com.quanevan.tyty.common.model.fileEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoftwareFileCipher implements FileCipher {

    @Override
    public void encrypt(String path) {
        RandomAccessFile raf = null;
        try {
            try {
                raf = new RandomAccessFile(path, "rw");
                final byte[] buf = new byte[2048];
                raf.seek(0);
                int length;
                // A read of 0 or -1, as for an empty file, leaves the file untouched; otherwise up
                // to 2048 bytes are scrambled and written back at offset 0.
                if ((length = raf.read(buf)) > 0) {
                    scramble(buf, length);
                    raf.seek(0);
                    raf.write(buf, 0, length);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void decrypt(String path) {
        encrypt(path);
    }

    @Override
    public byte[] decryptToBytes(String path){
        File f = new File(path);
        if (f.length() < 0){
            return null;
        }

        FileInputStream fis = null;
        byte[] buf;
        try {
            fis = new FileInputStream(f);
            // The buffer is sized to the whole file, but decryptBytes unscrambles only its first
            // 2048 bytes at most, the same range that encrypt changed. An empty read gives null.
            buf = new byte[(int) f.length()];
            final int len = fis.read(buf);
            if (len <= 0) {
                buf = null;
            } else {
                decryptBytes(buf, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            buf = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf;

    }

    // 位置置换
    private void scramble(final byte[] buf, final int length) {
        // Example: a length of 300 gives two full blocks, 0-127 and 128-255, each reversed, then
        // the 44-byte tail 256-299 is reversed; a one-byte tail is skipped because reversing it
        // changes nothing.
        int blockSize = 128;
        int totalSize = length >= 2048 ? 2048 : length;
        int blockCount = totalSize / blockSize;
        int blockPos = 0;
        for (int i = 0; i < blockCount; i++) {
            blockPos = i * blockSize;
            reverseRange(buf, blockPos, blockPos + blockSize - 1);
        }
        blockPos = blockSize * blockCount;
        if (totalSize - blockPos > 1) {
            reverseRange(buf, blockPos, totalSize - 1);
        }
    }

    public void decryptBytes(byte[] buf, int length) {
        scramble(buf, length);
    }

    /**
     * Swaps bytes from both ends inward over the inclusive range start to end; an empty or
     * one-byte range is left as it is.
     */
    private void reverseRange(final byte[] buf, int start, int end) {
        byte temp;
        while (end > start) {
            temp = buf[start];
            buf[start] = buf[end];
            buf[end] = temp;
            start++;
            end--;
        }
    }
}
