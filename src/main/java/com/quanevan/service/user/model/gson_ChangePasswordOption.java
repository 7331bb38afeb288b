/*
 * Nests the three password strings in an object created at construction, so callers can set its
 * fields without creating it first.
 */
package com.quanevan.service.user.model;

/** Body of ChangePassword: {"ChangePasswordOption": {...}}. */
public class gson_ChangePasswordOption {
    public ChangePasswordOption ChangePasswordOption = new ChangePasswordOption();

    public static class ChangePasswordOption {
        public String oldPassword;
        public String newPassword;
        public String repeatNewPassword;
    }
}
