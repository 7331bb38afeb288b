package com.quanevan.inst.kids.app;

import com.quanevan.common.config.ClasspathProperties;

/**
 * This app's config: the institution settings, and the servers the login screen's hidden switch
 * offers, read from the bundled server settings (each falls back to the app's own server).
 */
public class AppConfig {
    static final String kServerFile = "/assets/server.properties";

    public static InstKidsConfig instance = new InstKidsConfig();

    static ClasspathProperties servers = new ClasspathProperties(kServerFile);
    public static String ServiceUrl_Release = servers.getString("website", null);
    public static String ServiceUrl_Test = servers.getString("ServiceUrl_Test", ServiceUrl_Release);
    public static String ServiceUrl_Debug = servers.getString("ServiceUrl_Debug", ServiceUrl_Release);
}
