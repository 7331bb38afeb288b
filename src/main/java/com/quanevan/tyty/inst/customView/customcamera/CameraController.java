/*
 * Opens one camera and sets its picture and preview sizes to the supported sizes whose area is
 * nearest the config's wanted sizes. It starts the preview once the config's SurfaceView has a
 * surface. open must run first: until it has opened a camera, the preview, frame and picture
 * methods do nothing. The SurfaceHolder callbacks tie the preview to the surface's life:
 * surfaceCreated attaches and starts it, and surfaceDestroyed stops it. release undoes open,
 * freeing the camera and removing this object from the holder.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Runs one camera (android.hardware.Camera) for the custom camera screens: opens it with a
 * CameraConfig, shows the preview in the config's SurfaceView, hands out preview frames and
 * pictures, and plays a shutter sound.
 */
public class CameraController implements SurfaceHolder.Callback {

    private Activity activity;
    private Camera camera;
    private CameraConfig config;
    private CameraStateListener stateListener;
    private Camera.Size previewSize;

    public void open(Activity activity, CameraConfig config, CameraStateListener listener) {
        this.activity = activity;
        this.config = config;
        this.stateListener = listener;
        try {
            // When the camera is busy or absent, Camera.open fails by throwing a RuntimeException;
            // the catch turns that into the same null case handled below.
            camera = Camera.open(config.cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            // On failure the listener gets only this error, and the surface callback is never
            // registered, so onCameraOpened cannot follow.
            listener.onError("camera " + config.cameraId + " cannot be opened");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(config.imageFormat);
        // Example: wanted 1280x720 (area 921600) against supported 1920x1080 (diff 1152000) and
        // 640x480 (diff 614400) picks 640x480, because only area counts, not aspect ratio.
        Camera.Size pictureSize = closest(parameters.getSupportedPictureSizes(), config.pictureWidth, config.pictureHeight);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        previewSize = closest(parameters.getSupportedPreviewSizes(), config.previewWidth, config.previewHeight);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        camera.setParameters(parameters);
        // Reads back the size the camera actually holds, so previewSize is set even when closest
        // found nothing and the camera's default preview size stayed in place.
        previewSize = camera.getParameters().getPreviewSize();

        SurfaceHolder holder = config.surfaceView.getHolder();
        // The preview starts from surfaceCreated, so it waits until the holder has a surface.
        holder.addCallback(this);
        // A surface that already exists will not report its creation again, so the preview is
        // started directly here.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    /**
     * The supported size with the smallest difference in area from the wanted one.
     */
    private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        // Stays null for a null or empty list, and then the caller leaves the camera's own size
        // unchanged.
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
        }
        return best;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Fires on each surface creation, so it can repeat for one open if the surface is
            // destroyed and created again.
            stateListener.onCameraOpened();
        } catch (IOException e) {
            stateListener.onError(e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview stops; the camera stays open, and the next surfaceCreated restarts
            // the preview.
            camera.stopPreview();
        }
    }

    public void setPreviewCallback(final PreviewCallback callback) {
        if (camera != null) {
            // Wraps the frame callback so callers get only the bytes; if this is called before a
            // camera is open, nothing is set.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    callback.onPreviewFrame(data);
                }
            });
        }
    }

    /**
     * With autoFocus the lens is focused first (whether focusing succeeds or not) and the picture
     * is taken after.
     */
    public void takePicture(boolean autoFocus, final PictureCallback callback) {
        if (camera == null) {
            return;
        }
        // Only the last (encoded) stage of takePicture is handled; the shutter and raw callbacks
        // are passed as null below.
        final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                callback.onPictureTaken(data);
            }
        };
        if (autoFocus) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    // The picture is taken even when success is false, so a failed focus still
                    // yields a picture.
                    c.takePicture(null, null, jpegCallback);
                }
            });
        } else {
            camera.takePicture(null, null, jpegCallback);
        }
    }

    public void playSound(int rawResId) {
        // MediaPlayer.create returns null when the resource cannot be played; the player releases
        // itself when playback completes.
        MediaPlayer player = MediaPlayer.create(activity, rawResId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public int getPreviewWidth() {
        // Before a successful open, previewSize is null, so the config's wanted size is returned
        // instead.
        return previewSize == null ? config.previewWidth : previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize == null ? config.previewHeight : previewSize.height;
    }

    public void release() {
        if (camera != null) {
            // The frame callback is cleared before the preview stops, so no frames reach the
            // caller after release. Setting camera to null turns later calls, and a second
            // release, into no-ops on the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (config != null) {
            // Removing the callback stops a later surface creation from restarting a preview on
            // this controller.
            config.surfaceView.getHolder().removeCallback(this);
        }
    }
}
