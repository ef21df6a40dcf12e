/*
 * On each alarm broadcast, runs a task that reports a tracking address and stores it in the static
 * Constants.URL_LOCATIONS.
 */
package com.ixsatro.mevoy.tracking_link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsatro.mevoy.interfaces.Linkdatalistaner;
import com.ixsatro.mevoy.network.asyntask.Asyntask_See60senconds;
import com.ixsatro.mevoy.utils.Constants;

public class Broadcast_linkreceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        new Asyntask_See60senconds(context, new Linkdatalistaner() {
            @Override
            public void UrlListener(String url, boolean isinit) {
                // The reported url is kept only when isinit is true. A result with isinit false,
                // or an error, sets the field to a fixed default address.
                if (isinit) {
                    Constants.URL_LOCATIONS = url;
                } else {
                    Constants.URL_LOCATIONS = "https://tracking-api.example/Test/";
                }
            }

            @Override
            public void Error() {
                Constants.URL_LOCATIONS = "https://tracking-api.example/Test/";
            }
        }).execute();
    }
}
