/*
 * A registration code tied to a group, an institution, a server and a user.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SServer;

public class SRegCode {
    public String groupId;
    public String instId;
    public String code;
    public SServer server;
    public String userId;
}
