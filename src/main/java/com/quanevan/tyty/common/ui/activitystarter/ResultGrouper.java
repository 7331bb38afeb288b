/*
 * Splits a mixed list of evaluation results into four typed lists, which ActivityParams then
 * serializes to JSON, and can rebuild one flat list from them. The four public lists are the whole
 * state, so JSON holding these field names can be read back into the same grouping.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import com.quanevan.tyty.common.model.photoshow.sequence.CompositeEvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.MultiResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer.RecognitionResult;

import java.util.ArrayList;
import java.util.List;

public class ResultGrouper {

    public List<SpeechResult> evalResults = new ArrayList<>();
    public List<MultiResult> generalResults = new ArrayList<>();
    public List<RecognitionResult> recognizerResults = new ArrayList<>();
    public List<CompositeEvaluateResult> photoResults = new ArrayList<>();

    /**
     * Order within each list follows the input order; null entries and results of any other type
     * fail every instanceof check and are dropped, and a null list leaves all four lists empty.
     */
    public ResultGrouper(List<EvaluateResult> results) {
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                EvaluateResult result = results.get(i);
                if (result instanceof SpeechResult) {
                    evalResults.add((SpeechResult) result);
                } else if (result instanceof MultiResult) {
                    generalResults.add((MultiResult) result);
                } else if (result instanceof RecognitionResult) {
                    recognizerResults.add((RecognitionResult) result);
                } else if (result instanceof CompositeEvaluateResult) {
                    photoResults.add((CompositeEvaluateResult) result);
                }
            }
        }
    }

    /**
     * Returns just one group: the first non-empty one in the order speech, multi, recognition,
     * composite. For example, 2 speech and 3 recognition results give only the 2 speech results. A
     * new list is built on each call.
     */
    public List<EvaluateResult> getAllResults() {
        List<EvaluateResult> allList = new ArrayList<>();
        if (this.evalResults.size() > 0) {
            allList.addAll(this.evalResults);
        } else if (this.generalResults.size() > 0) {
            allList.addAll(this.generalResults);
        } else if (this.recognizerResults.size() > 0) {
            allList.addAll(this.recognizerResults);
        } else if (this.photoResults.size() > 0) {
            allList.addAll(this.photoResults);
        }

        return allList;
    }
}
