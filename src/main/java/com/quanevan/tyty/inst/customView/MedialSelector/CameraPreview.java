/*
 * Shows a live camera preview on a SurfaceView and turns taps into focus requests. The constructor
 * or resetCamera binds a Camera, sets continuous video focus and a 640x480 preview size when the
 * camera supports them, and registers this view as the surface callback so the preview starts once
 * the surface exists. A touch maps the tapped point to a square in the camera's -1000..1000 focus
 * coordinates and switches to auto focus on that area. onAutoFocus then hands the touch point and
 * rectangle to the FocusFinishListener. The parameters object is shared by configuration and
 * focusing, so each later setParameters call carries both.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback{

    private Camera camera;

    /**
     * Read once per bound camera in configureParameters and reused by startAutoFocus, so focus
     * changes are applied on top of the configured preview size.
     */
    private Camera.Parameters parameters;
    private List<Camera.Size> previewSizes;
    private List<Camera.Size> videoSizes;

    /**
     * Target preview size; getVideoSize reports this value whether or not the camera accepted it.
     */
    private VideoSize videoSize = new VideoSize(640, 480);

    private SurfaceHolder surfaceHolder;

    /**
     * Last tap position in view pixels, kept so onAutoFocus can report it after the asynchronous
     * focus completes.
     */
    private int touchX, touchY;
    private Rect focusRect;
    private FocusFinishListener focusFinishListener;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.surfaceHolder = this.getHolder();
        bindCamera(camera);
    }

    public void setFocusFinishListener(FocusFinishListener focusFinishListener) {
        this.focusFinishListener = focusFinishListener;
    }

    /**
     * Swaps in a new camera on the existing view. The callback is removed because bindCamera adds
     * it again, and since the surface may already exist, the preview display is attached and
     * started here rather than waiting for surfaceCreated.
     */
    public void resetCamera(Camera camera) {
        surfaceHolder.removeCallback(this);
        bindCamera(camera);
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    private void bindCamera(Camera camera) {
        this.camera = camera;
        configureParameters();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void configureParameters() {
        parameters = this.camera.getParameters();

        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        previewSizes = parameters.getSupportedPreviewSizes();
        videoSizes = parameters.getSupportedVideoSizes();
        // prefer the video sizes when the camera reports them
        if (videoSizes != null) {
            previewSizes = videoSizes;
        }

        // If no listed size matches 640x480 exactly, the camera's current preview size is left
        // unchanged.
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                // Matches on exact dimensions, and the size must also be a supported preview size
                // before the 640x480 preview is set.
                if (size.width == videoSize.width && size.height == videoSize.height
                        && parameters.getSupportedPreviewSizes().contains(size)) {
                    parameters.setPreviewSize(videoSize.width, videoSize.height);
                }
            }
        } else {
            // With no size lists at all, 640x480 is tried anyway, and an exception from
            // setPreviewSize is only logged.
            try {
                parameters.setPreviewSize(videoSize.width, videoSize.height);
            } catch (Exception e) {
                Log.e("CameraPreview", "parameters.setPreviewSize error");
            }
        }
        this.camera.setParameters(parameters);
    }


    public VideoSize getVideoSize() {
        return videoSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A missing surface means there is nothing to draw into yet.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // The preview is stopped before being pointed at the surface again; the failure when no
        // preview is running is ignored.
        try {
            camera.stopPreview();
        } catch (Exception e) {
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event that reaches this view triggers a focus attempt; errors such as a zero
        // view size in focusAt's divisions are logged instead of crashing.
        try {
            focusAt((int)event.getX(), (int)event.getY());
        } catch (Exception e) {
            Log.e("CameraPreview", "聚焦出现了问题");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Reports the tapped point and focus rectangle whether or not focus succeeded; the success
        // flag is not passed on.
        if (this.focusFinishListener != null) {
            this.focusFinishListener.onFocusFinish(touchX, touchY, focusRect);
        }
    }

    private void focusAt(int x, int y) {

        this.touchX = x;
        this.touchY = y;

        // Maps a 200x200 pixel square around the tap into camera area coordinates. Example: in a
        // 1000-pixel-wide view, a tap at x=500 gives left 400, so 400*2000/1000-1000 = -200, and
        // right 600, which gives 200; a tap at x=50 gives left -1100, clamped to -1000 below.
        Rect tmpFocus = new Rect(x - 100, y - 100, x + 100, y + 100);
        int focusLeft = ((tmpFocus.left * 2000) / this.getWidth()) - 1000;
        int focusTop = ((tmpFocus.top * 2000) / this.getHeight()) - 1000;
        int focusRight = ((tmpFocus.right * 2000) / this.getWidth()) - 1000;
        int focusBottom = ((tmpFocus.bottom * 2000) / this.getHeight()) - 1000;

        if (focusLeft < -1000)
            focusLeft = -1000;

        if (focusTop < -1000)
            focusTop = -1000;

        if (focusRight > 1000)
            focusRight = 1000;

        if (focusBottom > 1000)
            focusBottom = 1000;

        focusRect = new Rect(focusLeft, focusTop, focusRight, focusBottom);

        startAutoFocus(focusRect);
    }

    protected void startAutoFocus(Rect focusRect) {
        // Runs only on cameras that support auto focus; it replaces the continuous video mode set
        // in configureParameters until parameters are configured again.
        if (camera != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> mylist = new ArrayList<Camera.Area>();
                // A single area with full weight 1000, set only when the camera supports focus
                // areas; otherwise auto focus runs without a target area.
                mylist.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(mylist);
            }
            camera.cancelAutoFocus();//先要取消掉进程中所有的聚焦功能
            // Parameters are applied after the cancel and before autoFocus, so the new area is in
            // effect for this focus run, with this view as the callback.
            camera.setParameters(parameters);
            camera.autoFocus(this);
        }
    }

    public class VideoSize {
        public int width, height;
        public VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Receives the view-pixel tap point and the rectangle in camera coordinates after each focus
     * run.
     */
    public interface FocusFinishListener {
        void onFocusFinish(int x, int y, Rect rect);
    }

}
