/*
 * Drives the word-card screen: it loads the card list, runs voice evaluation of single words, and
 * submits scores, reporting each outcome to the attached view through tagged callbacks. attach
 * sets up the evaluation engine and the uploader. Engine callbacks are posted to the UI thread
 * through the view's Activity. Score submission either posts directly or first uploads the
 * recorded files, fills in each entry's remote path and then posts the entries as a JSON array.
 * detach cancels uploads and drops the engine, after which the recording methods do nothing.
 */
package com.sylanix.library.mvp.wordcard.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sylanix.api.VoiceEvalEngine;
import com.sylanix.api.VoiceEvalEngineManager;
import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.qiniu.EndpointUploader;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.library.mvp.wordcard.contract.WordCardContract;
import com.sylanix.library.mvp.wordcard.model.WordCardRepository;
import com.sylanix.library.mvp.wordcard.data.StarData;
import com.sylanix.library.mvp.wordcard.data.WordCardData;
import com.sylanix.library.mvp.wordcard.data.WordScoreData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordCardPresenter extends BasePresenter<WordCardContract.WordCardPresenter> implements WordCardContract.WordCardView {
    private        WordCardRepository repository = new WordCardRepository();
    private VoiceEvalEngine  voiceEngine;
    private EndpointUploader uploader;

    @Override
    public void attach(WordCardContract.WordCardPresenter view) {
        // super.attach runs first because initVoiceEngine reads view.getContext().
        super.attach(view);
        initVoiceEngine();
        uploader = EndpointUploader.getInstance();
        uploader.setApiClient(repository.getClient());
    }

    private void initVoiceEngine() {
        voiceEngine = VoiceEvalEngineManager.getInstance().getVoiceEvalEngine();
        // Without an engine, loading and submitting still work; each recording method checks for
        // null and returns.
        if (voiceEngine == null) {
            return;
        }
        voiceEngine.newEngine(view.getContext());

        voiceEngine.setOnVoiceEvalStopListener(new VoiceEvalEngine.OnVoiceEvalResultListener() {
            @Override
            public void onVoiceEvalResult(String localPath, String result) {
                // view is checked both before posting and inside the runnable, because it can
                // become null between the two.
                if (view == null) {
                    return;
                }
                ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        // Tag 100 carries an evaluation result with its local recording path;
                        // recording errors below use the same tag through onDataLoaded.
                        view.onDataChanged(100, new WordScoreData(localPath, result));
                    }
                });
            }
        });
        voiceEngine.setOnRecordStopListener(new VoiceEvalEngine.OnRecordListener() {
            @Override
            public void onRecordStop(Throwable err) {
                if (view == null) {
                    return;
                }
                ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stop without an error sends nothing; an error is wrapped so that the
                        // view receives an ApiException, as it does for network failures.
                        if (err != null) {
                            view.onDataLoaded(100, new ApiException(new RuntimeException(err.getMessage())));
                        }
                    }
                });
            }
        });
    }

    /**
     * Works as a toggle: a call while recording stops it, and the result then arrives through the
     * evaluation listener. Nothing happens if the engine is missing or unavailable.
     */
    public void toggleRecord(String word) {
        if (voiceEngine == null) {
            return;
        }
        if (!voiceEngine.isAvailable()) {
            return;
        }
        //录音中，停止
        if (voiceEngine.isRecording()) {
            voiceEngine.stopRecord();
            return;
        }

        //非录音中，启动评测
        voiceEngine.startRecordEval(word);
    }

    public void stopRecord() {
        if (voiceEngine != null) {
            voiceEngine.stopRecord();
        }
    }

    public void cancelRecord() {
        if (voiceEngine != null) {
            voiceEngine.cancelRecord();
        }
    }

    public void loadWordCards(String bookId) {
        // On success, the card list is posted under tag 101; on failure, the exception goes to
        // onDataLoaded under the same tag.
        addDisposable(repository.loadWordCards(bookId)
                .subscribeWith(new ApiObserver<ApiResponse<ArrayList<WordCardData>>>(view, true) {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<WordCardData>> tApiResponse) {
                        super.onSuccess(tApiResponse);
                        view.onDataChanged(101, tApiResponse.data);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        super.onFailure(exception);
                        view.onDataLoaded(101, exception);
                    }
                }));
    }

    /**
     * Part "1" skips uploading and passes part itself as the score argument. Any other part
     * uploads the local recordings and then posts datum as JSON. Both routes report success
     * through onStarResult and failure through showMessage(part).
     */
    public void submitScore(final String bookId,
                            final String pageId,
                            final String activityId,
                            final String subActivityId,
                            final WordScoreData[] datum,
                            final String part) {
        if (TextUtils.equals(part, "1")) {
            addDisposable(repository.submitScore(bookId, pageId, activityId, subActivityId, part)
                    .subscribeWith(new ApiObserver<ApiResponse<StarData>>(view, true) {
                        @Override
                        public void onSuccess(ApiResponse<StarData> tApiResponse) {
                            super.onSuccess(tApiResponse);
                            view.onStarResult(part, tApiResponse);
                        }

                        @Override
                        public void onFailure(ApiException exception) {
                            super.onFailure(exception);
                            view.showMessage(part);
                        }
                    }));
            return;
        }
        // Null entries and entries without a local recording are skipped, so the upload list can
        // be shorter than datum.
        final List<String> paths = new ArrayList<>();
        for (WordScoreData data : datum) {
            if (data == null) {
                continue;
            }
            if (TextUtils.isEmpty(data.localPath)) {
                continue;
            }
            paths.add(data.localPath);
        }
        if (view == null) {
            return;
        }
        uploader.uploadFiles(view.getContext(), paths, new EndpointUploader.UploadCallback() {
            @Override
            public void onProgress(long progress, long max) {
                if (view == null) {
                    return;
                }
                // The values are passed as max then progress, the reverse of the callback's order.
                view.updateProgress(max, progress);
            }

            @Override
            public void onSuccess(HashMap<String, String> pathMap) {
                for (WordScoreData data : datum) {
                    if (data == null) {
                        continue;
                    }
                    // Entries without a local file get a single space as their path; the others
                    // take the uploaded path keyed by their local path, or null if the map has no
                    // such key.
                    data.path = TextUtils.isEmpty(data.localPath) ? " " : pathMap.get(data.localPath);
                }
                // Here the JSON array goes in the subActivityId position and part in the score
                // position.
                addDisposable(repository.submitScore(bookId, pageId, activityId, toJsonArray(datum), part)
                        .subscribeWith(new ApiObserver<ApiResponse<StarData>>(view, true) {
                            @Override
                            public void onSuccess(ApiResponse<StarData> tApiResponse) {
                                super.onSuccess(tApiResponse);
                                view.onStarResult(part, tApiResponse);
                            }

                            @Override
                            public void onFailure(ApiException exception) {
                                super.onFailure(exception);
                                view.showMessage(part);
                            }
                        }));
            }

            @Override
            public void onFailure() {
                // Runs only when the view object is itself an Activity, unlike the engine
                // callbacks, which go through view.getContext().
                if (view instanceof Activity) {
                    ((Activity) view).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.showMessage(part);
                        }
                    });
                }
            }

            @Override
            public void onTick2(CountDownTimer timer, long millisUntilFinished) {
                if (view == null) {
                    return;
                }
                view.startCountdown(timer, millisUntilFinished);
            }
        });
    }

    /**
     * Cancels pending uploader requests and hides the view's loading state; the view must still be
     * attached.
     */
    public void cancelUploads() {
        uploader.cancelRequests();
        view.hideLoading();
    }

    /**
     * Joins the toJsonBean output of each non-null entry with commas inside brackets. For example,
     * two entries giving A and B produce [A,B]; a null array, or one with only null entries, gives
     * [].
     */
    private String toJsonArray(WordScoreData[] datum) {
        if (datum == null) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (WordScoreData data : datum) {
            if (data == null) {
                continue;
            }
            builder.append(data.toJsonBean()).append(",");
        }
        // drop the trailing comma, if any element was written
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Reports busy when there is no engine at all, as well as while the engine is networking.
     */
    public boolean isBusy() {
        return voiceEngine == null || voiceEngine.isNetworking();
    }

    public int getLeastRecordMillis() {
        return voiceEngine != null ? voiceEngine.leastRecordMillisecond() : 0;
    }

    @Override
    public void detach() {
        super.detach();
        // Uploads are cancelled and the recording deleted after the base detach; nulling the
        // engine makes later toggle, stop and cancel calls return early.
        uploader.cancelRequests();
        if (voiceEngine != null) {
            voiceEngine.deleteRecord();
            voiceEngine = null;
        }
    }
}
