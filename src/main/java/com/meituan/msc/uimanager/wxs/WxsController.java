/*
 * Connects native views to WXS script handlers that run in a separate WXS JS instance. createView
 * and attachOwnerView record per-view state in viewStates on the UI thread, and dispatchEvent uses
 * that state to route events. Touch events climb the Android view tree; WxsEvent climbs the shadow
 * tree on the native modules queue thread while the caller waits on lock. Matching handlers go to
 * WxsJSBridge.invoke, and until the JS instance exists they are queued in pendingTasks and
 * replayed by envReadyCallback. setStyle appends style text to a shadow node, and cascadeStyles
 * applies the native cascade result directly to views or through WxsEventPayload.
 */
package com.meituan.msc.uimanager.wxs;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.msc.csslib.BinaryStyleDecoder;
import com.meituan.android.msc.csslib.BinaryStyleDecoder.StyleProperty;
import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.viewkit.CssSelectorParser;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.MSCWritableArray;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.mainthread.WxsModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.res.R;
import com.meituan.msc.uimanager.LayoutContext;
import com.meituan.msc.uimanager.MSCUIImplementation;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.Scheduler;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.events.TouchEvent;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxsController {
    /**
     * Keys that mark a cascaded property set as affecting layout. Only cascadeStyles' same-thread
     * path consults them, to choose between the native layout flow and a direct view update.
     */
    private static final List<String> layoutProperties = Arrays.asList(
            StyleProperty.Width.getStyleName(),
            StyleProperty.MinWidth.getStyleName(),
            StyleProperty.MaxWidth.getStyleName(),
            StyleProperty.Height.getStyleName(),
            StyleProperty.MinHeight.getStyleName(),
            StyleProperty.MaxHeight.getStyleName(),
            StyleProperty.PaddingLeft.getStyleName(),
            StyleProperty.PaddingRight.getStyleName(),
            StyleProperty.PaddingTop.getStyleName(),
            StyleProperty.PaddingBottom.getStyleName(),
            StyleProperty.MarginLeft.getStyleName(),
            StyleProperty.MarginRight.getStyleName(),
            StyleProperty.MarginTop.getStyleName(),
            StyleProperty.MarginBottom.getStyleName(),
            StyleProperty.FlexGrow.getStyleName(),
            StyleProperty.FlexShrink.getStyleName(),
            StyleProperty.FlexBasis.getStyleName(),
            StyleProperty.FlexDirection.getStyleName(),
            StyleProperty.FlexWrap.getStyleName(),
            StyleProperty.AlignContent.getStyleName(),
            StyleProperty.AlignItems.getStyleName(),
            StyleProperty.JustifyContent.getStyleName(),
            StyleProperty.AlignSelf.getStyleName(),
            StyleProperty.Position.getStyleName(),
            StyleProperty.Top.getStyleName(),
            StyleProperty.Left.getStyleName(),
            StyleProperty.Bottom.getStyleName(),
            StyleProperty.Right.getStyleName(),
            StyleProperty.ZIndex.getStyleName()
    );


    private final ReactContext context;
    /**
     * True only when a WxsModule exists and reports enabled; when false, createView and
     * attachOwnerView return at once, so no view is ever registered.
     */
    private final boolean mainThreadEnabled;
    /**
     * Cascade threading flag passed through on setStyle's default path.
     */
    private final boolean sameThreadStyle;
    /**
     * For touch events: when true, only a registered view whose wxsProps declares the event name
     * stops the walk. When false, the first registered ancestor takes the event, and
     * dispatchEventToView then drops it if that view lacks a handler.
     */
    private final boolean exclusiveEvents;
    /**
     * Stays false if the page config lookup throws.
     */
    private final boolean wxsFuncPathEnabled;
    /**
     * Null until the runtime provides the WXS JS instance; set in initJsInstance or
     * envReadyCallback and cleared in destroyInternal.
     */
    private JSInstance wxsJsInstance;

    /**
     * Makes initJsInstance run its body once, so the global event listener is added only once.
     */
    private volatile boolean initialized;

    /**
     * Per-view record: created by createView, completed by attachOwnerView (ownerMscTag, cssPath),
     * and read when events are routed and executed.
     */
    public static class WxsViewState {
        public int viewId;
        public String componentName;
        public int rootTag;
        public org.json.JSONObject wxsProps;
        public org.json.JSONObject dataset;
        // virtual component 作用点
        public int ownerMscTag;
        // 代表修饰范围 view 的 cssPath
        public String cssPath;
        // mainthread 传过来的 wxs 绝对函数路径，直接拿去执行
        public String wxsFuncPath;
    }

    /**
     * Keyed by view id; written only inside UI-thread runnables, but also read from the native
     * modules queue thread during WxsEvent lookup.
     */
    private final SparseArray<WxsViewState> viewStates = new SparseArray<>();
    /**
     * Event executions deferred until the JS instance exists; run in insertion order by
     * envReadyCallback and dropped on destroy.
     */
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Volatile because public entry points check it from caller threads before posting work to the
     * UI thread.
     */
    private volatile boolean destroyed = false;

    public WxsController(ReactContext context, UIImplementation uiImpl) {
        if (context == null) {
            throw new RuntimeException("context is null in WXSController");
        }
        this.context = context;
        // mainThreadEnabled needs both a registered WxsModule and its enabled flag.
        final WxsModule mWxsModule = context.getRuntimeDelegate().getModule(WxsModule.class);
        mainThreadEnabled = mWxsModule != null && mWxsModule.getEnabled();
        sameThreadStyle = MSCRenderConfig.isWxsThreadFixEnabled();
        exclusiveEvents = MSCRenderPageConfig.getEnableWxsBubbleFix(context.getRuntimeDelegate().getPageId());
        boolean enableWxsFuncPath = false;
        try {
            // Page-level switch for sending the explicit wxsFuncPath to JS; an exception here
            // leaves it false.
            enableWxsFuncPath = MSCRenderPageConfig.isWxsUseFuncPath(context.getRuntimeDelegate().getPageId(),
                    context.getRuntimeDelegate().getAppId(), context.getRuntimeDelegate().getPagePath());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        wxsFuncPathEnabled = enableWxsFuncPath;
    }

    /**
     * Shared monitor for the two cross-thread handshakes. The caller holds it while posting a
     * runnable; wait() releases it so the runnable can fill the result list and notify.
     */
    private final Object lock = new Object();

    /**
     * Returns {"ownerViewId", "viewId"}; viewId is -1 when destroyed, when nothing matches, or
     * when the ID-only fallback gets a non-"#" selector. An exception is printed and returns
     * whatever was put so far.
     */
    public JSONObject selectComponent(UIManagerModule uiManager, String selector, int viewId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ownerViewId", viewId);
            if (isDestroyed()) {
                MSCLogger.d("WXS", "wxs is destroy when selectComponent", selector);
                jsonObject.put("viewId", -1);
                return jsonObject;
            }
            // With the WXS extension enabled, a full CSS selector runs over the shadow tree on the
            // native modules queue thread; otherwise only "#id" selectors are searched in the
            // native view tree.
            boolean enableStyleFilterThread = false;
            if (context != null && context.getRuntimeDelegate() != null && !context.getRuntimeDelegate().disableWxsExtension()) {
                enableStyleFilterThread = true;
            }
            if (enableStyleFilterThread) {
                synchronized (lock) {
                    // An empty list means "not answered yet"; the runnable adds at least one
                    // entry, -1 for no match, so the wait loop can end.
                    final List<Integer> viewsId = new ArrayList<>();
                    context.runOnNativeModulesQueueThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (lock) {
                                Set<ShadowNode> shadowNodes = CssSelectorParser.parse(
                                        uiManager.getUIImplementation().resolveShadowNode(viewId), selector, true);
                                if (shadowNodes != null && !shadowNodes.isEmpty()) {
                                    for (ShadowNode node : shadowNodes) {
                                        viewsId.add(node.getId());
                                    }
                                } else {
                                    viewsId.add(-1);
                                }
                                lock.notify();
                            }
                        }
                    });
                    // The loop re-checks the list, so a wake-up before the runnable has filled it
                    // keeps waiting.
                    while (viewsId.isEmpty()) {
                        lock.wait();
                    }
                    // Only the first id in the result set's iteration order is returned, even when
                    // several nodes match.
                    jsonObject.put("viewId", viewsId.get(0));
                }
            } else {
                if (!selector.startsWith("#")) {
                    uiManager.getReactContext().getRuntimeDelegate().handleException(new Exception("selector 必须是ID类型"));
                    jsonObject.put("viewId", -1);
                } else {
                    View view = uiManager.resolveView(viewId);
                    if (view != null) {
                        // Depth-first search below the owner view, for example "#header" matches a
                        // view whose wxs_id tag is "header".
                        int fViewId = findViewByWxsId(view, selector);
                        jsonObject.put("viewId", fViewId);
                    } else {
                        MSCLogger.d("WXS", "selectComponent not found ownerViewId view");
                        jsonObject.put("viewId", -1);
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the rect of parentViewId measured against its root view, or null when the root tag
     * is not positive, either view is unmounted, or any exception occurs.
     */
    public JSONObject getBoundingClientRect(UIManagerModule uiManager, int parentViewId, ReadableMap reqMap) {
        try {
            int rootTag = uiManager.getUIImplementation().getRootTag(parentViewId);
            if (rootTag <= 0) {
                return null;
            }
            View root = uiManager.getUIImplementation().resolveView(rootTag);
            View view = uiManager.getUIImplementation().resolveView(parentViewId);
            if (root == null || view == null) {
                return null;
            }
            return ((MSCWritableMap) Scheduler.getBoundingClientRect(root, view, reqMap)).getRealData();
        } catch (Exception e) {
            MSCLogger.e(String.format("fail when getBoundingClientRect, err[%s]", e));
            return null;
        }
    }

    /**
     * Returns the dataset stored on the view under R.id.wxs_data_set, or null if destroyed,
     * unmounted, or the tag is not an MSCReadableMap.
     */
    public JSONObject getDataSet(UIManagerModule uiManager, int viewId) {
        if (isDestroyed()) {
            MSCLogger.d("WXS", "wxs is destroy when getDataSet", viewId);
            return null;
        }
        View view = context.getUIImplementation().resolveView(viewId);
        if (view != null && view.getTag(R.id.wxs_data_set) instanceof MSCReadableMap) {
            return ((MSCReadableMap) view.getTag(R.id.wxs_data_set)).getRealData();
        }
        return null;
    }

    /**
     * Silently ignores calls after destroy or for views that are not mounted yet.
     */
    public void setStyle(final UIManagerModule uiManager, final int rootViewId, final String newWxsStyle) {
        if (isDestroyed()) {
            MSCLogger.d("WXS", "wxs is destroy when setStyle", rootViewId, newWxsStyle);
            return;
        }
        if (uiManager.getUIImplementation().resolveView(rootViewId) == null) {
            MSCLogger.d("WXS", "setStyle view is null", rootViewId, newWxsStyle);
            return;
        }
        // When position modification and shadow-thread WXS are both enabled, the update runs on
        // the native modules queue with sameThread false; otherwise it runs on the caller's thread
        // using sameThreadStyle.
        if (context.getRuntimeDelegate().enablePositionModify() && MSCRenderConfig.isWxsInShadowThreadEnabled()) {
            context.runOnNativeModulesQueueThread(new Runnable() {
                @Override
                public void run() {
                    updateView(uiManager, rootViewId, newWxsStyle,false);
                }
            });
        } else {
            updateView(uiManager, rootViewId, newWxsStyle, sameThreadStyle);
        }
    }

    /**
     * Appends instead of replacing, so styles accumulate across calls: an existing "color:red;"
     * plus "width:10px;" gives "color:red;width:10px;". The node's props are then updated and the
     * cascade is rerun from this node.
     */
    private void updateView(UIManagerModule uiManager, int rootViewId, String newStyle, boolean sameThreadStyle) {
        ShadowNode view = uiManager.getUIImplementation().getLayoutContext().getNode(rootViewId);

        if (view == null) {
            MSCLogger.e("WXS", null, "[updateView] Trying to update non-existent view with tag ");
            return;
        }

        // If the put fails, the empty object still goes into updateProps.
        JSONObject jsonObject = new JSONObject();
        try {
            String newWxsStyle = view.getWxsStyle() != null
                    ? view.getWxsStyle() + newStyle
                    : newStyle;
            jsonObject.put("wxsStyle", newWxsStyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewProps newProps = new ViewProps(new MSCReadableMap(jsonObject));
        view.updateProps(newProps);
        // The first tag in the layout context is treated as the react root and becomes ownerViewId
        // in every payload the cascade dispatches.
        cascadeStyles(uiManager.getUIImplementation().getLayoutContext().getTagAt(0), view, sameThreadStyle);
    }

    /**
     * Runs destroyInternal on the UI thread, the same thread that runs createView's and
     * attachOwnerView's runnables and envReadyCallback.
     */
    public void destroy() {
        if (UiThreadUtil.isOnUiThread()) {
            destroyInternal();
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroyInternal();
                }
            });
        }
    }

    private void destroyInternal() {
        // Set first, so public calls arriving afterwards return early.
        destroyed = true;
        if (context != null) {
            // Unregistering keeps a late env-ready signal from restoring wxsJsInstance and
            // replaying tasks after destroy.
            context.getRuntimeDelegate().unregisterOnWxsEnvReadyCallback(envReadyCallback);
        }
        if (wxsJsInstance != null) {
            // 通知 js destroy wxs 逻辑
            final org.json.JSONArray args = new JSONArray();
            args.put("WxsEmitter");
            args.put("destroy");
            org.json.JSONObject params = new org.json.JSONObject();
            try {
                params.put("pageId", context.getRuntimeDelegate().getPageId());
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            args.put(params.toString());
            wxsJsInstance.executeJSFunction("WxsJSBridge", "invoke", args.toString());
            // Cleared so any later dispatchEventToView queues into pendingTasks instead of calling
            // JS.
            wxsJsInstance = null;
        }
        viewStates.clear();
        pendingTasks.clear();
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Note: cascade styles 执行结果会根据 WxsJSON 中的 needLayout 属性返回 native 布局属性，
     * 布局属性被返回后需要依赖原生的 layout 流程去更新 layout 信息，样式属性会直接被更新。
     *
     * @param rootNode 开始 cascade 的 root 节点
     */
    private void cascadeStyles(int reactRootTag, final ShadowNode rootNode, final boolean sameThread) {
        // The cascade needs the page's css key; without it the node's updated props stay
        // uncascaded.
        final MSCUIImplementation uiImpl = (MSCUIImplementation) context.getUIImplementation();
        String cssKey = uiImpl.getCssKey();
        if (cssKey == null) {
            MSCLogger.e("WXS", null, "[cascadeRootNode] cssKey: null! ");
            return;
        }

        // Lets the native cascade fetch the page css key on demand instead of receiving it up
        // front.
        CSSParserNative.PageCssKeyProvider callback = new CSSParserNative.PageCssKeyProvider() {
            @Override
            public String getPageCssKey() {
                return uiImpl.getPageCssKey();
            }
        };

        // The native call returns a binary encoding of view tag to changed properties, which
        // BinaryStyleDecoder unpacks.
        byte[] result = CSSParserNative.cssCascadeWxs(cssKey, rootNode.getCssText(),
                callback, sameThread);


        BinaryStyleDecoder decoder = new BinaryStyleDecoder(result);
        if (decoder.getStyleCount() == 0) {
            return;
        }
        try {
            for (Map.Entry<Integer, JSONObject> styleEntry : decoder.getEntries()) {
                final int tag = styleEntry.getKey();
                final JSONObject prop = styleEntry.getValue();
                // Tags whose shadow node no longer exists are skipped with a warning.
                final ShadowNode node = uiImpl.getLayoutContext().getNode(tag);
                if (node == null) {
                    MSCLogger.w("WXS", "node is null when cascadeSync");
                    continue;
                }
                // A missing needLayout counts as 0, meaning style-only.
                final int needLayout = prop.has("needLayout") ? prop.optInt("needLayout") : 0;
                final ReadableMap props = new MSCReadableMap(prop);
                // Three routes. With needLayout on the same thread, layout keys go to the layout
                // flow and style-only sets update the view now followed by a payload with null
                // props. With needLayout off the same thread, the payload is always dispatched.
                // Without needLayout, the view is updated on the UI thread.
                if (needLayout == 1) {
                    if (sameThread) {
                        boolean hasLayoutProps = false;
                        Iterator<String> it = prop.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // A linear lookup over the 29 layout keys; the first hit is enough to
                            // choose the layout route.
                            if (layoutProperties.contains(key)) {
                                hasLayoutProps = true;
                                break;
                            }
                        }
                        if (hasLayoutProps) {
                            // 含布局属性：交给原生布局流程
                            uiImpl.dispatchWxsPayload(new WxsEventPayload(reactRootTag,
                                    tag, node.getViewClass(), props));
                        } else {
                            // 无布局属性：直接更新 view，再派发不带属性的 payload
                            uiImpl.getOperationsQueue().getNativeViewHierarchyManager()
                                    .updateProperties(tag, node.getViewClass(), new ViewProps(props));
                            uiImpl.dispatchWxsPayload(new WxsEventPayload(reactRootTag,
                                    tag, node.getViewClass(), null));
                        }
                    } else {
                        uiImpl.dispatchWxsPayload(new WxsEventPayload(reactRootTag,
                                tag, node.getViewClass(), props));
                    }
                } else {
                    // View property updates happen on the UI thread: immediately if already there,
                    // otherwise queued as a UIBlock for the next UI batch.
                    if (UiThreadUtil.isOnUiThread()) {
                        uiImpl.getOperationsQueue().getNativeViewHierarchyManager()
                                .updateProperties(tag, node.getViewClass(), new ViewProps(props));
                    } else {
                        context.getUIManagerModule().addUIBlock(new UIBlock() {
                            @Override
                            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                                nativeViewHierarchyManager.updateProperties(tag, node.getViewClass(), new ViewProps(props));
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure aborts the remaining entries; it is only logged.
            MSCLogger.e("WXS", null, "cascade error : cascade exception ", e.getMessage());
        }
    }

    /**
     * Pre-order depth-first search comparing "#" plus the view's wxs_id tag with the selector;
     * returns the first match or -1. Views with a non-positive id are never matched themselves,
     * but their children are still searched.
     */
    private int findViewByWxsId(View rootView, String wxsId) {
        int resultViewId = -1;
        int rootViewId = rootView.getId();
        if (rootViewId > 0) {
            String viewWxsId = "#" + rootView.getTag(R.id.wxs_id);
            if (wxsId.equals(viewWxsId)) {
                return rootViewId;
            }
        }

        if (rootView instanceof ViewGroup) {
            int viewCount = ((ViewGroup) rootView).getChildCount();
            for (int i = 0; i < viewCount; i++) {
                int subViewId = findViewByWxsId(((ViewGroup) rootView).getChildAt(i), wxsId);
                if (subViewId > 0) {
                    return subViewId;
                }
            }
        }
        return resultViewId;
    }

    /**
     * Called from createView's UI runnable the first time a view with wxsProps is registered. It
     * hooks every UI event into dispatchEvent and, if the JS instance isn't available yet, waits
     * for envReadyCallback.
     */
    private void initJsInstance() {
        if (initialized) {
            return;
        }
        initialized = true;
        context.getUIImplementation().getEventDispatcher().addListener(new UIEventListener() {
            @Override
            public void onUIEvent(UIEvent event) {
                // 全局事件分发
                dispatchEvent(event);
            }
        });
        wxsJsInstance = context.getRuntimeDelegate().getWxsThreadJSInstance();
        if (wxsJsInstance == null) {
            context.getRuntimeDelegate().reportMessage("WXS mJsInstance is null");
            context.getRuntimeDelegate().registerOnWxsEnvReadyCallback(envReadyCallback);
        }
    }


    /**
     * Runs on the UI thread: takes the now-ready JS instance, replays queued executions in order,
     * then empties the queue. It unregisters itself first so it runs at most once per
     * registration.
     */
    private final Runnable envReadyCallback = new Runnable() {
        @Override
        public void run() {
            UiThreadUtil.assertOnUiThread();
            context.getRuntimeDelegate().reportMessage("WXS mJsInstance is ready");
            context.getRuntimeDelegate().unregisterOnWxsEnvReadyCallback(this);
            wxsJsInstance = context.getRuntimeDelegate().getWxsThreadJSInstance();
            for (Runnable task : pendingTasks) {
                task.run();
            }
            pendingTasks.clear();
        }
    };

    /**
     * Registers a view only when its props carry a "wxsProps" object; other views never receive
     * WXS events. State is built on the UI thread, and a repeated viewId replaces the earlier
     * state.
     */
    public void createView(final int viewId, final String componentName, final int rootTag, final ReadableMap props) {
        if (!mainThreadEnabled) return;
        if (isDestroyed()) {
            MSCLogger.d("WXS", "wxs is destroy when createView");
            return;
        }
        if (!props.hasKey("wxsProps")) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assumes the bridge passes MSCReadableMap instances; the raw JSON gives access to
                // nested objects.
                MSCReadableMap myProps = (MSCReadableMap) props;
                JSONObject realProps = myProps.getRealData();
                WxsViewState state = new WxsViewState();
                JSONObject wxsProps = realProps.optJSONObject("wxsProps");
                if (wxsProps == null) return;

                // 绑定 ownerView 时 执行 attachWxs 逻辑
                initJsInstance();

                state.viewId = viewId;
                state.componentName = componentName;
                state.rootTag = rootTag;
                state.wxsProps = wxsProps;
                state.dataset = realProps.optJSONObject("dataset");
                if (wxsFuncPathEnabled) {
                    // optString yields an empty string when the key is missing, which
                    // executeWxsEvent treats as "no explicit path".
                    state.wxsFuncPath = realProps.optString("wxsFuncPath");
                }
                viewStates.put(viewId, state);
            }
        });
    }

    /**
     * Fills ownerMscTag for an already-registered view and, if the owner view carries a String
     * wxs_css_is tag, caches it as cssPath. A view with no state is ignored.
     */
    public void attachOwnerView(final int viewId, final String componentName, final ReadableMap props) {
        if (!mainThreadEnabled) return;
        if (isDestroyed()) {
            MSCLogger.d("WXS", "wxs is destroy when createView");
            return;
        }
        if (!props.hasKey("ownerMscTag")) return;

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewStates.indexOfKey(viewId) >= 0) {
                    WxsViewState state = viewStates.get(viewId);
                    state.ownerMscTag = props.getInt("ownerMscTag");
                    // 尝试从 ownerMscTag 获取 cssPath
                    View virtualComponentView = context.getUIImplementation().resolveView(state.ownerMscTag);
                    if (virtualComponentView != null && virtualComponentView.getTag(R.id.wxs_css_is) instanceof String) {
                        state.cssPath = (String) virtualComponentView.getTag(R.id.wxs_css_is);
                    }
                }
            }
        });
    }

    /**
     * Public entry for script-triggered events. Returns -1 or the tag chosen as the last element
     * of the shadow-tree walk.
     */
    public int sendEvent(int currentViewTag, int targetViewId, String eventName, JSONObject eventData, boolean eventBubble, boolean stopAtOwner) {
        WxsEvent event = new WxsEvent(currentViewTag);
        event.setTargetViewId(targetViewId)
                .setEventName(eventName)
                .setEventData(eventData)
                .setBubbles(eventBubble)
                .setStopAtOwner(stopAtOwner);
        return dispatchEvent(event);
    }

    /**
     * TouchEvent 从目标 view 往上找监听的 wxsView 并派发；
     * WxsEvent 在原生模块线程沿 shadow 树往上查找并派发，返回最后记录的 view tag。
     * 通过 exclusiveEvents 控制 WxsView 监听的事件，开启时只派发给声明了该事件的 wxsView。
     */
    private int dispatchEvent(final UIEvent event) {
        // 仅响应 UI 线程分发过来的事件
        if (!UiThreadUtil.isOnUiThread()) return -1;
        // Touch events and other UI events use the tag of the view the event targeted.
        int currentViewTag = event.getViewTag();
        // The walk climbs Android parents from the target and stops at the first view that
        // qualifies; the touch path always returns -1.
        if (event instanceof TouchEvent) {
            View listenerView = context.getUIImplementation().resolveView(currentViewTag);
            // 从当前事件的 targetView 往上找 wxsView
            while (listenerView != null) {
                if (viewStates.indexOfKey(listenerView.getId()) >= 0) {
                    if (!exclusiveEvents) {
                        dispatchEventToView(listenerView.getId(), event);
                        return -1;
                    }
                    WxsViewState viewState = viewStates.get(listenerView.getId());
                    if (viewState != null && viewState.wxsProps != null && viewState.wxsProps.has(event.getEventName())) {
                        dispatchEventToView(listenerView.getId(), event);
                        return -1;
                    }
                }
                // A non-View parent, such as the window root, ends the climb.
                if (listenerView.getParent() instanceof View) {
                    listenerView = (View) listenerView.getParent();
                } else {
                    break;
                }
            }
        } else if (event instanceof WxsEvent && context != null) {
            // 在原生模块线程沿 shadow 树往上查找，冒泡时继续往上，最后一位为返回的 view tag
            synchronized (lock) {
                // An empty list means "not answered yet". The runnable always adds the handler ids
                // (or -1) followed by the return tag, so the list ends up with at least two
                // entries.
                List<Integer> ownerViewIds = new ArrayList<>();
                final WxsEvent wxsEvent = (WxsEvent) event;
                context.runOnNativeModulesQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            ShadowNode listenerNode = context.getUIImplementation().resolveShadowNode(wxsEvent.getViewTag());
                            ShadowNode triggerVirtualNode = listenerNode;
                            List<Integer> executeViews = new ArrayList<>();
                            // Stays -1 until an ancestor whose parent has a cssPath containing "/"
                            // is found.
                            int virtualViewParentId = -1;  // 优先找到的作用点（VirtualComponent）的 parent
                            while (listenerNode != null) {
                                // 找到作用点
                                ShadowNode parent = listenerNode.getParent();
                                // The trigger node's own parent is never tested. For example, with
                                // trigger A under B under C, where C's cssPath is "comp/x", this
                                // fires when the walk reaches B and records C.
                                if (virtualViewParentId <= 0
                                        && listenerNode != triggerVirtualNode
                                        && parent != null
                                        && parent.getCssPath() != null
                                        && parent.getCssPath().contains("/")) {
                                    virtualViewParentId = parent.getId();
                                }

                                // Without stopAtOwner the walk stops when it reaches the recorded
                                // parent, before checking that node for a handler; with
                                // stopAtOwner it continues to the root.
                                if (!wxsEvent.isStopAtOwner() && listenerNode.getId() == virtualViewParentId) {
                                    // 未设置 stopAtOwner 时到作用点的 parent 为止
                                    break;
                                }
                                if (viewStates.indexOfKey(listenerNode.getId()) >= 0) {
                                    WxsViewState viewState = viewStates.get(listenerNode.getId());
                                    if (viewState != null && viewState.wxsProps != null && viewState.wxsProps.has(wxsEvent.getEventName())) {
                                        executeViews.add(listenerNode.getId());
                                    }
                                }
                                // A non-bubbling event examines only the trigger node.
                                if (wxsEvent.isBubbles()) {
                                    listenerNode = listenerNode.getParent();
                                } else {
                                    listenerNode = null;
                                }
                            }
                            // The -1 placeholder keeps the return tag in the last slot even when
                            // no handler matched.
                            if (executeViews.isEmpty()) {
                                executeViews.add(-1);
                            }
                            // 最后一位：触发点是 root 或找到作用点时为作用点的 parent，否则为 root
                            LayoutContext layoutContext = context.getUIImplementation().getLayoutContext();
                            // Falls back to tag 1 when the layout context is empty or missing.
                            int rootTag = 1;
                            if (layoutContext != null && layoutContext.getCount() > 0) {
                                rootTag = layoutContext.getTagAt(0);
                            }
                            // If the trigger is the root or an owner parent was found, the return
                            // tag is the owner parent (-1 if none); otherwise it is the root. For
                            // example, trigger 5 with no owner gives [..., 1], and a found owner
                            // parent 12 gives [..., 12].
                            executeViews.add(wxsEvent.getViewTag() == rootTag || virtualViewParentId > 0 ? virtualViewParentId : rootTag);
                            ownerViewIds.addAll(executeViews);
                            lock.notify();
                        }
                    }
                });
                try {
                    while (ownerViewIds.isEmpty()) {
                        lock.wait();
                    }
                    // All entries except the last are handler candidates; the -1 placeholder is
                    // skipped.
                    for (int i = 0; i < ownerViewIds.size() - 1; i++) {
                        int tagId = ownerViewIds.get(i);
                        if (tagId > 0) {
                            dispatchEventToView(tagId, event);
                        }
                    }
                    if (ownerViewIds.size() > 0) {
                        return ownerViewIds.get(ownerViewIds.size() - 1);
                    }
                } catch (Exception e) {
                    MSCLogger.d(String.format("fail to dispatch event on triggerEvent, err[%s]", e));
                }
            }
        } else if (viewStates.indexOfKey(currentViewTag) >= 0) {
            dispatchEventToView(currentViewTag, event);

        }
        return -1;
    }

    /**
     * A view receives only events named in its wxsProps. Without a JS instance, execution is
     * queued, and the queued closure reads wxsJsInstance when it runs.
     */
    private void dispatchEventToView(int viewId, final UIEvent event) {
        final WxsViewState viewState = viewStates.get(viewId);
        if (viewState == null || viewState.wxsProps == null || !viewState.wxsProps.has(event.getEventName())) {
            // 没有在 wxsProps 中找到 wxs handler 不触发
            return;
        }
        if (wxsJsInstance != null) {
            executeWxsEvent(wxsJsInstance, viewState, event);
        } else {
            // 等待 JsInstance
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    executeWxsEvent(wxsJsInstance, viewState, event);
                }
            });
        }
    }

    /**
     * Builds the invoke args: eventFunc comes from wxsProps[eventName], and funcPath comes from
     * the first source that applies.
     */
    private void executeWxsEvent(JSInstance mScriptInstance, WxsViewState viewState, UIEvent event) {
        String eventName = event.getEventName();
        String eventFunc = viewState.wxsProps.optString(eventName);
        org.json.JSONArray args = new org.json.JSONArray();
        args.put("WxsEmitter");
        args.put("execWxsEvent");

        org.json.JSONObject params = new org.json.JSONObject();
        try {
            String pagePath = PathUtils.normalizePath(context.getRuntimeDelegate().getPagePath());
            params.put("eventName", eventName);
            params.put("eventFunc", eventFunc);
            params.put("pageId", context.getRuntimeDelegate().getPageId());
            params.put("pagePath", pagePath);
            // An explicit non-empty wxsFuncPath wins when enabled. Otherwise, the page path is
            // used when the owner is the root tag, and the owner's cssPath in all other cases.
            if (wxsFuncPathEnabled && !TextUtils.isEmpty(viewState.wxsFuncPath)) {
                params.put("funcPath", viewState.wxsFuncPath);
            } else {
                // ownerMscTag stays 0 if attachOwnerView never ran, and then it usually differs
                // from rootTag.
                if (viewState.ownerMscTag == viewState.rootTag) {
                    params.put("funcPath", pagePath);
                } else {
                    if (viewState.cssPath == null) {
                        // 首次执行时再获取 cssPath
                        viewState.cssPath = resolveFuncPath(viewState);
                    }
                    params.put("funcPath", viewState.cssPath);
                }
            }
            params.put("viewId", viewState.viewId);
            params.put("ownerViewId", viewState.ownerMscTag);
            if (event instanceof TouchEvent) {
                // Only touch events carry the touches array.
                params.put("touches", ((MSCWritableArray) ((TouchEvent) event).getTouches()).getRealData());
            }
            params.put("eventData", ((MSCReadableMap) event.getEventPayload()).getRealData());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        args.put(params.toString());
        mScriptInstance.executeJSFunction("WxsJSBridge", "invoke", args.toString());
    }

    /**
     * Same lookup attachOwnerView performs, repeated for views whose owner view wasn't mounted
     * then.
     */
    private String resolveFuncPath(WxsViewState viewState) {
        if (viewState == null) return null;
        View virtualComponentView = context.getUIImplementation().resolveView(viewState.ownerMscTag);
        if (virtualComponentView != null && virtualComponentView.getTag(R.id.wxs_css_is) instanceof String) {
            return (String) virtualComponentView.getTag(R.id.wxs_css_is);
        }
        return null;
    }
}
