// Stand-in of Baidu's location result for this build: coordinates and address; this build's results have no fix, so they stay 0 and null.
package com.baidu.location;

public class BDLocation {

    private double latitude, longitude;
    private String country, province, city, district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
