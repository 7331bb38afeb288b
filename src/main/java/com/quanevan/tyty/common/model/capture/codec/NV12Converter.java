/*
 * Converts ARGB bitmaps into the YUV 4:2:0 byte layouts an H.264 MediaCodec encoder takes, and
 * picks which layout to use. chooseColorFormat asks getCodecColorFormats for the first AVC
 * encoder's formats. convertFrame then dispatches on the format to toI420, which writes separate U
 * and V planes, or toNv12, which writes one interleaved UV plane. Both use the same integer BT.601
 * formulas and keep one chroma pair per 2x2 pixel block.
 */
package com.quanevan.tyty.common.model.capture.codec;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;

public class NV12Converter {

    private final static String TAG = NV12Converter.class.getSimpleName();

    /**
     * size.row is the width and must match the bitmap. The output is width*height*3/2 bytes, e.g.
     * 640x360 gives 230400 luma plus 115200 chroma, 345600 in all. A passed buffer is filled in
     * place and returned, so one can be reused per frame if it is at least that long.
     */
    public static byte[] convertFrame(int colorFormat, IndexPair size, Bitmap bmp, byte[] newData) {

        int totalLength = size.row * size.column;
        int[] pixels = new int[totalLength];

        byte[] yuv = newData!=null? newData:new byte[totalLength * 3 / 2];

        bmp.getPixels(pixels, 0, size.row, 0, 0, size.row, size.column);
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar: {//I420
                toI420(yuv, pixels, size);
                break;
            }
            // The packed formats are only logged and the buffer comes back unwritten, as it does
            // for any format not listed.
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar: {
                Log.d(TAG, "getNV12: encodeYUV420PP pass");
                break;
            }
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: { //nv12
                toNv12(yuv, pixels, size);
                break;
            }
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar: {
                Log.d(TAG, "getNV12: encodeYUV420PSP pass");
                break;
            }
        }

        return yuv;
    }

    /**
     * The result is the planar format when AppGlobals.isModeCode17() is true and the semi-planar
     * format otherwise. The loop can only find that same value in the encoder's list, and the
     * fallback returns it when it is absent.
     */
    public static int chooseColorFormat() {
        int[] formats = NV12Converter.getCodecColorFormats();

        int value = 0;
        for (int format : formats) {
            boolean mode17 = AppGlobals.isModeCode17();
            if ((mode17 ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == format
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == format)) {
                value = format;
                break;
            }
        }
        return value>0?value:(AppGlobals.isModeCode17()?
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
    }

    /**
     * Walks codecs in list order and takes the first encoder whose types include video/avc, then
     * returns its color formats for that type.
     */
    public static int[] getCodecColorFormats() {
        MediaCodecInfo avcCodecInfo = null;
        for (int i = 0, n = MediaCodecList.getCodecCount(); i < n && avcCodecInfo == null; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            boolean isFound = false;
            for (String type : info.getSupportedTypes()) {
                if (type.equals("video/avc")) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                avcCodecInfo = info;
            }
        }
        Log.d(TAG, "found" + avcCodecInfo.getName() + "supporting video/avc");
        MediaCodecInfo.CodecCapabilities capabilities = avcCodecInfo.getCapabilitiesForType("video/avc");
        return capabilities.colorFormats;
    }

    /**
     * Writes the whole Y plane first, then, from offset width*height, a U,V pair for each even
     * column of each even row. Each pair comes from the top-left pixel of its 2x2 block, without
     * averaging. The index-parity test tracks columns only because the width is even.
     */
    private static void toNv12(byte[] yuv, int[] pixels, IndexPair size) {

        int R, G, B, Y, U, V;
        int index = 0;
        int UVIndex = size.row * size.column;

        long startMills = System.currentTimeMillis();
        for (int j = 0; j < size.column; j++) {
            boolean filterUV = (j & 0x01) == 0;
            for (int i = 0; i < size.row; i++) {
                // The alpha byte is ignored.
                R = (pixels[index] >> 16) & 0xff;
                G = (pixels[index] >> 8) & 0xff;
                B = pixels[index] & 0xff;

                // Pure red 0xFF0000 gives Y 82, U 90 and V 240, because the right shift rounds
                // negative sums down. Chroma is clamped only when it is written.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);

                yuv[index++] = (byte)Y;
                // index was just advanced, so an odd value means an even pixel
                if (filterUV && (index & 0x01)!=0) {
                    U = U < 0 ? 0 : (U > 255 ? 255 : U);
                    yuv[UVIndex++] = (byte) U;
                    V = V < 0 ? 0 : (V > 255 ? 255 : V);
                    yuv[UVIndex++] = (byte) V;
                }
            }
        }
        long dur = System.currentTimeMillis()-startMills;
        Log.v(TAG, String.format("process frame time %d", dur));
    }

    /**
     * Same sampling as toNv12, but U and V go to separate quarter-size planes: U from width*height
     * and V from width*height*5/4, e.g. offsets 230400 and 288000 for 640x360.
     */
    private static void toI420(byte[] yuv, int[] pixels, IndexPair size) {

        int R, G, B, Y, U, V;
        int index = 0;
        int UIndex = size.row * size.column;
        int VIndex = UIndex / 4 + UIndex;

        long startMills = System.currentTimeMillis();
        for (int j = 0; j < size.column; j++) {
            for (int i = 0; i < size.row; i++) {
                R = (pixels[index] >> 16) & 0xff;
                G = (pixels[index] >> 8) & 0xff;
                B = pixels[index] & 0xff;

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);

                yuv[index++] = (byte)Y;
                // index was just advanced, so an odd value means an even pixel
                if (j%2==0 && index%2!=0) {
                    V = V < 0 ? 0 : (V > 255 ? 255 : V);
                    yuv[VIndex++] = (byte) V;
                    U = U < 0 ? 0 : (U > 255 ? 255 : U);
                    yuv[UIndex++] = (byte) U;
                }
            }
        }
        long dur = System.currentTimeMillis()-startMills;
        Log.v(TAG, String.format("process frame time %d ", dur));
    }
}
