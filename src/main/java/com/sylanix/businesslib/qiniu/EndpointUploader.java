/*
 * Fetches an upload endpoint from the backend and then hands the files to OssUploader for the
 * actual upload. Each upload call starts a 30 second countdown and requests the endpoint through
 * the Retrofit API. A usable reply passes the endpoint, file list, callback and timer on to
 * OssUploader, while any failure in that request goes to OssUploader.notifyFailure instead. The
 * running timer and subscription are kept in fields so cancelRequests can stop them together with
 * the OSS tasks. setApiClient must be called before any upload, since the request is built from
 * that client.
 */
package com.sylanix.businesslib.qiniu;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.network.api.ApiClient;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EndpointUploader {
    /**
     * Lazily created through double-checked locking in getInstance, and volatile so other threads
     * see a fully built object.
     */
    public static volatile EndpointUploader instance;

    private ApiClient apiClient;
    /**
     * Subscription and timer of the latest endpoint request; a new upload overwrites both, so
     * cancelRequests only reaches the most recent one.
     */
    private Disposable disposable;
    private CountDownTimer timeoutTimer;

    public static EndpointUploader getInstance() {
        if (instance == null) {
            synchronized (EndpointUploader.class) {
                if (instance == null) {
                    instance = new EndpointUploader();
                }
            }
        }
        return instance;
    }

    private EndpointUploader() {
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Stops the OSS tasks, then the countdown, then the pending endpoint request, and always
     * returns true.
     */
    public boolean cancelRequests() {
        OssUploader.getInstance().cancelUpload();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        return true;
    }

    /**
     * 多文件上传
     *
     * @param filePathList 音频文件
     */
    public void uploadFiles(Context context, List<String> filePathList, UploadCallback callback) {
        // Type 1 makes OssUploader name each object with the audio prefix and a .wav extension.
        requestEndpointAndUpload(context, 1, filePathList, callback);
    }

    /**
     * 单文件上传
     *
     * @param zipFilePath zip格式
     */
    public void uploadFile(Context context, String zipFilePath, UploadCallback callback) {
        List<String> filePathList = new ArrayList<>();
        filePathList.add(zipFilePath);
        // 单文件：是zip文件的时候处理
        int type = 0;
        requestEndpointAndUpload(context, type, filePathList, callback);
    }

    private void requestEndpointAndUpload(Context context, int type, List<String> filePathList, UploadCallback callback) {
        // The timer starts before the request, so the 30 seconds cover both the endpoint lookup
        // and the upload; the same instance is passed on so that success or failure can cancel it.
        CountDownTimer timer = createTimeoutTimer(callback);
        timeoutTimer = timer;
        timer.start();
        disposable = apiClient.create(EndpointApi.class)
                .fetchEndpoint(new HashMap<String, String>())
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.parseResponse(new TypeToken<ApiResponse<JsonObject>>() {
                }))
                .subscribe(new Consumer<ApiResponse<JsonObject>>() {
                    @Override
                    public void accept(ApiResponse<JsonObject> response) throws Exception {
                        if (!response.isSuccess()) {
                            // 请求endpoint 失败
                            OssUploader.getInstance().notifyFailure(timer, callback);
                            return;
                        }
                        // A successful reply still counts as a failure when its data has no
                        // EndPoint value.
                        EndPointBean endPointBean = JsonUtils.fromJson(response.data.toString(), EndPointBean.class);
                        if (TextUtils.isEmpty(endPointBean.EndPoint)) {
                            OssUploader.getInstance().notifyFailure(timer, callback);
                            return;
                        }
                        // 请求endpoint 成功
                        OssUploader.getInstance().upload(context, endPointBean.EndPoint, type, filePathList, callback, timer);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // 请求endpoint 失败
                        OssUploader.getInstance().notifyFailure(timer, callback);
                    }
                });
    }

    private CountDownTimer createTimeoutTimer(UploadCallback callback) {
        // Counts 30 seconds in 1 second steps and only reports to the callback; onFinish reports
        // 0, but nothing here cancels the request or the uploads.
        return new CountDownTimer(30_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick2(this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onTick2(this, 0);
                }
            }
        };
    }

    /**
     * onTick2 also receives a null timer with -1 when OssUploader reports success or failure,
     * which callers can tell apart from a real countdown value.
     */
    public interface UploadCallback {
        void onProgress(long count, long current);

        void onTick2(CountDownTimer t, long millisUntilFinished);

        void onFailure();

        void onSuccess(HashMap<String, String> t);
    }
}
