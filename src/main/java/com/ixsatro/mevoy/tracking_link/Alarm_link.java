/*
 * Schedules a repeating wake-up alarm that sends a broadcast to Broadcast_linkreceiver about once
 * a minute.
 */
package com.ixsatro.mevoy.tracking_link;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixsatro.mevoy.utils.Constants;

import java.util.Calendar;

public class Alarm_link {

    private Activity context;

    public Alarm_link(Activity context) {
        this.context = context;
    }


    public void UpdateLocation() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Broadcast_linkreceiver.class);
        // The same request code and intent give the same PendingIntent, so calling UpdateLocation
        // again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.PENDING_SECONDS_LINK, intent, 0);


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is today at 00:01, keeping the current seconds. Since that time has
        // usually passed, the alarm fires as soon as possible and then about every 60000 ms.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);


        /**
         *
         * Se actualiza cada minuto
         * */

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60, pendingIntent);


    }
}
