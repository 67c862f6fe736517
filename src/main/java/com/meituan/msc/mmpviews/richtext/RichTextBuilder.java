/*
 * Base for the rich-text builders, turning a parsed node tree into native views. A subclass fills
 * pendingNodes in parseContent; render clears the list and calls it, and flushNodes then creates
 * views for each pending node recursively. createNodeTree and createNode map tag names to
 * components through tagComponents, create each view with a tag from ViewIdGenerator, and link
 * parents and children with setChildren. The escapeText and replaceSpaces helpers prepare text for
 * the subclasses. Views are created through uiManagerModule when the reuse fix is on, and through
 * uiImplementation otherwise.
 */
package com.meituan.msc.mmpviews.richtext;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIManagerModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RichTextBuilder<T> {
    protected String space;
    /**
     * Set only for the emsp, ensp and nbsp space modes; otherwise it stays null and replaceSpaces
     * returns text unchanged.
     */
    protected String spaceReplacement;
    protected String classPrefix;
    protected ReactContext reactContext;
    protected UIManagerModule uiManagerModule;
    /**
     * Top-level nodes of the latest parse; emptied by render before parsing and by flushNodes
     * after creating views.
     */
    protected final List<RichTextNode> pendingNodes = new ArrayList<>();
    private final UIImplementation uiImplementation;

    /**
     * Root tag passed to every createView. It differs from the rootTag parameter of flushNodes,
     * which names the view the top-level nodes attach to.
     */
    private final int rootTag;
    // true when escaping of invalid markup characters is switched off
    private final boolean handleInvalidText;
    /**
     * Chooses uiManagerModule for view creation and also gates the lazy-scroll flag.
     */
    private final boolean enableReuseFix;
    protected boolean inLazyScroll;


    /**
     * Tags not in this map are rejected; the MSCText entries may become MSCVirtualText when
     * nested. The font-dependent entries are decided once, when the class is initialised.
     */
    public static final Map<String, String> tagComponents = new HashMap<String, String>() {{
        put("abbr", "MSCText");
        put("address", "MSCView");
        put("article", "MSCView");
        put("aside", "MSCView");
        put("b", "MSCText");
        put("big", "MSCText");
        // Both builders turn br into a newline text node first; the key still lets startsWithTag
        // keep "<br" during escaping.
        put("br", "MSCRawText");
        put("center", "MSCView");
        put("cite", "MSCText");
        put("del", "MSCText");
        put("div", "MSCView");
        put("em", "MSCText");
        put("footer", "MSCView");
        put("header", "MSCView");
        put("img", "MSCImage");
        put("ins", "MSCText");
        put("mark", "MSCText");
        put("p", "MSCView");
        put("s", "MSCText");
        put("section", "MSCView");
        put("small", "MSCText");
        put("span", "MSCText");
        put("strong", "MSCText");
        put("u", "MSCText");

        put("h1", "MSCView");
        put("h2", "MSCView");
        put("h3", "MSCView");
        put("h4", "MSCView");
        put("h5", "MSCView");
        put("h6", "MSCView");

        if(!MSCRenderRealtimeConfig.isRichTextFontDisabled()){
            put("font", "MSCText");
            put("i", "MSCText");
            put("image", "MSCImage");
            put("strike", "MSCText");
        }
    }};

    /**
     * Characters that escapeText puts in place of the three space entities.
     */
    public static final Map<String, String> entities = new HashMap<String, String>() {{
        put("emsp", "\u3000");
        put("ensp", " ");
        put("nbsp", "\u00A0");
    }};

    /**
     * Entities that escapeAmpersand leaves as they are; any other '&' becomes "&amp;".
     */
    public static final List<String> entityEscapes = Arrays.asList("&amp;", "&apos;", "&quot;",
            "&lt;", "&gt;");

    public RichTextBuilder(ReactContext context, String space, String classPrefix, boolean inLazyScroll) {
        // Runs on each construction, before any field is set; it only needs the context to read
        // the "user-agent-style" asset.
        parseUserAgentStyle(context);
        this.reactContext = context;
        this.uiImplementation = context.getUIImplementation();
        this.rootTag = uiImplementation.getShadowNodeRegistry().getRootTag(0);
        this.uiManagerModule = this.reactContext.getUIManagerModule();
        this.space = space;
        // A null or empty prefix falls back to "p-".
        this.classPrefix = TextUtils.isEmpty(classPrefix) ? "p-" : classPrefix;
        if ("emsp".equals(space)) {
            spaceReplacement = "\u3000";
        } else if ("ensp".equals(space)) {
            spaceReplacement = " ";
        } else if ("nbsp".equals(space)) {
            spaceReplacement = "\u00A0";
        }
        // With no context or delegate this is true, so escapeText only replaces the space entities
        // and leaves '<', '>' and '&' alone.
        this.handleInvalidText = this.reactContext == null || this.reactContext.getRuntimeDelegate() == null || this.reactContext.getRuntimeDelegate().disableRichTextHandleInvalidText();
        this.enableReuseFix  = this.reactContext != null && this.reactContext.getRuntimeDelegate() != null && this.reactContext.getRuntimeDelegate().enableCustomRichTextReuseFix();
        // Lazy-scroll props are only added when the reuse fix is also enabled.
        this.inLazyScroll = inLazyScroll && enableReuseFix;
    }

    private void parseUserAgentStyle(Context context) {
        CSSParserNative.parseGlobalCss(new CSSParserNative.CssProvider() {
            @Override
            public String getCss() {
                return FileUtils.readAsset(context, "user-agent-style");
            }
        });
    }

    public abstract void parseContent(T content);

    /**
     * Clearing first means a reused builder never keeps nodes from an earlier render; flushNodes
     * must be called after this.
     */
    public void render(T t) {
        clearNodes();
        parseContent(t);
    }

    protected void clearNodes() {
        pendingNodes.clear();
    }

    public void flushNodes(UIImplementation uiImplementation, int rootTag) {
        // With nothing parsed, no setChildren call is made.
        if (pendingNodes.size() == 0) {
            return;
        }

        JSONArray nestedNodeTags = new JSONArray();

        for (int i = 0; i < pendingNodes.size(); i++) {
            // Top-level nodes are treated as children of a view, so bare text at the top gets its
            // own MSCText wrapper.
            int tag = createNodeTree(uiImplementation, pendingNodes.get(i), "MSCView");
            nestedNodeTags.put(tag);
        }
        // Clearing afterwards makes a second flush a no-op.
        uiImplementation.setChildren(rootTag, new MSCReadableArray(nestedNodeTags));
        pendingNodes.clear();
    }

    /**
     * Creates the view for the node, then builds its children with this element's component as
     * their parent component. That is how nested text elements become virtual text and how raw
     * text skips its wrapper. Returns the node's tag, or -1 for a text node not typed "text".
     */
    private int createNodeTree(UIImplementation uiImplementation, RichTextNode node, String parentComponent) {
        int currentTag = createNode(uiImplementation, node, parentComponent);
        if (node instanceof ElementNode) {
            ElementNode elementNode = (ElementNode) node;
            int parentTag = currentTag;
            String currentComponent = tagComponents.get(elementNode.tagName);
            if (elementNode.children != null && elementNode.children.size() > 0) {
                // Example: "<p>hi <b>x</b></p>" has a text child and a text-component child, so
                // rawTextCount is 1 and textCount is 2, equal to the size. Both are then placed
                // under one new MSCText: the raw text goes in directly and b becomes
                // MSCVirtualText.
                if (!elementNode.isTextComponent()) {
                    int rawTextCount = 0;
                    int textCount = 0;
                    for (int i = 0; i < elementNode.children.size(); i++) {
                        RichTextNode childNode = elementNode.children.get(i);
                        if (childNode instanceof TextNode) {
                            textCount++;
                            rawTextCount++;
                        } else if (childNode instanceof ElementNode && ((ElementNode) childNode).isTextComponent()) {
                            textCount++;
                        }
                    }
                    // a non-text element whose children are all text gets them wrapped in one MSCText
                    if (rawTextCount > 0 && textCount == elementNode.children.size()) {
                        // The wrapper becomes the parent for the children, and switching
                        // currentComponent to MSCText makes the children attach without their own
                        // wrappers.
                        parentTag = createTextElement();
                        JSONArray textNodeChildren = new JSONArray();
                        textNodeChildren.put(parentTag);
                        uiImplementation.setChildren(currentTag, new MSCReadableArray(textNodeChildren));
                        currentComponent = "MSCText";
                    }
                }

                JSONArray nestedNodeTags = new JSONArray();
                for (int i = 0; i < elementNode.children.size(); i++) {
                    int childTag = createNodeTree(uiImplementation, elementNode.children.get(i), currentComponent);
                    // Unsupported text nodes return -1 and are left out of the child list.
                    if (childTag > 0) {
                        nestedNodeTags.put(childTag);
                    }
                }
                // Attaches to the element itself or to the MSCText wrapper made above.
                uiImplementation.setChildren(parentTag, new MSCReadableArray(nestedNodeTags));
            }

        }
        return currentTag;
    }

    private int createNode(UIImplementation uiImplementation, RichTextNode node, String parentComponent) {
        if (node instanceof ElementNode) {
            ElementNode elementNode = (ElementNode) node;
            String tagName = elementNode.tagName;
            String component = tagComponents.get(tagName);
            // For JSON input this is the first check of the tag name, because the JSON builder
            // accepts any name.
            if (TextUtils.isEmpty(component)) {
                throw new RuntimeException(tagName + " is not support!!!");
            }
            // Example: "<span><b>x</b></span>" gives span as MSCText and b as MSCVirtualText,
            // because b's parent component is MSCText.
            if ("MSCText".equals(component) && ("MSCText".equals(parentComponent) || "MSCVirtualText".equals(parentComponent))) {
                component = "MSCVirtualText"; // 支持MSCText内使用嵌套
            }
            return createElement(tagName, component, elementNode.attributes);
        } else if (node instanceof TextNode) {
            TextNode textNode = (TextNode) node;
            if (!"text".equals(textNode.type)) {
                // 目前只支持text节点
                return -1;
            }
            // Raw text directly under a view needs an MSCText holding an MSCRawText; under text
            // components, the raw text attaches directly.
            if ("MSCView".equals(parentComponent)) {
                int textTag = createTextElement();
                int rawTag = createRawText(textNode.text);
                JSONArray nestedNodeTags = new JSONArray();
                nestedNodeTags.put(rawTag);
                uiImplementation.setChildren(textTag, new MSCReadableArray(nestedNodeTags));
                return textTag;
            } else {
                return createRawText(textNode.text);
            }
        } else {
            return -1;
        }
    }

    private int createElement(String tagName, String component, JSONObject attributes) {
        int viewTag = ViewIdGenerator.nextId();

        // Null attrs from the JSON builder start from an empty object here.
        if (attributes == null) {
            attributes = new JSONObject();
        }

        try {
            if (!MSCRenderRealtimeConfig.isRichTextFontDisabled()) {
                // The width, height, color, size and face attributes are moved into the front of
                // style and removed as separate keys. Example: font color="red" size="14" gives
                // "font-size:14;color:red;" and is="mt-text".
                if (TextUtils.equals(tagName, "image")) {
                    String style = attributes.optString("style");
                    style = appendStyle(style, attributes, "width", "width");
                    style = appendStyle(style, attributes, "height", "height");
                    attributes.put("style", style);
                    attributes.put("is", tagName);
                } else if (TextUtils.equals(tagName, "font")) {
                    String style = attributes.optString("style");
                    style = appendStyle(style, attributes, "color", "color");
                    style = appendStyle(style, attributes, "size", "font-size");
                    style = appendStyle(style, attributes, "face", "font-family");
                    attributes.put("style", style);
                    attributes.put("is", "mt-text");
                } else {
                    // "is" carries the source tag name in the view props.
                    attributes.put("is", tagName);
                }
            } else {
                attributes.put("is", tagName);
            }

            if (inLazyScroll) {
                attributes.put("isInLazyScroll", true);
            }
        } catch (JSONException e) {
            MSCLogger.error(e);
        }
        MSCReadableMap props = new MSCReadableMap(attributes);
        // Both paths create the same view with the same props and root tag; only the receiving
        // object differs.
        if(enableReuseFix && uiManagerModule!= null){
            uiManagerModule.createView(viewTag, component, rootTag, props);
        } else {
            uiImplementation.createView(viewTag, component, rootTag, props);
        }
        return viewTag;
    }

    /**
     * A bare MSCText container with no props except the optional lazy-scroll flag.
     */
    private int createTextElement() {
        int viewTag = ViewIdGenerator.nextId();
        JSONObject props = new JSONObject();
        try {
            if (inLazyScroll) {
                props.put("isInLazyScroll", true);
            }
        } catch (JSONException e) {
            MSCLogger.error(e);
        }
        if(enableReuseFix && uiManagerModule != null){
            uiManagerModule.createView(viewTag, "MSCText", rootTag, new MSCReadableMap(props));
        } else {
            uiImplementation.createView(viewTag, "MSCText", rootTag, new MSCReadableMap(props));
        }
        return viewTag;
    }

    /**
     * The text is passed as the "text" prop of an MSCRawText.
     */
    private int createRawText(String text) {
        int viewTag = ViewIdGenerator.nextId();
        JSONObject props = new JSONObject();
        try {
            props.put("text", text);
            if (inLazyScroll) {
                props.put("isInLazyScroll", true);
            }
        } catch (JSONException e) {
            MSCLogger.error(e);
        }
        if(enableReuseFix && uiManagerModule != null) {
            uiManagerModule.createView(viewTag, "MSCRawText", rootTag, new MSCReadableMap(props));
        } else {
            uiImplementation.createView(viewTag, "MSCRawText", rootTag, new MSCReadableMap(props));
        }
        return viewTag;
    }

    protected String escapeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Entity matching is literal and case-sensitive, e.g. "a&nbsp;b" becomes "a", U+00A0, "b";
        // "&NBSP;" is left as it is.
        String escapedText = text.replace("&emsp;", entities.get("emsp"))
                .replace("&ensp;", entities.get("ensp"))
                .replace("&nbsp;", entities.get("nbsp"));

        if (!handleInvalidText) {
            StringBuilder escapedStringBuilder = new StringBuilder();
            List<Integer> leftTagIndex = new ArrayList<>();

            // A '<' is kept only when followed by a mapped tag name or its closing form, otherwise
            // it becomes "&lt;". Example: "a<3" gives "a&lt;3".
            for (int i = 0; i < escapedText.length(); i++) {
                char ch = escapedText.charAt(i);
                if (ch == '&') {
                    // "a & b" becomes "a &amp; b", while "&lt;" is kept as is.
                    escapedStringBuilder.append(escapeAmpersand(escapedText, i));
                } else if (ch == '<') {
                    // The check only tests that the text starts with a tag name, so "<bx" is kept
                    // because "b" is a key; a '<' at the very end has an empty remainder and
                    // becomes "&lt;".
                    if (startsWithTag(escapedText.substring(i + 1))) {
                        escapedStringBuilder.append(ch);
                    } else {
                        escapedStringBuilder.append("&lt;");
                    }
                } else {
                    escapedStringBuilder.append(ch);
                }
            }

            escapedText = escapedStringBuilder.toString();

            // Positions are taken after the first pass, so an inserted "&lt;" no longer counts as
            // a '<'.
            for (int i = 0; i < escapedText.length(); i++) {
                if (escapedText.charAt(i) == '<') {
                    leftTagIndex.add(i);
                }
            }

            // a '>' without a preceding unmatched '<' is escaped
            StringBuilder rebuiltStringBuilder = new StringBuilder();
            // Points at the next '<' position not yet used by a kept '>'.
            int leftTagIndexIndex = 0;
            for (int i = 0; i < escapedText.length(); i++) {
                char ch = escapedText.charAt(i);
                if (ch == '>') {
                    // Example: in "<b>x</b> > y", the two tag '>' use up both '<' positions, so
                    // the last '>' becomes "&gt;".
                    if (leftTagIndexIndex >= leftTagIndex.size()) {
                        rebuiltStringBuilder.append("&gt;");
                        continue;
                    }
                    // Each kept '>' consumes one '<' position; a '>' before the next unconsumed
                    // '<' is escaped. Example: "x>y<p>" gives "x&gt;y<p>".
                    int nextLeftTagIndex = leftTagIndex.get(leftTagIndexIndex);
                    if (nextLeftTagIndex > i) {
                        rebuiltStringBuilder.append("&gt;");
                    } else {
                        rebuiltStringBuilder.append(ch);
                        ++leftTagIndexIndex;
                    }
                } else {
                    rebuiltStringBuilder.append(ch);
                }
            }

            escapedText = rebuiltStringBuilder.toString();
        }

        return escapedText;
    }

    /**
     * Keeps the '&' at i when it already begins one of entityEscapes, otherwise returns "&amp;".
     */
    private String escapeAmpersand(String escapedText, int i) {
        // Only these five entities survive, so "&copy;" becomes "&amp;copy;" and shows up
        // literally.
        for (int j = 0; j < entityEscapes.size(); ++j) {
            if (escapedText.startsWith(entityEscapes.get(j), i)) {
                return "&";
            }
        }
        return "&amp;";
    }

    private boolean startsWithTag(String substring) {
        if (TextUtils.isEmpty(substring)) {
            return false;
        }
        // Tries every tag name, both the opening form and the form with a leading '/'.
        for (String tag : tagComponents.keySet()) {
            if (substring.startsWith(tag)) {
                return true;
            }

            if (substring.startsWith("/" + tag)) {
                return true;
            }
        }
        return false;
    }

    protected String replaceSpaces(String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(spaceReplacement)) {
            // Every ASCII space is replaced, e.g. "a b" with space "nbsp" becomes "a", U+00A0,
            // "b"; in the HTML path this happens after trimming.
            text = text.replace(" ", spaceReplacement);
        }
        return text;
    }

    private static String appendStyle(String style, JSONObject jsonObject, String key, String cssName) {
        try {
            if (jsonObject.has(key)) {
                // Each call adds its declaration in front of the style and removes the key, so the
                // raw attribute is not also passed as its own prop.
                style = String.format("%s:%s;", cssName, jsonObject.get(key)) + style;
                jsonObject.remove(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * Both builders give these the type "text"; the text has already been escaped or
     * space-replaced.
     */
    public static class TextNode extends RichTextNode {
        public String text;

        public TextNode(String type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * children stays null until a first child is added; parent is only set by the HTML builder
     * while parsing.
     */
    public static class ElementNode extends RichTextNode {
        public String tagName;
        public JSONObject attributes;
        public List<RichTextNode> children;
        public ElementNode parent;

        public ElementNode(String tagName, JSONObject attributes) {
            this.tagName = tagName;
            this.attributes = attributes;
        }

        /**
         * Tags missing from tagComponents give false.
         */
        public boolean isTextComponent() {
            return "MSCText".equals(tagComponents.get(tagName));
        }
    }

    /**
     * ElementNode never sets type, so it stays null there.
     */
    public static class RichTextNode {
        public String type;
    }
}
