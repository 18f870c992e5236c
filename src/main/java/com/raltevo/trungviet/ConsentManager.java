package com.raltevo.trungviet;

import android.app.Activity;
import android.content.Context;

import w4.c_2;
import w4.e_2;

/** Gathers ad consent through the consent SDK; one instance for the app. */
public class ConsentManager {
    private static ConsentManager instance;
    private final c_2 consentInformation;

    private ConsentManager(Context context) {
        consentInformation = c_2.a(context);
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(e_2 formError);
    }

    /** Updates the consent status, shows the form where it is required, then hands on the form error or null. */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        consentInformation.b(activity,
                () -> c_2.c(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public boolean canRequestAds() {
        return consentInformation.d();
    }
}
