/*
 * Builds a perf list (tag 2, class MSCRList) under root tag 1 and hands it list data of two items
 * whose node trees come from PerfNode records. It then lays the list out so its item views exist.
 * Both items reuse view ids 10, 11 and 12, so each item keeps its own UI implementation, and
 * NodeFinder takes an item index along with the selector. The assertions check that a lookup in
 * one item returns ids and views of that item only, and that an index with no item gives null.
 */
package com.meituan.msc.mmpviews.perflist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.perflist.finder.NodeFinder;
import com.meituan.msc.mmpviews.perflist.model.PerfListData;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.mmpviews.perflist.view.PerfListViewManager;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.views.view.RNViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * A perf list created by a page: its items are built as native views from the list data, and the
 * node finder reaches a node of an item by its id selector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PerfListViewTest {

    private static IRuntimeDelegate pageRuntime() {
        // A proxy delegate for every runtime call: false for boolean returns, 0 for int returns,
        // null for any other return type.
        return (IRuntimeDelegate) Proxy.newProxyInstance(IRuntimeDelegate.class.getClassLoader(),
                new Class<?>[]{IRuntimeDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    private static PerfNode node(int viewId, String props) throws Exception {
        // One node record with the given id and props parsed from JSON; props text that isn't JSON
        // throws.
        PerfNode node = new PerfNode();
        node.viewId = viewId;
        node.tagName = "RCTView";
        node.props = new JSONObject(props);
        return node;
    }

    private static PerfListData.PerfListLayout item(String titleId) throws Exception {
        // Root 10 with two children: 11 carries the id the selector targets, 12 has the class
        // price. Each call makes separate records with the same ids.
        PerfNode root = node(10, "{}");
        root.children.add(node(11, "{\"id\":\"" + titleId + "\"}"));
        root.children.add(node(12, "{\"class\":\"price\"}"));
        return new PerfListData.PerfListLayout(root);
    }

    @Test
    public void itemsAreBuiltFromTheListDataAndFoundBySelector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("horn.base.url", "http://127.0.0.1:9");
        new HornTask().run(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setRuntimeDelegate(pageRuntime());
        UIManagerModule uiManager = new UIManagerModule(context,
                Arrays.<ViewManager>asList(new RNViewManager(), new PerfListViewManager(null)), null);
        FrameLayout page = new FrameLayout(context);
        uiManager.getUIImplementation().registerRootView(page, 1, context);

        uiManager.createView(2, "MSCRList", 1, new MSCReadableMap(new JSONObject("{}")));
        JSONArray children = new JSONArray().put(2);
        uiManager.setChildren(1, new com.meituan.msc.jse.bridge.MSCReadableArray(children));
        PerfListData data = new PerfListData();
        data.setItems(Arrays.asList(item("first"), item("second")));
        // The list data goes to tag 2 as an extra-data update, queued like any other operation;
        // the flush runs it, and idling the main looper runs anything it posted.
        uiManager.getUIImplementation().getUIViewOperationQueue().enqueueUpdateExtraData(2, data);
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
        shadowOf(Looper.getMainLooper()).idle();

        PerfListView list = (PerfListView) uiManager.resolveView(2);
        // Exact 400x800 specs and a layout pass; the child count asserted below is of the item
        // views present after this pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(2, list.getChildCount());
        ViewGroup secondItem = (ViewGroup) list.getChildAt(1);
        // Item 1's first child is the view of node 10, whose two children are the views of nodes
        // 11 and 12.
        ViewGroup secondRoot = (ViewGroup) secondItem.getChildAt(0);
        assertEquals(2, secondRoot.getChildCount());

        // Item index 1 with selector #second: only node 11 matches, and the returned manager
        // resolves 11 to the view inside the second item, not to the first item's view with the
        // same id.
        Pair<NativeViewHierarchyManager, JSONArray> found = NodeFinder.findNativeViews(list, 1, "#second");
        assertEquals(1, found.second.length());
        assertEquals(11, found.second.getInt(0));
        assertSame(secondRoot.getChildAt(0), found.first.resolveView(11));

        // In item 1, #first matches nothing; in item 0 the bare name price is expected to find
        // node 12 by its class; index 5 has no item, so the result is null rather than an empty
        // array.
        assertEquals(0, NodeFinder.findNativeViews(list, 1, "#first").second.length());
        assertEquals(12, NodeFinder.findNativeViews(list, 0, "price").second.getInt(0));
        assertNull(NodeFinder.findNativeViews(list, 5, "#first"));
        // The per-item UI implementation exists for index 1 and is null for index 5, the same
        // range the finder used.
        assertTrue(list.getItemUIImplementation(1) != null && list.getItemUIImplementation(5) == null);
    }
}
