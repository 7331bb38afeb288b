/*
 * Decides once per process whether view recording can run, and at what frame size and rate.
 * checkRecordSupport checks the API level and the encoder color format, then pickBestSize times an
 * RGB-to-YUV conversion of a real view capture for each candidate size. It keeps the largest size
 * within a time budget and derives frameRateLimit from that time. The result code, size and rate
 * live in static fields read by later calls. fitSize and captureView are helpers for turning a
 * view into a frame the encoder can take.
 */
package com.quanevan.tyty.common.model.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.capture.codec.NV12Converter;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ScreenCaptureUtil {

    private final static String TAG = ScreenCaptureUtil.class.getSimpleName();

    /**
     * Cached result of checkRecordSupport: -1 means not yet checked, and 0 to 3 are the outcomes
     * it sets.
     */
    private static int state = -1;
    /**
     * Size chosen by pickBestSize; it can be null when the device is too slow, and getDefaultSize
     * then falls back to the first candidate.
     */
    private static IndexPair lastSize = null;
    /**
     * Frames per second allowed; stays 10 until pickBestSize finds a workable size.
     */
    private static int frameRateLimit = 10;
	private static int encoderCount = -1;

    public static IndexPair getDefaultSize () {
        return lastSize==null? getSizeCandidates().get(0):lastSize;
    }

    public static int getFrameRateLimit () {
        return frameRateLimit;
    }

    /**
     * Scales a w x h frame to fit the container, keeping its aspect ratio and never enlarging it;
     * row is the width and column the height. For a portrait frame the container's sides are
     * swapped first. Example: 800x800 in 640x360 becomes 640x640 after the width step, then
     * 360x360 after the height step.
     */
    public static IndexPair fitSize(int w, int h, int containerWidth, int containerHeight) {
        IndexPair indexPair = new IndexPair();

        if (w < h) {
            int tmp = containerHeight;
            containerHeight = containerWidth;
            containerWidth = tmp;
        }

        if (w > containerWidth) {
            indexPair.row = containerWidth;
            indexPair.column = (containerWidth * h) / w;
        } else {
            indexPair.row = w;
            indexPair.column = h;
        }

        if (indexPair.column > containerHeight) {
            indexPair.column = containerHeight;
            indexPair.row = (indexPair.column * w) / h;
        }

        // Both sides are masked down to a multiple of 4, e.g. 642 becomes 640, so the 2x2 chroma
        // subsampling in NV12Converter divides the frame evenly.
        indexPair.row = indexPair.row & (~3);
        indexPair.column = indexPair.column & (~3);
        return indexPair;
    }

    /**
     * Draws the view at its current laid-out size over white, then scales that bitmap to size.row
     * x size.column when the sizes differ, recycling the unscaled one. If drawing throws, the
     * bitmap is recycled and null is returned.
     */
    public static Bitmap captureView(View v, IndexPair size) {

        int originalWidth = v.getWidth();
        int originalHeight = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(0xffffffff);
        try {
            v.draw(c);
        } catch (Exception ex) {
            ex.printStackTrace();
            bitmap.recycle();
            return null;
        }

        if (originalWidth==size.row && originalHeight==size.column) {
            return bitmap;
        } else {
            Bitmap scaledBitmap = Bitmap.createBitmap(size.row, size.column, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(scaledBitmap);
            Rect targetRect = new Rect(0, 0, size.row, size.column);
            canvas2.drawBitmap(bitmap, null, targetRect, null);
            bitmap.recycle();
            return scaledBitmap;
        }
    }

    /**
     * Every state maps to the same skin-provided message.
     */
    public static String getUnsupportedMessage(int state) {
        switch (state) {
            default:
                return SkinFacade.getSkinString(R.string.message_device_not_support_recording_video);
        }
    }

    /**
     * Built lazily and ordered from smallest to largest, which pickBestSize relies on when it
     * stops at the first size that is too slow.
     */
    static private ArrayList<IndexPair> sizeCandidates = null;
    private static ArrayList<IndexPair> getSizeCandidates() {
        if (sizeCandidates==null) {
            ArrayList<IndexPair> candidates = new ArrayList<>();
            candidates.add(new IndexPair(640, 360));
            candidates.add(new IndexPair(720, 404));
            candidates.add(new IndexPair(960, 540));
            candidates.add(new IndexPair(1280, 720));
            sizeCandidates = candidates;
        }
        return sizeCandidates;
    }

    /**
     * Only the first call does the work, including timed conversions of this view; later calls
     * return the cached state, whatever view is passed.
     */
    public static int checkRecordSupport (View view) {

        if (state != -1) {
            return state;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // android version too low
            state = 1;
            Log.v(TAG, String.format("Do not support for android version need %d but %d",
                    Build.VERSION_CODES.JELLY_BEAN_MR2,
                    Build.VERSION.SDK_INT));
            return state;
        }

        if (getEncoderCount()<=0) {
            // no usable encoder color format
            state = 3;
            return state;
        }

        IndexPair best = pickBestSize(view, getSizeCandidates());

        lastSize = best;
        if (best != null) {
            // supported
            state = 0;
            Log.v(TAG, String.format("Surpport size %d: %d", lastSize.row, lastSize.column));
        } else {
            // device too slow
            state = 2;
            Log.v(TAG, String.format("Do not support screen record for performance"));
        }

        return state;
    }

    /**
     * Only the conversion is timed, not the capture and scaling. Candidates are tried in order
     * until one takes more than 200 ms, and the last one within the limit wins.
     */
    private static IndexPair pickBestSize(View view, ArrayList<IndexPair> sizeCandidates) {

        int encoderFormat = NV12Converter.chooseColorFormat();

        long limitTime = 200;
        long lastTime = limitTime;
        int lastIndex = -1;
        for (int i=0; i<sizeCandidates.size(); i++) {
            IndexPair size = sizeCandidates.get(i);
            Bitmap bitmap = ScreenCaptureUtil.captureView(view, size);
            long startTime = System.currentTimeMillis();
            NV12Converter.convertFrame(encoderFormat, size, bitmap, null);
            long endTime = System.currentTimeMillis();
            if (bitmap != null) {
                bitmap.recycle();
            }
            long dur = endTime-startTime;
            Log.v(TAG, String.format("process %d use time %d", size.row, dur));
            if (dur > limitTime) {
                break;
            }
            lastIndex = i;
            lastTime = dur;
        }

        if (lastIndex!=-1) {
            // The rate is 2000 divided by the last accepted time, capped at 15: 100 ms gives 20
            // and is capped to 15, 160 ms gives 12, and 200 ms gives 10.
            int frameRate = (int)(2000/lastTime);
            if (frameRate > 15) {
                frameRate = 15;
            }
            frameRateLimit = frameRate;
        }

        return lastIndex!=-1? sizeCandidates.get(lastIndex):null;
    }

    /**
     * Holds the color format code from chooseColorFormat, not a count; it is recomputed while the
     * cached value is not positive.
     */
    private static int getEncoderCount () {
        if (encoderCount <= 0) {
            encoderCount = NV12Converter.chooseColorFormat();
        }
        return encoderCount;
    }
}
