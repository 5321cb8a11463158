package com.braronex.chambers.tools;

/**
 * App-wide settings: the backend's base URL (the only place it is set), the push sender id and the
 * beacon scan timings.
 */
public class Config {

    /** Base URL of the backend; every call posts to "rest_api" relative to it. Tests may change it. */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /** GCM sender id (the number of the Google project that sends the pushes) the app registers with. */
    public static final String GCM_SENDER_ID = "000000000000";

    /** Period of the tour screen's scan-cycle clock, in ms. */
    public static final long CYCLE_TIME = 5000;

    /** AltBeacon scan timings in ms, before Android 7. */
    public static final long TIMEBETWEENSCANS = 0;
    public static final long TIMESCANPERIOD = 1100;

    /** From Android 7 on, at most 5 scan starts per 30 s are allowed, so each cycle lasts 6 s. */
    public static final long NOUGAT_TIMEBETWEENSCANS = 1000;
    public static final long NOUGAT_TIMESCANPERIOD = 5000;
}
