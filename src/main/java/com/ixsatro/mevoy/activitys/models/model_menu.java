/*
 * Receives the callbacks of Asynctask_Consecutivo for a stored Context. Both callbacks have empty
 * bodies, so a consecutive value and an error are each ignored.
 */
package com.ixsatro.mevoy.activitys.models;

import android.content.Context;

import com.ixsatro.mevoy.network.asyntask.Asynctask_Consecutivo;

public class model_menu implements Asynctask_Consecutivo.Interface_consecutivo {

    private Context context;

    public model_menu(Context context) {
        this.context = context;
    }

    @Override
    public void Consecutivo(String Consecutivo) {

    }

    @Override
    public void Error_Consecutivo() {

    }

}
