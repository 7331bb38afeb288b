/*
 * Whether a campus is a branch or the main campus, used by SUser and SUserProfile.
 */
package com.quanevan.service.user.model;

public enum eCampusType {
    portion_campus,     //分校
    main_campus         //总校
}
