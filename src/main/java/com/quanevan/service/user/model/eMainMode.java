package com.quanevan.service.user.model;

/**
 * 管理模式 or 模拟教学模式
 * **/
public enum eMainMode {
    /**
     * Only two modes exist: manage or teach.
     */
    manage,
    teach,
}
