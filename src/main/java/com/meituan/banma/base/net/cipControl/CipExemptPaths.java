/*
 * Tells whether a URL string contains any built-in exempt path fragment; the list is filled once
 * in the static initializer.
 */
package com.meituan.banma.base.net.cipControl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CipExemptPaths {
    private static List<String> exemptPaths = new ArrayList();

    static {
        exemptPaths.add("client/getConfig");
    }

    public static boolean matchesExemptPath(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (String exemptPath : exemptPaths) {
                // This is a substring test, not a path comparison, so a string containing
                // "client/getConfigV2" also matches.
                if (str.contains(exemptPath)) {
                    return true;
                }
            }
        }
        return false;
    }
}
