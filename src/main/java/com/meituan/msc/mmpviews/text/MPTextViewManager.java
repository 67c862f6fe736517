package com.meituan.msc.mmpviews.text;

import android.view.View;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

/**
 * Manager of the text component ("MSCText"): one text view per component, showing the text
 * its layout node collects from the raw text inside it.
 */
public class MPTextViewManager extends MPShellDelegateViewManager<MPLeafTextView> {

    public static final String REACT_CLASS = "MSCText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new MPLeafTextView(viewContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return new MPTextShadowNode();
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return MPTextShadowNode.class;
    }

    @Override
    public void updateExtraData(MPLeafTextView root, Object extraData) {
        if (extraData instanceof TextAttributes) {
            root.setTextAttributes((TextAttributes) extraData);
        }
    }
}
