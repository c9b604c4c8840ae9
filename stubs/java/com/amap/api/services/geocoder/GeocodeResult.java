package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeResult (the AMap geocoding service can't be reached here); the
 * project takes it only as a parameter of its listener.
 */
public class GeocodeResult {
}
