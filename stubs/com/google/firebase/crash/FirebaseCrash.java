package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase's crash reporting service, which is not served here: a report goes to the
 * Android log, with the throwable, instead of to the service.
 */
public class FirebaseCrash {
    static final String TAG = "FirebaseCrash";

    /**
     * It only writes to the log; Firebase's report uploads the error.
     */
    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
