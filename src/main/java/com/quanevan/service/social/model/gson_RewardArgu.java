/*
 * Builds an SRewardArgu from a reward type, resource, count and remark in the constructor and
 * exposes it as RewardArgu.
 */
package com.quanevan.service.social.model;

public class gson_RewardArgu {

    public gson_RewardArgu(eRewardType type, String resource, int count, String remark) {
        RewardArgu = new SRewardArgu(type, resource, count, remark);
    }

    /**
     * Declared after the constructor but without an initializer, so the constructor's value is
     * what remains.
     */
    public SRewardArgu RewardArgu;

}
