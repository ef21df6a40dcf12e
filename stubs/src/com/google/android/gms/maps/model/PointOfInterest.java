/*
 * Stand-in for play-services-maps' PointOfInterest: a tapped place on the map.
 */
package com.google.android.gms.maps.model;

/**
 * Carries no fields, unlike the real one's position, place ID and name.
 */
public final class PointOfInterest {
}
