/*
 * Three levels for the outcome of an API call.
 */
package com.quanevan.common.log.model;

/**
 * 类名称：eApiErrorLevel
 * 类描述：api接口错误等级枚举类型
 */
public enum eApiErrorLevel {
    success,
    error,
    warning,
}
