/*
 * Request argument linking one user id to one campus id.
 */
package com.quanevan.service.user.model;

public class UserCampusArgu {
    public String userId;
    public String campusId;
}
