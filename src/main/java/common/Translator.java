/*
 * Sends one blocking GET per translation and returns the raw body, building the language pair from
 * the english flag and the AppConstants.chineseCode value at call time. Every I/O failure,
 * including timeouts and error statuses, becomes errorResponse. speak keeps one shared
 * TextToSpeech engine.
 */
package common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class Translator {
    /**
     * Replaced on every speak call, so only the latest request can talk.
     */
    private static TextToSpeech textToSpeech;

    /**
     * Asks the translation service for English to the current Chinese script, or Chinese to English
     * when english is false. Returns the JSON body (a "sentences" array of "trans" and
     * "src_translit"), or AppConstants.errorResponse when the request fails. Blocks the caller.
     */
    public static String translate(String text, boolean english) {
        String source = english ? AppConstants.englishCode : AppConstants.chineseCode;
        String target = english ? AppConstants.chineseCode : AppConstants.englishCode;
        try {
            // Text is percent-encoded as UTF-8, so "Hello world." goes as q=Hello+world. with
            // sl=en and tl=zh-CN by default.
            URL url = new URL(AppConstants.translateUrl + "?client=gtx&dt=t&dt=rm&dj=1&sl=" + source
                    + "&tl=" + target + "&q=" + URLEncoder.encode(text, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // For a status of 400 or more this throws an IOException, which the catch below turns
            // into errorResponse.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return AppConstants.errorResponse;
        }
    }

    /** Speaks the text in the language of languageCode through Android's text-to-speech. */
    public static void speak(Context context, String text, String languageCode) {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The engine is ready only when this callback runs later. text and languageCode are
        // captured for it, and a failed init says nothing.
        textToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(Locale.forLanguageTag(languageCode));
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak");
            }
        });
    }
}
