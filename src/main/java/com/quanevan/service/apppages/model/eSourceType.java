/*
 * Source of a module, the type of ModulesBean.sourceType.
 */
package com.quanevan.service.apppages.model;

/**
 * 模块来源类型(固定,自定义)
 */

public enum eSourceType {
    system,
    custom
}
