/*
 * One node of a list item's layout tree, holding its view id, tag name, props, attributes, layout
 * numbers and child nodes.
 */
package com.meituan.msc.mmpviews.perflist.model;

import com.meituan.msc.uimanager.ViewContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PerfNode {
    public int kind;
    public int viewId;
    public ViewContext shadowNode;

    public String tagName;
    public JSONObject attributes;
    public Object extra;
    public JSONObject props;

    public int flags;
    public int childrenById;
    public List<PerfNode> children = new ArrayList<>();
    public int offsetX;
    public int offsetY;
    public int order;
    public int height;

    /**
     * Deep-copies the children list recursively, but attributes, props, extra and shadowNode are
     * shared references, so changing a JSON object on the copy also changes it on the original.
     */
    public PerfNode copy() {
        PerfNode res = new PerfNode();
        res.kind = kind;
        res.viewId = viewId;
        res.shadowNode = shadowNode;
        res.tagName = tagName;
        res.attributes = attributes;
        res.extra = extra;
        res.props = props;
        res.flags = flags;
        res.childrenById = childrenById;
        res.offsetX = offsetX;
        res.offsetY = offsetY;
        res.order = order;
        res.height = height;
        res.children = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            res.children.add(children.get(i).copy());
        }
        return res;
    }
}
