/*
 * A process-wide cache of builtin stylesheets read from app assets. The constructor sets a fixed
 * map from style names to asset file names. loadAll reads each name not yet loaded into
 * loadedStyles, and getCombinedCss concatenates whatever has been loaded. Entries are never
 * evicted, so once a name has been loaded it is not read again.
 */
package com.meituan.msc.viewkit;

import android.content.Context;

import com.meituan.msc.common.utils.FileUtils;

import java.util.HashMap;

/**
 * wrap style
 */
public final class StyleSheetCache {

    private static final StyleSheetCache instance = new StyleSheetCache();

    public static StyleSheetCache getInstance() {
        return instance;
    }

    private final HashMap<String, String> loadedStyles = new HashMap<>();
    private final HashMap<String, String> styleAliases = new HashMap<>();

    private StyleSheetCache() {
        styleAliases.put("author", "author-style");
        styleAliases.put("mt-page-container", "mt-page-container");
    }

    /**
     * load style by name
     */
    private boolean loadStyle(Context context, String name) {
        if (context == null || name == null) {
            return false;
        }

        // Whatever readAsset returned for a name is kept, so a later call returns true without
        // reading the asset again.
        if (loadedStyles.containsKey(name)) {
            return true;
        }

        if (styleAliases.containsKey(name)) {
            String fileName = styleAliases.get(name);
            final String content = FileUtils.readAsset(context, fileName);
            loadedStyles.put(name, content);
            return true;
        }

        return false;
    }

    /**
     * load all style
     */
    public boolean loadAll(Context context) {
        if (styleAliases.isEmpty()) {
            return false;
        }
        for (String name : styleAliases.keySet()) {
            loadStyle(context, name);
        }
        return true;
    }

    public String getCombinedCss() {
        if (loadedStyles.isEmpty()) {
            return "";
        }
        StringBuilder bd = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of the stylesheets in the combined
        // text is not guaranteed.
        for (String css : loadedStyles.values()) {
            bd.append(css);
        }
        return bd.toString();
    }
}
