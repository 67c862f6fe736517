/*
 * Builds page components through UIManagerModule, as a page's view operations would, then checks
 * the views made, the state their props set and the events they send back. setUp creates a context
 * whose runtime delegate answers false, 0 or null, and registers managers for swiper, swiper item,
 * view, picker and picker column. It records each event as "name@tag:value" in pageEvents and
 * registers a FrameLayout as root tag 1. Each test creates views with tags from 2 up and sets
 * children; commit then flushes the operation queue and idles the main looper before the views are
 * read.
 */
package com.meituan.msc.mmpviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.msiviews.pickerview.MPPickerColumnManager;
import com.meituan.msc.mmpviews.msiviews.pickerview.MPPickerViewManager;
import com.meituan.msc.mmpviews.msiviews.pickerview.MSCPickerColumn;
import com.meituan.msc.mmpviews.msiviews.pickerview.MSCPickerView;
import com.meituan.msc.mmpviews.swiper.MPSwiperItemViewManager;
import com.meituan.msc.mmpviews.swiper.MPSwiperViewManager;
import com.meituan.msc.mmpviews.swiper.SwiperShellView;
import com.meituan.msc.mmpviews.swiper.UnlimitedCyclePageAdapter;
import com.meituan.msc.mmpviews.view.MPViewManager;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page's components built by the view operations a page issues, answering their props and
 * telling the page what the user did.
 */
@RunWith(RobolectricTestRunner.class)
public class PageComponentsTest {

    static {
        Backend.get();
    }

    /**
     * Made anew in setUp for each test, so view tags start fresh every time.
     */
    private UIManagerModule uiManager;
    /**
     * Registered as tag 1, the parent of each component the tests place at the top.
     */
    private FrameLayout rootView;
    /**
     * Gets one entry per event, formatted by receiveEvent in setUp; a new list for each test, so
     * it starts empty.
     */
    private final List<String> pageEvents = new ArrayList<>();

    /** The page runtime as the components ask it; every switch is off. */
    private static IRuntimeDelegate pageRuntime() {
        // Answers every IRuntimeDelegate method: a boolean return gets false, an int return gets
        // 0, and any other return type gets null.
        return (IRuntimeDelegate) Proxy.newProxyInstance(IRuntimeDelegate.class.getClassLoader(),
                new Class<?>[]{IRuntimeDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setRuntimeDelegate(pageRuntime());
        List<ViewManager> managers = Arrays.<ViewManager>asList(new MPSwiperViewManager(), new MPSwiperItemViewManager(), new MPViewManager(),
                new MPPickerViewManager(), new MPPickerColumnManager());
        uiManager = new UIManagerModule(context, managers, null);
        uiManager.getEventDispatcher().setEventEmitter(new RCTEventEmitter() {
            @Override
            public int getPageId() {
                return 1;
            }

            @Override
            public void receiveEvent(int pageId, int targetTag, String eventName, WritableMap event) {
                // An array "value" gives its first int (picker), a boolean "value" gives that
                // boolean, and "current" gives current/currentItemId (swiper); anything else gives
                // null. A swiper with tag 2 moving to index 2, whose item is "c", is recorded as
                // "onChange@2:2/c".
                pageEvents.add(eventName + "@" + targetTag + ":" + (event.hasKey("value") && event.getType("value") == ReadableType.Array
                        ? String.valueOf(event.getArray("value").getInt(0))
                        : event.hasKey("value") ? event.getBoolean("value")
                        : event.hasKey("current") ? event.getInt("current") + "/" + event.getString("currentItemId") : null));
            }

            @Override
            public void receiveEvent(int pageId, int targetTag, String eventName, WritableMap event, View view) {
                // The overload that also takes a view forwards here, so events from both paths are
                // recorded alike.
                receiveEvent(pageId, targetTag, eventName, event);
            }
        });
        rootView = new FrameLayout(context);
        // Root tag 1 is the parent named in every createView and in the last setChildren of each
        // test.
        uiManager.getUIImplementation().registerRootView(rootView, 1, context);
    }

    private static MSCReadableMap props(String json) throws Exception {
        return new MSCReadableMap(new JSONObject(json));
    }

    /**
     * Puts the tags into the JSON array that setChildren takes, so tags(3, 4, 5) gives [3,4,5].
     */
    private static MSCReadableArray tags(int... tags) {
        JSONArray array = new JSONArray();
        for (int tag : tags) {
            array.put(tag);
        }
        return new MSCReadableArray(array);
    }

    /** Runs the queued view operations (no layout pass: the layout engine is native code). */
    private void commit() {
        // flush runs the queued view operations, and idle then runs whatever they posted to the
        // main thread.
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSwiperShowsItsCurrentItemAndTellsThePageWhenItChanges() throws Exception {
        // current 1 selects the second of the three items, whose item ids are a, b and c.
        uiManager.createView(2, "MSCSwiper", 1, props("{\"current\":1,\"indicatorDots\":true}"));
        uiManager.createView(3, "MSCSwiperItem", 1, props("{\"itemId\":\"a\"}"));
        uiManager.createView(4, "MSCSwiperItem", 1, props("{\"itemId\":\"b\"}"));
        uiManager.createView(5, "MSCSwiperItem", 1, props("{\"itemId\":\"c\"}"));
        uiManager.setChildren(2, tags(3, 4, 5));
        uiManager.setChildren(1, tags(2));
        commit();

        SwiperShellView swiper = (SwiperShellView) rootView.getChildAt(0);
        assertEquals(3, swiper.getItemCount());
        assertEquals(1, swiper.getViewPager().getCurrentItem());
        // Setting the starting item from props sends no onChange.
        assertTrue(pageEvents.isEmpty());

        // Moving the pager to index 2 must send onChange from swiper tag 2 with current 2 and item
        // id "c".
        swiper.getViewPager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageEvents.toString(), pageEvents.contains("onChange@2:2/c"));
        assertEquals(2, swiper.getCurrent());
    }

    /** A looping swiper adapter made in the page's context is not kept by that context's events once dropped. */
    @Test
    public void anUnlimitedCycleAdapterIsNotKeptByThePagesEvents() throws Exception {
        // Only this weak reference holds the adapter. Up to 50 rounds of gc, each followed by a 10
        // ms pause, give the collector time to clear it.
        WeakReference<UnlimitedCyclePageAdapter> adapter = new WeakReference<>(new UnlimitedCyclePageAdapter(uiManager.getReactContext()));
        for (int i = 0; i < 50 && adapter.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // Null shows that nothing reachable from the context still holds the dropped adapter.
        assertNull(adapter.get());
    }

    @Test
    public void aPickerViewShowsItsValueAndTellsThePageWhatIsPicked() throws Exception {
        // value [2] selects index 2, the third of the column's three children.
        uiManager.createView(2, "MSCPickerView", 1, props("{\"value\":[2]}"));
        uiManager.createView(3, "MSCPickerViewColumn", 1, props("{}"));
        uiManager.createView(4, "MSCView", 1, props("{}"));
        uiManager.createView(5, "MSCView", 1, props("{}"));
        uiManager.createView(6, "MSCView", 1, props("{}"));
        uiManager.setChildren(3, tags(4, 5, 6));
        uiManager.setChildren(2, tags(3));
        uiManager.setChildren(1, tags(2));
        commit();

        MSCPickerView picker = (MSCPickerView) rootView.getChildAt(0);
        MSCPickerColumn column = (MSCPickerColumn) picker.getChildAt(0);
        assertEquals(3, column.getInnerContainer().getChildCount());
        assertEquals(2, column.getValue());
        assertTrue(pageEvents.isEmpty());

        // Selecting index 1 must send onChange from picker tag 2, with value [1], which is
        // recorded as 1.
        column.selectIndex(1, true);
        assertTrue(pageEvents.toString(), pageEvents.contains("onChange@2:1"));

        // a column appended without an index takes the next place
        picker.addView(new MSCPickerColumn(7, picker.getContext(), null));
        // The picker held one column before, so the new column makes two.
        assertEquals(2, picker.getChildCount());
    }

    @Test
    public void aBoxDrawsItsChildrenInZIndexOrder() throws Exception {
        uiManager.createView(2, "MSCView", 1, props("{}"));
        uiManager.createView(3, "MSCView", 1, props("{\"zIndex\":2}"));
        uiManager.createView(4, "MSCView", 1, props("{}"));
        uiManager.createView(5, "MSCView", 1, props("{}"));
        uiManager.setChildren(2, tags(3, 4, 5));
        uiManager.setChildren(1, tags(2));
        commit();

        ViewGroup box = (ViewGroup) rootView.getChildAt(0);
        // the child with a z-index is drawn last; the others keep their order
        assertEquals(1, box.getChildDrawingOrder(0));
        assertEquals(2, box.getChildDrawingOrder(1));
        assertEquals(0, box.getChildDrawingOrder(2));

        // Giving tag 5 zIndex 3 puts it above tag 3's zIndex 2, so drawing becomes 4, 3, 5, which
        // is positions 1, 0, 2.
        uiManager.updateView(5, "MSCView", props("{\"zIndex\":3}"));
        commit();
        assertEquals(1, box.getChildDrawingOrder(0));
        assertEquals(0, box.getChildDrawingOrder(1));
        assertEquals(2, box.getChildDrawingOrder(2));
    }
}
