/*
 * Keeps one process-wide wrapper over the consent SDK's ConsentInformation. gatherConsent first
 * refreshes the consent status. On success it asks the SDK to show the form if one is required; on
 * failure it skips the form. Either way the listener gets the error of whichever step ended the
 * flow, or null.
 */
package com.raltevo.trungviet;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** Gathers ad consent through the consent SDK; one instance for the app. */
public class ConsentManager {
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's Context reaches the SDK; later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError formError);
    }

    /** Updates the consent status, shows the form where it is required, then hands on the form error or null. */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        consentInformation.requestConsentInfoUpdate(activity,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
