package com.meituan.msc.render.rn;

import android.content.Context;

import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.uimanager.animate.AnimationModule;
import com.meituan.msc.uimanager.animate.manager.AnimateManager;

/**
 * The renderer of the mini-program's own native components (the NATIVE renderer type); it runs
 * the pages' CSS animations through its animate manager, whose animation module answers the
 * service JS while the page is open.
 */
public class MPRenderer extends NativeRenderer {

    private volatile AnimateManager cssAnimateManager;
    private volatile AnimationModule animationModule;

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
                animationModule = new AnimationModule(reactContext);
                cssAnimateManager = new AnimateManager(reactContext, animationModule);
                if (reactContext.getRuntimeDelegate() != null) {
                    // a page took the renderer before the module was made
                    engine.registerModule(animationModule);
                }
            }
        });
    }

    /**
     * The page is shown: its animation module answers the service JS.
     */
    @Override
    public void onHostResume() {
        super.onHostResume();
        if (animationModule != null) {
            engine.registerModule(animationModule);
        }
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (animationModule != null) {
            engine.unregisterModule(animationModule);
        }
    }

    @Override
    public AnimateManager getCssAnimateManager() {
        return cssAnimateManager;
    }
}
