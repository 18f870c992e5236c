/*
 * Holds shared keys, language codes and mutable statics. chineseCode, translateUrl and
 * skipNextClipChange are plain fields that activities, the service and tests reassign, and that
 * Translator reads at each call.
 */
package common;

public class AppConstants {
    /**
     * The script choice is stored under this key as an int, 1 for traditional and 0 for
     * simplified, as the tests read it.
     */
    public static final String languagePrefKey = "language";
    public static final String clipboardPrefKey = "clipboard";
    public static final String historyPrefKey = "history";

    public static final String englishCode = "en";
    public static final String simplifiedChineseCode = "zh-CN";
    public static final String traditionalChineseCode = "zh-TW";
    /** The Chinese script in use; simplified until the user picks one. */
    public static String chineseCode = simplifiedChineseCode;

    /** What Translator.translate returns when the request fails. */
    public static final String errorResponse = "error";
    /** Set by the popup's copy button so that its own clipboard write opens no popup. */
    public static boolean skipNextClipChange = false;

    /** The translation service; tests point it at the stand-in in stubs/. */
    public static String translateUrl = "https://translate.googleapis.com/translate_a/single";
}
