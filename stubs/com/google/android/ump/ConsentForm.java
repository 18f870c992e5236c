// Stand-in for the consent SDK's consent form; the app only takes its dismissed listener.
package com.google.android.ump;

public interface ConsentForm {
    /** Takes the form error, null when there is none. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
