/*
 * Shows a live camera preview in a 4:3 frame, takes one still, shows it for review and returns its
 * saved file path to the caller. onResume builds a CameraController from a 640x480 JPEG config and
 * opens it on the surface view, and onPause and onDestroy release it. Tapping the capture view
 * takes a picture. Its callback decodes the bytes into the shared picture field, writes them under
 * external storage DCIM/Camera, and switches to the review layout with the preview stopped. Cancel
 * brings back the capture layout and restarts the preview, while done returns picturePath under
 * "PathKey" with RESULT_OK.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CaptureControllerView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomCameraActivity extends ViewBaseActivity {
    private AutoFrameLayout surfaceViewFrame;
    private SurfaceView surfaceView;
    private CaptureControllerView captureView;
    private AutoRelativeLayout takePictureFinish;
    private Button cancelButton;
    private Button doneButton;
    private ImageView pictureView;
    /**
     * Replaced by a new controller each time startCamera runs, so the listeners always act on the
     * most recently opened camera.
     */
    private CameraController camera;
    /**
     * Last decoded still, written by savePicture and read right after by showPicture in the same
     * callback.
     */
    private Bitmap picture;
    private String picturePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);

        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume, not once in onCreate, and a new controller is
        // created each time. onPause releases it.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
        }
    }

    private void initViews() {
        surfaceViewFrame = (AutoFrameLayout) findView(R.id.surface_view_frame);
        surfaceView = (SurfaceView) findView(R.id.surface_view);
        // With a column value of 720, width is 720*4/3 = 960 and height is 720, the same 4:3 shape
        // as the 640x480 preview; integer division truncates, so 1000 gives 1333.
        int width = AppGlobals.runtimeConfig.screenSize.column*4/3;
        int height = AppGlobals.runtimeConfig.screenSize.column;
        AutoLinearLayout.LayoutParams para = new AutoLinearLayout.LayoutParams(width,height);
        surfaceViewFrame.setLayoutParams(para);
        captureView = (CaptureControllerView) findView(R.id.capture_view);
        takePictureFinish = (AutoRelativeLayout) findView(R.id.take_picture_finish);
        cancelButton = (Button) findView(R.id.capture_cancel);
        doneButton = (Button) findView(R.id.capture_done);
        pictureView = (ImageView) findView(R.id.show_picture_iv);
    }

    private void setListeners() {
        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savePicture must run before showPicture, because showPicture reads the picture
                // field that savePicture has just set.
                PictureCallback callback = new PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data) {
                        Log.d("zx", CustomCameraActivity.class.getSimpleName() + " 拍照成功");
                        camera.playSound(R.raw.sound_art_screen_shot);
                        savePicture(data);
                        // If decoding returned null, picture is null here, the review view shows
                        // no image and picturePath keeps its earlier value.
                        showPicture(picture);
                    }
                };
                camera.takePicture(true,callback);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // picturePath is null until a picture has been saved, and after that it holds
                // the last saved path.
                intent.putExtra("PathKey",picturePath);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCapture();
            }
        });
    }

    /**
     * Swaps to the review layout and stops the preview, so the camera stays frozen on this shot
     * until resetCapture restarts it.
     */
    private void showPicture(Bitmap bitmap) {
        setViewVisible(takePictureFinish,true);
        setViewVisible(pictureView,true);
        setViewVisible(captureView,false);
        pictureView.setImageBitmap(bitmap);
        camera.stopPreview();
    }
    /**
     * Undoes showPicture in the opposite order; picturePath is left as it is, so pressing done
     * later still returns the last saved file.
     */
    private void resetCapture(){
        setViewVisible(takePictureFinish,false);
        setViewVisible(captureView,true);
        pictureView.setImageBitmap(null);
        setViewVisible(pictureView,false);
        camera.startPreview();
    }


    private void savePicture(byte[] data) {
        // The whole JPEG is decoded into memory; a null result skips saving completely.
        picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture != null){
            Log.d("zx", CustomCameraActivity.class.getSimpleName() +  " width = " + picture.getWidth() + "height = " + picture.getHeight())
            ;
            // The file name is the current time in milliseconds, so two captures in the same
            // millisecond would share a name and the second would overwrite the first.
            String savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"+System.currentTimeMillis()+".jpg";
            String saved = saveBitmap(picture,savePath);
            // saveBitmap signals failure with an empty string, and this turns it into null so that
            // done returns no path.
            picturePath = saved.isEmpty() ? null : saved;
        }
    }

    // Writes the bitmap as PNG; returns the path, or an empty string if writing failed.
    public static String saveBitmap(Bitmap bitmap, String filename) {
        // Starts as the requested path and is cleared to an empty string on either failure branch
        // below.
        String mFilePath = filename;
        File file = new File(filename);
        File fileParent = file.getParentFile();
        if (!fileParent.exists()){
            fileParent.mkdirs();
        }
        // A failed createNewFile is only logged; the FileOutputStream below then tries to open the
        // file again and throws FileNotFoundException if it still cannot.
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
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                mFilePath = "";
            }
        } catch (FileNotFoundException e) {
            // A failure to open the file is logged, and an empty string is returned.
            e.printStackTrace();
            mFilePath = "";
        } finally {
            // Runs on success and failure alike, so the stream is closed even when compress or the
            // open failed.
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

    private void startCamera() {
        CameraConfig cameraConfig=
                new CameraConfig.CameraConfigBuilder()
                        .setCameraId(0)
                        .setImageFormat(ImageFormat.JPEG)
                        .setPictureSize(640,480)
                        .setPreviewSize(640,480)
                        .setSurfaceView(surfaceView)
                        .build();
        camera = new CameraController();
        // Opening reports back through the listener; frames from the preview callback are ignored
        // here, and errors are ignored too.
        camera.open(this,cameraConfig,new CameraStateListener(){
            @Override
            public void onCameraOpened() {
                camera.setPreviewCallback(new PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data) {

                    }
                });
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera !=null){
            camera.release();
        }
    }
}
