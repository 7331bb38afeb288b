/*
 * Serializable argument carrying a group, share and workcell id, a title, a start and end date,
 * and the user ids it applies to.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SGroupWorkcellArgu implements Serializable {
    public String groupId;
    public String shareId;
    public String startDate;
    public String endDate;
    public List<String> userIds;
    public String title;
    public String workcellId;
}
