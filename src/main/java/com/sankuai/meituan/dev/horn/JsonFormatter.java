/*
 * Pretty-prints a JSON object with four-space indents, returning the input unchanged if parsing
 * fails.
 */
package com.sankuai.meituan.dev.horn;

import org.json.JSONObject;

public class JsonFormatter {

    public static String format(String content) {
        try {
            return new JSONObject(content).toString(4);
        } catch (Throwable e) {
            return content;
        }
    }
}
