/*
 * An immutable set of camera options. The builder collects the values and build copies them into
 * final fields. Unset values stay at their defaults: camera id 0, JPEG format, zero sizes and no
 * surface view.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.graphics.ImageFormat;
import android.view.SurfaceView;

/**
 * What CameraController opens: camera id, picture format (an ImageFormat value), wanted picture and
 * preview sizes, and the view the preview is drawn into.
 */
public class CameraConfig {
    public final int cameraId;
    public final int imageFormat;
    public final int pictureWidth, pictureHeight;
    public final int previewWidth, previewHeight;
    public final SurfaceView surfaceView;

    /**
     * Private, so instances can only be made through the builder.
     */
    private CameraConfig(CameraConfigBuilder builder) {
        cameraId = builder.cameraId;
        imageFormat = builder.imageFormat;
        pictureWidth = builder.pictureWidth;
        pictureHeight = builder.pictureHeight;
        previewWidth = builder.previewWidth;
        previewHeight = builder.previewHeight;
        surfaceView = builder.surfaceView;
    }

    public static class CameraConfigBuilder {
        private int cameraId;
        /**
         * The only non-zero default. Every other field starts at 0 or null.
         */
        private int imageFormat = ImageFormat.JPEG;
        private int pictureWidth, pictureHeight;
        private int previewWidth, previewHeight;
        private SurfaceView surfaceView;

        public CameraConfigBuilder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public CameraConfigBuilder setImageFormat(int imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public CameraConfigBuilder setPictureSize(int width, int height) {
            pictureWidth = width;
            pictureHeight = height;
            return this;
        }

        public CameraConfigBuilder setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            return this;
        }

        public CameraConfigBuilder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values. Later builder changes do
         * not affect configs already built.
         */
        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }
}
