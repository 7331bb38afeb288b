/*
 * Holds the list of DictationRecord entries for a response; the setter keeps the given list
 * reference, and null is allowed.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class DictationRecordResponse extends BaseResponse {

    public List<DictationRecord> getRecordsList() {
        return recordsList;
    }

    public void setRecordsList(List<DictationRecord> recordsList) {
        this.recordsList = recordsList;
    }

    private List<DictationRecord> recordsList;


}
