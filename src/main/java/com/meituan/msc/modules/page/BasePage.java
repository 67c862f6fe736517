package com.meituan.msc.modules.page;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one page in its container.
 */
public abstract class BasePage extends FrameLayout implements IPage {

    protected BasePage(Context context) {
        super(context);
    }
}
