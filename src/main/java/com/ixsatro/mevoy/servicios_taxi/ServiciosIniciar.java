/*
 * Starts the network tasks for a trip and shapes their inputs. Each public method turns its
 * arguments into strings and starts one background task, giving it the Activity and the caller's
 * interface. No method waits for its task. CalcularCarrera also builds a trip id from a sequence
 * number and the trip year. It keeps that id in the id_carrera field and in the CARRERA
 * preferences, and saves the total in USER_DATA, before starting the fare calculation. Only
 * CalcularCarrera reports an error to the caller itself, and only when an exception is thrown
 * before its task starts.
 */
package com.ixsatro.mevoy.servicios_taxi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Aceptar_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Calcular_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Finalizar_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Interrumpir_Carrera;
import com.ixsatro.mevoy.network.asyntask.Asynctask_Consecutivo;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Aceptar_Carrera;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Calcular_Carrera;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Finalizar_Carrera;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Interrumpir_Carrera;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Fechas_Convert;

import org.json.JSONArray;

public class ServiciosIniciar {

    /**
     * The Activity serves as the Context for preferences and string resources, and is also handed
     * to every task.
     */
    private Activity context;

    /**
     * Holds the last trip id built by CalcularCarrera. It stays null until that method reaches its
     * id step and is overwritten on each call.
     */
    private String id_carrera;

    public ServiciosIniciar(Activity context) {
        this.context = context;
    }

    /**
     * Starts the sequence-number task with no arguments and hands it the caller's interface.
     */
    public void Consecutivo(Asynctask_Consecutivo.Interface_consecutivo interface_consecutivo) {
        new Asynctask_Consecutivo(context, interface_consecutivo).execute();
    }

    /**
     * Sends the plate first and the flag second, as the text "true" or "false". A task receives
     * these as a positional String array, so their order carries their meaning.
     */
    public void IniciaroTerminar(Interfaz_Aceptar_Carrera interfaz_Aceptar_carrera, boolean isIniciar, String placa) {
        new Asyntask_Aceptar_Carrera(context, interfaz_Aceptar_carrera).execute(placa, String.valueOf(isIniciar));
    }


    /**
     * start and end are read before the task exists, so null points throw here and no task starts.
     * The ten values go in this order: average, distance, date, start lat and lng, end lat and
     * lng, total, reason, state. Distance is second here but comes after the coordinates in
     * FinalizarCarrera.
     */
    public void InterrumpirCarrera(double promedio_carrera, LatLng start, LatLng end, double distancia, String fecha_interrumpida, double valor_total_final, int motivo_interrupcion, int estado, Interfaz_Interrumpir_Carrera interrumpir_carrera) {
        new Asyntask_Interrumpir_Carrera(context, interrumpir_carrera).execute(String.valueOf(promedio_carrera), String.valueOf(distancia), fecha_interrumpida, String.valueOf(start.latitude), String.valueOf(start.longitude), String.valueOf(end.latitude), String.valueOf(end.longitude), String.valueOf(valor_total_final), String.valueOf(motivo_interrupcion), String.valueOf(estado));
    }

    /**
     * Sends seven values, with no date or total. Distance follows the four coordinates and comes
     * before the reason.
     */
    public void FinalizarCarrera(double promedio_carrera, LatLng start, LatLng end, double distancia, int motivo_interupcion, Interfaz_Finalizar_Carrera interfaz_finalizar_carrera) {
        new Asyntask_Finalizar_Carrera(context, interfaz_finalizar_carrera).execute(String.valueOf(promedio_carrera), String.valueOf(start.latitude), String.valueOf(start.longitude), String.valueOf(end.latitude), String.valueOf(end.longitude), String.valueOf(distancia), String.valueOf(motivo_interupcion));
    }


    /**
     * Writes the id under ID_CARRERA in the CARRERA file with apply. The in-memory value changes
     * at once, and the disk write finishes in the background.
     */
    private void GuardarIdcarrera(String id_carrera) {
        SharedPreferences prefence = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefence.edit();
        editor.putString(Constants.ID_CARRERA, id_carrera);
        editor.apply();
    }

    /**
     * Builds and stores the trip id, saves the total, then launches the calculation. Any
     * exception, such as a non-numeric consecutivo or null stops, runs no task and reaches the
     * interface's Error.
     */
    public void CalcularCarrera(String consecutivo, double promedio_carrera, String fecha, String codigo_tarifa_aplicar, String impuesto_iva, LatLng start, LatLng end, boolean isFinalizar, boolean isNocturno, boolean isAeropuerto, JSONArray mparadas, boolean isRecargoNocturno, double valor_recargo, String valor_total, Interfaz_Calcular_Carrera interfaz, boolean iscontinuar) {

        try {
            SharedPreferences preferencias = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);

            String id_carrera_app_pista = "";

            // When an id is already stored, it is read into id_carrera_app_pista before
            // GuardarIdcarrera overwrites it. Swapping those two steps would send the new id as
            // the previous one. Both branches build the id the same way.
            if (preferencias.contains(Constants.ID_CARRERA)) {
                // Example: consecutivo "255" gives hex "ff", which is padded to "000000ff", so the
                // id ends in "-000000FF". A negative value such as "-1" gives "ffffffff", so the
                // suffix is always eight uppercase hex digits.
                String hexadecimal = Integer.toHexString(Integer.parseInt(consecutivo));
                hexadecimal = String.format("%8s", hexadecimal).replace(' ', '0');
                String aniocarrera = Fechas_Convert.getYear(fecha);
                this.id_carrera = Constants.ID_TAX_EXPRESS + "-" + aniocarrera + "-" + hexadecimal.toUpperCase();
                id_carrera_app_pista = preferencias.getString(Constants.ID_CARRERA, "");
                GuardarIdcarrera(id_carrera);
            } else {
                String hexadecimal = Integer.toHexString(Integer.parseInt(consecutivo));
                hexadecimal = String.format("%8s", hexadecimal).replace(' ', '0');
                String aniocarrera = Fechas_Convert.getYear(fecha);
                this.id_carrera = Constants.ID_TAX_EXPRESS + "-" + aniocarrera + "-" + hexadecimal.toUpperCase();
                GuardarIdcarrera(id_carrera);
            }


            /**
             *Guardamos el valor de la carrera
             **/

            SharedPreferences prefences = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefences.edit();
            editor.putString(Constants.ENVIAR_VALOR_TOTAl, valor_total);
            editor.apply();


            // Logs whether the date falls in the night shift. The same check is repeated when the
            // task arguments are built below.
            Log.e("convert", String.valueOf(Fechas_Convert.JornadaNocturna(fecha)));

            // When continuing, the fourth value is the id that was stored before this call, or
            // empty if none was stored. Otherwise that slot is always empty. The night flag is
            // "true" if the caller set isNocturno or the date is in the night shift.
            if (iscontinuar) {
                new Asyntask_Calcular_Carrera(promedio_carrera, context, interfaz).execute(
                        String.valueOf(promedio_carrera),
                        fecha,
                        id_carrera,
                        id_carrera_app_pista,
                        codigo_tarifa_aplicar,
                        impuesto_iva,
                        String.valueOf(start.latitude),
                        String.valueOf(start.longitude),
                        String.valueOf(end.latitude),
                        String.valueOf(end.longitude),
                        String.valueOf(isFinalizar),
                        isNocturno || Fechas_Convert.JornadaNocturna(fecha) ? "true" : "false",
                        String.valueOf(isAeropuerto),
                        mparadas.toString(),
                        String.valueOf(isRecargoNocturno),
                        String.valueOf(valor_recargo),
                        valor_total
                );

            } else {
                new Asyntask_Calcular_Carrera(promedio_carrera, context, interfaz).execute(
                        String.valueOf(promedio_carrera), fecha,
                        id_carrera,
                        "",
                        codigo_tarifa_aplicar,
                        impuesto_iva,
                        String.valueOf(start.latitude),
                        String.valueOf(start.longitude),
                        String.valueOf(end.latitude),
                        String.valueOf(end.longitude),
                        String.valueOf(isFinalizar),
                        isNocturno || Fechas_Convert.JornadaNocturna(fecha) ? "true" : "false",
                        String.valueOf(isAeropuerto),
                        mparadas.toString(),
                        String.valueOf(isRecargoNocturno),
                        String.valueOf(valor_recargo),
                        valor_total
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reports the failure through the caller's interface with a localized message. Steps
            // already done are not undone, such as a saved id when mparadas is null.
            interfaz.Error(context.getString(R.string.txt_error_tarer_datos));
        }
    }
}
