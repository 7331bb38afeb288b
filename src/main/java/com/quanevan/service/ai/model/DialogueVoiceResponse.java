package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;

/** Answer to one uploaded dialogue sentence. */
public class DialogueVoiceResponse extends BaseResponse {
}
