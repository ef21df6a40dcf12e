/*
 * Passes each connectivity broadcast to a single static listener, telling it whether a network is
 * usable. Each time, it asks ConnectivityManager through the application instance. isConnected can
 * also be called on its own, with no broadcast involved.
 */
package com.ixsatro.mevoy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsatro.mevoy.aplication.AplicationConect;

/**
 * Connectivity receiver, registered by AplicationConect. Each change is passed to the listener
 * that AplicationConect.setConnectivityListener stored.
 */
public class Broadcast_Connect extends BroadcastReceiver {
    /**
     * Static, so one listener serves every instance of this receiver. While it is null, broadcasts
     * are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    /**
     * True when ConnectivityManager reports an active network that is connected or connecting.
     */
    public static boolean isConnected() {
        // Uses the application instance rather than a context argument, so
        // AplicationConect.getInstance has to return the running application whenever this is
        // called.
        ConnectivityManager cm = (ConnectivityManager) AplicationConect.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
