// Stand-in for the AMap SDK's GeocodeResult: the (forward) geocode answer type; the app asks for none.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
