/*
 * One page of introducers, each with a name, an id and a numeric type code, plus page number, page
 * size and total.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SIntroducers implements Serializable {
    public int pageNum;
    public int pageSize;
    public int total;
    public List<SIntroducer> list;
    public class SIntroducer
    {
        public String introducerName;
        public String introducerId;
        /**
         * 用来判断介绍人是校区还是分基地
         */
        public int  introducerType;
    }
}
