/*
 * Wraps a SingEngine speech-scoring engine behind a small API. The constructor creates and
 * configures the engine, startEngine brings it up, setEvalType chooses cloud or native scoring,
 * and startEval builds a start config whose core type follows the evaluation type before starting.
 * Engine events arrive on engineListener, which forwards each to the EvalCallback given to
 * setCallback, mostly under names ending in "2". The recording flag is shared by startEval,
 * stopEval and those events. The expected order is construct, configure, startEngine, startEval,
 * then stop or cancel, with deleteEngine ending use.
 */
package com.garrora.ailab.speech;

import android.content.Context;
import android.util.Log;

import com.constraint.CoreProvideTypeEnum;
import com.garrora.ailab.speech.entity.EvalParams;
import com.garrora.ailab.speech.entity.ServerTypeEnum;
import com.garrora.ailab.speech.entity.VoiceEvalTypeEnum;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONObject;

public class SpeechEvaluator2 {

    public interface ConfigHolder {

    }

    public interface EvalObserver {

    }

    public interface StateListener {


    }

    // member var
    private VoiceEvalTypeEnum evalType = VoiceEvalTypeEnum.EVAL_TYPE_LOCAL_SENT;
    /**
     * Set true only after engine.start() returns without throwing in startEval, and set false by
     * stopEval and by the result, front and back VAD timeout and record-stop events, so it
     * reflects what this class last saw.
     */
    private boolean recording = false;
    /**
     * Read only inside startEval, so a change takes effect at the next evaluation start.
     */
    private boolean realTimeMode = false;
    private StateListener stateListener = null;
    private ConfigHolder configHolder = null;
    private EvalObserver observer = null;
    private Context context;
    private SingEngine engine;
    private EvalParams evalParams;

    /**
     * @param context 上下文
     * @param evalParams 初始化参数
     * @param logEnabled  log enable flags
     * @param logLevel    log level
     */
    public SpeechEvaluator2(Context context, EvalParams evalParams,long logEnabled, long logLevel) {
        this.context = context;
        this.evalParams = evalParams;

        engine = SingEngine.newInstance(context);
        engine.setNativeZip("resource1.1.9.zip");

        setLogEnabled(logEnabled);
        setLogLevel(logLevel);
        engine.setOpenWriteLog(true);

        try {
            // The init JSON is built from the app key and secret key in evalParams; if building or
            // applying it throws, the exception is printed and construction still completes.
            engine.setNewCfg(engine.buildInitJson(evalParams.getAppKey(),evalParams.getSecretKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // engineListener is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        engine.setListener(engineListener);

    }

    public void setRealTimeMode(boolean enabled) {
        this.realTimeMode = enabled;
    }

    public void startEngine() {
        try {
            // Exceptions from newEngine are printed and swallowed, so callers see no exception
            // from this method.
            engine.newEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startEval(String refText, String wavPath)
    {

        if (engine != null) {

            try {

                // Holds the request part of the start config. Cloud and local variants of one kind
                // share a core type because setEvalType chooses cloud or native separately; for
                // example, the default EVAL_TYPE_LOCAL_SENT gives "en.sent.score", and
                // EVAL_TYPE_WORD_CN gives "cn.word.score".
                JSONObject params = new JSONObject();   // startCfg


                /* coreType and refText */
                switch (evalType) {
                    case EVAL_TYPE_CLD_ALPHA:
                        params.put("coreType", "en.alpha.score");
                        break;
                    case EVAL_TYPE_CLD_PRED:
                    case EVAL_TYPE_LOCAL_PRED:
                        params.put("coreType", "en.pred.score");
                        break;
                    case EVAL_TYPE_CLD_SENT:
                    case EVAL_TYPE_LOCAL_SENT:
                        params.put("coreType", "en.sent.score");
                        break;
                    case EVAL_TYPE_CLD_WORD:
                    case EVAL_TYPE_LOCAL_WORD:
                        params.put("coreType", "en.word.score");
                        break;

                    case EVAL_TYPE_SENT_CN:
                        params.put("coreType", "cn.sent.score");
                        break;
                    case EVAL_TYPE_WORD_CN:
                        params.put("coreType", "cn.word.score");
                        break;
                    case EVAL_TYPE_PRED_CN:
                        params.put("coreType", "cn.pred.score");
                        break;

                    // Any other enum value puts no coreType key into params.
                    default:
                        break;
                }

                params.put("refText", refText);

                // Every request uses a fixed rank of 100.
                params.put("rank", 100);    
                
                // Every start uses the same fixed session id.
                String sessionId = "guest";

                engine.setWavPath(wavPath);

                JSONObject startParam = engine.buildStartJson(sessionId, params);
                engine.setStartCfg(startParam);
                Log.e("start json", "startCfg");
                // Real-time mode is switched on before start() and only when realTimeMode is set;
                // nothing here switches it off again.
                if (realTimeMode) {
                    engine.enableRealTimeMode();
                }
                engine.start();
                recording = true;

            } catch (Exception e) {
                // A failure while building JSON or starting is only printed, and recording keeps
                // its earlier value.
                e.printStackTrace();
            }

        }

    }

    public void stopEval() {
        // This only checks that engine is non-null, meaning deleteEngine has not run; it does not
        // show that newEngine succeeded.
        if (!isEngineReady()) {
            return;
        }

        if (engine != null) {
            engine.stop();
            recording = false;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isEngineReady() {
        return engine != null;
    }

    public void setEvalType(VoiceEvalTypeEnum type) {
        this.evalType = type;
        // The chosen type also sets the engine's server type: every CLD and CN type selects CLOUD,
        // while the LOCAL types and any other value select NATIVE.
        switch (evalType) {
            /* cld */
            case EVAL_TYPE_CLD_WORD:
            case EVAL_TYPE_CLD_SENT:
            case EVAL_TYPE_CLD_PRED:
            case EVAL_TYPE_CLD_ALPHA:

            case EVAL_TYPE_SENT_CN:
            case EVAL_TYPE_WORD_CN:
            case EVAL_TYPE_PRED_CN:
                engine.setServerType(CoreProvideTypeEnum.CLOUD);
                break;

            /* local */
            case EVAL_TYPE_LOCAL_WORD:
            case EVAL_TYPE_LOCAL_SENT:
            case EVAL_TYPE_LOCAL_PRED:
                engine.setServerType(CoreProvideTypeEnum.NATIVE);
                break;
            default:
                engine.setServerType(CoreProvideTypeEnum.NATIVE);
                break;
        }
    }

    public void setServerType(ServerTypeEnum type) {

        // Overrides the server type without touching evalType, so a later setEvalType call
        // replaces this choice; other enum values leave the server type unchanged.
        switch (type) {
            case SERVER_TYPE_NATIVE:
                engine.setServerType(CoreProvideTypeEnum.NATIVE);
                break;
            case SERVER_TYPE_CLOUD:
                engine.setServerType(CoreProvideTypeEnum.CLOUD);
                break;
            default:
                break;
        }

    }

    /**
     * if open vad
     * @param enabled whether open vad
     */
    public void setVadEnabled(boolean enabled) {
        // VAD uses a fixed resource name; the front and back timeouts arrive as onFrontVadTimeOut2
        // and onBackVadTimeOut2 and clear recording.
        engine.setOpenVad(enabled, "vad.0.1.bin");
    }

    public void setFrontVadTime(long time) {
        engine.setFrontVadTime(time);
    }

    public void setBackVadTime(long time) {
        engine.setBackVadTime(time);
    }

    public void setLogEnabled(long enabled) {
        engine.setLogEnable(enabled);
    }


    public void setLogLevel(long level) {
        engine.setLogLevel(level);
    }

    public void cancelEval() {
        engine.cancel();
    }

    public void deleteEngine() {

        // Nulling the reference after deleteSafe turns startEval and stopEval into no-ops; the
        // setters and cancelEval still call engine directly.
        engine.deleteSafe();
        engine = null;

    }

    /**
     * May be null; each listener method checks it before forwarding, so with no callback set the
     * events are dropped, but recording updates still happen.
     */
    protected EvalCallback callback;

    public interface EvalCallback {


        void onBegin2();

        void onResult2(String result);

        void onRealTimeEval2(String result);

        void onEnd2(int errorId, String errorInfo);

        void onVolume(int volume);

        void onFrontVadTimeOut2();

        void onBackVadTimeOut2();

        void onRecordingBuffer2(byte[] buffers, int recordLength);

        void onRecordLengthOut2();

        void onReady2();

        void onPlayCompleted();

        void onRecordStop2();

    }

    /**
     * Adapts engine events to EvalCallback; JSONObject results are passed on as strings through
     * toString.
     */
    BaseSingEngine.OnRealTimeResultListener engineListener = new BaseSingEngine.OnRealTimeResultListener() {

        @Override
        public void onBegin() {
            if (callback != null) {
                callback.onBegin2();
            }
        }

        @Override
        public void onResult(JSONObject result) {
            // recording is cleared before the callback runs, so a callback reading isRecording
            // already sees false.
            recording = false;
            if (callback != null) {
                callback.onResult2(result.toString());
            }
        }

        @Override
        public void onRealTimeEval(JSONObject result) {
            if (callback != null) {
                callback.onRealTimeEval2(result.toString());
            }
        }

        @Override
        public void onEnd(int errorId, String errorInfo) {
            if (callback != null) {
                callback.onEnd2(errorId, errorInfo);
            }
        }

        @Override
        public void onUpdateVolume(int volume) {
            if (callback != null) {
                callback.onVolume(volume);
            }
        }

        @Override
        public void onFrontVadTimeOut() {
            recording = false;
            if (callback != null) {
                callback.onFrontVadTimeOut2();
            }
        }

        @Override
        public void onBackVadTimeOut() {
            recording = false;
            if (callback != null) {
                callback.onBackVadTimeOut2();
            }
        }

        @Override
        public void onRecordingBuffer(byte[] buffers, int recordLength) {
            if (callback != null) {
                callback.onRecordingBuffer2(buffers, recordLength);
            }
        }

        @Override
        public void onRecordLengthOut() {
            if (callback != null) {
                callback.onRecordLengthOut2();
            }
        }

        @Override
        public void onReady() {
            if (callback != null) {
                callback.onReady2();
            }
        }

        // The engine's spelling onPlayCompeleted is kept in this override and forwarded as
        // onPlayCompleted.
        @Override
        public void onPlayCompeleted() {
            if (callback != null) {
                callback.onPlayCompleted();
            }
        }

        @Override
        public void onRecordStop() {
            recording = false;
            if (callback != null) {
                callback.onRecordStop2();
            }
        }
    };

    /**
     * Events forwarded after this call reach the new callback; passing null stops forwarding but
     * leaves the recording updates in place.
     */
    public void setCallback(EvalCallback callback) {
        this.callback = callback;
    }

}
