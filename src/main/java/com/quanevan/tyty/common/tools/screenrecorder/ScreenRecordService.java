/*
 * Holds the state of one screen capture: onBind takes the frame size and dpi from the Intent,
 * onCreate makes a MediaRecorder and a main-looper Handler, and stopRecording releases the
 * recorder, virtual display and projection and keeps the output path. Message 110 on that Handler
 * is a once-per-second tick that ends the capture after three minutes or when free storage drops
 * under 4 MB.
 */
package com.quanevan.tyty.common.tools.screenrecorder;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.quanevan.tyty.common.app.AppGlobals;
import com.netease.nim.chatroom.demo.im.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreenRecordService extends Service implements Handler.Callback {

    private List<String> recordedPaths = new ArrayList<String>();

    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean finished;
    private String currentPath;

    private int width;
    private int height;
    private int dpi;
    private Handler handler;

    private String outputFile = AppGlobals.runtimeConfig.tempPath + "question" + ".mp4";

    // 已录制的秒数，到达设定时长时自动结束录制
    private int elapsedSeconds = 0;

    /**
     * 录制状态
     */
    public static enum eStatus {
        eUnkown,
        eRecording,
        ePause,
        eFinish,
    }

    private eStatus status = eStatus.eUnkown;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // Odd sizes are rounded down to even, so a width of 1081 becomes 1080; the defaults are
        // 1280 by 720.
        width = intent.getIntExtra("width", 1280);
        if (width % 2 == 1) {
            width -= 1;
        }
        height = intent.getIntExtra("height", 720);
        if (height % 2 == 1) {
            height -= 1;
        }
        dpi = intent.getIntExtra("dpi", 10);
        return new ScreenRecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recording = false;
        recorder = new MediaRecorder();
        // Uses the main looper with this service as callback, so the 110 ticks run in
        // handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onDestroy() {
        // Pending ticks are dropped so none is handled after the service is destroyed.
        handler.removeMessages(110);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    public boolean stopRecording() {
        // Returns false and changes nothing when no capture is running.
        if (!recording) {
            return false;
        }

        status = eStatus.eFinish;
        recording = false;
        finished = true;
        try {
            // MediaRecorder.stop throws when no data was recorded; catching it here lets reset and
            // release still run.
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            virtualDisplay.release();
            projection.stop();
            projection = null;
            // Each path is kept once, even if stop is reached again for the same file.
            if (!recordedPaths.contains(currentPath)) {
                recordedPaths.add(currentPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If teardown failed part way, the recorder is released if it still exists.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        // Cancels the next tick and clears the counter whether or not teardown succeeded.
        handler.removeMessages(110);
        elapsedSeconds = 0;
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 110) {
            // 剩余空间低于4MB的时候，结束录制
            boolean lowStorage = (FileUtil.getSDFreeMemory() / (1024 * 1024)) < 4 ? true : false;
            if (lowStorage) {
                stopRecording();
                elapsedSeconds = 0;
            } else {
                // Ticks 1 to 179 each schedule the next one; tick 180 stops the capture and
                // schedules none.
                elapsedSeconds += 1;
                if (elapsedSeconds >= 60) {
                    int minutes = elapsedSeconds / 60;
                    int seconds = elapsedSeconds % 60;
                }
                if (elapsedSeconds < 3 * 60) {
                    handler.sendEmptyMessageDelayed(110, 1000);

                } else if (elapsedSeconds == 3 * 60) {
                    // 按设定一段结束
                    stopRecording();
                    elapsedSeconds = 0;
                }
            }
        }
        return true;
    }

    public class ScreenRecordBinder extends Binder {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }
}
