/*
 * Wraps the Google Places SDK for address search: getPredictions sends autocomplete queries biased
 * to a fixed Bogotá box and limited to Colombia, and getPlaceById fetches one place's id, name,
 * coordinates and address. Both return results and failures through caller-supplied interfaces
 * from the SDK's task listeners, so answers arrive after the methods return. One session token is
 * made per instance and shared by all of its prediction queries. getBoundsForCity separately maps
 * a few Colombian city names to latitude-longitude boxes.
 */
package com.ixsatro.mevoy.fragments.models;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.gms.common.api.ApiException;
import com.ixsatro.mevoy.interfaces.PlaceByIdInterface;
import com.ixsatro.mevoy.interfaces.PlacePredictionsInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ModeloPlaces {
    private Activity context;
    /**
     * Made once in the constructor and reused, so every query from the same instance shares one
     * autocomplete session; getPlaceById does not send it.
     */
    private AutocompleteSessionToken token;
    private RectangularBounds bounds;
    private HashMap<String, RectangularBounds> citysBounds;

    /**
     * Replaced on every getPredictions call.
     */
    private FindAutocompletePredictionsRequest request;

    public ModeloPlaces(Activity context) {
        this.context = context;
        token = AutocompleteSessionToken.newInstance();

    }

    /**
     * Bogotá box, also kept in bounds. It spans the same points as the "bogota" case of
     * getBoundsForCity, given as its southwest and northeast corners.
     */
    private RectangularBounds initBoundForcity() {
        return bounds = RectangularBounds.newInstance(
                new LatLng(4.47557, -74.126987),
                new LatLng(4.836519, -74.080608));
    }

    /**
     * The name is lowercased, so "Cali" and "CALI" match, but accents are kept, hence the separate
     * "bogota" and "bogotá" labels. Any other name returns null, and a null name throws.
     */
    public static LatLngBounds getBoundsForCity(String city) {
        String cityKey = city.toLowerCase();
        LatLngBounds bounds;
        // The builder keeps the smallest box holding every included point, so corner order does
        // not matter; for Cali it gives latitudes 3.286253 to 3.495145 and longitudes -76.536984
        // to -76.517351.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        switch (cityKey) {
            case "cali":
                builder.include(new LatLng(3.286253, -76.517351));
                builder.include(new LatLng(3.495145, -76.536984));

                bounds = builder.build();
                break;

            case "bogota":
            case "bogotá":
                builder.include(new LatLng(4.47557, -74.080608));
                builder.include(new LatLng(4.836519, -74.126987));

                bounds = builder.build();
                break;
            case "guadalajara de buga":
            case "buga":
                builder.include(new LatLng(3.862103, -76.296473));
                builder.include(new LatLng(3.926159, -76.29647));

                bounds = builder.build();
                break;
            case "palmira":
                builder.include(new LatLng(3.516076, -76.274481));
                builder.include(new LatLng(3.557199, -76.312592));

                bounds = builder.build();
                break;
            default:
                bounds = null;
                break;

        }

        return bounds;
    }

    /**
     * Results are biased toward Bogotá rather than limited to it, and restricted to Colombia.
     * Results and failures arrive later through predictions_interface, with failures reported as
     * code 2.
     */
    public void getPredictions(CharSequence char_input, PlacesClient placesClient, PlacePredictionsInterface predictions_interface) {
        // Use a bias to prioritize results within Bogotá city boundaries
        request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(initBoundForcity())
                .setCountry("CO")
                .setQuery(char_input.toString())
                .setSessionToken(token)
                .build();

        // Errors raised while sending the request or attaching listeners are caught here and
        // reported as code 2 right away.
        try {
            placesClient.findAutocompletePredictions(request).addOnSuccessListener(
                    response -> {
                        if (response != null) {

                            Log.i("predicciones", response.toString());

                            // The SDK's prediction list is passed on unchanged; an empty list
                            // still goes to Response, not Error.
                            predictions_interface.Response(response.getAutocompletePredictions());
                        } else {
                            Log.e("predicciones", "error");
                            predictions_interface.Error(2);
                        }
                    }
            ).addOnFailureListener(exception -> {
                // A failed request ends as the task's ApiException, which notifies
                // predictions_interface. Any other failure is passed to no one.
                if (exception instanceof ApiException) {
                    predictions_interface.Error(2);
                    Log.e("predicciones", "error en predicciones");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            predictions_interface.Error(2);
        }
    }

    public void getPlaceById(String id, PlacesClient placesClient, PlaceByIdInterface place_interface) {

        // Only these four fields are requested, so the returned Place carries no data for any
        // other field.
        List<Place.Field> placeFields = Arrays.asList(
                Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
        FetchPlaceRequest request_place = FetchPlaceRequest.builder(id,
                placeFields)
                .build();


        // On success the Place is passed on before its name is logged; only an ApiException
        // failure reaches place_interface, as code 2.
        placesClient.fetchPlace(request_place).addOnSuccessListener(
                response -> {
                    Place place = response.getPlace();
                    place_interface.Response(place);

                    Log.i("place response", "Place found: " + place.getName());
                }
        ).addOnFailureListener(exception -> {
            if (exception instanceof ApiException) {
                place_interface.Error(2);
                Log.e("place response", "Place not found: " + exception.getMessage());

            }
        });
    }
}
