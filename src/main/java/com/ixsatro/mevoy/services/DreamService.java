/*
 * A started service that only runs the base setup and refuses binding, since onBind returns null.
 */
package com.ixsatro.mevoy.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class DreamService extends Service {


    public DreamService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
