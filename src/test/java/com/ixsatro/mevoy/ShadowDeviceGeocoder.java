/*
 * Answers Geocoder lookups from two static tables that every Geocoder instance shares: a map from
 * a point's coordinate text to its addresses, and a default list for every other point. Tests fill
 * these before acting, and isPresent reports a geocoder so the lookup path is taken.
 */
package com.ixsatro.mevoy;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part: the device's Geocoder. Robolectric's own shadow answers per instance, and the
 * app makes a new Geocoder for each lookup, so this one answers every instance alike: a point given
 * an address of its own gets it, any other point gets {@link #addresses}.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    static List<Address> addresses = new ArrayList<>();
    static final Map<String, List<Address>> places = new HashMap<>();

    /**
     * The key is the decimal text of both doubles joined by a comma, for example
     * "4.6097,-74.0817", so only the exact same double values match.
     */
    static String key(double latitude, double longitude) {
        return latitude + "," + longitude;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The result is a fresh list, so a caller that changes it leaves the shared tables alone.
        // maxResults is not applied, and a point mapped to an empty list gets no address.
        return new ArrayList<>(places.getOrDefault(key(latitude, longitude), addresses));
    }
}
