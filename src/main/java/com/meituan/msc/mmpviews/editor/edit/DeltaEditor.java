/*
 * Keeps a Delta document as the content model and rebuilds the attached EditText from it. Every
 * edit (text insert, delete, image insert, replace, setContents) first clears the view, then
 * changes the document, then re-renders the whole document from offset 0. Rendering splits the ops
 * into line blocks with splitIntoBlocks. For each block, renderDelta pushes text and embeds
 * through the BaseEditor hooks, a newline is added, and the block's formats are applied over the
 * block. getContents reports the delta JSON, HTML built from the blocks of the last render, and
 * the view's plain text. An image counter stored on the document is shared with EditorController's
 * load callbacks.
 */
package com.meituan.msc.mmpviews.editor.edit;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.mmpviews.editor.delta.Delta;
import com.meituan.msc.mmpviews.editor.delta.Op;
import com.meituan.msc.mmpviews.editor.delta.RenderBlock;
import com.meituan.msc.mmpviews.editor.util.AttributeUtils;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.PixelUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeltaEditor implements IEditor {

    /**
     * The content model; the view's text is always rebuilt from it and never read back into it.
     */
    private Delta document = new Delta();

    enum LayoutType {
        INLINE,
        BLOCK
    }

    /**
     * Filled by each render and read by toHtml, so the html in getContents reflects the most
     * recent render.
     */
    private List<RenderBlock> renderBlocks = new ArrayList<>();

    /**
     * Held weakly so the model does not keep the view alive. Each method that needs the view
     * returns early once the reference is cleared.
     */
    private final WeakReference<BaseEditor> editorRef;

    public DeltaEditor(BaseEditor editor) {
        editorRef = new WeakReference<>(editor);
        // Renders the initial empty document at once, which also fills renderBlocks before the
        // first getContents call.
        render(0, document);
    }

    @Override
    public void setContents(String deltaJson) {
        Delta delta = new Delta(deltaJson);
        // Clears the view before the new document is rendered, because render inserts from offset
        // 0 without removing existing text. The single-newline document set here is replaced on
        // the next line.
        resetDocument();
        document = normalizeDelta(delta);
        render(0, document);
    }

    @Override
    public JSONObject getContents() {
        JSONObject contents = new JSONObject();
        BaseEditor editor = getEditor();
        try {
            // Once the view is gone, the result is an empty delta object with empty html and empty
            // text.
            if (editor == null) {
                contents.put("delta", new JSONObject());
                contents.put("html", "");
                contents.put("text", "");
                return contents;
            }
            // Delta.toString is parsed back into a JSONObject so "delta" holds an object rather
            // than a string.
            contents.put("delta", new JSONObject(document.toString()));
            contents.put("html", toHtml());
            // An empty view is reported as "\n", which matches a document that holds only its
            // final newline.
            contents.put("text", TextUtils.isEmpty(editor.getText()) ? "\n" : editor.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contents;
    }

    private BaseEditor getEditor() {
        return editorRef != null ? editorRef.get() : null;
    }

    /**
     * With inline true, keeps the keys outside blockStyleNames (character formats). With inline
     * false, keeps only the keys inside it (line formats).
     */
    private Map<String, Object> getAttributesFromGroup(Map<String, Object> attributions, boolean inline) {
        return this.filterAttributes(AttributeUtils.AttributeSets.blockStyleNames, attributions, inline);
    }

    private Map<String, Object> getLineAttributes(Map<String, Object> attributions) {
        return this.getAttributesFromGroup(attributions, false);
    }

    /**
     * Called with false by renderDelta, so embeds receive only the keys listed in embedAttributes.
     */
    private Map<String, Object> getInlineAttributes(Map<String, Object> attributions, boolean inline) {
        return this.filterAttributes(AttributeUtils.AttributeSets.embedAttributes, attributions, inline);
    }

    /**
     * A key is kept when isReserved differs from its set membership. With tags {align} and
     * attributes {align, bold}, isReserved false gives {align} and true gives {bold}. Null or
     * empty input gives a new empty map.
     */
    private Map<String, Object> filterAttributes(Set<String> tags, Map<String, Object> attributions, boolean isReserved) {
        if (attributions == null || attributions.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, Object> reservedAttributions = new HashMap<>();
        for (String tag : attributions.keySet()) {
            boolean isTagInTagSet = tags.contains(tag);
            boolean shouldReserve = isReserved != isTagInTagSet;
            if (shouldReserve) {
                reservedAttributions.put(tag, attributions.get(tag));
            }
        }
        return reservedAttributions;
    }

    /**
     * Inserts the document into the view block by block, starting at position. A block "ab" at 0
     * gets its text at 0–1 and a newline at 2, the next block starts at 3, and the block's formats
     * cover 0 to 3. Callers clear the view first.
     */
    public void render(int position, Delta contents) {
        BaseEditor editor = this.getEditor();
        if (editor == null) {
            return;
        }
        if (contents == null) {
            return;
        }
        // The counter is zeroed before splitIntoBlocks counts images again, so each render counts
        // only the images in the document being rendered.
        resetLoadingCount();
        if (editor.getText() == null) {
            new SpannableStringBuilder("");
        }
        // 确保ops最后一个op中一定包含一个换行符
        if (!contents.endWithNewLine()) {
            contents.append(new Delta().insert("\n", null));
        }
        // 将ops拆分到blockList中
        renderBlocks = this.splitIntoBlocks(contents);
        if (renderBlocks.isEmpty()) {
            return;
        }
        // Read after splitIntoBlocks has counted inline images. If the document holds any image,
        // onRenderFinished is therefore not called from here.
        boolean bLoading = isLoading();
        for (RenderBlock block : renderBlocks) {
            int startPosition = position;
            Delta renderContent = block.delta;
            // Block embeds carry no delta, so nothing is rendered for them except their newline
            // and block formats.
            int index = renderContent == null ? position : renderDelta(editor, position, renderContent, block.attributes, block.parsedAttributes);
            // 给每个block依次插入换行符
            String text = "\n";
            editor.insertTextAt(index, text);
            // Block formats are applied after the newline is inserted, so their range includes it.
            // For block "ab" at 0 the range is start 0, length 3.
            position = index + text.length();
            Map<String, Object> blockAttributes = block.parsedAttributes == null ? new HashMap<>() : block.parsedAttributes;
            for (String format : blockAttributes.keySet()) {
                Object value = blockAttributes.get(format);
                editor.applyFormat(startPosition, position - startPosition, format, value);
            }
        }
        // Every block, the last included, received a newline. The document's final newline is
        // removed here, so "ab\n" shows as "ab".
        Editable editable = editor.getText();
        if (editable != null && editable.length() > 0) {
            editable.delete(editable.length() - 1, editable.length());
        }
        if (!bLoading) {
            editor.onRenderFinished();
        }
    }

    /**
     * Inserts each op at index and advances index by Op.length, returning the offset just past the
     * block. Text ops get only their character formats. Embed ops go through insertEmbed.
     */
    public int renderDelta(BaseEditor editor, int index, Delta contents, Map<String, Object> attributes, Map<String, Object> style) {
        for (Op op : contents.ops) {
            int length = Op.length(op);
            Map<String, Object> lineAttributes = op.attributes != null ? op.attributes : new HashMap<>();
            boolean handled = false;
            if (op.insert != null) {
                if (op.insert instanceof String) {
                    // insert text
                    editor.insertTextAt(index, (String) op.insert);
                    // Keeps the character formats of a text op. A fontSize among them can write a
                    // lineHeight into the block's parsed attributes, which render applies across
                    // the whole line afterwards.
                    lineAttributes = getAttributesFromGroup(lineAttributes, true);
                    applyLineHeight(lineAttributes, attributes, style);
                } else if (op.insert instanceof Map) {
                    // The embed name is the first key of the insert map. When that key is null,
                    // the op is skipped and index is not advanced past it.
                    String name = ((Map<String, Object>) op.insert).keySet().iterator().next();
                    if (name == null) {
                        continue;
                    }
                    IBlockEmbed embed = editor.insertEmbed(index, name, ((Map<String, Object>) op.insert).get(name), getInlineAttributes(lineAttributes, false));

                    // A non-null embed keeps its attributes from also being applied through
                    // applyFormat below.
                    if (embed != null) {
                        handled = true;
                    }
                }
            }
            if (!handled) {
                for (String format : lineAttributes.keySet()) {
                    editor.applyFormat(index, length, format, lineAttributes.get(format));
                }
            }
            // Advancing by the op's length makes the next op insert directly after this one.
            index += length;
        }
        return index;
    }

    /**
     * Writes a lineHeight into lineTagStyle equal to the op's fontSize converted with
     * objectToPixels and then dpToPx, with a "px" suffix. It does this when the block has no
     * lineHeight, or when the block's lineHeight parses to less than that font size. A block
     * lineHeight must be a String for the cast.
     */
    private void applyLineHeight(Map<String, Object> style, Map<String, Object> attributes, Map<String, Object> lineTagStyle) {
        if (style == null || !style.containsKey("fontSize")) {
            return;
        }
        if (lineTagStyle == null) {
            lineTagStyle = new HashMap<>();
        }
        double spFontSize = DynamicValueConverter.objectToPixels(style.get("fontSize"));
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        if (attributes.containsKey("lineHeight")) {
            String lineHeight = (String) attributes.get("lineHeight");
            if (DynamicValueConverter.parseLineHeight(lineHeight, this.getEditor().getTextSize()) < spFontSize) {
                lineTagStyle.put("lineHeight", PixelUtil.dpToPx((float) spFontSize) + "px");
            }
        } else {
            lineTagStyle.put("lineHeight",  PixelUtil.dpToPx((float) spFontSize) + "px");
        }
    }

    /**
     * Each newline in a text op closes a block, and the op holding that newline supplies the
     * block's line attributes. For ops "ab\ncd" then "\n" with {align:center}, "ab" becomes a
     * block with the first op's line attributes, and "cd" carries over to become a block with
     * {align:center}.
     */
    private List<RenderBlock> splitIntoBlocks(Delta contents) {
        List<RenderBlock> blockList = new ArrayList<>();

        this.currentBlock = new Delta();

        for (int i = 0; i < contents.ops.size(); i++) {
            Op op = contents.ops.get(i);
            // Stops at the first op with no insert, so any later ops are not rendered.
            if (op.insert == null) {
                break;
            }
            if (op.insert instanceof String) {
                // The limit of -1 keeps trailing empty strings. "a\n" splits into ["a", ""], so
                // the number of newlines is always length − 1.
                String[] lines = ((String) op.insert).split("\n", -1);
                if (lines.length == 0) {
                    break;
                }
                for (int j = 0; j < lines.length - 1; j++) {
                    String text = lines[j];
                    this.currentBlock.insert(text, op.attributes);
                    RenderBlock context = new RenderBlock("block", this.getLineAttributes(op.attributes), this.currentBlock);
                    blockList.add(context);
                    this.currentBlock = new Delta();
                }
                // Text after the last newline stays in currentBlock and joins the next op's block.
                String text = lines[lines.length - 1];
                if (!text.isEmpty()) {
                    this.currentBlock.insert(text, op.attributes);
                }
            } else if (op.insert instanceof Map) {
                String name = ((Map<String, Object>) op.insert).keySet().iterator().next();
                if (name == null) {
                    break;
                }
                // Image embeds stay inline in the current line and each one raises the loading
                // count. Any other embed closes the current line and becomes its own "blockEmbed"
                // block without a delta.
                if (isImageEmbed(name, LayoutType.INLINE)) {
                    this.incrementLoadingCount();
                    this.currentBlock.push(op);
                } else {
                    // A line cut short by a block embed gets no line attributes.
                    if (this.currentBlock.length() > 0) {
                        blockList.add(new RenderBlock("block", new HashMap<>(), this.currentBlock));
                    }
                    this.currentBlock = new Delta();
                    RenderBlock lineContent = new RenderBlock("blockEmbed", this.getLineAttributes(op.attributes), null);
                    blockList.add(lineContent);
                }
            }
        }
        // Leftover content with no closing newline becomes a final block without line attributes.
        if (this.currentBlock.length() > 0) {
            RenderBlock lineContent = new RenderBlock("block", new HashMap<>(), this.currentBlock);
            blockList.add(lineContent);
        }
        return blockList;
    }

    /**
     * Only the name "image" counts; the layout type does not affect the result.
     */
    private boolean isImageEmbed(String name, LayoutType type) {
        switch (name) {
            case "image":
                return true;
        }
        return false;
    }

    @Override
    public void insertText(String text) {
    }

    /**
     * Scratch state for splitIntoBlocks, which resets it at the start of each split.
     */
    Delta currentBlock = new Delta();

    /**
     * The document is edited and fully re-rendered. Offsets are view offsets, treated as document
     * offsets.
     */
    public void deleteRange(int index, int len) {
        BaseEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        clearEditor(editor);
        if (document == null) {
            document = new Delta();
        }
        this.document.deleteAt(index, len);
        this.render(0, this.document);
    }

    /**
     * Clears the view and leaves the document as a single newline.
     */
    private void resetDocument() {
        BaseEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        clearEditor(editor);
        this.document = new Delta();
        this.document.append(new Delta("\n", null));
    }

    /**
     * Empty text is ignored. The text goes into the document at index, and the whole document is
     * re-rendered.
     */
    public void insertTextAt(int index, String text, Object attr) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        BaseEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        clearEditor(editor);
        this.document.insertTextAt(index, text);
        this.render(0, this.document);
    }

    /**
     * Empty replacement text turns into a plain deletion.
     */
    public void replaceText(int index, int len, String text, Object attr) {
        if (TextUtils.isEmpty(text)) {
            deleteRange(index, len);
            return;
        }
        // The deletion lands in the document only; insertTextAt then clears the view and renders
        // the combined result.
        this.document.deleteAt(index, len);
        insertTextAt(index, text, null);
    }

    @Override
    public void insertImage(JSONObject image) {

    }

    public void insertImageAt(int index, JSONObject image) {
        BaseEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        clearEditor(editor);
        this.document.insertImageAt(index, image);
        this.render(0, this.document);
    }

    /**
     * Spans are cleared along with the text, so no format from the previous render remains on the
     * rebuilt text.
     */
    private void clearEditor(BaseEditor editor) {
        Editable editable = editor.getText();
        if (editable != null && !TextUtils.isEmpty(editable)) {
            editable.clear();
            editable.clearSpans();
        }
    }

    /**
     * The selected range is removed from the document before the image goes in at its start.
     */
    public void replaceImage(int index, int len, JSONObject image) {
        this.document.deleteAt(index, len);
        insertImageAt(index, image);
    }

    /**
     * The counter lives on the current document Delta. splitIntoBlocks raises it once per inline
     * image, EditorController's load callbacks lower it, and isLoading is true while it is above
     * zero.
     */
    public int incrementLoadingCount() {
        return this.document.loadingImageCount.incrementAndGet();
    }

    public int decrementLoadingCount() {
        return this.document.loadingImageCount.decrementAndGet();
    }

    public void resetLoadingCount() {
        this.document.loadingImageCount.set(0);
    }

    public boolean isLoading() {
        return this.document.loadingImageCount.get() > 0;
    }

    /**
     * Copies the ops into a new Delta, changing only line endings in text ops. Embed ops are
     * pushed unchanged.
     */
    public Delta normalizeDelta(Delta delta) {
        Delta normalizeDelta = new Delta();
        for (Op op : delta.ops) {
            if (op.insert instanceof String) {
                // "\r\n" is replaced before "\r", so "a\r\nb" becomes "a\nb" rather than "a\n\nb".
                String normalizeStr = ((String) op.insert).replace("\r\n", "\n").replace("\r", "\n");
                normalizeDelta.insert(normalizeStr, op.attributes);
            } else {
                normalizeDelta.push(op);
            }
        }
        return normalizeDelta;
    }

    /**
     * Each rendered block becomes a p element styled with the block's attributes. An empty block
     * becomes <p><br/></p> unless it is the last block, in which case it is left out.
     */
    private String toHtml() {
        StringBuilder html = new StringBuilder();
        // Without blocks, the output is "<p><br/></p>".
        if (this.renderBlocks == null) {
            appendWrapped(html, "p", appendSelfClosingTag(new StringBuilder(), "br"));
            return html.toString();
        }
        RenderBlock lastBlock = renderBlocks.size() > 0 ? this.renderBlocks.get(this.renderBlocks.size() - 1) : null;
        for (RenderBlock block : this.renderBlocks) {
            if (block.delta == null || block.delta.ops == null || block.delta.ops.isEmpty()) {
                if (block != lastBlock) {
                    // 空行输出为<p><br/></p>
                    openTag(html, "p");
                    appendStyle(html, "p", block.attributes);
                    appendSelfClosingTag(html, "br");
                    closeTag(html, "p");
                }
                continue;
            }
            openTag(html, "p");
            appendStyle(html, "p", block.attributes);
            for (Op op : block.delta.ops) {
                if (op.insert instanceof String) {
                    // 过滤末尾的换行符
                    if (block == lastBlock && op == block.delta.ops.get(block.delta.ops.size() - 1) && isNewline(op)) {
                        continue;
                    }
                    if (isEmptyAttributes(op.attributes)) {
                        appendEscapedText(html, (String) op.insert);
                    } else {
                        // Attribute keys found in inlineTagMap become nested tags and the rest
                        // become inline style. Text that has only style keys is wrapped in a span
                        // instead.
                        Pair<Map<String, Object>, Map<String, Object>> parts = splitAttributes(op.attributes);
                        Map<String, Object> tagParts = parts.first;
                        Map<String, Object> styleParts = parts.second;
                        if (!tagParts.isEmpty()) {
                            appendNestedTags(tagParts, styleParts, html, (String) op.insert, true);
                        } else {
                            openTag(html, "span");
                            appendStyle(html, "span", op.attributes);
                            appendEscapedText(html, (String) op.insert);
                            closeTag(html, "span");
                        }
                    }
                } else if (op.insert instanceof Map) {
                    // handle image
                    openTag(html, "img");
                    // The src attribute is inserted before the final ">" of the "<img>" just
                    // opened, giving <img src="..."> followed by "</img>". The value is the
                    // HTML-encoded "image" entry of the embed.
                    html.insert(html.length() - 1, " src=\"" + TextUtils.htmlEncode(String.valueOf(((Map<String, Object>) op.insert).get("image"))) + "\"");
                    appendStyle(html, "img", op.attributes);
                    closeTag(html, "img");
                }
            }
            closeTag(html, "p");
        }
        return html.toString();
    }

    private boolean isNewline(Op op) {
        return op != null && op.insert == "\n";
    }

    private void appendNestedTags(Map<String, Object> tagMap, Map<String, Object> styleMap, StringBuilder html, String text, boolean checkStyle) {
        if (tagMap.isEmpty()) {
            appendEscapedText(html, text);
            return;
        }
        String tag = tagMap.keySet().iterator().next();
        // The attribute value becomes the tag name when it is an identifier-like string; otherwise
        // the name comes from inlineTagMap. A value of "b" gives <b>, while a non-string value
        // such as true uses the mapped name.
        String tagName = tagMap.get(tag) instanceof String && ((String) tagMap.get(tag)).matches("[A-Za-z][A-Za-z0-9]*") ? (String) tagMap.get(tag) : (String) AttributeUtils.AttributeSets.inlineTagMap.get(tag);
        openTag(html, tagName);
        if (checkStyle && !styleMap.isEmpty()) {
            appendStyle(html, tagName, styleMap);
        }
        // Mutates the map that splitAttributes built, not op.attributes.
        tagMap.remove(tag);
        appendNestedTags(tagMap, styleMap, html, text, false);
        closeTag(html, tagName);
    }

    private boolean isEmptyAttributes(Map<String, Object> attributions) {
        return attributions == null || attributions.isEmpty();
    }

    /**
     * Returns (tag keys, style keys). A null or empty input gives two empty maps.
     */
    private Pair<Map<String, Object>, Map<String, Object>> splitAttributes(Map<String, Object> attributions) {
        Map<String, Object> tagMap = new HashMap<>();
        Map<String, Object> styleMap = new HashMap<>();
        Pair<Map<String, Object>, Map<String, Object>> splitedResult = new Pair<>(tagMap, styleMap);
        if (attributions == null || attributions.isEmpty()) {
            return splitedResult;
        }
        for (String key : attributions.keySet()) {
            if (AttributeUtils.AttributeSets.inlineTagMap.containsKey(key)) {
                tagMap.put(key, attributions.get(key));
            } else {
                styleMap.put(key, attributions.get(key));
            }
        }
        return splitedResult;
    }

    private void appendEscapedText(StringBuilder html, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (html == null) {
            html = new StringBuilder();
        }
        // Escapes HTML first, then turns every whitespace character, newlines included, into
        // &nbsp;: "a b" becomes "a&nbsp;b".
        html.append(TextUtils.htmlEncode(text).replaceAll("\\s", "&nbsp;"));
    }

    /**
     * Builds style="key:value;..." with hyphen-cased, HTML-encoded keys, and renames "align" to
     * "text-align". The html must end with the ">" of the tag just opened.
     */
    private void appendStyle(StringBuilder html, String tagName, Map<String, Object> attributions) {
        if (isEmptyAttributes(attributions)) {
            return;
        }
        StringBuilder style = new StringBuilder();
        style.append(" style=\"");
        for (String key : attributions.keySet()) {
            String value = AttributeUtils.toHyphenCase(key);
            if (value.equals("align")) {
                value = "text-align";
            }
            style.append(TextUtils.htmlEncode(value));
            style.append(":");
            style.append(TextUtils.htmlEncode(String.valueOf(attributions.get(key))));
            style.append(";");
        }
        style.append("\"");
        // Inserting before the last character places the style inside the tag, so "<p>" with
        // {align:"center"} becomes <p style="text-align:center;">.
        html.insert(html.length() - 1, style);
    }

    private void appendWrapped(StringBuilder html, String tagName, StringBuilder contents) {
        openTag(html, tagName);
        if (contents != null && contents.length() != 0) {
            html.append(contents);
        }
        closeTag(html, tagName);
    }

    /**
     * Returns the same builder so the tag can be passed straight into appendWrapped.
     */
    private StringBuilder appendSelfClosingTag(StringBuilder html, String tagName) {
        html.append("<").append(tagName).append("/>");
        return html;
    }

    private void openTag(StringBuilder html, String tagName) {
        html.append("<").append(tagName).append(">");
    }

    private void closeTag(StringBuilder html, String tagName) {
        html.append("</").append(tagName).append(">");
    }
}
