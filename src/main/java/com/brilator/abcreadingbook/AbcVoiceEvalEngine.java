/*
 * Adapts SpeechEvaluator2 to the VoiceEvalEngine interface: it records speech against a given text
 * and reports an overall score. newEngine must run first, because it resolves the recording
 * directory, then configures and starts the evaluator with the callback; start, stop and cancel
 * calls are no-ops while no engine exists. The callback turns evaluator events into calls on the
 * two listeners and reads the listener fields at event time, so listeners may be set before or
 * after newEngine. deleteRecord tears everything down, after which newEngine is needed again.
 */
package com.brilator.abcreadingbook;

import android.content.Context;
import android.os.Environment;

import com.sylanix.api.VoiceEvalEngine;
import com.garrora.ailab.speech.SpeechEvaluator2;
import com.garrora.ailab.speech.entity.EvalParams;
import com.garrora.ailab.speech.entity.ServerTypeEnum;
import com.garrora.ailab.speech.entity.VoiceEvalTypeEnum;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测引擎
 */
public class AbcVoiceEvalEngine implements VoiceEvalEngine {

    private String appId;
    private String appKey;
    private SpeechEvaluator2 engine;
    private OnVoiceEvalResultListener resultListener;
    private OnRecordListener recordListener;
    private SpeechEvaluator2.EvalCallback evalCallback;
    /**
     * Passed to startEval and used to build each result's WAV path; it is null until initRecordDir
     * finds an external directory, and deleteRecord resets it.
     */
    private String recordDir;

    public AbcVoiceEvalEngine(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void newEngine(Context context) {
        initRecordDir(context.getApplicationContext());
        EvalParams params = new EvalParams(appId, appKey);
        // 创建评测引擎
        engine = new SpeechEvaluator2(context.getApplicationContext(), params, 1L, 4L);
        engine.setVadEnabled(false);
        // 设置评测类型
        engine.setEvalType(VoiceEvalTypeEnum.EVAL_TYPE_LOCAL_SENT);
        // 设置serverType
        engine.setServerType(ServerTypeEnum.SERVER_TYPE_NATIVE);
        engine.setFrontVadTime(2000L);
        engine.setBackVadTime(2000L);
        engine.setRealTimeMode(false);
        // The callback must exist before setCallback, and the engine is started only after every
        // setting has been applied.
        createCallback();
        engine.setCallback(evalCallback);
        engine.startEngine();
    }

    private void createCallback() {
        evalCallback = new SpeechEvaluator2.EvalCallback() {
            @Override
            public void onReady2() {
            }

            @Override
            public void onBegin2() {

            }

            @Override
            public void onVolume(int i) {
            }

            @Override
            public void onRealTimeEval2(String s) {
            }

            @Override
            public void onBackVadTimeOut2() {
            }

            @Override
            public void onFrontVadTimeOut2() {
            }

            @Override
            public void onRecordingBuffer2(byte[] bytes, int i) {
            }

            @Override
            public void onRecordStop2() {
                if (recordListener != null) {
                    // A null cause signals a normal stop; onEnd2 reports failures through the same
                    // listener with a Throwable that carries the evaluator's message.
                    recordListener.onRecordStop(null);
                }
            }

            @Override
            public void onPlayCompleted() {

            }

            @Override
            public void onRecordLengthOut2() {
            }

            @Override
            public void onEnd2(int error, String msg) {
                // A zero error code is treated as success and produces no listener call.
                if (error != 0) {
                    // 录音引擎异常上报
                    if (recordListener != null)
                        recordListener.onRecordStop(new Throwable(msg));
                }
            }

            @Override
            public void onResult2(String result) {
                if (resultListener != null)
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing result object throws JSONException, which is reported to
                        // recordListener instead of resultListener.
                        JSONObject resultObj = object.getJSONObject("result");
                        String overall = resultObj.optString("overall");
                        String tokenId = object.optString("tokenId");
                        String filePath = recordDir + "/" + tokenId + ".wav";
                        // A missing systime defaults to 1000, which is not below the 1000 ms
                        // cutoff, so a zero score is then raised rather than cancelled.
                        int time = resultObj.optInt("systime", 1000);
                        try {
                            // Example: overall 0 with systime 800 cancels the evaluation and
                            // reports nothing, while overall 0 with systime 1500 is raised to 1. A
                            // non-numeric overall throws, is caught, and is passed on unchanged.
                            if (Integer.valueOf(overall) <= 0) {
                                if (time < 1000) {
                                    cancelRecord();
                                    return;
                                }
                                overall = "1";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultListener.onVoiceEvalResult(filePath, overall);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        if(recordListener!=null)
                            recordListener.onRecordStop(e);
                }
            }
        };
    }

    private void initRecordDir(Context context) {
        if (context == null) {
            return;
        }
        // Uses the app-specific external DCIM directory; if the context or that directory is null,
        // recordDir keeps its previous value.
        File baseFile = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (baseFile == null) {
            return;
        }
        recordDir = baseFile.getAbsolutePath();
    }

    @Override
    public void setOnVoiceEvalStopListener(OnVoiceEvalResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void setOnRecordStopListener(OnRecordListener listener) {
        recordListener = listener;
    }

    @Override
    public boolean isAvailable() {
        return engine != null && engine.isEngineReady();
    }

    @Override
    public boolean isRecording() {
        return engine != null && engine.isRecording();
    }

    @Override
    public boolean isNetworking() {
        return false;
    }

    @Override
    public void startRecordEval(String content) {
        if (engine != null)
            engine.startEval(content, recordDir);
    }

    @Override
    public void stopRecord() {
        if (engine != null)
            engine.stopEval();
    }

    @Override
    public void cancelRecord() {
        if (engine != null)
            engine.cancelEval();
    }

    @Override
    public int leastRecordMillisecond() {
        // Matches the 1000 ms systime cutoff in onResult2, below which a zero score is discarded.
        return 1000;
    }

    @Override
    public void deleteRecord() {
        // Clearing the engine makes isAvailable and isRecording return false and turns the record
        // methods into no-ops until newEngine runs again.
        if (engine != null) {
            engine.deleteEngine();
            engine = null;
        }
        evalCallback = null;
        recordListener = null;
        resultListener = null;
        recordDir = null;
    }
}
