package com.sankuai.xm.imui.common.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture in a message text, aligned as verticalAlignment (ImageSpan's ALIGN_*, 2:
 * centred).
 */
public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
}
