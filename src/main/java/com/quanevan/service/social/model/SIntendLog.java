/*
 * One logged operation: its eLogIntentionType, time, content, and the operator's name and status.
 */
package com.quanevan.service.social.model;

public class SIntendLog {
    public eLogIntentionType operationType;
    public String operationTime;
    public String operationContent;
    public String operatorName;
    public String operatorStatus;
}
