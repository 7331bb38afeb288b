/*
 * Names two modules: the background-music list and the mobile OSS path.
 */
package com.quanevan.service.common.model;

public enum eModuleType {
    appBgmJson,         //背景音乐列表
    oss_mobile          //移动端oss路径
}
