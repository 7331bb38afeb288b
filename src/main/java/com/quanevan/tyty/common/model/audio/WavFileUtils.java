/*
 * Writes recorded PCM audio into WAV files and cuts raw byte ranges from a stream into separate
 * files. convertWav copies a PCM file behind a 44-byte header built by writeWavFileHeader. When
 * given a second path, it also writes a raw file through decimatePcm, which averages each pair of
 * 16-bit samples into one. splitWav opens one stream and hands it to writePcmSegment for each
 * split point, so each segment starts where the previous one stopped reading. The format fields
 * come from AudioConfig, and bufferSize, set once when the class loads, sizes the copy buffers.
 */
package com.quanevan.tyty.common.model.audio;

import android.media.AudioRecord;
import android.text.TextUtils;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.tyty.common.model.audio.codec.PcmMixer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WavFileUtils {

    public static final int channelConfig = AudioConfig.CHANNEL_CONFIG;
    public static final eAudioSampleRate sampleRate = AudioConfig.SAMPLE_RATE;
    public static final int audioFormat = AudioConfig.AUDIO_ENCODING;
    /**
     * Minimum recorder buffer size for the configured rate, channel layout and encoding.
     * convertWav sizes both its buffers with it, so it must be positive for the copy loop to make
     * progress.
     */
    public static int bufferSize;

    static {
        //得到缓冲区字节大小
        bufferSize = AudioRecord.getMinBufferSize(sampleRate.getValueHz(), channelConfig, audioFormat);
    }

    //转换wav
    public static void convertWav(String inputPcmFile, String wavFile, String w8duraFile) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null, w8duraFo = null;

        byte[] data = new byte[bufferSize];
        // out8kData can be the same size as data because decimatePcm writes half as many bytes as
        // it reads.
        byte[] out8kData = new byte[bufferSize];

        try {
            fileInputStream = new FileInputStream(inputPcmFile);
            fileOutputStream = new FileOutputStream(wavFile);

            int channels = 2;//双声道

            // The size is taken before copying, so the header describes the input as it is when
            // the call starts.
            long totalAudioLen = fileInputStream.getChannel().size();
            //由于不包括RIFF和WAV，一共44字节，总大小要减去8
            long totalDataLen = totalAudioLen + 36;

            long longSampleRate = AudioConfig.SAMPLE_RATE_HZ;
            // Bytes per second; for example, 16 bits at 16000 Hz with one channel gives
            // 16*16000*1/8 = 32000.
            int byteRate = AudioConfig.BITS_PER_SAMPLE * AudioConfig.SAMPLE_RATE_HZ * AudioConfig.CHANNEL_COUNT / 8;

            // The header goes first because its lengths come from the input size, not from the
            // bytes actually copied.
            writeWavFileHeader(fileOutputStream, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);

            // The second output is optional; with a null path only the WAV file is written.
            if (w8duraFile != null) {
                w8duraFo = new FileOutputStream(w8duraFile);
            }

            int read;
            while ((read = fileInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, read);
                if (w8duraFo != null) {
                    // Each chunk is halved on its own with pout 0, so out8kData is overwritten on
                    // every pass, and bytes past the last whole 4-byte group are dropped; a read
                    // of 1026 gives 512 bytes.
                    int poutKD = decimatePcm(data, read, out8kData, 0);
                    w8duraFo.write(out8kData, 0, poutKD);
                }
            }

            // Reached only when every read and write succeeded; any exception skips this call.
            FileUtils.clearDirectory(inputPcmFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failed close does not keep the others
            // open.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (w8duraFo != null) {
                    w8duraFo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds a 44-byte RIFF/WAVE header with all multi-byte fields little-endian and writes it at
     * the stream's current position. Only the low 32 bits of the two lengths, the sample rate and
     * byteRate are stored. The bytes-per-frame field at offset 32 is set to 4 whatever channels
     * says, and the bit depth comes from AudioConfig rather than a parameter.
     */
    public static void writeWavFileHeader(FileOutputStream fileOutputStream, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] head = new byte[44];
        head[0] = 'R';
        head[1] = 'I';
        head[2] = 'F';
        head[3] = 'F';

        // Lowest byte first, so 32036 (0x7D24) is stored as 0x24, 0x7D, 0, 0.
        head[4] = (byte) (totalDataLen & 0xff); //存放数据包数据长度，去掉前面8个ldr
        head[5] = (byte) ((totalDataLen >> 8) & 0xff);
        head[6] = (byte) ((totalDataLen >> 16) & 0xff);
        head[7] = (byte) ((totalDataLen >> 24) & 0xff);

        head[8] = 'W';
        head[9] = 'A';
        head[10] = 'V';
        head[11] = 'E';  //代表的是wav数据

        head[12] = 'f';
        head[13] = 'm';
        head[14] = 't';
        head[15] = ' ';//格式的区块名称，是空格

        // Size of the fmt body that follows, offsets 20 through 35.
        head[16] = 16;//代表的是fmt格式包数据,

        head[17] = 0;
        head[18] = 0;
        head[19] = 0;

        head[20] = 1; //PCM编码
        head[21] = 0;
        head[22] = (byte) channels;
        head[23] = 0;

        head[24] = (byte) (longSampleRate & 0xff); //采样率放4个字节
        head[25] = (byte) ((longSampleRate >> 8) & 0xff);
        head[26] = (byte) ((longSampleRate >> 16) & 0xff);
        head[27] = (byte) ((longSampleRate >> 24) & 0xff);

        head[28] = (byte) (byteRate & 0xff);
        head[29] = (byte) ((byteRate >> 8) & 0xff);
        head[30] = (byte) ((byteRate >> 16) & 0xff);
        head[31] = (byte) ((byteRate >> 24) & 0xff);

        head[32] = (byte) (4);  //每个采样点的字节数
        head[33] = 0;

        head[34] = (byte) AudioConfig.BITS_PER_SAMPLE;// 采样位数
        head[35] = 0;

        head[36] = 'd'; //数据包的区块名称
        head[37] = 'a';
        head[38] = 't';
        head[39] = 'a';

        // Byte count of the sample data; in convertWav this is the PCM file size.
        head[40] = (byte) (totalAudioLen & 0xff);
        head[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        head[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        head[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        fileOutputStream.write(head, 0, 44);
    }


    /**
     * Cuts consecutive byte ranges from the start of the file into new .wav files, one per entry
     * of points and in order, each named pathBase plus a random UUID. Returns null if the path is
     * empty or cannot be opened. Otherwise the list holds one entry per point, with null wherever
     * writing that segment failed.
     */
    public static List<String> splitWav(String wave, int[] points, String pathBase) {
        if (TextUtils.isEmpty(wave)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        String waveSplit = null;

        FileInputStream fileInputStream = null;
        int last = 0, segsize;
        try {
            fileInputStream = new FileInputStream(wave);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String pcmSplit = pathBase;
        for (int i = 0; i < points.length; i++) {
            // The segment length is the gap from the previous point times 32 bytes, so points {10,
            // 25} give 320 and then 480 bytes. A point that is not above the previous one gives a
            // size of zero or less.
            segsize = (points[i] - last) * 16 * 2;
            waveSplit = pcmSplit + UUID.randomUUID().toString() + ".wav";
            // The stream is shared, so each segment continues from where the last one stopped.
            waveSplit = writePcmSegment(fileInputStream, waveSplit, segsize);
            list.add(waveSplit);
            last = points[i];
        }
        try {
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Copies at most datasize bytes from input's current position into segwave, stopping early if
     * the stream ends, and leaves the stream just after the bytes taken. A non-positive datasize
     * reads nothing and instead passes a null array to FileUtils.writeBytesToFile. Returns the
     * path, or null on an IOException.
     */
    private static String writePcmSegment(FileInputStream input, String segwave, int datasize) {
        FileOutputStream fileOutputStream = null;
        if (datasize > 0) {
            byte[] buffer = new byte[1024 * 16];
            try {
                fileOutputStream = new FileOutputStream(segwave);
                int pos = 0;
                int read;
                // read no further than the end of this segment
                while (pos < datasize && (read = input.read(buffer, 0, Math.min(buffer.length, datasize - pos))) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                    pos += read;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FileUtils.writeBytesToFile(segwave, (byte[]) null);
        }
        return segwave;
    }

    /**
     * Averages each adjacent pair of 16-bit samples in data[0..len) into one sample written from
     * out[pout], halving the byte count, and returns the number of bytes written. It works in
     * 4-byte steps, so len 8 yields 4 bytes and len 6 yields 2; out needs room for about len/2
     * bytes after pout. The sum is taken in int, so it cannot overflow before the shift.
     */
    public static int decimatePcm(byte[] data, int len, byte[] out, int pout) {
        int k = pout;
        int i = 0;
        while (i < len - 3) {
            int s1 = PcmMixer.readShort(data[i], data[i + 1], false);
            int s2 = PcmMixer.readShort(data[i + 2], data[i + 3], false);
            short o = (short) ((s1 + s2) >> 1);
            PcmMixer.writeShort(out, k, o, false);
            i += 4;
            k += 2;
        }
        return k - pout;
    }
}
