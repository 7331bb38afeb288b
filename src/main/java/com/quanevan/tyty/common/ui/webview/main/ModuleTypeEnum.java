/*
 * The kinds of module whose version info is tracked.
 */
package com.quanevan.tyty.common.ui.webview.main;

/**
 * 模块类别
 */
public enum ModuleTypeEnum {
    oss_mobile,
    other
}
