/*
 * Drives a follow-reading screen. attach sets up the voice evaluation engine and points the shared
 * uploader at the model's client. Results go back through view.onResult with a numeric code: 100
 * for evaluation and recording errors, 101 for the loaded book data, and 107 for a plain
 * submission. loadFollowUpBook parses the cached lrc.json; toggleRecord starts or stops evaluating
 * a sentence; uploadRecordsAndSubmit uploads recordings, fills each result's remote path, then
 * submits scores. Engine callbacks move onto the UI thread and recheck the view, and detach
 * deletes the recording and drops the engine.
 */
package com.sylanix.library.mvp.bookreadfollow.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sylanix.api.VoiceEvalEngine;
import com.sylanix.api.VoiceEvalEngineManager;
import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.qiniu.EndpointUploader;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.AppContext;
import com.sylanix.lib_common.utils.JsonUtils;
import com.sylanix.library.mvp.bookreadfollow.FollowResult;
import com.sylanix.library.mvp.bookreadfollow.contract.ReadFollowContract;
import com.sylanix.library.mvp.bookreadfollow.data.FollowUpBookInfo;
import com.sylanix.library.mvp.bookreadfollow.model.ReadFollowModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadFollowPresenter extends BasePresenter<ReadFollowContract.View> implements ReadFollowContract.Presenter {

    /**
     * Created with the presenter, so it exists before attach; its client is reused by the
     * uploader.
     */
    private ReadFollowModel model = new ReadFollowModel();
    /**
     * Null when the manager has no engine and after detach. Every engine call here checks for null
     * first.
     */
    private VoiceEvalEngine voiceEngine;
    /**
     * Set only in attach, so releaseResources and uploadRecordsAndSubmit depend on attach having
     * run.
     */
    private EndpointUploader uploader;

    /**
     * 绑定视图并初始化评测引擎与上传器
     */
    @Override
    public void attach(ReadFollowContract.View view) {
        super.attach(view);
        // Runs after super.attach because initEngine calls view.getContext().
        initEngine();
        uploader = EndpointUploader.getInstance();
        uploader.setApiClient(model.getClient());
    }

    private void initEngine() {
        voiceEngine = VoiceEvalEngineManager.getInstance().getVoiceEvalEngine();
        if (null == voiceEngine) {
            return;
        }
        // The engine gets the view's context, which the callbacks below cast to Activity to reach
        // the UI thread.
        voiceEngine.newEngine(view.getContext());
        voiceEngine.setOnVoiceEvalStopListener(new VoiceEvalEngine.OnVoiceEvalResultListener() {
            @Override
            public void onVoiceEvalResult(final String resultCode, final String resultText) {
                // Results arrive off the UI thread. The view is checked before posting and again
                // when the Runnable runs, since it can change in between.
                if (null == view) {
                    return;
                }
                ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == view) {
                            return;
                        }
                        view.onResult(100, new FollowResult(resultCode, resultText));
                    }
                });
            }
        });
        voiceEngine.setOnRecordStopListener(new VoiceEvalEngine.OnRecordListener() {
            @Override
            public void onRecordStop(final Throwable error) {
                if (null != view) {
                    ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != error) {
                                // Only a failed stop is reported, and only the error's message is
                                // kept, rewrapped as an ApiException under code 100.
                                view.onResult(100, new ApiException(new RuntimeException(error.getMessage())));
                            }
                        }
                    });
                }
            }
        });
    }

    public void submitEvaluation(String bookId, String sectionId, String lessonId, String score) {
        // The subscription is registered with addDisposable. Success sends the response data and
        // failure sends the exception, both under code 107.
        addDisposable(model.submitEvaluation(bookId, sectionId, lessonId, score)
                .subscribeWith(new ApiObserver<ApiResponse<Map<String, String>>>(view, true) {
                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> mapApiResponse) {
                        super.onSuccess(mapApiResponse);
                        view.onResult(107, mapApiResponse.data);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        view.onResult(107, e);
                    }
                }));
    }

    public void loadFollowUpBook(final String bookId) {
        Flowable<FollowUpBookInfo> ee = Flowable.create(new FlowableOnSubscribe<FollowUpBookInfo>() {
            @Override
            public void subscribe(FlowableEmitter<FollowUpBookInfo> e) throws Exception {
                if (null != model) {
                    // A missing file makes readCachedFile throw, and Flowable.create routes an
                    // exception thrown from subscribe to onError.
                    String followUpBookInfoJson = model.readCachedFile(AppContext.getContext(), bookId, "lrc.json");
                    FollowUpBookInfo followUpBookInfo = JsonUtils.fromJson(followUpBookInfoJson, FollowUpBookInfo.class);

                    // A null parse result is reported as an error with the message none instead of
                    // being emitted.
                    if (null == followUpBookInfo) {
                        //抛出一个异常，表示文件内容为空
                        e.onError(new RuntimeException("none"));
                    } else {
                        e.onNext(followUpBookInfo);
                    }
                } else {
                    e.onError(new RuntimeException("Model can't be null!"));
                }
                // The emitter ignores onComplete after onError, so the subscriber sees at most one
                // terminal signal.
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
        addDisposable(ee.compose(RxTransformers.applySchedulers())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<FollowUpBookInfo>() {
                    @Override
                    public void onNext(FollowUpBookInfo info) {
                        publishInfo(info);
                    }

                    private void publishInfo(FollowUpBookInfo info) {
                        view.onResult(101, info);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Every failure, including a missing file or an empty parse, reaches the
                        // view as an ApiException under code 101.
                        view.onResult(101, new ApiException(t, 101, null));
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    public void toggleRecord(String content) {
        if (null == voiceEngine) {
            return;
        }
        if (!voiceEngine.isAvailable()) {
            return;
        }
        // The same call stops a running recording or starts evaluating content. It does nothing
        // when there is no engine or the engine reports unavailable.
        if (voiceEngine.isRecording()) {
            voiceEngine.stopRecord();
        } else {
            voiceEngine.startRecordEval(content);
        }
    }

    public void uploadRecordsAndSubmit(final String bookId, final String sectionId, final String lessonId, final FollowResult[] results) {
        // Only non-null results with a non-empty local path are uploaded. Three results where one
        // is null and one has no file yield one upload.
        List<String> files = new ArrayList<>();
        for (FollowResult result : results) {
            if (null == result) {
                continue;
            }
            if (!TextUtils.isEmpty(result.filePath)) {
                files.add(result.filePath);
            }
        }
        // Checked before uploading because the upload needs the view's context.
        if (null == view) {
            return;
        }
        uploader.uploadFiles(view.getContext(), files, new EndpointUploader.UploadCallback() {

            @Override
            public void onTick2(CountDownTimer countDowner, long ms) {
                if (null == view) {
                    return;
                }
                if (null == countDowner) {
                    return;
                }
                // A 0 ms tick reports code 111, and only when the view itself is an Activity.
                if (0 == ms) {
                    if (view instanceof Activity) {
                        view.onResult(111, null);
                    }
                }
            }

            @Override
            public void onProgress(long size, long progress) {
                if (null != view) {
                    view.onUploadProgress(size, progress);
                }
            }

            @Override
            public void onSuccess(HashMap<String, String> resultFiles) {
                // Each uploaded file's remote path is looked up by its local path. Results without
                // a file get a single space, matching the blank record the model writes for null
                // entries. The caller's array is changed in place.
                for (FollowResult result : results) {
                    if (null == result) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(result.filePath)) {
                        result.qiniuPath = resultFiles.get(result.filePath);
                    } else {
                        result.qiniuPath = " ";
                    }
                }
                // Scores are submitted only after the upload callback reports success, so each
                // entry carries its uploaded path.
                addDisposable(model.submitScoredEvaluation(bookId, sectionId, lessonId, results)
                        .subscribeWith(new ApiObserver<ApiResponse<Map<String, String>>>(view) {
                            @Override
                            public void onSuccess(ApiResponse<Map<String, String>> mapApiResponse) {
                                super.onSuccess(mapApiResponse);
                                view.onSubmitSuccess(mapApiResponse.data);
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                super.onFailure(e);
                                view.onSubmitFailed();
                            }
                        }));
            }

            @Override
            public void onFailure() {
                // The failure is posted to the UI thread only when the view is an Activity;
                // otherwise nothing is reported.
                if (view instanceof Activity) {
                    ((Activity) view).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onSubmitFailed();
                        }
                    });
                }
            }
        });
    }


    /**
     * Does nothing before attach or after detach, while the engine is null.
     */
    public void stopRecord() {
        if (null != voiceEngine) {
            voiceEngine.stopRecord();
        }
    }

    public void cancelRecord() {
        if (null != voiceEngine) {
            voiceEngine.cancelRecord();
        }
    }

    /**
     * A missing engine counts as busy.
     */
    public boolean isBusy() {
        return null == voiceEngine || voiceEngine.isNetworking();
    }

    public void releaseResources() {
        // The uploader is assigned only in attach, so this must not run before it.
        uploader.cancelRequests();
        view.onUploadCancelled();
    }

    /**
     * 界面销毁时分离所有进行中的操作
     */
    @Override
    public void detach() {
        super.detach();

        // After this, toggleRecord, stopRecord and cancelRecord do nothing and isBusy returns true
        // until attach runs again.
        if (voiceEngine != null) {
            voiceEngine.deleteRecord();
            voiceEngine = null;
        }
    }


}
