/*
 * Drives a modal host through a UIManagerModule built from a plain view manager and a modal host
 * manager, the way a page's render commands would. The test creates a modal with one child under
 * root tag 1, flushes the queued view operations and idles the main looper, then checks that the
 * child sits in the latest dialog's window. A listener records every dispatched UI event as
 * name@tag, so the order of topShow and topRequestClose can be asserted. A prop update must
 * replace the dialog but keep the same child view, and removing the modal from the root must close
 * the replacement dialog.
 */
package com.meituan.msc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;
import com.meituan.msc.views.modal.RNModalHostManager;
import com.meituan.msc.views.view.RNViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The RN "Modal" as a page issues it: its children show in a dialog over the page, the page hears
 * when it shows and when the back key asks to close it, a changed look rebuilds the dialog and
 * removing the modal closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RNModalHostTest {

    /** The page runtime as the components ask it; every switch is off. */
    private static IRuntimeDelegate pageRuntime() {
        // A dynamic proxy answers every interface call from its return type alone, so no runtime
        // has to exist.
        return (IRuntimeDelegate) Proxy.newProxyInstance(IRuntimeDelegate.class.getClassLoader(),
                new Class<?>[]{IRuntimeDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        // For example, a boolean query gets false, an int query gets 0, and any
                        // object or void method gets null.
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    /**
     * Wraps a JSON object literal as the props map that createView and updateView expect.
     */
    private static MSCReadableMap props(String json) throws Exception {
        return new MSCReadableMap(new JSONObject(json));
    }

    /**
     * Builds a readable array of view tags or indices in the given order. For example, tags(3)
     * yields [3].
     */
    private static MSCReadableArray tags(int... tags) {
        JSONArray array = new JSONArray();
        for (int tag : tags) {
            array.put(tag);
        }
        return new MSCReadableArray(array);
    }

    @Test
    public void modalChildrenShowInADialogThatThePageCanClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("horn.base.url", "http://127.0.0.1:9");
        new HornTask().run(app);
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setRuntimeDelegate(pageRuntime());
        UIManagerModule uiManager = new UIManagerModule(context,
                Arrays.<ViewManager>asList(new RNViewManager(), new RNModalHostManager()), null);
        FrameLayout page = new FrameLayout(context);
        // Registers the page as root tag 1, which createView and setChildren below use as the
        // parent.
        uiManager.getUIImplementation().registerRootView(page, 1, context);
        // The list is final because the anonymous listener captures it. Entries look like
        // "topShow@2", meaning the event name, then the tag of the view that fired it.
        final List<String> events = new ArrayList<>();
        uiManager.getEventDispatcher().addListener(new UIEventListener() {
            @Override
            public void onEvent(UIEvent event) {
                events.add(event.getEventName() + "@" + event.getViewTag());
            }
        });

        // The modal (tag 2) and its child (tag 3) are created first, then linked: 3 under 2, then
        // 2 under the root. This mirrors how a page builds a subtree before attaching it.
        uiManager.createView(2, "RCTModalHostView", 1, props("{\"transparent\":true}"));
        uiManager.createView(3, "RCTView", 1, props("{}"));
        uiManager.setChildren(2, tags(3));
        uiManager.setChildren(1, tags(2));
        // The view operations are only queued until the flush. The idle then runs any work posted
        // to the main thread, so the checks below see its effects.
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = uiManager.resolveView(3);
        // The child's root view is the dialog's decor view and not the page's, so the child was
        // moved into the dialog's window.
        assertSame(dialog.getWindow().getDecorView(), content.getRootView());
        assertNotSame(page.getRootView(), content.getRootView());
        // Exactly one event has fired so far: the modal announced it was shown.
        assertEquals(Arrays.asList("topShow@2"), events);

        // A back-key release on the dialog only produces a close request for the page. The dialog
        // stays open until the page removes or changes the modal.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("topShow@2", "topRequestClose@2"), events);
        assertTrue(dialog.isShowing());

        // Changing animationType makes the host build a new dialog. The old one is dismissed and
        // the same child view moves to the new one.
        uiManager.updateView(2, "RCTModalHostView", props("{\"animationType\":\"slide\"}"));
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rebuilt = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, rebuilt);
        assertFalse(dialog.isShowing());
        assertTrue(rebuilt.isShowing());
        assertSame(rebuilt.getWindow().getDecorView(), content.getRootView());

        // In the usual manageChildren argument order, the last array lists child indices to
        // remove. Index 0 of root 1 is the modal, tag 2.
        uiManager.manageChildren(1, null, null, null, null, tags(0));
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
        // No looper idle is needed here: the flush alone is enough to dismiss the rebuilt dialog.
        assertFalse(rebuilt.isShowing());
    }
}
