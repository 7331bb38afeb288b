/*
 * Logging settings as three strings: a project name, an access endpoint and a laks value.
 */
package com.quanevan.service.user.model;

public class SLogConfig {
    public String logProjectName;

    public String logAccessEndpoint;

    public String laks;
}
