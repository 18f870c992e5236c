// Stand-in for the ads SDK's interstitial ad: ad services are not rebuilt here. Loading always
// delivers a blank ad which, when shown, reports itself shown and then dismissed at once.
package m2;

import android.app.Activity;
import android.content.Context;

import b2.f_2;
import b2.k_2;

public class a_2 {
    private k_2 callback;

    /** Loads an interstitial for the ad unit and hands it to the load callback. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    /** Sets the full-screen content callbacks. */
    public void c(k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
