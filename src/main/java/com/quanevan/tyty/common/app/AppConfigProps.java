/*
 * Reads the app's build settings from five property files on the classpath when it is constructed,
 * and keeps each value in a public field. Any missing key falls back to the default written beside
 * it: false, 0, an empty string, or the cache size below. AppEnvironment.initialize uses
 * packageOrder to build the version string and copies isDebug into isDebugFromConfig.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.config.ClasspathProperties;

public class AppConfigProps {

    public boolean isDebug;
    public int maxCacheSize;
    public int logoVersion;
    public int coreVersion;
    public int revision;
    public String themeColor;
    public int packageOrder;

    public int webCoreVersion;
    public int ossRevision;

    public int bgmCoreVersion;
    public int bgmJsonRevision;

    public boolean disableQuickLogin;
    public AppConfigProps() {

        ClasspathProperties props = new ClasspathProperties("/assets/config.properties");
        isDebug = props.getBoolean("isDebug", false);
        // The default is 512 × 1024 × 1024 = 536,870,912, which is still below Integer.MAX_VALUE.
        maxCacheSize = props.getInt("maxCacheSize", 512 * 1024 * 1024);

        logoVersion = props.getInt("logoVersion", 0);

        disableQuickLogin = props.getBoolean("disableQuickLogin", false);



        props = new ClasspathProperties("/assets/uiskin.cfg");
        // The key "coreversion" is read from three files, and each file's value goes to its own
        // field: coreVersion, webCoreVersion or bgmCoreVersion.
        coreVersion = props.getInt("coreversion", 0);
        revision = props.getInt("revision", 0);
        themeColor = props.getString("themeColor", "");


        props = new ClasspathProperties("/assets/package.properties");
        packageOrder = props.getInt("order", 0);


        props = new ClasspathProperties("/assets/web/main/AppPages.cfg");

        webCoreVersion = props.getInt("coreversion", 0);
        ossRevision = props.getInt("oss_mobile_revision", 0);

        //append bgm
        props = new ClasspathProperties("/assets/appBgm/main/appBgm.cfg");
        bgmCoreVersion = props.getInt("coreversion", 0);
        bgmJsonRevision = props.getInt("appBgmJson_revision", 0);
    }
}
