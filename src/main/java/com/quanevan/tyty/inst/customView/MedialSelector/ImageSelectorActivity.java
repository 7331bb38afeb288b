/*
 * Picks images from the device or the camera, optionally sending the result through a crop screen
 * before confirming it. The camera entry scans the media store on a background thread. The scan
 * fills the inherited file list, folder list and per-folder counts, then shows the grid on the
 * main thread. takePhoto writes a capture into a new temp file, which goes either straight into
 * selectedPaths or, when canCrop is set, through onFileSelected. onFileSelected builds a crop
 * request, and handleCropResult turns its result into the final selection. The destroyed flag
 * stops posted work from touching a finished activity.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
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

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.crop.CropIntentBuilder;
import com.quanevan.tyty.inst.customView.MedialSelector.folder.ImageFolder;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ImageSelectorActivity extends MediaSelectBaseActivity implements MediaSelectCallback {

    /**
     * Allowed crop ratios from the launching intent; null means free-style cropping in
     * onFileSelected.
     */
    private ArrayList<AspectRatio> aspectRatios;
    private ThumbnailLoader folderScanner;

    /**
     * Set in onDestroy; posted runnables check it before touching the dialog or grid.
     */
    private boolean destroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback is registered before super.onCreate so it is in place while the base
        // class's creation runs.
        setCallback(this);
        super.onCreate(savedInstanceState);

        aspectRatios = getIntent().getParcelableArrayListExtra(".Aspcets");

        folderScanner = new ThumbnailLoader();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCameraClick() {
        // Without mounted external storage, only a toast is shown and nothing is scanned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.makeToast(ImageSelectorActivity.this, SkinFacade.getSkinString(R.string.message_tst_has_no_out_storage_space), Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = ProgressDialog.show(ImageSelectorActivity.this, null, SkinFacade.getSkinString(R.string.description_zzjz));
            progressDialog.setCancelable(true);

            // The query and file checks run off the main thread; results are handed back through
            // handler.post.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();

                    // Only JPEG and PNG entries are returned, newest modified first, so firstImage
                    // ends up as the newest path that exists on disk.
                    Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/jpg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    // A null cursor still dismisses the dialog and shows the grid with whatever
                    // the lists already hold.
                    if (mCursor == null) {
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
                        return;
                    }

                    String firstImage = null;
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Entries whose file is missing on disk are skipped entirely, so they
                        // reach neither allFilePaths nor any folder.
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()){
                                allFilePaths.add(path);
                            }
                            else
                                continue;
                        } else
                            continue;
                        if (firstImage == null)
                            firstImage = path;

                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null)
                            continue;
                        String dirPath = parentFile.getAbsolutePath();
                        // folderPaths gives a quick check for directories already seen; the
                        // matching ImageFolder is then found by path in folders.
                        if (folderPaths.contains(dirPath)) {
                            for (ImageFolder folder : folders) {
                                if (folder.getPath().equals(dirPath)) {
                                    folder.images.add(path);
                                }
                            }
                        } else {
                            folderPaths.add(dirPath);

                            ImageFolder imageFolder = new ImageFolder();
                            imageFolder.setPath(dirPath);
                            imageFolder.setName(path);
                            imageFolder.images.add(path);

                            // If the directory cannot be listed, its path stays in folderPaths but
                            // no ImageFolder is added, so its later images go only to
                            // allFilePaths.
                            if (parentFile.list() == null)
                                continue;

                            // The count comes from listing the directory on disk rather than from
                            // the query, so it includes files the media store did not return. The
                            // extension check is case-sensitive, so names ending in .JPG are not
                            // counted.
                            int picSize = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".jpg") ||
                                            name.endsWith(".png") ||
                                            name.endsWith(".jpeg");
                                }
                            }).length;
                            totalCount += picSize;
                            imageFolder.setCount(picSize);
                            folders.add(imageFolder);
                            // Tracks the folder with the most images; on a tie the earlier folder
                            // is kept because the comparison is strict.
                            if (picSize > maxFolderFileCount) {
                                maxFolderFileCount = picSize;
                                largestFolder = parentFile;
                            }
                        }
                    }
                    mCursor.close();
                    folderPaths = null;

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
    }

    @Override
    public void takePhoto() {
        // The random name gives each capture its own file. It is created empty here, and a zero
        // length after the capture is what triggers the copy from the content Uri.
        final File captureImageFile = new File(AppGlobals.runtimeConfig.tempPath, UUID.randomUUID().toString() + ".jpg");
        try {
            if (captureImageFile.exists()) {
                captureImageFile.delete();
            }
            captureImageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = null;
        // Before Android N the camera gets a plain file Uri. From N on, file Uris may not be
        // shared with other apps, so a media store entry pointing at the file is inserted and its
        // content Uri is passed instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureImageFile));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, captureImageFile.getAbsolutePath());
            Uri uri = this.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            outputUri = uri;
        }
        // Stays null below N, which later skips the copy step.
        final Uri insertedUri = outputUri;

        resultDispatcher.launch(cameraIntent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    // If the camera wrote through the content Uri but the file is still empty, its
                    // bytes are copied in so the path used below points at real data.
                    if (insertedUri != null && captureImageFile.length() == 0)
                        copyUriToFile(getContentResolver(), insertedUri, captureImageFile);
                    if(selectedPaths == null)
                        selectedPaths = new ArrayList<>();

                    // With cropping on, the photo goes through the crop flow; otherwise it is
                    // appended to the selection and confirmed immediately.
                    if (canCrop) {
                        onFileSelected(resultDispatcher, captureImageFile.getAbsolutePath());
                    } else {
                        selectedPaths.add(captureImageFile.getAbsolutePath());
                        confirmSelection();
                    }


                }
            }
        });

    }

    @Override
    public void onItemAction(int pos, String path, View imageButton) {
        // The thumbnail is found through the holder stored as the view's tag; views without one
        // are ignored.
        if (imageButton.getTag() instanceof MediaCellHolder) {
            MediaCellHolder holder = (MediaCellHolder) imageButton.getTag();
            AppGlobals.contentObserver.displayImage(path, holder.thumbnail, false);
        }
    }

    @Override
    public void onSelectCountChanged(int count) {
        // The skin string is a format pattern that receives the selected count.
        countText.setText(String.format(SkinFacade.getSkinString(R.string.description_yxztp), count));
    }

    @Override
    public void onFileSelected(ActivityResultDispatcher resultDispatcher, final String path) {
        // A null path does nothing.
        if (path != null) {

            // The extension keeps its dot, so /x/y.png gives .png and the cropped copy keeps the
            // source format; a path with no dot gives an empty extension.
            String extension = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";

            // Initialize ucrop intent.
            final CropIntentBuilder cropIntentBuilder = CropIntentBuilder.create(
                    Uri.fromFile(new File(path)),
                    Uri.fromFile(new File(AppGlobals.runtimeConfig.tempPath + UUID.randomUUID().toString() + extension)));

            CropIntentBuilder.CropOptions options = new CropIntentBuilder.CropOptions();
            // Without configured ratios the user may crop freely; otherwise aspectRatios is passed
            // as the offered options.
            if (aspectRatios == null) {
                options.setFreeStyleCrop(true);
            } else {
                options.setAspectRatioOptions(0, aspectRatios);
            }

            options.setAllowedGestures(UCropActivity.ALL, UCropActivity.NONE, UCropActivity.ALL);
            options.setHideBottomControls(false);

            cropIntentBuilder.withOptions(options);

            // Both branches launch the crop request through the dispatcher and route the result to
            // handleCropResult along with the source path.
            if (isPhoneType) {
                cropIntentBuilder.startPreview(resultDispatcher, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        handleCropResult(resultCode, data, resultDispatcher.getActivity(), path);
                    }
                });
            } else {
                cropIntentBuilder.start(resultDispatcher, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        handleCropResult(resultCode, data, resultDispatcher.getActivity(), path);
                    }
                });
            }
        }
    }

    /**
     * There are three outcomes. OK with data replaces the selection with the cropped file's path.
     * Any other non-cancel result falls back to the uncropped source path. Cancel clears the
     * selection and confirms nothing.
     */
    private void handleCropResult(int resultCode, Intent data, Activity activity, String path) {
        if (resultCode == RESULT_OK && data != null) {

            // The cropped output Uri is read from the result extras and resolved to a file path.
            Uri resultUri = data.getParcelableExtra("2.2.0-native.OutputUri");
            String resultPath = FileUtils.getPathFromUri(activity, resultUri);

            selectedPaths.clear();
            selectedPaths.add(resultPath);

            confirmSelection();
        } else if (resultCode != RESULT_CANCELED) {
            selectedPaths.clear();
            selectedPaths.add(path);

            confirmSelection();
        } else {
            selectedPaths.clear();
        }
    }

    /**
     * Copies the Uri's content into the file in 8 KB chunks, overwriting it. A null stream returns
     * before the file is opened, leaving it untouched; a read or write error is printed and can
     * leave a partial file.
     */
    static void copyUriToFile(ContentResolver cr, Uri uri, File file) {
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
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
        }
    }
}
