/*
 * Gathers files waiting for upload, keyed by local path, and fans each file's upload result out to
 * every item registered for that path. Items with a null path, or whose file does not exist, are
 * dropped at add time. The list keeps every added item, duplicates included, while the
 * LinkedHashMap keeps the latest item per path in the position where that path was first added.
 * For example, two adds for /a.jpg give one entry from getUploadItems, yet the completion callback
 * notifies both.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.media.model.eFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {

    private List<UploadItem> uploadList = new ArrayList<>();
    private LinkedHashMap<String, UploadItem> uploadMap = new LinkedHashMap<>();

    private Map<String, DownloadCallback2<String>> downloadCallbacks = new HashMap<>();

    private synchronized void addUploadItem(UploadItem uploadItem) {
        if (uploadItem == null || uploadItem.filePath == null) {
            return;
        }
        // Only files present on disk are queued.
        if (!new File(uploadItem.filePath).exists())
            return;

        uploadList.add(uploadItem);
        // On a repeated path the map swaps in the new item but keeps the path's original position.
        uploadMap.put(uploadItem.filePath, uploadItem);
    }


    public List<UploadItem> getUploadItems() {
        return new ArrayList<>(uploadMap.values());
    }

    public synchronized void addMediaUpload(eFileType filetype, String filePath, BooleanFinishListener callback, DownloadCallback2<String> downloadCallback2) {
        // PageVideo maps to the video upload type; every other file type maps to normalFile.
        addUploadItem(new UploadItem(filetype == eFileType.PageVideo ? eUploadFileType.video : eUploadFileType.normalFile, filePath, callback, downloadCallback2));
    }


    public synchronized void addFileUpload(eUploadFileType filetype, String filePath, BooleanFinishListener callback, DownloadCallback2<String> downloadCallback2) {
        addUploadItem(new UploadItem(filetype, filePath, callback, downloadCallback2));
    }


    /**
     * One callback per path is created and cached, so repeated calls for the same path return the
     * same instance.
     */
    public DownloadCallback2<String> getDownloadCallback(final String filePath) {
        DownloadCallback2<String> callback = downloadCallbacks.get(filePath);
        if (callback == null) {
            callback = new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String url) {
                    // All download callbacks for the path run before any finish callback. Items
                    // added after the callback was created are still reached, because the list is
                    // read when the result arrives.
                    for (UploadItem uploadItem : uploadList) {
                        if (filePath.equals(uploadItem.filePath)) {
                            uploadItem.downloadCallback.onFinish(success, url);
                        }
                    }
                    for (UploadItem uploadItem : uploadList) {
                        if (filePath.equals(uploadItem.filePath)) {
                            uploadItem.finishCallback.onFinish(success);
                        }
                    }
                }
            };
            downloadCallbacks.put(filePath, callback);
        }

        return callback;
    }

    /**
     * One registration: the file, the upload type, and the two listeners notified when that file's
     * upload finishes.
     */
    public static final class UploadItem {
        public String filePath;
        public BooleanFinishListener finishCallback;
        public DownloadCallback2<String> downloadCallback;
        public eUploadFileType fileType;

        public UploadItem(eUploadFileType fileType, String filePath, BooleanFinishListener finishCallback, DownloadCallback2<String> downloadCallback) {
            this.filePath = filePath;
            this.finishCallback = finishCallback;
            this.downloadCallback = downloadCallback;
            this.fileType = fileType;
        }
    }
}
