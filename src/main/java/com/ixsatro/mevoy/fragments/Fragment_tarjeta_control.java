/*
 * Shows a driver's control card. The company name, logo and signature come from the USER_DATA
 * preferences. The driver data is read from the local database, or, when no driver is stored,
 * requested through Model_tarjeta_control using the Placas passed in the arguments. When that data
 * arrives in Data_conductor it is saved and shown. The logout icon opens a confirmation dialog.
 * Accepting it clears the stored preference files and the driver row, cancels the tracking alarm
 * and restarts at LoginActivity in a fresh task.
 */
package com.ixsatro.mevoy.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.activitys.LoginActivity;
import com.ixsatro.mevoy.alarm_tracking.Broadcast_Tracking;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.database.Dbquerys;
import com.ixsatro.mevoy.fragments.models.Model_tarjeta_control;
import com.ixsatro.mevoy.interfaces.Estado_Ruta;
import com.ixsatro.mevoy.models.Conductor;
import com.ixsatro.mevoy.models.Placas;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.Fechas_Convert;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Fragment_tarjeta_control extends Fragment implements Model_tarjeta_control.Interface_Control {
    private static final String TAG = "Fragment_tarjeta";
    public Fragment_tarjeta_control() {
        // Required empty public constructor
    }

    /**
     * Set in onAttach by casting the host, so the hosting activity must implement Estado_Ruta.
     */
    Estado_Ruta estado_ruta;
    Model_tarjeta_control model_tarjeta_control;
    /**
     * Created in onCreateView. CleanEstados and Data_conductor also use it, so both rely on the
     * view having been created first.
     */
    Dbquerys dbquerys;
    @BindView(R.id.name_conductor)
    TextView name_conductor;
    @BindView(R.id.empresa_logo)
    ImageView empresaLogo;
    @BindView(R.id.empresa_firma)
    ImageView empresaFirma;
    @BindView(R.id.lastname_conductor)
    TextView lastname_conductor;
    @BindView(R.id.name_logo)
    TextView nameLogo;
    @BindView(R.id.text_rh)
    TextView text_rh;
    @BindView(R.id.text_c_eps)
    TextView text_eps;
    @BindView(R.id.text_c_arl)
    TextView text_arl;
    @BindView(R.id.placa)
    TextView placa;
    @BindView(R.id.text_num_orden)
    TextView num_orden;
    @BindView(R.id.text_c_fecha_vencimiento)
    TextView fecha_vencimiento;
    @BindView(R.id.text_razon_social)
    TextView razopn_social;
    @BindView(R.id.text_c_nit)
    TextView num_nit;
    @BindView(R.id.num_tarjeta_control)
    TextView num_tarjeta_control;
    @BindView(R.id.c_rating)
    TextView rating_text;
    @BindView(R.id.rating_starts)
    RatingBar rating;
    @BindView(R.id.id_circular)
    CircularImageView image_perfil;
    @BindView(R.id.cerrar_sesion)
    ImageView cerrar_sesion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tarjeta_control, container, false);
        ButterKnife.bind(this,view);

        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        // A key that was never stored yields "", which the image loading below treats as "no
        // image".
        String urlfirma= prefs.getString(Constants.EMPRESA_IMAGEN_FIRMA_URL, "");
        String urllogo= prefs.getString(Constants.EMPRESA_IMAGEN_LOGO_URL, "");
        String nombre_empresa= prefs.getString(Constants.EMPRESA_NOMBRE, "");

        nameLogo.setText(nombre_empresa);
        try {
            Log.e("empresaLogo",urllogo);
            Log.e("empresaFirma",urlfirma);
            Log.e("nombreEmpresa", nombre_empresa);

            // With "" as the default, getString does not return null here, so this check always
            // passes. Picasso rejects an empty path, so an image that was not stored is not
            // loaded, and the other one still is.
            if (urlfirma!=null && urllogo!=null){
                Picasso.with(getActivity()).load(urlfirma.isEmpty() ? null : urlfirma).into(empresaFirma);
                Picasso.with(getActivity()).load(urllogo.isEmpty() ? null : urllogo).into(empresaLogo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        dbquerys =new Dbquerys(getActivity());
        Bundle bundle =getArguments();
        // The model is given this fragment as its Interface_Control, so its result comes back
        // through Data_conductor.
        model_tarjeta_control =new Model_tarjeta_control(getActivity(),this);

        // The stored driver takes priority. The argument lookup runs only when the database has no
        // driver.
        Conductor conductor = dbquerys.ShowConductor();
        if (conductor!=null){
            ShowConductor(conductor,false);
        }else {
            // With no stored driver and no arguments, the card fields keep whatever the layout
            // shows by default.
            if (bundle!=null){
                Placas placas= (Placas) bundle.getSerializable(Constants.PLACA);
                model_tarjeta_control.Tarjeta_Control(placas);
            }
        }
        return view;
    }

    @OnClick(R.id.cerrar_sesion)
    public void Cerrar_sesion(View view){
        Cerrar_sesion();
    }

    /**
     * Runs only from the dialog's Accept button.
     */
    public void Cerrar(){
        CleanEstados();
    }

    public void CleanEstados(){
        // Each preference file is cleared with apply(). The in-memory values change at once, and
        // the disk write happens in the background.
        SharedPreferences preferencias_estado = getActivity().getSharedPreferences(Constants.ESTADO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_estado = preferencias_estado.edit();
        editor_estado.clear();
        editor_estado.apply();

        SharedPreferences preferencias_aeropuerto = getActivity().getSharedPreferences( Constants.AEROPUERTO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_aeropuerto = preferencias_aeropuerto.edit();
        editor_aeropuerto.clear();
        editor_aeropuerto.apply();

        SharedPreferences preferencias_pasajero = getActivity().getSharedPreferences( Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_pasajero = preferencias_pasajero.edit();
        editor_pasajero.clear();
        editor_pasajero.apply();

        SharedPreferences preferencias_interrumpir = getActivity().getSharedPreferences( Constants.INTERRUMPIR_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_interrumpir = preferencias_interrumpir.edit();
        editor_interrumpir.clear();
        editor_interrumpir.apply();

        // Clearing USER_DATA also removes the company name and image URLs read in onCreateView,
        // and the keys that Fragment_pqrs needs before it will send.
        SharedPreferences preferencias_data = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_data = preferencias_data.edit();
        editor_data.clear();
        editor_data.apply();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("registration_complete", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_registration = sharedPreferences.edit();
        editor_registration.clear();
        editor_registration.apply();

        SharedPreferences preferencias_ubicaciones = getActivity().getSharedPreferences("ubicaciones", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_ubicaciones = preferencias_ubicaciones.edit();
        editor_ubicaciones.clear();
        editor_ubicaciones.apply();

        SharedPreferences preferencias_ruta = getActivity().getSharedPreferences("DATA_ROUTE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_ruta = preferencias_ruta.edit();
        editor_ruta.clear();
        editor_ruta.apply();

        SharedPreferences preferencias_pasajero_data = getActivity().getSharedPreferences(Constants.PASAJERO_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_pasajero_data = preferencias_pasajero_data.edit();
        editor_pasajero_data.clear();
        editor_pasajero_data.apply();

        SharedPreferences preferencias_usuario_data = getActivity().getSharedPreferences( Constants.USUARIO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_usuario_data = preferencias_usuario_data.edit();
        editor_usuario_data.clear();
        editor_usuario_data.apply();

        SharedPreferences preferencias_carrera_data = getActivity().getSharedPreferences( Constants.CARRERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_carrera_data = preferencias_carrera_data.edit();
        editor_carrera_data.clear();
        editor_carrera_data.apply();

        // Once the driver row is deleted, the next onCreateView finds no stored driver and falls
        // back to the lookup by plate.
        dbquerys.DeleteConductor();

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), Broadcast_Tracking.class);
        // cancel only stops an alarm registered with an equal PendingIntent, meaning the same
        // request code and a matching intent for Broadcast_Tracking.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), Constants.PENDING_TRACKING, intent, 0);
        alarmManager.cancel(pendingIntent);

        Intent intent_main = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the current activities, so pressing back from
        // the login screen cannot return here.
        intent_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent_main);
    }

    public void Cerrar_sesion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("¿Desea cerrar sesión?")
                .setCancelable(false)
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Cerrar();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * complete_data is true for data just received from the model, whose expiry date is
     * reformatted with Fechas_Convert. It is false for data read from the database, whose date is
     * shown as stored.
     */
    public void ShowConductor(Conductor conductor, boolean complete_data){
        name_conductor.setText(conductor.getNombre());
        lastname_conductor.setText(conductor.getApellido());
        text_rh.setText(conductor.getRh());
        text_eps.setText(conductor.getEmpresa_eps());
        text_arl.setText(conductor.getEmpresa_arl());
        placa.setText(conductor.getPlaca());
        // String.valueOf makes setText take text. An int passed directly would be looked up as a
        // string resource id.
        num_orden.setText(String.valueOf(conductor.getNum_orden()));
        num_nit.setText(conductor.getEmpresa_identificacion());
        num_tarjeta_control.setText(String.valueOf(conductor.getNum_tarjeta_control()));
        rating_text.setText(String.valueOf(conductor.getCalificacion()));
        // A fine step lets a rating such as 4.37 show close to its real value instead of snapping
        // to the default half-star steps.
        rating.setStepSize(0.01f);
        rating.setRating((float)conductor.getCalificacion());
        razopn_social.setText(conductor.getEmpresa_nombre());
        try {
            if (complete_data){ // si viene desde placa
                fecha_vencimiento.setText(Fechas_Convert.get_fecha_convert_placa(conductor.getFecha_vencimiento_tarjeta_control()));
            }else { // se trae de la base de datos
                fecha_vencimiento.setText(conductor.getFecha_vencimiento_tarjeta_control());
            }

            // An empty photo path shows the launcher icon. A photo that fails to load falls back
            // to the same icon through error().
            if (!conductor.getFoto().isEmpty()){

                Picasso.with(getActivity()).load(conductor.getFoto()).
                        error(R.mipmap.ic_launcher).fit().centerInside().into(image_perfil, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG,"trajo_foto");
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG,"error en foto");
                    }
                });
            }else {
                image_perfil.setImageResource(R.mipmap.ic_launcher);
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement Estado_Ruta.
        estado_ruta =(Estado_Ruta) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        AplicationConect.getInstance().trackScreenView(TAG);
    }

    @Override
    public void Data_conductor(Conductor conductor) {
        dbquerys.InsertData(conductor);
        ShowConductor(conductor, true);
    }
}
