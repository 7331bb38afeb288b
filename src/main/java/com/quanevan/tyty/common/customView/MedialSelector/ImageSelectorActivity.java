/*
 * Provides the image variant of the media picker. It registers itself as the base activity's
 * listener and fills the base's shared lists from a background MediaStore scan. loadMedia groups
 * existing jpeg and png files by parent folder into allPaths, folders, totalCount, maxCount and
 * largestFolder, then posts onFolderLoaded back through handler. A chosen path goes through a crop
 * request, and a camera shot either joins that crop flow or is returned directly. Both routes end
 * by filling selectedPaths and calling finishSelection.
 */
package com.quanevan.tyty.common.customView.MedialSelector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityHost;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UriUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.MedialSelector.model.MediaFolder;
import com.quanevan.tyty.common.customView.crop.CropRequest;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ImageSelectorActivity extends BaseMediaSelectActivity implements MediaSelectListener {

    private MediaAdapter mediaCache;
    /**
     * Read from the intent in onCreate. When it is null, cropping is free-style; otherwise these
     * ratios are offered.
     */
    private ArrayList<AspectRatio> aspectRatios;
    /**
     * Set in onDestroy and checked by every runnable posted from the scan thread, so a late result
     * never touches the dialog or the lists of a destroyed activity.
     */
    private boolean destroyed;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the listener is already in place while the base
        // onCreate runs.
        setMediaSelectListener(this);
        super.onCreate(savedInstanceState);
        aspectRatios = getIntent().getParcelableArrayListExtra(".Aspcets");
        mediaCache = new MediaAdapter();
    }

    @Override protected void onDestroy() {
        destroyed = true;
        // Dismissing here keeps a dialog that is still showing from outliving its activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override public void onMediaClick(int position, final String path, View view) {
        // Only views tagged with a MediaViewHolder get an image; any other tag leaves the view
        // unchanged.
        if (view.getTag() instanceof MediaViewHolder) {
            MediaViewHolder holder = (MediaViewHolder) view.getTag();
            AppConfig.imageLoader.displayImage(path, holder.imageView, false);
        }
    }

    @Override public void onPathChosen(final ActivityHost host, final String path) {
        if (path == null) return;
        // Keeps the source extension so the crop output has the same type. For example,
        // "/x/IMG_1.jpg" gives ".jpg", and a name without a dot gives "". The random name is
        // appended directly to cacheDir, so it lands inside that directory only if the string ends
        // with a separator.
        String ext = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
        CropRequest cropper = CropRequest.of(
                Uri.fromFile(new File(path)),
                Uri.fromFile(new File(AppConfig.env.cacheDir + UUID.randomUUID().toString() + ext))
        );

        CropRequest.Options cropOptions = new CropRequest.Options();

        if (aspectRatios == null) {
            cropOptions.setFreeStyleCropEnabled(true);
        } else {
            cropOptions.setAspectRatioOptions(0, aspectRatios);
        }

        cropOptions.setAllowedGestures(3, 0, 3);
        cropOptions.setHideBottomControls(false);

        cropper.withOptions(cropOptions);

        // Both branches send the result to the same handler with the original path; only the way
        // the crop screen is opened differs.
        if (useLauncher) {
            cropper.launch(host, new ActivityHost.OnResultListener() {
                @Override public void onResult(int resultCode, Intent data) {
                    handleCropResult(resultCode, data, host.getActivity(), path);
                }
            });
        } else {
            cropper.start(host, new ActivityHost.OnResultListener() {
                @Override public void onResult(int resultCode, Intent data) {
                    handleCropResult(resultCode, data, host.getActivity(), path);
                }
            });
        }
    }

    /**
     * Three outcomes are possible. RESULT_OK (-1) with data resolves the crop output URI to a file
     * path. Any other code except RESULT_CANCELED (0) falls back to the uncropped original; this
     * includes an error code or RESULT_OK with null data. A cancel only clears the selection and
     * keeps the picker open.
     */
    private void handleCropResult(int resultCode, final Intent data, Activity activity, String path) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The extra key is the output URI key used by the uCrop library.
            String realPath = UriUtils.getPath(activity, (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri"));
            // Cleared first so the result is exactly one path.
            selectedPaths.clear();
            selectedPaths.add(realPath);
            finishSelection();
        } else {
            if (resultCode != Activity.RESULT_CANCELED) {
                selectedPaths.clear();
                selectedPaths.add(path);
                finishSelection();
            } else
                selectedPaths.clear();
        }
    }


    @Override public void updateCount(int count) {
        // The skin string must take a single integer format argument.
        countView.setText(String.format(SkinResourcesUtils.getString(R.string.description_yxztp), count));
    }

    @Override public void loadMedia() {
        // Without mounted external storage, only a toast is shown: no dialog appears and
        // onFolderLoaded is not called.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.makeToast(this, SkinResourcesUtils.getString(R.string.message_tst_has_no_out_storage_space), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = ProgressDialog.show(this, null, SkinResourcesUtils.getString(R.string.description_zzjz));
        progressDialog.setCancelable(true);
        // The scan runs off the UI thread and writes the base's shared collections. The UI step is
        // posted afterwards so onFolderLoaded sees the finished lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = ImageSelectorActivity.this.getContentResolver();
                // Only jpeg and png rows are returned, newest first. So allPaths is newest first,
                // and each folder's firstPath is its newest image.
                Cursor cursor = cr.query(uri, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified desc");
                // A null cursor still closes the dialog and calls onFolderLoaded, with empty or
                // previously filled lists.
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
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (path != null) {
                        File file = new File(path);
                        // Rows whose file no longer exists on disk are dropped before they reach
                        // any list.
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

                    // A folder seen before only gets this path appended to its matching entry; its
                    // count is not recomputed.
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
                    // A directory that cannot be listed is skipped, so no folder entry is added
                    // for it.
                    if (parentFile.list() == null) continue;
                    // The count comes from a directory listing, not from the cursor, so it can
                    // differ from mediaPaths. The match is case-sensitive: a folder with a.jpg,
                    // b.png, c.JPG and d.gif counts 2.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    }).length;
                    totalCount += picSize;
                    folder.setCount(picSize);
                    folders.add(folder);
                    // Strict greater-than keeps the first folder on ties, which, given
                    // newest-first order, is the folder holding the newer image.
                    if (picSize > maxCount) {
                        maxCount = picSize;
                        largestFolder = parentFile;

                    }
                }

                cursor.close();
                // Nulled once the scan no longer needs it for lookups.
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
        // Random name in the cache dir; an empty file is created before the camera runs.
        final File photoFile = new File(AppConfig.env.cacheDir, UUID.randomUUID().toString() + ".jpg");

        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = null;
        // Below API 24 a file URI is passed. From 24 on, passing file URIs in intents throws
        // FileUriExposedException, so a MediaStore row pointing at the same path is inserted and
        // its content URI is used instead. Only that branch sets insertedUri.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            Uri tempUri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            outputUri = tempUri;
        }
        final Uri insertedUri = outputUri;

        host.startForResult(intent, new ActivityHost.OnResultListener() {
            @Override public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // If the camera wrote through the content URI and left the file empty, the
                    // bytes are copied across from the inserted row.
                    if (insertedUri != null && photoFile.length() == 0)
                        copyUriToFile(getContentResolver(), insertedUri, photoFile);
                    if (selectedPaths == null)
                        selectedPaths = new ArrayList<>();
                    // directResult routes the shot through onPathChosen and cropping; otherwise
                    // the raw file is returned at once.
                    if (directResult) {
                        onPathChosen(host, photoFile.getAbsolutePath());
                    } else {
                        selectedPaths.add(photoFile.getAbsolutePath());
                        finishSelection();
                    }
                }
            }
        });
    }

    /**
     * Copies in 8 KB chunks. A null stream writes nothing, and IO errors are only printed. Each
     * stream closes in its own try, so a failing input close still lets the output close.
     */
    private static void copyUriToFile(ContentResolver cr, Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = cr.openInputStream(uri);
            if (in == null) return;
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
        }
    }
}
