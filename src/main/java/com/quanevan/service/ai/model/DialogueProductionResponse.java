/*
 * Result of createProduction; it exposes the new id, the content type and the scenario level
 * through accessors instead of public fields.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;

public class DialogueProductionResponse extends BaseResponse {
    private String id;//	string
    private eContentType contentType;

    public String getScenarioLevel() {
        return scenarioLevel;
    }

    public void setScenarioLevel(String scenarioLevel) {
        this.scenarioLevel = scenarioLevel;
    }

    /**
     * Declared between the accessors, but it is an ordinary private field; it is a String here,
     * while DialogueDetialResponse holds scenarioLevel as an int.
     */
    private String scenarioLevel;//等级

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }
}
