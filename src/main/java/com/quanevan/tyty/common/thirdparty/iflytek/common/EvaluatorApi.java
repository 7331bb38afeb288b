/*
 * Entry points for speech evaluation. A session evaluates a list of audio files against their
 * sentences and reports progress per key and a grouped result at the end. The single-item methods
 * evaluate prepared parameters, live audio from a PageAudioControl, or text, and deliver an
 * EvaluateResult through a FinishListener. getEventCallback exposes the factory used to build
 * requests.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;

import java.util.List;

public interface EvaluatorApi {

    /**
     * The audios and sentences lists are passed together; the grouped outcome arrives through
     * listener.
     */
    int startSession(String evaluateType,
                     List<String> audios,
                     List<String> sentences,
                     KeyedProgressListener progressListener,
                     FinishListener<GroupResult> listener);

    eAssessType getAssessType();

    /**
     * Evaluates parameters already built, such as those from a SegmentCollector.
     */
    void evaluateSegment(EvaluateParams params,
                         FinishListener<EvaluateResult> finishListener);


    /**
     * offset and index locate the item; sentenceBackup travels with it next to the audio source.
     */
    void evaluateAudio(String refId,
                       eEvaluateType evaluateType,
                       int offset,
                       int index,
                       String sentenceBackup,
                       PageAudioControl audioSource,
                       FinishListener<EvaluateResult> finishListener);

    void evaluateText(String refId,
                      eEvaluateType evaluateType,
                      int offset,
                      int index,
                      String sentenceBackup,
                      String text,
                      FinishListener<EvaluateResult> finishListener);

    /**
     * File variants take the evaluation type as a string rather than an eEvaluateType.
     */
    void evaluateAudioFile(String refId,
                           String evaluateType,
                           PageAudioControl audioSource,
                           FinishListener<EvaluateResult> finishListener);

    void evaluateTextFile(String refId, String evaluateType, String text, FinishListener<EvaluateResult> finishListener);


    EvaluateRequestFactory getEventCallback();
}
