/*
 * Renders the activity's whole window into a bitmap and writes it as a PNG, named by the current
 * time, under the configured camera path. It also inserts the image into the system image store
 * and shows whichever success or failure toast the caller passed in.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotSaver {
    public static void saveScreenshot(Activity act, String saveScreenShotSuccessHint, String saveScreenShotFailHint) {
        StringBuilder stringBuilder;
        Bitmap bitmap = null;
        //获取屏幕
        View dView = act.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap throw
        // before the try block is reached.
        bitmap = Bitmap.createBitmap(dView.getWidth(), dView.getHeight(), Bitmap.Config.ARGB_8888);
        dView.draw(new Canvas(bitmap));

        //图片存放路径
        stringBuilder = new StringBuilder(AppGlobals.runtimeConfig.cameraPath);
        // The time is appended straight to cameraPath, so that path must end with a separator for
        // the file to go inside the folder.
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append(".png");
        try {
// 创建一个文件
            try (FileOutputStream fos = new FileOutputStream(stringBuilder.toString())) {
// 把位图的压缩信息写入到一个指定的输出流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
// 刷新文件流
            fos.flush();
//关闭文件流
            fos.close();
            }
            MediaStore.Images.Media.insertImage(act.getContentResolver(), bitmap, stringBuilder.toString(), null);
            ToastUtils.showLongToast(act, saveScreenShotSuccessHint);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(act, saveScreenShotFailHint);
        } finally {
            // Recycled in finally, so the bitmap is freed on both success and failure; the
            // media-scan broadcast that follows is sent in both cases too.
            bitmap.recycle();
//回收bitmap空间
        }
        // 最后通知图库更新
        act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(stringBuilder.toString()).getAbsoluteFile())));
    }
}
