/*
 * Gives the rest of the app one process-wide object. onCreate stores the instance and registers
 * the connectivity receiver, setConnectivityListener hands that receiver its single static
 * listener, and the track methods only write to the log.
 */
package com.ixsatro.mevoy.aplication;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.ixsatro.mevoy.utils.Broadcast_Connect;

/**
 * The application. It keeps its instance for getInstance(), registers the connectivity receiver
 * and writes the analytics screens, events and exceptions to the log. The track methods are called
 * from worker threads too.
 */
public class AplicationConect extends Application {
    private static final String TAG = "Analytics";
    private static AplicationConect mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before activities and services are created, so they always see
        // a non-null getInstance.
        mInstance = this;
        // Since API 24 CONNECTIVITY_ACTION only reaches receivers registered at runtime.
        registerReceiver(new Broadcast_Connect(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized AplicationConect getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(Broadcast_Connect.ConnectivityReceiverListener listener) {
        // A static field, so each call replaces the earlier listener and passing null leaves the
        // receiver with none.
        Broadcast_Connect.connectivityReceiverListener = listener;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public void trackException(Exception e) {
        Log.e(TAG, "exception: " + e);
    }
}
