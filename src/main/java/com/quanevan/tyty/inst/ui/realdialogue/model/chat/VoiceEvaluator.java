/*
 * Records one spoken answer and scores it against a target text while the user speaks.
 * startRecording runs an AudioRecorder that also fills an AudioBufferQueue, and the evaluator
 * reads that queue live. One CompositeCallback holds two waiters: stopRecording finishes one and
 * the evaluation result finishes the other. The composite's callback then either converts and
 * saves the file or reports an error code to the RecordListener. audioPath ties these steps
 * together: it is set at start, read by the socket reconnect hook to re-score the file, and
 * cleared when the composite reports. Volume levels are posted to the given Handler.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.chat;

import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;

import com.alvanex.core.Logger2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketListenerAdapter;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.audio.AudioConverter;
import com.quanevan.tyty.common.model.audio.codec.AudioBufferQueue;
import com.quanevan.tyty.common.model.recorder.AudioRecorder;
import com.quanevan.tyty.common.model.recorder.RecordCallback2;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluatorApi;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechEvaluatorManager;
import com.quanevan.tyty.common.tools.NetWatcher;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

public class VoiceEvaluator {
    private BaseActivity activity;
    private String pathPrefix;
    private AudioRecorder recorder;
    private long startTimeMs;       // 毫秒
    private long timeoutMs = 100L;
    private EvaluatorApi evaluator;

    /**
     * Replaced on every startRecording. stopRecording and the evaluation callbacks finish
     * whichever pair is current at that moment.
     */
    private BooleanFinishListener recordWaiter;
    private BooleanFinishListener evaluateWaiter;

    /**
     * Most recent valid evaluation. It goes to the RecordListener on success and on failure, and
     * it stays null if no valid result ever arrived.
     */
    private EvaluateResult lastResult;
    /**
     * Milliseconds from startRecording to stopRecording.
     */
    private int durationMs;
    private RecordListener recordListener;
    private EvaluateListener evaluateListener;
    private AudioBufferQueue audioSource;
    private String evaluateText;
    private String audioPath;
    private Handler handler;
    /**
     * Count of file re-evaluations after invalid results. evaluate resets it; reconnect-triggered
     * retries do not.
     */
    private int retryCount;


    public VoiceEvaluator(BaseActivity activity, String pathPrefix, Handler handler){
        this.activity = activity;
        this.pathPrefix = pathPrefix;
        this.handler = handler;

        // Reconnect hook on the shared socket client. While a recording is still pending
        // (audioPath set), the saved file is scored again. This covers invalid results that
        // evaluate left open because the socket was down.
        NettyClient.getInstance().setConnectionListener(activity, new SocketListenerAdapter() {
            @Override
            public void onReconnected(NettyClient client) {
                super.onReconnected(client);

                if (audioPath != null){
                    retryEvaluate();
                }
            }
        });
    }

    private void showPermissionDialog(BaseActivity activity, CommonDialog2.ButtonClickListener listener){

        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_nwkqmkf));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_try_get_record_permission), AppGlobals.runtimeConfig.appName));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_wzdl_le), listener);
        dialog.show();
    }

    /**
     * Names are cut to the second, so two calls within the same second give the same name.
     */
    public String newAudioPath(){
        Time time = new Time();
        time.setToNow();

        // 文件名到秒
        String fileName = time.toString().substring(0, 15);
        return pathPrefix + fileName + ".aac";
    }

    /**
     * Returns whether the recorder initialised and started. On false, no evaluation starts and
     * audioPath is cleared, so the reconnect hook will not retry.
     */
    public boolean startRecording(final String evaluateText){
        startTimeMs = new Date().getTime();

        if (recorder != null){
            recorder.stop();
        }

        // New composite and waiters for each recording. The completion callback is attached
        // further down, after recording has begun.
        CompositeCallback composite = new CompositeCallback("dialogue");
        recordWaiter = composite.newWaiter("waitRecord");
        evaluateWaiter = composite.newWaiter("waitEvaluate");

        // 检查录音权限
        recorder = new AudioRecorder();
        // If record access is denied, recording stops with no listener and a dialog appears whose
        // button handler is empty.
        recorder.setCallback(new RecordCallback2() {
            @Override
            public void onStatus(boolean granted) {
                if (!granted){
                    stopRecording(null);
                    showPermissionDialog(activity, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }

            @Override
            public void onError(boolean isStarted) {

            }
        });

        // The recorder is initialised with this extension-less path. The same path is later the
        // input for the reconnect retry and for conversion.
        audioPath = AppGlobals.runtimeConfig.tempPath + "chat_" + UUID.randomUUID().toString();
        boolean result;

        // The recorder gets a file plus an in-memory queue; evaluate streams that queue to the
        // scorer.
        String recongnizerPath = AppGlobals.runtimeConfig.tempPath + "chat_recongnizer_" + UUID.randomUUID().toString()+".wav";
        audioSource = new AudioBufferQueue();
        recorder.setOutput(recongnizerPath, audioSource);
        recorder.setInterval(100);
        recorder.setAmplitudeListener(new AudioRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double volume) {
                // Maps raw volume to a level from 0 to 9. Values of 71 or more become 36; others
                // drop by 35, with a floor of 0; the result is then integer-divided by 4.
                // Examples: 55 becomes 20 and sends 5, 80 sends 9, and 30 sends 0.
                if (handler != null){
                    if (volume >= 71){
                        volume = 71 - 35;
                    }else if ((volume -= 35) <= 0){
                        volume = 0;
                    }

                    Message message = new Message();
                    message.what = (int) volume / 4;
                    handler.sendMessage(message);
                }
            }
        });
        result = recorder.init(audioPath) && recorder.startRecording();

        Logger2.debugObject("开始录音");

        // Evaluation starts only once recording is live, since it consumes audioSource.
        if (result){
            // 开始评估
            evaluate(evaluateText);
        }
        else {
            audioPath = null;
        }

        // On success, converts and saves the recording. On failure, reports -3 if the network is
        // up and -5 if it is down. audioPath is cleared afterwards; saveRecording has already
        // copied it.
        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // save recording
                if (success){
                    saveRecording(lastResult, durationMs);
                }
                else {
                    if (recordListener != null){
                        if (NetWatcher.isConnected(activity)){
                            recordListener.onRecordError(lastResult, -3);
                        }
                        else {
                            recordListener.onRecordError(lastResult, -5);
                        }
                    }
                }
                audioPath = null;
            }
        });
        return result;
    }

    public boolean isRecording(){

        return recorder !=  null && recorder.isFinished();
    }

    /**
     * Streams audioSource to the evaluator, which is created once and then reused. A valid result
     * is stored and sent to the EvaluateListener. It counts as success only when finished with a
     * score level of 40 or more, so 39 fails and 40 passes. An invalid result fails the waiter
     * only while the socket is Active; otherwise the waiter stays open for the reconnect retry.
     */
    private void evaluate(final String evaluateText){
        retryCount = 0;
        this.evaluateText = evaluateText;

        if (evaluator == null){
            // 使用科大讯飞的语音评测
            evaluator = new SpeechEvaluatorManager(activity);
        }

        evaluator.evaluateAudioFile(null, evaluateText, audioSource, new FinishListener() {
            @Override
            public void onFinish(Object obj) {
                handleResult((EvaluateResult) obj);
            }

            public void handleResult(final EvaluateResult evaluateResult){
                if (evaluateResult.isValid()){
                    LSLogUtils.dAli("合法性：%s, text:%s, result:%d", evaluateResult.isFinished(), evaluateText, evaluateResult.getScoreLevel());
                    lastResult = evaluateResult;

                    if (evaluateListener != null){
                        evaluateListener.onEvaluated(evaluateResult);
                    }

                    if (evaluateResult.isFinished() && lastResult.getScoreLevel() >= 40){
                        evaluateWaiter.onFinish(true);
                    }
                    else {
                        evaluateWaiter.onFinish(false);
                    }
                }
                else {
                    LSLogUtils.dAli("测评失败！");
                    if (NettyClient.getInstance().getStatus() == NettyClient.eStatus.Active){
                        evaluateWaiter.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * Re-scores the saved audioPath file for the same text. After an invalid result the check
     * passes at 0, 1 and 2, so three more attempts follow before the waiter fails. Results from
     * this path are not sent to the EvaluateListener.
     */
    private void retryEvaluate(){

        evaluator.evaluateTextFile(null, evaluateText, audioPath, new FinishListener() {
            @Override
            public void onFinish(Object obj) {
                handleResult((EvaluateResult) obj);
            }

            public void handleResult(final EvaluateResult evaluateResult){
                if (evaluateResult.isValid()){
                    LSLogUtils.dAli("合法性：%s, text:%s, result:%d", evaluateResult.isFinished(), evaluateText, evaluateResult.getScoreLevel());
                    lastResult = evaluateResult;

                    if (evaluateResult.isFinished() && lastResult.getScoreLevel() >= 40){
                        evaluateWaiter.onFinish(true);
                    }
                    else {
                        evaluateWaiter.onFinish(false);
                    }
                }
                else {
                    if (retryCount++ < 3){
                        // 重试
                        retryEvaluate();
                    }
                    else {
                        evaluateWaiter.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * audioPath is copied here because the composite callback clears it right after this call,
     * before the pool thread runs.
     */
    private void saveRecording(final EvaluateResult result, final int duration){
        final String inputPath = audioPath;

        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                AudioConverter converter = new AudioConverter();
                try {
                    // 尝试转换
                    String newAudioPath = newAudioPath();
                    // The output path is tempPath followed by newAudioPath(), which already
                    // includes pathPrefix.
                    String outputPath = String.format("%s%s", AppGlobals.runtimeConfig.tempPath, newAudioPath);
                    converter.addInput(inputPath);
                    final boolean converted = converter.convert(outputPath, null);
                    final String fullPath = outputPath;
                    // Listener calls are posted to the main handler. A false convert result and an
                    // IOException both report error -3.
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recordListener != null){
                                if (converted){
                                    recordListener.onRecordSaved(result, duration, fullPath);
                                }
                                else {
                                    recordListener.onRecordError(result, -3);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recordListener != null){
                                recordListener.onRecordError(result, -3);
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the listener the composite callback will use, stops the recorder and marks the record
     * waiter done. Does nothing when no recorder exists, and nulls the recorder so later calls do
     * nothing. Passing null drops any pending save or error notice.
     */
    public void stopRecording(final RecordListener recordListener){
        if (recorder != null){
            durationMs = (int) (new Date().getTime() - startTimeMs);

            this.recordListener = recordListener;

            recorder.stop();

            while(recorder.isFinished()){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            recordWaiter.onFinish(true);

            recorder = null;
        }
    }

    /**
     * Mutes the queue the evaluator reads, then stops with no listener, so the outcome reaches no
     * RecordListener.
     */
    public void cancel(){

        if (audioSource != null){
            audioSource.setMuted(true);
        }
        stopRecording(null);
    }

    public void setEvaluateListener(EvaluateListener evaluateListener) {

        this.evaluateListener = evaluateListener;
    }

    /**
     * In this class, onRecordError receives code -3 or -5.
     */
    public interface RecordListener{
        void onRecordSaved(EvaluateResult result, int duration, String fullPath);
        void onRecordError(EvaluateResult result, int code);
    }

    public interface EvaluateListener{
        void onEvaluated(EvaluateResult result);
    }
}
