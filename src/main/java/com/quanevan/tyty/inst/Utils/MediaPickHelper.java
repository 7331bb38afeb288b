/*
 * Wraps the media selector, camera and handwriting-board screens in static calls. Each call starts
 * the screen on the given activity and passes its result to the caller's listener. Only the
 * single-image pick checks the result itself: it drops missing files and rejects oversized ones
 * with a toast. The others forward their results unchanged.
 */
package com.quanevan.tyty.inst.Utils;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.util.List;

public class MediaPickHelper {
    public MediaPickHelper() {
    }

    /**
     * Captures one image and calls back with its path only if the file exists and is no larger
     * than maxSizeMb; otherwise the callback is never called.
     */
    public static void pickImageWithSizeLimit(final BaseActivity activity, final int maxSizeMb, final FinishListener<String> callback) {
        MediaSelectorBuilder.create().captureImage(activity, new FinishListener<String>() {
            @Override
            public void onFinish(String imgPath) {
                if (!TextUtils.isEmpty(imgPath) && FileUtils.fileExists(imgPath)) {
                    File fileImg = new File(imgPath);
                    long lImgSize = FileUtils.calculateSize(fileImg);
                    // The limit in bytes is formed in int before widening, so it holds for
                    // maxSizeMb up to 2047; for example, 2 gives 2,097,152, and a 2,100,000-byte
                    // image triggers the size toast.
                    if (lImgSize > (long) (maxSizeMb * 1024 * 1024)) {
                        Object[] objArr = new Object[]{Integer.valueOf(maxSizeMb)};
                        ToastUtils.showShortToast(activity, String.format(SkinFacade.getSkinString(R.string.mesage_tst_selected_img_limit_size_enq_s), objArr));
                    } else {
                        callback.onFinish(imgPath);
                    }
                }
            }
        });
    }

    /**
     * Lets the user pick several images under the given total count, already-chosen count, size
     * limit and reminder text, with the selector's preset crop ratios; a null callback is allowed
     * and skipped.
     */
    public static void pickMultipleMedia(BaseActivity activity, int maxFileNum, int hasFileNum, int limitSize, final String remindMessage, final FinishListener<List<String>> callback) {
        MediaSelectorBuilder.create().setLimitSize(limitSize).setMessage(remindMessage).setCropAspectRatios(MediaSelectorBuilder.getPresetCropRatios()).setMaxFileNum(maxFileNum).setHasFileNum(hasFileNum).pickImages(activity, new FinishListener<List<String>>() {
            @Override
            public void onFinish(List<String> medias) {
                if (callback != null) {
                    callback.onFinish(medias);
                }

            }
        });
    }

    public static void takePhoto(BaseActivity activity, final FinishListener<String> callback) {
        // Unlike pickMultipleMedia, this method and the ones below call the callback without a
        // null check.
        CameraActivity.startCapture(activity, 1, 100, new FinishListener<String>() {
            @Override
            public void onFinish(String imgPath) {
                callback.onFinish(imgPath);
            }
        });
    }

    public static void pickFromCamera(BaseActivity activity, final FinishListener<String> callback) {
        // Despite the method name, this opens the selector's video pick, capped by
        // CameraActivity's default maximum size.
        MediaSelectorBuilder.create().setLimitSize(CameraActivity.getDefaultMaxSize()).pickVideo(activity, new FinishListener<String>() {
            @Override
            public void onFinish(String videoPath) {
                callback.onFinish(videoPath);
            }
        });
    }

    public static void openHandWriting(BaseActivity activity, final ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs> callback) {
        HandWritingBoardActivity.BoardArgs boardArgs = new HandWritingBoardActivity.BoardArgs(null, null);
        HandWritingBoardActivity.startFromActivity(activity, boardArgs, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int code, HandWritingBoardActivity.BoardArgs result) {
                callback.onResult(code, result);
            }
        });
    }
}
