/*
 * Holds the app's custom broadcast permission name as a constant.
 */
package com.torroNia.trip.trip.trip;

public final class Manifest {
  public final static class permission {
    public static final String permission = "com.torroNia.trip.trip.trip.broadcast.permission";
  }
}
