/*
 * One page of tracers, with page number, page size and total count.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SIntendTracers implements Serializable {

    public int pageNum;
    public int pageSize;
    public int total;
    public List<SIntendTracer> list;

    /**
     * A tracer's account, id, name, validity period text and a count.
     */
    public static class SIntendTracer {
        public String traceAccount;
        public String traceId;
        public String traceName;
        public String periodOfValidity;
        public int count;
    }
}
