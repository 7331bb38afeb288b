package com.quanevan.service.apppages.model;

/**
 * 是否是顶部按钮
 */

public enum eMainItemLocationType {

    /**
     * The constant names are the values in the data, e.g. "top" in the ItemsBean sample.
     */
    top,//顶部
    middle, //中部
    bottom,//底部
}
