/*
 * Receives Firebase Cloud Messaging tokens and messages for a driver app and turns data messages
 * into stored state, observer updates and screen changes. A refreshed token is saved in the
 * "registration_complete" preferences and announced through a local broadcast. Data payloads are
 * parsed down to default.notification.params, whose type field picks a branch. Most branches act
 * only when IsLogin finds a conductor ARN in USER_DATA; the login branch acts only when it does
 * not. Service events reach the UI as "servicio" bundles sent to ObservableFragment and
 * Observer_Tarifa. Login chains two async tasks before opening MenuActivity, and logout wipes
 * preferences, the conductor table and alarms before opening LoginActivity.
 */
package com.ixsatro.mevoy.firebase_gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixsatro.mevoy.Observables.ObservableFragment;
import com.ixsatro.mevoy.Observables.Observer_Tarifa;
import com.ixsatro.mevoy.activitys.LoginActivity;
import com.ixsatro.mevoy.activitys.MenuActivity;
import com.ixsatro.mevoy.alarm_tracking.Broadcast_Tracking;
import com.ixsatro.mevoy.alarm_update.Broadcast_Update_token;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.interfaces.Interfaz_Login_SDM;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.network.asyntask.Asynctask_Credenciales;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Login_SDM;
import com.ixsatro.mevoy.tracking_link.Broadcast_linkreceiver;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Tools;

import org.json.JSONObject;

public class FirebaseMessagingServices extends FirebaseMessagingService {

    /**
     * Constant names must match params.type exactly, because handleDataMessage converts the text
     * with valueOf. An unknown or missing type throws, and the message is dropped.
     */
    public enum Type {
        iniciar_sesion_pasajero, cerrar_sesion_pasajero, iniciar_servicio_pasajero, pasajeros_servicio_conductor, inicio_servicio_conductor, terminar_servicio_conductor, inicio_servicio_conductor_actualizar
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The value stored and broadcast is read again from FirebaseInstanceId; the callback
        // argument s is not the one saved.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("token", token + "  nada");
        storeRegIdInPref(token);

        // Notificar tambien al broadcast
        Intent registrationComplete = new Intent("registration_complete");
        registrationComplete.putExtra(Constants.TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * The login branch also writes TOKEN_MOVILIDAD to this file, and CleanEstados clears it
     * completely on logout. apply writes to disk asynchronously.
     */
    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Constants.TOKEN, token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A null message is ignored before any field is accessed.
        if (remoteMessage == null)
            return;

        // The notification part and the data part are handled independently, so a message that
        // carries both runs both paths.
        if (remoteMessage.getNotification() != null) {
            handleNotification(remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().size() > 0) {

            try {


                Log.e("llego_notifiy",remoteMessage.getData().toString());
                // The data map is turned into text with toString and parsed as JSON. A parse error
                // is caught below, and the data part is then ignored.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleNotification(String message) {
        // The body is rebroadcast locally as "pushNotification" with a "message" extra only when
        // NotificationUtils.isAppIsInBackground returns false; otherwise this method does nothing
        // with it.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        }
    }




    /**
     * Writing CONDUCTOR_ARN is what makes IsLogin true, so this call marks the driver as logged in
     * even when the ARN string is empty.
     */
    public void SaveArnConductorLogin(String arn_conductor) {
        SharedPreferences data_usuario = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data_usuario.edit();
        editor.putString(Constants.CONDUCTOR_ARN, arn_conductor);
        editor.apply();
    }

    /**
     * Set by both conductor service-start branches. In this class it is removed only when
     * CleanEstados clears USER_DATA.
     */
    private void SaveIniciar_Notification() {
        SharedPreferences data_usuario = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data_usuario.edit();
        editor.putBoolean("iniciar_servicio_notification", true);
        editor.apply();
    }
    /**
     * Set only by the inicio_servicio_conductor_actualizar branch, and likewise removed only by
     * clearing USER_DATA.
     */
    private void SaveCallCenter() {
        SharedPreferences data_usuario = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data_usuario.edit();
        editor.putBoolean("call_center", true);
        editor.apply();
    }


    /**
     * NEW_TASK lets a service context start an activity, and CLEAR_TASK combined with it discards
     * the existing task, so MenuActivity becomes its only activity. The Placas object is sent as
     * the PLACA extra.
     */
    public void GotoMenu2(Placas placas_user) {
        Intent i = new Intent(FirebaseMessagingServices.this, MenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(Constants.PLACA, placas_user);
        startActivity(i);

    }


    private void handleDataMessage(JSONObject json) {
        // Catches its own exceptions, so a malformed payload only logs a stack trace and changes
        // no state beyond what was written before the failure.
        Log.e("notification",json.toString());

        try {

            Bundle bundle;
            // The expected shape is {"default":{"notification":{"params":{...}}}}. A missing level
            // throws JSONException, and the catch at the end drops the whole message.
            JSONObject default_values = json.getJSONObject("default");
            JSONObject notification = default_values.getJSONObject("notification");
            JSONObject params = notification.getJSONObject("params");

            // A null or absent type becomes "", for which valueOf throws IllegalArgumentException;
            // that is caught below as well.
            Type tipo = Type.valueOf(params.isNull("type")?"":params.getString("type"));
            switch (tipo) {
                // Works like inicio_servicio_conductor, but it tags the bundle
                // ACTUALIZAR_SERVICIO, also sets call_center and also notifies Observer_Tarifa.
                case inicio_servicio_conductor_actualizar:

                    if (IsLogin()) {
                        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // getInt throws if cliser_pasajeros is missing. That happens before apply,
                        // so nothing in this branch is saved or published.
                        editor.putInt(Constants.NUM_PASAJEROS, params.getInt("cliser_pasajeros"));
                        editor.putBoolean(Constants.PUERTA_PUERTA, true);
                        editor.apply();

                        bundle = new Bundle();
                        // Absent or JSON-null coordinates become 0.0 and absent names become "",
                        // so observers always get every key. The destination is read from the
                        // *_inicial fields.
                        bundle.putDouble("latitude_origen", !params.isNull("cliser_origen_latitud")?params.getDouble("cliser_origen_latitud"):0.0);
                        bundle.putDouble("longitude_origen", !params.isNull("cliser_origen_longitud")?params.getDouble("cliser_origen_longitud"):0.0);
                        bundle.putDouble("latitude_destino", !params.isNull("cliser_destino_latitud_inicial")?params.getDouble("cliser_destino_latitud_inicial"):0.0);
                        bundle.putDouble("longitude_destino", !params.isNull("cliser_destino_longitud_inicial")?params.getDouble("cliser_destino_longitud_inicial"):0.0);
                        bundle.putString("NAME_ORIGEN", !params.isNull("cliser_origen_nombre")?params.getString("cliser_origen_nombre"):"");
                        bundle.putString("NAME_DESTINO", !params.isNull("cliser_destino_nombre_inicial")?params.getString("cliser_destino_nombre_inicial"):"");
                        bundle.putInt("servicio", Constants.ACTUALIZAR_SERVICIO);

                        // The service code is saved through Tools.GuardarCodigo before any
                        // observer is notified.
                        Tools.GuardarCodigo(!params.isNull("cliser_codigo")?params.getString("cliser_codigo"):"",this);
                        Log.e("cliser_codigo", !params.isNull("cliser_codigo")?params.getString("cliser_codigo"):"");
                        SaveIniciar_Notification();
                        SaveCallCenter();
                        Observer_Tarifa.instance().setData(bundle);
                        // Observer_Tarifa is notified first, and both observers receive the same
                        // Bundle instance.
                        ObservableFragment.instance().setData(bundle);
                    }

                    break;
                case terminar_servicio_conductor:

                    if (IsLogin()) {

                        SharedPreferences preferences = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);

                        // iniciar_servicio_save is not written in this class. When it is true, the
                        // branch sends FINALIZAR_SERVICIO; when it is false or absent, it sends
                        // CANCELAR_SERVICIO.
                        if (preferences.contains("iniciar_servicio_save")) {

                            boolean iniciar_servicio = preferences.getBoolean("iniciar_servicio_save", false);
                            if (iniciar_servicio) {

                                bundle = new Bundle();
                                // The finish bundle carries the service code and the taximeter
                                // key, each "" when absent, and goes only to ObservableFragment.
                                bundle.putString(Constants.CLISER_CODIGO, !params.isNull("cliser_codigo")?params.getString("cliser_codigo"):"");
                                bundle.putString(Constants.KEY_TAXIMETRO, !params.isNull("conductor_key_taximetro")?params.getString("conductor_key_taximetro"):"");
                                bundle.putInt("servicio", Constants.FINALIZAR_SERVICIO);
                                ObservableFragment.instance().setData(bundle);

                            } else {

                                bundle = new Bundle();
                                bundle.putInt("servicio", Constants.CANCELAR_SERVICIO);
                                ObservableFragment.instance().setData(bundle);

                            }


                        } else {

                            // Only this cancel path, where the key is absent, also notifies
                            // Observer_Tarifa; the cancel above reaches ObservableFragment alone.
                            bundle = new Bundle();
                            bundle.putInt("servicio", Constants.CANCELAR_SERVICIO);
                            ObservableFragment.instance().setData(bundle);
                            Observer_Tarifa.instance().setData(bundle);

                        }
                    }


                    break;

                case inicio_servicio_conductor:

                    if (IsLogin()) {
                        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt(Constants.NUM_PASAJEROS, params.getInt("cliser_pasajeros"));
                        editor.putBoolean(Constants.PUERTA_PUERTA, true);
                        editor.apply();

                        bundle = new Bundle();
                        bundle.putDouble("latitude_origen", !params.isNull("cliser_origen_latitud")?params.getDouble("cliser_origen_latitud"):0.0);
                        bundle.putDouble("longitude_origen", !params.isNull("cliser_origen_longitud")?params.getDouble("cliser_origen_longitud"):0.0);
                        bundle.putDouble("latitude_destino", !params.isNull("cliser_destino_latitud_inicial")?params.getDouble("cliser_destino_latitud_inicial"):0.0);
                        bundle.putDouble("longitude_destino", !params.isNull("cliser_destino_longitud_inicial")?params.getDouble("cliser_destino_longitud_inicial"):0.0);
                        bundle.putString("NAME_ORIGEN", !params.isNull("cliser_origen_nombre")?params.getString("cliser_origen_nombre"):"");
                        bundle.putString("NAME_DESTINO", !params.isNull("cliser_destino_nombre_inicial")?params.getString("cliser_destino_nombre_inicial"):"");
                        bundle.putInt("servicio", Constants.INICIAR_SERVICIO);
                        Log.e("notifi_params",params.toString());
                        Tools.GuardarCodigo(!params.isNull("cliser_codigo")?params.getString("cliser_codigo"):"",this);
                        Log.e("cliser_codigo", !params.isNull("cliser_codigo")?params.getString("cliser_codigo"):"");
                        SaveIniciar_Notification();
                        // Unlike the actualizar branch, only ObservableFragment is notified and
                        // call_center is left unchanged.
                        ObservableFragment.instance().setData(bundle);
                    }

                    break;

                // The passenger start reads the destination fields without the _inicial suffix. It
                // writes no passenger count and no notification flags, only the code and an
                // INICIAR_SERVICIO bundle.
                case iniciar_servicio_pasajero:

                    if (IsLogin()) {
                        bundle = new Bundle();
                        bundle.putDouble("latitude_origen", !params.isNull("cliser_origen_latitud")?params.getDouble("cliser_origen_latitud"):0.0);
                        bundle.putDouble("longitude_origen", !params.isNull("cliser_origen_longitud")?params.getDouble("cliser_origen_longitud"):0.0);
                        bundle.putDouble("latitude_destino", !params.isNull("cliser_destino_latitud")?params.getDouble("cliser_destino_latitud"):0.0);
                        bundle.putDouble("longitude_destino", !params.isNull("cliser_destino_longitud")?params.getDouble("cliser_destino_longitud"):0.0);
                        bundle.putString("NAME_ORIGEN", !params.isNull("cliser_origen_nombre")?params.getString("cliser_origen_nombre"):"");
                        bundle.putString("NAME_DESTINO", !params.isNull("cliser_destino_nombre")?params.getString("cliser_destino_nombre"):"");
                        bundle.putInt("servicio", Constants.INICIAR_SERVICIO);

                        Tools.GuardarCodigo(!params.isNull("cliser_codigo")?params.getString("cliser_codigo"):"",this);
                        ObservableFragment.instance().setData(bundle);


                    }
                    break;


                // Runs only while logged out. Asynctask_Credenciales runs with the taximeter key
                // and company code, and its Credenciales callback gets a user and password.
                // Asyntask_Login_SDM then runs with those, and either of its callbacks stores the
                // driver data and opens MenuActivity.
                case iniciar_sesion_pasajero:

                    if (!IsLogin()) {

                        // These callbacks read params after handleDataMessage may already have
                        // returned, so its outer catch does not cover them; each callback has its
                        // own try.
                        new Asynctask_Credenciales(this, new Asynctask_Credenciales.DataCredenciales() {
                            @Override
                            public void Credenciales(String user, String pass) {

                                try {

                                    new Asyntask_Login_SDM(FirebaseMessagingServices.this, new Interfaz_Login_SDM() {
                                        @Override
                                        public void On_Login_SDM(String token) {
                                            // A null token ends the flow silently: nothing is
                                            // saved, and the driver stays logged out, so a later
                                            // login push is acted on.
                                            if (token != null) {
                                                try {

                                                    Log.e("Token", "token recibido");

                                                    // Only this success path stores TOKEN_MOVILIDAD;
                                                    // Error_Token otherwise repeats the same steps.
                                                    SharedPreferences data_token = getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = data_token.edit();
                                                    editor.putString(Constants.TOKEN_MOVILIDAD, token);
                                                    editor.apply();

                                                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor user_editor = sharedPreferences.edit();
                                                    user_editor.putString(Constants.KEY_TAXIMETRO,params.isNull("conductor_key_taximetro")?"":params.getString("conductor_key_taximetro"));
                                                    user_editor.putString(Constants.EMPRESA_CODIGO, !params.isNull("empresa_codigo")?params.getString("empresa_codigo"):"");
                                                    user_editor.apply();
                                                    String empveh_codigo = !params.isNull("empveh_codigo") ? params.getString("empveh_codigo") : "";
                                                    Placas placas_user = new Placas();
                                                    // If empveh_codigo is absent, parseInt("") throws
                                                    // here. By then the taximeter key and company are
                                                    // applied, but not the ARN, so the driver stays
                                                    // logged out and a later login push is taken.
                                                    placas_user.setEmpveh_codigo(Integer.parseInt(empveh_codigo));
                                                    // This write sets CONDUCTOR_ARN, so from here on
                                                    // IsLogin is true and further
                                                    // iniciar_sesion_pasajero pushes are ignored.
                                                    SaveArnConductorLogin(!params.isNull("conductor_app_arn_taximetro")?params.getString("conductor_app_arn_taximetro"):"");
                                                    placas_user.setCiudad_codigo(!params.isNull("ciudad_codigo")?params.getString("ciudad_codigo"):"");
                                                    placas_user.setEmpresa_codigo(!params.isNull("empresa_codigo")?params.getString("empresa_codigo"):"");

                                                    // user_editor is reused after its first apply. This
                                                    // second apply commits the city, the shift and the
                                                    // company code again, taken from placas_user.
                                                    user_editor.putString(Constants.CIUDAD_CODIGO, placas_user.getCiudad_codigo());
                                                    user_editor.putString(Constants.EMPRESA_CODIGO, placas_user.getEmpresa_codigo());
                                                    user_editor.putString(Constants.TURNO_CODIGO, !params.isNull("turno_codigo")?params.getString("turno_codigo"):"");
                                                    user_editor.apply();
                                                    GotoMenu2(placas_user);


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void Error_Token() {
                                            try {

                                                SharedPreferences sharedPreferences = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
                                                SharedPreferences.Editor user_editor = sharedPreferences.edit();
                                                user_editor.putString(Constants.KEY_TAXIMETRO,params.isNull("conductor_key_taximetro")?"":params.getString("conductor_key_taximetro"));
                                                user_editor.putString(Constants.EMPRESA_CODIGO, !params.isNull("empresa_codigo")?params.getString("empresa_codigo"):"");
                                                user_editor.apply();
                                                String empveh_codigo = !params.isNull("empveh_codigo") ? params.getString("empveh_codigo") : "";
                                                Placas placas_user = new Placas();
                                                // As in On_Login_SDM, an absent empveh_codigo throws
                                                // here after the key and company are saved, before
                                                // the ARN.
                                                placas_user.setEmpveh_codigo(Integer.parseInt(empveh_codigo));
                                                SaveArnConductorLogin(!params.isNull("conductor_app_arn_taximetro")?params.getString("conductor_app_arn_taximetro"):"");
                                                placas_user.setCiudad_codigo(!params.isNull("ciudad_codigo")?params.getString("ciudad_codigo"):"");
                                                placas_user.setEmpresa_codigo(!params.isNull("empresa_codigo")?params.getString("empresa_codigo"):"");

                                                user_editor.putString(Constants.CIUDAD_CODIGO, placas_user.getCiudad_codigo());
                                                user_editor.putString(Constants.EMPRESA_CODIGO, placas_user.getEmpresa_codigo());
                                                user_editor.putString(Constants.TURNO_CODIGO, !params.isNull("turno_codigo")?params.getString("turno_codigo"):"");
                                                user_editor.apply();
                                                GotoMenu2(placas_user);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).execute(user, pass);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Error() {
                                // Reached when no credentials come back. Nothing is stored, so the
                                // driver stays logged out and a later login push can try again.
                                Tools.MessageMovilidad(FirebaseMessagingServices.this);
                            }
                        }).execute(params.isNull("conductor_key_taximetro")?"":params.getString("conductor_key_taximetro"), !params.isNull("empresa_codigo") ? params.getString("empresa_codigo") : "");


                    }
                    break;

                case cerrar_sesion_pasajero:

                    // Logout runs only while logged in. CleanEstados finishes by opening
                    // LoginActivity, which replaces the current task.
                    if (IsLogin()) {
                        CleanEstados();

                    }
                    break;
                case pasajeros_servicio_conductor:

                    // Only updates the passenger count and the door-to-door flag; no observer is
                    // notified.
                    if (IsLogin()) {
                        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt(Constants.NUM_PASAJEROS, params.getInt("cliser_pasajeros"));
                        editor.putBoolean(Constants.PUERTA_PUERTA, true);
                        editor.apply();

                    }

                    break;

                default:
                    if (IsLogin()) {
                        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt(Constants.NUM_PASAJEROS,params.getInt("cliser_pasajeros"));
                        editor.putBoolean(Constants.PUERTA_PUERTA, true);
                        editor.apply();
                    }
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    /**
     * Login state is only whether the CONDUCTOR_ARN key exists, whatever its value.
     * SaveArnConductorLogin creates the key, and CleanEstados removes it by clearing USER_DATA.
     */
    private boolean IsLogin() {
        SharedPreferences data_usuario = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        return data_usuario.contains(Constants.CONDUCTOR_ARN);
    }


    /**
     * Clears every preferences file this class uses for session, service, route and token state.
     * Clearing USER_DATA drops CONDUCTOR_ARN, so IsLogin is false afterwards, and the
     * "registration_complete" file loses the saved FCM token too.
     */
    public void CleanEstados() {
        SharedPreferences data_estado = getSharedPreferences(Constants.ESTADO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_estado = data_estado.edit();
        editor_estado.clear();
        editor_estado.apply();
        SharedPreferences data_call = getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_call = data_call.edit();
        editor_call.clear();
        editor_call.apply();
        SharedPreferences preferences_pasajero = getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_pasajero = preferences_pasajero.edit();
        editor_pasajero.clear();
        editor_pasajero.apply();
        SharedPreferences data_interrumpir = getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_interrumpir = data_interrumpir.edit();
        editor_interrumpir.clear();
        editor_interrumpir.apply();
        SharedPreferences user_data = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_user_data = user_data.edit();
        editor_user_data.clear();
        editor_user_data.apply();
        SharedPreferences data_token = getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data_token.edit();
        editor.clear();
        editor.apply();
        SharedPreferences data_ubicaciones = getSharedPreferences("ubicaciones", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_ubicaciones = data_ubicaciones.edit();
        editor_ubicaciones.clear();
        editor_ubicaciones.apply();
        SharedPreferences data_route = getSharedPreferences("DATA_ROUTE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_route = data_route.edit();
        editor_route.clear();
        editor_route.apply();
        SharedPreferences data_pasajero = getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_pasajeros = data_pasajero.edit();
        editor_pasajeros.clear();
        editor_pasajeros.apply();
        SharedPreferences data_usuario = getSharedPreferences(Constants.USUARIO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_user = data_usuario.edit();
        editor_user.clear();
        editor_user.apply();
        SharedPreferences data_carrera = getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_carrera = data_carrera.edit();
        editor_carrera.clear();
        editor_carrera.apply();

        // Runs after the preferences are cleared. If it throws, the alarms below stay scheduled
        // and LoginActivity is not opened.
        Dbquerys dbquerys = new Dbquerys(this);
        dbquerys.DeleteConductor();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntenttracking;
        Intent intent = new Intent(this, Broadcast_Tracking.class);
        // A PendingIntent built with the same target class and request code matches one registered
        // earlier, so cancel removes that alarm. These codes must stay equal to the ones used
        // wherever the alarms are set.
        pendingIntenttracking = PendingIntent.getBroadcast(this, Constants.PENDING_TRACKING, intent, 0);

        PendingIntent pendintoken;
        Intent token = new Intent(this, Broadcast_Update_token.class);
        pendintoken = PendingIntent.getBroadcast(this, Constants.PENDING_TOKEN, token, 0);


        // Alarma de Broadcast_linkreceiver, tambien se cancela
        PendingIntent pendinlink;
        Intent link = new Intent(this, Broadcast_linkreceiver.class);
        pendinlink = PendingIntent.getBroadcast(this, Constants.PENDING_SECONDS_LINK, link, 0);


        alarmManager.cancel(pendingIntenttracking);
        alarmManager.cancel(pendintoken);
        alarmManager.cancel(pendinlink);

        // Uses the same flags as GotoMenu2, so the existing task is cleared and LoginActivity
        // becomes its only activity.
        Intent intent_login = new Intent(this, LoginActivity.class);
        intent_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent_login);

    }

}
