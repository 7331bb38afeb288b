/*
 * Request argument pairing a user id with the new password to set.
 */
package com.quanevan.service.user.model;

public class SResetPasswordArgu {
    public String password;
    public String userId;
}
