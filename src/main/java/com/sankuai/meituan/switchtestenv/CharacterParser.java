/*
 * loadDictionary fills the shared DICT map once from the asset, and getSelling reads it one
 * character at a time under the same lock. Until the dictionary is loaded, getSelling returns the
 * text unchanged.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Spells Chinese characters in pinyin from the dictionary asset "pinyin_dict.txt" (lines
 * "字 zi"); characters it does not know are kept as they are.
 */
final class CharacterParser {

    private static final Map<Character, String> DICT = new HashMap<>();
    private static volatile boolean loaded;

    private CharacterParser() {
    }

    static void loadDictionary(Context context) {
        // Unlocked fast path, with the loaded check repeated under the lock.
        if (loaded || context == null) {
            return;
        }
        synchronized (DICT) {
            if (loaded) {
                return;
            }
            // loaded is set before reading, so a missing or broken asset is not retried, and the
            // entries read before a failure are kept.
            loaded = true;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("pinyin_dict.txt"), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    // Only lines with exactly one single-character key and one spelling count. A
                    // later line for the same character replaces the earlier one.
                    if (parts.length == 2 && parts[0].length() == 1) {
                        DICT.put(parts[0].charAt(0), parts[1]);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * text must not be null. Spellings are joined without separators: if "中" maps to "zhong", "中a"
     * becomes "zhonga".
     */
    static String getSelling(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String spelled;
            synchronized (DICT) {
                spelled = DICT.get(c);
            }
            builder.append(spelled != null ? spelled : String.valueOf(c));
        }
        return builder.toString();
    }
}
