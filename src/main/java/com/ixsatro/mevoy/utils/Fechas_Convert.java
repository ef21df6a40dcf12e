/*
 * Converts date-time strings between layouts using the default locale. It can render the current
 * time or a parsed timestamp as yyyyMMdd HH:mm:ss, a two-digit year or dd/MM/yy, and it can test
 * whether a time falls in the night shift. Parse failures propagate to the caller as exceptions.
 */
package com.ixsatro.mevoy.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fechas_Convert {

    public static String get_Fecha(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
        return format.format(c.getTime());
    }

    public static String getYear(String consultarFecha) throws Exception {
        // Input must match yyyyMMdd HH:mm:ss, the layout get_Fecha produces.
        Date date = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault()).parse(consultarFecha);
        DateFormat year = new SimpleDateFormat("yy", Locale.getDefault());
        return year.format(date);
    }


    public static String get_fecha_convert(String fecha) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(fecha);
        DateFormat noFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
        return noFormat.format(date);
    }


    public static String get_fecha_convert_placa(String fecha) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(fecha);
        DateFormat noFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        return noFormat.format(date);
    }


    public static boolean JornadaNocturna(String consultarFecha) throws Exception {
        int h;
        // Logs the input on every call, before parsing.
        Log.e("fecha_error", consultarFecha + " null");
        Date date = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault()).parse(consultarFecha);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        h =  c.get(Calendar.HOUR_OF_DAY);
        // Packs hour and minute as hour*100+minute. 20:30 gives 2030 and counts as night, 05:00
        // gives 500 and counts, and 05:01 gives 501 and does not.
        h =  c.get(Calendar.MINUTE) +(  h*100);

        // si la hora del dia es mayor a 20:00  es jornada nocturna y si la hora es menor a las 5:00 am tambien
        return h >= 2000 || h <=  500;
    }

}
