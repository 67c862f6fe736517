/*
 * Builds the same RichTextNode tree as the HTML path, but from a JSON array of node objects with
 * type, name, attrs, children and text fields. appendNodes fills whatever list it is given, and
 * recursion gives each element its own child list, so no parent links are needed. Text is
 * space-replaced and then escaped, but it is not trimmed. Tag names are not checked against
 * tagComponents here; an unknown name only fails when the base class creates views. Bad entries
 * are reported through handleException and skipped, and the loop goes on.
 */
package com.meituan.msc.mmpviews.richtext;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.ReactContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRichTextBuilder extends RichTextBuilder<JSONArray> {

    public JsonRichTextBuilder(ReactContext context, String space, String classPrefix, boolean lazyScroll) {
        super(context, space, classPrefix, lazyScroll);
    }

    @Override
    public void parseContent(JSONArray jsonArray) {
        parseNodes(jsonArray);
    }

    public void parseNodes(JSONArray nodes) {
        appendNodes(nodes, pendingNodes);
    }

    /**
     * Entries that are not JSON objects are skipped silently.
     */
    private void appendNodes(JSONArray nodes, List<RichTextNode> pendingNodes) {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject rawNode = nodes.optJSONObject(i);
            if (rawNode == null) {
                continue;
            }
            String tagName = rawNode.optString("name");
            String type = rawNode.optString("type");
            if ("text".equals(type)) {
                // Each text node is escaped on its own; space replacement runs first, which is the
                // reverse of the HTML path.
                TextNode rawText = new TextNode(type, escapeText(replaceSpaces(rawNode.optString("text"))));
                pendingNodes.add(rawText);
            } else if ("node".equals(type) || TextUtils.isEmpty(type)) {
                if (TextUtils.isEmpty(tagName)) {
                    reactContext.getRuntimeDelegate().handleException(new Exception("name is null in node"));
                } else if ("br".equals(tagName)) {
                    // A br becomes a newline text node, and any attrs or children it carries are
                    // ignored.
                    pendingNodes.add(new TextNode("text", "\n"));
                } else {
                    ElementNode node = new ElementNode(tagName, filterAttributes(rawNode.optJSONObject("attrs"), tagName));
                    JSONArray children = rawNode.optJSONArray("children");
                    // Missing or empty children leave node.children null, which createNodeTree
                    // treats as a leaf.
                    if (children != null && children.length() > 0) {
                        List<RichTextNode> childrenPending = new ArrayList<>();
                        appendNodes(children, childrenPending);
                        node.children = childrenPending;
                    }
                    pendingNodes.add(node);
                }
            } else {
                reactContext.getRuntimeDelegate().handleException(new Exception("type is not text or node"));
            }
        }
    }

    /**
     * Null attrs stay null, and createElement then starts from an empty object. Only img gets a
     * new object; other tags get a copy of the incoming object when the class is prefixed.
     */
    private JSONObject filterAttributes(JSONObject rawAttributes, String tagName) {
        if (rawAttributes == null) {
            return null;
        }
        JSONObject attributes = rawAttributes;
        try {
            if ("img".equals(tagName)) {
                attributes = new JSONObject();
                StringBuilder styleBuffer = new StringBuilder();
                Iterator<String> keys = rawAttributes.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = rawAttributes.optString(key);
                    if ("style".equals(key)) {
                        String trimmed = value.trim();
                        // Style goes to the front and gets a ';' unless empty or already ended
                        // with one. Example: style "color:red" and height "5" give
                        // "color:red;height:5;" whatever the key order.
                        styleBuffer.insert(0, trimmed.isEmpty() || trimmed.endsWith(";") ? value : value + ";");
                    } else if ("width".equals(key)) {
                        styleBuffer.append("width:");
                        styleBuffer.append(value);
                        styleBuffer.append(";");
                    } else if ("height".equals(key)) {
                        styleBuffer.append("height:");
                        styleBuffer.append(value);
                        styleBuffer.append(";");
                    } else {
                        attributes.put(key, value);
                    }
                }
                attributes.put("style", styleBuffer.toString());
            }

            if (attributes.has("class")) {
                // When the object is still the incoming one, a copy is made first so the prefix is
                // not written into the source attrs.
                if (attributes == rawAttributes) {
                    attributes = new JSONObject(rawAttributes.toString());
                }
                // With prefix "p-", class "title" becomes "p-title"; for img, the class was
                // already copied unchanged into the new object.
                attributes.put("class", classPrefix + rawAttributes.optString("class"));
            }
        } catch (JSONException e) {
            // On error, the object is returned as far as it was built.
            e.printStackTrace();
        }
        return attributes;
    }
}
