/*
 * Turns an HTML-like string into a tree of RichTextNode objects in pendingNodes, which the base
 * class later turns into native views. parseHtml first runs escapeText on the whole string and may
 * wrap bare leading text in a font element. It then walks the XmlPullParser events while tracking
 * the innermost open element. Start tags attach a new ElementNode to that element, or to the top
 * level when none is open, and end tags step back to the parent; text is trimmed and
 * space-replaced. A br becomes a newline TextNode, and parser or IO errors go to the runtime
 * delegate's handleException.
 */
package com.meituan.msc.mmpviews.richtext;

import android.text.TextUtils;
import android.util.Xml;

import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HtmlRichTextBuilder extends RichTextBuilder<String> {

    public HtmlRichTextBuilder(ReactContext context, String space, String classPrefix, boolean lazyScroll) {
        super(context, space, classPrefix, lazyScroll);
    }

    @Override
    public void parseContent(String nodeStr) {
        parseHtml(nodeStr);
    }

    public void parseHtml(String html) {
        // Escaping runs before parsing so that stray '<', '>' and '&' in plain text do not break
        // the pull parser; the space entities are also replaced here, before the parser sees them.
        html = escapeText(html);

        // Input such as "hi <b>x</b>" becomes "<font>hi <b>x</b></font>", so leading text sits
        // inside an element. This only happens when font support is on, because font is only in
        // tagComponents then. The isEmpty check keeps charAt from running on an empty string.
        if (!MSCRenderRealtimeConfig.isRichTextFontDisabled() && !TextUtils.isEmpty(html) && html.charAt(0)!='<') {
            html = "<font>" + html +"</font>";
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(html.getBytes());
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            // Innermost open element; null means the top level, where new nodes go straight into
            // pendingNodes.
            ElementNode currentNode = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A br adds a newline TextNode but never becomes currentNode, which is why
                        // its END_TAG must not pop to the parent.
                        if ("br".equals(tag)) {
                            TextNode tempNode = new TextNode("text", "\n");
                            if (currentNode == null) {
                                pendingNodes.add(tempNode);
                            } else {
                                if (currentNode.children == null) {
                                    currentNode.children = new ArrayList<>();
                                }
                                currentNode.children.add(tempNode);
                            }
                        } else {
                            // An unsupported tag makes createElementNode throw a RuntimeException,
                            // which the catch below does not cover, so it leaves parseHtml.
                            JSONObject attributes = parseAttributes(xmlPullParser, tag);
                            ElementNode tempNode = createElementNode(tag, attributes);
                            if (currentNode == null) {
                                pendingNodes.add(tempNode);
                            } else {
                                if (currentNode.children == null) {
                                    currentNode.children = new ArrayList<>();
                                }
                                currentNode.children.add(tempNode);
                            }
                            // The parent link is what lets END_TAG return to the enclosing
                            // element.
                            tempNode.parent = currentNode;
                            currentNode = tempNode;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = xmlPullParser.getText();
                        // Trimming drops whitespace-only runs between tags, e.g. the newline and
                        // indent in "<p>\n  <b>x</b></p>" add no node.
                        if (text != null) {
                            text = text.trim();
                        }
                        if (!TextUtils.isEmpty(text) && !"\n".equals(text)) {
                            TextNode rawText = new TextNode("text", replaceSpaces(text));
                            if (currentNode == null) {
                                pendingNodes.add(rawText);
                            } else {
                                if (currentNode.children == null) {
                                    currentNode.children = new ArrayList<>();
                                }
                                currentNode.children.add(rawText);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (!"br".equals(tag)) {
                            // For well-formed input each end tag closes an earlier start tag, so
                            // currentNode is set here and moves back to its parent, or to null at
                            // the top level.
                            currentNode = currentNode.parent;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException|IOException e) {
            // Nodes collected before the error stay in pendingNodes and are still flushed
            // afterwards.
            reactContext.getRuntimeDelegate().handleException(e);
        }
    }

    /**
     * For img, style, width and height are merged into one style string, with style placed first
     * and ended with ';'. Example: width="10" then style="color:red" gives "width:10;" and then
     * "color:red;width:10;". An img always gets a style key, even an empty one. Other tags copy
     * every attribute as it is.
     */
    private JSONObject parseAttributes(XmlPullParser xmlPullParser, String tag) {
        int count = xmlPullParser.getAttributeCount();
        JSONObject attributes = new JSONObject();
        try {
            if ("img".equals(tag)) {
                StringBuilder styleBuffer = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    String key = xmlPullParser.getAttributeName(i);
                    String value = xmlPullParser.getAttributeValue(i);
                    if ("style".equals(key)) {
                        if (!TextUtils.isEmpty(value) && !value.trim().endsWith(";")) {
                            value = value + ";";
                        }
                        styleBuffer.insert(0, value);
                    } else if ("width".equals(key)) {
                        styleBuffer.append("width:");
                        styleBuffer.append(value);
                        styleBuffer.append(";");
                    } else if ("height".equals(key)) {
                        styleBuffer.append("height:");
                        styleBuffer.append(value);
                        styleBuffer.append(";");
                    } else {
                        attributes.put(xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
                    }
                }
                attributes.put("style", styleBuffer.toString());
            } else {
                for (int i = 0; i < count; i++) {
                    attributes.put(xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
                }
            }

            // The prefix goes in front of the whole class string: with prefix "p-", "a" becomes
            // "p-a" and "a b" becomes "p-a b".
            if (attributes.has("class")) {
                attributes.put("class", classPrefix + attributes.optString("class"));
            }
        } catch (JSONException e) {
            // On a JSON error, the attributes put so far are still returned.
            MSCLogger.error(e);
        }
        return attributes;
    }

    /**
     * Accepts only keys of tagComponents, so whether font, i, image and strike parse depends on
     * the font flag.
     */
    private ElementNode createElementNode(String tagName, JSONObject attributes) {
        if (!tagComponents.containsKey(tagName)) {
            throw new RuntimeException(tagName + " is not support!!!");
        }
        return new ElementNode(tagName, attributes);
    }
}
