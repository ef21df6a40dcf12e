/*
 * Runs the login screen: it checks Play services, asks for fine location, and then draws a QR code
 * of a push token into the logo image. Every onResume checks whether a conductor ARN is already
 * stored and, if so, jumps straight to MenuActivity. When On_Conectar_SNS returns an ARN, Dialog
 * loads the driver's vehicles and picks one, directly or through a list dialog, then saves the ARN
 * and opens the menu with that plate. Update checks run in onCreate and again on each later
 * resume. A local receiver is registered in onResume and removed in onPause.
 */
package com.ixsatro.mevoy.activitys;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.activitys.models.Model_Login;
import com.ixsatro.mevoy.adapters.Adapter_placas;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.fragments.models.Model_tarjeta_control;
import com.ixsatro.mevoy.interfaces.Interfaz_Login;
import com.ixsatro.mevoy.interfaces.Interfaz_Login_SDM;
import com.ixsatro.mevoy.interfaces.Interfaz_SNS_Conectar;
import com.ixsatro.mevoy.models.Conductor;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.network.asyntask.Asyntask_UpdateVersion;
import com.ixsatro.mevoy.utils.Broadcast_Connect;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.RecyclerItemClickListener;
import com.ixsatro.mevoy.utils.UpdateCheck;
import com.ixsatro.mevoy.utils.Validaciones;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements Interfaz_Login, Broadcast_Connect.ConnectivityReceiverListener,
        Interfaz_SNS_Conectar, Interfaz_Login_SDM, Model_tarjeta_control.Interface_Control, UpdateCheckerResult {

    @BindView(R.id.logo_image)
    ImageView logo_image;
    /**
     * Built in onCreate, registered for two actions in onResume and unregistered in onPause; a
     * "registration_complete" broadcast reruns Permisons so the QR is redrawn once a token exists.
     */
    BroadcastReceiver mRegistartionServer;
    Model_Login model_login;
    /**
     * Holds the list behind the selection dialog so the item click listener indexes the same list
     * the adapter shows.
     */
    ArrayList<Placas> array_placas_2 = new ArrayList<>();
    /**
     * Stays false until the first onResume; onCreate already starts both update checks, so that
     * first resume must not repeat them.
     */
    boolean is_resume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        is_resume = false;
        Validaciones.isGooglePlayServicesAvailable(this);
        model_login = new Model_Login(this);
        mRegistartionServer = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registration_complete")) {
                    try {
                        Permisons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("pushNotification")) {
                    intent.getStringExtra("message");
                }
            }
        };

        // If location is already granted this shows the QR at once; otherwise the system prompt
        // opens and the outcome arrives in onRequestPermissionsResult.
        try {
            Permisons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two separate checks run here: UpdateCheck reports through this activity's
        // UpdateCheckerResult callbacks, and Asyntask_UpdateVersion reports through its own
        // listener.
        UpdateCheck.UpdateData(this, this);
        UpdateVersion();
    }

    /**
     * Starts the async version check; when a newer version is reported, the update dialog is
     * shown, and any exception while showing it is printed rather than thrown out of the callback.
     */
    public void UpdateVersion() {
        new Asyntask_UpdateVersion(this, new Asyntask_UpdateVersion.UpdateListener() {
            @Override
            public void UpdateAvaleible(String version) {
                try {
                    UpdateCheck.DialogUpdate(LoginActivity.this, version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error() {
                Log.e("version_error", "error");
            }
        }).execute();
    }

    /**
     * Bound to button_login by LoginActivity_ViewBinding; with Play services and a connection
     * present, it only reruns the permission flow, which ends in the QR display.
     */
    @OnClick(R.id.button_login)
    public void Iniciar(View view) {

        if (Validaciones.isGooglePlayServicesAvailable(this)) {
            if (model_login.checkConnection()) {
                try {
                    Permisons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                Validaciones.ShowInternetConection(this);
        }
    }

    @Override
    protected void onPause() {
        // Called before super.onPause so that each registration made in onResume is undone,
        // keeping the receiver balanced across pause and resume cycles.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistartionServer);
        super.onPause();
    }

    /**
     * The ARN key is written by SaveArnConductorLogin; its presence alone, with any value, counts
     * as logged in.
     */
    public void IsLogin() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(Constants.CONDUCTOR_ARN))
            GotoMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, onCreate → onResume only sets the flag, but returning from the background
        // later runs both checks again.
        if (!is_resume) {
            is_resume = true;
        } else {
            UpdateVersion();
            UpdateCheck.UpdateData(this, this);
        }

        // Runs on every resume, so once an ARN has been saved, this screen forwards to the menu
        // whenever it comes back into view.
        IsLogin();
        AplicationConect.getInstance().setConnectivityListener(this);
        // The same receiver is registered once per action, so onReceive sees both actions and
        // branches on them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistartionServer, new IntentFilter("registration_complete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistartionServer, new IntentFilter("pushNotification"));
    }

    /**
     * Prefers the token saved under Constants.TOKEN in the "registration_complete" preferences and
     * otherwise asks FirebaseInstanceId directly; either way, the result replaces the logo with
     * its QR bitmap.
     */
    private void displayFirebaseRegId() {
        SharedPreferences data_token = getApplicationContext().getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        if (data_token.contains(Constants.TOKEN)) {
            String token = data_token.getString(Constants.TOKEN, null);
            Bitmap qrcode = Validaciones.GenerateQR(token);
            logo_image.setImageBitmap(qrcode);
            Log.e("token_data", token);
        } else {
            String token = FirebaseInstanceId.getInstance().getToken();
            Bitmap qrcode = Validaciones.GenerateQR(token);
            logo_image.setImageBitmap(qrcode);
            // The token is still null until FCM has registered the device.
            Log.e("token_data", "" + token);
        }
    }

    /**
     * From API 23 on, adds the permission to the list when it is not granted. It returns false
     * only when a rationale should be shown, and otherwise returns true. Examples: a permission
     * never asked for is added and returns true; one denied once is added and returns false; on
     * older APIs, nothing is added.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Only fine location is checked. Request code MY_PERMISSIONS_REQUEST must match
     * onRequestPermissionsResult. When nothing is missing, the token bitmap is shown at once.
     */
    public void Permisons() {
        // permissionsNeeded gets the "Location" label only when addPermission returned false.
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Location");


        // Below API 23, permissions are granted at install time, so the QR is shown directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), Constants.MY_PERMISSIONS_REQUEST);
                } else {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), Constants.MY_PERMISSIONS_REQUEST);
                }
            } else
                displayFirebaseRegId();
        } else {
            displayFirebaseRegId();
        }
    }

    /**
     * Only a positive button is added, and setCancelable(false) stops back presses and outside
     * touches, so that button is the only way to close the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST) {
            // An empty grantResults means the request was interrupted. Only index 0 is checked
            // because a single permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayFirebaseRegId();
            } else {
                // A denial only shows this message; the prompt is not repeated until the user taps
                // login again, which calls Permisons.
                showMessageOKCancel(getString(R.string.error_message_permisos),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }

        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Handles the login response. A null response is ignored; a present "result" is parsed and the
     * taximeter key stored; a missing or null "result" shows a toast. Any parse or read failure is
     * caught and printed.
     */
    @Override
    public void On_Login(JSONObject result) {
        if (result != null)
            try {
                if (!result.isNull("result")) {
                    // The "result" field holds JSON encoded as a string, so it is parsed a second
                    // time into its own object.
                    JSONObject jsonObject = new JSONObject(result.getString("result"));
                    SharedPreferences sharedportPreferences_data = this.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
                    SharedPreferences data_token = this.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorark = sharedportPreferences_data.edit();

                    // The isNull check stores an empty string, rather than failing, when the key
                    // is missing or JSON null.
                    editorark.putString(Constants.KEY_TAXIMETRO, jsonObject.isNull("conductor_key_taximetro") ? "" : jsonObject.getString("conductor_key_taximetro"));
                    editorark.apply();

                    if (data_token.contains(Constants.TOKEN)) {
                        String token = data_token.getString(Constants.TOKEN, "");
                        Log.e("token", token);
                    } else {
                        String token = data_token.getString(Constants.TOKEN, "");
                        Log.e("token", token);
                        FirebaseInstanceId.getInstance().getToken();
                    }
                } else
                    Toast.makeText(this, "Se presento un error", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }


    /**
     * Saving this key is what makes IsLogin skip the login screen on later resumes.
     */
    public void SaveArnConductorLogin(String result) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.CONDUCTOR_ARN, result);
        editor.apply();
    }

    public void GotoMenu() {
        Intent i = new Intent(this, MenuActivity.class);
        // Clearing the task removes this activity from the back stack, so pressing back in the
        // menu does not return to login.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Same navigation as GotoMenu, plus the chosen vehicle under Constants.PLACA; putExtra accepts
     * it only because Placas is Serializable or Parcelable.
     */
    public void GotoMenu2(Placas result) {
        Intent i = new Intent(this, MenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(Constants.PLACA, result);
        startActivity(i);
    }

    @Override
    public void On_Conectar_SNS(JSONObject result) {
        if (result != null)
            try {
                Dialog(result.getString("result"));
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Vehicles load asynchronously. With none, a toast shows and nothing is saved. With one, the
     * ARN is saved and that plate opens the menu. With several, a list dialog appears, and the ARN
     * is saved only when a row is tapped; for example, with 3 plates, tapping position 1 passes
     * the second plate. Cancelling the dialog saves nothing, so IsLogin will not skip the login
     * screen.
     */
    public void Dialog(String result) {

        new Model_tarjeta_control(this).Vehiculos(array_placas -> {
            if (!array_placas.isEmpty()) {
                if (array_placas.size() > 1) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(LoginActivity.this)
                            .title(R.string.vehiculo)
                            .cancelable(true)
                            .adapter(new Adapter_placas(array_placas), null)
                            .show();

                    RecyclerView listV = dialog.getRecyclerView();
                    // The list is stored before the touch listener is attached, so row positions
                    // match the adapter built from that same list.
                    array_placas_2 = array_placas;
                    listV.addOnItemTouchListener(new RecyclerItemClickListener(LoginActivity.this, listV, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // The dialog is closed before the ARN is saved and the activity
                            // navigates away.
                            dialog.cancel();
                            SaveArnConductorLogin(result);
                            Log.e("placas", array_placas_2.get(position).getEmpresa_codigo());
                            GotoMenu2(array_placas_2.get(position));
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {


                        }
                    }));

                } else {
                    SaveArnConductorLogin(result);
                    GotoMenu2(array_placas.get(0));
                }
            } else
                Toast.makeText(LoginActivity.this, "No tienes vehículos asignados", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void Data_conductor(Conductor conductor) {

    }

    @Override
    public void Error_Token() {

    }

    /**
     * A null token is ignored. Otherwise, the mobility token is stored in the same
     * "registration_complete" file that holds the push token, and the QR is redrawn by the same
     * rule displayFirebaseRegId uses.
     */
    @Override
    public void On_Login_SDM(String token) {
        if (token != null) {

            SharedPreferences data_token_movilidad = this.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data_token_movilidad.edit();
            editor.putString(Constants.TOKEN_MOVILIDAD, token);
            editor.apply();

            SharedPreferences data_token = this.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
            if (data_token.contains(Constants.TOKEN)) {
                String token_guardado = data_token.getString(Constants.TOKEN, "");
                Log.e("token_data", token_guardado);
                Bitmap qrcode = Validaciones.GenerateQR(token_guardado);
                logo_image.setImageBitmap(qrcode);

            } else {
                String token_guardado = data_token.getString(Constants.TOKEN, "");

                Log.e("token_data", token_guardado);
                String token_firebase = FirebaseInstanceId.getInstance().getToken();
                Bitmap qrcode = Validaciones.GenerateQR(token_firebase);
                logo_image.setImageBitmap(qrcode);
            }

        }
    }

    @Override
    public void Error() {
        Toast.makeText(this, "Error de red", Toast.LENGTH_LONG).show();
    }

    /**
     * Both found-update callbacks show the same dialog, whatever the show flag would suggest.
     */
    @Override
    public void foundUpdateAndShowIt(String version) {
        UpdateCheck.DialogUpdate(this, version);
    }

    @Override
    public void foundUpdateAndDontShowIt(String version) {
        UpdateCheck.DialogUpdate(this, version);
    }

    @Override
    public void returnUpToDate(String version) {

    }

    /**
     * The remaining checker outcomes only log under "Error_check", while returnUpToDate does
     * nothing.
     */
    @Override
    public void returnMultipleApksPublished() {
        Log.e("Error_check", "Error publiched");
    }

    @Override
    public void returnNetworkError() {
        Log.e("Error_check", "Network error");
    }

    @Override
    public void returnAppUnpublished() {
        Log.e("Error_check", "App unpublished");
    }

    @Override
    public void returnStoreError() {
        Log.e("Error_check", "Store error");
    }
}
