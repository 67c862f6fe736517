package com.meituan.android.common.dfingerprint.collection.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" when the text is null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the whole text matches the regular expression.
     */
    public static boolean isMatch(String text, String regex) {
        return text != null && Pattern.matches(regex, text);
    }
}
