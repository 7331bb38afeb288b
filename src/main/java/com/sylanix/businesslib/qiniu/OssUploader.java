/*
 * Uploads one or more local files to cloud object storage as multipart uploads and reports the
 * outcome through EndpointUploader.UploadCallback. upload builds a client for the given endpoint,
 * gives each file a unique object key and starts one async task per file. Completion and failure
 * callbacks arrive on SDK worker threads and are forwarded as messages to a main-thread Handler,
 * which alone decides the result. A finished flag lets the handler report at most one success or
 * failure per run, and the first failure that is not a cancellation cancels the remaining tasks.
 * The instance is a process-wide singleton, so each new upload replaces the state of the previous
 * one.
 */
package com.sylanix.businesslib.qiniu;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.lib_common.AppConfig;
import com.alvanex.core.Logger2;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OssUploader {
    // 请求失败会按配置重试，仍然失败则取消所有任务，算失败
    // 若上传过程中只要有一个上传失败，则认为上传失败，其它任务会立刻停止
    private static volatile OssUploader instance;
    /**
     * Set once a result is reported or the tasks are cancelled; the handler ignores later messages
     * while it is true, and each upload resets it.
     */
    private boolean finished = false;
    private final static int UPLOAD_SUCCESS = 101;
    private final static int UPLOAD_COUNT = 102;
    private final static int UPLOAD_FAILURE = 103;
    private ClientConfiguration clientConfig;
    private ArrayList<OSSAsyncTask> uploadTasks;
    private OSSCredentialProvider credentialProvider;
    private CountDownTimer timeoutTimer;
    private OSSClient ossClient;
    /**
     * Keys issued during the current upload, checked by buildObjectKey so that two files never
     * share a key.
     */
    private ArrayList<String> objectKeys;
    /**
     * Written from SDK callback threads, hence concurrent; its size compared with the file count
     * decides success.
     */
    private ConcurrentHashMap<String, String> uploadedKeys;
    private Handler handler;

    private OssUploader() {
        initConfig();
    }

    public static OssUploader getInstance() {
        if (instance == null) {
            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader();
                }
            }
        }
        return instance;
    }

    private void initConfig() {
        clientConfig = new ClientConfiguration();
        // 连接超时
        clientConfig.setConnectionTimeout(30 * 1000);
        // socket超时
        clientConfig.setSocketTimeout(30 * 1000);
        // 最大并发请求数
        clientConfig.setMaxConcurrentRequest(5);
        // 失败后最大重试次数
        clientConfig.setMaxErrorRetry(2);

        // The OSS SDK fetches temporary STS credentials from this backend address whenever it
        // needs to sign requests.
        credentialProvider = new OSSAuthCredentialsProvider(AppConfig.getBaseUrl() + "/v2/api/api/ali-sts-server");
    }

    private boolean containsObjectKey(String objectKey) {
        if (objectKeys != null) {
            for (String objectKey1 : objectKeys) {
                if (objectKey.equals(objectKey1)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Chooses prefix, bucket and extension by type: 1 gives .wav, 0 gives .zip, 2 and 3 each have
     * their own bucket with .jpeg, and any other type keeps the initial prefix and bucket with
     * .zip. The key is the prefix, the user id, an underscore, the current milliseconds and the
     * extension.
     */
    private MultipartUploadRequest buildObjectKey(int type, String filePath) {

        String prefix = "";
        String bucketName = "";
        String objectKey;
        switch (type) {
            case 1:
                prefix = "sdk_xai_oss_audio_";
                bucketName = "abcreading-audio";
                break;
            case 0:
                prefix = "sdk_xai_oss_ATLog_Android_";
                bucketName = "abcreading-bug";
                break;
            case 2:
                prefix = "sdk_xai_oss_b_head_";
                bucketName = "abcreading-file";
                break;
            case 3:
                prefix = "sdk_xai_oss_feed_";
                bucketName = "abcreading-feed";
                break;
        }
        String mp3 = ".jpeg";
        if (type != 2 && type != 3) {
            mp3 = type == 1 ? ".wav" : ".zip";
        }
        objectKey = prefix + AppDataStore.getUid() + "_" + System.currentTimeMillis() + mp3;

        // Two files named within the same millisecond would get the same key, so this loop keeps
        // regenerating until the clock moves on; with files a and b in one millisecond, b's key
        // waits for the next millisecond.
        while (containsObjectKey(objectKey)) {
            objectKey = prefix + AppDataStore.getUid() + "_" + System.currentTimeMillis() + mp3;
        }
        return new MultipartUploadRequest<>(bucketName, objectKey, filePath);
    }

    public void upload(Context context, String endpoint, int type, List<String> filePath, EndpointUploader.UploadCallback callback, CountDownTimer timeoutTimer) {
        log("开始上传 " + System.currentTimeMillis());
        // Reset first so that messages from this run are not ignored after an earlier finish or
        // cancel.
        finished = false;
        this.timeoutTimer = timeoutTimer;
        checkFiles(filePath);
        // An empty list starts no task and sends no message, so the callback never hears back.
        final int count = filePath.size();
        uploadTasks = new ArrayList<OSSAsyncTask>();
        objectKeys = new ArrayList<>();
        uploadedKeys = new ConcurrentHashMap<String, String>();
        // Maps each file path to its object key and becomes the result given to onSuccess; it
        // shadows the field list of the same name.
        HashMap<String, String> objectKeys = new HashMap<>();
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPLOAD_SUCCESS:
                        if (!finished) {
                            finished = true;
                            notifySuccess(timeoutTimer, callback, objectKeys);
                        }
                        break;
                    case UPLOAD_FAILURE:
                        // 消息未携带结果时按取消处理，不回调失败
                        boolean isCanceledException = true;
                        if (msg != null && msg.obj != null) {
                            isCanceledException = (boolean) msg.obj;
                        }
                        // Cancelled failures are skipped because tasks stopped by cancelAll report
                        // back as cancellations; only a real failure ends the run and cancels the
                        // rest.
                        if (!finished && !isCanceledException) {
                            finished = true;
                            cancelAll();
                            notifyFailure(timeoutTimer, callback);
                        }
                        break;
                    case UPLOAD_COUNT:
                        if (!finished) {
                            // The second argument is the number of files still pending, not the
                            // number uploaded: with 3 files and 1 done it reports (3, 2).
                            callback.onProgress(count, count - uploadedKeys.size());
                        }
                        break;

                }
            }
        };

        // Initialize OSS Client
        if (clientConfig == null) {
            initConfig();
        }
        // Built for each upload with the endpoint just fetched.
        ossClient = new OSSClient(context, endpoint, credentialProvider, clientConfig);

        for (String file : filePath) {
            log("文件位置：" + file);
            MultipartUploadRequest multipartRequest = buildObjectKey(type, file);
            this.objectKeys.add(multipartRequest.getObjectKey());
            objectKeys.put(file, multipartRequest.getObjectKey());
            // Parts of 256 KB, that is 262144 bytes, so a 1 MB file goes up in 4 parts.
            multipartRequest.setPartSize(256 * 1024);
            multipartRequest.setProgressCallback(new OSSProgressCallback() {
                @Override
                public void onProgress(Object request, long currentSize, long totalSize) {
                    // Byte progress is only logged; the callback sees progress per finished file.
                    logProgress((MultipartUploadRequest) request, currentSize, totalSize);
                }

                public void logProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                    log("当前文件大小：" + totalSize + "，已经上传 ==" + currentSize);
                }
            });

            OSSAsyncTask task = ossClient.asyncMultipartUpload(multipartRequest, new OSSCompletedCallback() {
                @Override
                public void onSuccess(OSSRequest request, OSSResult result) {
                    handleSuccess((MultipartUploadRequest) request, (CompleteMultipartUploadResult) result);
                }

                @Override
                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                    handleFailure((MultipartUploadRequest) request, clientException, serviceException);
                }

                public void handleSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                    if (OssUploader.this.handler == null) {
                        return;
                    }
                    // Keyed by upload path, so the map grows by one per finished file until its
                    // size equals count.
                    OssUploader.this.uploadedKeys.put(request.getUploadFilePath(), request.getObjectKey());
                    log("上传完成的是 ==" + request.getUploadFilePath());
                    if (uploadedKeys.size() == count) {
                        OssUploader.this.handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    } else {
                        log("这是第 == " + uploadedKeys.size() + "总共 ==" + count);
                        OssUploader.this.handler.sendEmptyMessage(UPLOAD_COUNT);
                    }
                }

                public void handleFailure(MultipartUploadRequest request, ClientException clientExc, ServiceException serviceExc) {
                    log("上传文件失败文件 ==" + request.getUploadFilePath() + "失败原因==" + (clientExc != null ? clientExc.getMessage() : serviceExc != null ? serviceExc.getMessage() : null));
                    if (OssUploader.this.handler == null) {
                        return;
                    }
                    // msg.obj records whether the failure was a cancellation; the empty message
                    // that follows carries no obj, so the handler treats it as a cancellation and
                    // it never reports a failure on its own.
                    Message msg = OssUploader.this.handler.obtainMessage();
                    msg.what = UPLOAD_FAILURE;
                    msg.obj = clientExc != null && clientExc.isCanceledException();
                    OssUploader.this.handler.sendMessage(msg);
                    OssUploader.this.handler.sendEmptyMessage(UPLOAD_FAILURE);
                }
            });

            uploadTasks.add(task);

        }
    }


    /**
     * Only logs each file's size or its absence; a missing file does not stop the upload here.
     */
    private void checkFiles(List<String> filePath) {
        for (String s : filePath) {
            File file = new File(s);
            if (file.exists()) {
                log("上传文件大小  ==" + file.length());
            } else {
                log("上传文件文件不存在");
            }
        }
    }

    /**
     * Cancels the timer and, when there was one, tells the callback with a null timer and -1
     * before calling onFailure; notifySuccess follows the same order.
     */
    public void notifyFailure(CountDownTimer timeoutTimer, EndpointUploader.UploadCallback callback) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            callback.onTick2(null, -1);
        }
        if (callback != null) {
            callback.onFailure();
        }
    }

    public void notifySuccess(CountDownTimer timeoutTimer, EndpointUploader.UploadCallback callback, HashMap<String, String> objectKeys) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            callback.onTick2(null, -1);
        }
        if (callback != null) {
            callback.onSuccess(objectKeys);
        }
    }

    /**
     * Clears pending handler messages first so that a queued success or progress message from the
     * cancelled run is not delivered, then cancels the tasks.
     */
    public void cancelUpload() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelAll();
    }

    /**
     * Setting finished stops the handler from reporting anything further, and only tasks that are
     * neither cancelled nor completed are cancelled.
     */
    public void cancelAll() {
        finished = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (uploadTasks != null) {
            for (OSSAsyncTask task : uploadTasks) {
                if (task != null && !task.isCanceled() && !task.isCompleted()) {
                    task.cancel();
                }
            }
        }
    }

    private void log(String log) {
        Logger2.debug(log);
    }
}
