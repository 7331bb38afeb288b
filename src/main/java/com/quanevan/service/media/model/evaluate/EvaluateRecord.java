/*
 * Evaluation record for one user's content, tying server, institution and user ids to the scoring
 * source and the reading mode. The constructor fills the identity fields. The whole-file urls and
 * the per-page records start null and are attached later through setters. Getters hand back the
 * stored lists themselves, so a caller that edits a returned list changes the record.
 */
package com.quanevan.service.media.model.evaluate;

import com.quanevan.service.common.model.eContentType;

import java.util.List;

public class EvaluateRecord {

    private String serverId;
    private String instId;

    private String userId;
    private String contentId;
    private eContentType contentType;

    private eEvaluateOrigin evaluateOrigin;//评测原数据 讯飞 腾讯 等
    private eEvaluateType evaluateType;//评测类型 点读 页评 全文
    /**
     * File urls covering the whole content; null until the setter runs.
     */
    private List<String> wholeFileUrls;

    /**
     * Typed as EvaluateRecordBase so it can hold page or point records alike.
     */
    private List<EvaluateRecordBase> pageEvaluateRecords;

    /**
     * Arguments come in the order origin, type, content type, content id, which differs from the
     * field order. The compiler catches two swapped enums, but the four String ids can be swapped
     * silently.
     */
    public EvaluateRecord(String serverId,String instId,String userId,eEvaluateOrigin evaluateOrigin,
                          eEvaluateType evaluateType,eContentType contentType,String contentId) {
        this.serverId=serverId;
        this.instId=instId;
        this.userId=userId;
        this.contentId=contentId;
        this.contentType=contentType;
        this.evaluateOrigin=evaluateOrigin;
        this.evaluateType=evaluateType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public eEvaluateOrigin getEvaluateOrigin() {
        return evaluateOrigin;
    }

    public void setEvaluateOrigin(eEvaluateOrigin evaluateOrigin) {
        this.evaluateOrigin = evaluateOrigin;
    }

    public eEvaluateType getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(eEvaluateType evaluateType) {
        this.evaluateType = evaluateType;
    }

    public List<String> getWholeFileUrls() {
        return wholeFileUrls;
    }

    public void setWholeFileUrls(List<String> wholeFileUrls) {
        this.wholeFileUrls = wholeFileUrls;
    }

    public List<EvaluateRecordBase> getPageEvaluateRecords() {
        return pageEvaluateRecords;
    }

    public void setPageEvaluateRecords(List<EvaluateRecordBase> pageEvaluateRecords) {
        this.pageEvaluateRecords = pageEvaluateRecords;
    }
}
