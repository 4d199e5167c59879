package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics' crash reporting kit, which no registry here serves: it logs the
 * exceptions it is given and sends nothing.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
