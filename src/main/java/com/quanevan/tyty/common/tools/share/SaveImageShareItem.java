/*
 * Share-dialog entry that saves an image to the phone gallery. When setLocalPath was given a path,
 * that file is inserted into the MediaStore, a media scan is broadcast and a success toast is
 * shown; otherwise the image at url is copied into DCIM/Camera, and the file's URI, or null on
 * failure, is passed to AppGlobals.runtimeConfig.httpClient.send with code 48.
 */
package com.quanevan.tyty.common.tools.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUriUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SaveImageShareItem implements ShareProvider {

    private String label;
    private String url;

    private String localPath;
    public SaveImageShareItem(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int getShareType() {
        // Returns the download icon's drawable id, which this interface uses as the share type.
        return R.drawable.icon_download;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void doShare(BaseActivity context) {
        // A non-empty local path wins over the URL.
        if(!TextUtils.isEmpty(localPath)){
            saveToAlbum(context,localPath);
        }else {
            saveImageFromUrl(context);
        }
    }

    private void saveImageFromUrl(BaseActivity activity){
        // 下载图片
        Pattern p = Pattern.compile("[\\w]+[\\.](" + "jpeg|gif|jpg|png" + ")");
        // The last match in the URL names the file: for .../b.jpg?x=c.png the name is c.png.
        // Matching is case sensitive, so A.JPG gives no match and the fallback name wx.png is
        // used.
        Matcher m = p.matcher(url);
        String name = "wx.png";
        while (m.find()) {
            name = m.group();
        }

        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator +"Camera" + File.separator;   //sd卡目录
        String fileFullName = path + String.format("%s", name);
        // The URI is made before the download starts so the callback can report it.
        Uri uri = FileUriUtils.getFileUri(new File(fileFullName), activity);
        AppGlobals.loaderManager.copyToFile(url, fileFullName, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object o) {
                // o is cast to String; only the success flag decides whether the URI or null is
                // sent.
                onDownloaded(success, (String)o);
            }

            public void onDownloaded(boolean success, String filename) {
                AppGlobals.runtimeConfig.httpClient.send(48, success ? uri : null);
            }
        });
    }

    private void saveToAlbum(BaseActivity activity, String path){
        String album_path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator +"Camera" + File.separator;   //sd卡目录
        String fileFullName = album_path + UUID.randomUUID()+".png";

        try {
            // A missing file is logged and the method returns without the success toast.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), new File(path).getAbsolutePath(), new File(path).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        //发送广播通知刷新一下相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        // The scan targets the source file path, not a new album file.
        intent.setData(Uri.fromFile(new File(path)));
        activity.sendBroadcast(intent);

        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_successfully_saved_to_album), Toast.LENGTH_SHORT).show();
    }
}
