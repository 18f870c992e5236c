/*
 * Robolectric tests of ClipboadListenerService against the local glossary server. A clipboard
 * change is delivered by idling the main looper, and the popup is inspected through the service's
 * fields. Its buttons are clicked to check speech, opening MainActivity and copying. Other tests
 * cover repeat copies, a destroyed service, and failed or malformed answers.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bktranslator.enlishchinese.R;
import com.sun.net.httpserver.HttpServer;

import common.AppConstants;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipboadListenerServiceTest {
    HttpServer server;
    ServiceController<ClipboadListenerService> controller;
    ClipboadListenerService service;
    ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        // Started before the service so translateUrl already points at the local server.
        server = TranslationStandIn.start();
        controller = Robolectric.buildService(ClipboadListenerService.class).create().startCommand(0, 1);
        service = controller.get();
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Clipboard listeners are called on the main looper, so nothing happens until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void englishCopyOpensPopupWhoseButtonsSpeakOpenAndCopyTheTranslation() throws Exception {
        copy("Hello world.");
        // The glossary maps hello and world, keeps the full stop, and puts no space between
        // Chinese words, giving "你好世界.".
        assertEquals("你好世界.", TranslationStandIn.awaitTranslation(service.translateText));
        assertEquals("Hello world.", service.sourceText.getText().toString());
        assertEquals("E", service.toggleButton.getText().toString());
        View popup = service.popupView;
        assertTrue(popup.isAttachedToWindow());

        service.speakTranslateButton.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never initialises by itself, so the test fires the success callback
        // that speak waits for.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // as the engine does once ready
        assertEquals("你好世界.", shadowOf(tts).getLastSpokenText());

        service.sourceText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("你好世界.", main.getStringExtra("Q"));
        // Opening the main screen removes the popup from the window.
        assertFalse(popup.isAttachedToWindow());

        service.copyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好世界.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(service.getString(R.string.add_to_clipoad), ShadowToast.getTextOfLatestToast());
        // The flag is back to false, so the service consumed its own clipboard write and opened no
        // new popup, as assertSame confirms.
        assertFalse(AppConstants.skipNextClipChange);
        assertSame(popup, service.popupView);
    }

    @Test
    public void chineseCopyShowsPinyinAndEnglishRepeatIsSkippedOnceAndStopEndsPopups() throws Exception {
        copy("你好");
        assertEquals("hello", TranslationStandIn.awaitTranslation(service.translateText));
        // The pinyin from the answer's src_translit element is shown after the source in
        // parentheses.
        assertEquals("你好 (nǐ hǎo)", service.sourceText.getText().toString());
        assertEquals("C", service.toggleButton.getText().toString());
        View popup = service.popupView;

        copy("你好");
        // The first repeat of the same text keeps the popup; the second repeat below replaces it.
        assertSame(popup, service.popupView);
        copy("你好");
        assertNotSame(popup, service.popupView);

        popup = service.popupView;
        controller.destroy();
        copy("world");
        // After destroy, clipboard changes no longer build a popup.
        assertSame(popup, service.popupView);
    }

    @Test
    public void unreachableServerOrAnswerWithoutSentencesShowsErrorNotice() throws Exception {
        // With nothing listening the connection fails, Translator returns errorResponse, and
        // parsing it fails.
        server.stop(0);
        copy("hello");
        assertEquals(service.getString(R.string.error_notify), TranslationStandIn.awaitTranslation(service.translateText));

        // Starts a server that answers "{}" on every path, with a length of 2 matching those
        // bytes, because JSON without "sentences" must also show the error notice. setUp of the
        // next test repoints translateUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        AppConstants.translateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        copy("world");
        assertEquals(service.getString(R.string.error_notify), TranslationStandIn.awaitTranslation(service.translateText));
    }
}
