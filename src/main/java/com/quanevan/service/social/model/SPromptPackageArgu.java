/*
 * Carries the same fields as SPromptPackage: type, key, versions, target device, app and language,
 * and the package URL with its MD5.
 */
package com.quanevan.service.social.model;

import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.ePackageType;

public class SPromptPackageArgu {
    public ePackageType packageType;
    public String key;
    public int version;
    public int coreVersion;
    public String description;
    public eDeviceType deviceType;
    public eAppType appType;
    public eLan lan;
    public String packageUrl;
    public String packageMd5;
}
