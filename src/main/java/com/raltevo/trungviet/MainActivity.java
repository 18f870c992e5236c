/*
 * Translates typed text, or text passed in the "Q" extra, off the main thread through Translator,
 * then shows the parsed JSON answer and puts it first in the stored history. It also starts or
 * stops the clipboard popup service to match the clipboard preference, at start and on every
 * change while the activity lives. It does this through a listener registered in onCreate and
 * removed in onDestroy.
 */
package com.raltevo.trungviet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bktranslator.enlishchinese.R;

import common.AppConstants;
import common.Translator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerCallback {
    EditText inputText;
    TextView resultText;
    SharedPreferences prefs;
    // Held in a field: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = (p, key) -> {
        // Other keys, such as the language choice or the history written by addToHistory, also
        // fire this listener and are ignored here.
        if (AppConstants.clipboardPrefKey.equals(key)) {
            updateClipboardService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FragmentDrawer drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawer.setupDrawer(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);
        drawer.setDrawerCallback(this);

        inputText = findViewById(R.id.et_input);
        resultText = findViewById(R.id.tv_result);
        findViewById(R.id.bt_translate).setOnClickListener(v -> translate(inputText.getText().toString()));

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // Applies the stored switch at start, so a switch left off issues a stopService even when
        // no service runs.
        updateClipboardService();

        // When started with a "Q" extra the screen fills the input and translates at once, without
        // a button click.
        String q = getIntent().getStringExtra("Q");
        if (q != null) {
            inputText.setText(q);
            translate(q);
        }
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDestroy();
    }

    /** Runs the clipboard popup service while the drawer's clipboard switch is on. */
    private void updateClipboardService() {
        Intent service = new Intent(getApplicationContext(), ClipboadListenerService.class);
        if (prefs.getBoolean(AppConstants.clipboardPrefKey, false)) {
            startService(service);
        } else {
            stopService(service);
        }
    }

    private void translate(String text) {
        // Blank or whitespace-only input starts no request and leaves the result text unchanged.
        if (text.trim().isEmpty()) {
            return;
        }
        // Same rule as the popup: any character outside BASIC_LATIN means Chinese to English.
        boolean english = true;
        for (char c : text.toCharArray()) {
            // For example "Hello world." stays true and goes English to Chinese, while "你好" or
            // even "café" (é lies outside BASIC_LATIN) goes Chinese to English.
            english &= Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN;
        }
        new TranslateTask(text, english).execute();
    }

    class TranslateTask extends AsyncTask<Void, Void, String> {
        String text;
        boolean english;

        TranslateTask(String text, boolean english) {
            this.text = text;
            this.english = english;
        }

        @Override
        protected void onPreExecute() {
            resultText.setText(getString(R.string.translating));
        }

        @Override
        protected String doInBackground(Void... voids) {
            return Translator.translate(text, english);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // The errorResponse string is not JSON, and an object without "sentences" has no
                // array, so both land in the catch and show the error notice.
                JSONArray sentences = new JSONObject(response).getJSONArray("sentences");
                StringBuilder translated = new StringBuilder();
                for (int i = 0; i < sentences.length(); i++) {
                    // optString yields "" for an element lacking "trans", such as the trailing
                    // src_translit object in Chinese-to-English answers, so that element adds
                    // nothing.
                    translated.append(sentences.getJSONObject(i).optString("trans"));
                }
                resultText.setText(translated);
                // A JSONException here, from stored history that does not parse, also reaches the
                // catch and replaces the shown translation with the error notice.
                addToHistory(text, translated.toString());
            } catch (JSONException e) {
                resultText.setText(getString(R.string.error_notify));
            }
        }
    }

    /** Puts the translation first in the history kept in the default SharedPreferences. */
    private void addToHistory(String source, String translation) throws JSONException {
        JSONArray history = new JSONArray(prefs.getString(AppConstants.historyPrefKey, "[]"));
        // The new entry goes first and the old ones are copied after it, giving the newest-first
        // order HistoryActivity shows; repeats are kept as separate entries.
        JSONArray updated = new JSONArray().put(new JSONObject().put("source", source).put("translation", translation));
        for (int i = 0; i < history.length(); i++) {
            updated.put(history.get(i));
        }
        prefs.edit().putString(AppConstants.historyPrefKey, updated.toString()).apply();
    }
}
