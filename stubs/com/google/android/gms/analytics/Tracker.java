package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker, which is not served here. The app only declares fields
 * of it and calls nothing.
 */
public class Tracker {
}
