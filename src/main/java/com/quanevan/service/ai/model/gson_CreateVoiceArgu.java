/*
 * Wrapper that nests a VoiceArgu in a field named VoiceArgu for createVoice's JSON body.
 */
package com.quanevan.service.ai.model;

public class gson_CreateVoiceArgu {

    public gson_CreateVoiceArgu(VoiceArgu voiceArgu) {
        VoiceArgu = voiceArgu;
    }

    private VoiceArgu VoiceArgu;
}
