package com.meituan.msc.modules.page;

import android.view.View;

import com.meituan.msc.modules.page.render.BaseRenderer;

/**
 * A page as it runs in its container: the view that shows it.
 */
public interface PageRuntime {

    View getView();

    BaseRenderer getRenderer();
}
