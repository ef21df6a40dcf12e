/*
 * Starts the network tasks for the Enturnar, Desenturnar, location, Solicitud, Terminar and
 * Calificar steps. Each method reads its identifying values, such as KEY_TAXIMETRO and
 * TURNO_CODIGO, from the USER_DATA preferences held in pref. It converts its other inputs to
 * strings and starts one task with the Activity and the caller's interface. A key that is not
 * stored is sent as an empty string, so a task can start before those values have been saved.
 */
package com.ixsatro.mevoy.servicios_taxi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.maps.model.LatLng;
import com.ixsatro.mevoy.interfaces.Interfaz_Calificar_Servicio;
import com.ixsatro.mevoy.interfaces.Interfaz_Desenturnarse;
import com.ixsatro.mevoy.interfaces.Interfaz_Enturnarse;
import com.ixsatro.mevoy.interfaces.Interfaz_Finalizar_Servicio;
import com.ixsatro.mevoy.interfaces.Interfaz_Iniciar_Servicio;
import com.ixsatro.mevoy.interfaces.Interfaz_Localizacion;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Calificar_Servicio;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Desenturnarse;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Enturnarse;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Finalizar_Servicio;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Iniciar_Servicio;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Localizacion;
import com.ixsatro.mevoy.utils.Constants;

public class ServiciosMeVoy {
    private Activity context;
    /**
     * Opened once in the constructor. Reads still see later writes to USER_DATA, because
     * SharedPreferences instances are shared per name within a process.
     */
    final SharedPreferences pref;


    public ServiciosMeVoy(Activity context) {
        this.context = context;
        pref = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
    }

    public void Enturnar(Interfaz_Enturnarse interfaz_enturnarse, Placas placas) {
        // Sends the KEY_TAXIMETRO value, the vehicle code as text and the city code from placas.
        // placas must be non-null.
        new Asyntask_Enturnarse(context, interfaz_enturnarse).execute(pref.getString(Constants.KEY_TAXIMETRO, ""), String.valueOf(placas.getEmpveh_codigo()), placas.getCiudad_codigo());
    }

    public void Desenturnar(Interfaz_Desenturnarse interfaz_desenturnarse) {
        new Asyntask_Desenturnarse(context, interfaz_desenturnarse).execute(pref.getString(Constants.KEY_TAXIMETRO, ""), pref.getString(Constants.TURNO_CODIGO, ""));
    }

    public void SetLocalizacion(Interfaz_Localizacion interfaz_localizacion, Double LATITUD, Double LONGITUD) {
        // A null boxed Double is sent as the text "null" instead of throwing.
        new Asyntask_Localizacion(context, interfaz_localizacion).execute(pref.getString(Constants.KEY_TAXIMETRO, ""), pref.getString(Constants.TURNO_CODIGO, ""), String.valueOf(LATITUD), String.valueOf(LONGITUD));
    }


    public void Solicitud(Interfaz_Iniciar_Servicio interfaz_iniciar_servicio, String servicio_codigo) {
        // Origin and destination come from a separate "ubicaciones" file. The destination's
        // latitude, longitude and address are sent before the origin's, and the caller's
        // servicio_codigo goes last.
        SharedPreferences preferences = context.getSharedPreferences("ubicaciones", Context.MODE_PRIVATE);
        new Asyntask_Iniciar_Servicio(context, interfaz_iniciar_servicio).execute(
                pref.getString(Constants.KEY_TAXIMETRO, ""),
                preferences.getString("latitude_destino", ""),
                preferences.getString("longitude_destino", ""),
                preferences.getString("DIRECTION_END", ""),

                preferences.getString("latitude_origen", ""),
                preferences.getString("longitude_origen", ""),
                preferences.getString("DIRECTION_START", ""),
                pref.getString(Constants.CIUDAD_CODIGO, ""),
                pref.getString(Constants.EMPRESA_CODIGO, ""),
                pref.getString(Constants.TURNO_CODIGO, ""),
                servicio_codigo
        );
    }

    /**
     * latLng_destino_final is the Maps web-services LatLng, read through lat and lng, not the
     * Android Maps type used in ServiciosIniciar.
     */
    public void Terminar(Interfaz_Finalizar_Servicio interfaz_finalizar_servicio, String clicto_codigo, LatLng latLng_destino_final, String texto, String precio, String direccion_final) {
        new Asyntask_Finalizar_Servicio(context, interfaz_finalizar_servicio).execute(pref.getString(Constants.KEY_TAXIMETRO, ""),
                pref.getString(Constants.TURNO_CODIGO, ""),
                clicto_codigo,
                texto,
                String.valueOf(latLng_destino_final.lat),
                String.valueOf(latLng_destino_final.lng),
                precio,
                direccion_final
        );
    }


    public void Calificar(Interfaz_Calificar_Servicio interfaz_calificar_servicio, Double calificacion) {
        // CLISER_CODIGO is read from the CARRERA file, where ServiciosIniciar also stores the trip
        // id. If it is absent, an empty string is sent. The rating goes second, after
        // KEY_TAXIMETRO.
        SharedPreferences prefence = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
        new Asyntask_Calificar_Servicio(context, interfaz_calificar_servicio).execute(

                pref.getString(Constants.KEY_TAXIMETRO, ""),
                String.valueOf(calificacion),
                prefence.contains(Constants.CLISER_CODIGO) ? prefence.getString(Constants.CLISER_CODIGO, "") : "",
                pref.getString(Constants.TURNO_CODIGO, ""),
                pref.getString(Constants.EMPRESA_CODIGO, "")
        );
    }
}
