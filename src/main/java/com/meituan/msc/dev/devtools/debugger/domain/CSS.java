/*
 * Serves the Chrome DevTools CSS domain for one MSC engine. Each annotated method reads a
 * request's args JSON and returns a result object whose JsonProperty fields are serialized back to
 * the client. The node queries decode the numeric nodeId into tag, index and rListTag through
 * NodeIdInfoHelper. They then run the inspector work through DevToolsUtils.runInspectorTask and
 * convert the inspector's JSON string into the nested Keep types declared here. Stylesheet text is
 * read from a package file resolved from the styleSheetId, and style edits are applied only when
 * the page renders natively. Errors the methods catch are logged, and the response built so far is
 * returned.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.rpc.message.RpcResponse;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;
import com.meituan.msc.devsupport.devtools.NodeIdInfoHelper;
import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSS implements ChromeDevtoolsDomain {

    /**
     * Log tag used by most of this class's MSCLogger.log calls; the warnings and the setStyleTexts
     * failure use their own prefixes.
     */
    private static final String CDP_TAG = "CDP::CSS";

    @Keep
    public static class SetStyleTextsResponse implements DevToolsResult {
        @JsonProperty
        public List<InlineStyle> styles;
    }

    @Keep
    public static class Range implements Serializable {

        @JsonProperty
        public int startLine;
        @JsonProperty
        public int startColumn;
        @JsonProperty
        public int endLine;
        @JsonProperty
        public int endColumn;
    }

    @Keep
    public static class CSSProperty implements Serializable {
        @JsonProperty
        public String name;
        @JsonProperty
        public String value;
        @JsonProperty
        public Boolean important;
        @JsonProperty
        public Boolean implicit;
        @JsonProperty
        public String text;
        @JsonProperty
        public Boolean disabled;
        @JsonProperty
        public Range range;
        @JsonProperty
        public List<NameValue> longhandProperties;
    }

    @Keep
    public static class InlineStyle implements Serializable {
        @JsonProperty
        public String styleSheetId;
        @JsonProperty
        public List<CSSProperty> cssProperties;
        @JsonProperty
        public List<NameValue> shorthandEntries;
        @JsonProperty
        public String cssText;
        @JsonProperty
        public Range range;
    }

    @Keep
    public static class InlineStyleResponse implements DevToolsResult, Serializable {
        @JsonProperty
        public InlineStyle inlineStyle;
    }

    /**
     * Entries are lowercase because collectComputedStyle compares them with key.toLowerCase(), so
     * "backgroundColor" and "BackgroundColor" both match. The check uses the raw key, not its
     * kebab-case form.
     */
    private static List<String> colorProperties = new ArrayList<String>() {
        {
            add("BorderTopColor".toLowerCase());
            add("BorderLeftColor".toLowerCase());
            add("BorderBottomColor".toLowerCase());
            add("BorderRightColor".toLowerCase());
            add("Color".toLowerCase());
            add("BackgroundColor".toLowerCase());
        }
    };

    /**
     * Passed to every inspector call and to the package and stylesheet helpers, so all results
     * refer to this engine's current page.
     */
    private final MSCEngine engine;
    private final UDSConnectionManager debugger;

    public CSS(MSCEngine msc, UDSConnectionManager debugger) {
        this.engine = msc;
        this.debugger = debugger;
    }

    /**
     * Only logs the request; it sets no state, and no other method here checks whether it was
     * called.
     */
    @ChromeDevtoolsMethod
    public void enable(DebuggerBridge bridge, long id, String method, JSONObject args, String scriptHash) {
        MSCLogger.log(CDP_TAG, "enable called:", args);
    }

    @ChromeDevtoolsMethod
    public RpcResponse styleSheetAdded(DebuggerBridge bridge, long id, String method, JSONObject args, String scriptHash) {
        RpcResponse result = new RpcResponse();
        result.id = id;
        result.result = DevToolsUtils.createStyleSheetHeader(args.optString("url"), engine);
        return result;
    }

    @ChromeDevtoolsMethod
    public DevToolsResult getStyleSheetText(
            DebuggerBridge bridge,
            long id,
            String method,
            JSONObject args,
            String scriptHash) {
        StyleSheetResponse response = new StyleSheetResponse();
        // A missing styleSheetId becomes ""; if no package file resolves, text stays null in the
        // returned response.
        String stylesheetId = args.optString("styleSheetId");
        DioFile file = DevToolsUtils.resolvePackageInfo(stylesheetId, engine);
        if (file != null) {
            try {
                byte[] cssData = file.readBytes();
                if (cssData != null) {
                    // Decodes the bytes with the platform default charset.
                    response.text = new String(cssData);
                }
            } catch (IOException e) {
                // On a read failure the response is still returned, with text left null.
                MSCLogger.log(CDP_TAG, e);
            }
        }
        return response;
    }

    @Keep
    public static class Selector implements Serializable {
        @JsonProperty
        public String text;
        @JsonProperty
        public Range range;
    }

    @Keep
    public static class SelectorList implements Serializable {
        @JsonProperty
        public List<Selector> selectors;
        @JsonProperty
        public String text;
    }

    @Keep
    public static class Rule implements Serializable {
        @JsonProperty
        public SelectorList selectorList;
        @JsonProperty
        public String origin;
        @JsonProperty
        public InlineStyle style;

        @JsonProperty
        public String styleSheetId;
    }

    @Keep
    public static class MatchedCSSRule implements Serializable {
        @JsonProperty
        public Rule rule;
        @JsonProperty
        public List<Integer> matchingSelectors;
    }

    @Keep
    public static class MatchedStylesForNodeResponse implements DevToolsResult {
        @JsonProperty
        public List<MatchedCSSRule> matchedCSSRules;
        @JsonProperty
        public InlineStyle inlineStyle;
    }

    @ChromeDevtoolsMethod
    public MatchedStylesForNodeResponse getMatchedStylesForNode(
            DebuggerBridge bridge,
            long id,
            String method,
            JSONObject args,
            String scriptHash) {
        MatchedStylesForNodeResponse response = new MatchedStylesForNodeResponse();
        // optInt yields 0 when nodeId is absent, and uniqueIdToNodeId then decides whether 0 maps
        // to a node.
        final int nodeId = args.optInt("nodeId");
        NodeIdInfoHelper.NodeIdInfo idInfo = NodeIdInfoHelper.uniqueIdToNodeId(nodeId);
        // With no decoded node, the response goes back with both matchedCSSRules and inlineStyle
        // null.
        if (idInfo == null) {
            MSCLogger.warn("[CSS@getMatchedStylesForNode]: ", "node id info null!");
            return response;
        }
        // Copied into final locals so the anonymous Callable can capture them.
        final int tag = idInfo.tag;
        final int index = idInfo.index;
        final int rListTag = idInfo.rListTag;

        try {
            // The callable returns null, not an empty response, when no inspector exists. The
            // value runInspectorTask returns overwrites the default built above.
            response = DevToolsUtils.runInspectorTask(nodeId, engine, new Callable<MatchedStylesForNodeResponse>() {
                @Override
                public MatchedStylesForNodeResponse call() throws Exception {
                    DevToolsInspector inspector = DevToolsUtils.getInspector();
                    if (inspector == null) {
                        return null;
                    }
                    String result = inspector.getMatchedStyles(nodeId, tag, index, rListTag, engine);
                    JSONObject resultJSON;
                    // A malformed or null result string throws JSONException out of call(), which
                    // is declared to throw Exception.
                    resultJSON = new JSONObject(result);
                    return new JsonConverter().fromJson(resultJSON, MatchedStylesForNodeResponse.class);
                }
            });
        } catch (ExecutionException | InterruptedException e) {
            // After a caught failure, response still holds the empty object created at the start.
            MSCLogger.log(CDP_TAG, e, "getMatchedStyles");
        }
        return response;
    }

    @Keep
    public static class ComputedStyleResponse implements DevToolsResult {
        @JsonProperty
        public List<NameValue> computedStyle;
    }

    @ChromeDevtoolsMethod
    public ComputedStyleResponse getComputedStyleForNode(DebuggerBridge bridge, long id, String method, JSONObject args, String scriptHash) {
        ComputedStyleResponse response = new ComputedStyleResponse();
        // This method checks for the inspector before decoding the node and captures it as final.
        // Its two sibling queries instead look it up inside the task.
        final DevToolsInspector inspector = DevToolsUtils.getInspector();
        if (inspector == null) {
            return response;
        }
        final int nodeId = args.optInt("nodeId");
        NodeIdInfoHelper.NodeIdInfo idInfo = NodeIdInfoHelper.uniqueIdToNodeId(nodeId);
        if (idInfo == null) {
            MSCLogger.warn("[CSS@getComputedStyleForNode]", "node id info null!");
            return response;
        }
        final int index = idInfo.index;
        final int tag = idInfo.tag;
        final int rListTag = idInfo.rListTag;
        try {
            // Only the computedStyle field is assigned here, so this method never replaces the
            // response object itself.
            response.computedStyle = DevToolsUtils.runInspectorTask(nodeId, engine, new Callable<List<NameValue>>() {
                @Override
                public List<NameValue> call() throws Exception {
                    return collectComputedStyle(inspector, tag, index, rListTag);
                }
            });
        } catch (ExecutionException | InterruptedException e) {
            MSCLogger.log(CDP_TAG, e);
        }
        return response;
    }

    /**
     * Builds the computed style list from the inspector's JSON string. Keys in textAttributes
     * are dropped, names become kebab-case, known aliases are swapped in, and color integers
     * become hex. An empty or null string gives an empty list. Runs inside the UI-thread callable.
     */
    private List<NameValue> collectComputedStyle(DevToolsInspector inspector, int tag, int index, int rListTag)
            throws JSONException {
        List<NameValue> computedStyle = new ArrayList<>();
        String computedStyleStr = inspector.getComputedStyle(tag, index, rListTag, engine);
        if (TextUtils.isEmpty(computedStyleStr)) {
            return computedStyle;
        }
        JSONObject computedStyleJSON = new JSONObject(computedStyleStr);
        // Output order follows the JSONObject's key iteration order.
        Iterator<String> iterator = computedStyleJSON.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (DevToolsUtils.textAttributes.contains(key)) {
                continue;
            }
            // Numbers become their decimal text, e.g. 16711680 becomes "16711680", which the color
            // step below parses back.
            String value = String.valueOf(computedStyleJSON.get(key));
            String parsedKey = DevToolsUtils.toKebabCase(key);
            // Aliases are looked up by the kebab-case name and the exact value string; a value not
            // in that entry's map is kept unchanged.
            if (DevToolsUtils.styleValueMap.containsKey(parsedKey)) {
                Map<String, String> aliases = DevToolsUtils.styleValueMap.get(parsedKey);
                if (aliases.containsKey(value)) {
                    value = aliases.get(value);
                }
            }
            // Color values come as integers; non-zero ones are shown as #RRGGBB
            if (CSS.colorProperties.contains(key.toLowerCase())) {
                // A color value that is not an integer string makes parseInt throw
                // NumberFormatException out of the callable.
                int intValue = Integer.parseInt(value);
                // Zero stays "0". Otherwise the alpha byte is masked off: -65536 is 0xFFFF0000,
                // which masks to 0xFF0000 and gives "#FF0000".
                if (intValue != 0) {
                    value = String.format("#%06X", (0xFFFFFF & intValue));
                }
            }
            NameValue attr = new NameValue();
            // The reported name is the kebab-case key, even though the color check above used the
            // raw key.
            attr.name = parsedKey;
            attr.value = value;
            computedStyle.add(attr);
        }
        return computedStyle;
    }

    @Keep
    public static class NameValue implements Serializable {
        @JsonProperty
        public String name;
        @JsonProperty
        public String value;

        public NameValue() {

        }

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    @Keep
    public static class StyleSheetResponse implements DevToolsResult {
        @JsonProperty
        public String text;
    }

    @ChromeDevtoolsMethod
    public void trackComputedStyleUpdates(
            DebuggerBridge bridge,
            long id,
            String method,
            JSONObject args,
            String scriptHash) {

    }

    @ChromeDevtoolsMethod
    public InlineStyleResponse getInlineStylesForNode(DebuggerBridge bridge, long id, String method, JSONObject args, String scriptHash) {
        final int nodeId = args.optInt("nodeId");
        InlineStyleResponse response = new InlineStyleResponse();
        NodeIdInfoHelper.NodeIdInfo idInfo = NodeIdInfoHelper.uniqueIdToNodeId(nodeId);
        if (idInfo == null) {
            MSCLogger.warn("[CSS@getInlineStylesForNode]", "node id info null!");
            return response;
        }
        final int tag = idInfo.tag;
        final int index = idInfo.index;
        final int rListTag = idInfo.rListTag;
        try {
            response = DevToolsUtils.runInspectorTask(nodeId, engine, new Callable<InlineStyleResponse>() {

                @Override
                public InlineStyleResponse call() throws Exception {
                    DevToolsInspector inspector = DevToolsUtils.getInspector();
                    if (inspector == null) {
                        // As in getMatchedStylesForNode, a missing inspector yields null from the
                        // task rather than an empty response.
                        return null;
                    }
                    String result = inspector.getInlineStyles(nodeId, tag, index, rListTag, engine);
                    JSONObject resultJSON;
                    resultJSON = new JSONObject(result);
                    return new JsonConverter().fromJson(resultJSON, InlineStyleResponse.class);
                }
            });
        } catch (ExecutionException | InterruptedException e) {
            // After a caught failure, the empty response created above is returned.
            MSCLogger.log(CDP_TAG, e, "getInlineStyleForNode");
        }
        return response;
    }

    @ChromeDevtoolsMethod
    public SetStyleTextsResponse setStyleTexts(DebuggerBridge bridge, long id, String method, JSONObject args, String scriptHash) {
        SetStyleTextsResponse response = new SetStyleTextsResponse();
        // This may be null when the request has no "edits" array. It is passed through to
        // applyViewInfo as is.
        JSONArray edits = args.optJSONArray("edits");
        DevToolsInspector inspector = DevToolsUtils.getInspector();
        if (inspector == null) {
            return response;
        }
        // The page view and description are fetched before the renderer check, so they are
        // requested even for pages whose edits are then ignored.
        View apiEntry = inspector.findPageView(engine);
        String pageDesc = inspector.getPageDescription(engine);
        // For any renderer other than NATIVE, the edits are skipped and the response returns with
        // styles null.
        if (inspector.getPageRenderer(engine) == RendererType.NATIVE) {
            JSONArray result = DevToolsUtils.applyViewInfo(edits, pageDesc, apiEntry, inspector.getPageId(engine), inspector, engine);
            JSONObject resultJSON = new JSONObject();
            try {
                // Wrapping the array under "styles" lets JsonConverter map it onto
                // SetStyleTextsResponse.styles. If put fails, the object is converted without that
                // key.
                resultJSON.put("styles", result);
            } catch (JSONException e) {
                MSCLogger.log("[CSS@setStyleTexts]: ", e);
            }
            response = new JsonConverter().fromJson(resultJSON, SetStyleTextsResponse.class);
        }
        return response;
    }
}
