/*
 * Stand-in for Google Play services' location request: Play services is a program on the phone
 * that nothing here can be. Only the interval reaches android.location.LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Stays 0 when setInterval is never called, unlike the real request's default of one hour; 0
     * asks LocationManager for no minimum time between fixes.
     */
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
