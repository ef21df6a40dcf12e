/*
 * Stand-in for play-services-maps' PolygonOptions: a polygon's points.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    /**
     * Ignored, like visible(); the real options keep both.
     */
    public PolygonOptions clickable(boolean clickable) {
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        return this;
    }
}
