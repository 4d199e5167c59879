package com.milero.elea.saludFemenina;

import org.robolectric.Shadows;

/**
 * SaludFem as a phone without Google's services runs it: Facebook's SDK binds the advertising-id
 * service from a background thread, and Robolectric would answer with a null binder.
 */
public class TestSaludFem extends SaludFem {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
