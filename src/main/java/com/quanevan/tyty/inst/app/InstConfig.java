/*
 * Reads the institution code and group from the bundled InstConfig.properties resource; each is
 * null when its key, institutionCode or IG, is absent.
 */
package com.quanevan.tyty.inst.app;

import com.quanevan.common.config.ClasspathProperties;

public class InstConfig {
    public String institutionCode;
    public String institutionGroup;

    public InstConfig() {
        ClasspathProperties properties = new ClasspathProperties("/assets/InstConfig.properties");
        institutionCode = properties.getString("institutionCode", null);
        institutionGroup = properties.getString("IG", null);
    }
}
