/*
 * Holds a single headPendant value as a plain string.
 */
package com.quanevan.service.mall.model;

public class Disguise {

    public String headPendant;
}
