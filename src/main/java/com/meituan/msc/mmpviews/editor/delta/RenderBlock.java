package com.meituan.msc.mmpviews.editor.delta;

import java.util.HashMap;
import java.util.Map;

/**
 * A line of the editor as it is rendered: a text block or a block embed, with its line
 * attributes and the delta of its content. parsedAttributes are the formats applied to the whole
 * line once its content is rendered; rendering may add to them.
 */
public class RenderBlock {

    public final String type;
    public final Map<String, Object> attributes;
    public final Map<String, Object> parsedAttributes;
    public final Delta delta;

    public RenderBlock(String type, Map<String, Object> attributes, Delta delta) {
        this.type = type;
        this.attributes = attributes == null ? new HashMap<String, Object>() : attributes;
        this.parsedAttributes = new HashMap<>(this.attributes);
        this.delta = delta;
    }
}
