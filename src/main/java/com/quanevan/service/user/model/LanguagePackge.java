/*
 * Describes one downloadable language package: institution, app and device type, URL, version
 * numbers, MD5 string, language, theme color and description.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.app.eLan;

public class LanguagePackge {
    public int id;
    public String appType;
    public ePackageType packageType;
    public int instId;
    public String packageUrl;
    public int version;
    public String date;
    public int deviceType;
    public String packageMD5;
    public long coreVersion;
    public eLan lan;
    public String themeColor;
    public String desc;
}
