/*
 * Form screen for sending a request of type congratulation, petition, complaint or claim, with
 * city, name, optional email and message. On send, Obligatorios checks the fields first. The
 * request goes to Asyntask_PQRS only if they pass and the stored preferences hold both the company
 * code and the taximeter key. The task answers through DataPQRS or Error, which toast the outcome.
 * An app-version check runs in onCreate and again on every later resume, and is_resume keeps the
 * first resume from repeating it.
 */
package com.ixsatro.mevoy.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.network.asyntask.Asyntask_PQRS;
import com.ixsatro.mevoy.network.asyntask.Asyntask_UpdateVersion;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.UpdateCheck;
import com.ixsatro.mevoy.utils.Validaciones;

import java.util.HashMap;

import org.json.JSONObject;

public class Activity_Pqrs extends AppCompatActivity implements Asyntask_PQRS.InterfacePQRS {
    private static String TAG = "Fragment_pqrs";
    SharedPreferences user_data;
    @BindView(R.id.tipo_solicitud)
    AppCompatSpinner spinner_tipo_solicitud;
    String[] tiposDeSolicitud;
    HashMap<String, String> hashMap_solicitud;
    @BindView(R.id.ciudad)
    TextInputEditText ciudad;
    @BindView(R.id.nombre_apellido)
    TextInputEditText  nombre_apellido;
    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.message)
    EditText message;
    /**
     * False until the first onResume, so that resume only sets it and the version check is not run
     * twice at start-up.
     */
    boolean is_resume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pqrs);
        ButterKnife.bind(this);

        user_data = getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        hashMap_solicitud = new HashMap<>();

        // The labels shown in the spinner map to the one-letter codes sent to the server; they
        // must match the keys put below and the labels in EnviarData's requestArray exactly.
        String[] tipos_solicitud = new String[]{"Felicitación","Petición","Queja","Reclamo"};
        hashMap_solicitud.put("Felicitación","F");
        hashMap_solicitud.put("Petición","P");
        hashMap_solicitud.put("Queja","Q");
        hashMap_solicitud.put("Reclamo","R");
        spinner_tipo_solicitud.setAdapter(new ArrayAdapter(this,  android.R.layout.simple_spinner_item
                ,tipos_solicitud));
        UpdateVersion();
    }

    public void UpdateVersion () {
        new Asyntask_UpdateVersion(this, new Asyntask_UpdateVersion.UpdateListener() {
            @Override
            public void UpdateAvaleible(String version) {
                try{
                    // A failure while showing the update dialog is only logged, so the screen
                    // keeps working.
                    UpdateCheck.DialogUpdate(Activity_Pqrs.this, version);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void Error(){
                Log.e("version_error", "error");
            }
        }).execute();
    }

    /**
     * Returns true when any field is invalid. Every check runs without stopping early, so each bad
     * field shows its own error at once. Email is optional: empty passes, and only a non-empty
     * value must be valid.
     */
    public boolean Obligatorios() {
        boolean is_error = false;
        if (ciudad.getText().toString().isEmpty()) {
            ciudad.setError(getString(R.string.campo_rido));
            is_error = true;
        }
        if (nombre_apellido.getText().toString().isEmpty()) {
            nombre_apellido.setError(getString(R.string.campo_rido));
            is_error = true;
        }
        if (!email.getText().toString().isEmpty())
            if (!Validaciones.isValidEmail(email.getText().toString())) {
                email.setError(getString(R.string.email_no_valido));
                is_error = true;
            }
        if (message.getText().toString().isEmpty()) {
            message.setError(getString(R.string.campo_rido));
            is_error = true;
        }
        return is_error;
    }

    @OnClick(R.id.enviar_data)
    public void EnviarData(Button btn){
        // Must keep the same order as the spinner's list, because the selected position indexes
        // it. For example, position 2 gives "Queja", which maps to "Q".
        String[] requestArray = new String[]{"Felicitación","Petición","Queja","Reclamo"};
        // If validation fails or either preference key is missing, nothing is sent and no message
        // is shown beyond the field errors.
        if(!Obligatorios())
            if(user_data.contains(Constants.KEY_TAXIMETRO) && user_data.contains(Constants.EMPRESA_CODIGO)){
                // The task receives seven strings in this order: company code, taximeter key, type
                // code, city, name, email, message.
                new Asyntask_PQRS(this, this).execute(
                        user_data.getString(Constants.EMPRESA_CODIGO, ""),
                        user_data.getString(Constants.KEY_TAXIMETRO,""),
                        hashMap_solicitud.get(requestArray[spinner_tipo_solicitud.getSelectedItemPosition()]),
                        ciudad.getText().toString(),
                        nombre_apellido.getText().toString(),
                        email.getText().toString(),
                        message.getText().toString());
            }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!is_resume){
            is_resume = true;
        }
        else
            UpdateVersion();
        // The screen view is reported on every resume, including the first.
        AplicationConect.getInstance().trackScreenView( TAG);
    }

    @Override
    public void DataPQRS(JSONObject response) {
        try {
            // "result" is read as a string. Only "true", in any case, closes the screen. Any other
            // value leaves it open with no message, and a missing key or a malformed reply shows
            // the error message.
            if (Boolean.parseBoolean(response.getString("result"))) {
                Toast.makeText(this,R.string.solicitud_enviada, Toast.LENGTH_SHORT).show();
                finish();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Error();
        }
    }

    /**
     * Also reached from DataPQRS when the reply cannot be read.
     */
    @Override
    public void Error() {
        Toast.makeText(this,R.string.error_enviar_solicitud, Toast.LENGTH_SHORT).show();
    }
}
