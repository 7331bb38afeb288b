/*
 * Three states: publishing, done and ongoing.
 */
package com.quanevan.service.social.model;

/**
 * 试卷点评等（需要老师端提交点评结果的）状态
 *
 */

public enum eStatus {
    publishing, done, ongoing
}
