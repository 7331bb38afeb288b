/*
 * Sends speech evaluation requests from UI code to one of two engines. The engine is picked from
 * the larger of the runtime and institution assess types, and each engine is created on first use.
 * Each public evaluate method follows the same path: get the engine, log an assess count to the
 * user service, start the engine call and forward its result to the caller's listener. When no
 * engine fits, the listener gets null at once. The engine fields are reused for the manager's
 * lifetime. showErrorTip and its two report wrappers show their toasts through the activity given
 * to the constructor.
 */
package com.quanevan.tyty.common.model.evaluate;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluatorApi;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechEvaluatorManager;
import com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer.IflytekSpeechEvaluator;

import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SpeechEvaluateManager{
    /**
     * The engines are built from this activity and error toasts are shown on it; if it is null, no
     * engine is ever created, so every evaluate call answers null.
     */
    private BaseActivity activity;
    /**
     * Created by getEvaluator on first use under EVALUATE_SPEECH, then reused by later calls.
     */
    SpeechEvaluatorManager evaluator;
    /**
     * Created by getRecognizer on first use under RECONGNIZE_SPEECH, then reused by later calls.
     */
    IflytekSpeechEvaluator recognizer;

    public SpeechEvaluateManager(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * Uses the same max of the two assess types as getEngine. The larger value wins, so either the
     * runtime config or the institution alone can push the type to or past EVALUATE_UNSUPPORT and
     * turn evaluation off.
     */
    public boolean isEvaluateAvailable(){
        int assessType = Math.max(AppGlobals.runtimeConfig.assessType, AppGlobals.userSession.institution.assessType);
        return assessType < SInstitution.EVALUATE_UNSUPPORT;
    }

    /**
     * Returns null for any assess type other than the two handled cases, and also when activity is
     * null; every caller treats null as no engine and replies with a null result.
     */
    public EvaluatorApi getEngine(boolean isBigItem){
        EvaluatorApi engine = null;
        int assessType = Math.max(AppGlobals.runtimeConfig.assessType, AppGlobals.userSession.institution.assessType);
        switch (assessType){
            case SInstitution.EVALUATE_SPEECH:
                engine = getEvaluator();
                break;
            case SInstitution.RECONGNIZE_SPEECH:
                engine = getRecognizer();
                break;
        }
        return engine;
    }

    private EvaluatorApi getEvaluator() {
        // Built once and then reused; with a null activity nothing is built and null is returned.
        if (evaluator == null && activity != null){
            evaluator = new SpeechEvaluatorManager(activity);
        }
        return evaluator;
    }

    private EvaluatorApi getRecognizer(){
        // Same lazy creation as getEvaluator, for the IflytekSpeechEvaluator used under
        // RECONGNIZE_SPEECH.
        if (recognizer == null && activity != null){
            recognizer = new IflytekSpeechEvaluator(activity);
        }
        return recognizer;
    }

    /**
     * Starts a multi-item session over word and sentence lists; the engine delivers one
     * GroupResult through the wrapped listener, and the count from startSession is logged once
     * that call returns.
     */
    public void evaluateText(final String id, List<String> vocabulary, List<String> sentence, KeyedProgressListener checker, final FinishListener<GroupResult> callback){
        EvaluatorApi engine = getEngine(true);
        if (engine != null){
            // the session start returns the count that is reported
            int assessCount = engine.startSession(id, vocabulary, sentence, checker, new FinishListener<GroupResult>() {

                @Override
                public void onFinish(GroupResult groupResult) {
                    forwardResult(groupResult);
                }

                // Checks for a null caller listener, so the engine can call onFinish without
                // knowing whether anyone listens.
                public void forwardResult(GroupResult groupResult){
                    if (callback != null){
                        callback.onFinish(groupResult);
                    }
                }
            });
            // Logged under the session id, which takes the place that the evaluation type string
            // has in the other methods.
            reportAssess(id, assessCount, engine.getAssessType());
        }
        else if(callback != null){
            callback.onFinish(null);
        }
    }

    /**
     * Scores an audio file against sentenceReferenceText; rightMinScore and wrongMaxScore go
     * straight to the engine. One assess is logged before the engine call, so it is counted
     * whatever the evaluation outcome.
     */
    public void evaluateSentence(eEvaluateType paramEvaluateType, final String evaluateType, int rightMinScore, int wrongMaxScore, String sentenceReferenceText, String audioFilePath, final FinishListener<EvaluateResult> callback){
        EvaluatorApi engine = getEngine(false);
        if (engine != null){
            reportAssess(evaluateType, 1, engine.getAssessType());
            // The lambda makes the same null check on callback as the anonymous listeners in the
            // other methods.
            engine.evaluateText(evaluateType, paramEvaluateType, rightMinScore, wrongMaxScore, sentenceReferenceText, audioFilePath, result -> notifyCallback(callback, result) );
        }
        else if(callback != null){
            callback.onFinish(null);
        }
    }

    private static void notifyCallback(FinishListener<EvaluateResult> listener, EvaluateResult result){
        if (listener != null) {
            listener.onFinish(result);
        }
    }

    /**
     * Like evaluateSentence but through the engine's evaluateTextFile, with only a reference text
     * and an audio path and no score thresholds.
     */
    public void evaluateSentenceText(final String evaluateType, final String referenceText, String audioFilePath, final FinishListener<EvaluateResult> callback){
        EvaluatorApi engine = getEngine(false);
        if (engine != null){
            reportAssess(evaluateType, 1, engine.getAssessType());
            engine.evaluateTextFile(evaluateType, referenceText, audioFilePath, new FinishListener<EvaluateResult>() {
                @Override
                public void onFinish(EvaluateResult evaluateResult) {
                    forwardResult(evaluateResult);
                }

                public void forwardResult(EvaluateResult evaluateResult){
                    if (callback != null){
                        callback.onFinish(evaluateResult);
                    }
                }
            });
        }
        else if(callback != null){
            callback.onFinish(null);
        }
    }

    /**
     * Passes the score thresholds and a PageAudioControl to the engine's evaluateAudio; no
     * reference text is given here.
     */
    public void evaluateSentenceWithParam(final String paramString1, eEvaluateType paramEvaluateType, int rightMinScore, int wrongMaxScore, String audioFilePath, PageAudioControl audioControl, final FinishListener<EvaluateResult> callback){
        EvaluatorApi engine = getEngine(false);
        if (engine != null){
            reportAssess(paramString1, 1, engine.getAssessType());
            engine.evaluateAudio(paramString1, paramEvaluateType, rightMinScore, wrongMaxScore, audioFilePath, audioControl, new FinishListener<EvaluateResult>() {
                @Override
                public void onFinish(EvaluateResult evaluateResult) {
                    forwardResult(evaluateResult);
                }

                public void forwardResult(EvaluateResult evaluateResult){
                    if (callback != null){
                        callback.onFinish(evaluateResult);
                    }
                }
            });
        }
        else if(callback != null){
            callback.onFinish(null);
        }
    }

    /**
     * The smallest variant: only the type, the audio path and the audio control reach
     * evaluateAudioFile.
     */
    public void evaluateWithParam(final String evaluateType, String audioFilePath, PageAudioControl audioControl, final FinishListener<EvaluateResult> callback){
        EvaluatorApi engine = getEngine(false);
        if (engine != null){
            reportAssess(evaluateType, 1, engine.getAssessType());
            engine.evaluateAudioFile(evaluateType, audioFilePath, audioControl, new FinishListener<EvaluateResult>() {
                @Override
                public void onFinish(EvaluateResult evaluateResult) {
                    forwardResult(evaluateResult);
                }

                public void forwardResult(EvaluateResult evaluateResult){
                    if (callback != null){
                        callback.onFinish(evaluateResult);
                    }
                }
            });
        }
        else if(callback != null){
            callback.onFinish(null);
        }
    }

    /**
     * Logs how many assessments of the given type were made and with which engine type. The
     * callback ignores both the response and any exception, so a failed log never reaches the
     * caller.
     */
    public void reportAssess(String evaluateType, int assessCount, eAssessType assessType){
        Services.userAuthService.logVoiceAssess(evaluateType, assessCount, assessType, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                // the server response is not used
            }
        });
    }

    /**
     * A toast is shown only when hasError is false. With an error object, one of three messages is
     * chosen by its code and the code is appended in parentheses; for example 20001 gives the
     * network-unstable text followed by (20001). Without one, the message text is appended
     * instead, or the plain retry text is shown when that message is empty.
     */
    public void showErrorTip(boolean hasError, String lastErrorMessage, SpeechError lastError){
        if (!hasError){
            if (lastError != null){
                // Codes 11402, 11603 and 28680 map to the too-noisy string; 20001 to 20003 and
                // 10114 map to network-unstable. Every other code maps to the retry string,
                // whether it is listed here or not.
                switch (lastError.getErrorCode()){
                    case 11404:
                    case 11407:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 11401:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 11402:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_too_noisy), lastError.getErrorCode()));
                        break;
                    case 11603:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_too_noisy), lastError.getErrorCode()));
                        break;
                    case 11604:
                    case 11605:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 11606:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 20001:
                    case 20002:
                    case 20003:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_network_unstable), lastError.getErrorCode()));
                        break;

                    case 28673:
                    case 28674:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 28678:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 28680:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_too_noisy), lastError.getErrorCode()));
                        break;
                    case 28682:
                    case 28693:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                    case 10114:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_network_unstable), lastError.getErrorCode()));
                        break;
                    default:
                        activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastError.getErrorCode()));
                        break;
                }

            }
            else {
                // Uses %s(%s) here because the description is text, not a numeric code.
                if (!TextUtils.isEmpty(lastErrorMessage)){
                    activity.showShortToast(String.format(Locale.getDefault(),  "%s(%s)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), lastErrorMessage));
                }
                else {
                    activity.showShortToast(SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again));
                }
            }
        }
    }

    /**
     * Passes the group's hasError flag, so a toast appears only when that flag is false.
     */
    public void reportResult(GroupResult groupResult){
        showErrorTip(groupResult.hasError(), groupResult.getLastErrorMessage(), groupResult.getLastError());
    }

    /**
     * Passes isFinished as the hasError argument, so a toast appears only for a result whose
     * isFinished is false.
     */
    public void reportSentenceResult(EvaluateResult evaluateResult){
        showErrorTip(evaluateResult.isFinished(), evaluateResult.getErrorDesc(), evaluateResult.getError());
    }

}
