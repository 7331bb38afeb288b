/*
 * Pairs a guide package key with the version that downloadPackages checks and requests.
 */
package com.quanevan.tyty.inst.ui.common.tools.guide;

public class GuidePackageRef {

    public String key;
    public String version;

    public GuidePackageRef(String key, String version) {
        this.key = key;
        this.version = version;
    }
}
