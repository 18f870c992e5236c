/*
 * Robolectric tests of MainActivity against the local glossary server, each test with its own
 * server and a fresh preference store. They cover translating from the "Q" extra and the button in
 * both directions, the newest-first history screen, the clipboard switch driving the popup
 * service, and the script radios.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.bktranslator.enlishchinese.R;
import com.sun.net.httpserver.HttpServer;

import common.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    HttpServer server;
    /**
     * Built per test instance, so it belongs to that test's fresh application.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TranslationStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Clicks the real button so the script check, the background task and the result parsing all
     * run.
     */
    private static String translateTyped(MainActivity activity, String text) throws Exception {
        activity.inputText.setText(text);
        activity.findViewById(R.id.bt_translate).performClick();
        return TranslationStandIn.awaitTranslation(activity.resultText);
    }

    @Test
    public void translatesQExtraAndTypedTextAndHistoryListsThemNewestFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Q", "thanks friend");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // No spaces are put between Chinese words, so "thanks friend" comes back as "谢谢朋友".
        assertEquals("谢谢朋友", TranslationStandIn.awaitTranslation(activity.resultText));
        // Contains characters outside BASIC_LATIN, so it goes Chinese to English.
        assertEquals("hello", translateTyped(activity, "你好"));

        activity.findViewById(R.id.menu_history).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        assertEquals("你好\nhello", history.historyList.getAdapter().getItem(0));
        // Index 0 is the later translation, matching the newest-first order addToHistory writes.
        assertEquals("thanks friend\n谢谢朋友", history.historyList.getAdapter().getItem(1));

        server.stop(0);
        // With the server gone, the failed request ends in the error notice.
        assertEquals(activity.getString(R.string.error_notify), translateTyped(activity, "hello"));
    }

    @Test
    public void clipboardSwitchStartsAndStopsThePopupService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drops the stopService that onCreate issues while the switch is still off.
        app.getNextStoppedService();

        ((SwitchCompat) activity.findViewById(R.id.tv_clipboard)).performClick();
        assertTrue(prefs.getBoolean(AppConstants.clipboardPrefKey, false));
        // Turning the switch on also shows a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(ClipboadListenerService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        ((SwitchCompat) activity.findViewById(R.id.tv_clipboard)).performClick();
        assertEquals(ClipboadListenerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void scriptRadiosStoreTheChoiceTranslateWithItAndResumeReadsItAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ((RadioButton) activity.findViewById(R.id.rb_traditional)).performClick();
        assertEquals(1, prefs.getInt(AppConstants.languagePrefKey, 0));
        // The traditional choice is used at once, so "thanks" gives "謝謝" instead of the simplified
        // "谢谢".
        assertEquals("謝謝", translateTyped(activity, "thanks"));

        // commit writes at once, so the value is in place before resume reads it.
        prefs.edit().putInt(AppConstants.languagePrefKey, 0).commit();
        controller.pause().resume();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_simple)).isChecked());
        // Resuming must reread the stored 0, checking the simplified radio and resetting the
        // static code.
        assertEquals(AppConstants.simplifiedChineseCode, AppConstants.chineseCode);
    }
}
