/*
 * Wraps one Alibaba Cloud OSS client bound to a single endpoint host and bucket, and runs
 * asynchronous uploads and metadata lookups on it. The constructor reduces the endpoint to its
 * host and builds both the client's base URL and the public URL prefix from it. upload and
 * getFileInfo each give their async task a unique name and keep it in the tasks map while it runs.
 * Both completion callbacks remove the task before reporting to the caller. Upload outcomes are
 * also posted to the application's log service.
 */
package com.quanevan.common.ali.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.FileInfo;
import com.quanevan.common.log.model.UploadLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云oss上传类
 *
 */

public class AliOssUploader {

    private OSS ossClient;
    private String bucket;
    private String baseUrl;
    /**
     * baseUrl plus a trailing slash; getUrl appends object keys to it.
     */
    private String urlPrefix;
    /**
     * Endpoint host alone; AliOssUploaderPool uses it as this uploader's lookup key.
     */
    private String host;

    public AliOssUploader(Context context, String accessKeyId, String accessKeySecret, String uploadEndpoint, String bucket) {
        String url = uploadEndpoint;

        this.bucket = bucket;
        try {
            url = new URL(url).getHost();
        } catch (MalformedURLException e) {
            Log.e("AliOssUploader", "AliOssUploader init: " + e.getMessage());
        }
        this.baseUrl = String.format("https://%s", url);
        this.urlPrefix = String.format("https://%s/", url);
        this.host = url;

        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15s
        conf.setSocketTimeout(15 * 1000); // socket超时15s
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The client talks to the same host that getUrl uses for the links it returns.
        ossClient = new OSSClient(context, baseUrl, credentialProvider, conf);
    }

    public String getHost2() {
        return this.host;
    }

    public void getFileInfo(String objectKey, final FlaggedResultListener<FileInfo> callback) {
        {
            // in case has query parameters
            int pos = objectKey.indexOf("?");
            // pos > 0 only matches a '?' after the first character, so a key that starts with '?'
            // is left as is. Example: "a/b.jpg?x=1" becomes "a/b.jpg".
            if (pos > 0) {
                objectKey = objectKey.substring(0, pos);
            }
        }

        // A HEAD request returns the object's metadata without downloading its body.
        HeadObjectRequest request = new HeadObjectRequest(this.bucket, objectKey);

        // The counter suffix keeps concurrent lookups of the same key from overwriting each other
        // in the tasks map.
        final String uploadName = nextUploadName(objectKey);

        // The tasks lock is held while the task is started and stored. A completion callback on
        // another thread must take the same lock in removeTask, so it cannot run before putTask
        // has added the entry.
        synchronized (this.tasks) {
        OSSAsyncTask task = ossClient.asyncHeadObject(request, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                AliOssUploader.this.removeTask(uploadName);
                FileInfo fileInfo = new FileInfo();
                fileInfo.error = null;

                {
                    ObjectMetadata metadata = result.getMetadata();

                    // lastModified keeps FileInfo's default when the response carries no date.
                    Date lastModified = metadata.getLastModified();
                    if (lastModified != null) {
                        fileInfo.lastModified = lastModified.getTime();
                    }

                    // For objects sent by upload, this is the Base64 MD5 that buildMetadata set.
                    fileInfo.md5 = metadata.getContentMD5();

                    fileInfo.size = metadata.getContentLength();
                }

                callback.onResult(true, fileInfo);
            }

            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                AliOssUploader.this.removeTask(uploadName);
                FileInfo fileInfo = new FileInfo();
                // When both exceptions are present the client exception is reported; error is the
                // only failure detail passed on.
                fileInfo.error = (clientException != null) ? clientException : serviceException;

                // The result is delivered directly from the completion callback, with no Handler
                // post as in the pool's upload path.
                callback.onResult(false, fileInfo);
            }
        });

        putTask(task, uploadName);
        }
    }

    protected void upload(final String localPath, final String objectKey, final KeyedProgressListener progressListener, final DownloadCallback2<String> callback) {
        PutObjectRequest request = new PutObjectRequest(this.bucket, objectKey, localPath);

        {
            // Sets the content type and, when the file can be read, its MD5.
            ObjectMetadata metadata = this.buildMetadata(localPath);
            request.setMetadata(metadata);
        }

        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (progressListener != null) {
                    // Progress is keyed by localPath, not by objectKey.
                    progressListener.onProgress(localPath, currentSize, totalSize);
                }
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        final String uploadName = nextUploadName(objectKey);

        // Same lock ordering as in getFileInfo, so removeTask cannot run before putTask.
        synchronized (this.tasks) {
        OSSAsyncTask putTask = ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess1");
                AliOssUploader.this.removeTask(uploadName);

                // The returned URL is urlPrefix plus objectKey, built locally rather than read
                // from the response.
                callback.onFinish(true, AliOssUploader.this.getUrl(objectKey));
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());


                // Any exception while building or posting the success log is swallowed; onFinish
                // has already run by this point.
                try {
                    UploadLog log = new UploadLog();
                    log.setMessage("上传到阿里云成功");
                    log.addTargetPath(AliOssUploader.this.getUrl(objectKey));
                    AppContext.instance.aliLogger.postAsync(log);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                AliOssUploader.this.removeTask(uploadName);

                UploadLog log = new UploadLog();
                log.setMessage("上传到阿里云失败");
                log.addLocalFilePathLog(localPath);
                // Failure logs record the bare objectKey, while the success log records the full
                // URL.
                log.addTargetPath(objectKey);
                // Request exception
                if (clientException != null) {
                    // Client exception
                    log.addClientExceptionMessage(clientException.getMessage());
                    clientException.printStackTrace();

                }
                if (serviceException != null) {
                    // Service exception
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    log.addLog("ErrorCode", serviceException.getErrorCode());
                    log.addLog("RequestId", serviceException.getRequestId());
                    log.addLog("HostId", serviceException.getHostId());
                    log.addLog("RawMessage", serviceException.getRawMessage());
                }
                AppContext.instance.aliLogger.postAsync(log);

                // Failure reports a null URL; the pool uses the false flag to decide whether to
                // retry.
                callback.onFinish(false, null);
            }
        });

        putTask(putTask, uploadName);
        }
    }

    /**
     * Every upload is sent as generic binary. The Content-MD5 header lets the server check the
     * bytes it receives. If hashing the file fails, the header is left out and the upload still
     * goes ahead.
     */
    public ObjectMetadata buildMetadata(String localPath) {
        ObjectMetadata metadata = new ObjectMetadata();

        //指定Content-Type
        metadata.setContentType("application/octet-stream");

        // A null or empty path skips the MD5 and yields metadata with only the content type.
        if (!TextUtils.isEmpty(localPath)) {
            try {
                metadata.setContentMD5(BinaryUtil.calculateBase64Md5(localPath));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return metadata;
    }

    /**
     * For key "img/a.png" the result is urlPrefix followed by "img/a.png".
     */
    public String getUrl(String objectKey) {
        return this.urlPrefix + objectKey;
    }

    /**
     * Per-uploader request counter, guarded by this object's monitor.
     */
    private int taskCounter = 0;

    private String nextUploadName(String objectKey) {
        synchronized (this) {
            // Example: key "a.jpg" with the counter at 3 gives "a.jpg_3", and the counter becomes
            // 4.
            return String.format("%s_%d", objectKey, taskCounter++);
        }
    }

    /**
     * In-flight async tasks by upload name, guarded by the map's own monitor; each entry is
     * removed when its completion callback runs.
     */
    private Map<String, OSSAsyncTask> tasks = new HashMap<String, OSSAsyncTask>();

    private void putTask(OSSAsyncTask task, String uploadName) {
        synchronized (this.tasks) {
            tasks.put(uploadName, task);
        }
    }

    private void removeTask(String uploadName) {
        synchronized (this.tasks) {
            tasks.remove(uploadName);
        }
    }
}
