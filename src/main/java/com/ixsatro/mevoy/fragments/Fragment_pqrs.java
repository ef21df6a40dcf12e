/*
 * Lets the user send a request of one of four kinds, chosen in a spinner, along with a city, a
 * name, an email and a message. onCreate opens the USER_DATA preferences, and onCreateView binds
 * the views and builds the map from spinner label to one-letter code. The send button checks the
 * required fields and, when the stored company code and taximeter key are both present, starts
 * Asyntask_PQRS with this fragment as its InterfacePQRS. The Error callback shows a toast.
 */
package com.ixsatro.mevoy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.aplication.AplicationConect;
import com.ixsatro.mevoy.network.asyntask.Asyntask_PQRS;
import com.ixsatro.mevoy.utils.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_pqrs extends Fragment implements Asyntask_PQRS.InterfacePQRS {
    private static String TAG = Fragment_pqrs.class.getSimpleName();
    /**
     * Opened in onCreate, which runs before onCreateView, so it is ready before the send button
     * can be clicked.
     */
    SharedPreferences user_data;
    /**
     * Maps each spinner label to the code sent to the server. It is built in onCreateView, so
     * EnviarData depends on the view already existing.
     */
    HashMap<String,String> hashMap_solicitud;
    String[] tiposDeSolicitud;

    @BindView(R.id.tipo_solicitud)
    AppCompatSpinner spinner_tipo_solicitud;
    @BindView(R.id.ciudad)
    TextInputEditText ciudad;
    @BindView(R.id.nombre_apellido)
    TextInputEditText nombre_apellido;
    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.message)
    TextInputEditText message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_data = getActivity().getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view= inflater.inflate(R.layout.fragment_pqrs,container,false);
        ButterKnife.bind(this,view);
        hashMap_solicitud = new HashMap<>();
        // The position of each label here is the spinner position. EnviarData keeps its own copy
        // of this array to turn a position back into a label, so both arrays must stay in the same
        // order. For example, position 2 gives "Queja", which maps to "Q".
        String[] opciones = {"Felicitación", "Petición", "Queja", "Reclamo"};
        hashMap_solicitud.put("Felicitación", "F");
        hashMap_solicitud.put("Petición", "P");
        hashMap_solicitud.put("Queja", "Q");
        hashMap_solicitud.put("Reclamo", "R");
        ArrayAdapter<String> tipos_solicitudes = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, opciones);
        spinner_tipo_solicitud.setAdapter(tipos_solicitudes);

        return view;
    }

    /**
     * Returns true when a required field is empty, so true means "has errors". The three checks do
     * not stop at the first failure, so every empty field gets its error shown at once. The email
     * field is not checked.
     */
    public boolean Obligatorios(){
        boolean error=false;

        if (ciudad.getText().toString().isEmpty()){
            ciudad.setError(getString(R.string.campo_rido));
            error=true;
        }
        if (nombre_apellido.getText().toString().isEmpty()){
            nombre_apellido.setError(getString(R.string.campo_rido));
            error=true;
        }
        if (message.getText().toString().isEmpty()){
            message.setError(getString(R.string.campo_rido));
            error=true;
        }
        return error;
    }

    @OnClick(R.id.enviar_data)
    public void EnviarData(Button button){
        String[] opciones = {"Felicitación", "Petición", "Queja", "Reclamo"};

        if (!Obligatorios()){
            // If either key is missing, nothing is sent and no message is shown. Because
            // contains() is checked first, the "" defaults below never come into play.
            if (user_data.contains(Constants.KEY_TAXIMETRO) && user_data.contains(Constants.EMPRESA_CODIGO)){
                // The arguments go in this order: company code, taximeter key, type code, city,
                // name, email, message. The type code comes from the selected position, then its
                // label, then its one-letter code.
                new Asyntask_PQRS(getActivity(),this).execute(
                        user_data.getString(Constants.EMPRESA_CODIGO,""),
                        user_data.getString(Constants.KEY_TAXIMETRO,""),
                        hashMap_solicitud.get( opciones[spinner_tipo_solicitud.getSelectedItemPosition()]),
                        ciudad.getText().toString(),
                        nombre_apellido.getText().toString(),
                        email.getText().toString(),
                        message.getText().toString());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the view under the class's simple name.
        AplicationConect.getInstance().trackScreenView(TAG);
    }

    @Override
    public void DataPQRS(JSONObject jsonObject) {

    }

    @Override
    public void Error() {
        // Called back by Asyntask_PQRS when sending fails. The form keeps its contents, so the
        // user can press send again.
        Toast.makeText(getActivity(), "Error de envío", Toast.LENGTH_SHORT).show();
    }
}
