package com.amap.api.services.geocoder;

/** Stand-in for AMap's geocode result; no geocode (address to point) is asked here. */
public class GeocodeResult {
}
