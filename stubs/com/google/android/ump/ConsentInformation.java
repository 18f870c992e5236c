// Stand-in for the consent SDK's consent information: here consent is never required, so ads may be
// requested once the status has been asked, and no form is shown.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private boolean statusKnown;
    /** Set by a test to answer as for a user whose consent choice does not allow ads. */
    public static boolean adsRefused;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** Asks for the consent status; calls onUpdated, or onFailure with the error. */
    public void requestConsentInfoUpdate(Activity activity, OnConsentInfoUpdateSuccessListener onUpdated,
            OnConsentInfoUpdateFailureListener onFailure) {
        statusKnown = true;
        // Answers at once and never calls onFailure, where the real SDK asks a server and can
        // report failure.
        onUpdated.onConsentInfoUpdateSuccess();
    }

    /** Whether ads may be requested. */
    public boolean canRequestAds() {
        return statusKnown && !adsRefused;
    }
}
