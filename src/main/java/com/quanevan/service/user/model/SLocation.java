/*
 * Serializable location with region codes and coordinates.
 */
package com.quanevan.service.user.model;

import java.io.Serializable;

public class SLocation implements Serializable {

    /**
     * Copies all six fields from other, which must be non-null; any new field must also be copied
     * here.
     */
    public SLocation(SLocation other) {
        this.country = other.country;
        this.province = other.province;
        this.city = other.city;
        this.area = other.area;
        this.longitude = other.longitude;
        this.latitude = other.latitude;
    }

    public SLocation() {
    }

    // 国家编码
    public String country;
    // 省编码
    public String province;
    // 市编码
    public String city;
    // 区编码
    public String area;

    // 经度
    public double longitude;
    // 纬度
    public double latitude;


    /**
     * Both coordinates must lie strictly between Double.MIN_NORMAL and Double.MAX_VALUE: 116.4 and
     * 39.9 pass, while 0 or any negative value fails.
     */
    public boolean isValid() {
        return longitude > Double.MIN_NORMAL && longitude < Double.MAX_VALUE
                && latitude > Double.MIN_NORMAL && latitude < Double.MAX_VALUE;
    }
}
