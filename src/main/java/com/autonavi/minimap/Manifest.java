/*
 * Holds the names of the app's custom permissions as string constants in a nested permission
 * class, so code can refer to them as Manifest.permission.NAME instead of repeating the literal
 * strings.
 */
package com.autonavi.minimap;

public final class Manifest {
    /**
     * All values share one package-style prefix. Because they are static final Strings, the
     * compiler copies them into calling classes, so those classes must be rebuilt after any value
     * changes.
     */
    public static final class permission {
        public static final String ACCESS_DATA = "com.torroNia.trip.trip.trip.protected_provider.ACCESS_DATA";
        public static final String ACCESS_DATA_SERVICE = "com.torroNia.trip.trip.trip.permission.ACCESS_DATA_SERVICE";
        public static final String C2D_MESSAGE = "com.torroNia.trip.trip.trip.permission.C2D_MESSAGE";
        public static final String INNER_BROADCAST = "com.torroNia.trip.trip.trip.permission.INNER_BROADCAST";
        public static final String MESSAGE = "com.torroNia.trip.trip.trip.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.torroNia.trip.trip.trip.permission.MIPUSH_RECEIVE";
        public static final String RECV_MESSAGE = "com.torroNia.trip.trip.trip.permission.RECV_MESSAGE";
    }
}
