/*
 * Refreshes a token in a chain of three tasks. Asynctask_Credenciales gets a user and password for
 * the stored taximeter key and company code. Asyntask_Login_SDM logs in with them and returns a
 * token. That token is saved under TOKEN_MOVILIDAD and passed to Asynctask_Syncronize. Each step
 * starts only from the previous step's callback, and the error callbacks are empty, so a failure
 * ends the chain without notice.
 */
package com.ixsatro.mevoy.alarm_update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixsatro.mevoy.interfaces.Interfaz_Login_SDM;
import com.ixsatro.mevoy.network.asyntask.Asynctask_Credenciales;
import com.ixsatro.mevoy.network.asyntask.Asynctask_Syncronize;
import com.ixsatro.mevoy.network.asyntask.Asyntask_Login_SDM;
import com.ixsatro.mevoy.utils.Constants;

public class Broadcast_Update_token extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        SharedPreferences
                shared = context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);

        // The if covers the whole credential request, so nothing runs until both the company code
        // and the taximeter key are stored.
        if (shared.contains(Constants.EMPRESA_CODIGO) && shared.contains(Constants.KEY_TAXIMETRO))

        new Asynctask_Credenciales(context, new Asynctask_Credenciales.DataCredenciales() {
            @Override
            public void Error() {

            }

            @Override
            public void Credenciales(String usuario, String clave) {

                // An empty user or password stops the chain before login.
                if (!usuario.isEmpty() && !clave.isEmpty())

                new Asyntask_Login_SDM(context, new Interfaz_Login_SDM() {
                    @Override
                    public void On_Login_SDM(String Token) {

                        // A null token skips both storing and syncing.
                        if (Token != null) {
                                // Salvamos le token en SharedPreferences
                                SharedPreferences shared = context.getSharedPreferences("registration_complete",Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putString(Constants.TOKEN_MOVILIDAD, Token);
                                editor.apply();

                                // apply writes to disk in the background, yet the new value is
                                // already visible in memory when the sync starts.
                                new Asynctask_Syncronize(context).execute(Token);
                        }

                    }

                    @Override
                    public void Error_Token() {

                    }
                }).execute(usuario,clave);
            }
        }).execute(shared.getString(Constants.KEY_TAXIMETRO,""),
                shared.getString(Constants.EMPRESA_CODIGO,"")
        );
    }

}
