/*
 * Click behaviours for the logo: not clickable, custom, or default.
 */
package com.quanevan.service.user.model;

/**
 *  显示logo的左上角点击的行为
 * */
public enum eLogoClickType {
    no, // 不可点击；
    custom,
    logo_default,
}
