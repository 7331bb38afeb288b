/*
 * Holds one recognition outcome: the words collected from the recognizer, an optional error, and a
 * score from 0 to 4.75 computed by matching the joined words to the reference text with
 * SpeechTextMatcher. The evaluator adds words part by part, calls computeScore once on the last
 * part and sets the error on failure. Validity and finished state both mean that no error is set.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.alvanex.core.Logger2;
import com.iflytek.cloud.SpeechError;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;

import java.util.ArrayList;
import java.util.List;

public class RecognitionResult implements com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult {

    private SpeechError error;
    private float score;
    private ArrayList<String> words;
    private String recognizedText;
    private String sourceText;

    private Context context;

    /**
     * Similarity at or above this value is compressed in computeScore.
     */
    private final float upperThreshold = 0.9f;
    private final float middleThreshold = 0.3f;
    private final float lowerThreshold = 0.1f;

    public RecognitionResult() {

    }


    public RecognitionResult(Context context, String originalText) {
        this.context = context;

        if (null != originalText) {
            // Periods are removed from the reference so they do not count in the match.
            sourceText = originalText.replace(".", "");
        }
    }

    @Override
    public boolean isValid() {
        return error == null;
    }


    @Override
    public boolean isFinished() {
        return error == null ;
    }


    @Override
    public SpannableStringBuilder toSpannable(Resources res) {
        return null;
    }



    @Override
    public SpeechError getError() {
        return error;
    }

    @Override
	public String getErrorDesc() {
    	return "";	
	}
    
    @Override
	public float getScore() {
    	return score;
	}
    
    @Override
	public int getScoreLevel() {
    	// Maps the score onto 0 to 95; for example, 4.75 gives 95 and 2.5 gives 50.
    	return (int)(score*20);
	}

    

    /**
     * Words build up across calls, in arrival order; the list is created on first use.
     */
    public void addWords(List<String> result) {
        if (null == words) {
            words = new ArrayList<String>();
        }
        words.addAll(result);
    }

    /**
     * Needs addWords to have been called. Without reference text the score stays 0.
     */
    public void computeScore() {

        if (null != sourceText) {

            StringBuilder builder = new StringBuilder();

            for (int index = 0; index < words.size(); index++) {
                String word = words.get(index);
                // Tokens that are just a period are dropped, and the rest are joined with no
                // separator.
                if (!word.equals(".")) {
                    builder.append(word);
                }
            }

            recognizedText = builder.toString();
            String srcString = recognizedText;

            // The transcript is compared against the reference text, and the transcript, reference
            // and similarity are sent to the log service.
            float distance = SpeechTextMatcher.computeSimilarity(context, srcString, sourceText);
            Logger2.debugObject(Float.valueOf(distance));

            AliLogBase base = new AliLogBase(eLogTopic.infoCollection, "Recongnizer");
            base.addLog("result", recognizedText);
            base.addLog("src", sourceText);
            base.addLog("distance", "" + distance);
            Services.aliLogService.send(base);

            // similarity above the upper threshold only counts half
            if (distance >= upperThreshold) {
                // Only the part above 0.9 is halved: a perfect 1.0 becomes 0.95, which scores
                // 4.75; 0.8 stays 0.8, which scores 4.0.
                distance = upperThreshold + (distance - upperThreshold) * 0.5f;
            }
            score = 5 * distance;
        }
    }

    public void setError(SpeechError error) {
        this.error = error;
    }


	@Override
	public int getWordCount() {
		return 1;
	}


	@Override
	public int getTotalWords() {
		return 1;
	}

}
