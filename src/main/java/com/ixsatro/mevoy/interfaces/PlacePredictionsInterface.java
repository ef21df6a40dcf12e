/*
 * Declares Response, which receives a list of Places SDK AutocompletePrediction objects, and
 * Error, which receives an int back_off.
 */
package com.ixsatro.mevoy.interfaces;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public interface PlacePredictionsInterface {
    void Response(List<AutocompletePrediction> predictions);

    void Error(int back_off);
}
