// Stand-in for the AMap SDK's BusRouteResult: the transit route answer type; the app asks for none.
package com.amap.api.services.route;

public class BusRouteResult {
    private BusRouteResult() {
    }
}
