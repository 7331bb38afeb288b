package com.sylanix.lib_common.log.config;

/**
 * The folder the library's log is written to.
 */
public class LogConfig {
    private static volatile String logDir;

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static String getLogDir() {
        return logDir;
    }
}
