/*
 * Schedules a repeating wake-up alarm that broadcasts to Broadcast_Tracking, which reports the
 * device location on each tick.
 */
package com.ixsatro.mevoy.alarm_tracking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixsatro.mevoy.utils.Constants;

import java.util.Calendar;

public class Alarm_Tracking {

    private Activity context;

    public Alarm_Tracking(Activity context) {
        this.context = context;
    }

    public void UpdateLocation(){
        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,Broadcast_Tracking.class);
        // The fixed request code with no flags gives the same PendingIntent on every call. Setting
        // the alarm again therefore replaces it rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.PENDING_TRACKING, intent, 0);
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Start time is 00:01 of the current day, which is usually already past, so the first
        // broadcast comes soon after scheduling.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,1);
        // Repeats roughly every 10 000 ms (10 s); being inexact, the system may shift or batch the
        // deliveries.
        alm.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), 10000, pendingIntent);
    }

}
