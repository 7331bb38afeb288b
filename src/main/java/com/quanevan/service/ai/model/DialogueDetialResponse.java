/*
 * Response for loadDialogueDetail: the scenario a production came from (id, title, description,
 * type, int level) and its DialogueItemInfo lines.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;

import java.util.List;

public class DialogueDetialResponse extends BaseResponse {

    public eContentType contentType;
    public String scenarioId;
    public String desc;
    public eScenarioType scenarioType;
    public String title;
    public String id;
    public int scenarioLevel;
    public List<DialogueItemInfo> infos;
}
