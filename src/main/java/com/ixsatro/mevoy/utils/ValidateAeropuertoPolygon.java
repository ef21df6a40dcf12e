/*
 * Holds one eagerly created shared instance with a fixed polygon of seven vertices. The polygon is
 * used both to add a hidden shape to a Google map and to test whether a point lies inside it. Both
 * methods read the same private list, and nothing changes it after construction, so the drawn
 * shape and the test agree.
 */
package com.ixsatro.mevoy.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

public class ValidateAeropuertoPolygon {
    private static final ValidateAeropuertoPolygon ourInstance = new ValidateAeropuertoPolygon();
    private List<LatLng> points = new ArrayList<>();

    public static ValidateAeropuertoPolygon getInstance() {
        return ourInstance;
    }

    private ValidateAeropuertoPolygon() {
        points.add(new LatLng(4.710969, -74.171782));
        points.add(new LatLng(4.696901, -74.153154));
        points.add(new LatLng(4.683655, -74.135681));
        points.add(new LatLng(4.691443, -74.130082));
        points.add(new LatLng(4.686721, -74.125036));
        points.add(new LatLng(4.692424, -74.121713));
        points.add(new LatLng(4.720148, -74.159881));
    }

    public void PintarPolygonMap(GoogleMap map) {
        map.addPolygon(new PolygonOptions().addAll(points).clickable(true).visible(false));
    }

    public boolean ValidateAeropuerto(LatLng latLng) {
        // Passing true makes PolyUtil treat each edge as a geodesic segment. The polygon closes
        // from the last vertex back to the first without that vertex being repeated in the list.
        return PolyUtil.containsLocation(latLng, points, true);
    }
}
