/*
 * Lets the user pick a photo from the camera or gallery, turns it into a line drawing with a Sobel
 * edge mask on a background thread, and then offers to compare it with a live camera or to save
 * it. The int step drives the screen: 0 shows the add-picture panel, 1 previews the photo with the
 * contour actions, and 2 shows the edge result with the compare and save actions. updateStep
 * switches the panels, and both back paths decrement step, so reaching -1 closes the activity.
 * Worker threads hand results to the main-thread handler, where message 4 stores the edge bitmap
 * and moves to step 2, and message 7 only closes the loading dialog. picturePath, resultBitmap and
 * modeImg are shared between the picker callbacks, the workers and the compare launch.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SobelEdgeFilter;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.customView.customcamera.CustomCameraActivity;
import com.quanevan.tyty.inst.customView.customcamera.CustomCompareCameraActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class ContourActivity extends ViewBaseActivity {

    private AutoLinearLayout addPictureLayout; // 添加图片
    private AutoLinearLayout stepTwoLayout;  // 应用面板

    private AutoLinearLayout startContourLayout; // 开始描线
    private AutoLinearLayout changeContourLayout; // 换一张

    private AutoLinearLayout stepThreeLayout;  // 比对写作面板

    private AutoLinearLayout compareLayout; //比对写作
    private AutoLinearLayout saveLayout;  //保存

    private ImageView singleImageView;
    private AutoLinearLayout imgsLayout;

    private ColorFiltImageView backButton;
    private SpinnerLoadingDialog loadingDialog;
    /**
     * Holds only the most recently started worker, for either contouring or saving. Starting
     * another one replaces the reference, and onDestroy interrupts whichever one is held then.
     */
    private Thread workThread;

    /**
     * Starts at 0 by Java default. Only the picker callbacks, the handler and the back actions
     * change it.
     */
    private int step;
    /**
     * Set only by handler message 4, so it stays null until a contour run finishes. Step 2 and the
     * compare launch both read it.
     */
    private Bitmap resultBitmap;
    /**
     * Both workers decode the picture again from this path rather than sharing a bitmap in memory.
     */
    private String picturePath;
    /**
     * Stays -1 until a picture is chosen, then becomes 5 for a camera shot or 6 for a gallery
     * pick. It is sent to the compare camera as the "ModeImg" extra.
     */
    private int modeImg = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contour);
        // Must run before the listener setup below, because every listener attaches to a view that
        // is looked up here.
        initViews();
        setListeners();
        // Also creates loadingDialog, which the handler later dismisses.
        setContourListeners();
        setCompareListeners();
    }

    private void initViews() {
        addPictureLayout = (AutoLinearLayout) findView(R.id.add_picture_layout);
        stepTwoLayout = (AutoLinearLayout) findView(R.id.step_two_layout);
        startContourLayout = (AutoLinearLayout) findView(R.id.start_contour);
        changeContourLayout = (AutoLinearLayout) findView(R.id.change_contour_img);
        stepThreeLayout = (AutoLinearLayout) findView(R.id.step_three_layout);
        compareLayout = (AutoLinearLayout) findView(R.id.compare_layout);
        saveLayout = (AutoLinearLayout) findView(R.id.save_layout);
        imgsLayout = (AutoLinearLayout) findView(R.id.imgs_layout);
        singleImageView = (ImageView) findView(R.id.single_iv);
        backButton = (ColorFiltImageView) findView(R.id.back_btn);
    }

    private void setListeners() {
        addPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureSourceDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as onBackPressed: it decrements step and then lays out the
                // new step. From step 0 this reaches -1 and finishes the activity.
                updateStep(--step);
            }
        });
    }

    private void setContourListeners() {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(ContourActivity.this);
        }
        startContourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the worker starts, and the handler closes it on
                // message 4 or 7.
                loadingDialog.show();
                // Interrupting only sets the old thread's flag, so a replaced worker that runs to
                // the end still posts its message.
                if (workThread != null && !workThread.isInterrupted()) {
                    workThread.interrupt();
                }
                workThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. If the file can't be decoded, or picturePath is
                        // null, message 7 closes the dialog and the step stays the same.
                        Bitmap tempBitmap = BitmapFactory.decodeFile(picturePath);
                        if (tempBitmap == null) {
                            handler.sendEmptyMessage(7);
                            return;
                        }
                        Log.d("zx", "tempBitmap width = " + tempBitmap.getWidth() + "height = " + tempBitmap.getHeight());
                        // Passes the skin's transparent colour to the filter, whereas the save
                        // path passes white. This makes the shown result and the saved file
                        // differ.
                        Bitmap sourceResult = SobelEdgeFilter.applyEdgeMask(tempBitmap, SkinFacade.getSkinColorId(R.color.transparent));
                        Log.d("zx", "width = " + sourceResult.getWidth() + "height = " + sourceResult.getHeight());

                        // The bitmap travels in message.obj so that views are touched only on the
                        // main thread, in handler case 4.
                        Message message = handler.obtainMessage();
                        message.obj = sourceResult;
                        message.what = 4;
                        handler.sendMessage(message);

                    }
                });
                workThread.start();
            }
        });
        changeContourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureSourceDialog();
            }
        });
    }

    private void setCompareListeners() {
        compareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compare camera opens only when the camera permission is granted. If it is
                // denied, nothing happens.
                PermissionHelper.instance.requestPermissions(getSelf(),
                        new String[]{Manifest.permission.CAMERA},
                        new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    Intent intent = new Intent(ContourActivity.this, CustomCompareCameraActivity.class);
                                    // Sends the edge bitmap as PNG bytes in the "ResultBitMap"
                                    // extra. PNG is lossless, so the quality value 80 has no
                                    // effect.
                                    ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 80, bitmapStream);
                                    intent.putExtra("ResultBitMap", bitmapStream.toByteArray());
                                    intent.putExtra("ModeImg", modeImg);
                                    // The result callback is empty, so coming back from the
                                    // compare camera changes no state.
                                    startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                        }
                                    });

                                }
                            }
                        });


            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the dialog only if it does not exist yet. setContourListeners normally
                // creates it first.
                if (loadingDialog == null) {
                    loadingDialog = new SpinnerLoadingDialog(ContourActivity.this);
                }
                loadingDialog.show();
                if (workThread != null && !workThread.isInterrupted()) {
                    workThread.interrupt();
                }
                workThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the filter again on the original file with a white colour instead
                        // of reusing resultBitmap.
                        Bitmap bitmap = SobelEdgeFilter.applyEdgeMask(BitmapFactory.decodeFile(picturePath), SkinFacade.getSkinColorId(R.color.ls_color_white));
                        if (bitmap != null) {
                            // Adds the current time in milliseconds to the file name, so saves
                            // made at different moments get different names.
                            String path = AppGlobals.runtimeConfig.cameraPath + System.currentTimeMillis() + ".jpg";
                            saveBitmap(bitmap, path);

                            // Message 7 carries the bitmap, but the handler only closes the
                            // dialog. The step and the shown image do not change.
                            Message message = handler.obtainMessage();
                            message.obj = bitmap;
                            message.what = 7;
                            handler.sendMessage(message);

                            // Asks the media scanner to index the new file so gallery apps can
                            // list it. The message is already queued, so the dialog may close
                            // before the scan finishes.
                            MediaScannerConnection.scanFile(ContourActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        }

                    }
                });
                workThread.start();

            }
        });
    }

    /**
     * Both the add-picture and change-picture buttons open this dialog. Either of its buttons sets
     * picturePath and modeImg, and from step 0 moves the screen to step 1.
     */
    private void showPictureSourceDialog() {
        CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.title_xztp));
        dialog.addButtonWithBg(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_p_zhao), R.color.ls_color_theme, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View vButton) {

                PermissionHelper.instance.requestPermissions(getSelf(),
                        new String[]{Manifest.permission.CAMERA},
                        new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // On devices where isModeCode17 is true, a toast replaces the
                                    // camera even after the permission is granted.
                                    if (AppGlobals.isModeCode17()) {
                                        ToastUtils.showLongToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
                                        return;
                                    }
                                    Intent intent = new Intent(ContourActivity.this, CustomCameraActivity.class);
                                    startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                            if (resultCode == RESULT_OK && data != null) {
                                                String path = data.getStringExtra("PathKey");
                                                // A result with no path keeps the previous picture
                                                // and mode unchanged.
                                                if (TextUtils.isEmpty(path)) {
                                                    return;
                                                }
                                                picturePath = path;
                                                // From step 0 the full layout update for step 1
                                                // runs. In step 1 only the image is replaced, and
                                                // any other step leaves the view alone.
                                                if (step == 0) {
                                                    step = 1;
                                                    showImage(path, true);
                                                } else if (step == 1) {
                                                    showImage(path, false);
                                                }
                                                modeImg = 5;
                                            }

                                        }
                                    });
                                }
                            }
                        });
            }
        });
        dialog.addButtonWithBg(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_bdtp), R.color.ls_color_theme, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View vButton) {
                // Opens the gallery picker with the preset crop ratios. The chosen path comes back
                // through handleSelectedPath.
                MediaSelectorBuilder.create().setCropAspectRatios(MediaSelectorBuilder.getPresetCropRatios()).pickImage(getSelf(), new FinishListener<String>() {
                    @Override
                    public void onFinish(String path) {
                        handleSelectedPath(path);
                    }

                    private void handleSelectedPath(String path) {
                        // A null path means the picker was cancelled. Unlike the camera branch, an
                        // empty string is not filtered out here.
                        boolean isCancelled = path == null ? true : false;
                        if (isCancelled) {
                            return;
                        }
                        picturePath = path;
                        if (step == 0) {
                            step = 1;
                            showImage(path, true);
                        } else if (step == 1) {
                            showImage(path, false);
                        }
                        modeImg = 6;
                    }
                });
            }
        });
        dialog.show();
        dialog.showTopCancel();
        // AutoUtils scales the 40-unit left and right padding by the screen width.
        dialog.setButtonsPadding(AutoUtils.getPercentWidthSize(40), 0, AutoUtils.getPercentWidthSize(40), 0);
    }

    /**
     * flag is true only for the first pick, and then updateStep lays out step 1 first. With either
     * flag the picture loads through contentObserver, with default_image as the placeholder.
     */
    private void showImage(String path, boolean flag) {
        if (flag) {
            updateStep(step);
        }
        AppGlobals.contentObserver.displayImage(path, singleImageView, R.drawable.default_image);
    }

    /**
     * Called by the handler after it sets step to 2, so updateStep shows the compare and save
     * panel. Case 2 already shows resultBitmap, and this line sets it again.
     */
    private void showResultBitmap(Bitmap bitmap) {
        updateStep(step);
        singleImageView.setImageBitmap(bitmap);
    }

    /**
     * Case 1 hides step three and reloads the original picture. Going back from 2 to 1 therefore
     * shows the photo again instead of the edge result. A value such as -2, from a second back
     * press while finishing, falls to default and does nothing.
     */
    private void updateStep(int indexOf) {
        switch (indexOf) {
            case 0:
                setViewVisible(singleImageView, false);
                setViewVisible(imgsLayout, true);
                setViewVisible(stepTwoLayout, false);
                setViewVisible(addPictureLayout, true);
                break;
            case 1:
                setViewVisible(singleImageView, true);
                setViewVisible(imgsLayout, false);
                setViewVisible(stepTwoLayout, true);
                setViewVisible(stepThreeLayout, false);
                setViewVisible(addPictureLayout, false);
                if (picturePath != null) {
                    AppGlobals.contentObserver.displayImage(picturePath, singleImageView, R.drawable.default_image);
                }
                break;
            case 2:
                setViewVisible(singleImageView, true);
                setViewVisible(imgsLayout, false);
                setViewVisible(stepThreeLayout, true);
                setViewVisible(stepTwoLayout, false);
                if (resultBitmap != null) {
                    singleImageView.setImageBitmap(resultBitmap);
                }
                break;
            case -1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so system back walks the steps and closes the activity only at -1.
        updateStep(--step);
    }

    /**
     * Called from the save worker, so its toasts go through runOnUiThread. It returns the path, or
     * "" when compress reports failure.
     */
    public String saveBitmap(Bitmap bitmap, String path) { // 将图片保存到本地指定路径中
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            // Creates any missing parent folders so that opening the stream can find its
            // directory.
            parentFile.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Writes PNG at quality 100. Because PNG is lossless, the quality value is ignored,
            // even though the save worker names the file .jpg.
            final boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            if (!saved) {
                path = "";
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(ContourActivity.this, SkinFacade.getSkinString(saved ? R.string.message_tst_save_success : R.string.description_bcsb));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(ContourActivity.this, SkinFacade.getSkinString(R.string.description_bcsb));
                }
            });
        } finally {
            // Closes the stream in finally so it is released whether or not writing succeeded.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Built during field initialisation, so it is bound to the main thread's looper. Workers post
     * to it, and their messages run here on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 4) {
                loadingDialog.dismiss();
                step = 2;
                resultBitmap = (Bitmap) message.obj;
                showResultBitmap(resultBitmap);
            } else if (message.what == 7) {
                loadingDialog.dismiss();
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest held worker is interrupted. One that is still running can still post to
        // the handler after destroy.
        if (workThread != null) {
            workThread.interrupt();
        }
    }
}
