package com.quanevan.service.user.model;

/**
 * Ordinals 0, 1 and 2 match the score, recognition and none order noted on
 * StartupResponse.assessType.
 */
public enum eAssessType {
    score,        // 评分
    recognition,  // 识别结果
    close         // 不显示评分结果
}
