/*
 * Holds distance, duration and weight as public doubles that are set by the constructor but can
 * also be reassigned directly, plus a list of LatLng points set separately.
 */
package com.ixsatro.mevoy.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class OpenMapStats {
    public double distance;
    public double duration;
    public double weight;
    /**
     * listlatlong stays null until setListlatlong runs, and toString then prints listlatlong=null.
     * The setter stores the passed reference, so later changes to that list show through
     * getListlatlong.
     */
    private List<LatLng> listlatlong;

    public OpenMapStats(double distance, double duration, double weight) {
        this.distance = distance;
        this.duration = duration;
        this.weight = weight;
    }

    public List<LatLng> getListlatlong() {
        return listlatlong;
    }

    public void setListlatlong(List<LatLng> listlatlong) {
        this.listlatlong = listlatlong;
    }

    @Override
    public String toString() {
        return "OpenMapStats{" +
                "distance=" + distance +
                ", duration=" + duration +
                ", weight=" + weight +
                ", listlatlong=" + listlatlong +
                '}';
    }
}
