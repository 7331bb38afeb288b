/*
 * Holds one role code string for a user role change.
 */
package com.quanevan.service.user.model;

public class SChangeUserRole {

    // role		角色代号
    public String role;
}
