// Stand-in for the consent SDK's consent information: here consent is never required, so ads may be
// requested once the status has been asked, and no form is shown.
package w4;

import android.app.Activity;
import android.content.Context;

public class c_2 {
    private static c_2 instance;
    private boolean statusKnown;
    /** Set by a test to answer as for a user whose consent choice does not allow ads. */
    public static boolean adsRefused;

    /** The consent information of the app. */
    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Asks for the consent status; calls onUpdated, or onFailure with the error. */
    public void b(Activity activity, Runnable onUpdated, b_2 onFailure) {
        statusKnown = true;
        onUpdated.run();
    }

    /** Loads and shows the consent form where consent is required; none is, so it hands on no error. */
    public static void c(Activity activity, b_2 onDismissed) {
        onDismissed.a(null);
    }

    /** Whether ads may be requested. */
    public boolean d() {
        return statusKnown && !adsRefused;
    }
}
