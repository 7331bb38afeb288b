/*
 * Runs speech evaluation requests one at a time through the speech SDK evaluator, feeding each
 * request's audio into it and turning the SDK's answer into a SpeechResult. Callers queue requests
 * through evaluateSegment. The other evaluate methods and startSession build parameters with the
 * request factory and forward them to it. When nothing is running, runNextTask takes the head of
 * the queue and runs doEvaluate on a single background thread. The SDK listener reports the end of
 * each session, which leads to onEvaluateFinish, the request's listener and then the next request,
 * so requests chain until the queue is empty and the optional batch callback fires. The queue and
 * currentTask are updated under the manager's own monitor, and the evaluating flag carries session
 * state between the SDK callbacks and the worker.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.quanevan.common.Utils.ClassInstantiator;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.devUtil.TimeLogger;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;
import com.quanevan.tyty.common.thirdparty.iflytek.common.AudioDataSource;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateRecordWriter;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateRequest;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateRequestFactory;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluatorApi;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupEvaluator;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResultListener;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.SentenceResult;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.parser.ResultParser;
import com.quanevan.tyty.common.tools.UiStrings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechEvaluatorManager implements EvaluatorApi {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();
    private SpeechEvaluator speechEvaluator;
    /**
     * Single worker thread, so doEvaluate runs for only one request at a time and audio for
     * different requests is not streamed concurrently.
     */
    private ExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Pending requests in arrival order; runNextTask always takes from the front.
     */
    private LinkedList<EvaluateRequest> taskQueue = new LinkedList<>();
    /**
     * True while a session is taking audio; listener callbacks set and clear it, doEvaluate forces
     * it true after its wait, and clearing it stops the write loop.
     */
    private boolean evaluating = false;
    /**
     * When set, doEvaluate stops streaming and cancels the session instead of stopping it, then
     * resets the flag itself.
     */
    private boolean cancelled = false;

    /**
     * Request currently in the SDK; null means idle, which is what lets evaluateSegment start the
     * queue.
     */
    private EvaluateRequest currentTask;
    /**
     * Created anew on each doEvaluate run; onEvaluateFinish uses the latest one to save the result
     * and xml for the current request.
     */
    private EvaluateRecordWriter audioWriter = null;
    private UmengEventLogger prefs;

    /**
     * Batch callback, fired with true when runNextTask finds the queue empty and then cleared, so
     * it fires once per assignment.
     */
    public BooleanFinishListener callback;
    /**
     * Results of requests that had a listener, keyed by the taskCount value when the result
     * arrived.
     */
    private HashMap<Integer, EvaluateResult> results = new HashMap<>();
    /**
     * Session id taken from the SDK event callback; it appears in log lines and error records.
     */
    private String sessionId;
    /**
     * Replaced at the start of each request, so logTime marks are measured from that request's
     * start.
     */
    private TimeLogger timeLogger;
    /**
     * Builds the EvaluateParams for every entry point; getEventCallback hands out this same
     * instance.
     */
    com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateRequestFactory requestFactory;

    public SpeechEvaluatorManager(Context context) {
        speechEvaluator = SpeechEvaluator.createEvaluator(context, null);
        prefs = UmengEventLogger.create(context, UiStrings.evaluating);
        requestFactory = new EvaluateRequestFactory(new ClassInstantiator<>(TextChunker.class));
    }

    @Override
    public EvaluateRequestFactory getEventCallback() {
        return requestFactory;
    }

    /**
     * Reads currentTask under the monitor; the lock is reentrant, so evaluateSegment can call this
     * while already holding it.
     */
    private EvaluateRequest getCurrentTask() {
        synchronized (this) {
            return currentTask;
        }
    }

    private void enqueue(EvaluateRequest request) {
        synchronized (this) {
            taskQueue.add(request);
        }
    }

    @Override
    public eAssessType getAssessType() {
        return eAssessType.score;
    }

    /**
     * Wraps params and listener into a request and queues it; queuing, the idle check and the
     * start share one synchronized block, so two callers cannot both see an idle manager and start
     * two chains.
     */
    @Override
    public void evaluateSegment(final EvaluateParams params, FinishListener<EvaluateResult> callback) {

        EvaluateRequest task = new EvaluateRequest();
        task.params = params;
        task.listener = callback;

        synchronized (this) {
            enqueue(task);
            if (null == getCurrentTask()) {
                runNextTask();
            }
        }
    }

    /**
     * Builds params with createFileRequest, then sets type, offset and index before queuing.
     */
    @Override
    public void evaluateText(String refId, eEvaluateType evaluateType, int offset, int index, String category, String filePath, FinishListener<EvaluateResult> callback) {
        EvaluateParams params = requestFactory.createFileRequest(refId, category, filePath, null);
        params.evaluateType = evaluateType;
        params.offset = offset;
        params.index = index;
        this.evaluateSegment(params, callback);
    }

    /**
     * Same steps as evaluateText, but the params come from the audio control through
     * createTextRequest.
     */
    @Override
    public void evaluateAudio(String refId, eEvaluateType evaluateType, int offset, int index, String category, PageAudioControl audioControl, FinishListener<EvaluateResult> callback) {
        EvaluateParams params = requestFactory.createTextRequest(refId, category, audioControl);
        params.evaluateType = evaluateType;
        params.offset = offset;
        params.index = index;
        this.evaluateSegment(params, callback);
    }

    /**
     * 评测文本文件
     * @param category 文本分类（题型）
     * @param filePath      被测的文本文件
     * @param callback      回调监听器
     */

    @Override
    public void evaluateTextFile(String refId, String category, String filePath, FinishListener<EvaluateResult> callback) {

        // Queues the factory's request as is, leaving type, offset and index at the factory's
        // values.
        evaluateSegment(requestFactory.createFileRequest(refId, category, filePath, null), callback);
    }



    @Override
    public void evaluateAudioFile(String refId, String categoryVal, PageAudioControl audioControl, FinishListener<EvaluateResult> callback) {

        // Queues a request built from the audio control, again keeping the factory's type, offset
        // and index.
        evaluateSegment(requestFactory.createTextRequest(refId, categoryVal, audioControl), callback);
    }

    /**
     * 批量评测，返回加入队列的评测条数
     */
    @Override
    public int startSession(String refId, List<String> audioList, List<String> textList, KeyedProgressListener progressListener, final FinishListener<GroupResult> callback) {

        // Every item is queued, each with a listener from the group evaluator that collects its
        // result, before startEvaluate runs; the return value is the queued count, so an empty
        // batch queues nothing and returns 0.
        final GroupEvaluator groupEvaluator = new GroupEvaluator(callback);
        List<EvaluateParams> paramsList = requestFactory.createBatchRequests(refId, audioList, textList, progressListener);
        for (EvaluateParams params : paramsList) {
            evaluateSegment(params, new GroupResultListener(groupEvaluator, groupEvaluator.createResultListener()));
        }
        groupEvaluator.startEvaluate();
        return paramsList.size();
    }


    /**
     * 每个评测过程开始前需要配置语言评测参数
     */
    private void applyParameters(SpeechEvaluatorConfig params) {
        // 设置评测语言
        speechEvaluator.setParameter("language", params.language.toString());
        // 设置评测题型
        speechEvaluator.setParameter("category", params.category.toString());
        speechEvaluator.setParameter("text_encoding", params.encoding);

        // Voice activity detection is turned off for every session.
        speechEvaluator.setParameter("vad_enable", "0");
        // 设置录音超时，未指定时为-1
        if (params.paragraphIndex > 0) {
            // paragraphIndex is used as the timeout: a positive value is passed through, while
            // zero or a negative value becomes -1.
            speechEvaluator.setParameter("speech_timeout", String.valueOf(params.paragraphIndex));
        } else {
            speechEvaluator.setParameter("speech_timeout", "-1");
        }
        speechEvaluator.setParameter("result_level", params.resultLevel.toString());
        // Goes with doEvaluate, which pushes the audio itself through writeAudio.
        speechEvaluator.setParameter("audio_source", "-1");
    }

    /**
     * 评测结束回调
     *
     * @param results    评测结果
     * @param errorDesc 描述
     */
    private void onEvaluateFinish(EvaluatorResult results, SpeechError errorDesc) {

        Log.v(tag, String.format("onEvaluateFinish %s", results != null ? "success" : "failed"));
        // retryCount becomes the result's priority, falling back to 1 when it is 0; SpeechResult
        // also raises anything below 1 to 1.
        int priority = currentTask.params.retryCount != 0 ? currentTask.params.retryCount : 1;
        SpeechResult result = null;
        if (results != null) {
            ResultParser resultParser = new ResultParser();
            // The raw result string is kept on the request, which is later handed to the record
            // writer.
            currentTask.text = results.getResultString();
            SentenceResult sentenceResult = resultParser.parse(currentTask.text);
            // If parsing gives null, result stays null, nothing is logged as an error, and the
            // listener receives null.
            if (sentenceResult != null) {
                result = new SpeechResult(priority,
                        currentTask.params.language,
                        currentTask.params.refId,
                        currentTask.params.category,
                        currentTask.params.isFinal,
                        sentenceResult);
                LSLogUtils.evaluate("sessionId: %s,\n src:%s\nresult\n乱读：%s, exceptInfo: %s, 合法性: %s, 得分(100): %d\n%s", sessionId, currentTask.params.content, sentenceResult.o, result.getErrorDesc(), result.isFinished(), result.isFinished() ? SpeechText.floatToScore(result.getScore()) : 0, sentenceResult.toString());
            }
        } else {
            // On an SDK error the result has no parsed data and carries the error, so both isValid
            // and isFinished report false.
            result = new SpeechResult(priority,
                    currentTask.params.language,
                    currentTask.params.refId,
                    currentTask.params.category,
                    currentTask.params.isFinal,
                    null);
            result.setError(errorDesc);
            // for test
            Log.v(tag, String.format("onEvaluateFinishFailed for test"));
            LSLogUtils.evaluate("评测失败, sessionId: %s, text:\n %s", sessionId, currentTask.params.refId);
        }

        // This is the writer doEvaluate created for the current request; it is null only before
        // any request has run.
        if (audioWriter != null) {
            audioWriter.saveEvaluation(currentTask, result);
            audioWriter.saveXml(currentTask);
        }
        logEvaluateError(currentTask.params.refId, result, errorDesc);

        // Results are stored and reported only when the request has a listener; either way the
        // chain continues below.
        if(currentTask.listener != null) {

            this.results.put(taskCount, result);

            currentTask.listener.onFinish(result);

        }

        logTime("onEvaluateFinish");
        // Starting the next request from here is what keeps the queue moving after each session
        // ends.
        runNextTask();
    }

    /**
     * Sends an error record when a result exists but fails checkLegal, or when the SDK reported an
     * error; it gathers the request text, session id, the category set on the evaluator, the score
     * and the parsed result's fields.
     */
    private void logEvaluateError(String text, SpeechResult result, SpeechError errorDesc) {
        if ((result != null && !result.isFinished()) || errorDesc != null ){
            AliLogBase aliLogBase = new AliLogBase(eLogTopic.error, "SpeechResult");
            aliLogBase.addLog("type", "SpeechResultError");
            aliLogBase.addLog("method", "evaluator");
            if (currentTask != null && currentTask.params != null ) {
                aliLogBase.addLog("lessonId", currentTask.params.text);
            }
            aliLogBase.addLog("text",text);
            aliLogBase.addLog("sessionId", sessionId);
            aliLogBase.addLog("category", speechEvaluator.getParameter("category"));
            if (result != null) {
                aliLogBase.addLog("score", String.valueOf(result.getScore()));
                if (result.getEvaluation() != null) {
                    aliLogBase.addLog("is_rejected", String.valueOf(result.getEvaluation().o));
                    aliLogBase.addLog("except_info", result.getEvaluation().n);
                    aliLogBase.addLog("result", result.getEvaluation().toString());
                }
            }

            if (errorDesc != null) {
                aliLogBase.addLog("evaluate_error_string", errorDesc.toString());
                aliLogBase.addLog("evaluate_error", String.valueOf(errorDesc.getErrorCode()));

            }
            Services.aliLogService.send(aliLogBase);
        }
    }

    /**
     * Starts at -1 so the first runNextTask makes it 0; it grows on every call, including the one
     * that finds the queue empty.
     */
    private int taskCount = -1;

    /**
     * Moves the head of the queue into currentTask; with a request it schedules doEvaluate on the
     * worker, and with none it fires the batch callback.
     */
    private void runNextTask() {
        taskCount++;

        EvaluateRequest task;
        synchronized (this) {
            task = currentTask = taskQueue.pollFirst();
        }
        if (task != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A fresh logger per request, created before doEvaluate so this request's
                    // marks start here.
                    timeLogger = new TimeLogger();
                    // The request's callback field serves as the audio source, and timestamp caps
                    // how many bytes are written.
                    doEvaluate(currentTask.params.category,
                            currentTask.params.content,
                            currentTask.params.timestamp,
                            currentTask.params.callback);
                    logTime("finish startEvaluate");
                }
            });

        } else {
            synchronized (this) {
                if (callback == null) {
                    return;
                }
            }
            // Fired once and cleared, so a later empty queue does not call it again until a new
            // callback is assigned.
            callback.onFinish(true);
            callback = null;
        }
    }

    /**
     * SDK callbacks toggle evaluating, which doEvaluate waits on and checks in its write loop;
     * both the last result and an error end in onEvaluateFinish.
     */
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Log.d(tag, "evaluator result :" + isLast);
            // Partial results are only logged; the request finishes on the last one.
            if (isLast) {
                synchronized (SpeechEvaluatorManager.this) {
                    evaluating = false;
                }
                onEvaluateFinish(result, null);
            }
        }

        @Override
        public void onError(SpeechError errorDesc) {
            synchronized (SpeechEvaluatorManager.this) {
                evaluating = false;
            }
            onEvaluateFinish(null, errorDesc);
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(tag, "evaluator begin");
            synchronized (SpeechEvaluatorManager.this) {
                evaluating = true;
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Clearing the flag makes the write loop stop at its next check.
            synchronized (SpeechEvaluatorManager.this) {
                evaluating = false;
            }
            Log.d(tag, "evaluator stopped");
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            Log.d(tag, "返回音频数据："+bytes.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与评测服务器的连接session id
            if (20001 == eventType) {
                // The session id is read from the event bundle; if the key is missing it becomes
                // null and nothing is logged.
                sessionId = obj.getString("session_id");
                if (sessionId != null) {
                    Log.v(tag, String.format("session id = %s", sessionId));
                }
            }

        }
    };

    /**
     * Runs on the worker thread: it configures and starts a session for the text, waits for it to
     * begin, streams the audio source in chunks until a stop condition hits, then stops or cancels
     * the session. An audio source that has already ended skips the session and moves straight to
     * the next request.
     */
    private void doEvaluate(eSpeechCategory category, final String text, long timestamp, AudioDataSource audio) {
        if (audio.isEnd()) {
            finishCurrentTask();
            return;
        }

        LSLogUtils.d("开始测试:\n%s", text);
        prefs.logEvent(UiStrings.scoring);
        // 设置评测参数
        applyParameters(new SpeechEvaluatorConfig(category, text));
        // 开始评测
        speechEvaluator.startEvaluating(text, null, evaluatorListener);
        // 等待评测会话开始，最多约3秒
        for (int i = 0; i < 30; i++) {
            synchronized (this) {
                if (evaluating) {
                    break;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After the wait the flag is forced true even if the session never reported its start, so
        // the write loop can run; a later clear from the listener still stops it.
        synchronized (this) {
            evaluating = true;
        }
        // 音频数据写入大小
        long writeLength = 0;
        audioWriter = new EvaluateRecordWriter(false);
        // Audio moves in chunks of at most 12800 bytes per read.
        byte[] buffer = new byte[12800];
        long total = 0;
        // 边录边写
        while ((writeLength = audio.read(buffer, 0, buffer.length)) > 0) {
            // A write rejected by the SDK ends streaming, and that chunk is not copied to the
            // record file.
            if (!speechEvaluator.writeAudio(buffer, 0, (int) writeLength)) {
                break;
            }

            audioWriter.write(buffer, 0, (int) writeLength);

            total += writeLength;
            synchronized (this) {
                // Checked after each chunk: the listener clearing evaluating, a cancel request or
                // the source reaching its end each stop streaming.
                if (!evaluating || cancelled || audio.isEnd()) {
                    break;
                }
            }
            // 到总的录音长度后主动停止录音
            if (total >= timestamp) {
                // timestamp is compared with bytes written: a limit of 32000 stops after the third
                // 12800-byte chunk, at 38400 bytes, and closes the source.
                audio.close();
                break;
            }

        }
        audioWriter.close();
        // On cancel the flags are reset and finishCurrentTask advances the queue directly; on the
        // normal path stopEvaluating leads to the SDK's result or error callback, which advances
        // it through onEvaluateFinish.
        if (cancelled) {
            speechEvaluator.cancel();
            cancelled = false;
            evaluating = false;
            finishCurrentTask();
        } else {
            speechEvaluator.stopEvaluating();
        }
    }


    /**
     * Starts the next task if one is waiting. The batch callback is fired from runNextTask,
     * not from here.
     */
    private void finishCurrentTask() {
        // Clearing and advancing under the monitor keeps evaluateSegment from seeing an idle
        // manager in between and starting a second chain.
        synchronized (this) {
            currentTask = null;
            runNextTask();
        }
    }

    /**
     * Prefixes the mark with the current request's refId when one is running; with no request the
     * plain name is used.
     */
    private void logTime(String name) {
        EvaluateRequest task = currentTask;
        if (task != null)
            name = String.format("logTime: %s -- %s", task.params.refId, name);
        timeLogger.markElapsed(name);
    }
}
