/*
 * Tracks the device location with the Google Play services fused location provider and
 * rebroadcasts each fix as an ACTION_LOCATION_UPDATE intent carrying latitude and longitude as
 * doubles. onCreate builds the GoogleApiClient and starts connecting. Updates are requested only
 * once onConnected runs, and onDestroy removes them and disconnects. Because onBind returns null,
 * other code reaches the instance through the static locationUpdateService, which also offers the
 * last known fix.
 */
package com.garviren.easypedometer.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationUpdateService extends Service implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	// Constants
	public static final String ACTION_LOCATION_UPDATE = "com.aroustechnology.pedometer.locationupdate";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";

	/**
	 * Asks for high-accuracy fixes about every 1000 ms, and accepts them as often as every 5 ms
	 * when fixes arrive sooner.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(1000).setFastestInterval(5)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private GoogleApiClient mLocationClient;
	public static LocationUpdateService locationUpdateService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationUpdateService = this;
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
		mLocationClient.disconnect();
		stopForeground(true);
	}

	@Override
	public void onLocationChanged(Location location) {
		/*
		 * Sending up the broadcast
		 */
		Intent intent = new Intent(ACTION_LOCATION_UPDATE);
		intent.putExtra(KEY_LATITUDE, location.getLatitude());
		intent.putExtra(KEY_LONGITUDE, location.getLongitude());
		sendBroadcast(intent);

	}

	public Location getLastLocation() {
		Location currentLocation = null;
		// The fused API needs a connected client, so before onConnected or after disconnect this
		// returns null; the provider itself can also return null when it knows no fix.
		if (mLocationClient.isConnected()) {
			currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
		}
		return currentLocation;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle dataBundle) {
		LocationServices.FusedLocationApi
				.requestLocationUpdates(mLocationClient, REQUEST, this);

	}

	@Override
	public void onConnectionSuspended(int i) {

	}
	private void setUpLocationClientIfNeeded() {
	    // The null check builds the client once, so repeated calls keep the same client and its
	    // registered callbacks.
	    if (mLocationClient == null) {
	        mLocationClient = new GoogleApiClient.Builder(this)
	                .addApi(LocationServices.API)
	                .addConnectionCallbacks(this)
	                .addOnConnectionFailedListener(this)
	                .build();
	    }
	
	}
	 
}
