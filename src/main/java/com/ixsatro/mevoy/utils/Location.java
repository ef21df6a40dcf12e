/*
 * Takes a one-time location fix on construction. It checks which of the network and GPS providers
 * are enabled, registers this object for updates, and stores the last known location, preferring
 * the network provider and falling back to the best enabled coarse provider only when the network
 * gave nothing. Getters read from that stored fix, and cancel or stopUsingGPS unregister the
 * listener. Update callbacks are empty, so the fix is never refreshed after GetLocation.
 */
package com.ixsatro.mevoy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class Location extends Service implements LocationListener {

    /**
     * Set only by the Context constructor, while the Activity constructor sets context instead, so
     * one of the two stays null.
     */
    private Context contextt;

    // flag for GPS status
    boolean isGPSEnabled = false;
    private Activity context;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for location availability
    boolean canGetlocation = false;

    android.location.Location location;
    double latitude;
    double longitude;

    // distance in meters
    private static final long MIN_DISTANCE_CHANGE = 10;

    // Time in Milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;

    // Declaring a location Manager
    private LocationManager locationManager;

    public Location(Activity context) {
        this.context = context;
        try {
            GetLocation(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Location(Context contextt) {
        this.contextt = contextt;
        try {
            GetLocation(contextt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Location permission must already be granted, or requestLocationUpdates throws. The
     * constructors catch and print that, leaving location null and the coordinates at 0.0.
     */
    @SuppressLint("MissingPermission")
    public android.location.Location GetLocation(Context context) throws Exception {
        // LOCATION_SERVICE is the constant inherited from Context through Service.
        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSEnabled || isNetworkEnabled) {
            // Set as soon as either provider is enabled, even if no last known location is then
            // found.
            this.canGetlocation = true;

            if (isNetworkEnabled) {
                if (locationManager != null) {

                    // Uses a minimum interval of one minute (60,000 ms) and a minimum movement of
                    // 10 meters. The calling thread must have a Looper.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE, this
                    );
                   location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location != null){
                        this.latitude = location.getLatitude();
                        this.longitude = location.getLongitude();
                    }
                }
            }

            if (isGPSEnabled) {
                // GPS is consulted only when the network provider yielded no last known location.
                if (location == null) {
                    if (locationManager != null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE, this
                        );
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                       // The best enabled coarse-accuracy provider may be the network one, so this
                       // read is not limited to GPS.
                       String Provider = locationManager.getBestProvider(criteria,true);
                        this.location = locationManager.getLastKnownLocation(Provider);
                        if(location != null) {
                            this.latitude = location.getLatitude();
                            this.longitude = location.getLongitude();
                        }
                    }
                }
            }

        }

        return location;
    }

    public void cancel() {
        // Assumes GetLocation ran far enough to set locationManager. stopUsingGPS does the same
        // removal with a null check.
        locationManager.removeUpdates(this);
    }

    /**
     * Refreshes latitude from the stored fix when there is one. Otherwise it returns the last
     * value, which is 0.0 if no fix was ever found.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public boolean isCanGetlocation() {
        return this.canGetlocation;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(android.location.Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
