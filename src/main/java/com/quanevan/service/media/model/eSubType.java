package com.quanevan.service.media.model;

/**
 * 媒体子类型—初中
 */
public enum eSubType {

    /**
     * 初中—八年级上
     */
    HMEighthGrade,
    /**
     * 初中—九年级上
     */
    HMNinthGrade
}
