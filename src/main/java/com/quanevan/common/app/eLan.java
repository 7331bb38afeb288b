package com.quanevan.common.app;

/**
 * Language values held in AppInfo.language.
 */
public enum eLan {
    ch,     //中
    en,     //英
    jp     //日
}
