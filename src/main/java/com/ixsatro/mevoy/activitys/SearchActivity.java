/*
 * Lets the user type a destination, asks the Places client for predictions once the text is longer
 * than six characters, and lists them in a RecyclerView. Tapping a row fetches that prediction's
 * place by id and hands it to clickDataPlaces, which returns it to the caller and closes. A
 * version check runs at creation and again on each later resume.
 */
package com.ixsatro.mevoy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.adapters.PlaceAdapter;
import com.ixsatro.mevoy.fragments.models.ModeloPlaces;
import com.ixsatro.mevoy.interfaces.PlaceByIdInterface;
import com.ixsatro.mevoy.interfaces.PlacePredictionsInterface;
import com.ixsatro.mevoy.models.PlaceData;
import com.ixsatro.mevoy.network.asyntask.Asyntask_UpdateVersion;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.RecyclerItemClickListener;
import com.ixsatro.mevoy.utils.UpdateCheck;

import java.util.List;
import java.util.Objects;

/**
 * Searches places by typed text and returns the chosen place to the caller with result code
 * RESULT_SEARCH.
 */
public class SearchActivity extends AppCompatActivity {
    @BindView(R.id.place_text)
    AutoCompleteTextView place_text;
    @BindView(R.id.recycler_search)
    RecyclerView recycler_search;

    /**
     * Replaced by a new adapter on each prediction response; item clicks read from whichever
     * adapter is current.
     */
    private PlaceAdapter placeAdapter;

    PlacesClient placesClient;

    /**
     * Wraps the prediction and place-by-id requests, whose results come back through the listener
     * interfaces.
     */
    ModeloPlaces modeloPlaces;

    /**
     * False until the first onResume, so that resume does not repeat the check onCreate just
     * started.
     */
    boolean is_resume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ButterKnife.bind(this);
        // Places must be initialized with the API key before createClient is called.
        Places.initialize(getApplicationContext(), getResources().getString(R.string.api_key));
        placesClient = Places.createClient(this);
        modeloPlaces = new ModeloPlaces(this);

        recycler_search.setHasFixedSize(true);
        recycler_search.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recycler_search, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the current adapter's prediction list, and the
                        // place details are fetched asynchronously by id.
                        AutocompletePrediction item = (AutocompletePrediction) placeAdapter.getItem(position);
                        String placeId = item.getPlaceId();
                        modeloPlaces.getPlaceById(placeId, placesClient, new PlaceByIdInterface() {
                            @Override
                            public void Response(Place place) {
                                clickDataPlaces(place);
                            }

                            @Override
                            public void Error(int codigo_error) {

                            }
                        });
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );

        place_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Queries start only past six characters: typing "Avenida" (7) sends a request on
                // its last letter, while "Avenid" (6) does not. Each later keystroke sends another
                // request.
                if (charSequence.toString().length() > 6) {
                    modeloPlaces.getPredictions(charSequence, placesClient, new PlacePredictionsInterface() {
                        @Override
                        public void Response(List<AutocompletePrediction> lista) {
                            placeAdapter = new PlaceAdapter(lista);
                            recycler_search.setAdapter(placeAdapter);
                        }

                        @Override
                        public void Error(int Error_codigo) {

                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Sets the threshold for the field's own dropdown; the recycler list follows the separate
        // more-than-six rule above.
        place_text.setThreshold(5);
        UpdateVersion();
    }

    /**
     * Returns the address ("place"), "latitude_destino", "longitude_destino" and the name as
     * extras under result code RESULT_SEARCH, then closes.
     */
    public void clickDataPlaces(Place place) {
        PlaceData placeData = new PlaceData();
        placeData.setAddress(place.getAddress());
        placeData.setLatLng(place.getLatLng());
        placeData.setName(place.getName());
        Intent data = new Intent();
        data.putExtra("place", place.getAddress());
        // requireNonNull throws NullPointerException when the place has no coordinates; past it,
        // the longitude is read without another check.
        data.putExtra("latitude_destino", Objects.requireNonNull(place.getLatLng()).latitude);
        data.putExtra("longitude_destino", place.getLatLng().longitude);
        data.putExtra(Constants.NAME, place.getName());
        // Uses the custom RESULT_SEARCH code instead of RESULT_OK, so the caller must test for
        // that code.
        setResult(Constants.RESULT_SEARCH, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows the check onCreate started and is skipped; later resumes repeat
        // it.
        if (!is_resume) {
            is_resume = true;
        } else {
            UpdateVersion();
        }
    }

    /**
     * Background version check: a found update shows the dialog, with any exception printed rather
     * than propagated, and an error is only logged.
     */
    public void UpdateVersion() {
        Asyntask_UpdateVersion asyntask_updateVersion = new Asyntask_UpdateVersion(this, new Asyntask_UpdateVersion.UpdateListener() {
            @Override
            public void UpdateAvaleible(String version) {
                try {
                    UpdateCheck.DialogUpdate(SearchActivity.this, version);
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

}
