/*
 * Stand-in for Google Play services' location listener: Play services is a program on the phone
 * that nothing here can be.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
