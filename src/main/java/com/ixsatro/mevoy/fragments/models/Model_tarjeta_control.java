/*
 * Fetches a driver's control-card record and the list of vehicles tied to the stored taximeter
 * key, both through network async tasks keyed by the KEY_TAXIMETRO entry in the USER_DATA
 * preferences. Tarjeta_Control starts the card request with this object as listener, so the reply
 * comes back to On_Get_Tarjeta_De_Control, which turns the result into a Conductor. When the reply
 * carries a card number, the plate and number are saved back to the same preferences, the
 * Conductor goes to Interface_Control and location updates start; otherwise a blocking dialog
 * appears. Vehiculos parses the vehicle reply into Placas and hands the list to the caller's
 * Interface_Vehiculos.
 */
package com.ixsatro.mevoy.fragments.models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.alarm_tracking.Alarm_Tracking;
import com.ixsatro.mevoy.interfaces.Interfaz_Tarjeta_De_Control;
import com.ixsatro.mevoy.interfaces.Interfaz_Vehiculos;
import com.ixsatro.mevoy.models.Conductor;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Tarjeta_De_Control;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Vehiculos;
import com.ixsatro.mevoy.tracking_link.Alarm_link;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Model_tarjeta_control implements Interfaz_Tarjeta_De_Control {
    /**
     * Must be an Activity because it backs both the SharedPreferences reads and the AlertDialogs
     * shown from the card reply.
     */
    private Activity context;
    /**
     * Receives the parsed Conductor; only the two-argument constructor sets it.
     */
    private Interface_Control interface_control;
    private ArrayList<Placas> array_placa;
    private Placas placas;
    private Alarm_Tracking alarm_tracking;
    private Alarm_link alarm_link;

    public Model_tarjeta_control(Activity context, Interface_Control interface_control) {
        this.context = context;
        this.interface_control = interface_control;
        array_placa = new ArrayList<>();

    }

    /**
     * interface_control stays null here; Vehiculos takes its listener as an argument on each call
     * instead of from a field.
     */
    public Model_tarjeta_control(Activity context) {
        this.context = context;
        array_placa = new ArrayList<>();

    }

    public interface Interface_Control {
        void Data_conductor(Conductor conductor);
    }

    public interface Interface_Vehiculos {
        void Vehiculos(ArrayList<Placas> array_placa);
    }


    /**
     * Sends the taximeter key and the vehicle's empveh_codigo as text. Nothing is sent and no
     * callback fires when the key is missing from preferences or placas is null, though placas is
     * stored in the field before that check either way.
     */
    public void Tarjeta_Control(Placas placas) {
        try {
            SharedPreferences share = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
            this.placas = placas;
            if (share.contains(Constants.KEY_TAXIMETRO) && placas != null) {
                new Asyntask_Tarjeta_De_Control(context, this).execute(
                        share.getString(Constants.KEY_TAXIMETRO, ""),
                        String.valueOf(placas.getEmpveh_codigo())
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback fires only when the reply is non-null, has success true and every entry parses;
     * a missing key, a failed reply or a bad entry ends without calling interfaz_vehiculos.
     */
    public void Vehiculos(Interface_Vehiculos interfaz_vehiculos) {
        SharedPreferences share = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        if (share.contains(Constants.KEY_TAXIMETRO)) {
            new Asyntask_Vehiculos(context, new Interfaz_Vehiculos() {
                @Override
                public void On_Get_Vehiculos(JSONObject jsonObject) {
                    try {
                        if (jsonObject != null) {
                            if (jsonObject.getBoolean("success")) {
                                JSONArray array = new JSONArray(jsonObject.getString("result"));
                                // A new list each call, so a second call does not repeat the first's.
                                array_placa = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    Placas placas = new Placas();
                                    placas.setVehiculo_placa(ob.getString("vehiculo_placa"));
                                    // empveh_codigo is read as text and parsed, so "17" becomes
                                    // 17; a non-numeric value throws, is caught below and drops
                                    // the whole list.
                                    placas.setEmpveh_codigo(Integer.parseInt(ob.getString("empveh_codigo")));
                                    placas.setCiudad_codigo(ob.getString("ciudad_codigo"));
                                    placas.setEmpresa_codigo(ob.getString("empresa_codigo"));
                                    array_placa.add(placas);
                                }
                                // Hands over the field itself, so the caller holds the same list
                                // object that array_placa points to until the next call replaces
                                // it.
                                interfaz_vehiculos.Vehiculos(array_placa);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Error() {

                }
            }).execute(share.getString(Constants.KEY_TAXIMETRO, ""));
        }
    }

    @Override
    public void On_Get_Tarjeta_De_Control(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                Conductor conductor = new Conductor();
                conductor.setIdentificacion(jsonObject1.isNull("conductor_identificacion") ? "" : jsonObject1.getString("conductor_identificacion"));
                conductor.setNombre(jsonObject1.isNull("conductor_nombre") ? "" : jsonObject1.getString("conductor_nombre"));
                conductor.setApellido(jsonObject1.isNull("conductor_apellido") ? "" : jsonObject1.getString("conductor_apellido"));
                conductor.setFoto(jsonObject1.isNull("conductor_foto") ? "" : jsonObject1.getString("conductor_foto"));
                conductor.setRh(jsonObject1.isNull("conductor_rh") ? "" : jsonObject1.getString("conductor_rh"));
                conductor.setCalificacion(jsonObject1.isNull("conductor_calificacion") ? 0 : jsonObject1.getDouble("conductor_calificacion"));
                conductor.setPlaca(jsonObject1.isNull("vehiculo_placa") ? "" : jsonObject1.getString("vehiculo_placa"));
                conductor.setNum_orden(jsonObject1.isNull("vehiculo_numero_orden") ? "" : jsonObject1.getString("vehiculo_numero_orden"));
                // The card number is read as text and parsed as a long, so "900123" becomes
                // 900123; a non-numeric value throws, and the catch below drops the reply with
                // neither callback nor dialog.
                conductor.setNum_tarjeta_control(jsonObject1.isNull("tarjeta_control_numero") ? 0 : Long.parseLong(jsonObject1.getString("tarjeta_control_numero")));
                conductor.setFecha_expedicion_tarjeta_control(jsonObject1.isNull("tarjeta_control_fecha_expedicion") ? "" : jsonObject1.getString("tarjeta_control_fecha_expedicion"));
                conductor.setFecha_vencimiento_tarjeta_control(jsonObject1.isNull("tarjeta_control_fecha_vencimiento") ? "" : jsonObject1.getString("tarjeta_control_fecha_vencimiento"));
                conductor.setEmpresa_identificacion(jsonObject1.isNull("empresa_identificacion") ? "" : jsonObject1.getString("empresa_identificacion"));
                conductor.setEmpresa_nombre(jsonObject1.isNull("empresa_nombre") ? "" : jsonObject1.getString("empresa_nombre"));
                conductor.setEmpresa_eps(jsonObject1.isNull("empresa_eps") ? "" : jsonObject1.getString("empresa_eps"));
                conductor.setEmpresa_arl(jsonObject1.isNull("empresa_arl") ? "" : jsonObject1.getString("empresa_arl"));

                // Whether a card number is present decides between success and the no-card dialog;
                // in the dialog case the Conductor built above is discarded.
                if (!jsonObject1.isNull("tarjeta_control_numero")) {
                    if (jsonObject1.getString("tarjeta_control_numero") != null) {
                        // Saved before the callback and Enturnar, so any reads of USER_DATA in
                        // them already see the new plate and number; apply updates the in-memory
                        // values at once and writes to disk in the background.
                        Guardar_Placa(jsonObject1.isNull("vehiculo_placa") ? "" : jsonObject1.getString("vehiculo_placa"),
                                !jsonObject1.isNull("tarjeta_control_numero") ? jsonObject1.getString("tarjeta_control_numero") : "");

                        interface_control.Data_conductor(conductor);
                        Enturnar();
                    } else {
                        Alert();
                    }
                } else {
                    Alert();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes into the same USER_DATA file that holds KEY_TAXIMETRO; an empty plate or number is
     * stored as an empty string, not removed.
     */
    private void Guardar_Placa(String placa, String num_control_tarjeta) {
        SharedPreferences share = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(Constants.PLACA, placa);
        editor.putString(Constants.NUMERO_TARJETA, num_control_tarjeta);
        editor.apply();
    }

    /**
     * Each call builds fresh Alarm_Tracking and Alarm_link objects, replacing any kept from an
     * earlier call, and asks each to update location.
     */
    private void Enturnar() {
        alarm_tracking = new Alarm_Tracking(context);
        alarm_tracking.UpdateLocation();
        alarm_link = new Alarm_link(context);
        alarm_link.UpdateLocation();

    }

    @Override
    public void Error() {
    }

    private void ValidateData() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.reintentar_again)
                .setCancelable(false)
                .setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Enturnar();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its single button, which then runs
     * Tools.CleanEstados with this activity.
     */
    private void Alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Lo sentimos, no tienes tarjeta de control, comunícate con soporte técnico").setTitle("Algo a salido mal :c")
                .setCancelable(false)
                .setNegativeButton("aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.CleanEstados(context);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
