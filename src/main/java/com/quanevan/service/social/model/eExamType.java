package com.quanevan.service.social.model;

/**
 * examType
 * 练习类型（非必填）
 *
 * examination：正式的练习/考试
 * topic：非正式的练习/考试
 */

public enum eExamType {
    /**
     * Optional in requests: examination is formal and topic is informal.
     */
    examination, topic
}
