/*
 * One page of trace records, with page number, page size and total count, and the records of that
 * page.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SIntendTraceList implements Serializable {

    public int pageNum;
    public int pageSize;
    public int total;
    public List<SIntendTrace> list;

    /**
     * Each trace holds a numeric status beside its text description, plus the tracer's account and
     * nickname.
     */
    public class SIntendTrace
    {
        public Integer id;

        public Integer status;
        public String statusDesc;
        public String tmCreate;
        public String traceAccount;
        public String traceType;
        public String tracerNickname;
        public String content;
    }
}
