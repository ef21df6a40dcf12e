package com.ixsatro.mevoy.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.activitys.Activity_Pqrs;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.fragments.models.Model_input_destino;
import com.ixsatro.mevoy.interfaces.Estado_Ruta;
import com.ixsatro.mevoy.interfaces.Interfaz_Calificar_Servicio;
import com.ixsatro.mevoy.servicios_taxi.ServiciosMeVoy;
import com.ixsatro.mevoy.utils.Constants;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Rating screen shown at the end of a ride. A rating, or the 30-second timeout, finishes the ride
 * through FinalizarCarrera. On success the host is notified with IsEligioSericio(null, 2).
 */
public class Fragment_calificar_servicio extends Fragment {

    @BindView(R.id.rating_starts)
    RatingBar ratingBar;
    @BindView(R.id.pqrs_data)
    CardView cardView;
    @BindView(R.id.tarifaa)
    TextView tarifa;
    @BindView(R.id.empresa_logo)
    ImageView empresaLogo;
    @BindView(R.id.name_logo)
    TextView nameLogo;
    Estado_Ruta estado_ruta;
    String direccion_destino = "";
    Model_input_destino model_input_destino;
    private CountDownTimer countDownTimer;
    private Bundle bundle;
    private TextToSpeech textToSpeech;
    private static String TAG= Fragment_calificar_servicio.class.getSimpleName();
    private ServiciosMeVoy serviciosMeVoy;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calificar_servicio, container, false);
        ButterKnife.bind(this, view);
        // The company logo URL and name fall back to "" when they have not been stored. Picasso
        // rejects an empty path, so no logo is then loaded.
        SharedPreferences preferences = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        String url = preferences.getString(Constants.EMPRESA_IMAGEN_LOGO_URL, "");
        String nombreEmpresa = preferences.getString(Constants.EMPRESA_NOMBRE, "");
        nameLogo.setText(nombreEmpresa);
        Picasso.with(getActivity()).load(url.isEmpty() ? null : url).into(empresaLogo);
        model_input_destino = new Model_input_destino(getActivity());
        serviciosMeVoy = new ServiciosMeVoy(getActivity());
        // Without arguments, bundle stays null. The fare text, the destination and the spoken
        // prompt are then skipped, and direccion_destino keeps its "" default.
        if (getArguments() != null) {
            bundle = getArguments();
        }
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // The engine takes text only once it is ready.
                if (i == TextToSpeech.SUCCESS && bundle != null)
                    textToSpeech.speak("Califica el servicio", TextToSpeech.QUEUE_FLUSH,
                            null);
            }
        });
        if (bundle != null) {
            String tarifaCarrera = "Precio de carrera: $" +bundle.getString(Constants.TARIFA);
            tarifa.setText(tarifaCarrera);
            // getString returns null when the key is absent, so direccion_destino can become null
            // here despite its "" default.
            direccion_destino = bundle.getString("DIRECTION_END");
        }
        // The timeout starts every time the view is created, whether or not arguments were
        // supplied.
        Timer_TimeOut();
        // This fires on the first rating change, because the from-user flag `b` is not checked.
        // The timeout is cancelled first so the ride is not finished a second time with a zero
        // rating, and the listener is removed so a changed rating does not finish it again.
        ratingBar.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            ratingBar.setOnRatingBarChangeListener(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            serviciosMeVoy.Calificar(new Interfaz_Calificar_Servicio() {
                @Override
                public void On_Calificar_Servicio(JSONObject jsonObject) {

                }

                @Override
                public void Error() {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Error de servicio", Toast.LENGTH_LONG).show();
                }
            },(double) v);

            // The finish request is sent only after Date_Server delivers `festivo`. The interrupted
            // flag is read at that moment and defaults to false. A screen closed by then finishes
            // nothing.
            new Date_Server(getActivity(), (fecha, festivo) -> {
                if (getActivity() == null) {
                    return;
                }
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA,
                        Context.MODE_PRIVATE);
                boolean is_interrumpir = sharedPreferences.getBoolean(Constants.IS_INTERUMPIR, false);
                model_input_destino.FinalizarCarrera(direccion_destino,v, is_interrumpir,
                        festivo, new Model_input_destino.Interface_Finalizar() {
                            @Override
                            public void Success_Finalizar(String precio) {
                                estado_ruta.IsEligioSericio(null, 2);
                            }

                            @Override
                            public void ErrorFinalizar() {
                                // Can follow Success_Finalizar, once this screen has closed.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error de servicio", Toast.LENGTH_LONG).show();
                            }
                        });
            }).execute();
        });

        return view;
    }

    /**
     * Opens Activity_Pqrs when the pqrs_data card is tapped.
     */
    @OnClick(R.id.pqrs_data)
    public void Pqrs(View view) {
        Intent intent = new Intent(getActivity(), Activity_Pqrs.class);
        startActivity(intent);
    }


    // Finishes the ride with a zero rating if the user does not rate within 30 seconds
    private void Timer_TimeOut() {

        // 30000 ms in total. onTick runs every 1000 ms but does nothing, so only onFinish matters.
        // A timer of an earlier view of this screen is cancelled, so only one can finish the ride.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The timer can finish after the fragment has been detached. It then returns
                // without finishing the ride, because getActivity() would be null.
                if (getActivity() == null) {
                    return;
                }
                new Date_Server(getActivity(), (fecha, festivo) -> {
                    if (getActivity() == null) {
                        return;
                    }
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
                    boolean is_interrumpir = sharedPreferences.getBoolean(Constants.IS_INTERUMPIR, false);
                    // A timeout records the ride with a rating of 0.0.
                    model_input_destino.FinalizarCarrera(direccion_destino, 0.0, is_interrumpir, festivo, new Model_input_destino.Interface_Finalizar() {
                        @Override
                        public void Success_Finalizar(String precio) {
                            estado_ruta.IsEligioSericio(null, 2);
                        }

                        @Override
                        public void ErrorFinalizar() {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Error de servicio", Toast.LENGTH_LONG).show();
                        }
                    });
                }).execute();

            }
        };
        countDownTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        AplicationConect.getInstance().trackScreenView(TAG);
    }

    @Override
    public void onDestroy() {
        // stop() halts any speech still playing, and shutdown() releases the engine created in
        // onCreateView. The timeout no longer runs once the screen is gone.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Estado_Ruta. Otherwise attaching throws
        // ClassCastException.
        estado_ruta = (Estado_Ruta) context;
    }
}
