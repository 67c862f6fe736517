/*
 * Tests, under Robolectric, that UIManagerModule turns page commands into Android views through
 * its registered managers. createView, updateView, setChildren and manageChildren are checked
 * against the native hierarchy only after the view operation queue is flushed. setUp builds a
 * fresh context, module and root FrameLayout with tag 1 for each test. Box is the only component,
 * so any other name must fail. Further tests cover rejected operations, UI blocks that wait for
 * the queue, and events delivered first to listeners and then to the page emitter.
 */
package com.meituan.msc.uimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.uimanager.annotations.ReactProp;
import com.meituan.msc.uimanager.events.EventDispatcher;
import com.meituan.msc.uimanager.events.RCTEventEmitter;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;
import com.meituan.msc.jse.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIManagerModuleTest {

    /** A page component: a box whose "label" prop becomes its content description. */
    public static class BoxManager extends ViewManager {
        @Override
        public String getName() {
            // createView and updateView pass this string as the component name, so
            // "NoSuchComponent" finds no manager.
            return "Box";
        }

        @Override
        protected View createViewInstance(ViewContext viewContext) {
            // The tests read this FrameLayout back as a child of the root and check its id,
            // description and visibility.
            return new FrameLayout(viewContext);
        }

        /**
         * The "label" key of a props JSON lands here, and the tests read it back through
         * getContentDescription.
         */
        @ReactProp(name = "label")
        public void setLabel(FrameLayout view, String label) {
            view.setContentDescription(label);
        }

        @ReactProp(name = "hidden")
        public void setHidden(FrameLayout view, Dynamic hidden) {
            // A missing or false "hidden" gives VISIBLE and true gives INVISIBLE; tag 3, created
            // with "hidden":true, is checked for INVISIBLE after the flush.
            view.setVisibility(hidden != null && hidden.asBoolean() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private ReactApplicationContext context;
    private UIManagerModule uiManager;
    /**
     * The native parent registered as tag 1, whose children the tests inspect.
     */
    private FrameLayout rootView;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The page's runtime, as the renderer sets it: every switch off.
        context.setRuntimeDelegate((IRuntimeDelegate) Proxy.newProxyInstance(IRuntimeDelegate.class.getClassLoader(),
                new Class<?>[]{IRuntimeDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        // Every boolean method answers false and every int method 0, so each
                        // switch on the delegate reads as off.
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                }));
        // The module knows only the Box manager, so component lookup is limited to "Box".
        uiManager = new UIManagerModule(context, Collections.<ViewManager>singletonList(new BoxManager()), null);
        rootView = new FrameLayout(context);
        // Registering the root as tag 1 is what lets createView and setChildren name 1 as the
        // parent.
        uiManager.getUIImplementation().registerRootView(rootView, 1, context);
    }

    /**
     * Throws if the text is not valid JSON, which is why callers declare Exception.
     */
    private static MSCReadableMap props(String json) throws Exception {
        return new MSCReadableMap(new JSONObject(json));
    }

    /**
     * Values keep the order given, and a call with no arguments gives an empty array.
     */
    private static MSCReadableArray tags(int... tags) {
        JSONArray array = new JSONArray();
        for (int tag : tags) {
            array.put(tag);
        }
        return new MSCReadableArray(array);
    }

    /**
     * Queued view operations reach rootView only here, so each check of native views follows a
     * call to this.
     */
    private void flush() {
        uiManager.getUIImplementation().getUIViewOperationQueue().flush();
    }

    @Test
    public void pageViewsAreCreatedUpdatedAndRemovedThroughTheirManager() throws Exception {
        assertSame(uiManager, context.getUIManagerModule());
        uiManager.createView(2, "Box", 1, props("{\"label\":\"first\"}"));
        uiManager.createView(3, "Box", 1, props("{\"label\":\"second\",\"hidden\":true}"));
        uiManager.setChildren(1, tags(2, 3));
        flush();

        assertEquals(2, rootView.getChildCount());
        View first = rootView.getChildAt(0);
        assertEquals(2, first.getId());
        assertEquals("first", first.getContentDescription());
        assertEquals(View.INVISIBLE, rootView.getChildAt(1).getVisibility());
        assertSame(first, uiManager.resolveView(2));
        ShadowNode root = uiManager.getUIImplementation().resolveShadowNode(1);
        assertEquals(2, root.getChildCount());
        assertEquals("Box", root.getChildAt(1).getViewClass());

        uiManager.updateView(2, "Box", props("{\"label\":\"changed\"}"));
        // moves 3 to the front, deletes nothing yet
        uiManager.manageChildren(1, tags(1), tags(0), null, null, null);
        flush();
        assertEquals("changed", first.getContentDescription());
        assertEquals(3, rootView.getChildAt(0).getId());
        assertEquals(3, root.getChildAt(0).getReactTag());

        // With the order now [3, 2], removing index 1 drops tag 2, and it can then be resolved
        // neither as a shadow node nor as a view.
        uiManager.manageChildren(1, null, null, null, null, tags(1));
        flush();
        assertEquals(1, rootView.getChildCount());
        assertEquals(3, rootView.getChildAt(0).getId());
        assertNull(uiManager.getUIImplementation().resolveShadowNode(2));
        assertNull(uiManager.getUIImplementation().resolveViewByTag(2));
    }

    @Test
    public void operationsOnUnknownViewsAndComponentsFail() throws Exception {
        try {
            // No manager is registered under this name, so the call throws before any view exists.
            uiManager.createView(2, "NoSuchComponent", 1, props("{}"));
            fail();
        } catch (IllegalViewOperationException expected) {
        }
        try {
            // Tag 9 was never created, so there is nothing to update.
            uiManager.updateView(9, "Box", props("{}"));
            fail();
        } catch (IllegalViewOperationException expected) {
        }
        // A real child at index 0 means the failure below comes from the repeated index alone.
        uiManager.createView(2, "Box", 1, props("{}"));
        uiManager.setChildren(1, tags(2));
        try {
            // the same index twice
            uiManager.manageChildren(1, null, null, null, null, tags(0, 0));
            fail();
        } catch (IllegalViewOperationException expected) {
        }
    }

    @Test
    public void uiBlocksRunAfterTheOperationsQueuedBeforeThem() throws Exception {
        final List<String> seen = new ArrayList<>();
        uiManager.createView(2, "Box", 1, props("{\"label\":\"x\"}"));
        // The block is queued behind the createView of tag 2, so the view exists by the time it
        // runs.
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                // String.valueOf turns a null description into the text "null" instead of
                // throwing.
                seen.add(String.valueOf(nativeViewHierarchyManager.resolveView(2).getContentDescription()));
            }
        });
        // Adding a block does not run it; only the flush below does.
        assertTrue(seen.isEmpty());
        flush();
        assertEquals(Collections.singletonList("x"), seen);
    }

    @Test
    public void eventsReachListenersAndThePageEmitter() {
        final List<String> received = new ArrayList<>();
        EventDispatcher dispatcher = uiManager.getEventDispatcher();
        dispatcher.addListener(new UIEventListener() {
            @Override
            public void onEvent(UIEvent event) {
                // Records name and tag so the order of delivery can be checked against the emitter
                // entry.
                received.add("listener:" + event.getEventName() + "@" + event.getViewTag());
            }
        });
        dispatcher.setEventEmitter(new RCTEventEmitter() {
            @Override
            public int getPageId() {
                return 7;
            }

            @Override
            public void receiveEvent(int pageId, int targetTag, String eventName, WritableMap event) {
                // The page id comes from getPageId, so 7 should appear in the recorded text.
                received.add("js:" + pageId + ":" + eventName + "@" + targetTag);
            }

            @Override
            public void receiveEvent(int pageId, int targetTag, String eventName, WritableMap event, View view) {
                receiveEvent(pageId, targetTag, eventName, event);
            }
        });
        // The event is built for view tag 5, and its dispatch passes the emitter's page id, event
        // name and data back to the emitter.
        dispatcher.dispatchEvent(new UIEvent(5) {
            @Override
            public String getEventName() {
                return "onTap";
            }

            @Override
            public void dispatch(RCTEventEmitter emitter) {
                emitter.receiveEvent(emitter.getPageId(), getViewTag(), getEventName(), getEventData());
            }
        });
        // No flush is needed: both entries exist right after dispatchEvent, the listener's first
        // and the emitter's second.
        assertEquals(2, received.size());
        assertEquals("listener:onTap@5", received.get(0));
        assertEquals("js:7:onTap@5", received.get(1));
    }
}
