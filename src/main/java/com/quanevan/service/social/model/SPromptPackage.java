/*
 * Describes a downloadable package: type, key, version and core version, target device, app and
 * language, and its URL with an MD5 checksum.
 */
package com.quanevan.service.social.model;

import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.ePackageType;

public class SPromptPackage {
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
