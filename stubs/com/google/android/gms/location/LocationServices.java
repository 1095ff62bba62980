/*
 * Stand-in for Google Play services' fused location provider: Play services is a program on the
 * phone that nothing here can be. FusedLocationApi hands on to android.location.LocationManager's
 * GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners =
                new HashMap<LocationListener, android.location.LocationListener>();

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        public Location getLastLocation(GoogleApiClient client) {
            return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        /**
         * Runs whether or not the client is connected, where the real call throws while it is not;
         * fixes come from GPS alone and arrive on the main looper, not the caller's.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            android.location.LocationListener systemListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, systemListener);
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getInterval(), 0, systemListener, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener systemListener = listeners.remove(listener);
            if (systemListener != null) {
                manager(client).removeUpdates(systemListener);
            }
        }
    }
}
