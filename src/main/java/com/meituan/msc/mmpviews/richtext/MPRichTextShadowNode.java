/*
 * Shadow node for the rich-text component that holds the nodes, space and classPrefix props. Each
 * setter raises a dirty flag when its value really changes. In onBeforeLayout a dirty node drops
 * all its current children and rebuilds them. A string goes through the HTML builder and an array
 * through the JSON builder. The builder then attaches the created views under this node's tag.
 */
package com.meituan.msc.mmpviews.richtext;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCWritableArray;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.WritableArray;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.annotations.ReactProp;

import org.json.JSONArray;

public class MPRichTextShadowNode extends MPLayoutShadowNode {
    private Dynamic nodes;
    private String space;
    private String classPrefix;
    /**
     * Set by the prop setters and cleared in onBeforeLayout, so a rebuild happens at most once per
     * layout pass.
     */
    private boolean dirty;

    @ReactProp(name = "nodes")
    public void setNodes(Dynamic nodes) {
        // A change counts when null is set or cleared, the type differs, the string content
        // differs, or the arrays' getRealData values are not equal.
        if (null == this.nodes) {
            if (null != nodes) {
                this.nodes = nodes;
                this.dirty = true;
            }
        } else if (null == nodes) {
            this.nodes = null;
            this.dirty = true;
        } else if (this.nodes.getType() != nodes.getType()) {
            this.nodes = nodes;
            this.dirty = true;
        } else if (this.nodes.getType() == ReadableType.String) {
            if (!this.nodes.asString().equals(((Dynamic) nodes).asString())) {
                this.nodes = nodes;
                this.dirty = true;
            }
        } else if (this.nodes.getType() == ReadableType.Array) {
            if (!(((MSCReadableArray) this.nodes.asArray()).getRealData()).equals(((MSCReadableArray) nodes.asArray()).getRealData())) {
                this.nodes = nodes;
                this.dirty = true;
            }
        }
        // The field always takes the latest value, even when nothing counted as a change.
        this.nodes = nodes;
    }

    @ReactProp(name = "space")
    public void setSpace(String space) {
        if(!TextUtils.equals(this.space, space)) {
            this.dirty = true;
            this.space = space;
        }
    }

    @ReactProp(name = "classPrefix")
    @Override
    public void setClassPrefix(String classPrefix) {
        // An empty prefix is ignored and the previous one is kept; the builder falls back to "p-"
        // when none was ever set.
        if (!TextUtils.isEmpty(classPrefix) && !TextUtils.equals(this.classPrefix, classPrefix)) {
            this.dirty = true;
            this.classPrefix = classPrefix;
        }
    }
    @Override
    public void onBeforeLayout() {
        super.onBeforeLayout();
        if (!dirty) {
            return;
        }
        dirty = false;
        // Lists every current child index, then passes it as the last manageChildren argument, to
        // clear the children of the previous render before new ones are added.
        WritableArray temp = new MSCWritableArray();
        for (int i = 0; i < getChildCount(); i++) {
            temp.pushInt(i);
        }
        getThemedContext().getUIImplementation().manageChildren(getReactTag(), null, null, null, null, temp);
        RichTextBuilder builder = null;
        // Null or any other type leaves builder null, so nothing is added and the node stays
        // empty.
        if (nodes != null && nodes.getType() == ReadableType.String) {
            String content = nodes.asString();
            builder = new HtmlRichTextBuilder(getThemedContext(), space, classPrefix, isInLazyScroll());
            builder.render(content);
        } else if (nodes != null && nodes.getType() == ReadableType.Array) {
            JSONArray jsonArray = ((MSCReadableArray) nodes.asArray()).getRealData();
            builder = new JsonRichTextBuilder(getThemedContext(), space, classPrefix, isInLazyScroll());
            builder.render(jsonArray);
        }
        if (null != builder) {
            // Top-level views from the parse become children of this shadow node's tag.
            builder.flushNodes(getThemedContext().getUIImplementation(), getReactTag());
        }
    }
}
