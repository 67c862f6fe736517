package com.meituan.msc.render.rn;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.uimanager.animate.AnimationModule;
import com.meituan.msc.uimanager.animate.manager.AnimateManager;

/**
 * The renderer of the mini-program's own native components (the NATIVE renderer type); it runs
 * the pages' CSS animations through its animate manager.
 */
public class MPRenderer extends NativeRenderer {

    private AnimateManager cssAnimateManager;

    @Override
    public RendererType getRenderType() {
        return RendererType.NATIVE;
    }

    @Override
    public void init(Context context, MSCEngine engine) {
        super.init(context, engine);
        cssAnimateManager = new AnimateManager(reactContext, new AnimationModule(reactContext));
    }

    @Override
    public AnimateManager getCssAnimateManager() {
        return cssAnimateManager;
    }
}
