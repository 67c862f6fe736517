/*
 * A ScrollView holds only one direct child, so the constructor adds a FrameLayout as that child
 * and every addView overload puts children into it instead. The layer is full width and as tall as
 * its children, and its height is what the view scrolls.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * A vertical scroll view whose children lie in one content layer, so it takes any number of
 * children.
 */
public class MSCScrollView extends ScrollView {

    private final FrameLayout content;

    public MSCScrollView(Context context) {
        super(context);
        content = new FrameLayout(context);
        // super.addView is needed here, because this class's own addView would try to add the
        // layer to itself.
        super.addView(content, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        content.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        content.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        content.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        content.addView(child, index, params);
    }

    /**
     * The ScrollView's own child accessors only see this layer, so the cover views inside it are
     * reached through it.
     */
    public FrameLayout getContent() {
        return content;
    }
}
