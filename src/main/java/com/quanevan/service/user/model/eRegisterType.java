/*
 * Identifier an account was registered with, stored in SUserProfile.registerType.
 */
package com.quanevan.service.user.model;

public enum eRegisterType {
    email,
    mobile,
    username,
    Guest, //访客用户注册账号，不同于游客访问APP；
}
