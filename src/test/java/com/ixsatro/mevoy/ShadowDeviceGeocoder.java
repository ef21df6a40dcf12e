package com.ixsatro.mevoy;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: the device's Geocoder. Robolectric's own shadow answers per instance, and the
 * app makes a new Geocoder for each lookup, so this one answers every instance alike.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses);
    }
}
