/*
 * Runs the driver's destination map: the driver picks a point, confirms it to get a route and
 * fare, and then starts, interrupts, changes, finishes or cancels the service. While no
 * destination is confirmed, each camera move reverse-geocodes the map centre into placeData. A
 * search-screen result can also set placeData. Confirming sends the point to
 * Model_input_destino.Search; the model gets this page as its Iniciar_Carrera callback, and
 * Data_Iniciar fills the Tarifa and reports to the host activity through Estado_Ruta. Other state
 * changes arrive as Integer or Bundle events from the process-wide ObservableFragment in update
 * and are published again through Observer_Tarifa. The flags is_result, is_confirmado, interrumpir
 * and validate_aeropuerto are shared by these paths and decide which text is shown and what Search
 * receives.
 */
package com.ixsatro.mevoy.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;
import com.ixsatro.mevoy.Observables.ObservableFragment;
import com.ixsatro.mevoy.Observables.Observer_Tarifa;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.activitys.SearchActivity;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.fragments.models.Model_input_destino;
import com.ixsatro.mevoy.interfaces.Estado_Ruta;
import com.ixsatro.mevoy.interfaces.Interfaz_Aceptar_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Calcular_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Iniciar_Servicio;
import com.ixsatro.mevoy.models.PlaceData;
import com.ixsatro.mevoy.models.Tarifa;
import com.ixsatro.mevoy.network.asyntask.Asynctask_ValorTotal;
import com.ixsatro.mevoy.network.asyntask.Asyntask_ActualizarDestino;
import com.ixsatro.mevoy.servicios_taxi.ServiciosIniciar;
import com.ixsatro.mevoy.servicios_taxi.ServiciosMeVoy;
import com.ixsatro.mevoy.utils.CancelarAudio;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Location;
import com.ixsatro.mevoy.utils.Tools;
import com.ixsatro.mevoy.utils.Validaciones;
import com.ixsatro.mevoy.utils.ValidateAdresss;
import com.ixsatro.mevoy.utils.ValidateAeropuertoPolygon;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onMapReady registers this page for POI clicks and camera-move starts. The model callbacks
 * Data_Iniciar, ErrorSimur and Error drive the move from route to fare.
 */
public class Fragment_input_destino extends Fragment implements
        OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnPoiClickListener, Observer, Interfaz_Calcular_Carrera, Model_input_destino.Iniciar_Carrera
        ,GoogleMap.OnCameraMoveStartedListener,GoogleMap.OnCameraIdleListener{

    /**
     * Bound by ButterKnife in onCreateView, so every view field is null before that call and only
     * valid while the view exists.
     */
    @BindView(R.id.buttons_iniciar) View view_buttons_iniciar;
    @BindView(R.id.buttons_cambiar) View view_buttons_cambiar;
    @BindView(R.id.buttons_interrumpir) View view_buttons_interrumpir;
    @BindView(R.id.name_logo) TextView nameLogo;
    @BindView(R.id.image_qr) ImageView image_qr;
    @BindView(R.id.cardview_serach) CardView cardview_serach;
    @BindView(R.id.place_text) AutoCompleteTextView place_text;
    @BindView(R.id.empresa_logo) ImageView empresaLogo;
    @BindView(R.id.simur) View view_simur;
    @BindView(R.id.hecho) Button hecho;
    @BindView(R.id.puntero) ImageView puntero;
    @BindView(R.id.empresa_firma) ImageView empresaFirma;

    /**
     * Also used as the screen name reported by trackScreenView in onResume.
     */
    private static String TAG = "Fragment_input_destino";
    /**
     * Current destination candidate, read by Hecho, FinalizarServicio, Interrumpir and
     * Data_Iniciar. It is replaced on every unconfirmed camera change, on each search result and
     * on an INICIAR_SERVICIO bundle.
     */
    private PlaceData placeData;
    /**
     * Assigned only in onMapReady, and only when the Location helper can give a position.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * The host activity, cast in onAttach; a host that does not implement Estado_Ruta throws
     * ClassCastException there.
     */
    private Estado_Ruta estado_ruta;
    /**
     * Created in onMapReady together with map, so it exists only once the map is ready and a
     * location was available.
     */
    private Model_input_destino model_destino;
    private ServiciosIniciar serviciosIniciar;
    private Location location;
    /**
     * Set to true by the INDICAR_DESTINO and INTERUMPIDO events and passed on in the finish
     * bundles and in FinalizarCambiar.
     */
    private boolean interrumpir;
    /**
     * True after a search-screen result. While it is set, the text box keeps the searched name
     * instead of geocoded text. ReadyLocation and the FINALIZAR and CANCELAR bundle events clear
     * it.
     */
    private boolean is_result = false;
    /**
     * Built with an empty init listener; shut down in onDestroy.
     */
    private TextToSpeech textToSpeech;
    private CancelarAudio cancelarAudio;
    /**
     * Name of the last search result, reused as placeData's name on camera changes while is_result
     * is true.
     */
    private String nombre_direccion = "";
    /**
     * Whether the last geocoded camera centre lies inside the airport polygon; ORed with the name
     * check before each Search.
     */
    private boolean validate_aeropuerto = false;
    /**
     * True from the moment a destination is confirmed (Hecho or a pushed destination) until the
     * driver chooses again. The camera listener then leaves placeData alone, so the route's own
     * camera moves do not replace the destination.
     */
    private boolean is_confirmado = false;


    /**
     * Runs after onCreateView, so the bound views already exist. getMapAsync comes last so that
     * location, serviciosIniciar and the listeners are ready when onMapReady runs, because
     * onMapReady reads location at once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        String imagen_firma = sharedPreferences.getString(Constants.EMPRESA_IMAGEN_FIRMA_URL, "");
        String imagen_logo = sharedPreferences.getString(Constants.EMPRESA_IMAGEN_LOGO_URL, "");
        String empresa = sharedPreferences.getString(Constants.EMPRESA_NOMBRE, "");
        nameLogo.setText(empresa);
        // A failure loading either company image is only printed, so the map setup below still
        // runs.
        try {
            Picasso.with(getActivity()).load(imagen_firma).into(empresaFirma);
            Picasso.with(getActivity()).load(imagen_logo).into(empresaLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        serviciosIniciar = new ServiciosIniciar(getActivity());
        location = new Location(getActivity());

        // The box opens SearchActivity with request code 1 instead of taking typed text; the
        // choice comes back in onActivityResult.
        place_text.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivityForResult(intent, 1);
        });
        cancelarAudio = new CancelarAudio(getActivity());
        textToSpeech = new TextToSpeech(getActivity(), status -> {

        });
        // onResume adds this page again; java.util.Observable ignores an observer that is already
        // registered, so events are not delivered twice.
        ObservableFragment.instance().addObserver(this);
        mapFragment.getMapAsync(this);
    }


    /**
     * Confirms placeData as the destination. With the call_center preference present, the address
     * goes to the server first, and the route search runs only on a non-null reply. Otherwise the
     * search runs at once, and the box shows the searched name when is_result is set or the
     * geocoded address when it is not. Each path speaks the address, reads IS_INTERUMPIR from
     * INTERRUMPIR_DATA, and marks the trip as airport when the name matches ValidateAeropuerto or
     * the centre was inside the polygon.
     */
    @OnClick(R.id.hecho)
    void Hecho(Button view) {
        if (placeData != null && placeData.getAddress() != null) {
            // Set before any request, so camera moves made while the reply is pending, or while
            // the route is drawn, no longer replace placeData.
            is_confirmado = true;
            try {
                if (getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains("call_center")) {
                    new Asyntask_ActualizarDestino(getActivity(), new Asyntask_ActualizarDestino.Interface_Destino() {
                        @Override
                        public void Actualizar(JSONObject jsonObject) {
                            // A null reply does nothing; the Error callback below handles a failed
                            // request.
                            if (jsonObject != null) {
                                // The reply can arrive after the page was detached, and
                                // getActivity() is then null.
                                if (getActivity() == null)
                                    return;

                                getActivity().runOnUiThread(() -> {
                                    try {
                                        // Removing the flag sends the next confirmation down the
                                        // local path.
                                        BorrarCallcenter();
                                        if (!is_result) {
                                            ValidateAdresss validateAdresss = new ValidateAdresss();
                                            textToSpeech.speak(validateAdresss.ValidateData(placeData.getAddress()), TextToSpeech.QUEUE_FLUSH, null);
                                            SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
                                            place_text.setText(placeData.getAddress());
                                            model_destino.Search(placeData.getLatLng(),
                                                    sharedPreferences.getBoolean(Constants.IS_INTERUMPIR,false),
                                                    ValidateAeropuerto(placeData.getName()) || validate_aeropuerto
                                                    ,hecho,puntero);
                                        } else {
                                            ValidateAdresss validateAdresss = new ValidateAdresss();
                                            textToSpeech.speak(validateAdresss.ValidateData(placeData.getAddress()), TextToSpeech.QUEUE_FLUSH, null);
                                            SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
                                            place_text.setText(placeData.getName());
                                            model_destino.Search(placeData.getLatLng(),
                                                    sharedPreferences.getBoolean(Constants.IS_INTERUMPIR,false),
                                                    ValidateAeropuerto(placeData.getName()) || validate_aeropuerto
                                                    ,hecho,puntero);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }

                        @Override
                        public void Error() {
                            // placeData and is_confirmado stay as they were set, so the driver can
                            // press Hecho again.
                            Toast.makeText(getContext(), "Error en servicios, vuelve a intentar", Toast.LENGTH_SHORT).show();
                        }
                    }).execute(placeData.getAddress(),String.valueOf(placeData.getLatLng().latitude),String.valueOf(placeData.getLatLng().longitude));
                } else if (is_result) {
                    ValidateAdresss validateAdresss = new ValidateAdresss();
                    textToSpeech.speak(validateAdresss.ValidateData(placeData.getAddress()), TextToSpeech.QUEUE_FLUSH, null);
                    SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
                    place_text.setText(placeData.getName());
                    // view is the same Hecho button the call-center path passes as hecho.
                    model_destino.Search(placeData.getLatLng(), sharedPreferences.getBoolean(Constants.IS_INTERUMPIR,false), ValidateAeropuerto(placeData.getName()) || validate_aeropuerto,view,puntero);
                } else {
                    ValidateAdresss validateAdresss = new ValidateAdresss();
                    textToSpeech.speak(validateAdresss.ValidateData(placeData.getAddress()), TextToSpeech.QUEUE_FLUSH, null);
                    SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
                    place_text.setText(placeData.getAddress());
                    model_destino.Search(placeData.getLatLng(), sharedPreferences.getBoolean(Constants.IS_INTERUMPIR,false), ValidateAeropuerto(placeData.getName()) || validate_aeropuerto,view,puntero);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // placeData stays null until the first camera change, search result or destination
            // event, and has no address while the Geocoder finds none for the map centre.
            AplicationConect.getInstance().trackEvent("Mapa", "Hecho", "Error placedata es null");
            Toast.makeText(getActivity(), R.string.wait_for_direction, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends centred on latLng at zoom 20. Unless is_confirmado is set, the camera listener in
     * onMapReady then replaces placeData with one geocoded at this centre, named nombre_direccion
     * while is_result holds.
     */
    private void ModificarRuta(LatLng latLng) {
        try {
            map.animateCamera(CameraUpdateFactory.zoomIn());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data and request code 1, such as when the search is left without a choice, the
        // map is requested again, so onMapReady rebuilds the model and recentres on the current
        // position.
        if (data != null) {
            // Only result code RESULT_SEARCH on request code 1 carries a chosen place. Missing
            // coordinate extras fall back to 0,0.
            if (resultCode == Constants.RESULT_SEARCH && requestCode == 1) {
                try {
                    placeData = new PlaceData();
                    String direccion = data.getStringExtra("place");
                    String name = data.getStringExtra(Constants.NAME);
                    LatLng location = new LatLng(
                            data.getDoubleExtra("latitude_destino", 0),
                            data.getDoubleExtra("longitude_destino", 0)
                    );
                    placeData.setAddress(direccion);
                    placeData.setLatLng(location);
                    placeData.setName(name);
                    // Kept so later camera-change geocoding keeps the searched name instead of the
                    // Geocoder's feature name.
                    nombre_direccion = name;
                    ModificarRuta(location);
                    // Makes the camera listener and Hecho show the name instead of the address;
                    // ReadyLocation clears it.
                    is_result = true;

                    place_text.setText(name);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (requestCode == 1) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Turns audio back on through CancelarAudio, stops taking events and releases the speech
     * engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelarAudio != null)
            cancelarAudio.ActivarAudio();
        // The observable is shared by the whole process: a destroyed page takes no more events.
        ObservableFragment.instance().deleteObserver(this);
        if (textToSpeech != null)
            textToSpeech.shutdown();

    }

    /**
     * Case-insensitive check: both sides are upper-cased with the default locale, and a match on
     * any of the four constants returns true. For example, a name holding the AEROPUERTO text in
     * lower case still matches. A null address throws NullPointerException, and every caller runs
     * inside a try.
     */
    private boolean ValidateAeropuerto(String address) {
        return  address.toUpperCase().contains(Constants.TERMINAL_PUENTE_AEREO_TILDE.toUpperCase())
                || address.toUpperCase().contains(Constants.TERMINAL_PUENTE_AEREO_NO_TILDE.toUpperCase())
                || address.toUpperCase().contains(Constants.AEROPUERTO_DORADO.toUpperCase())
                || address.toUpperCase().contains(Constants.AEROPUERTO.toUpperCase());
    }

    /**
     * Starts the trip. Date_Server fetches the server date, and its callback sends the start
     * through IniciaroTerminar with true. Without waiting for that, the host and Observer_Tarifa
     * get ESTADO_EN_SERVICIO and the in-service buttons appear. Then, when the
     * iniciar_servicio_notification preference is absent, a request carrying the fare is sent and
     * the returned code is saved. When it is present, the total is posted and the pending total
     * key is removed on success.
     */
    @OnClick(2131296439)
    void IniciarServicio(View button) {
        hecho.setVisibility(View.GONE);
        puntero.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        textToSpeech.speak("Iniciando servicio", TextToSpeech.QUEUE_FLUSH, null);
        new Date_Server(getActivity(), (date, festivo) -> {
            try {
                serviciosIniciar.IniciaroTerminar(new Interfaz_Aceptar_Carrera() {
                    @Override
                    public void On_Aceptar_Carrera(JSONObject data) {
                        if (data != null) {
                            try {
                                data.isNull("result");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void Error() {

                    }
                }, true, date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).execute();
        // These lines run right after the date request starts, not after the server answers.
        estado_ruta.IsEligioSericio(null, Constants.ESTADO_EN_SERVICIO);
        Observer_Tarifa.instance().setData(Constants.ESTADO_EN_SERVICIO);
        ChangedInterrumpir();
        ServiciosMeVoy serviciosMeVoy = new ServiciosMeVoy(getActivity());
        if (!sharedPreferences.contains("iniciar_servicio_notification")) {
            serviciosMeVoy.Solicitud(new Interfaz_Iniciar_Servicio() {
                @Override
                public void On_Iniciar_Servicio(JSONObject data) {
                    try {
                        // result holds JSON as a string and is parsed again. A missing or null
                        // cliser_codigo saves an empty code.
                        JSONObject jsonObject = new JSONObject(data.getString("result"));
                        String codigo = "";
                        if (!jsonObject.isNull("cliser_codigo")) {
                            codigo = jsonObject.getString("cliser_codigo");
                        }
                        Tools.GuardarCodigo(codigo, getActivity());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Error() {
                    Toast.makeText(getActivity(), R.string.error_solicitud, Toast.LENGTH_SHORT).show();
                }
            }, model_destino.GetValorCarrera().getValor_carrera() != 0 ? String.valueOf(model_destino.GetValorCarrera().getValor_carrera()) : "0");
        } else {
            new Asynctask_ValorTotal(getActivity(), new Asynctask_ValorTotal.ValorTotal() {
                @Override
                public void Success(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        BorrarValor();
                    }
                }

                @Override
                public void Error() {

                }
            }).execute(getActivity().getResources().getString(R.string.iniciar_type));
        }
    }

    /**
     * Removes ENVIAR_VALOR_TOTAl once the total was posted; does nothing when the page is
     * detached.
     */
    private void BorrarValor() {
        if (getActivity() != null) {
            SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(Constants.ENVIAR_VALOR_TOTAl);
            editor.apply();
        }
    }


    /**
     * Speaks first, then stops the service on the server with IniciaroTerminar and false. Any
     * reply, even a null one, recentres on the driver, clears the route and shows the search
     * again. CancelAll also reports ESTADO_INICIO to the host. On Error nothing changes, so the
     * in-service screen stays.
     */
    @OnClick(R.id.cancel)
    public void Cancelar(View v) {
        textToSpeech.speak("cancelando servicio", TextToSpeech.QUEUE_FLUSH, null);
        if (getActivity() == null) return;
        new Date_Server(getActivity(), (date, festivo) -> {
            try {
                serviciosIniciar.IniciaroTerminar(new Interfaz_Aceptar_Carrera() {
                    @Override
                    public void On_Aceptar_Carrera(JSONObject data) {
                        try {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(() -> {
                                ReadyLocation();
                                CancelAll();
                                hecho.setVisibility(View.VISIBLE);
                                puntero.setVisibility(View.VISIBLE);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Error() {

                    }
                }, false, date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).execute();
    }

    /**
     * Hands the end of the trip to the host with the interrumpir flag, the destination address and
     * the fare value. The route and buttons are not cleared here.
     */
    @OnClick(R.id.finalizar)
    void FinalizarServicio() {
        textToSpeech.speak("finalizando servicio", TextToSpeech.QUEUE_FLUSH, null);
        Tarifa tarifa = model_destino.GetValorCarrera();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.INTERRUMPIR, interrumpir);
        bundle.putString("DIRECTION_END", placeData.getAddress());
        bundle.putString(Constants.TARIFA, String.valueOf(tarifa.getValor_carrera()));
        hecho.setVisibility(View.VISIBLE);
        puntero.setVisibility(View.VISIBLE);
        estado_ruta.IsEligioSericio(bundle, Constants.ESTADO_FIN_SERVICIO);

    }

    /**
     * Returns to choosing a destination. It uses CancelAll_observer rather than CancelAll, so the
     * host gets one ESTADO_INICIO call, carrying the interrumpir flag, instead of two.
     */
    @OnClick(2131296410)
    void FinalizarCambiar(View btn) {
        textToSpeech.speak("finalizando servicio", TextToSpeech.QUEUE_FLUSH, null);
        ReadyLocation();
        CancelAll_observer();
        hecho.setVisibility(View.VISIBLE);
        puntero.setVisibility(View.VISIBLE);
        estado_ruta.IsEligioSericio(interrumpir, Constants.ESTADO_INICIO);

    }

    /**
     * The lambda, run through Tools.Dialog_Calificar, reports the interruption to the host and the
     * fare observer and then applies the same local changes as the event.
     */
    @OnClick(R.id.interrumpir)
    public void Interrumpir(View v) {
        textToSpeech.speak("interrumpir servicio", TextToSpeech.QUEUE_FLUSH, null);
        Tools.Dialog_Calificar(placeData.getAddress(), getActivity(), () -> {
            estado_ruta.IsEligioSericio(null, Constants.ESTADO_INTERUMPIDO);
            Observer_Tarifa.instance().setData(Constants.ESTADO_INTERUMPIDO);
            // The interrupted state that the fare page's event 4 leaves.
            update(null, 4);
        });


    }

    /**
     * Counts 60 seconds in one-second ticks with an empty onTick, then clears the route and shows
     * the search without telling the host. No handle is kept, so each call starts its own timer
     * that cannot be stopped.
     */
    public void Timer_TimeOutInicio() {
        CountDownTimer time = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                CancelAll_observer();
            }
        };
        time.start();
    }

    /**
     * Recentring also clears is_result and is_confirmado, so camera moves geocode new destinations
     * again. The previous route is not cleaned here.
     */
    @OnClick(R.id.cambiar_destino)
    void CambiarDestino(View view) {
        textToSpeech.speak("cambia el destino", TextToSpeech.QUEUE_FLUSH, null);
        ReadyLocation();
        view_buttons_cambiar.setVisibility(View.GONE);
        hecho.setVisibility(View.VISIBLE);
        puntero.setVisibility(View.VISIBLE);
        AnimationBuscador();
    }


    /**
     * The card is made visible before the 700 ms fade-in so the animation can be seen.
     */
    private void AnimationBuscador() {
        cardview_serach.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInDown).
                duration(700)
                .playOn(cardview_serach);

    }

    /**
     * Layout after an interruption: the route is cleared, the change-destination buttons and the
     * view_simur area are shown, and the search card is hidden.
     */
    private void AgainIniciar() {
        if (model_destino != null) {
            model_destino.Clean();
            model_destino.CleanMap();
        }
        view_buttons_iniciar.setVisibility(View.GONE);
        view_buttons_cambiar.setVisibility(View.VISIBLE);
        view_simur.setVisibility(View.VISIBLE);
        view_buttons_interrumpir.setVisibility(View.GONE);
        cardview_serach.setVisibility(View.GONE);
    }

    /**
     * Clears the route, resets the layout to choosing and reports ESTADO_INICIO to the host. It is
     * used where this page itself ends the service.
     */
    final void CancelAll() {
        if (model_destino != null) {
            model_destino.Clean();
            model_destino.CleanMap();
        }
        ChangedCancel();
        estado_ruta.IsEligioSericio(null, Constants.ESTADO_INICIO);
    }

    /**
     * Same clean-up as CancelAll without telling the host. It is used where the state change came
     * from the host or the observable, or from the timer.
     */
    private void CancelAll_observer() {
        if (model_destino != null) {
            model_destino.Clean();
            model_destino.CleanMap();
        }
        ChangedCancel();
    }

    /**
     * Layout once a route and fare are ready: the start buttons and view_simur show, and
     * ESTADO_INICIO is published to Observer_Tarifa.
     */
    private void ChangedEstado() {
        view_buttons_iniciar.setVisibility(View.VISIBLE);
        view_simur.setVisibility(View.VISIBLE);
        view_buttons_interrumpir.setVisibility(View.GONE);
        view_buttons_cambiar.setVisibility(View.GONE);
        cardview_serach.setVisibility(View.GONE);
        Observer_Tarifa.instance().setData(Constants.ESTADO_INICIO);
    }

    /**
     * Back to choosing. Clearing is_confirmado lets the camera listener geocode and replace
     * placeData again.
     */
    private void ChangedCancel() {
        is_confirmado = false;
        view_buttons_iniciar.setVisibility(View.GONE);
        view_buttons_interrumpir.setVisibility(View.GONE);
        view_buttons_cambiar.setVisibility(View.GONE);
        view_simur.setVisibility(View.GONE);
        cardview_serach.setVisibility(View.VISIBLE);
    }

    /**
     * In-service layout; view_buttons_cambiar keeps its current visibility.
     */
    private void ChangedInterrumpir() {
        cardview_serach.setVisibility(View.GONE);
        view_buttons_iniciar.setVisibility(View.GONE);
        view_simur.setVisibility(View.VISIBLE);
        view_buttons_interrumpir.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Adding again is harmless because the observable skips an observer it already holds.
            ObservableFragment.instance().addObserver(this);
            AplicationConect.getInstance().trackScreenView(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        estado_ruta = (Estado_Ruta) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_destino, container, false);
        // Binding here makes the fields usable in onActivityCreated, which runs after this method.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCameraIdle() {
        // Shows a short toast each time it is called.
        Toast.makeText(getActivity(), "Camara paro", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Logs only moves not started by a user gesture, such as API or animation moves.
        if(i!= GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
            Log.e("data_direccion","gesture_no");
        }
    }

    /**
     * Does nothing without a location. Otherwise it clears is_result and is_confirmado so geocoded
     * names are shown again, and centres at zoom 17.
     */
    final void ReadyLocation() {
        if (location.isCanGetlocation()){
            is_result = false;
            is_confirmado = false;
            // Clearing is_confirmado first means this move is geocoded and replaces placeData.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            map.animateCamera(CameraUpdateFactory.zoomIn());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }
    }

    /**
     * Only when a location is available: it keeps the map, turns on traffic, registers listeners,
     * builds the model, centres at zoom 17, paints the airport polygon and installs the geocoding
     * listener. Without a location it shows the GPS settings alert, and map and model_destino stay
     * unset. Each call builds a new model, so a second call after onActivityResult replaces the
     * first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (location.isCanGetlocation()){
            map = googleMap;
            map.setTrafficEnabled(true);
            map.setOnPoiClickListener(this);
            map.setOnCameraMoveStartedListener(this);
            model_destino = new Model_input_destino(getActivity(), map, this);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            map.animateCamera(CameraUpdateFactory.zoomIn());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            ValidateAeropuertoPolygon.getInstance().PintarPolygonMap(googleMap);
            // Reverse-geocode the map centre whenever the camera moves, until a destination is confirmed
            map.setOnCameraChangeListener(cameraPosition -> {
                if (is_confirmado) return;
                try {
                    // A new PlaceData on every camera change replaces any earlier unconfirmed
                    // selection. When no address is found, its address and name stay unset.
                    placeData = new PlaceData();
                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                    // Up to five results are asked for, but only the first is used. Any exception,
                    // such as a failed geocoding service, is caught below and leaves the new,
                    // empty placeData.
                    List<Address> addresses = geocoder.getFromLocation(cameraPosition.target.latitude, cameraPosition.target.longitude, 5);
                    LatLng latLng_centro = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    // Updated for every centre, including ones with no address.
                    if (ValidateAeropuertoPolygon.getInstance().ValidateAeropuerto(latLng_centro)) {
                        validate_aeropuerto = true;
                    } else {
                        validate_aeropuerto = false;
                    }
                    if (addresses.isEmpty()) {
                        // The box shows the waiting message, and Hecho then refuses because
                        // placeData has no address.
                        place_text.setText(R.string.wait_for_direction);
                        Log.e("data_direccion","esperar");
                    } else {
                        String direccion_format = addresses.get(0).getAddressLine(0);
                        // Only the text before the first comma is kept. For example, "Street 1 #
                        // 2-3, City, Country" gives "Street 1 # 2-3".
                        String[] direccion_complete = direccion_format.split(",");
                        Log.e("data_direccion",direccion_complete[0]);
                        if (!is_result)
                            placeData.setName(addresses.get(0).getFeatureName());
                        else
                            placeData.setName(nombre_direccion);
                        placeData.setAddress(direccion_complete[0]);
                        placeData.setLatLng(cameraPosition.target);
                        // While is_result is set, the box keeps the searched name even though
                        // placeData gets the geocoded address.
                        if (!is_result) {
                            place_text.setText(direccion_complete[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // With neither location permission granted, setup still stands but the my-location
            // layer stays off. A null activity skips the check and enables it.
            if (getActivity() != null&&ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(true);
        }else {
            Validaciones.ShowGPSSettingsAlert(getActivity());
        }




    }

    /**
     * Map taps do nothing; the destination comes from the camera centre, the search screen or
     * events.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * POI taps are received but do nothing.
     */
    @Override
    public void onPoiClick(PointOfInterest pointOfInterest) {
    }

    /**
     * Removes the call_center flag so later confirmations skip the server update; skipped when the
     * page is not added.
     */
    private void BorrarCallcenter(){
        if (isAdded()) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("call_center");
            editor.apply();
        }
    }

    /**
     * Integer events carry a route state, and Bundle events carry a service action under the
     * "servicio" key. Only some cases switch to the UI thread; the others touch views on the
     * calling thread.
     */
    @Override
    public void update(Observable observable, Object object) {
        if (object instanceof Integer) {
            int number = (int) object;
            switch (number) {
                case Constants.ESTADO_INICIO:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            ReadyLocation();
                            CancelAll_observer();
                            hecho.setVisibility(View.VISIBLE);
                            puntero.setVisibility(View.VISIBLE);
                        });

                    }
                    break;
                case Constants.ESTADO_INDICAR_DESTINO:
                    // A destination is set: the pointer and Hecho are hidden so the target cannot
                    // be moved.
                    interrumpir = true;
                    hecho.setVisibility(View.GONE);
                    puntero.setVisibility(View.GONE);
                    break;
                case Constants.ESTADO_EN_SERVICIO:
                    ChangedInterrumpir();
                    hecho.setVisibility(View.GONE);
                    puntero.setVisibility(View.GONE);
                    break;
                case Constants.ESTADO_FIN_SERVICIO:
                    // Only the door-to-door surcharge is removed; the layout is not changed here.
                    if (getActivity() != null)
                        Tools.RemoveRecargoPuertaaPuerta(getActivity());
                    break;
                case Constants.ESTADO_INTERUMPIDO: //interrumpir
                    // The flag is also saved under IS_INTERUMPIR in INTERRUMPIR_DATA, where Hecho
                    // reads it back and passes it to Search.
                    interrumpir = true;
                    Log.e("interrumpir_data",interrumpir+"");
                    ReadyLocation();
                    SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.IS_INTERUMPIR,interrumpir);
                    editor.apply();
                    AgainIniciar();
                    break;
                case Constants.ESTADO_CAMBIO_DESTINO://cambiar destino
                    // Same steps as CambiarDestino without recentring, so is_result and
                    // is_confirmado keep their values.
                    textToSpeech.speak("cambia el destino", TextToSpeech.QUEUE_FLUSH, null);
                    AnimationBuscador();
                    view_buttons_cambiar.setVisibility(View.GONE);
                    hecho.setVisibility(View.VISIBLE);
                    puntero.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            // getInt returns 0 when the key is missing.
            int type_service = bundle.getInt("servicio");
                switch (type_service) {
                    case Constants.INICIAR_SERVICIO:
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    // Missing coordinate extras default to 0.0.
                                    LatLng latLng = new LatLng(bundle.getDouble("latitude_destino"), bundle.getDouble("longitude_destino"));
                                    // Set before Search so the route's camera moves do not replace
                                    // the pushed destination.
                                    is_confirmado = true;
                                    ValidateAdresss validateAdresss = new ValidateAdresss();
                                    textToSpeech.speak(validateAdresss.ValidateData(bundle.getString("NAME_DESTINO")), TextToSpeech.QUEUE_FLUSH, null);
                                    // A pushed destination is always searched with the interrupt
                                    // flag false.
                                    model_destino.Search(latLng, false, ValidateAeropuerto(bundle.getString("NAME_DESTINO")) || validate_aeropuerto,hecho,puntero);
                                    place_text.setText(bundle.getString("NAME_DESTINO"));
                                    placeData = new PlaceData();
                                    placeData.setName(bundle.getString("NAME_DESTINO"));
                                    placeData.setAddress(bundle.getString("NAME_DESTINO"));
                                    placeData.setLatLng(latLng);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                        break;
                    case Constants.FINALIZAR_SERVICIO:
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    textToSpeech.speak("finalizando servicio", TextToSpeech.QUEUE_FLUSH, null);
                                    // Clearing is_result means the next camera move shows geocoded
                                    // text again.
                                    is_result = false;
                                    Tarifa tarifa = model_destino.GetValorCarrera();
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putBoolean(Constants.INTERRUMPIR, interrumpir);
                                    bundle1.putString("DIRECTION_END", placeData.getAddress());
                                    bundle1.putString(Constants.TARIFA, String.valueOf(tarifa.getValor_carrera()));
                                    hecho.setVisibility(View.VISIBLE);
                                    puntero.setVisibility(View.VISIBLE);
                                    estado_ruta.IsEligioSericio(bundle1, Constants.ESTADO_FIN_SERVICIO);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                        break;
                    case Constants.ACTUALIZAR_SERVICIO:
                        // Ends the service locally and reports ESTADO_INICIO to the host, with no
                        // server call.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                CancelAll();
                                hecho.setVisibility(View.VISIBLE);
                                puntero.setVisibility(View.VISIBLE);
                            });
                        }
                        break;
                    case Constants.CANCELAR_SERVICIO:
                        // Acts only when Hecho, the pointer and the change-destination buttons are
                        // all hidden, that is, while a route or service is showing; otherwise the
                        // event is ignored.
                        if (hecho.getVisibility() != View.VISIBLE && puntero.getVisibility() != View.VISIBLE && view_buttons_cambiar.getVisibility() != View.VISIBLE){
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        textToSpeech.speak("cancelando servicio", TextToSpeech.QUEUE_FLUSH, null);
                                        is_result = false;
                                        // Same server stop as Cancelar; the success path also
                                        // removes the door-to-door surcharge.
                                        new Date_Server(getActivity(), (date, festivo) -> {
                                            try {
                                                serviciosIniciar.IniciaroTerminar(new Interfaz_Aceptar_Carrera() {
                                                    @Override
                                                    public void On_Aceptar_Carrera(JSONObject jsonObject) {
                                                        try {
                                                            if (getActivity() == null)return;
                                                            getActivity().runOnUiThread(() -> {
                                                                CancelAll();
                                                                Tools.RemoveRecargoPuertaaPuerta(getActivity());
                                                                hecho.setVisibility(View.VISIBLE);
                                                                puntero.setVisibility(View.VISIBLE);
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void Error() {

                                                    }
                                                }, false, date);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }).execute();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                });
                            }
                        }
                        break;
                }
        }

    }

    /**
     * The route calculation reply is received but not used here.
     */
    @Override
    public void On_Calcular_Carrera(JSONObject data) {

    }

    /**
     * Called with the route ready. The url string is decoded as Base64 into the QR image, and an
     * empty one leaves the image unchanged. Observer_Tarifa first gets ESTADO_INICIO from
     * ChangedEstado, then the bundle with the Tarifa and end address, and the host then gets
     * INDICAR_DESTINO with the same Tarifa.
     */
    @Override
    public void Data_Iniciar(String url, String id_image_qr) {
        ChangedEstado();
        Tarifa tarifa = model_destino.GetValorCarrera();
        tarifa.setImage_qr(url);
        tarifa.setId_carrera(id_image_qr);
        tarifa.setDireccion(placeData.getAddress());
        if (!url.equals(""))
            image_qr.setImageBitmap(Tools.Base64toImage(url));
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.TARIFA, tarifa);
        bundle.putString("DIRECTION_END", placeData.getAddress());
        Observer_Tarifa.instance().setData(bundle);
        estado_ruta.IsEligioSericio(tarifa, Constants.ESTADO_INDICAR_DESTINO);
    }

    @Override
    public void ErrorSimur(String error) {
        // GoogleMap.clear removes every overlay, including the airport polygon painted in
        // onMapReady.
        map.clear();
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void Error(String error) {
        // Only shows the message; the layout and placeData are unchanged.
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }
}
