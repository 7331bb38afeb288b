/*
 * Video picker built on the base grid, acting as its own MediaSelectCallback. It creates the
 * thumbnail loader and sets itself as callback before super.onCreate, so the base's onCameraClick
 * call starts loading. A background thread queries MediaStore for videos, newest first. It skips
 * videos longer than the optional limit and files that no longer exist, then posts to the main
 * thread to close the progress dialog and show the grid. The camera tile records a video and
 * returns its path at once.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;

import java.io.File;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Picks local videos (MediaStore, newest first); thumbnails come from ThumbnailLoader.
 */
public class VideoSelectActivity extends MediaSelectBaseActivity implements MediaSelectCallback {

    /**
     * Used by onItemAction for every visible cell. onDestroy cancels its pending work.
     */
    private ThumbnailLoader thumbnailLoader;

    /**
     * Set in onDestroy and read by the posted runnable, so a load that ends after destruction
     * leaves the dialog and grid alone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps must come before super.onCreate, because the base onCreate calls the callback
        // right away.
        thumbnailLoader = new ThumbnailLoader();
        setCallback(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        thumbnailLoader.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onCameraClick() {
        // The dialog stays up until the loading thread's posted runnable closes it.
        progressDialog = ProgressDialog.show(this, null, SkinFacade.getSkinString(R.string.description_zzjz));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // .MaxDuration is in minutes, so 3 gives 180000 ms. A value of 0 turns off the
                // duration filter.
                long maxMs = getIntent().getIntExtra(".MaxDuration", 0) * 60000L;
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Column 1 is the duration in milliseconds. Column 0 is the file path,
                        // which may be null or point to a deleted file, so both are checked.
                        if (maxMs > 0 && cursor.getLong(1) > maxMs) {
                            continue;
                        }
                        if (path != null && new File(path).exists()) {
                            allFilePaths.add(path);
                        }
                    }
                    cursor.close();
                }
                // totalCount ends up equal to the number of videos that passed the filters.
                totalCount = allFilePaths.size();
                // The dialog and the grid may only be touched on the UI thread, so the update goes
                // through the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        progressDialog.dismiss();
                        showMediaGrid();
                    }
                });
            }
        }).start();
    }

    @Override
    public void takePhoto() {
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT takes seconds, so a 3-minute limit becomes 180.
        if (getIntent().getIntExtra(".MaxDuration", 0) > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(".MaxDuration", 0) * 60);
        }
        resultDispatcher.launch(capture, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // A cancelled or empty capture is ignored, and the user stays on the grid.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    selectedPaths.clear();
                    // The recorded video replaces any selection and is returned right away, even
                    // in multiple mode.
                    selectedPaths.add(FileUtils.getPathFromUri(VideoSelectActivity.this, data.getData()));
                    confirmSelection();
                }
            }
        });
    }

    @Override
    public void onFileSelected(ActivityResultDispatcher dispatcher, String path) {
        // The base has already put the path in selectedPaths, so there is no crop step and the
        // selection returns directly.
        confirmSelection();
    }

    @Override
    public void onSelectCountChanged(int selectedCount) {
        // Fills the count of selected items into the skin's format string.
        countText.setText(String.format(SkinFacade.getSkinString(R.string.description_yxztp), selectedCount));
    }

    @Override
    public void onItemAction(int position, String path, View view) {
        // Only cells that carry a MediaCellHolder get a thumbnail. The default image shows until
        // the loader finishes.
        if (view.getTag() instanceof MediaCellHolder) {
            thumbnailLoader.displayThumbnail(((MediaCellHolder) view.getTag()).thumbnail, path, R.drawable.default_image, null);
        }
    }
}
