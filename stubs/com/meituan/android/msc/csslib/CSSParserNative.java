/*
 * Stand-in for the mini-program's native CSS engine (libcsslib, JNI), which does not load on the
 * JVM. It parses the style sheets it is given (the global user-agent sheet, pre-parsed page sheets
 * by key) into rules it keeps, so the sheets and their rules can be read back, and computes a
 * node's style from the rules of the global sheet and its page's sheet that select it (simple
 * selectors: tag, .class, #id and their compounds, by specificity, then source order) and its
 * inline style. The native engine also keeps its own nodes behind the layout nodes' native
 * handles; the layout nodes here hand out none, so a handle has no calculated styles and a cascade
 * by handle changes no node.
 */
package com.meituan.android.msc.csslib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
     * The style of a node (declarations in camel case): the global sheet's rules that select its
     * tag, classes (space separated) or id, the more specific later, then its inline style.
     */
    public static Map<String, String> computeStyle(String tagName, String classNames, String id, String inlineStyle) {
        return computeStyle(null, tagName, classNames, id, inlineStyle);
    }

    /**
     * As above, with the rules of the sheet held under pageCssKey (a page's own sheet; none when
     * null) after the global sheet's.
     */
    public static Map<String, String> computeStyle(String pageCssKey, String tagName, String classNames, String id, String inlineStyle) {
        List<String> classes = classNames == null || classNames.trim().isEmpty()
                ? Collections.<String>emptyList() : Arrays.asList(classNames.trim().split("\\s+"));
        List<Rule> rules = new ArrayList<>(getRules(null));
        if (pageCssKey != null) {
            rules.addAll(getRules(pageCssKey));
        }
        TreeMap<Integer, List<Map<String, String>>> matched = new TreeMap<>();
        for (Rule rule : rules) {
            int specificity = -1;
            for (String selector : rule.selectors) {
                specificity = Math.max(specificity, specificity(selector, tagName, classes, id));
            }
            if (specificity >= 0) {
                if (!matched.containsKey(specificity)) {
                    matched.put(specificity, new ArrayList<Map<String, String>>());
                }
                matched.get(specificity).add(rule.declarations);
            }
        }
        Map<String, String> style = new LinkedHashMap<>();
        for (List<Map<String, String>> declarations : matched.values()) {
            for (Map<String, String> declaration : declarations) {
                style.putAll(declaration);
            }
        }
        if (inlineStyle != null) {
            style.putAll(declarations(inlineStyle));
        }
        return style;
    }

    /**
     * The specificity (ids 100, classes 10, tag 1) of a compound selector that selects the node,
     * else -1; a selector with combinators, attributes or pseudo-classes selects nothing here.
     */
    private static int specificity(String selector, String tagName, List<String> classes, String id) {
        if (!selector.matches("[\\w-]*([.#][\\w-]+)*") || selector.isEmpty()) {
            return -1;
        }
        int specificity = 0;
        for (String part : selector.split("(?=[.#])")) {
            if (part.startsWith(".")) {
                if (!classes.contains(part.substring(1))) {
                    return -1;
                }
                specificity += 10;
            } else if (part.startsWith("#")) {
                if (!part.substring(1).equals(id)) {
                    return -1;
                }
                specificity += 100;
            } else if (!part.isEmpty()) {
                if (!part.equals(tagName)) {
                    return -1;
                }
                specificity += 1;
            }
        }
        return specificity;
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
