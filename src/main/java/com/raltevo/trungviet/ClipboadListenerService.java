/*
 * Watches the clipboard and, for each newly copied text, shows an overlay at the bottom of the
 * screen that translates it between English and the current Chinese code. onStartCommand registers
 * the listener, and the listener calls showPopup. showPopup replaces any earlier overlay, wires
 * its buttons, guesses the direction from the characters, and starts a TranslateTask whose result
 * fills translateText. The popup view fields and englishMode are shared by showPopup, the button
 * handlers and the task, and point at the most recent popup. AppConstants.skipNextClipChange lets
 * the copy button write to the clipboard without raising a new popup.
 */
package com.raltevo.trungviet;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bktranslator.enlishchinese.R;

import common.AppConstants;
import common.Translator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboadListenerService extends Service {
    ClipboardManager clipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    WindowManager windowManager;
    View popupView;
    /**
     * Text of the last clip that was shown. It is used to drop a repeated change event for the
     * same text.
     */
    String lastClipText = "";
    TextView sourceText;
    TextView translateText;
    Button toggleButton;
    ImageButton speakSourceButton;
    ImageButton speakTranslateButton;
    ImageButton copyButton;
    /**
     * True when the source is treated as English and translated into Chinese, false for the
     * reverse. It also picks the speech language for both speak buttons.
     */
    boolean englishMode = true;

    public static String accessKey = "abghdfhgjhdfdh123j";

    private void registerClipboardListener() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager!=null) {
            clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                public void onPrimaryClipChanged() {
                    // The copy button sets this just before it writes the translation. The change
                    // caused by that write is swallowed once and the flag is cleared.
                    if(AppConstants.skipNextClipChange){
                        AppConstants.skipNextClipChange=false;
                        return;
                    }
                    Log.d("PGPClipperService","Clipboard data change detected!");
                    if(clipboardManager.hasPrimaryClip()){
                        try {
                            // getText returns null for items that hold no text, such as a URI, and
                            // toString on null throws the NullPointerException that the catch
                            // below handles.
                            String clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                            // A match clears lastClipText instead of keeping it. Example: copy
                            // "hi" shows a popup and stores "hi"; copying "hi" again is skipped
                            // and stores ""; a third copy of "hi" shows a popup again.
                            if(clipText.equals(lastClipText)){
                                lastClipText = "";
                                return;
                            }
                            Log.d("PGPClipperService",clipText);
                            showPopup(clipText);
                            lastClipText = clipText;
                        }
                        catch (NullPointerException e){
                            // coerceToText turns a URI or intent item into text, so the popup can
                            // still show something.
                            String clipText = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(getApplicationContext()).toString();
                            if(clipText.equals(lastClipText)){
                                lastClipText = "";
                                return;
                            }
                            Log.d("PGPClipperService_E",clipText);
                            showPopup(clipText);
                            lastClipText = clipText;
                        }
                    }

                }

            };
            clipboardManager.addPrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service is driven only by start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stopping the service (the drawer's clipboard switch off) ends the popups.
        if (clipboardManager != null && clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerClipboardListener();
        return super.onStartCommand(intent, flags, startId);
    }

    public void showPopup(String text) {
        // Only one overlay is kept. The previous one is removed before a new view is built, and
        // the error from removing an already-removed view is ignored.
        if (windowManager != null && popupView != null) {
            try {
                windowManager.removeView(popupView);
            } catch (Exception e) {
            }
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = new LayoutParams();
        // TYPE_SYSTEM_ALERT draws over other apps and needs the overlay permission that
        // FragmentDrawer asks for when its clipboard switch is turned on.
        params.type = LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.BOTTOM;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;

        popupView = View.inflate(getApplicationContext(),R.layout.content_view,null);

        sourceText = popupView.findViewById(R.id.tv_source);
        translateText = popupView.findViewById(R.id.tv_translate);
        ImageButton closeButton = popupView.findViewById(R.id.ib_close);
        toggleButton = popupView.findViewById(R.id.bt_translate);
        speakSourceButton = popupView.findViewById(R.id.ib_source_speak);
        speakTranslateButton = popupView.findViewById(R.id.ib_translate_speak);
        copyButton = popupView.findViewById(R.id.ib_translate_copy);
        sourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the source opens MainActivity with the translated text in the "Q" extra.
                // FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to
                // start into.
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                i.putExtra("Q",translateText.getText().toString());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                if (windowManager != null && popupView != null) {
                    try {
                        windowManager.removeView(popupView);
                    } catch (Exception e) {
                    }
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prevent main clip change trigger popup
                AppConstants.skipNextClipChange = true;
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(
                        ClipData.newPlainText("text", translateText.getText().toString()));
                Toast.makeText(getApplicationContext(),getString(R.string.add_to_clipoad),Toast.LENGTH_LONG).show();
                if (windowManager != null && popupView != null) {
                    try {
                        windowManager.removeView(popupView);
                    } catch (Exception e) {
                    }
                }
            }
        });

        speakSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is spoken in English in English mode and in the chosen Chinese code
                // otherwise. The translate button below uses the opposite language.
                Translator.speak(getApplicationContext(),
                        sourceText.getText().toString()
                        ,englishMode? AppConstants.englishCode: AppConstants.chineseCode);

            }
        });
        speakTranslateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Translator.speak(getApplicationContext()
                ,translateText.getText().toString()
                ,englishMode? AppConstants.chineseCode: AppConstants.englishCode);
            }
        });

        // Any character outside Basic Latin (U+0000 to U+007F) switches to Chinese-to-English. For
        // example, "hello" stays in English mode, while "café" turns englishMode off because é
        // falls outside that block.
        englishMode = true;
        for (char c : text.toCharArray()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block != Character.UnicodeBlock.BASIC_LATIN) {
                englishMode = false;
                break;
            }
        }
        sourceText.setText(text);
        // The task's constructor also writes sourceText. Its result later fills translateText of
        // this popup.
        new TranslateTask(text, englishMode).execute();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(popupView);
            }
        });
        // The label records the current direction: E for an English source, C for a Chinese
        // source. The toggle handler reads the label, not englishMode.
        if(englishMode){
            toggleButton.setText("E");
        }
        else
            toggleButton.setText("C");
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips both the label and the mode, then retranslates whatever
                // sourceText currently shows.
                if (toggleButton.getText().toString().equals("E")) {
                    toggleButton.setText("C");
                    englishMode = false;
                    new TranslateTask(sourceText.getText().toString(), englishMode).execute();
                } else {
                    toggleButton.setText("E");
                    englishMode = true;
                    new TranslateTask(sourceText.getText().toString(), englishMode).execute();
                }
            }
        });
        // Adding the view shows the overlay. It stays until close, copy or a source tap removes
        // it, or until the next clip replaces it.
        windowManager.addView(popupView, params);

    }

    /**
     * Translates one text off the main thread and writes the result into whichever popup views the
     * service fields point at when it finishes.
     */
    class TranslateTask extends AsyncTask<Void,Void,String>{
        String text;
        boolean english = true;
        TranslateTask(String text, boolean english){
            this.text = text;
            sourceText.setText(text);
            this.english=english;
        }
        @Override
        protected String doInBackground(Void... voids) {
            // The result is either a JSON body or AppConstants.errorResponse, and onPostExecute
            // handles both.
            return Translator.translate(text,english);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // The error marker is checked before parsing, so a failed request shows the error
                // message and never reaches the JSON parser.
                if (response.equals(AppConstants.errorResponse)) {
                    translateText.setText(getString(R.string.error_notify));
                    return;
                }
                JSONObject jobj = new JSONObject(response);
                // Each entry of "sentences" may carry a "trans" piece and a "src_translit"
                // reading. optString returns "" for a missing key, which the length checks skip.
                JSONArray jsonArray = jobj.getJSONArray("sentences");
                String translated = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subJson = jsonArray.getJSONObject(i);
                    String trans = subJson.optString("trans");
                    if (trans.length()>0) {
                        // Pieces are joined in order with no separator. For example, "Hello." and
                        // " How are you?" become "Hello. How are you?".
                        translated  += trans;
                    }
                    Log.e("TAG", translated);

                    //src transliteration
                    String src_translit = subJson.optString("src_translit");
                    if(src_translit.length()>0){
                        // Each entry with a transliteration overwrites the source label. Only the
                        // last non-empty one ends up shown after the original text.
                        sourceText.setText(text + " ("+src_translit+")");
                    }

                    Log.e("TAG", src_translit);
                }


                translateText.setText(translated);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that fails to parse gets the same message as the error marker.
                translateText.setText(getString(R.string.error_notify));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Placeholder text while the request runs. onPostExecute replaces it.
            translateText.setText(getString(R.string.translating));
        }
    }
}
