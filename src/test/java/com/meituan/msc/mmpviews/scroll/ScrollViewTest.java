/*
 * Drives scroll-view components through UIManagerModule: each test creates views by tag under root
 * tag 1, commits the queued operations and checks the native views the managers built. The shared
 * setup wires a context whose runtime delegate answers enableCustomList from a field, so a test
 * that sets the field before creating views gets the custom list. One test checks that scrollTop
 * is clamped to the content height, one counts adapter items and one checks the refresh wrapper.
 * The last binds two scroll views through NestedScrollManager on a real engine, which tearDown
 * releases.
 */
package com.meituan.msc.mmpviews.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.lazyload.LazyLoadScrollView;
import com.meituan.msc.mmpviews.lazyload.LazyLoadScrollViewManager;
import com.meituan.msc.mmpviews.list.ListRefreshNestedView;
import com.meituan.msc.mmpviews.scroll.custom.MSCCustomScrollView;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.view.MPViewManager;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.modules.nativemodules.NestedScrollModule;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.UIManagerModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A page's scroll-view components, built by the view operations a page issues through its UI
 * manager, and scrolled by the scrollTop the page sets.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewTest {

    static {
        // Runs once when the class loads, before any setUp.
        Backend.get();
    }

    private UIManagerModule uiManager;
    private ReactApplicationContext context;
    private FrameLayout rootView;
    private MSCEngine engine;
    /**
     * Read by the delegate each time it is called, not when setUp builds it; false unless a test
     * sets it.
     */
    private boolean customListEnabled;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // DynamicValueConverter gets the app's display metrics here, before any props are
        // converted.
        DynamicValueConverter.initDisplayMetrics(app);
        context = new ReactApplicationContext(app);
        context.setRuntimeDelegate((IRuntimeDelegate) Proxy.newProxyInstance(IRuntimeDelegate.class.getClassLoader(),
                new Class<?>[]{IRuntimeDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        // enableCustomList is answered from the field; every other call gets
                        // false, 0 or null by return type.
                        if ("enableCustomList".equals(method.getName())) {
                            return customListEnabled;
                        }
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                }));
        // Three managers: the scroll view, the lazy-load scroll view and the plain view; the class
        // name in each createView picks among them.
        uiManager = new UIManagerModule(context, Arrays.<ViewManager>asList(new MPScrollViewManager(),
                new LazyLoadScrollViewManager(), new MPViewManager()), null);
        rootView = new FrameLayout(context);
        uiManager.getUIImplementation().registerRootView(rootView, 1, context);
    }

    @After
    public void tearDown() {
        // Only the nested-scroll test obtains an engine; the other tests leave the field null.
        if (engine != null) {
            EngineHelper.releaseEngine(engine);
        }
    }

    private void commit() {
        // Flushes the queued view operations, then idles the main looper so anything they posted
        // runs before the assertions.
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVerticalScrollViewScrollsToTheTopThePageSets() throws Exception {
        uiManager.createView(2, "MSCScrollView", 1, new MSCReadableMap(new JSONObject("{\"scrollY\":true}")));
        uiManager.createView(3, "MSCView", 1, new MSCReadableMap(new JSONObject("{}")));
        uiManager.setChildren(2, new MSCReadableArray(new JSONArray("[3]")));
        uiManager.setChildren(1, new MSCReadableArray(new JSONArray("[2]")));
        commit();

        // The root's child is a shell; the scroller that moves is inside it, and the page views
        // sit in the scroller's first child.
        ScrollShellView scrollView = (ScrollShellView) rootView.getChildAt(0);
        ViewGroup scroller = (ViewGroup) scrollView.getScrollView();
        assertTrue(scroller instanceof MPScrollView);
        // The page's views are the scroller's content; sized here, as the layout pass would.
        ViewGroup content = (ViewGroup) scroller.getChildAt(0);
        assertEquals(uiManager.resolveView(3), content.getChildAt(0));
        // A scroller 300 px high over 2000 px of content: the farthest it can scroll is 2000 - 300
        // = 1700 px.
        scroller.layout(0, 0, 400, 300);
        content.layout(0, 0, 400, 2000);

        // scrollTop is given in DIP; 120 is converted to pixels, which is the value asserted
        // below.
        uiManager.updateView(2, "MSCScrollView", new MSCReadableMap(new JSONObject("{\"scrollTop\":120}")));
        commit();
        assertEquals((int) PixelUtil.toPixelFromDIP(120), scrollView.getScrollTop());
        // Past the end of the content the scroller stops at the end.
        uiManager.updateView(2, "MSCScrollView", new MSCReadableMap(new JSONObject("{\"scrollTop\":5000}")));
        commit();
        // 5000 DIP is far past 1700 px, so the position stops at 1700.
        assertEquals(1700, scrollView.getScrollTop());
    }

    @Test
    public void aCustomScrollViewListsTheChildrenOfItsNode() throws Exception {
        // Set before createView, so the delegate reports the custom list when view 2 is built.
        customListEnabled = true;
        uiManager.createView(2, "MSCScrollView", 1, new MSCReadableMap(new JSONObject("{\"type\":\"custom\",\"scrollY\":true}")));
        uiManager.createView(3, "MSCView", 1, new MSCReadableMap(new JSONObject("{}")));
        uiManager.createView(4, "MSCView", 1, new MSCReadableMap(new JSONObject("{}")));
        uiManager.setChildren(2, new MSCReadableArray(new JSONArray("[3,4]")));
        uiManager.setChildren(1, new MSCReadableArray(new JSONArray("[2]")));
        // The size the page's style gives the list.
        uiManager.getUIImplementation().resolveShadowNode(2).getYogaNode().setWidth(400);
        // The yoga size is set directly because no style gives one; dispatchViewUpdates then lays
        // out the tree before the commit.
        uiManager.getUIImplementation().resolveShadowNode(2).getYogaNode().setHeight(300);
        uiManager.dispatchViewUpdates(-1);
        commit();

        MSCCustomScrollView list = (MSCCustomScrollView) ((ScrollShellView) rootView.getChildAt(0)).getScrollView();
        // One adapter item per child of node 2: tags 3 and 4.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aLazyLoadScrollViewIsBuiltInsideItsRefresher() throws Exception {
        uiManager.createView(2, "MSCLazyLoadScrollView", 1, new MSCReadableMap(new JSONObject("{\"scrollY\":true}")));
        uiManager.setChildren(1, new MSCReadableArray(new JSONArray("[2]")));
        commit();

        // The lazy-load scroll view sits inside a ListRefreshNestedView, so the root's child is
        // the wrapper and the list is its inner view.
        ListRefreshNestedView<?> wrapper = (ListRefreshNestedView<?>) rootView.getChildAt(0);
        assertTrue(wrapper.getInnerView() instanceof LazyLoadScrollView);
    }

    @Test
    public void nestedScrollBindLetsTheMainListTakeTheSubViewsScroll() throws Exception {
        uiManager.createView(2, "MSCLazyLoadScrollView", 1, new MSCReadableMap(new JSONObject("{\"scrollY\":true}")));
        uiManager.createView(3, "MSCScrollView", 1, new MSCReadableMap(new JSONObject("{\"scrollY\":true}")));
        // Tag 2 is the main list and tag 3 the sub view, siblings under the root at child indexes
        // 0 and 1.
        uiManager.setChildren(1, new MSCReadableArray(new JSONArray("[2,3]")));
        commit();
        // The page's renderer registers the module with its UI manager's context.
        engine = EngineHelper.obtainEngine("scroll-test-app");
        engine.registerModule(new NestedScrollModule(null, context));
        // Callback answers, keyed by callback id.
        final Map<Integer, Object> answers = new HashMap<>();
        ModuleCallback js = new ModuleCallback() {
            @Override
            public void handle(int callbackId, Object data) {
                answers.put(callbackId, data);
            }

            @Override
            public TaskExecutor getExecutor() {
                // Runs each callback inline, so the answer goes into the map on whatever thread
                // delivers it, with no queue in between.
                return new TaskExecutor() {
                    @Override
                    public void execute(Runnable runnable) {
                        runnable.run();
                    }
                };
            }
        };

        // Arguments: the bind params with both tags, then 7 as the callback id the answer comes
        // back under.
        engine.invokeMethod(null, "NestedScrollManager", "bind",
                new JSONArray().put(new JSONObject("{\"mainScrollViewTag\":2,\"subScrollViewTag\":3}")).put(7), js);
        commit();

        // The answer under id 7 is expected to contain the pair as 2_3; the assertion message
        // prints the answer when it doesn't.
        assertTrue(String.valueOf(answers.get(7)), String.valueOf(answers.get(7)).contains("2_3"));
        LazyLoadScrollView list = (LazyLoadScrollView) ((ListRefreshNestedView<?>) rootView.getChildAt(0)).getInnerView();
        View sub = rootView.getChildAt(1);
        // After binding, the main list accepts a vertical touch nested scroll that the sub view
        // starts.
        assertTrue(list.onStartNestedScroll(sub, sub, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
    }
}
