/*
 * Holds helpers shared by the tests. start runs the glossary server on a free port and resets the
 * statics translateUrl and chineseCode, so earlier tests leave no trace. awaitTranslation polls a
 * TextView while idling the main looper, which is where the translation task's result lands.
 */
package com.raltevo.trungviet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bktranslator.enlishchinese.R;
import com.sun.net.httpserver.HttpServer;

import common.AppConstants;

import java.io.IOException;

import server.TranslationServer;

/** Starts the translation server stand-in on 127.0.0.1 and points the app's setting at it. */
final class TranslationStandIn {
    static HttpServer start() throws IOException {
        HttpServer server = TranslationServer.start(0);
        AppConstants.translateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
        AppConstants.chineseCode = AppConstants.simplifiedChineseCode;
        return server;
    }

    /** Runs the main looper until the view no longer shows the "translating" placeholder. */
    static String awaitTranslation(TextView view) throws InterruptedException {
        String translating = view.getContext().getString(R.string.translating);
        // Gives up after 250 polls of 20 ms, about 5 seconds, and then returns whatever the view
        // shows.
        for (int i = 0; i < 250 && view.getText().toString().equals(translating); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }
}
