package com.meituan.msc.render.rn;

import android.support.annotation.Nullable;

import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.modules.nativemodules.UIManagerHolder;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.animate.manager.AnimateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The "UIManager" module of the service JS: the view commands of the natively drawn pages of the
 * engine. Each command goes to the UI manager of the page's renderer ({@link UIManagerHolder})
 * that holds the view: a new
 * view to the renderer whose root tag it names, the others to the renderer that has the tag. That
 * page becomes the runtime of its renderer's views. The props of a new or updated view go through
 * the renderer's CSS animate manager first, which takes out the transitions and animations it runs.
 * At the end of a batch the touched pages start those, are laid out and their views updated.
 */
@ModuleName(name = "UIManager")
public class UIManagerDispatchModule extends ModuleBase {

    private static final String TAG = "UIManagerDispatchModule";

    /**
     * The commands run in the order the service JS sends them, on the thread that sends them.
     */
    private static final TaskExecutor IN_ORDER = new TaskExecutor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    private final Set<UIManagerHolder> touched = new LinkedHashSet<>();

    @Override
    protected TaskExecutor getTaskExecutor() {
        return IN_ORDER;
    }

    @MSCMethod
    public void createView(int tag, String className, int rootTag, JSONObject props) {
        UIManagerHolder renderer = findRenderer(rootTag);
        if (renderer != null) {
            renderer.getUIManagerModule().createView(tag, className, rootTag,
                    props != null ? new MSCReadableMap(enqueueAnimate(renderer, tag, className, props)) : null);
        }
    }

    @MSCMethod
    public void updateView(int tag, String className, JSONObject props) {
        UIManagerHolder renderer = findRenderer(tag);
        if (renderer != null) {
            renderer.getUIManagerModule().updateView(tag, className,
                    new MSCReadableMap(enqueueAnimate(renderer, tag, className, props != null ? props : new JSONObject())));
        }
    }

    @MSCMethod
    public void setChildren(int viewTag, JSONArray childrenTags) {
        UIManagerModule uiManager = findUIManager(viewTag);
        if (uiManager != null) {
            uiManager.setChildren(viewTag, new MSCReadableArray(childrenTags != null ? childrenTags : new JSONArray()));
        }
    }

    @MSCMethod
    public void manageChildren(int viewTag, JSONArray moveFrom, JSONArray moveTo, JSONArray addChildTags,
                               JSONArray addAtIndices, JSONArray removeFrom) {
        UIManagerModule uiManager = findUIManager(viewTag);
        if (uiManager != null) {
            uiManager.manageChildren(viewTag, toArray(moveFrom), toArray(moveTo), toArray(addChildTags),
                    toArray(addAtIndices), toArray(removeFrom));
        }
    }

    /**
     * The end of a batch of commands: each page they reached, and each page whose own modules
     * (editor, nested scroll) queued UI blocks since, is laid out and shows its views.
     */
    @MSCMethod
    public void onBatchComplete() {
        UIManagerHolder[] batch;
        PageManager pageManager = getRuntime() != null ? getRuntime().getPageManager() : null;
        for (IPage page : pageManager != null ? pageManager.getPages() : Collections.<IPage>emptyList()) {
            UIManagerModule uiManager = page.getRenderer() instanceof UIManagerHolder
                    ? ((UIManagerHolder) page.getRenderer()).getUIManagerModule() : null;
            if (uiManager != null && !uiManager.getUIImplementation().getUIViewOperationQueue().isEmpty()) {
                synchronized (touched) {
                    touched.add((UIManagerHolder) page.getRenderer());
                }
            }
        }
        synchronized (touched) {
            batch = touched.toArray(new UIManagerHolder[0]);
            touched.clear();
        }
        for (UIManagerHolder renderer : batch) {
            AnimateManager animateManager = animateManagerOf(renderer);
            if (animateManager != null) {
                animateManager.flushPendingUpdates();
            }
            renderer.getUIManagerModule().onBatchComplete();
        }
    }

    /**
     * The props left to set directly once the renderer's animate manager has taken what it
     * animates.
     */
    private static JSONObject enqueueAnimate(UIManagerHolder renderer, int tag, String className, JSONObject props) {
        AnimateManager animateManager = animateManagerOf(renderer);
        if (animateManager != null) {
            animateManager.enqueueAnimate(tag, className, props);
        }
        return props;
    }

    @Nullable
    private static AnimateManager animateManagerOf(UIManagerHolder renderer) {
        return renderer instanceof NativeRenderer ? ((NativeRenderer) renderer).getCssAnimateManager() : null;
    }

    @Nullable
    private static MSCReadableArray toArray(@Nullable JSONArray array) {
        return array != null ? new MSCReadableArray(array) : null;
    }

    /**
     * The UI manager of the page renderer whose root view has this tag, or that holds a view of
     * this tag; null (logged) when no open page has it.
     */
    @Nullable
    private UIManagerModule findUIManager(int tag) {
        UIManagerHolder renderer = findRenderer(tag);
        return renderer != null ? renderer.getUIManagerModule() : null;
    }

    /**
     * The page renderer whose root view has this tag, or that holds a view of this tag.
     */
    @Nullable
    private UIManagerHolder findRenderer(int tag) {
        PageManager pageManager = getRuntime() != null ? getRuntime().getPageManager() : null;
        if (pageManager != null) {
            for (IPage page : pageManager.getPages()) {
                BaseRenderer renderer = page.getRenderer();
                UIManagerModule uiManager = renderer instanceof UIManagerHolder
                        ? ((UIManagerHolder) renderer).getUIManagerModule() : null;
                if (uiManager == null) {
                    continue;
                }
                if (renderer.getViewId() == tag || uiManager.getUIImplementation().resolveShadowNode(tag) != null) {
                    if (page instanceof IRuntimeDelegate && uiManager.getReactContext().getRuntimeDelegate() != page) {
                        uiManager.getReactContext().setRuntimeDelegate((IRuntimeDelegate) page);
                    }
                    synchronized (touched) {
                        touched.add((UIManagerHolder) renderer);
                    }
                    return (UIManagerHolder) renderer;
                }
            }
        }
        MSCLogger.w(TAG, "no native page has view", tag);
        return null;
    }
}
