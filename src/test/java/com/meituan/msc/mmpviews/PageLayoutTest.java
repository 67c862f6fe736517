/*
 * Builds a page tree through UIManagerModule the way a page's operations would: two MSCSwitch
 * views under root tag 1, one plain and one with type checkbox. It then runs the batch layout and
 * flushes the queued operations so the native views get their frames. The switch layout nodes
 * supply the heights, and the root's 480 px width becomes the width of both children. The second
 * child's top is expected to equal the first child's height.
 */
package com.meituan.msc.mmpviews;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.switcher.MPSwitchShadowNode;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.ViewContext;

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
import java.util.Collections;

/**
 * A page's view tree created by the view operations a page issues and laid out at the end of the
 * batch: the switch components measure themselves (a switch 50x30dp, a checkbox 23x23dp) and are
 * stacked down the page at its full width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageLayoutTest {

    /** The switch component with its own layout node and a plain view. */
    public static class SwitchManager extends ViewManager {
        @Override
        public String getName() {
            // Must match the class name passed to createView in the test.
            return "MSCSwitch";
        }

        @Override
        protected View createViewInstance(ViewContext viewContext) {
            return new View(viewContext);
        }

        @Override
        public ShadowNode createShadowNode() {
            // The measuring happens in MPSwitchShadowNode, so the plain View made above only
            // receives the frame that layout computes for it.
            return new MPSwitchShadowNode();
        }
    }

    private static MSCReadableMap props(String json) throws Exception {
        // Wraps a JSON text as props; malformed text makes the JSONObject constructor throw a
        // JSONException.
        return new MSCReadableMap(new JSONObject(json));
    }

    private static MSCReadableArray tags(int... tags) {
        // Tags go in argument order, which setChildren takes as the child order, so tags(2, 3)
        // puts the switch above the checkbox.
        JSONArray array = new JSONArray();
        for (int tag : tags) {
            array.put(tag);
        }
        return new MSCReadableArray(array);
    }

    @Test
    public void componentsAreMeasuredAndStackedAtThePageWidth() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The page's runtime, as the renderer sets it: every switch off.
        context.setRuntimeDelegate((IRuntimeDelegate) Proxy.newProxyInstance(IRuntimeDelegate.class.getClassLoader(),
                new Class<?>[]{IRuntimeDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // The delegate answers each call by return type alone, whatever the
                        // method: false for boolean, 0 for int and null for any other type.
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                }));
        UIManagerModule uiManager = new UIManagerModule(context,
                Collections.<ViewManager>singletonList(new SwitchManager()), null);
        FrameLayout rootView = new FrameLayout(context);
        // Gives the root its 480x800 frame, the 480 px width the assertions expect both children
        // to stretch to.
        rootView.layout(0, 0, 480, 800);
        uiManager.getUIImplementation().registerRootView(rootView, 1, context);

        uiManager.createView(2, "MSCSwitch", 1, props("{}"));
        uiManager.createView(3, "MSCSwitch", 1, props("{\"type\":\"checkbox\"}"));
        uiManager.setChildren(1, tags(2, 3));
        // Runs the layout of the pending tree; the native views get no frames until the flush
        // below runs the queued operations.
        uiManager.dispatchViewUpdates(-1);
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();

        View switchView = uiManager.resolveView(2);
        View checkbox = uiManager.resolveView(3);
        // The switch's 30dp rounded to whole pixels; with the switch first, this is also where the
        // checkbox's top is expected.
        int switchHeight = Math.round(PixelUtil.dpToPx(30));
        assertEquals(480, switchView.getWidth());
        assertEquals(switchHeight, switchView.getHeight());
        assertEquals(480, checkbox.getWidth());
        assertEquals(switchHeight, checkbox.getTop());
        assertEquals(Math.round(PixelUtil.dpToPx(23)), checkbox.getHeight());
    }
}
