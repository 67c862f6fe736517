/*
 * Stand-in for the mini-program's native CSS engine (libcsslib, JNI), which does not load on the
 * JVM. It parses the style sheets it is given (the global user-agent sheet, pre-parsed page sheets
 * by key) into rules it keeps, so the sheets and their rules can be read back. The native engine also
 * attaches computed styles to its own layout nodes and cascades them; no such nodes exist here
 * (the layout nodes hand out no native handle), so a node has no calculated styles and a cascade
 * changes no node.
 */
package com.meituan.android.msc.csslib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CSSParserNative {

    public interface CssProvider {
        String getCss();
    }

    public interface GlobalCssProvider {
        String getGlobalCss();
    }

    public interface CssContentProvider {
        String getCssContent();
    }

    public interface PageCssKeyProvider {
        String getPageCssKey();
    }

    /**
     * One rule of a sheet: its selectors and its declarations (property names in camel case).
     */
    public static final class Rule {
        public final List<String> selectors;
        public final Map<String, String> declarations;

        Rule(List<String> selectors, Map<String, String> declarations) {
            this.selectors = selectors;
            this.declarations = declarations;
        }
    }

    private static final String GLOBAL_KEY = "";
    private static final Map<String, List<Rule>> SHEETS = new ConcurrentHashMap<>();

    /**
     * The cascade options tune the native resolver only; the sheets parse the same either way.
     */
    public static void initIfNeed(boolean styleResolverOpt, boolean defaultValueByPassOpt) {
    }

    public static void parseGlobalCss(GlobalCssProvider provider) {
        store(GLOBAL_KEY, provider.getGlobalCss());
    }

    public static void parseGlobalCss(CssProvider provider) {
        store(GLOBAL_KEY, provider.getCss());
    }

    public static void parseCSS(String key, CssProvider provider) {
        store(key, provider.getCss());
    }

    /**
     * Parses the sheet of a page file once; the content is asked for only when the sheet is not
     * held yet.
     */
    public static void parseCSSWithoutCssRefCheck(String path, CssContentProvider provider) {
        if (!SHEETS.containsKey(path)) {
            store(path, provider.getCssContent());
        }
    }

    public static void destroyCSSWithoutCssRefCheck(String path) {
        SHEETS.remove(path);
    }

    /**
     * The rules held under a key ("" for the global sheet).
     */
    public static List<Rule> getRules(String key) {
        List<Rule> rules = SHEETS.get(key == null ? GLOBAL_KEY : key);
        return rules == null ? Collections.<Rule>emptyList() : rules;
    }

    /**
     * The encoded styles (see BinaryStyleDecoder) the cascade gives the nodes under a root: none,
     * as this engine holds no nodes.
     */
    public static byte[] cssCascadeWxs(String cssKey, String cssText, PageCssKeyProvider pageCssKeyProvider, boolean sameThread) {
        return new byte[0];
    }

    /**
     * The calculated styles of a native node, by style id, as JSON: no node has any here.
     */
    public static String cssGetAllCalculatedStyles(long cssNode) {
        return "{}";
    }

    /**
     * An inline style ("color: red; font-size: 12px") as one rule without selectors.
     */
    public static List<Rule> parseInline(String style) {
        return Collections.singletonList(new Rule(Collections.<String>emptyList(), declarations(style)));
    }

    private static void store(String key, String css) {
        SHEETS.put(key, parse(css == null ? "" : css));
    }

    static List<Rule> parse(String css) {
        List<Rule> rules = new ArrayList<>();
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "");
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            if (open < 0) {
                break;
            }
            String prelude = text.substring(i, open).trim();
            int close = matchingBrace(text, open);
            String body = text.substring(open + 1, close < 0 ? text.length() : close);
            i = close < 0 ? text.length() : close + 1;
            if (prelude.startsWith("@")) {
                if (prelude.startsWith("@media") || prelude.startsWith("@supports")) {
                    rules.addAll(parse(body));
                }
                continue;
            }
            List<String> selectors = new ArrayList<>();
            for (String selector : prelude.split(",")) {
                if (!selector.trim().isEmpty()) {
                    selectors.add(selector.trim().replaceAll("\\s+", " "));
                }
            }
            if (!selectors.isEmpty()) {
                rules.add(new Rule(selectors, declarations(body)));
            }
        }
        return rules;
    }

    private static int matchingBrace(String text, int open) {
        int depth = 0;
        for (int j = open; j < text.length(); j++) {
            char c = text.charAt(j);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return j;
            }
        }
        return -1;
    }

    private static Map<String, String> declarations(String body) {
        Map<String, String> declarations = new LinkedHashMap<>();
        for (String declaration : body.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim();
            String value = declaration.substring(colon + 1).trim();
            if (!name.isEmpty() && !value.isEmpty()) {
                declarations.put(camelCase(name), value);
            }
        }
        return declarations;
    }

    private static String camelCase(String name) {
        if (name.startsWith("--")) {
            return name;
        }
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '-') {
                upper = out.length() > 0;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }
}
