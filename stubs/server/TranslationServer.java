// Stand-in for the translation server that common.Translator asks: a small HTTP server on this
// machine that translates word by word from a glossary (English <-> simplified and traditional
// Chinese, with pinyin) and answers in the JSON the app parses. Unknown words pass through.
package server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationServer {
    /** English | simplified | traditional | pinyin. */
    private static final String[] GLOSSARY = {
            "hello|你好|你好|nǐ hǎo", "world|世界|世界|shì jiè", "good|好|好|hǎo", "morning|早上|早上|zǎo shang",
            "thanks|谢谢|謝謝|xiè xie", "friend|朋友|朋友|péng you", "i|我|我|wǒ", "you|你|你|nǐ", "love|爱|愛|ài",
            "china|中国|中國|zhōng guó", "book|书|書|shū", "tea|茶|茶|chá", "water|水|水|shuǐ"};
    private static final Pattern ENGLISH_TOKEN = Pattern.compile("[A-Za-z']+|\\S");

    /** Starts the server on 127.0.0.1 at the port (0 for any free one); its path is /translate_a/single. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                // Only q, sl and tl are read; client, dt and dj are ignored, though the real
                // service shapes its answer by them.
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            byte[] body;
            try {
                body = translate(query.get("q"), query.get("sl"), query.get("tl")).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static JSONObject translate(String text, String source, String target) throws JSONException {
        // Only sl "en" and tl "zh-TW" are checked, so any other pair is answered as Chinese to
        // English or English to simplified Chinese, where the real service serves many languages.
        boolean fromEnglish = source.equals("en");
        int column = target.equals("zh-TW") ? 2 : 1;
        JSONArray sentences = new JSONArray();
        StringBuilder translit = new StringBuilder();
        for (String sentence : text.split("(?<=[.!?。！？])\\s*")) {
            StringBuilder trans = new StringBuilder();
            if (fromEnglish) {
                Matcher token = ENGLISH_TOKEN.matcher(sentence);
                while (token.find()) {
                    String[] entry = lookUp(token.group().toLowerCase(), 0);
                    append(trans, entry == null ? token.group() : entry[column]);
                }
            } else {
                for (int i = 0, end; i < sentence.length(); i = end) {
                    String[] entry;
                    end = sentence.length();
                    while ((entry = lookUp(sentence.substring(i, end), 1, 2)) == null && end > i + 1) end--;
                    String piece = sentence.substring(i, end);
                    append(trans, entry == null ? piece : entry[0]);
                    append(translit, entry == null ? piece : entry[3]);
                }
            }
            sentences.put(new JSONObject().put("trans", trans.toString()).put("orig", sentence));
        }
        if (!fromEnglish) {
            sentences.put(new JSONObject().put("src_translit", translit.toString()));
        }
        return new JSONObject().put("sentences", sentences);
    }

    private static String[] lookUp(String word, int... columns) {
        for (String line : GLOSSARY) {
            String[] entry = line.split("\\|");
            for (int column : columns) {
                if (entry[column].equals(word)) return entry;
            }
        }
        return null;
    }

    /** Appends a piece, with a space between two Latin words. */
    private static void append(StringBuilder out, String piece) {
        if (out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1)) && out.charAt(out.length() - 1) < 0x250
                && piece.charAt(0) < 0x250 && Character.isLetterOrDigit(piece.charAt(0))) {
            out.append(' ');
        }
        out.append(piece);
    }
}
