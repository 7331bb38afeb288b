/*
 * Collects picker options in a Bundle through chained setters, then starts an image or video
 * selector activity with those options as Intent extras and hands the chosen paths to a
 * FinishListener. It also starts a system camera capture into a fresh JPEG file, delegates to
 * CameraActivity, reads local audio from two MediaStore queries merged by display name, and
 * supplies preset crop ratio arrays. The Bundle is shared across every call on one builder, so
 * setters must run before a pick method copies it into the Intent. startSelector also writes
 * "multiable" into that Bundle, and the flag stays there for any later single pick on the same
 * builder.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaSelectorBuilder {
    /**
     * Each setter writes a key here, and the pick methods pass the whole Bundle to the selector as
     * extras, so a value set once applies to every later launch from this builder.
     */
    private Bundle options = new Bundle();
    /**
     * Holds the most recently launched selector Intent and is replaced on each pick.
     */
    private Intent intent;

    /**
     * The constructor is private so callers must start from create().
     */
    private MediaSelectorBuilder() {
    }

    public static MediaSelectorBuilder create() {
        return new MediaSelectorBuilder();
    }

    public MediaSelectorBuilder enableShoot() {
        options.putBoolean("canShoot", true);
        return this;
    }

    /**
     * Calling this with no arguments still turns cropping on, but with an empty ratio list;
     * getPresetCropRatios() and getAllCropRatios() give ready-made arrays.
     */
    public MediaSelectorBuilder setCropAspectRatios(AspectRatio... aspRatios) {
        options.putBoolean("canCrop", true);
        options.putParcelableArrayList(".Aspcets", new ArrayList<>(Arrays.asList(aspRatios)));
        return this;
    }

    public MediaSelectorBuilder setLimitSize(int limitSize) {
        options.putInt(".LimitSize", limitSize);
        return this;
    }

    public MediaSelectorBuilder setMessage(String message) {
        // The String is stored with putSerializable, so it must be read back as a Serializable
        // under the same key.
        options.putSerializable(".Message", message);
        return this;
    }

    /** Longest video offered, in minutes (CameraActivity.getDefaultDuration()); 0 = any length. */
    public MediaSelectorBuilder setMaxDuration(int maxMinutes) {
        options.putInt(".MaxDuration", maxMinutes);
        return this;
    }

    public MediaSelectorBuilder setMaxFileNum(int maxFileNum) {
        options.putInt(".MaxFileNum", maxFileNum);
        return this;
    }

    public MediaSelectorBuilder setHasFileNum(int hasFileNum) {
        options.putInt(".HasFileNum", hasFileNum);
        return this;
    }

    public MediaSelectorBuilder setPhoneType(boolean isPhoneType) {
        options.putBoolean(".mIsPhoneType", isPhoneType);
        return this;
    }

    /**
     * Multi-select pick. The listener gets an empty list when the result carries no
     * SelectionResult, and no call at all on cancel.
     */
    public void pickImages(BaseActivity ctx, FinishListener<List<String>> listener) {
        startSelector(ctx, ImageSelectorActivity.class, listener);
    }

    /**
     * Single pick. The listener fires only when the first returned path is non-empty.
     */
    public void pickImage(BaseActivity ctx, FinishListener<String> listener) {
        startSingleSelector(ctx, ImageSelectorActivity.class, listener);
    }

    public void pickVideos(BaseActivity ctx, FinishListener<List<String>> listener) {
        startSelector(ctx, VideoSelectActivity.class, listener);
    }

    public void pickVideo(BaseActivity ctx, FinishListener<String> listener) {
        startSingleSelector(ctx, VideoSelectActivity.class, listener);
    }

    /**
     * 选择相机
     */
    public void captureImage(final BaseActivity ctx, final FinishListener<String> listener) {
        // In this mode the method only shows a toast and returns, so the listener is never called.
        if (AppGlobals.isModeCode17()) {
            ToastUtils.showLongToast(ctx, SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }
        // A random UUID name keeps earlier shots from being overwritten. Deleting and then
        // recreating the file leaves it empty, which the callback later checks. An IOException is
        // only logged, and the camera is still started.
        final File photoFile = new File(AppGlobals.runtimeConfig.cameraPath, UUID.randomUUID().toString() + ".jpg");
        try {
            if (photoFile.exists()){
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            uri = ctx.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Only the content Uri from the N+ branch is kept. The callback uses it to copy the image
        // back when the camera app wrote to the MediaStore row rather than to the file itself.
        final Uri insertedUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? null : uri;
        ctx.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // The returned Intent is not read because the camera wrote into
                // EXTRA_OUTPUT; the file is scanned before the listener receives its path.
                if (resultCode == Activity.RESULT_OK) {
                    // A length of 0 means the camera left the pre-created file untouched. For
                    // example, a 0-byte file plus a non-null insertedUri triggers the copy, while
                    // a file that already holds data skips it.
                    if (insertedUri != null && photoFile.length() == 0)
                        ImageSelectorActivity.copyUriToFile(ctx.getContentResolver(), insertedUri, photoFile);
                    ImageUtils.scanMediaFile(ctx, photoFile.getAbsolutePath());
                    // The listener fires only on RESULT_OK, so a cancelled capture produces no
                    // callback.
                    listener.onFinish(photoFile.getAbsolutePath());
                }
            }
        });
    }

    /**
     * 打开相机
     */
    public void openCamera(BaseActivity ctx, final FinishListener<String> listener) {
        // This ignores the builder's options Bundle and passes only CameraActivity's defaults.
        CameraActivity.startCapture(ctx, CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), listener);
    }

    /**
     * 选择多个
     */
    private void startSelector(BaseActivity baseActivity, Class<?> activity, final FinishListener<List<String>> listener) {
        // "multiable" is written into the shared options rather than only into this Intent, so it
        // persists on the builder.
        intent = new Intent(baseActivity, activity);
        options.putBoolean("multiable", true);
        intent.putExtras(options);
        baseActivity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (data != null) {
                    // A null Intent is treated like cancel.
                    if (resultCode == Activity.RESULT_OK) {
                        // The selection comes back as an object extra that
                        // AppHelper.getExtraObject parses into SelectionResult.
                        MediaSelectBaseActivity.SelectionResult selectionResult = AppHelper.getExtraObject(data, MediaSelectBaseActivity.SelectionResult.class);
                        if (selectionResult != null) {
                            listener.onFinish(selectionResult.paths);
                        } else {
                            listener.onFinish(new ArrayList<String>());
                        }
                    }
                }
            }
        });
    }

    /**
     * 选择单个
     */
    private void startSingleSelector(BaseActivity baseActivity, Class<?> activity, final FinishListener<String> listener) {
        // Nothing here removes "multiable", so a builder that already ran a multi pick sends the
        // flag again.
        intent = new Intent(baseActivity, activity);
        intent.putExtras(options);
        baseActivity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        MediaSelectBaseActivity.SelectionResult selectionResult = AppHelper.getExtraObject(data, MediaSelectBaseActivity.SelectionResult.class);
                        // An empty or missing path list, or an empty first path, ends without a
                        // call, so the caller sees the same outcome as a cancel.
                        if (selectionResult != null && selectionResult.paths.size() > 0) {
                            MediaSelectBaseActivity.SelectionResult selectionResult1 = AppHelper
                                    .getExtraObject(data, MediaSelectBaseActivity.SelectionResult.class);
                            if (!TextUtils.isEmpty(selectionResult1.paths.get(0))) {
                                listener.onFinish(selectionResult1.paths.get(0));
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 查询本地mp3、wav和m4a
     */
    public List<SongModel> loadSongs(Context context) {

        // The first query scans the general files table for three audio MIME types with every
        // column. The second scans the audio table with an explicit projection and no filter. Both
        // fill the same list and map, so a display name found in the first pass wins over the same
        // name in the second, and first-pass songs come first in the list.
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = "mime_type=? or mime_type=? or mime_type=?";
        String[] selectionArgs = new String[]{"audio/mpeg", "audio/wav", "audio/mp4a-latm"};
        Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, null);
        List<SongModel> fileList = new ArrayList<>();
        HashMap<String, SongModel> fileMap = new HashMap<>();
        readSongsFromCursor(cursor, fileList, fileMap);

        ContentResolver contentResolver1 = context.getContentResolver();
        Uri uri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] array = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
        readSongsFromCursor(contentResolver1.query(uri1, array, null, null, null), fileList, fileMap);

        return fileList;
    }

    /**
     * A null cursor adds nothing, and a non-null cursor is closed in finally even when reading
     * throws. Each field is filled only if its column exists in the cursor, which lets this same
     * method read both the full-column and the projected queries.
     */
    public void readSongsFromCursor(Cursor cursor, List fileList, Map<String, SongModel> fileMap) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
            do {
                SongModel song = new SongModel();
                if (cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME) != -1) {
                    song.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                }
                if (cursor.getColumnIndex(MediaStore.Audio.Media.TITLE) != -1) {
                    song.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                }
                if (cursor.getColumnIndex(MediaStore.Audio.Media.DURATION) != -1) {
                    song.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                }
                if (cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST) != -1) {
                    song.setSinger(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                }
                if (cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM) != -1) {
                    song.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                }
                if (cursor.getColumnIndex(MediaStore.Audio.Media.YEAR) != -1) {
                    // A null year becomes the unknown placeholder instead of staying unset.
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)) != null) {
                        song.setYear(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
                    } else {
                        song.setYear("未知");
                    }
                }
                if (cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE) != -1) {
                    // The MIME type is trimmed and mapped to a short extension. Any other type
                    // leaves the song's type unset.
                    if ("audio/mpeg".equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)).trim())) {
                        song.setType("mp3");
                    } else if ("audio/wav".equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)).trim())) {
                        song.setType("wav");
                    } else if ("audio/mp4a-latm".equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)).trim())) {
                        song.setType("m4a");
                    }
                }

                /**
                 * 大小文本不足4个字符的音乐跳过
                 */
                if (cursor.getColumnIndex(MediaStore.Audio.Media.SIZE) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)) != null) {
                        // Bytes divided by 1024 twice give megabytes as a float, and the first 4
                        // characters of its text form are kept. For example, 3,500,000 bytes gives
                        // 3.3378603, which becomes "3.33M", and 12,000,000 gives 11.444092, which
                        // becomes "11.4M". Exactly 5,242,880 bytes gives "5.0", only 3 characters,
                        // so that song is skipped.
                        float size = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)) / 1024f / 1024f;
                        if (("" + size).length() < 4) {
                            // In a do-while, continue jumps to the moveToNext() condition, so the
                            // loop still advances to the next row.
                            continue;
                        } else {
                            song.setSize(("" + size)
                                    .substring(0, 4)
                                    + "M");
                        }
                    } else {
                        song.setSize("未知");
                    }
                }

                // fileUrl stays unset when the path column is missing or null.
                if (cursor.getColumnIndex(MediaStore.Audio.Media.DATA) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)) != null) {
                        song.setFileUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                    }
                }

                /**
                 * 去重
                 */
                SongModel fileBean = fileMap.get(song.getFileName());
                // Keyed by display name, so the first song with a given name is kept and later
                // ones are dropped, even when they are different files. Songs with a null name
                // share one null key, so only the first of them is kept.
                if (fileBean == null) {
                    fileMap.put(song.getFileName(), song);
                    fileList.add(song);
                }

            } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

    }

    /*
     * 预定义的裁剪比例
     * */
    public static AspectRatio[] getPresetCropRatios() {
        // Offers only the original and free ratios.
        return new AspectRatio[]{CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE};
    }

    /**
     * 所有预设的裁剪比例
     */
    public static AspectRatio[] getAllCropRatios() {
        // Five fixed ratios plus original, with no free option.
        return new AspectRatio[]{new AspectRatio(null, 16, 9), new AspectRatio(null, 9, 16), new AspectRatio(null, 1, 1),
                new AspectRatio(null, 4, 3), new AspectRatio(null, 3, 4), CropActivity.ASPECT_RATIO_ORIGINAL};
    }

}
