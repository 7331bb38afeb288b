/*
 * Request body that applies one period operation, such as append or reduce, to a list of user ids
 * in a group, with an amount and a message. The constructor stores each argument as given.
 */
package com.quanevan.service.social.model.course;

import java.math.BigDecimal;
import java.util.List;

public class SPeriodArgu {
    public List<Integer> userIds;
    public eDataOper dataOper;
    public BigDecimal period;
    public String groupId;
    public String message;

    public SPeriodArgu(List<Integer> userIds, eDataOper dataOper, BigDecimal period, String groupId, String message) {
        this.userIds = userIds;
        this.dataOper = dataOper;
        this.period = period;
        this.groupId = groupId;
        this.message = message;
    }
}
