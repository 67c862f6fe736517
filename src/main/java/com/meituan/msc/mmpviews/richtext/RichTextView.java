/*
 * A plain MPViewGroup that hosts the child views the rich-text shadow node builds.
 */
package com.meituan.msc.mmpviews.richtext;

import android.content.Context;

import com.meituan.msc.mmpviews.view.MPViewGroup;

public class RichTextView extends MPViewGroup {
    public RichTextView(Context context) {
        super(context);
    }
}
