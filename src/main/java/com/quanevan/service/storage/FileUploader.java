/*
 * Uploads local files to Alibaba Cloud OSS through the shared uploader pool, choosing the object
 * key under which each file is stored. The public methods fix the catalog and file type and pass
 * the work to uploadToOss. That method builds a key from the catalog, the day, the user id, a
 * random UUID and the file's extension, then hands the file, key, optional progress listener and
 * callback to the pool. The normal-file and live-file paths instead build readable keys from the
 * date, the user's mobile or user name and the file's own name. Results and progress arrive only
 * through the callbacks.
 */
package com.quanevan.service.storage;

import android.text.TextUtils;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.ali.oss.AliOssUploaderPool;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class FileUploader {

    /**
     * Shared by buildKey and buildKeyWithExt. SimpleDateFormat keeps state while formatting, so
     * one FileUploader should be used from one thread at a time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Read from ServiceLocator when the object is constructed, so appContext and its ossClient
     * must already exist before a FileUploader is created.
     */
    private AliOssUploaderPool ossUploader = ServiceLocator.appContext.ossClient;

    private String buildKey(String catalog, String fileName) {
        // The extension is appended directly after the UUID, with no separator added here.
        String fileExt = FileUtils.getFileExtension(fileName);
        // A missing extension is only logged; the key is still built and ends right after the
        // UUID.
        if (TextUtils.isEmpty(fileExt)) {
            LSLogUtils.dAli("后缀名未取到，可能导致某些问题, FileName:%s", fileName);
        }

        // For catalog photo, the key takes the form photo/<yyyyMMdd>/<userId>/<uuid><ext>. The
        // UUID gives each upload a distinct key, even when the same file is sent twice.
        String targetFile = String.format("%s/%s/%s/%s%s", catalog, dateFormat.format(new Date()),
                ServiceLocator.appContext.userConfig.userId, UUID.randomUUID().toString(), fileExt);
        return targetFile;
    }

    private String buildKeyWithExt(String catalog, String fileName, String ext) {
        String fileExt = FileUtils.getFileExtension(fileName);
        if (TextUtils.isEmpty(fileExt)) {
            // The caller's ext is used only when no extension is found. Like a found extension, it
            // is appended with no separator added.
            fileExt = ext;
            LSLogUtils.dAli("后缀名未取到，添加后缀:%s, FileName:%s", ext, fileName);
        }

        String targetFile = String.format("%s/%s/%s/%s%s", catalog, dateFormat.format(new Date()),
                ServiceLocator.appContext.userConfig.userId, UUID.randomUUID().toString(), fileExt);
        return targetFile;
    }

    private String buildAndroidKey(String catalog, String fileName) {
        String realFileName = FileUtils.getFileName(fileName);
        // Falls back to userName when mobile is null or empty.
        String mob = TextUtils.isEmpty(ServiceLocator.appContext.userConfig.mobile) ? ServiceLocator.appContext.userConfig.userName :
                ServiceLocator.appContext.userConfig.mobile;
        // The key takes the form <catalog>/android/<yyyyMMdd>/<mobile or userName>/<fileName>.
        // With no random part, a file with the same name uploaded on the same day gets the same
        // key.
        String targetFile = String.format("%s/%s/%s/%s/%s", catalog, "android", getDateString(),
                mob, realFileName);
        return targetFile;
    }

    public void uploadByContentType(eUploadFileType fileType, eContentType contentType, String fileName, KeyedProgressListener progressListener,
                                    DownloadCallback2<String> callBack) {
        // The content type's toString result becomes the top-level folder of the key.
        String catalog = contentType.toString();
        uploadToOss(fileType, catalog, fileName, progressListener, callBack);
    }

    /**
     * Same as the other overload, except that ext supplies the extension when fileName has none.
     */
    public void uploadByContentType(eUploadFileType fileType, eContentType contentType, String fileName, String ext, KeyedProgressListener progressListener,
                                    DownloadCallback2<String> callBack) {
        String catalog = contentType.toString();
        uploadToOss(fileType, catalog, fileName, ext, progressListener, callBack);
    }

    public void upload(eUploadFileType fileType, String catalog, String fileName, KeyedProgressListener progressListener,
                       DownloadCallback2<String> callBack) {
        uploadToOss(fileType, catalog, fileName, progressListener, callBack);
    }

    public void uploadReview(String fileName, KeyedProgressListener progressListener,
                             DownloadCallback2<String> callBack) {
        String catalog = "review";

        uploadToOss(eUploadFileType.image, catalog, fileName, progressListener, callBack);
    }

    public void uploadPhoto(String fileName, KeyedProgressListener progressListener,
                            DownloadCallback2<String> callBack) {
        String catalog = "photo";

        uploadToOss(eUploadFileType.image, catalog, fileName, progressListener, callBack);
    }

    /**
     * Passes no progress listener, so only the callback reports the outcome.
     */
    public void uploadEvaluationXml(String fileName, DownloadCallback2<String> callBack) {
        String catalog = "evaluationXML";
        uploadToOss(eUploadFileType.normalFile, catalog, fileName, null, callBack);
    }

    private void uploadToOss(eUploadFileType fileType, String catalog, String fileName,
                             KeyedProgressListener progressListener,
                             DownloadCallback2<String> callBack) {
        String targetFile = buildKey(catalog, fileName);

        LSLogUtils.dSource("upload", "上传到阿里的目标路径%s", targetFile);
        // fileName goes to the pool as the source and targetFile as the object key.
        ossUploader.upload(fileType, fileName, targetFile, progressListener, callBack);
    }

    private void uploadToOss(eUploadFileType fileType, String catalog, String fileName, String ext,
                             KeyedProgressListener progressListener,
                             DownloadCallback2<String> callBack) {
        String targetFile = buildKeyWithExt(catalog, fileName, ext);

        LSLogUtils.dSource("upload", "上传到阿里的目标路径%s", targetFile);
        ossUploader.upload(fileType, fileName, targetFile, progressListener, callBack);
    }

    public void uploadNormalFile(String catalog, String fileName, DownloadCallback2<String> callBack) {
        // Uses the readable android key instead of the UUID key, with catalog as the top folder.
        String targetFile = buildAndroidKey(catalog, fileName);

        LSLogUtils.dSource("upload", "上传到阿里的目标路径%s", targetFile);
        ossUploader.upload(eUploadFileType.normalFile, fileName, targetFile, null, callBack);
    }

    public void uploadLiveFile(String catalog, String fileName, DownloadCallback2<String> callBack) {
        String targetFile = buildLiveKey(catalog, fileName);

        LSLogUtils.dSource("upload", "上传到阿里的目标路径%s", targetFile);
        ossUploader.upload(eUploadFileType.normalFile, fileName, targetFile, null, callBack);
    }

    private String buildLiveKey(String catalog, String fileName) {
        String realFileName = FileUtils.getFileName(fileName);
        String mob = TextUtils.isEmpty(ServiceLocator.appContext.userConfig.mobile) ? ServiceLocator.appContext.userConfig.userName :
                ServiceLocator.appContext.userConfig.mobile;
        // The key takes the form log/android/<yyyyMMdd>/<mobile or
        // userName>/live/<catalog>/<fileName>. Here catalog becomes a subfolder under live rather
        // than the top level.
        String targetFile = String.format("%s/%s/%s/%s/live/%s/%s", "log", "android", getDateString(),
                mob, catalog, realFileName);
        return targetFile;
    }

    /**
     * Creates a new SimpleDateFormat on each call, so it shares no formatter state with the
     * instance field. It is static and can be called without an instance.
     */
    public static String getDateString() {
        Date today = new Date();
        return new SimpleDateFormat("yyyyMMdd").format(today);
    }
}
