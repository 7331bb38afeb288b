/*
 * Gets a one-off device position and turns it into a geocoded SLocation. requestLocation registers
 * a listener on each enabled provider out of "gps" and "network". Each listener writes the best
 * fix so far into the shared lastLocation field, chosen by isBetterLocation. When a countdown
 * timer ends, the listeners are removed. If a fix exists, the push service geocodes it and
 * SLocation is filled from the reply. Every outcome reaches the caller through LocationCallback.
 * One eagerly created instance is returned by getInstance, so lastLocation is shared by every
 * request made through it.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.alvanex.core.Logger2;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.user.model.SLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static LocationHelper instance = new LocationHelper();
    /**
     * Written by the provider listeners and read by the timer's onFinish. Nothing in this class
     * clears it. A fix from an earlier request therefore stays the baseline that new fixes are
     * compared against, and it is used if nothing replaces it.
     */
    Location lastLocation;

    public static synchronized LocationHelper getInstance() {
        return instance;
    }

    /**
     * Returns at once; the result arrives later through callback. On success the callback gets a
     * filled SLocation plus the geocode response. It gets (null, null) when there is no fix or
     * when geocoding does not return "OK".
     */
    public void requestLocation(final LocationCallback callback) {
        // Stays empty unless geocoding succeeds; the inner response callback captures it.
        final SLocation location = new SLocation();

        LocationManager locationManager = (LocationManager) AppContext.instance.context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. If neither "gps" nor "network" is
        // enabled, no listener is added and the timer decides using whatever lastLocation already
        // holds.
        List<String> providers = locationManager.getProviders(true);
        // Collected so onFinish can remove every listener registered by this call, including ones
        // that never received a fix.
        final List<LocationListener> listeners = new ArrayList<>();
        if (providers.contains("gps")) {
            listeners.add(registerProvider(locationManager, "gps", callback));
        }
        if (providers.contains("network")) {
            listeners.add(registerProvider(locationManager, "network", callback));
        }

        // Fixed 3000 ms window. onTick does nothing, and the outcome is decided only in onFinish,
        // which first stops the updates still registered.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                for (LocationListener listener : listeners) {
                    locationManager.removeUpdates(listener);
                }
                if (lastLocation != null) {
                    // Geocoding is asynchronous, so the debug log below runs before the reply
                    // arrives.
                    Services.pushService.geocodeLocation(lastLocation, "", new ResponseCallback() {
                        @Override
                        public void onFinish(Object _result, Exception ex) {
                            LocationResponse locationResponse = (LocationResponse) _result;
                            onGeocoded(locationResponse, ex);
                        }

                        public void onGeocoded(LocationResponse locationResponse, Exception ex) {
                            // A null response or any status other than "OK" produces (null, null).
                            // The exception argument plays no part in the decision.
                            if (locationResponse != null && "OK".equals(locationResponse.getStatus())) {
                                location.province = locationResponse.getResult().getAddressComponent().getProvince();
                                location.city = locationResponse.getResult().getAddressComponent().getCity();
                                location.area = locationResponse.getResult().getAddressComponent().getDistrict();
                                // Coordinates are taken from the geocoder's result, not copied
                                // from lastLocation.
                                location.longitude = locationResponse.getResult().getLocation().getLng();
                                location.latitude = locationResponse.getResult().getLocation().getLat();
                                callback.onLocationResult(location, locationResponse);
                            } else {
                                callback.onLocationResult(null, null);
                            }
                        }
                    });
                    Logger2.debugObject((Object) ("最佳定位：" + lastLocation.getLongitude() + "__" + lastLocation.getLatitude()));
                } else {
                    // Reached when no provider delivered a fix during this or any earlier request.
                    callback.onLocationResult(null, null);
                    Logger2.debugObject((Object) "定位失败：");
                }
            }
        }.start();
    }

    public interface LocationCallback {
        void onLocationResult(SLocation location, LocationResponse locationResponse);
    }

    /**
     * Starts updates for one provider and returns the listener so requestLocation can remove it
     * when the window closes.
     */
    private LocationListener registerProvider(LocationManager locationManager, String providerName, final LocationCallback callback) {
        // Updates are requested with a 200 ms minimum interval and 0 m minimum distance. The
        // listener removes itself after its first non-null fix, so each provider adds at most one
        // fix per request; requestLocation removes it at the end of the window otherwise.
        final LocationListener listener = new LocationListener() {
            // Ensures the listener calls removeUpdates on itself at most once.
            boolean removed = false;

            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    if (isBetterLocation(location, lastLocation)) {
                        lastLocation = location;
                    }
                    if (location != null) {
                        if (!removed) {
                            locationManager.removeUpdates(this);
                            removed = true;
                        }
                    }
                    Logger2.debugObject((Object) ("经纬度：" + location.getLongitude() + " " + location.getLatitude()));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Logger2.debugObject((Object) ("onStatusChanged：" + provider));
            }

            @Override
            public void onProviderEnabled(String provider) {
                Logger2.debugObject((Object) ("onProviderEnabled：" + provider));
            }

            @Override
            public void onProviderDisabled(String provider) {
                Logger2.debugObject((Object) ("onProviderDisabled：" + provider));
            }
        };
        locationManager.requestLocationUpdates(providerName, 200, (float) 0, listener);
        return listener;
    }

    /**
     * Decides whether a new fix should replace the current best. It checks age first, then
     * accuracy, then whether both fixes come from the same provider. Example: a fix 30 s newer
     * (timeDelta 30000) with accuracy 50 m against 20 m gives accuracyDelta 30. That is less
     * accurate but within 200, so the result is true only if both fixes share a provider. A fix
     * 150 s newer wins whatever its accuracy.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // 检测位置是否是最新
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // 120000 ms is two minutes; outside that window age alone decides.
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // 检测精度
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // 检查位置源
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // 决定是否是更好的位置
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Null-tolerant equality: two null provider names count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
