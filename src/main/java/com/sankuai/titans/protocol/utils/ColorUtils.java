/*
 * Turns hex colour text into a packed ARGB int. parseColor drops an optional leading "#", expands
 * three- or four-digit shorthand, reads six digits as opaque RGB and eight as RGB followed by
 * alpha, and throws on anything else. parseColorOrDefault wraps it: it returns the fallback for
 * empty text or a parse failure, and logs failures through TitansServices when a service component
 * is set.
 */
package com.sankuai.titans.protocol.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ColorUtils {
    /**
     * @param strColor       "#ff00ff"格式的颜色值
     * @param defaultRGBAVal 如果输入的strColor有错误,返回的默认颜色值
     */
    public static int parseColorOrDefault(String strColor, int defaultRGBAVal) {
        // Empty or null text returns the fallback at once, without logging.
        if (TextUtils.isEmpty(strColor)) {
            return defaultRGBAVal;
        }
        try {
            return parseColor(strColor);
        } catch (Exception e) {
            Map<String, Object> params = new HashMap<>();
            params.put("strColor", strColor);

            // Logging is skipped when no service component is registered, and the fallback is
            // still returned.
            if (TitansServices.getServiceComponent() != null) {
                TitansServices.getServiceComponent().logError("ColorUtils", "getRGBAColor", e, params);
            }
            return defaultRGBAVal;
        }
    }

    /**
     * @param strColor "#ff00ffff"格式的颜色值,ff00ff表示rgb色值,末尾的两个ff表示透明度
     * @throws Exception 颜色值无效
     */
    public static int parseColor(String strColor) throws Exception {
        if (TextUtils.isEmpty(strColor)) {
            throw new Exception("invalid color");
        } else {
            try {
                // With or without the "#", "ff00ff" and "#ff00ff" parse to the same value.
                if (strColor.startsWith("#")) {
                    strColor = strColor.substring(1);
                }
                int len = strColor.length();
                // #f00  #00f
                if (len == 4 || len == 3) {
                    StringBuffer strColor2 = new StringBuffer();
                    for (int i = 0; i < len; i++) {
                        strColor2.append(strColor.charAt(i));
                        strColor2.append(strColor.charAt(i));
                    }
                    strColor = strColor2.toString();
                }
                if (strColor.length() == 8) {//rgb+alpha
                    // For example, "ff00ff80" gives (0x80 << 24) + 0xff00ff = 0x80FF00FF.
                    return (Integer.parseInt(strColor.substring(6), 16) << 24) + Integer.parseInt(strColor.substring(0, 6), 16);
                } else if (strColor.length() == 6) {
                    // Six digits get full opacity: "ff0000" gives 0xFFFF0000.
                    return (0xFF << 24) + Integer.parseInt(strColor, 16);
                } else {
                    throw new Exception("invalid color");
                }
            } catch (Exception e) {
                // Every failure, including a NumberFormatException from a non-hex digit, surfaces
                // as the same "invalid color" exception, and the original cause is not attached.
                throw new Exception("invalid color");
            }
        }
    }
}
