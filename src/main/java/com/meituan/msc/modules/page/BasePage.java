package com.meituan.msc.modules.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of one page in its container.
 */
public abstract class BasePage extends FrameLayout implements IPage {

    protected BasePage(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
