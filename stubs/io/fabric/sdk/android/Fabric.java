package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, which no registry here serves: it logs the kits it is started with and
 * starts nothing.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Crashlytics... kits) {
        Log.i(TAG, "with " + kits.length + " kit(s) for " + context.getPackageName());
        return new Fabric();
    }
}
