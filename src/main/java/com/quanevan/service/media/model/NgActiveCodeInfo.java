/*
 * Plain holder for an active code, a type string and an eActiveType.
 */
package com.quanevan.service.media.model;

public class NgActiveCodeInfo {
    public String activeCode;
    public String type;
   public eActiveType activeType;
}
