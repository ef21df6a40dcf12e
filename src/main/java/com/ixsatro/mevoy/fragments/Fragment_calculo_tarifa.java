/*
 * Shows the running trip's fare and drives the trip from three button groups. Observer_Tarifa
 * events write the fare, address and state fields. MostrarTarifa copies those fields into the
 * views on the UI thread. Each button handler calls the servers through Date_Server,
 * ServiciosIniciar, ServiciosMeVoy or Asynctask_ValorTotal, then publishes the new state to both
 * observables and to the host. The fields outlive the view, and MostrarTarifa draws only once the
 * views are bound.
 */
package com.ixsatro.mevoy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ixsatro.mevoy.Observables.ObservableFragment;
import com.ixsatro.mevoy.Observables.Observer_Tarifa;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.interfaces.Estado_Ruta;
import com.ixsatro.mevoy.interfaces.Interfaz_Aceptar_Carrera;
import com.ixsatro.mevoy.interfaces.Interfaz_Iniciar_Servicio;
import com.ixsatro.mevoy.models.Tarifa;
import com.ixsatro.mevoy.network.asyntask.Asynctask_ValorTotal;
import com.ixsatro.mevoy.servicios_taxi.ServiciosIniciar;
import com.ixsatro.mevoy.servicios_taxi.ServiciosMeVoy;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The fare page, page 2 of MenuActivity: the itemised fare with its QR and the trip buttons. It
 * observes Observer_Tarifa: a Bundle with TARIFA shows that fare, and Integer 0, 2 and 4 show the
 * start, in-service and after-interruption buttons. Its buttons run the trip steps the map page
 * runs, then tell the map page through ObservableFragment and the host through Estado_Ruta. The
 * same instance can come back for a later trip, so the fare and the button state are kept in
 * fields and shown again whenever the view is created.
 */
public class Fragment_calculo_tarifa extends Fragment implements Observer {

    /**
     * View references. MostrarTarifa treats a null precio_total as "no view yet".
     */
    View buttons_interrumpir;
    View buttons_cambiar;
    TextView precio_total;
    LinearLayout linear_button_iniciar;
    TextView resp_banderazo;
    TextView resp_servico_puerta;
    TextView tiempo_estimado;
    TextView distancia_calculada;
    ImageView image_qr;
    ImageView empresaLogo;
    ImageView empresaFirma;
    TextView nameLogo;
    TextView recargo_aeropuerto;
    TextView recargo_nocturno;

    private static final String TAG = "Fragment_calculo_tarifa";
    /**
     * The host activity, cast in onAttach. Every button handler reports its state change through
     * it.
     */
    private Estado_Ruta estado_ruta;
    private ServiciosIniciar serviciosIniciar;
    private TextToSpeech textToSpeech;
    private Tarifa tarifa;
    /**
     * Destination address, taken from the argument fare or from an event's DIRECTION_END. It goes
     * to the rating dialog and to the finish bundle.
     */
    private String direccion = "";
    /**
     * The buttons shown: 0 start, 2 in service, 4 after an interruption.
     */
    private int estado = Constants.ESTADO_INICIO;

    public Fragment_calculo_tarifa() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement Estado_Ruta.
        estado_ruta = (Estado_Ruta) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculo_tarifa, container, false);
        ButterKnife.bind(this, view);
        SharedPreferences preferences = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        // Shows an empty name when no company name is stored.
        nameLogo.setText(preferences.getString(Constants.EMPRESA_NOMBRE, ""));
        // An exception while starting either image load is printed and the view is still returned.
        // If the signature load throws, the logo load is skipped.
        try {
            Picasso.with(getActivity()).load(preferences.getString(Constants.EMPRESA_IMAGEN_FIRMA_URL, "")).into(empresaFirma);
            Picasso.with(getActivity()).load(preferences.getString(Constants.EMPRESA_IMAGEN_LOGO_URL, "")).into(empresaLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both are created anew each time the view is created. The empty init listener means speak
        // calls do not wait for the engine.
        serviciosIniciar = new ServiciosIniciar(getActivity());
        textToSpeech = new TextToSpeech(getActivity(), status -> {
        });
        // The first trip's fare is published before this page exists, so it comes as argument.
        if (tarifa == null && getArguments() != null && getArguments().containsKey(Constants.TARIFA)) {
            tarifa = (Tarifa) getArguments().getSerializable(Constants.TARIFA);
            direccion = tarifa.getDireccion();
        }
        // Registering before MostrarTarifa means an event arriving after this point is drawn too.
        Observer_Tarifa.instance().addObserver(this);
        MostrarTarifa();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MenuActivity.onDestroy removes every observer; addObserver ignores a repeat.
        Observer_Tarifa.instance().addObserver(this);
        AplicationConect.getInstance().trackScreenView(TAG);
    }

    @Override
    public void onDestroy() {
        // Deregistered in onDestroy rather than onDestroyView. Between the two, events still
        // update the fields and MostrarTarifa returns early.
        Observer_Tarifa.instance().deleteObserver(this);
        if (textToSpeech != null)
            textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Events may come from the FCM worker thread, so the page is redrawn on the UI thread.
     */
    @Override
    public void update(Observable observable, Object object) {
        // An Integer replaces the button state. For example, setData(Constants.ESTADO_EN_SERVICIO)
        // from IniciarServicio lands here and shows the in-service buttons.
        if (object instanceof Integer) {
            estado = (int) object;
        } else if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            // A fare bundle without DIRECTION_END keeps the previous address.
            if (bundle.containsKey(Constants.TARIFA)) {
                tarifa = (Tarifa) bundle.getSerializable(Constants.TARIFA);
                if (bundle.containsKey("DIRECTION_END"))
                    direccion = bundle.getString("DIRECTION_END");
            } else if (bundle.getInt("servicio") == Constants.CANCELAR_SERVICIO || bundle.getInt("servicio") == Constants.ACTUALIZAR_SERVICIO) {
                estado = Constants.ESTADO_INICIO;
            }
        }
        // With no activity the fields are still updated, and onCreateView shows them later.
        if (getActivity() != null)
            getActivity().runOnUiThread(this::MostrarTarifa);
    }

    /**
     * Does nothing while the page has no view.
     */
    private void MostrarTarifa() {
        if (precio_total == null)
            return;
        // Before any fare arrives, only the button groups change.
        if (tarifa != null) {
            precio_total.setText("$" + tarifa.getValor_carrera());
            resp_banderazo.setText("$" + tarifa.getBanderazo());
            resp_servico_puerta.setText("$" + tarifa.getServicio_puerta());
            recargo_aeropuerto.setText("$" + tarifa.getRecargo_aeropuerto());
            recargo_nocturno.setText("$" + tarifa.getRecargo_nocturno_festivo());
            tiempo_estimado.setText(tarifa.getTiempo_estimado());
            distancia_calculada.setText(tarifa.getDistancia());
            // A null or empty QR clears the image, so a previous trip's code is not left showing.
            if (tarifa.getImage_qr() != null && !tarifa.getImage_qr().equals(""))
                image_qr.setImageBitmap(Tools.Base64toImage(tarifa.getImage_qr()));
            else
                image_qr.setImageDrawable(null);
        }
        // Exactly one group is visible for states 0, 2 and 4. Any other value, such as
        // ESTADO_CAMBIO_DESTINO arriving as an Integer, hides all three.
        linear_button_iniciar.setVisibility(estado == Constants.ESTADO_INICIO ? View.VISIBLE : View.GONE);
        buttons_interrumpir.setVisibility(estado == Constants.ESTADO_EN_SERVICIO ? View.VISIBLE : View.GONE);
        buttons_cambiar.setVisibility(estado == Constants.ESTADO_INTERUMPIDO ? View.VISIBLE : View.GONE);
    }

    /**
     * As on the map page: the server start and, without "iniciar_servicio_notification", the
     * service request with the fare; with it, the total value.
     */
    void IniciarServicio(View v) {
        // Date_Server fetches the date first, then IniciaroTerminar is called with true. Both its
        // outcomes are ignored here.
        textToSpeech.speak("Iniciando servicio", TextToSpeech.QUEUE_FLUSH, null);
        new Date_Server(getActivity(), (date, festivo) -> serviciosIniciar.IniciaroTerminar(new Interfaz_Aceptar_Carrera() {
            @Override
            public void On_Aceptar_Carrera(JSONObject data) {
            }

            @Override
            public void Error() {
            }
        }, true, date)).execute();
        // The stored flag picks the request: a missing flag sends a service request with the fare,
        // a present one sends the total value. tarifa must already be set, since its value is
        // read.
        if (!getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).contains("iniciar_servicio_notification")) {
            new ServiciosMeVoy(getActivity()).Solicitud(new Interfaz_Iniciar_Servicio() {
                @Override
                public void On_Iniciar_Servicio(JSONObject data) {
                    try {
                        // "result" is itself a JSON string. A null cliser_codigo is saved as an
                        // empty string.
                        JSONObject jsonObject = new JSONObject(data.getString("result"));
                        Tools.GuardarCodigo(jsonObject.isNull("cliser_codigo") ? "" : jsonObject.getString("cliser_codigo"), getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Error() {
                    Toast.makeText(getActivity(), R.string.error_solicitud, Toast.LENGTH_SHORT).show();
                }
            }, String.valueOf(tarifa.getValor_carrera()));
        } else {
            new Asynctask_ValorTotal(getActivity(), new Asynctask_ValorTotal.ValorTotal() {
                @Override
                public void Success(JSONObject jsonObject) {
                    // The ENVIAR_VALOR_TOTAl flag is removed only on a non-null answer while the
                    // fragment is still attached.
                    if (jsonObject != null && getActivity() != null) {
                        getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE).edit().remove(Constants.ENVIAR_VALOR_TOTAl).apply();
                    }
                }

                @Override
                public void Error() {
                }
            }).execute(getString(R.string.iniciar_type));
        }
        // Unlike Cancelar, the new state is published at once without waiting for either server
        // answer. The Observer_Tarifa event also reaches this page's own update.
        ObservableFragment.instance().setData(Constants.ESTADO_EN_SERVICIO);
        Observer_Tarifa.instance().setData(Constants.ESTADO_EN_SERVICIO);
        estado_ruta.IsEligioSericio(null, Constants.ESTADO_EN_SERVICIO);
    }

    /**
     * The trip is cleared only once the server has answered the cancel.
     */
    void Cancelar(View v) {
        textToSpeech.speak("cancelando servicio", TextToSpeech.QUEUE_FLUSH, null);
        // false selects termination. On Error nothing is published, so the page and the map page
        // stay in service.
        new Date_Server(getActivity(), (date, festivo) -> serviciosIniciar.IniciaroTerminar(new Interfaz_Aceptar_Carrera() {
            @Override
            public void On_Aceptar_Carrera(JSONObject data) {
                if (getActivity() == null)
                    return;
                // The three notifications run together on the UI thread, in the same order the
                // other handlers use.
                getActivity().runOnUiThread(() -> {
                    ObservableFragment.instance().setData(Constants.ESTADO_INICIO);
                    Observer_Tarifa.instance().setData(Constants.ESTADO_INICIO);
                    estado_ruta.IsEligioSericio(null, Constants.ESTADO_INICIO);
                });
            }

            @Override
            public void Error() {
            }
        }, false, date)).execute();
    }

    /**
     * The rating dialog runs the interruption; its Termino moves both pages to the
     * after-interruption buttons.
     */
    void Interrumpir(View v) {
        textToSpeech.speak("interrumpir servicio", TextToSpeech.QUEUE_FLUSH, null);
        Tools.Dialog_Calificar(direccion, getActivity(), () -> {
            ObservableFragment.instance().setData(Constants.ESTADO_INTERUMPIDO);
            Observer_Tarifa.instance().setData(Constants.ESTADO_INTERUMPIDO);
            estado_ruta.IsEligioSericio(null, Constants.ESTADO_INTERUMPIDO);
        });
    }

    /**
     * Only the map page and the host are told. This page's button state stays as it was.
     */
    void CambiarDestino(View v) {
        ObservableFragment.instance().setData(Constants.ESTADO_CAMBIO_DESTINO);
        estado_ruta.IsEligioSericio(null, Constants.ESTADO_CAMBIO_DESTINO);
    }

    /**
     * Opens the rating screen with the same bundle as the map page's finish.
     */
    void Finalizar(View v) {
        textToSpeech.speak("finalizando servicio", TextToSpeech.QUEUE_FLUSH, null);
        Bundle bundle = new Bundle();
        // The interruption flag comes from its own preferences file and defaults to false.
        bundle.putBoolean(Constants.INTERRUMPIR, getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE)
                .getBoolean(Constants.IS_INTERUMPIR, false));
        bundle.putString("DIRECTION_END", direccion);
        // The fare travels as a string, and tarifa must be set. This page's state is not reset
        // here.
        bundle.putString(Constants.TARIFA, String.valueOf(tarifa.getValor_carrera()));
        estado_ruta.IsEligioSericio(bundle, Constants.ESTADO_FIN_SERVICIO);
    }

    /**
     * Ends the trip after an interruption without rating it.
     */
    void FinalizarCambiar(View v) {
        // Makes no server call of its own before returning every listener to the start state.
        textToSpeech.speak("finalizando servicio", TextToSpeech.QUEUE_FLUSH, null);
        ObservableFragment.instance().setData(Constants.ESTADO_INICIO);
        Observer_Tarifa.instance().setData(Constants.ESTADO_INICIO);
        estado_ruta.IsEligioSericio(null, Constants.ESTADO_INICIO);
    }
}
