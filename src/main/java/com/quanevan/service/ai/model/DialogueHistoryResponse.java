/*
 * A page of the user's productions from loadDialogueHistory, with total and count figures.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class DialogueHistoryResponse extends BaseResponse {

    public int total;
    public int count;
    public List<DialogueProduction> productions;
}
