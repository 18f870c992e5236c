// Stand-in for the ads SDK's interstitial load callbacks: a() failed, b() loaded.
package m2;

import b2.l_2;

public abstract class b_2 {
    public void a(l_2 loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}
