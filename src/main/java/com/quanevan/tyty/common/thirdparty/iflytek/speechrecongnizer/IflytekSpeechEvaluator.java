/*
 * Runs queued speech-recognition jobs one at a time and scores each transcript against its
 * reference text. evaluateSegment and startSession add tasks to a queue; startNextTask moves the
 * head into currentTask and hands its audio source to one worker thread, where runRecognition sets
 * up the recognizer, starts a session and feeds it audio in chunks. The recognizer's listener
 * updates the speaking flag and passes each partial result to handleResult. That method collects
 * words, scores the last part, calls the task's listener and starts the next task. currentTask,
 * pendingTasks, speaking and cancelled are shared between the worker and the listener and are
 * guarded by the instance lock.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.quanevan.common.Utils.ClassInstantiator;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateRequestFactory;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluatorApi;
import com.quanevan.tyty.common.thirdparty.iflytek.common.AudioDataSource;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupEvaluator;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResultListener;
import com.quanevan.tyty.common.thirdparty.iflytek.parse.IflytekResultParser;
import com.quanevan.tyty.common.tools.UiStrings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class IflytekSpeechEvaluator implements EvaluatorApi {
    public final String tag = getClass().getSimpleName();

    private UmengEventLogger eventLogger;

    private Context context;

    /**
     * The task being recognized; null means idle, which is what lets evaluateSegment start work
     * right away.
     */
    private EvaluateTask currentTask;
    /**
     * A single worker thread, so two recognition runs never overlap; a run queued from inside
     * another run waits until that one returns.
     */
    private ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * FIFO of tasks not yet started; tasks are added at the tail and polled from the head under
     * the instance lock.
     */
    private LinkedList<EvaluateTask> pendingTasks = new LinkedList<EvaluateTask>();
    /**
     * True from startListening until end of speech, the last result or an error; the write loop in
     * runRecognition stops once it turns false.
     */
    private boolean speaking = false;

    /**
     * Read by the write loop to stop feeding audio; runRecognition resets it to false after
     * cancelling the session.
     */
    private boolean cancelled = false;

    /**
     * Starts at -1 and goes up on every startNextTask call, including calls that find the queue
     * empty, so the first task gets index 0.
     */
    private int taskIndex = -1;
    /**
     * Finished results keyed by taskIndex; entries are added only for tasks that have a callback.
     */
    private HashMap<Integer, EvaluateResult> resultMap = new HashMap<Integer, EvaluateResult>();

    /**
     * Holds the result built across several onResult calls for the current task; created on the
     * first call and cleared after delivery.
     */
    private RecognitionResult currentResult;

    /**
     * Filled from the recognizer's session event and used only in error logs.
     */
    private String sessionId;

    private SpeechRecognizer recognizer;

    public IflytekSpeechEvaluator( Context context) {
        super();
        this.context = context;

        // The recognizer is created once and reused for every task; each run sets its parameters
        // again.
        recognizer = SpeechRecognizer.createRecognizer(context, null);

        eventLogger = UmengEventLogger.create(context, UiStrings.evaluating);

        this.requestFactory = new EvaluateRequestFactory(new ClassInstantiator<>(SpeechSessionTracker.class));
    }

    /**
     * Shared request builder, made with an instantiator for SpeechSessionTracker and handed out by
     * getEventCallback.
     */
    EvaluateRequestFactory requestFactory;

    @Override
    public EvaluateRequestFactory getEventCallback() {
        return this.requestFactory;
    }

    /**
     * Adds only; callers decide whether to start the queue, and they check currentTask under the
     * same lock.
     */
    private void enqueueTask(EvaluateTask task) {
        synchronized (this) {
            pendingTasks.add(task);
        }
    }

    /**
     * The SDK calls these methods for the session started in runRecognition; they update the
     * shared speaking flag and send results to handleResult.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            Log.d(tag, "evaluator result :" + isLast);
            // Only the last part ends speech; earlier parts leave the write loop running.
            if (isLast) {
                synchronized (IflytekSpeechEvaluator.this) {
                    speaking = false;
                }
            }
            handleResult(results, isLast, null);
        }

        @Override
        public void onError(SpeechError error) {
            // An error ends the session, so the write loop must stop, and handleResult treats it
            // as the last part.
            synchronized (IflytekSpeechEvaluator.this) {
                speaking = false;
            }
            handleResult(null, true, error);
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(tag, "evaluator begin");
            synchronized (IflytekSpeechEvaluator.this) {
                speaking = true;
            }
        }

        @Override
        public void onEndOfSpeech() {

            synchronized (IflytekSpeechEvaluator.this) {
                speaking = false;
            }

            Log.d(tag, "evaluator stopped");

        }

        @Override
        public void onVolumeChanged(int v, byte[] data) {
            Log.d(tag, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle data) {
            // 20001: the recognizer reports its session id
            if (20001 == eventType) {
                // Kept for logErrorResult so failures can be matched to a session.
                sessionId = data.getString("session_id");
            }
        }
    };

    /**
     * Wraps the request and listener in a task, queues it, and starts it at once only when nothing
     * is running; otherwise the task waits its turn.
     */
    @Override
    public void evaluateSegment(EvaluateParams task, FinishListener<EvaluateResult> callback) {
        EvaluateTask t = new EvaluateTask();
        t.task = task;
        t.callback = callback;
        enqueueTask(t);
        synchronized (this) {
            if (null == currentTask) {
                startNextTask();
            }
        }
    }

    /**
     * Runs on the recognizer's callback thread. Each non-error part adds its parsed words to
     * currentResult; the last part triggers scoring. An error sets isLast so the task still
     * finishes, is delivered and lets the queue move on.
     */
    private void handleResult(RecognizerResult results, boolean isLast, SpeechError error) {

        // The result is tied to the current task's refId, which becomes the reference text to
        // score against.
        if (null == currentResult) {
            currentResult = new RecognitionResult(context, currentTask.task.refId);
        }
        if (null != results) {
            try {
                JSONObject object = new JSONObject(results.getResultString());
                String sn = object.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Words from every part are kept in arrival order, so the final transcript is the
            // parts joined together.
            List<String> words = IflytekResultParser.parseWords(results.getResultString());
            currentResult.addWords(words);

            if (isLast) {
                currentResult.computeScore();
            }
        } else if (null != error) {
            isLast = true;
            currentResult.setError(error);
            // The refId is passed as the text to log.
            logErrorResult(currentTask.task.refId, currentResult, error);
        }

        // After delivery the next task starts even when there is no callback; if the queue is
        // empty currentTask becomes null, so the next evaluateSegment call starts it.
        if (isLast) {
            if (null != currentTask.callback) {
                // Stored under the index the task got in startNextTask.
                resultMap.put(taskIndex, currentResult);
                currentTask.callback.onFinish(currentResult);
                currentResult = null;
            }
            startNextTask();
        }
    }

    /**
     * Sends an error record to the log service; result.isFinished() is true while no error is set,
     * so only results that have an error are logged.
     */
    private void logErrorResult(String text, RecognitionResult result, SpeechError error) {
        if (result == null || result.isFinished()) {
            return;
        }

        AliLogBase base = new AliLogBase(eLogTopic.error, "SpeechResult");
        base.addLog("type", "SpeechResultError");
        base.addLog("method", "recongnizer");
        if (currentTask != null) {
            // The lessonId key carries the task's text, and the text key carries the refId given
            // by the caller.
            base.addLog("lessonId", currentTask.task.text);
        }
        base.addLog("text", text);
        base.addLog("sessionId", sessionId);
        // Records the category value as read back from the recognizer.
        base.addLog("category", recognizer.getParameter("category"));
        if (error != null) {
            base.addLog("evaluate_error_string", error.toString());
            base.addLog("evaluate_error", "" + error.getErrorCode());
        }
        Services.aliLogService.send(base);
    }

    @Override
    public eAssessType getAssessType() {
        return eAssessType.recognition;
    }

    /**
     * Takes the next task under the lock and runs its audio on the worker thread; with an empty
     * queue it only clears currentTask.
     */
    private void startNextTask() {
        taskIndex++;
        final EvaluateTask next;
        synchronized (this) {
            // Reading and assigning together under the lock keeps evaluateSegment from seeing a
            // half-updated state.
            next = currentTask = pendingTasks.pollFirst();
        }

        if (null != next) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The request's callback field is the audio source whose bytes are fed to the
                    // recognizer.
                    runRecognition(next.task.callback);
                }
            });
        }

    }

    /**
     * Feeds one task's audio to the recognizer. An audio source that has already ended skips the
     * session and closes the task at once.
     */
    private void runRecognition(AudioDataSource source) {
        if (!source.isEnd()) {
            RecognizeParams params = new RecognizeParams();
            // Fresh default parameters are applied before each session.
            applyRecognizerParams(params);
            eventLogger.logEvent(UiStrings.recognition);

            // The listener's callbacks can arrive while the loop below is still writing.
            recognizer.startListening(recognizerListener);
            synchronized (this) {
                // Set here so the loop does not stop before onBeginOfSpeech arrives.
                speaking = true;
            }

            while (true) {
                // Reads up to 12800 bytes at a time; a read of zero or less ends the loop.
                byte[] buffer = new byte[12800];
                int bytesRead = source.read(buffer, 0, buffer.length);
                if (bytesRead > 0) {
                    // Only a return of 0 keeps the loop going; any other value breaks out.
                    int writed = recognizer.writeAudio(buffer, 0, bytesRead);
                    if (writed == 0) {

                        boolean _cancelled = false;
                        boolean _speaking = false;
                        synchronized (this) {
                            _cancelled = cancelled;
                            _speaking = speaking;
                        }

                        // Speech already ended, by the SDK or by an error, so more audio is not
                        // written.
                        if (!_speaking) {
                            break;
                        }
                        // Keeps reading while not cancelled and the source has more data; cancel
                        // or end of data drops to the break below.
                        if (!_cancelled && !source.isEnd()) {
                            continue;
                        }
                    }
                    break;
                } else {
                    break;
                }
            }

            // On cancel the session is cancelled and finishCurrentTask
            // closes the task, which does not invoke its callback. Otherwise stopListening leaves
            // the final result to arrive in onResult, and handleResult then advances the queue.
            if (cancelled) {
                recognizer.cancel();
                synchronized (this) {
                    cancelled = false;
                    speaking = false;
                }
                finishCurrentTask();
            } else {
                recognizer.stopListening();
            }
        } else {
            // Nothing to recognize, so the task is closed without a callback and the queue moves
            // on.
            finishCurrentTask();
        }
    }

    /**
     * Sets the recognizer from a RecognizeParams. With the defaults, 3000 and 7000, VAD is on with
     * both limits set; VAD is off only when both limits are zero or negative.
     */
    private void applyRecognizerParams(RecognizeParams params) {
        // Clears the params entry before each key is set.
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", params.engineType);
        recognizer.setParameter("language", params.language.toString());
        if (0 >= params.vadBosMs && 0 >= params.vadEosMs) {
            recognizer.setParameter("vad_enable", "0");
        } else {
            recognizer.setParameter("vad_enable", "1");
            if (0 < params.vadBosMs) {
                recognizer.setParameter("vad_bos", String.valueOf(params.vadBosMs));
            }
            if (0 < params.vadEosMs) {
                recognizer.setParameter("vad_eos", String.valueOf(params.vadEosMs));
            }
        }
        recognizer.setParameter("nunum", "0");
        // A timeout of zero or less is sent as -1, which is what the default -1 gives.
        if (params.speechTimeout > 0) {
            recognizer.setParameter("speech_timeout", String.valueOf(params.speechTimeout));
        } else {
            recognizer.setParameter("speech_timeout", "-1");
        }
        recognizer.setParameter("result_type", params.resultType.toString());
        // audio is written manually through writeAudio
        recognizer.setParameter("audio_source", "-1");
    }

    /**
     * Clears the current task and, only if more are queued, starts the next. Called from the
     * worker thread, so the next run is queued behind the one in progress.
     */
    private void finishCurrentTask() {
        synchronized (this) {
            currentTask = null;
            if (this.pendingTasks.size() > 0) {
                startNextTask();
            }
        }
    }

    @Override
    public void evaluateText(String refId, eEvaluateType language, int configType, int category, String filePath,
                             String sentence, FinishListener<com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult> callback) {

    }

    @Override
    public void evaluateAudio(String refId, eEvaluateType language, int configType, int category, String filePath,
                              PageAudioControl pageAudio, FinishListener<com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult> callback) {

    }

    @Override
    public void evaluateAudioFile(String refId, String sentence, PageAudioControl audioSource,
                                  FinishListener<com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult> callback) {
        // Builds a request from the reference text and the page audio through the shared factory,
        // then queues it like any other segment.
        EvaluateParams params = requestFactory.createTextRequest(refId, sentence, audioSource);

        evaluateSegment(params, callback);

    }

    @Override
    public void evaluateTextFile(String refId, String sentence, String filePath,
                                 FinishListener<com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult> callback) {
        // Same path as evaluateAudioFile, but the request reads audio from a file path.
        EvaluateParams task = requestFactory.createFileRequest(refId, sentence, filePath, null);
        evaluateSegment(task, callback);
    }

    /**
     * Queues one task per request the factory builds from the paragraph lists. Each task's result
     * goes to a listener from one GroupEvaluator, which reports the group to handler. Returns how
     * many tasks were queued.
     */
    @Override
    public int startSession(String refId, List<String> paragraphUrls, List<String> languages,
                            KeyedProgressListener sentenceListener, FinishListener<GroupResult> handler) {
        final GroupEvaluator evaluator = new GroupEvaluator(handler);

        List<EvaluateParams> tasks = requestFactory.createBatchRequests(refId, paragraphUrls, languages, sentenceListener);
        for (EvaluateParams task : tasks) {
            // All tasks are queued before any check of the idle state, so they run in list order.
            evaluateSegment(task, new GroupResultListener(evaluator, evaluator.createResultListener()));
        }

        // Starts the queue if it is idle; evaluateSegment has already done this for the first
        // task, and the check stops a second start.
        synchronized (this) {
            if (currentTask == null) {
                startNextTask();
            }
        }

        // The group evaluator is started after its tasks are queued.
        evaluator.startEvaluate();

        return tasks.size();
    }
}
