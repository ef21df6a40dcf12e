/*
 * Static helpers for screens: checks that a string is empty or shaped like an email, a Google Play
 * services check that may show the library's fix-it dialog, QR bitmap generation, and
 * non-cancelable dialogs. The positive button of each settings dialog calls a private method that
 * opens the system location or Wi-Fi settings with startActivityForResult. The calling activity
 * then sees the user return in onActivityResult under a request code from Constants. The class has
 * no fields, so calls share no state, but the dialog methods must run on the activity's UI thread.
 */
package com.ixsatro.mevoy.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.ixsatro.mevoy.R;

public class Validaciones {
    /**
     * A null argument throws NullPointerException, and only the zero-length string counts as
     * empty, so "  " is not empty.
     */
    public static boolean IsVacio(String dato) {
        return dato.isEmpty();
    }

    /**
     * Returns true only for SUCCESS and false for every other status. When the user can fix the
     * problem, it first shows the library's error dialog, whose result comes back to the activity
     * under request code 2404.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Non-empty input gets a fixed suffix before it is encoded into an 800 by 800 pixel QR bitmap,
     * while empty input is encoded as an empty string. A null argument throws inside the try, so
     * it gives null after the stack trace is printed, as any encoding failure does.
     */
    public static Bitmap GenerateQR(String dato) {

        try {
            String cadena = "";
            if (!dato.isEmpty())
                cadena = dato + "*****MEVOY";
            Bitmap myBitmap = new BarcodeEncoder().encodeBitmap(cadena, BarcodeFormat.QR_CODE, 800, 800);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null and empty input return false before the Android email pattern is tried; otherwise the
     * whole text must match, not just part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Its only caller is the positive button of ShowGPSSettingsAlert.
     */
    private static void SendConfigure(Activity activity) {
        // This request code marks the return from location settings in onActivityResult.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Constants.REQUEST_LOCATION);
    }

    private static void SendConection(Activity activity) {
        // This request code marks the return from Wi-Fi settings in onActivityResult.
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), Constants.REQUEST_INTERNET);
    }

    /**
     * The back key and outside taps cannot dismiss this dialog. Its single button has an empty
     * handler, so a tap only closes the dialog through AlertDialog's default dismiss.
     */
    public static void ValidateData(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.reintentar_again)
                .setCancelable(false)
                .setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With cancelable off, the user must choose a button: the negative one cancels, and the
     * positive one opens location settings.
     */
    public static void ShowGPSSettingsAlert(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.message_configuracion)
                .setCancelable(false)
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ir_config, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SendConfigure(context);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static void ShowInternetConection(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.message_config_red)
                .setCancelable(false)
                .setNegativeButton(R.string.salir, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ir_config, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SendConection(context);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
