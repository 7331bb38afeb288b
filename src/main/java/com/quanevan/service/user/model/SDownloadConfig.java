/*
 * Download settings as cdn, cndName, domain and ossOriginalUrl strings.
 */
package com.quanevan.service.user.model;

public class SDownloadConfig {
    public String cdn;
    public String cndName;
    public String domain;
    public String ossOriginalUrl;
}
