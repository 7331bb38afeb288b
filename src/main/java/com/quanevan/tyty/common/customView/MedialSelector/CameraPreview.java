/*
 * Shows the live camera picture on a SurfaceView and handles tap-to-focus. The constructor and
 * restartPreview both go through setCamera, which applies continuous video focus and the fixed
 * 640x480 size when the camera lists it, then registers this view as the surface callback;
 * surfaceCreated and surfaceChanged attach the surface and start the preview. A touch is mapped
 * into the camera's -1000 to 1000 area space and focused in auto mode, and onAutoFocus reports the
 * touch point and area to the FocusFinishListener. The cached parameters belong to the last camera
 * passed in.
 */
package com.quanevan.tyty.common.customView.MedialSelector;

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

/**
 * 相机实时预览
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    public interface FocusFinishListener {
        void onFocusFinished(int latestFocusX, int latestFocusY, Rect focusRect);
    }

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Parameters parameters;
    /**
     * Last touch in view pixels and its focus area in camera units, kept so onAutoFocus can report
     * them.
     */
    private int focusX, focusY;
    private PreviewSize videoSize;
    private Rect focusRect; // 对焦区域
    private FocusFinishListener focusFinishListener;

    public class PreviewSize {
        public int width;
        public int height;

        public PreviewSize(int w, int h) {
            width = w;
            height = h;
        }
    }


    public CameraPreview(Context context, Camera camera) {
        super(context);
        // Fixed size also used for recording; configureParameters applies it only when the camera
        // supports it.
        videoSize = new PreviewSize(640, 480);
        surfaceHolder = getHolder();
        setCamera(camera);
    }

    private void configureParameters() {
        // deal with some video parameter configuration
        parameters = camera.getParameters();

        List<String> focusModes = parameters.getSupportedFocusModes();
        // 连续对焦 适合于摄像
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        this.supportedPreviewSizes = sizes;
        sizes = parameters.getSupportedVideoSizes();
        this.supportedVideoSizes = sizes;
        // Supported video sizes are preferred, with preview sizes used when the device reports
        // none. The match is on exact dimensions, and the size must also be a supported preview
        // size. If nothing matches, the preview size is left unchanged.
        List<Camera.Size> sizeList = sizes == null ? supportedPreviewSizes : sizes;
        if (sizeList != null) {
            for (Camera.Size size : sizeList) {
                if (size.width == videoSize.width && size.height == videoSize.height
                        && supportedPreviewSizes.contains(size)) {
                    // 判断是否为支持的预览尺寸
                    parameters.setPreviewSize(videoSize.width, videoSize.height);
                }
            }
        } else {
            // Reached only when both size lists are null; a failure is logged and the camera keeps
            // its current size.
            try {
                parameters.setPreviewSize(videoSize.width, videoSize.height);
            } catch (Exception e) {
                Log.e("CameraPreview", "parameters.setPreviewSize error");
            }
        }
        // All parameter changes reach the camera in this one call.
        camera.setParameters(parameters);
    }

    /**
     * Maps a 200-pixel square around the touch into -1000 to 1000 space. For a 1080x1920 view, a
     * tap at (540, 960) gives touchRect (440, 860, 640, 1060) and focusRect (-186, -105, 185,
     * 104). Near an edge, x = 20 gives left = -1148, clamped to -1000.
     */
    private void focusAt(int x, int y) {
        focusX = x;
        focusY = y;
        // 根据直接x，y计算出聚焦范围
        int expendBy = 100;
        Rect touchRect = new Rect(x - expendBy, y - expendBy, x + expendBy, y + expendBy);

        // 获取实际的宽高
        //SurfaceView 中的 getHeight getWidth 单位是像素...
        int screenWidth = getWidth();
        // A zero size before layout makes the divisions below throw ArithmeticException, which
        // onTouchEvent catches.
        int screenHeight = getHeight();

        // 映射到摄像头区域坐标 -1000 到 1000
        int left = touchRect.left * 2000 / screenWidth - 1000;
        int top = touchRect.top * 2000 / screenHeight - 1000;
        int right = touchRect.right * 2000 / screenWidth - 1000;
        int bottom = touchRect.bottom * 2000 / screenHeight - 1000;

        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;
        focusRect = new Rect(left, top, right, bottom);
        autoFocusOnRect(focusRect);
        return;
    }

    /**
     * Configures the camera before registering the callback, so the preview started by the surface
     * callbacks uses the new parameters; restartPreview removes the old registration first so it
     * is not added twice.
     */
    private void setCamera(Camera camera) {
        // deal with other work like configure the video parameters
        this.camera = camera;
        configureParameters();

        // 注册 surface
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Uses the parameters cached by configureParameters, switching from continuous to auto focus
     * with a single area of weight 1000 when areas are supported; it cancels any focus in
     * progress, applies the change and starts a focus that ends in onAutoFocus. Without auto focus
     * support nothing happens and the listener is not called.
     */
    protected void autoFocusOnRect(Rect rect) {
        //聚焦需要手动调到的函数
        if (camera != null) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusArea = new ArrayList<>();
                    Camera.Area focusRect = new Camera.Area(rect, 1000);
                    focusArea.add(focusRect);
                    // 设置焦点
                    parameters.setFocusAreas(focusArea);
                }
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                // 对焦。
                camera.autoFocus(this);
            }
        }
    }

    /**
     * Reports even when focusing failed, since success is not checked.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (focusFinishListener != null) {
            focusFinishListener.onFocusFinished(this.focusX, this.focusY, this.focusRect);
        }
        return;
    }

    /**
     * startPreview() 方法可在 surfaceCreated() 中调用
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // The camera can draw only once the surface exists, so the preview starts here rather
            // than in the constructor.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Restarts the preview on the same holder after a size or format change; the stop is tried
     * first and its failure ignored because no preview may be running.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        try {
            // start preview with new settings
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Left empty; CameraActivity releases the camera in releaseCamera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The surface already exists here, so surfaceCreated does not fire again; the preview is
     * attached and started directly on the new camera.
     */
    public void restartPreview(Camera camera) {
        surfaceHolder.removeCallback(this); // 删除回调引用关系
        setCamera(camera); // 重新设置摄像机
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.camera.startPreview();
    }

    private List<Camera.Size> supportedPreviewSizes;
    private List<Camera.Size> supportedVideoSizes;

    public PreviewSize getVideoSize() {
        return videoSize;
    }

    /**
     * Every touch event delivered, not only a press, triggers focusAt; focusing errors are logged
     * and the base result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            focusAt((int) event.getX(), (int) event.getY());
        } catch (Exception e) {
            Log.e("CameraPreview", "聚焦出现了问题");
        }
        return super.onTouchEvent(event);
    }

    public void setFocusFinishListener(FocusFinishListener focusFinishListener) {
        this.focusFinishListener = focusFinishListener;
    }
}
