/*
 * Starts a user login from two input fields. It reads the user and password, marks any empty field
 * with a required-field error, and picks a push token. The token comes from the
 * "registration_complete" preferences when one is saved there, and from Firebase Instance ID
 * otherwise. User, password and token then go to Asyntask_Login, which reports back through the
 * given Interfaz_Login. checkConnection only reads the connectivity state held by
 * Broadcast_Connect.
 */
package com.ixsatro.mevoy.activitys.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.interfaces.Interfaz_Login;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Login;
import com.ixsatro.mevoy.utils.Broadcast_Connect;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Validaciones;

public class Model_Login {

    private Activity context;

    public Model_Login(Activity context) {
        this.context = context;
    }

    public boolean checkConnection(){
        return Broadcast_Connect.isConnected();
    }

    /**
     * Checks both fields, not just the first, so both show an error when both are blank. Returns
     * true only when neither value is empty.
     */
    private boolean ValidarTextos(@NonNull String usuario, @NonNull String clave, TextInputEditText usuario_login_text, TextInputEditText clave_login_text){

        boolean value = true;
        // Validaciones
        if (Validaciones.IsVacio(usuario)){
            usuario_login_text.setError(context.getResources().getString(R.string.campo_requerido));
            value = false;
        }
        if (Validaciones.IsVacio(clave)){
            clave_login_text.setError(context.getResources().getString(R.string.campo_requerido));
            value = false;
        }

        return value;
    }


    /**
     * The password field comes before the user field here, the reverse of ValidarTextos, so
     * callers must pass them in this order.
     */
    public void Login(Interfaz_Login InterfazLogin , TextInputEditText clave_login_text, TextInputEditText usuario_login_text){

        String usuario = usuario_login_text.getText().toString();
        String clave = clave_login_text.getText().toString();

        SharedPreferences sha = context.getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        String token;

        // With a saved token, a failed validation only marks the fields and shows no toast.
        if (sha.contains(Constants.TOKEN)) {
            token = sha.getString(Constants.TOKEN,null);
            if (ValidarTextos(usuario,clave,usuario_login_text,clave_login_text)){
                Asyntask_Login login = new Asyntask_Login(context,InterfazLogin);
                login.execute(usuario,clave,token);
            }
        }
        else {
            // Validation runs before the null check, so field errors still appear when Firebase
            // has no token yet. A long toast is shown when either condition fails.
            token = FirebaseInstanceId.getInstance().getToken();
            if (ValidarTextos(usuario,clave,usuario_login_text,clave_login_text) && token!=null){
                Asyntask_Login login = new Asyntask_Login(context,InterfazLogin);
                login.execute(usuario,clave,token);
            }
            else
                Toast.makeText(context,"",Toast.LENGTH_LONG).show();
        }

    }

}
