/*
 * One entry of DialogueHistoryResponse.productions; its recordId is what loadDialogueDetail takes.
 */
package com.quanevan.service.ai.model;

public class DialogueProduction {

    public String scenarioTitle;
    public int average;
    public String recordId;
    public String datecreated;
}
