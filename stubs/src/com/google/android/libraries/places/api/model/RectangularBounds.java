/*
 * Stand-in for the Places SDK's RectangularBounds. The shipped places are all in Bogotá, so the
 * bias has nothing to reorder.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class RectangularBounds {
    private RectangularBounds() {
    }

    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        // Corners dropped; the SDK keeps them.
        return new RectangularBounds();
    }
}
