/*
 * Robolectric tests of ChooseLanguageActivity, where consent and the interstitial both finish at
 * once within the click. Picking a script must store it, set AppConstants.chineseCode and open
 * MainActivity once before finishing, even when consent refuses ads.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.bktranslator.enlishchinese.R;
import com.google.android.ump.ConsentInformation;

import common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {
    @Test
    public void pickingAScriptStoresItAndOpensMainScreenOnceAfterTheAd() {
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();

        activity.findViewById(R.id.bt_traditional).performClick();

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(AppConstants.languagePrefKey, 0));
        // chineseCode is a process-wide static, so the click must change it directly, not only the
        // stored preference.
        assertEquals(AppConstants.traditionalChineseCode, AppConstants.chineseCode);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Null here proves no second MainActivity start, even though the interstitial reports
        // itself shown and dismissed within the click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentThatDoesNotAllowAdsStillOpensMainScreen() {
        // This static flag outlives the test, so the finally clears it before other tests build
        // activities.
        ConsentInformation.adsRefused = true;
        try {
            ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();

            activity.findViewById(R.id.bt_simple).performClick();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            ConsentInformation.adsRefused = false;
        }
    }
}
