/*
 * Reads the JSON array that MainActivity.addToHistory writes under historyPrefKey and shows each
 * entry as one row, source above translation, in stored order, which is newest first.
 */
package com.raltevo.trungviet;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import common.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Lists the translations kept by MainActivity, newest first. */
public class HistoryActivity extends AppCompatActivity {
    ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyList = new ListView(this);
        setContentView(historyList);

        List<String> items = new ArrayList<>();
        try {
            // A missing key reads as "[]", so a first run shows an empty list.
            JSONArray history = new JSONArray(PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(AppConstants.historyPrefKey, "[]"));
            for (int i = 0; i < history.length(); i++) {
                JSONObject entry = history.getJSONObject(i);
                items.add(entry.getString("source") + "\n" + entry.getString("translation"));
            }
        } catch (JSONException e) {
            // A malformed array or an entry lacking either field stops the loop here; rows parsed
            // before it are still shown.
            e.printStackTrace();
        }
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
