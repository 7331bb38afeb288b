package com.quanevan.service.apppages.model;

/**
 * 模块范围(授课相关 / 售卖 / 教务服务)
 */
public enum eMainModuleRangeType {
    /**
     * The constant names are the values in the data, e.g. "teach" in the ModulesBean sample.
     */
    teach,              //授课相关
    sell,               //售卖
    eduAffairs          //教务服务
}
