/*
 * Lets the user pick simplified or traditional Chinese, saves the choice, then runs the ad consent
 * flow before opening MainActivity. Either button writes the preference and the shared
 * chineseCode, then calls requestConsentAndLoadAds. That method asks ConsentManager to gather
 * consent and can start an interstitial load right away or from the consent callback. The
 * adLoadStarted flag lets the load run only once per activity instance. MainActivity is opened,
 * and this screen finished, after an ad load failure, after the ad is dismissed, or when consent
 * does not allow ads.
 */
package com.raltevo.trungviet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bktranslator.enlishchinese.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.FormError;

import common.AppConstants;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChooseLanguageActivity extends AppCompatActivity {
    /**
     * Set when the first interstitial load begins. requestConsentAndLoadAds can reach
     * loadInterstitialAd both directly and through the consent callback, and this flag stops the
     * second call from loading and showing another ad.
     */
    private final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    private void requestConsentAndLoadAds()
    {
        ConsentManager consentManager = ConsentManager.getInstance(getApplicationContext());
        // The callback runs once the consent flow finishes, and either loads the ad or goes
        // straight to MainActivity.
        consentManager.gatherConsent(this, formError -> onConsentFormDismissed(consentManager, formError));

        // Checked right after gatherConsent, so consent already obtained in an earlier session
        // starts the load without waiting for the callback. The guard in loadInterstitialAd
        // absorbs the later duplicate call.
        if (consentManager.canRequestAds()) {
            loadInterstitialAd();
        }
    }
    private void loadInterstitialAd() {
        // getAndSet flips the flag atomically and returns the old value, so only the first caller
        // gets past this point.
        if (adLoadStarted.getAndSet(true)) {
            return;
        }

        // Kept in the field so both load callbacks can dismiss it. It stays up until the ad loads
        // or fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ads...");
        progressDialog.show();

        MobileAds.initialize(this);
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load does not block the user. Finishing here means Back does not return
                // to the language screen.
                startActivity(new Intent(ChooseLanguageActivity.this, MainActivity.class));
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // This is the only place the loaded-ad path opens MainActivity, so the
                        // next screen appears only after the user closes the ad.
                        startActivity(new Intent(ChooseLanguageActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                // Here MainActivity is opened only from the listener's dismissed callback above, not right
                // after the ad is shown.
                interstitialAd.show(ChooseLanguageActivity.this);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * formError is not inspected. The decision rests only on whether ads may be requested once the
     * form is done.
     */
    private void onConsentFormDismissed(ConsentManager consentManager, FormError formError) {
        if (consentManager.canRequestAds()) {
            loadInterstitialAd();
        } else {
            startActivity(new Intent(ChooseLanguageActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_language_activity);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Button btSimple = findViewById(R.id.bt_simple);
        Button btTraditional = findViewById(R.id.bt_traditional);

        btSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the stored value for simplified Chinese, which FragmentDrawer reads back
                // under the same key. commit writes synchronously, before the consent flow can
                // leave this screen.
                prefs.edit().putInt(AppConstants.languagePrefKey, 0).commit();
                AppConstants.chineseCode = AppConstants.simplifiedChineseCode;
                requestConsentAndLoadAds();
            }
        });

        btTraditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the stored value for traditional Chinese.
                prefs.edit().putInt(AppConstants.languagePrefKey, 1).commit();
                AppConstants.chineseCode = AppConstants.traditionalChineseCode;
                requestConsentAndLoadAds();
            }
        });
    }

    ProgressDialog progressDialog;
}
