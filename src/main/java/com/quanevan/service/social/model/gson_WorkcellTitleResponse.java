/*
 * Wraps a WorkcellTitleResponse in a public field of the same name, set from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_WorkcellTitleResponse {
    public WorkcellTitleResponse WorkcellTitleResponse;
    
    public gson_WorkcellTitleResponse(WorkcellTitleResponse req) {
        WorkcellTitleResponse = req;
    }
}
