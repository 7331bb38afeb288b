/*
 * One server entry with domain, ip and url, listed by UserServerResponse.
 */
package com.quanevan.service.user.model;

public class SServer {
    public String id;
    public String domain;
    public String ip;
    public String serverUrl;

    public String description;
    public String course;
    public String desc;
}
