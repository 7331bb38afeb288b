/*
 * Request payload for createVoice, which nests it in gson_CreateVoiceArgu before sending it as the
 * JSON body. It carries the AI user id, the scenario id, index and level, a session id, a float
 * average score and an int status.
 */
package com.quanevan.service.ai.model;

public class VoiceArgu {
    private String aiUserId;

    public String getAiUserId() {
        return aiUserId;
    }

    public void setAiUserId(String aiUserId) {
        this.aiUserId = aiUserId;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public String getScenarioLevel() {
        return scenarioLevel;
    }

    public void setScenarioLevel(String scenarioLevel) {
        this.scenarioLevel = scenarioLevel;
    }

    private float average;
    private String scenarioLevel;
    /**
     * A raw int; this class defines no named status values.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(long scenarioId) {
        this.scenarioId = scenarioId;
    }

    public long getScenarioIndex() {
        return scenarioIndex;
    }

    public void setScenarioIndex(long scenarioIndex) {
        this.scenarioIndex = scenarioIndex;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * scenarioId and scenarioIndex are primitive longs, which cannot be null, so an unset value
     * goes out as 0.
     */
    private long scenarioId;
    private long scenarioIndex;
    private String sessionId;
}
