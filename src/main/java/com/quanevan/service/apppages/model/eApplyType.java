package com.quanevan.service.apppages.model;

/**
 * 模块应该类型(链接,授课)
 */
public enum eApplyType {
    /**
     * The constant names are the values in the data, e.g. "teaching" in the ModulesBean sample.
     */
    link,               //链接
    teaching            //授课
}
