/*
 * Default settings for one recognition session, read by the evaluator when it sets up the
 * recognizer.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechLanguage;

public class RecognizeParams {
    public String engineType   = "cloud";
    public eResultType resultType =  eResultType.json;

    /**
     * Picks US English when the app's subject config sets its English flag, and Chinese otherwise.
     */
    public eSpeechLanguage language = AppGlobals.subjectConfig.isEvaluteEnglish? eSpeechLanguage.en_us : eSpeechLanguage.zh_cn;
    
    public int vadBosMs = 3000;
    public int vadEosMs = 7000;
    public int speechTimeout =-1;
    public int audioSource = 0;
}
