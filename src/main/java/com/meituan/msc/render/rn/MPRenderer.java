package com.meituan.msc.render.rn;

import android.content.Context;

import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.uimanager.animate.AnimationModule;
import com.meituan.msc.uimanager.animate.manager.AnimateManager;

/**
 * The renderer of the mini-program's own native components (the NATIVE renderer type); it runs
 * the pages' CSS animations through its animate manager.
 */
public class MPRenderer extends NativeRenderer {

    private volatile AnimateManager cssAnimateManager;

    @Override
    public RendererType getRenderType() {
        return RendererType.NATIVE;
    }

    @Override
    public void init(Context context, MSCEngine engine) {
        super.init(context, engine);
        // The animation module runs on the UI thread's frame clock, so it is made there (a launch
        // makes its renderer on a background thread).
        UiThreadUtil.runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                cssAnimateManager = new AnimateManager(reactContext, new AnimationModule(reactContext));
            }
        });
    }

    @Override
    public AnimateManager getCssAnimateManager() {
        return cssAnimateManager;
    }
}
