/*
 * Scenario type read into SScenario and DialogueDetialResponse; English is the only constant.
 */
package com.quanevan.service.ai.model;

public enum eScenarioType {
    English,
}
