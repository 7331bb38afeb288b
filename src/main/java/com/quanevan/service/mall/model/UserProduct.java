/*
 * A Product as held by the user, adding expiringDate and the dressed flag.
 */
package com.quanevan.service.mall.model;

public class UserProduct extends Product {
    public String expiringDate;
    public boolean dressed;
}
