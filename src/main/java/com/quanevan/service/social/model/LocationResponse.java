/*
 * Mirrors a reverse-geocoding answer as nested types: the top level holds the status text and a
 * Result, and Result holds the address parts and the coordinates. No setters exist, so values
 * arrive only by deserialization.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

/** A reverse-geocoding answer: status ("OK" when found) and the address and point found. */
public class LocationResponse extends BaseResponse {
    private String status;
    private Result result;

    public String getStatus() {
        return status;
    }

    /**
     * Result is null when the answer has no result object, so check it before reading its fields.
     */
    public Result getResult() {
        return result;
    }

    public static class Result {
        private AddressComponent addressComponent;
        private Location location;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }

        public Location getLocation() {
            return location;
        }
    }

    public static class AddressComponent {
        private String province;
        private String city;
        private String district;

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

    public static class Location {
        /**
         * Coordinates are plain doubles, so a missing value reads as 0.0 rather than null.
         */
        private double lng;
        private double lat;

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }
    }
}
