package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * What draws the pages of a mini-program (a WebView, or native views); bound to its engine once
 * created.
 */
public interface Renderer {

    void init(Context context, MSCEngine engine);
}
