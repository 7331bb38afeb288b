/*
 * Wraps a SChangeUserRole argument in a single field named ChangeUserRole.
 */
package com.quanevan.service.user.model;

public class gson_ChangeUserRole
{

    SChangeUserRole ChangeUserRole;

    public gson_ChangeUserRole(SChangeUserRole args) {
        ChangeUserRole = args;
    }
    
}
