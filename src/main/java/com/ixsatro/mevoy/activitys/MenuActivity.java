/*
 * Hosts the main screen as a pager with a control card page, a destination input page and a fare
 * page that is added on demand, and moves between these pages as route-state callbacks arrive
 * through IsEligioSericio. A finished trip starts Finalizar_Servicio for a result. When it returns
 * REQUEST_FINALIZAR, the stored trip preferences are wiped, both shared observables go back to
 * ESTADO_INICIO and the fare page is removed. When the stored company code is "1", an idle timer
 * shows a full-screen promotional video after six minutes without interaction, and a tap or the
 * video's end hides it and restarts the timer. Each resume after the first reruns the update
 * checks, and every resume revalidates GPS and registers a local broadcast receiver that onPause
 * removes.
 */
package com.ixsatro.mevoy.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixsatro.mevoy.Observables.ObservableFragment;
import com.ixsatro.mevoy.Observables.Observer_Tarifa;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.adapters.Adapter_FragmentPager;
import com.ixsatro.mevoy.alarm_update.Alarm_Update_Token;
import com.ixsatro.mevoy.fragments.Fragment_calculo_tarifa;
import com.ixsatro.mevoy.fragments.Fragment_input_destino;
import com.ixsatro.mevoy.fragments.Fragment_tarjeta_control;
import com.ixsatro.mevoy.interfaces.Estado_Ruta;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.models.Tarifa;
import com.ixsatro.mevoy.network.asyntask.Asyntask_UpdateVersion;
import com.ixsatro.mevoy.servicios_taxi.ServiciosIniciar;
import com.ixsatro.mevoy.utils.CancelarAudio;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.DepthPageTransformer;
import com.ixsatro.mevoy.utils.Location;
import com.ixsatro.mevoy.utils.Tools;
import com.ixsatro.mevoy.utils.UpdateCheck;
import com.ixsatro.mevoy.utils.Validaciones;
import com.rampo.updatechecker.UpdateCheckerResult;

import me.relex.circleindicator.CircleIndicator;

public class MenuActivity extends AppCompatActivity implements Estado_Ruta, UpdateCheckerResult {

    @BindView(R.id.viewpager_data)
    ViewPager viewpager;
    @BindView(R.id.indicador)
    CircleIndicator circle_indicator;
    @BindView(R.id.video_promo)
    VideoView video_promo;
    @BindView(R.id.frame_layout)
    RelativeLayout frameLayout;
    /**
     * Vehicle plates read from the launching intent and handed unchanged to the control card page
     * as an argument.
     */
    Placas placas;
    Adapter_FragmentPager adapter_fragmentPager;
    private ServiciosIniciar serviciosIniciar;
    /**
     * Fare page, created the first time ESTADO_INDICAR_DESTINO arrives while the pager holds only
     * two pages.
     */
    Fragment_calculo_tarifa tarifa;
    SharedPreferences user_data;
    @BindView(R.id.audio_tag_2)
    FloatingActionButton audio_tag;
    boolean switch_audio = true;
    private Alarm_Update_Token alar_update_token;
    CancelarAudio cancelarAudio;
    private BroadcastReceiver mRegistartionServer;
    /**
     * False until the first onResume, which lets that resume skip the update checks onCreate has
     * just started.
     */
    boolean is_resume = false;
    /**
     * Idle delay in milliseconds: 360000 / 1000 = 360 s = 6 minutes.
     */
    public static final long DISCONNECT_TIMEOUT = 360000; // 6 min

    /**
     * Handler & Callback used for detecting users inactivity.
     */
    private Handler disconnectHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Runs once DISCONNECT_TIMEOUT passes with no interaction: it shows the overlay and starts the
     * video, which DetenerVideo later hides.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            frameLayout.setVisibility(View.VISIBLE);
            PlayVideo();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Binding must come before ViewPagerData and the listeners below, because they use the
        // bound views.
        ButterKnife.bind(this);
        // Read before ViewPagerData because the control card page is given this value.
        placas = (Placas) getIntent().getSerializableExtra(Constants.PLACA);
        ViewPagerData();
        is_resume = false;
        alar_update_token = new Alarm_Update_Token(this);
        alar_update_token.UpdateTokenAlarm();
        cancelarAudio = new CancelarAudio(this);
        viewpager.setPageTransformer(true, new DepthPageTransformer());
        serviciosIniciar = new ServiciosIniciar(this);
        // Must be set before resetDisconnectTimer or stopDisconnectTimer runs, since both read it;
        // their first call comes from onResume, after onCreate.
        user_data = getSharedPreferences(Constants.USER_DATA, MODE_PRIVATE);
        // Created here but registered only in onResume and unregistered in onPause.
        mRegistartionServer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A completed registration only logs the stored token; a push message is shown as
                // a long toast.
                if (intent.getAction().equals("registration_complete")) {
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
        displayFirebaseRegId();
        // Tapping the overlay and reaching the end of the video both go through DetenerVideo,
        // which also restarts the idle timer.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetenerVideo();
            }
        });
        video_promo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                DetenerVideo();
            }
        });
        // The icon starts out matching the saved audio state: volume up when active, volume off
        // when cancelled.
        if (cancelarAudio.IsActivate()) {
            audio_tag.setImageResource(R.drawable.ic_volume_up_white_36dp);
        } else {
            audio_tag.setImageResource(R.drawable.ic_volume_off_white_36dp);
        }
        // Two separate update checks run at creation: one through UpdateCheck with this activity
        // as the result listener, one through the async task in UpdateVersion.
        UpdateCheck.UpdateData(this, this);
        UpdateVersion();
    }

    /**
     * Starts a background version check. A reported update shows the update dialog, and any
     * exception while showing it is printed rather than propagated; an error is only logged.
     */
    public void UpdateVersion() {
        Asyntask_UpdateVersion asyntask_updateVersion = new Asyntask_UpdateVersion(this, new Asyntask_UpdateVersion.UpdateListener() {
            @Override
            public void UpdateAvaleible(String version) {
                try {
                    UpdateCheck.DialogUpdate(MenuActivity.this, version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error() {
                Log.e("version_error", "error");
            }
        });
        asyntask_updateVersion.execute();
    }

    /**
     * Hides the overlay and pauses the video, then removes any pending idle callback and schedules
     * a new one, so the video returns after another full DISCONNECT_TIMEOUT.
     */
    public void DetenerVideo() {
        frameLayout.setVisibility(View.GONE);
        PauseVideo();
        stopDisconnectTimer();
        resetDisconnectTimer();
    }

    /**
     * Resets the handler to the timeout period.
     */
    public void resetDisconnectTimer() {
        // The idle timer exists only for company code "1". If the key is missing nothing happens,
        // and any other stored value is only logged. Removing before posting leaves one pending
        // run, so each interaction pushes the deadline a full 6 minutes out.
        if (user_data.contains(Constants.EMPRESA_CODIGO)) {
            if (user_data.getString(Constants.EMPRESA_CODIGO, "").equals("1")) {
                disconnectHandler.removeCallbacks(disconnectCallback);
                disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
            } else {
                Log.e("EMPRESA_codigo", user_data.getString(Constants.EMPRESA_CODIGO, ""));
            }
        }
    }

    /**
     * Stops the timer.
     */
    public void stopDisconnectTimer() {
        // Uses the same code "1" guard as resetDisconnectTimer, which is the only place that posts
        // the callback.
        if (user_data.contains(Constants.EMPRESA_CODIGO)) {
            if (user_data.getString(Constants.EMPRESA_CODIGO, "").equals("1")) {
                disconnectHandler.removeCallbacks(disconnectCallback);
            }
        }
    }

    /**
     * Toggles the saved audio state and sets the icon to the new state: cancelling shows volume
     * off, activating shows volume up.
     */
    @OnClick(R.id.audio_tag_2)
    public void Audio(FloatingActionButton floatingActionButton) {
        if (cancelarAudio.IsActivate()) {
            cancelarAudio.CancelAudio();
            floatingActionButton.setImageResource(R.drawable.ic_volume_off_white_36dp);
        } else {
            cancelarAudio.ActivarAudio();
            floatingActionButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
        }
    }

    @Override
    public void onUserInteraction() {
        Log.e("TAG", "Iteraction");
        resetDisconnectTimer();
    }

    /**
     * The empty body makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStop() {
        // Stops the idle timer while the screen is not visible; onResume schedules it again.
        super.onStop();
        stopDisconnectTimer();
    }

    /**
     * Loads the bundled raw video through its android.resource URI and starts it, only for company
     * code "1".
     */
    public void PlayVideo() {
        SharedPreferences user_data = getSharedPreferences(Constants.USER_DATA, MODE_PRIVATE);
        if (user_data.contains(Constants.EMPRESA_CODIGO)) {
            if (user_data.getString(Constants.EMPRESA_CODIGO, "").equals("1")) {
                String url4K = "android.resource://" + getPackageName() + "/" + R.raw.mopi_publicidad;
                video_promo.setVideoURI(Uri.parse(url4K));
                video_promo.start();
            }
        }
    }

    /**
     * Sets the same resource URI again before pausing, under the same company guard as PlayVideo.
     */
    public void PauseVideo() {
        SharedPreferences user_data = getSharedPreferences(Constants.USER_DATA, MODE_PRIVATE);
        if (user_data.contains(Constants.EMPRESA_CODIGO)) {
            if (user_data.getString(Constants.EMPRESA_CODIGO, "").equals("1")) {
                String url4K = "android.resource://" + getPackageName() + "/" + R.raw.mopi_publicidad;
                video_promo.setVideoURI(Uri.parse(url4K));
                video_promo.pause();
            }
        }
    }

    @Override
    protected void onPause() {
        // Removes the receiver that onResume registers, so each resume starts with a fresh pair of
        // registrations.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistartionServer);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume directly follows onCreate, which already started both update checks, so
        // they rerun only from the second resume on.
        if (!is_resume) {
            is_resume = true;
        } else {
            UpdateVersion();
            UpdateCheck.UpdateData(MenuActivity.this, this);
        }
        // Runs on every resume, so returning from settings without enabling location shows the
        // alert again.
        ValidateGPS();
        resetDisconnectTimer();
        // One registration per action, both routed to the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistartionServer,
                new IntentFilter("registration_complete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistartionServer,
                new IntentFilter("pushNotification"));
    }

    public void ValidateGPS() {
        Location location = new Location(this);
        // A new Location helper is built on each call, and the settings alert appears only when it
        // reports that location cannot be obtained.
        if (!location.isCanGetlocation()) {
            Validaciones.ShowGPSSettingsAlert(this);
        }
    }

    private void displayFirebaseRegId() {
        // Reads a separate preferences file named "registration_complete" and logs the token only
        // when that key is present.
        SharedPreferences pref = getApplicationContext().
                getSharedPreferences("registration_complete", MODE_PRIVATE);
        if (pref.contains(Constants.TOKEN)) {
            Log.e("redgId", pref.getString(Constants.TOKEN, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observers held by the shared Observer_Tarifa instance as this activity is
        // destroyed.
        Observer_Tarifa.instance().deleteObservers();
    }

    /**
     * The pager starts with two pages: 0 is the control card (given placas) and 1 is the
     * destination input. A fare page is added at index 2 by IsEligioSericio case 1 and removed on
     * cancel or on result REQUEST_FINALIZAR.
     */
    public void ViewPagerData() {
        // The order of the addFragment calls fixes the indices: the control card is 0 and the
        // destination input is 1.
        adapter_fragmentPager = new Adapter_FragmentPager(getSupportFragmentManager());
        Fragment_tarjeta_control tarjeta_control = new Fragment_tarjeta_control();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.PLACA, placas);
        tarjeta_control.setArguments(bundle);
        adapter_fragmentPager.addFragment(tarjeta_control);
        adapter_fragmentPager.addFragment(new Fragment_input_destino());
        viewpager.setAdapter(adapter_fragmentPager);
        // The indicator is re-attached after each change to the page count in this class, so its
        // dots match the adapter.
        circle_indicator.setViewPager(viewpager);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of REQUEST_FINALIZAR resets the trip: the stored trip state is cleared,
        // both observables are set to ESTADO_INICIO, and the fare page is dropped.
        if (resultCode == Constants.REQUEST_FINALIZAR) {
            // Moves to page 1 before removing index 2, so the removed page is not the one on
            // screen, then re-attaches the indicator to redraw its dots.
            if (adapter_fragmentPager != null) {
                CleanEstados();
                Observer_Tarifa.instance().setData(Constants.ESTADO_INICIO);
                ObservableFragment.instance().setData(Constants.ESTADO_INICIO);
                viewpager.setCurrentItem(1, true);
                adapter_fragmentPager.removeFragment(2);
                circle_indicator.setViewPager(viewpager);
            }
        }
    }

    /**
     * Clears four preference files: trip state, airport, passenger and interruption data. apply()
     * updates memory at once and writes to disk in the background, so later reads in this process
     * already see the files empty.
     */
    public void CleanEstados() {
        SharedPreferences preferences_estado = getSharedPreferences(Constants.ESTADO, MODE_PRIVATE);
        SharedPreferences.Editor editor_estado = preferences_estado.edit();
        editor_estado.clear();
        editor_estado.apply();

        SharedPreferences preferences_airport = getSharedPreferences(Constants.AEROPUERTO, MODE_PRIVATE);
        SharedPreferences.Editor editor_airport = preferences_airport.edit();
        editor_airport.clear();
        editor_airport.apply();

        SharedPreferences preferences_pasajero = getSharedPreferences(Constants.PASAJERO_DATA, MODE_PRIVATE);
        SharedPreferences.Editor editor_pasajero = preferences_pasajero.edit();
        editor_pasajero.clear();
        editor_pasajero.apply();


        SharedPreferences preferences_interrumpir = getSharedPreferences(Constants.INTERRUMPIR_DATA, MODE_PRIVATE);
        SharedPreferences.Editor editor_interrumpir = preferences_interrumpir.edit();
        editor_interrumpir.clear();
        editor_interrumpir.apply();

    }


    @Override
    public void IsEligioSericio(Object o, int position) {
        // Dispatches on the route state reported through Estado_Ruta; states not listed here are
        // ignored.
        switch (position) {
            case Constants.ESTADO_INICIO:
                //cancelas todo
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CleanEstados();
                        if (adapter_fragmentPager != null) {
                            viewpager.setCurrentItem(1, true);
                            adapter_fragmentPager.removeFragment(2);
                            circle_indicator.setViewPager(viewpager);
                        }
                    }
                });

                break;
            case Constants.ESTADO_INDICAR_DESTINO:
                Bundle bundle = new Bundle();
                if (o instanceof Tarifa) {
                    bundle.putSerializable(Constants.TARIFA, (Tarifa) o);
                }
                // With more than two pages the fare page already exists, so the pager only moves
                // forward and the Tarifa in o is not passed on. Otherwise a fare page gets the
                // bundle, which is empty when o is not a Tarifa, and is appended. For example, on
                // page 1 with 2 pages it becomes index 2 and the pager moves to 1 + 1 = 2.
                if (adapter_fragmentPager.getsize() > 2) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
                } else {
                    tarifa = new Fragment_calculo_tarifa();
                    tarifa.setArguments(bundle);
                    adapter_fragmentPager.addNewFragment(tarifa);
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
                    circle_indicator.setViewPager(viewpager);
                }
                break;
            case Constants.ESTADO_EN_SERVICIO:
                // Steps back one page unless the destination page is already shown; for example,
                // from the fare page at 2 it returns to 1.
                if (viewpager.getCurrentItem() != 1) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
                }
                break;
            case Constants.ESTADO_FIN_SERVICIO:
                // The door-to-door surcharge is removed first. Both branches start
                // Finalizar_Servicio with request code REQUEST_FINALIZAR. Any other type of o
                // starts nothing.
                Tools.RemoveRecargoPuertaaPuerta(MenuActivity.this);
                if (o instanceof Boolean) {
                    boolean interrumpir = (boolean) o;
                    Intent intent = new Intent(MenuActivity.this, Finalizar_Servicio.class);
                    intent.putExtra(Constants.INTERRUMPIR, interrumpir);
                    startActivityForResult(intent, Constants.REQUEST_FINALIZAR);
                } else if (o instanceof Bundle) {
                    Intent intent = new Intent(MenuActivity.this, Finalizar_Servicio.class);
                    intent.putExtra(Constants.INTERRUMPIR_2, (Bundle) o);
                    startActivityForResult(intent, Constants.REQUEST_FINALIZAR);
                }
                break;
            case Constants.ESTADO_INTERUMPIDO:
                // Same single step back toward page 1 as ESTADO_EN_SERVICIO.
                if (viewpager.getCurrentItem() != 1) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
                }
                break;
            case Constants.ESTADO_CAMBIO_DESTINO:
                // Same single step back toward page 1 as ESTADO_EN_SERVICIO.
                if (viewpager.getCurrentItem() != 1) {
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
                }
                break;
        }
    }

    @Override
    public void foundUpdateAndShowIt(String version) {
        UpdateCheck.DialogUpdate(this, version);
    }

    @Override
    public void foundUpdateAndDontShowIt(String version) {
        UpdateCheck.DialogUpdate(this, version);
    }

    /**
     * The remaining checker results are ignored: nothing is shown for up-to-date, network,
     * publishing or store outcomes.
     */
    @Override
    public void returnUpToDate(String version) {

    }

    @Override
    public void returnNetworkError() {

    }

    @Override
    public void returnMultipleApksPublished() {

    }

    @Override
    public void returnAppUnpublished() {

    }

    @Override
    public void returnStoreError() {

    }

    /**
     * Does nothing here; the trip is cleared through the ESTADO_INICIO branch of IsEligioSericio.
     */
    @Override
    public void Cancelar() {

    }
}
