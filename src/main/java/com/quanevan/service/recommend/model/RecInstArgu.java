/*
 * Holds four integer ids and a status, all settable only through setters since no getters exist;
 * any value never set stays zero.
 */
package com.quanevan.service.recommend.model;

/** The recommendation switch of one user in one class of an institution. */
public class RecInstArgu {
    private int userId;
    private int instId;
    private int serverId;
    private int groupId;
    private int status;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setInstId(int instId) {
        this.instId = instId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
