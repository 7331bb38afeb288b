/*
 * Process-wide holder for the speech evaluation engine. The engine is created lazily with a
 * check-lock-check in getInstance. Only classes in this package can set it, which
 * ABCLibraryApi.setupSpeechEngine does.
 */
package com.sylanix.api;

public class VoiceEvalEngineManager {

    private VoiceEvalEngine mVoiceEvalEngine;

    private static VoiceEvalEngineManager mInstance;
    public static VoiceEvalEngineManager getInstance() {
        if (mInstance == null) {
            synchronized (VoiceEvalEngineManager.class) {
                if (mInstance == null) {
                    mInstance = new VoiceEvalEngineManager();
                }
            }
        }
        return mInstance;
    }
    /**
     * 设置语音测评引擎
     */
    void setupVoiceEvalEngine(VoiceEvalEngine voiceEvalEngine){
        // Overwrites any earlier engine. getVoiceEvalEngine returns null until this has been
        // called.
        mVoiceEvalEngine = voiceEvalEngine;
    }
    /**
     * 获取语音测评引擎
     */
    public VoiceEvalEngine getVoiceEvalEngine(){
        return mVoiceEvalEngine;
    }
}
