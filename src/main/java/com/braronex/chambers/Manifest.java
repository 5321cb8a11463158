/*
 * Holds the app's custom permission names as string constants inside a nested permission class.
 */
package com.braronex.chambers;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.braronex.chambers.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.braronex.chambers.permission.MAPS_RECEIVE";
  }
}
