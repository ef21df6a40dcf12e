/*
 * Declares Response, which receives a Places SDK Place, and Error, which receives an int backoff.
 */
package com.ixsatro.mevoy.interfaces;

import com.google.android.libraries.places.api.model.Place;

public interface PlaceByIdInterface {

    void Response(Place place);

    void Error(int backoff);
}
