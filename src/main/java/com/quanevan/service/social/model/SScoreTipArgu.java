/*
 * Sends a user's score tips of one tip type as a list.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class SScoreTipArgu {
    public String userId;
    public eScoreTipType scoreTipType;
    public List<SScoreTip> tip;
}
