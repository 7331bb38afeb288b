/*
 * Picks, crops, scales and saves images, and applies themed backgrounds and button styles to
 * views. The picker flow starts at a two-button dialog and goes through the camera or gallery
 * activity, then an optional crop activity. After that, saveResultBitmap fits the image with
 * calculateFitSize and writes it as PNG, and the listener gets the file path or null. Scaling that
 * needs work runs on AppGlobals.runtimeConfig.threadPool and its result is posted back through
 * mainHandler, while a no-op scale reports synchronously. The background helpers read and update
 * shared AppGlobals settings and report failures as events instead of throwing.
 */
package com.quanevan.tyty.common.tools;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.blur.BitmapBlur;
import com.quanevan.tyty.common.customView.blur.BlurOptions;
import com.quanevan.tyty.common.model.IndexPair;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageUtils {

    /**
     * Decodes bounds only, so no pixel memory is allocated; the result is {width, height} read
     * from outWidth and outHeight after decodeFile.
     */
    public static int[] readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Width is read from row and height from column. With forceStretch, or when the two ratios
     * differ by at most 0.01, an original smaller than the screen on both sides is returned
     * unchanged; otherwise the result fills the limiting side of the screen. forceStretch keeps
     * the original ratio for the other side, while without it that side follows the screen ratio.
     * Example: orig 2000x1000, screen 1280x1280, forceStretch: ratios 2.0 and 1.0, so width 1280
     * and height 1280/2 = 640; without forceStretch the same call gives 1280x1280.
     */
    public static IndexPair calculateFitSize(IndexPair origRect, IndexPair screenRect, boolean forceStretch) {

        int origWidth = origRect.row;
        int origHeight = origRect.column;
        float origRatio = origWidth * 1.0f / origHeight;

        int screenWidth = screenRect.row;
        int screenHeight = screenRect.column;
        float screenRatio = screenWidth * 1.0f / screenHeight;

        // orig size is smaller than screen size, do not stretch
        if ((forceStretch || Math.abs(origRatio - screenRatio) <= 0.01) && screenWidth > origWidth && screenHeight > origHeight) {
            return new IndexPair(origWidth, origHeight);
        } else {
            //scale to new size
            float targetWidth, targetHeight;
            // Example for this branch: orig 1000x2000 (ratio 0.5) on a 1280x1280 screen (1.0)
            // gives height 1280 and, with forceStretch, width 1280*0.5 = 640.
            if (screenRatio > origRatio) { // if screen is wider than orig, use screen height
                targetWidth = forceStretch ? screenHeight * origRatio : screenHeight * screenRatio;
                targetHeight = screenHeight;
            } else {
                targetWidth = screenWidth;
                targetHeight = forceStretch ? screenWidth / origRatio : screenWidth / screenRatio;
            }

            // Fractional sizes are truncated toward zero by the int casts.
            return new IndexPair((int) targetWidth, (int) targetHeight);
        }
    }

    /**
     * Calls the listener with false for a null or zero-sized bitmap. When no scaling is needed, the bitmap
     * is saved on the calling thread and the listener runs synchronously. Otherwise scaling and
     * saving run on the executor and the listener is posted to the main handler. In the scaling
     * path, source is recycled, so the caller must not use it afterwards.
     */
    public static void scaleAndSaveBitmap(final String path, final Bitmap source, IndexPair targetSize, final Bitmap.CompressFormat format, boolean forceStretch, final BooleanFinishListener listener) {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            listener.onFinish(false);
            return;
        }

        IndexPair origSize = new IndexPair(source.getWidth(), source.getHeight());
        final IndexPair fitSize = calculateFitSize(origSize, targetSize, forceStretch);

        // When the fit size equals the source size, the bitmap is written as it is and source is
        // not recycled.
        if (origSize.equals(fitSize)) {
            // no need to scale, just save
            File file = new File(path);
            boolean result = saveBitmap(file, source, format);
            listener.onFinish(result);
        } else {
            // scale first
            AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap newBitmap = Bitmap.createScaledBitmap(source, fitSize.row, fitSize.column, false);
                        // createScaledBitmap can hand back the source itself when the size already
                        // matches, so recycling only a distinct bitmap keeps newBitmap valid for
                        // saving.
                        if (newBitmap != source) {
                            source.recycle();
                        }

                        final boolean result = saveBitmap(new File(path), newBitmap, format);
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(result);
                            }
                        });
                    } catch (Exception e) {
                        // A failure in scaling or in saveBitmap still reaches the listener on the
                        // main handler with false, so the caller gets an answer in every case.
                        e.printStackTrace();
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(false);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Reads only the file's size first; if calculateFitSize would leave it unchanged, the file is
     * not touched and the listener gets true synchronously. Otherwise the full image is decoded,
     * scaled and written back over filePath in the given format on the executor, and the result is
     * posted to the main handler. A zero dimension from the bounds decode reports false at once.
     */
    public static void scaleAndSaveFile(final String filePath, IndexPair targetSize, final Bitmap.CompressFormat format, boolean forceStretch, final BooleanFinishListener listener) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        if (options.outHeight == 0 || options.outWidth == 0) {
            listener.onFinish(false);
            return;
        }

        IndexPair origSize = new IndexPair(options.outWidth, options.outHeight);
        final IndexPair fitSize = calculateFitSize(origSize, targetSize, forceStretch);

        if (origSize.equals(fitSize)) {
            listener.onFinish(true);
        } else {
            AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The full-size decode happens on the worker thread; if it fails, the null
                        // bitmap makes createScaledBitmap throw and the catch below reports false.
                        Bitmap origBitmap = BitmapFactory.decodeFile(filePath);
                        final Bitmap newBitmap = Bitmap.createScaledBitmap(origBitmap, fitSize.row, fitSize.column, false);
                        if (newBitmap != origBitmap) {
                            origBitmap.recycle();
                        }

                        // Overwrites the source file in place with the scaled image.
                        final boolean result = saveBitmap(new File(filePath), newBitmap, format);
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(result);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(false);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Crops to 1:1 and targets a square whose side is the width getTargetSize takes from the
     * screen size.
     */
    public static void showSquarePicker(BaseActivity activity, FinishListener<String> finishListener) {
        showPicker(1, 1, getTargetSize(1, 1), activity, finishListener);
    }

    /**
     * An aspect of -1 turns off cropping for gallery picks, and results are fitted into 1280x1280.
     */
    public static void showPicker(BaseActivity activity, FinishListener<String> finishListener) {
        showPicker(-1, -1, new IndexPair(1280, 1280), activity, finishListener);
    }

    /**
     * The camera button asks for CAMERA permission and starts takePhoto only when it is granted;
     * after a denial finishListener is not called. The gallery button goes straight to pickPhoto
     * without a permission request.
     */
    private static void showPicker(int aspectX, int aspectY, IndexPair targetSize, final BaseActivity activity, final FinishListener<String> finishListener) {
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_xztp));
        dialog.addButtonWithBg(SkinFacade.getSkinString(R.string.button_p_zhao), R.color.ls_color_theme, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (result) takePhoto(aspectX, aspectY, targetSize, activity, finishListener);
                    }
                });
            }
        });
        dialog.addButtonWithBg(SkinFacade.getSkinString(R.string.button_bdtp), R.color.ls_color_theme, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto(aspectX, aspectY, targetSize, activity, finishListener);
            }
        });
        dialog.show();
        com.quanevan.tyty.common.ui.ViewUtils.setDialogMatchParent(dialog);
    }

    /**
     * Always passes the camera result on to cropImage, which adds aspect extras only for positive
     * values. If the camera returns without RESULT_OK, finishListener is never called.
     */
    public static void takePhoto(int aspectX, int aspectY, IndexPair targetSize, BaseActivity activity, FinishListener<String> finishListener) {
        //照片全路径
        final File tempFile = createImageFile();

        try {
            // The file is recreated empty before capture; an IOException here is only logged and
            // the flow goes on.
            if (tempFile.exists()) tempFile.delete();
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //启动拍照,并保存到临时文件
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Uri photoUri;
        // Before Android N a file Uri is handed to the camera directly; from N on, giving another
        // app a file Uri can be rejected, so a MediaStore row pointing at the temp path supplies a
        // content Uri instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(tempFile);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
            Uri uri = activity.getApplication().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            photoUri = uri;
        }
        activity.startActivityForResult(mIntent, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) return;

                // Lets the gallery index the new photo before the crop step.
                scanMediaFile(activity, tempFile.getAbsolutePath());

                // The crop writes back into the same tempFile, which already exists, so
                // saveResultBitmap then scales that file in place.
                cropImage(data, photoUri, tempFile, aspectX, aspectY, targetSize, activity, finishListener);
            }
        });
    }

    /**
     * Crops only when both aspects are positive; otherwise the picked image is saved directly. A
     * cancelled pick leaves finishListener uncalled.
     */
    public static void pickPhoto(int aspectX, int aspectY, IndexPair targetSize, BaseActivity activity, FinishListener<String> finishListener) {
        //照片全路径
        final File tempFile = createImageFile();

        // saveResultBitmap uses a missing file to decide that it must read the bitmap from the
        // result intent, so any leftover file is removed first.
        if (tempFile.exists()) tempFile.delete();
        final Uri fileUri = Uri.fromFile(tempFile);
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, new ResultCallback() {
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (aspectX > 0 && aspectY > 0) {
                        cropImage(data, fileUri, tempFile, aspectX, aspectY, targetSize, activity, finishListener);
                    } else {
                        // no need to crop, just save result bitmap
                        saveResultBitmap(data, activity, tempFile, targetSize, finishListener);
                    }
                }
            }
        });
    }

    /**
     * cameraPath is joined without a separator, so it must end with one for the file to land
     * inside that directory; the random UUID name keeps each capture separate.
     */
    private static File createImageFile() {
        return new File(AppGlobals.runtimeConfig.cameraPath + UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * The image returned by the previous activity is used as crop input ahead of fileUri. The crop
     * is asked to write to outputFile rather than return inline data, and only RESULT_OK goes on
     * to saveResultBitmap.
     */
    private static void cropImage(Intent data, Uri fileUri, final File outputFile, int aspectX, int aspectY, final IndexPair targetSize, final BaseActivity activity, final FinishListener<String> finishListener) {
        Intent intent;
        intent = new Intent("com.android.camera.action.CROP");
        if (data != null && data.getData() != null) {
            data.getData();
            intent.setDataAndType(data.getData(), "image/*");
        } else {
            intent.setDataAndType(fileUri, "image/*");
        }

        //设置比例
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("scale", true);
        }

        // 不返回数据，数据保存在outputUri中
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // face detection
        activity.startActivityForResult(intent, new ResultCallback() {
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    saveResultBitmap(data, activity, outputFile, targetSize, finishListener);
                }
            }
        });
    }

    /**
     * If outputFile is missing, the bitmap comes from the result URI or the inline "data" extra,
     * and it is scaled and saved to outputFile. In that case a null data is reported as a failure. If the file
     * exists, it is scaled in place. Output is PNG with the aspect ratio kept. On failure a toast
     * is shown, the file is deleted and null is reported.
     */
    private static void saveResultBitmap(Intent data, Activity activity, final File outputFile, final IndexPair targetSize, final FinishListener<String> finishListener) {
        if (!outputFile.exists()) {
            Bitmap bitmap = null;
            if (data != null && data.getData() != null) {
                ContentResolver cr = activity.getContentResolver();
                try {
                    // An IOException leaves bitmap null, which leads to the select-failure toast
                    // below.
                    bitmap = MediaStore.Images.Media.getBitmap(cr, data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                bitmap = extras.getParcelable("data");
            }

            if (bitmap != null) {
                // 保存图片
                scaleAndSaveBitmap(outputFile.getAbsolutePath(), bitmap, targetSize, Bitmap.CompressFormat.PNG, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (!result) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_open_picture_fail_try_later), Toast.LENGTH_LONG).show();
                            if (outputFile.exists()) outputFile.delete();
                        }

                        finishListener.onFinish(result ? outputFile.getAbsolutePath() : null);
                    }
                });
            } else {
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_picture_fail_try_later), Toast.LENGTH_LONG).show();
                finishListener.onFinish(null);
            }
        } else {
            scaleAndSaveFile(outputFile.getAbsolutePath(), targetSize, Bitmap.CompressFormat.PNG, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean result) {
                    if (!result) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_open_picture_fail_try_later), Toast.LENGTH_LONG).show();
                        if (outputFile.exists()) outputFile.delete();
                    }

                    finishListener.onFinish(result ? outputFile.getAbsolutePath() : null);
                }
            });
        }
    }

    /**
     * Width comes from screenSize.column and height follows the ratio. Example: column 1080 with
     * 4:3 gives 1080/4*3 = 810, so 1080x810, and 1:1 gives 1080x1080. aspectX must be nonzero.
     */
    public static IndexPair getTargetSize(int aspectX, int aspectY) {
        int width = AppGlobals.runtimeConfig.screenSize.column;
        int height = (int) ((float) width * 1.0f / aspectX * aspectY);
        return new IndexPair(width, height);
    }

    /**
     * Shows the saved lastBgImgUrl only when an institution code exists and the URL is non-empty;
     * otherwise it shows the default placeholder resource. Any exception is logged and reported as
     * an event and is not passed on.
     */
    public static void setChildBackground(final Activity activity, final int backgroundId) {
        try {
            View backgroundLayout = activity.findViewById(backgroundId);
            if (AppGlobals.hasInstitutionCode() && !TextUtils.isEmpty(AppGlobals.kidsSetting.lastBgImgUrl)) {
                AppGlobals.contentObserver.showBigBackground(AppGlobals.kidsSetting.lastBgImgUrl, activity.findViewById(backgroundId), AppGlobals.runtimeConfig.defaultPlaceholder());
            } else {
                AppGlobals.contentObserver.showResourceOnView(backgroundLayout, AppGlobals.runtimeConfig.defaultPlaceholder());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.appState.utilsHelper.reportEvent("ImageUtils", "setChildViewBackground");
        }
    }

    /**
     * With an institution code, shows the institution's bgImgUrl with placeholder 0, or the
     * default placeholder when that URL is empty. Without a code, shows the default, then clears
     * kidsSetting.lastBgImgUrl and saves it. Errors are reported under the same event name as
     * setChildBackground.
     */
    public static void resetChildBackground(final Activity activity, final int backgroundId) {
        try {
            View backgroundLayout = activity.findViewById(backgroundId);
            if (AppGlobals.hasInstitutionCode()) {
                if (!TextUtils.isEmpty(AppGlobals.userSession.institution.bgImgUrl)) {
                    AppGlobals.contentObserver.showBigBackground(AppGlobals.userSession.institution.bgImgUrl, activity.findViewById(backgroundId), 0);
                } else {
                    AppGlobals.contentObserver.showResourceOnView(backgroundLayout, AppGlobals.runtimeConfig.defaultPlaceholder());
                }
            } else {
                AppGlobals.contentObserver.showResourceOnView(backgroundLayout, AppGlobals.runtimeConfig.defaultPlaceholder());
                AppGlobals.kidsSetting.lastBgImgUrl = null;
                AppGlobals.kidsSetting.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.appState.utilsHelper.reportEvent("ImageUtils", "setChildViewBackground");
        }
    }

    /**
     * Creates the file if it is missing and overwrites its content with the bitmap at quality 100,
     * which PNG ignores. A null bitmap or an IOException returns false, and the finally block
     * closes the stream again on those paths.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream os = null;
        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            bitmap.compress(format, 100, os);
            os.flush();
            os.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs BitmapBlur.blurScaled with the bitmap's size, the skin's dialog_around_color, scale 5
     * and radius 20. The input is recycled unless blurScaled returns it, so callers must use only
     * the returned bitmap.
     */
    public static Bitmap applyRoundedFrame(Context context, Bitmap bitmap) {

        BlurOptions options = new BlurOptions();
        options.width = bitmap.getWidth();
        options.height = bitmap.getHeight();
        options.color = SkinFacade.getSkinColorId(R.color.dialog_around_color);
        options.scale = 5;
        options.radius = 20;
        Bitmap result = BitmapBlur.blurScaled(context, bitmap, options);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Null MIME types let the scanner infer the type from the file extension, and no completion
     * callback is registered.
     */
    public static void scanMediaFile(Context context, String filePath) {
        // update the gallery
        MediaScannerConnection.scanFile(context,
                new String[]{filePath}, null, null);
    }

    /**
     * Padding is applied after the background: left and right get 20 units scaled by
     * screenLayout.scaleX, top and bottom get none. A null view is ignored.
     */
    public static void setNormalButtonBackground(View view) {
        if (view != null) {
            SkinFacade.setViewBackground(view, R.drawable.bg_button_common);
            view.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0);
        }
    }

    /**
     * Uses the same padding as the normal style, so switching between the two keeps the horizontal
     * padding.
     */
    public static void setSelectedButtonBackground(View view) {
        if (view != null) {
            SkinFacade.setViewBackground(view, R.drawable.bg_button_selected);
            view.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0);
        }
    }
}
