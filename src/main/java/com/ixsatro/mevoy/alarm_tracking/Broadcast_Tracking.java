/*
 * On each alarm broadcast, reads the current location and sends the stored taximeter key, shift
 * code, latitude and longitude to Asyntask_Localizacion. The receiver acts as the task's callback
 * itself.
 */
package com.ixsatro.mevoy.alarm_tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixsatro.mevoy.interfaces.Interfaz_Localizacion;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Localizacion;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Location;

import org.json.JSONObject;

public class Broadcast_Tracking extends BroadcastReceiver implements Interfaz_Localizacion {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        Location location = new Location(context);
        SharedPreferences
                shared = context.getSharedPreferences(Constants.USER_DATA,Context.MODE_PRIVATE);
        // Missing preferences become empty strings, so the report is still sent without them.
        // Coordinates go as their String.valueOf text.
        new Asyntask_Localizacion(context,this).execute(shared.getString(Constants.KEY_TAXIMETRO,""),
                shared.getString(Constants.TURNO_CODIGO,""),
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude())
                );

    }

    /**
     * The server's reply is not used.
     */
    @Override
    public void On_Localizacion(JSONObject objeto) {

    }

    /**
     * A failed report is dropped; the next tick reports to the same locations URL again.
     */
    @Override
    public void Error() {
    }

}
