/*
 * A plain holder with unchecked setters. All three fields stay null until set, and nothing ties
 * the address to the position.
 */
package com.ixsatro.mevoy.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A chosen place: its name, its address and its position.
 */
public class PlaceData {
    private String name;
    private String address;
    private LatLng latLng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
