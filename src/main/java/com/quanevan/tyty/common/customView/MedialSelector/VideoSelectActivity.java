/*
 * Provides the video variant of the media picker, with the same base fields and listener contract
 * as the image picker. loadMedia scans every MediaStore video row on a background thread, groups
 * existing files by parent folder and posts onFolderLoaded through handler. Clicked items get
 * thumbnails from a lazily created ImageLoader that is released in onDestroy. Choosing finishes
 * immediately with no crop step, and capture hands off to CameraActivity, whose callback adds the
 * recorded path and finishes.
 */
package com.quanevan.tyty.common.customView.MedialSelector;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityHost;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.ResultCallback;
import com.quanevan.common.cominterface.ValueCallback;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MedialSelector.model.MediaFolder;
import com.quanevan.tyty.common.ui.common.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class VideoSelectActivity extends BaseMediaSelectActivity implements MediaSelectListener {

    /**
     * Created on the first click that has a MediaViewHolder tag; released in onDestroy when one
     * exists.
     */
    private ImageLoader videoPicker;
    private MediaAdapter mediaCache;
    /**
     * Checked by the runnables posted from the scan thread so nothing runs against a destroyed
     * activity.
     */
    private boolean destroyed;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base already has its listener during creation.
        setMediaSelectListener(this);
        super.onCreate(savedInstanceState);
        mediaCache = new MediaAdapter();
    }

    @Override protected void onDestroy() {
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (videoPicker != null)
            videoPicker.release();
        super.onDestroy();
    }

    @Override public void onMediaClick(int position, String path, View view) {
        if (view.getTag() instanceof MediaViewHolder) {
            final MediaViewHolder holder = (MediaViewHolder) view.getTag();
            if (videoPicker == null)
                videoPicker = new ImageLoader();
            // The success flag is not checked; thumbPath goes to the adapter as given.
            videoPicker.load(path, new ResultCallback<Boolean, String>() {
                @Override public void onResult(Boolean success, String thumbPath) {
                    mediaCache.setThumbnail(holder.imageView, thumbPath);
                }
            });
        }
    }

    /**
     * The path argument is not added here, so the result is whatever selectedPaths already holds.
     */
    @Override public void onPathChosen(ActivityHost host, String path) {
        finishSelection();
    }

    @Override public void updateCount(int count) {
        // The skin string must take a single integer format argument.
        countView.setText(String.format(SkinResourcesUtils.getString(R.string.description_yxgsp), count));
    }

    @Override public void loadMedia() {
        // Without mounted external storage, only a toast is shown and no folders are loaded.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.makeToast(this, SkinResourcesUtils.getString(R.string.message_tst_has_no_out_storage_space_at_time), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = ProgressDialog.show(this, null, SkinResourcesUtils.getString(R.string.description_zzjz));
        progressDialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = VideoSelectActivity.this.getContentResolver();
                // No selection filter is applied, so every video row is read, newest first.
                Cursor cursor = cr.query(uri, null, null, null, "date_modified desc");
                // A null cursor still closes the dialog and reports loading as done.
                if (cursor == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) return;
                            progressDialog.dismiss();
                            onFolderLoaded();
                        }
                    });
                    return;
                }

                String thumbnail = null;

                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (path != null) {
                        File file = new File(path);
                        // Rows whose files are gone from disk are skipped before being counted
                        // anywhere.
                        if (file.exists() == false) continue;
                        allPaths.add(path);
                    } else {
                        continue;
                    }
                    if (thumbnail == null) {
                        thumbnail = path;
                    }
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String folderPath = parentFile.getAbsolutePath();

                    // A known folder only gets the path appended; its count stays as first
                    // computed.
                    if (folderPaths.contains(folderPath)) {
                        for (MediaFolder folder : folders) {
                            if (folder.getPath().equals(folderPath)) {
                                folder.mediaPaths.add(path);
                            }

                        }
                        continue;
                    }
                    folderPaths.add(folderPath);
                    MediaFolder folder = new MediaFolder();
                    folder.setPath(folderPath);
                    folder.setFirstPath(path);
                    folder.mediaPaths.add(path);
                    // An unlistable directory is skipped, so it never becomes a folder entry.
                    if (parentFile.list() == null) continue;
                    // Only lowercase ".mp4" names are counted. A folder with a.mp4, b.MP4 and
                    // c.mkv counts 1, while mediaPaths may list all three.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".mp4")) {
                                return true;
                            }
                            return false;
                        }
                    }).length;
                    totalCount += picSize;
                    folder.setCount(picSize);
                    folders.add(folder);
                    // Strict greater-than keeps the earlier folder on ties.
                    if (picSize > maxCount) {
                        maxCount = picSize;
                        largestFolder = parentFile;

                    }
                }

                cursor.close();
                folderPaths = null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        progressDialog.dismiss();
                        onFolderLoaded();
                    }
                });
            }
        }).start();
    }

    @Override
    public void capture() {
        // The launcher, the literal 5 and maxSize are passed through unchanged. The callback
        // receives the recorded file path.
        CameraActivity.startCapture(
                launcher,
                5,
                maxSize, new ValueCallback() {
                    // Creates selectedPaths when it is null, appends the captured path and
                    // finishes at once.
                    public void addCapturedPath(String path) {
                        if (selectedPaths == null)
                            selectedPaths = new ArrayList<>();
                        selectedPaths.add(path);
                        finishSelection();
                    }

                    @Override
                    public void onValue(Object param) {
                        // The value is cast to String, so any other type throws ClassCastException
                        // here.
                        addCapturedPath((String) param);
                    }
                });
    }
}
