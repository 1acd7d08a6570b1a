// Stand-in for the AMap SDK's RideRouteResult: the cycling route answer type; the app asks for none.
package com.amap.api.services.route;

public class RideRouteResult {
    private RideRouteResult() {
    }
}
