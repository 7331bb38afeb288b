/*
 * Looks up a place for a device location by building one geocoder request and handing it to the
 * inherited execute. The request carries the location, a caller-supplied key and a JSON output
 * flag, and the result arrives through the callback as a LocationResponse.
 */
package com.quanevan.service.social;

import android.location.Location;
import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.social.model.LocationResponse;

public class GeocoderService extends TaskRunner {
    public GeocoderService(Handler handler) {
        super(handler);
    }

    public void geocodeLocation(Location location, String apiKey, final ResponseCallback<LocationResponse> callback) {
        BodyRequest request = new BodyRequest<>(getGeocoderBaseUrl(), "geocoder", LocationResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addQueryParam("output", "json");
        // The coordinates go in as latitude, then a comma, then longitude. For example, 31.2 and
        // 121.5 become "31.2,121.5".
        request.addQueryParam("location", location.getLatitude() + "," + location.getLongitude());
        request.addQueryParam("key", apiKey);
        execute(request);
    }

    /**
     * This is static, so it can be called without an instance. Unlike the other services, it
     * returns a fixed host instead of one taken from ServiceLocator.
     */
    public static String getGeocoderBaseUrl() {
        return "https://api.map.baidu.com";
    }
}
