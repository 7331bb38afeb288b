package com.quanevan.service.social.model;

/**
 * 使用 查询方式
 */

public enum eUseType {
    /**
     * workcell means a scheme and course means anything outside a scheme.
     */
    workcell, //方案
    course //非方案
}
