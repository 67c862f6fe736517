package com.meituan.msc.render.rn;

import android.content.Context;
import android.view.View;

import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.msc.jse.bridge.LifecycleEventListener;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.editor.EditorContextModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.nativemodules.BindingXModule;
import com.meituan.msc.modules.nativemodules.NestedScrollModule;
import com.meituan.msc.modules.nativemodules.UIManagerHolder;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.CssPreParser;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.RendererView;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.animate.manager.AnimateManager;
import com.meituan.msc.views.MSCRNView;
import com.meituan.msc.views.RNRootView;

/**
 * Draws a page with native views: the view operations the page issues (create, update, children,
 * layout batches) go to the page's UI manager, which builds the view tree under this renderer's
 * root view with the view managers of {@link ViewManagerProvider} and lays it out at the size the
 * root view is measured to. The page is shown in an {@link MSCRNView} holding that root view, whose
 * tag is the renderer's view id. The service JS reaches the UI manager through the engine's
 * {@link UIManagerDispatchModule}, which the first native renderer of an engine registers with the
 * engine's CSS pre-parser. The page's nested-scroll, editor and BindingX modules answer the service
 * JS from the renderer's start until its context is destroyed with the page.
 */
public abstract class NativeRenderer extends BaseRenderer implements Renderer, RendererView, UIManagerHolder,
        LifecycleEventListener {

    protected MSCEngine engine;
    protected ReactApplicationContext reactContext;
    protected UIManagerModule uiManagerModule;
    protected MSCRNView pageView;
    protected RNRootView rootView;
    protected final RenderOnlineTrace renderTrace = new RenderOnlineTrace();
    private TouchLatencyReporter touchLatencyReporter;
    private NestedScrollModule nestedScrollModule;
    private BindingXModule bindingXModule;
    private EditorContextModule editorContextModule;

    public abstract RendererType getRenderType();

    /**
     * The manager that runs the page's CSS animations and transitions; null when the renderer
     * runs none.
     */
    public abstract AnimateManager getCssAnimateManager();

    @Override
    public RendererType getType() {
        return getRenderType();
    }

    @Override
    public void init(Context context, MSCEngine engine) {
        this.engine = engine;
        reactContext = new ReactApplicationContext(context);
        IFileModule fileModule = engine.getService(IFileModule.class);
        uiManagerModule = new UIManagerModule(reactContext,
                new ViewManagerProvider(fileModule).getViewManagers(), renderTrace);
        pageView = new MSCRNView(reactContext);
        rootView = new RNRootView(reactContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                uiManagerModule.getUIImplementation().updateRootView(getRootViewTag(), widthMeasureSpec, heightMeasureSpec);
            }
        };
        rootView.setRootViewTag(getViewId());
        rootView.setReactContext(reactContext);
        pageView.setReactRootView(rootView);
        uiManagerModule.getUIImplementation().registerRootView(rootView, rootView.getRootViewTag(), reactContext);
        touchLatencyReporter = new TouchLatencyReporter(reactContext, this);
        nestedScrollModule = new NestedScrollModule(null, reactContext);
        bindingXModule = new BindingXModule(reactContext);
        editorContextModule = new EditorContextModule(reactContext);
        reactContext.addLifecycleEventListener(this);
        onHostResume();
        synchronized (engine) {
            if (engine.getModule(UIManagerDispatchModule.class) == null) {
                engine.registerModule(new UIManagerDispatchModule());
                engine.registerModule(new CssPreParseManager(), CssPreParser.class);
            }
        }
    }

    /**
     * The page is started or back on screen: its nested-scroll, editor and BindingX modules answer
     * the service JS.
     */
    @Override
    public void onHostResume() {
        engine.registerModule(nestedScrollModule);
        engine.registerModule(bindingXModule);
        engine.registerModule(editorContextModule);
    }

    @Override
    public void onHostPause() {
    }

    /**
     * The page is closed: its modules leave the engine.
     */
    @Override
    public void onHostDestroy() {
        engine.unregisterModule(nestedScrollModule);
        engine.unregisterModule(bindingXModule);
        engine.unregisterModule(editorContextModule);
    }

    /**
     * The page's first screen is drawn: the render and shadow timings sampled up to it are
     * reported with it.
     */
    @Override
    public void onFFPReport(FFPReportListener.IReportEvent event) {
        super.onFFPReport(event);
        renderTrace.reportFFP(event);
    }

    @Override
    public UIManagerModule getUIManagerModule() {
        return uiManagerModule;
    }

    /**
     * Names this renderer in the touch response records: its type and view id.
     */
    public String getRendererKey() {
        return getRenderType() + "-" + getViewId();
    }

    @Override
    public RendererView getRendererView() {
        return this;
    }

    @Override
    public View getWebView() {
        return pageView;
    }
}
