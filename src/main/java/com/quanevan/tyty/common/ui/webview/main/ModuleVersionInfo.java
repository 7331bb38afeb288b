/*
 * Plain holder for the installed module's core version, package version and entry-file path.
 * WebLocalVar persists it as JSON, and toString formats it for logs.
 */
package com.quanevan.tyty.common.ui.webview.main;

import java.util.Locale;

/**
 * 模块运行变量类
 */
public class ModuleVersionInfo{

    public long coreVersion;
    public int version;
    public String path;
    public ModuleTypeEnum moduleType;

    public ModuleVersionInfo(ModuleTypeEnum modules) {
        moduleType = modules;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "coreVersion: %s, manage_oss_mobile_version: %s, path: %s, moduleTypeEnum: %s",
                coreVersion, version, path, moduleType);
    }
}
