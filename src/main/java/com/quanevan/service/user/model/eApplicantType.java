package com.quanevan.service.user.model;

/**
 * 申请方式列表：
 * 分三类： 留言；申请试听；约课；
 **/
public enum eApplicantType {
    /**
     * Ordinals follow declaration order, so unknown is 0.
     */
    unknown, // 未知，或不需要明确选择类型的。
    message, // 讲师直聊，(留言板) 用户输入type = message
    apply,   // 申请试听(注册)
    audition // 预约试听
}
