/*
 * CDN settings: CDN name, bucket, CDN address, OSS origin URL and domain.
 */
package com.quanevan.service.user.model;

public class SCdnConfigPair {
    public String cdnName;
    public String bucketName;
    public String cdn;
    public String ossOriginalUrl;
    public String domain;
}
