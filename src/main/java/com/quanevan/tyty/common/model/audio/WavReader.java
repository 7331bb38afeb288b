/*
 * Reads a WAV stream's headers and leaves the stream at the start of the sample data. parseHeaders
 * fills riffHeader, then either formatChunk or extendedFormat, then skips chunks until it reaches
 * the data chunk header. Each nested class decodes one fixed-layout block from the start of a byte
 * array through ByteReader and returns how many bytes of that array it covered.
 */
package com.quanevan.tyty.common.model.audio;

import java.io.IOException;
import java.io.InputStream;

public class WavReader {
    public static class RiffHeader {

        public char[] riffId = new char[4];
        public int riffSize;
        public char[] waveId = new char[4];

        /**
         * Layout is a 4-byte id, a 4-byte size and a 4-byte form id, so it returns 12.
         */
        public int parse(byte[] data) {
            ByteReader.copyToChars(data, 0, riffId, 0, riffId.length);
            int index = riffId.length + 0;
            riffSize = ByteReader.readInt(data, index);
            index += 4;
            ByteReader.copyToChars(data, index, waveId, 0, waveId.length);

            return index + waveId.length;
        }

    }

    /**
     * Generic 8-byte chunk header made of a 4-character id and then the body size; parse returns
     * 8.
     */
    public static class ChunkHeader {
        public char[] chunkId = new char[4];
        public int chunkSize;

        public int parse(byte[] data) {
            ByteReader.copyToChars(data, 0, chunkId, 0, chunkId.length);
            int index = chunkId.length + 0;
            chunkSize = ByteReader.readInt(data, index);
            index += 4;

            return index;
        }

        /**
         * True only for the exact id "data"; ids such as "fmt " or "LIST" return false.
         */
        public boolean isDataChunk() {
            return null != chunkId
                    && chunkId[0] == 'd'
                    && chunkId[1] == 'a'
                    && chunkId[2] == 't'
                    && chunkId[3] == 'a'
                    ;
        }
    }

    public static class WavFormatChunk {
        public short audioFormat; // 格式类别
        public short channelCount; // 通道数
        public int sampleRate; // 采样率
        public int byteRate; // 波形音频数据传送速率
        public short blockAlign; // 每样本的数据字节数
        public short bitsPerSample;

        /**
         * Reads the 16-byte fmt body at fixed offsets 0 to 14 and returns 16; data must start at
         * the body, not at the chunk header.
         */
        public int parse(byte[] data) {
            audioFormat = ByteReader.readShort(data, 0);
            channelCount = ByteReader.readShort(data, 2);
            sampleRate = ByteReader.readInt(data, 4);
            byteRate = ByteReader.readInt(data, 8);
            blockAlign = ByteReader.readShort(data, 12);
            bitsPerSample = ByteReader.readShort(data, 14);

            return 16;
        }
    }

    public static class WavFormatExtendedChunk extends WavFormatChunk {
        public short extensionSize;

        /**
         * Adds the 2-byte extension size after the basic 16 bytes, so it returns 18.
         */
        @Override
        public int parse(byte[] data) {
            int index = super.parse(data);
            extensionSize = ByteReader.readShort(data, index);
            index += 2;

            return index;
        }
    }

    public RiffHeader riffHeader;
    public WavFormatChunk formatChunk;
    public WavFormatExtendedChunk extendedFormat;

    /**
     * Returns true once the data chunk header has been consumed, leaving the stream at the first
     * sample byte; the data chunk's size is not kept. A short read at any step returns false, and
     * because one read call may return fewer bytes than asked, this can happen before the stream
     * ends. The fmt chunk is assumed to follow the RIFF header directly, since its id is not
     * checked.
     */
    public boolean parseHeaders(InputStream inputStream) throws IOException {
        // One 44-byte scratch buffer is reused; each step reads into offset 0 and parses from
        // there, overwriting the previous block.
        byte[] data = new byte[0x2C];
        int read = inputStream.read(data, 0, 12);
        if (read != 12) {
            return false;
        }
        riffHeader = new RiffHeader();
        riffHeader.parse(data);

        // read format chunk header
        read = inputStream.read(data, 0, 8);
        if (read != 8) {
            return false;
        }
        ChunkHeader formatHeader = new ChunkHeader();
        formatHeader.parse(data);

        // A format chunk larger than 16 bytes has its first 18 bytes read into extendedFormat and
        // the rest skipped, leaving formatChunk unset. Otherwise only formatChunk is set.
        if (formatHeader.chunkSize > 16) {
            read = inputStream.read(data, 0, 18);
            if (read != 18) {
                return false;
            }
            extendedFormat = new WavFormatExtendedChunk();
            extendedFormat.parse(data);
            if (formatHeader.chunkSize > 18) {
                // For example, a 40-byte fmt body leaves 22 bytes to skip.
                inputStream.skip(formatHeader.chunkSize - 18);
            }
        } else {
            read = inputStream.read(data, 0, 16);
            if (read != 16) {
                return false;
            }
            formatChunk = new WavFormatChunk();
            formatChunk.parse(data);
        }

        // skip chunks until the data chunk
        while (inputStream.read(data, 0, 8) == 8) {
            ChunkHeader chunkHeader = new ChunkHeader();
            chunkHeader.parse(data);
            if (chunkHeader.isDataChunk()) {
                return true;
            }
            inputStream.skip(chunkHeader.chunkSize);
        }

        return false;
    }
}
