/*
 * Schedules a repeating wake-up alarm that broadcasts to Broadcast_Update_token, which fetches and
 * stores a fresh token on each tick.
 */
package com.ixsatro.mevoy.alarm_update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixsatro.mevoy.utils.Constants;

import java.util.Calendar;

public class Alarm_Update_Token {

    private Context context;

    public Alarm_Update_Token(Context context) {
        this.context = context;
    }


    // Alarm para actualizar el token cada 20 Horas (72000000 millis)
    public void UpdateTokenAlarm(){

        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,Broadcast_Update_token.class);
        // Reusing the same request code with no flags makes a repeat call replace the existing
        // alarm rather than add another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.PENDING_TOKEN, intent, 0);
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Starts at 00:01 of the current day, normally already past, so the first refresh follows
        // soon after scheduling.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,1);
        alm.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), 72000000, pendingIntent);

    }

}
