/*
 * Static helpers for the app's Android screens. They decode base64 images, wipe every stored
 * session value on logout and return to login, show error, payment and rating dialogs, and read or
 * write single values in SharedPreferences. The rating dialog and a 30-second timer share the
 * static countDownTimer. The button or the timeout asks Date_Server for the date and night flag.
 * It then sends the finish data through Model_input_destino. Pressing the button cancels the
 * timer, so a timeout that has not yet fired cannot send a second, empty rating.
 */
package com.ixsatro.mevoy.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.activitys.LoginActivity;
import com.ixsatro.mevoy.alarm_tracking.Broadcast_Tracking;
import com.ixsatro.mevoy.alarm_update.Broadcast_Update_token;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.fragments.models.Model_input_destino;

public class Tools {
    /**
     * Set by TimeOutInterrumpir and cancelled by the rating button. Each new rating dialog
     * overwrites the reference, so only the most recent timer can be cancelled from here.
     */
    private static CountDownTimer countDownTimer;

    public static Bitmap Base64toImage(String base64) {

        // Adding a data-URI header and splitting on commas leaves baseLds[1] as the text after the
        // first comma. Plain base64 input, which holds no commas, therefore passes through whole.
        String[] baseLds = ("data:image/png;base64," + base64).split(",");
        // Base64.decode throws IllegalArgumentException on malformed text.
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(baseLds[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Logout path. It clears each preference file the session writes, deletes the stored driver
     * through Dbquerys, stops both repeating alarms, and opens LoginActivity in a fresh task.
     */
    public static void CleanEstados(Activity context) {
        // SE ELIMINAN TODOS LOS DATOS
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.ESTADO, Context.MODE_PRIVATE).edit();
        // apply writes asynchronously. The in-memory values are already empty when the login
        // screen starts, but the disk write may finish later.
        editor.clear();
        editor.apply();

        SharedPreferences.Editor edit_aero = context.getSharedPreferences(Constants.AEROPUERTO, Context.MODE_PRIVATE).edit();
        edit_aero.clear();
        edit_aero.apply();
        SharedPreferences.Editor editor_pasajor = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE).edit();
        editor_pasajor.clear();
        editor_pasajor.apply();
        SharedPreferences.Editor editor_interrumpir = context.getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE).edit();
        editor_interrumpir.clear();
        editor_interrumpir.apply();

        SharedPreferences.Editor editor_user = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).edit();
        editor_user.clear();
        editor_user.apply();
        SharedPreferences.Editor editor_registration = context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE).edit();
        editor_registration.clear();
        editor_registration.apply();


        //ELIMINAR COLECCION DE UBICACIONES TEMPORAL
        SharedPreferences.Editor edit_ubi = context.getSharedPreferences("ubicaciones", Context.MODE_PRIVATE).edit();
        edit_ubi.clear();
        edit_ubi.apply();

        SharedPreferences.Editor editor_ruta = context.getSharedPreferences("DATA_ROUTE", Context.MODE_PRIVATE).edit();
        editor_ruta.clear();
        editor_ruta.apply();
        SharedPreferences.Editor editor_pasajeros = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE).edit();
        editor_pasajeros.clear();
        editor_pasajeros.apply();
        SharedPreferences.Editor editor_usuario = context.getSharedPreferences(Constants.USUARIO, Context.MODE_PRIVATE).edit();
        editor_usuario.clear();
        editor_usuario.apply();

        SharedPreferences.Editor editor_carrera = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE).edit();
        editor_carrera.clear();
        editor_carrera.apply();

        new Dbquerys(context).DeleteConductor();
        // AlarmManager.cancel only removes alarms whose PendingIntent matches by request code and
        // target component. These intents must keep the same codes and receiver classes as the
        // ones used to schedule the alarms, or the alarms keep firing after logout.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Broadcast_Tracking.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, Constants.PENDING_TRACKING, intent, 0);
        Intent intent_token = new Intent(context, Broadcast_Update_token.class);
        PendingIntent pending_token = PendingIntent.getBroadcast(context, Constants.PENDING_TOKEN, intent_token, 0);
        manager.cancel(pending);
        manager.cancel(pending_token);
        Intent intent_login = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack. Back from the login screen
        // therefore cannot return to a screen of the cleared session.
        intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent_login);
    }

    /**
     * Non-cancelable error dialog whose single button only closes it, so the user must acknowledge
     * it.
     */
    public static void ErrorMovilidad(Activity context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Internal server error")
                .setTitle("Error de servicios de secretaría de movilidad").setCancelable(false)
                .setNegativeButton("aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Flag 0 hides the soft keyboard unconditionally for the window that holds editText.
     */
    public static void hideKeyBoard(Context context, AutoCompleteTextView editText) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }


    public static void MessageMovilidad(Context context) {
        Toast.makeText(context, context.getString(R.string.error_secretaria_movilidad), Toast.LENGTH_LONG).show();
    }

    /**
     * Same as ErrorMovilidad except the caller's listener runs on the button, so the caller
     * decides what follows, such as a retry.
     */
    public static void ErrorMovilidad_2(Activity context, DialogInterface.OnClickListener catch_) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Error 502 (Bad gateway), vuelve a intentarlo")
                .setTitle("Error de servicios de secretaria de movilidad").setCancelable(false)
                .setPositiveButton("aceptar", catch_);
        AlertDialog alert = dialog.create();
        alert.show();
    }

    public static void Dialog_Pagos(Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pagos);
        dialog.setCanceledOnTouchOutside(false);
        Button close = dialog.findViewById(R.id.cancelar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rating dialog shown when a service ends. Either the button or the 30-second timeout sends
     * the finish data, and Termino runs only after the server accepts it.
     */
    public static void Dialog_Calificar(String direcccion, Activity context, Dialog_termino interface_termino_service) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_calificar_servicio);
        dialog.setCanceledOnTouchOutside(false);
        Button button_close = dialog.findViewById(R.id.iniciar_butoton);
        EditText mensaje_text = dialog.findViewById(R.id.mensaje_nombre);
        RatingBar ratingBar = dialog.findViewById(R.id.rating_starts);
        // The timer starts as the dialog is built, so the 30 seconds count from just before the
        // dialog appears.
        TimeOutInterrumpir(direcccion, context, interface_termino_service, dialog);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling here stops the timeout from later sending rating 0 with an empty
                // message after the user has rated.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                Date_Server Api_date = new Date_Server(context, new Date_Server.DateHour() {
                    @Override
                    public void Date(String fecha, boolean nocturno) {
                        Model_input_destino input_destino = new Model_input_destino(context);
                        SharedPreferences preferences = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                        // The night flag comes from the server's date reply, not the device clock.
                        // The passenger count defaults to 1 when none was saved.
                        input_destino.DataInterrumpir(direcccion, ratingBar.getRating(), mensaje_text.getText().toString(), preferences.getInt(Constants.NUM_PASAJEROS, 1), nocturno, new Model_input_destino.Interface_Interrumpir() {
                            @Override
                            public void Success_Interrumpir(String message) {
                                // Runs only on success. On failure the dialog is already dismissed
                                // and only a toast is shown, so there is no second chance to rate
                                // from this dialog.
                                interface_termino_service.Termino();
                            }

                            @Override
                            public void ErrorInterrumpir() {
                                Toast.makeText(context, "Error de datos", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                Api_date.execute();

            }
        });
        dialog.show();
    }


    /**
     * Callback the caller supplies to learn that finish data was accepted, from either the button
     * or the timeout.
     */
    public interface Dialog_termino {
        void Termino();
    }

    public static void SaveIniciar(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).edit();
        // Stored in USER_DATA, so CleanEstados erases this flag on logout.
        editor.putBoolean("iniciar_servicio_save", true);
        editor.apply();
    }

    public static void GuardarCodigo(String cod, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE).edit();
        // Kept in the CARRERA file together with ID_CARRERA and cleared by CleanEstados.
        editor.putString(Constants.CLISER_CODIGO, cod);
        editor.apply();

    }

    /**
     * Returns "" when no trip id is stored. Callers must treat the empty string as "no current
     * trip".
     */
    public static String IdCarrera(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.CARRERA, Context.MODE_PRIVATE);
        if (preferences.contains(Constants.ID_CARRERA)) {
            return preferences.getString(Constants.ID_CARRERA, "");
        } else return "";

    }

    public static void RemoveRecargoPuertaaPuerta(Context context) {
        SharedPreferences.Editor pasajero_data = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE).edit();
        // Removes only the door-to-door key and leaves the other passenger values, such as
        // NUM_PASAJEROS, in place.
        pasajero_data.remove(Constants.PUERTA_PUERTA);
        pasajero_data.apply();
    }

    private static void TimeOutInterrumpir(String direcccion, Activity context, Dialog_termino service, Dialog dialog) {
        // Thirty seconds, with ticks every second that do nothing. Only onFinish matters.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Date_Server Api_date = new Date_Server(context, new Date_Server.DateHour() {
                    @Override
                    public void Date(String fecha, boolean nocturno) {
                        Model_input_destino input_destino = new Model_input_destino(context);
                        SharedPreferences preferences = context.getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
                        // Timeout path: it sends rating 0 and an empty message in place of user
                        // input.
                        input_destino.DataInterrumpir(direcccion, 0, "", preferences.getInt(Constants.NUM_PASAJEROS, 1), nocturno, new Model_input_destino.Interface_Interrumpir() {
                            @Override
                            public void Success_Interrumpir(String message) {
                                // The dialog closes only after the server accepts the data. On
                                // error it stays open with its button still working, so the user
                                // can still rate manually.
                                dialog.dismiss();
                                service.Termino();
                            }

                            @Override
                            public void ErrorInterrumpir() {
                                Toast.makeText(context, "Error de datos", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                Api_date.execute();
            }
        }.start();
    }
}
