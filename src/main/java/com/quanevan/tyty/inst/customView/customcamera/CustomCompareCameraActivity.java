/*
 * Lays a reference image passed in as bytes over a live camera preview and saves screenshots that
 * merge the newest preview frame with that image. The "ResultBitMap" and "ModeImg" extras are read
 * before the views are set up, because initViews and startCamera size the frame and the preview
 * from them; when mode is 5, the sizes follow the image's own dimensions. Each resume opens a new
 * CameraController, and its preview callback keeps only the latest frame in previewData. Tapping
 * the screenshot layout shows a loading dialog and starts a thread. Guarded by the saving flag,
 * that thread converts the frame from NV21, draws the contour over it, writes the file under
 * cameraPath and has the media scanner index it.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CustomCompareCameraActivity extends ViewBaseActivity {
    private AutoLinearLayout screenshotsLayout;
    private ImageView exitView;
    private SurfaceView surfaceView;
    private FrameLayout contourFrame;
    private ImageView contourResultImage;
    private Bitmap resultBitmap;
    private CameraController camera;
    /**
     * Written by the camera preview callback and read by the save thread; only the array reference
     * is handed over, not a copy.
     */
    private byte[] previewData;
    private int mode;
    private SpinnerLoadingDialog loadingDialog;
    private Thread saveThread;
    /**
     * Read and written only while holding the activity's monitor, so that just one save runs at a
     * time.
     */
    private boolean saving;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_compare_camera);
        readExtras();
        initViews();
        setListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
        }
    }
    private void readExtras() {
        byte[] bytes = getIntent().getByteArrayExtra("ResultBitMap");
        // The extra must be present, because a missing one makes bytes null and bytes.length
        // throws. The mode 5 paths read this bitmap's width and height, so with mode 5 the bytes
        // must also decode.
        resultBitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        // Without the extra, mode is -1, which takes the non-5 branch everywhere.
        mode = getIntent().getIntExtra("ModeImg",-1);
    }
    private void initViews() {
        screenshotsLayout = (AutoLinearLayout) findView(R.id.screenshots_layout);
        exitView = (ImageView) findView(R.id.exit_iv);
        surfaceView = (SurfaceView) findView(R.id.surface_view);
        contourFrame = (FrameLayout) findView(R.id.surfaceview_contour_frame);
        int contourFrameWidth = AppGlobals.runtimeConfig.screenSize.column*4/3;
        int contourFrameHeight = AppGlobals.runtimeConfig.screenSize.column;
        Log.d("zx","previewframe init width = " + contourFrameWidth + "height = " + contourFrameHeight);
        if (mode  == 5){
            // Keeps the height at column and scales the width by the image's aspect ratio. With
            // column 720, an 800x600 image gives 1.333*720 = 960, and a 600x800 image gives
            // 0.75*720 = 540.
            contourFrameWidth = (int) (((float) resultBitmap.getWidth()/resultBitmap.getHeight())*AppGlobals.runtimeConfig.screenSize.column);
            Log.d("zx","previewframe init paishe width = " + contourFrameWidth + "height = " + contourFrameHeight);
        }
        Log.d("zx","previewframe init last width = " + contourFrameWidth + "height = " + contourFrameHeight);
        AutoLinearLayout.LayoutParams para = new AutoLinearLayout.LayoutParams(contourFrameWidth,contourFrameHeight);
        contourFrame.setLayoutParams(para);
        contourResultImage = (ImageView) findView(R.id.contour_result_image);
        if (resultBitmap != null){
            contourResultImage.setImageBitmap(resultBitmap);
            setViewVisible(contourResultImage,true);
        }
        loadingDialog = new SpinnerLoadingDialog(this);
    }
    private void setListeners() {
        screenshotsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This locks the listener object, while the thread below locks the activity, so
                // the two blocks do not exclude each other.
                synchronized (this){
                    loadingDialog.show();
                    if (saveThread != null && !saveThread.isInterrupted()){
                        saveThread.isInterrupted();
                        saveThread = null;
                    }
                    saveThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean canSave;
                            // The check and the set happen under one lock. A tap whose thread
                            // starts while another save is still running finds saving true and
                            // exits without saving, sound or dismiss.
                            synchronized (CustomCompareCameraActivity.this) {
                                canSave = saving == false;
                                saving = true;
                            }
                            if(canSave){
                                // If no preview frame has arrived yet, saveComparison returns
                                // early, but the sound still plays and the dialog is still
                                // dismissed.
                                saveComparison();
                                camera.playSound(R.raw.sound_art_screen_shot);
                                // dismiss loading
                                loadingDialog.dismiss();
                                synchronized (CustomCompareCameraActivity.this) {
                                    saving = false;
                                }
                            }
                        }
                    });
                    saveThread.start();
                }
            }
        });
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startCamera() {
        int surfaceViewWidth = AppGlobals.runtimeConfig.screenSize.column*4/3;
        int surfaceViewHeight = AppGlobals.runtimeConfig.screenSize.column;
        // With mode 5, the picture and preview sizes follow the reference image's pixel size;
        // otherwise they use the same 4:3 column-based size as the contour frame.
        if (mode == 5){
            surfaceViewWidth = resultBitmap.getWidth();
            surfaceViewHeight = resultBitmap.getHeight();
        }
        CameraConfig cameraConfig=
                new CameraConfig.CameraConfigBuilder()
                        .setCameraId(0)
                        .setImageFormat(ImageFormat.JPEG)
                        .setPictureSize(surfaceViewWidth,surfaceViewHeight)
                        .setPreviewSize(surfaceViewWidth,surfaceViewHeight)
                        .setSurfaceView(surfaceView)
                        .build();
        camera = new CameraController();
        camera.open(this, cameraConfig, new CameraStateListener() {
            @Override
            public void onCameraOpened() {
                camera.setPreviewCallback(new PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data) {
                        // Each new frame replaces the previous one, so a save always uses
                        // whichever frame was delivered last.
                        previewData = data;
                    }
                });
            }
            @Override
            public void onError(String s) {
            }
        });
    }

    // Merges the latest preview frame with the contour image and saves the result.
    private void saveComparison() {
        Bitmap contour = null;
        // Outside mode 5, the contour is captured from the drawing cache, that is, the ImageView
        // as drawn at its laid-out size. With mode 5, the raw bitmap is used at its own size.
        if (mode != 5){
            if (!contourResultImage.isDrawingCacheEnabled()){
                contourResultImage.setDrawingCacheEnabled(true);
            }
            contourResultImage.buildDrawingCache();
            contour = contourResultImage.getDrawingCache(true);
        }else {
            contour = resultBitmap;
        }
        // Copying the reference to a local keeps later callbacks from swapping the frame partway
        // through the conversion; with no frame yet, nothing is saved and no toast appears.
        byte[] frame = previewData;
        if (frame == null) {
            return;
        }
        // The frame is read as NV21 with the controller's preview size, so its byte length must
        // match that width and height.
        YuvImage image = new YuvImage(frame, ImageFormat.NV21, camera.getPreviewWidth(), camera.getPreviewHeight(), null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The frame goes through JPEG at quality 80 to become a Bitmap that can be drawn on.
        image.compressToJpeg(new Rect(0, 0, camera.getPreviewWidth(), camera.getPreviewHeight()), 80, bos);
        Bitmap picture = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());
        Log.d("zx","previewframe width = " + picture.getWidth() + "height = " + picture.getHeight());
        String savePath = AppGlobals.runtimeConfig.cameraPath + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = mergeBitmaps(picture,contour );
        // The return value is not checked, so the media scan is requested whether or not the write
        // succeeded.
        saveBitmap(bitmap,savePath);
        MediaScannerConnection.scanFile(CustomCompareCameraActivity.this, new String[]{savePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    // Writes the bitmap as PNG; returns the path, or an empty string if compression failed.
    public String saveBitmap(Bitmap bitmap, String filename) {
        String mFilePath = filename;
        File file = new File(filename);
        File fileParent = file.getParentFile();
        if (!fileParent.exists()){
            fileParent.mkdirs();
        }
        if (!file.exists()){
            try{
                file.createNewFile();
            } catch (IOException e)  {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Declared final so that the UI-thread Runnable below can read it.
            final boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            if (!compressed) {
                mFilePath = "";
            }
            // This runs on the save thread, so toasts are posted to the UI thread. The success
            // toast appears only if compress returned true.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(CustomCompareCameraActivity.this, SkinFacade.getSkinString(compressed ? R.string.message_tst_save_success : R.string.description_bcsb));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(CustomCompareCameraActivity.this, SkinFacade.getSkinString(R.string.description_bcsb));
                }
            });
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mFilePath;
    }

    /**
     * The result takes the background's size and config. The foreground is drawn unscaled at the
     * top-left, so with a 640x480 background and a 960x720 contour, only the contour's top-left
     * 640x480 shows.
     */
    private Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap resultBitmap = Bitmap.createBitmap(background.getWidth(),background.getHeight(),background.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        // An identity Matrix draws the background at the origin without scaling, the same as
        // drawing it at 0,0.
        canvas.drawBitmap(background,new Matrix(),null);
        canvas.drawBitmap(foreground, 0, 0, null);
        return resultBitmap;
    }
}
