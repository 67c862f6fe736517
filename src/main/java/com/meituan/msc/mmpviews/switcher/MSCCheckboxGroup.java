/*
 * Collects the value and checked state of its checkboxes in two maps keyed by view id; the
 * checkboxes fill them as they attach, change and detach. When a checkbox asks,
 * dispatchChangeEvent builds an array of values from the checked entries and sends it as an
 * ArrayChangeEvent for this group through the UI manager's event dispatcher.
 */
package com.meituan.msc.mmpviews.switcher;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.MotionEvent;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.uimanager.events.EventDispatcher;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class MSCCheckboxGroup extends MPBaseViewGroup {
    /**
     * Separate maps let a value and a checked flag arrive in any order; an id contributes to the
     * result only once both are present.
     */
    private final HashMap<Integer, String> valuesById = new HashMap<>();
    private final HashMap<Integer, Boolean> checkedById = new HashMap<>();


    public MSCCheckboxGroup(Context context) {
        super(context);
    }

    // 多点触控时拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs first so its own interception logic still sees every event.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return intercepted;
    }

    public void dispatchChangeEvent() {
        // If any link in the dispatch chain is missing, the method returns without sending an
        // event.
        if (!(getContext() instanceof ReactContext)) {
            return;
        }
        ReactContext reactContext = (ReactContext) getContext();
        if (reactContext.getUIManagerModule() == null) {
            return;
        }

        EventDispatcher eventDispatcher = reactContext.getUIManagerModule().getEventDispatcher();
        if (eventDispatcher == null) {
            return;
        }
        ArrayChangeEvent arrayChangeEvent = new ArrayChangeEvent(getId(), this);
        arrayChangeEvent.setValue(getCurrentCheckedValue());
        eventDispatcher.dispatchEvent(arrayChangeEvent);
    }

    @UiThread
    private JSONArray getCurrentCheckedValue() {
        JSONArray result = new JSONArray();
        // The order follows HashMap iteration over ids, so the array order is not tied to the
        // order of the checkboxes on screen.
        Iterator<Integer> iterator = checkedById.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            Boolean checked = checkedById.get(id);
            // Example: id 5 checked with "a", id 6 unchecked with "b" and id 7 checked with no
            // value give ["a"].
            if (checked == null || !checked) {
                continue;
            }
            String value = valuesById.get(id);
            if (value == null) {
                continue;
            }
            result.put(value);
        }
        return result;
    }

    @UiThread
    public void putValue(int id, String value) {
        valuesById.put(id, value);
    }

    @UiThread
    public void putChecked(int id, boolean checked) {
        checkedById.put(id, checked);
    }

    /**
     * Removing the id from both maps keeps a detached checkbox's value out of later arrays.
     */
    public void removeItem(int id) {
        checkedById.remove(id);
        valuesById.remove(id);
    }
}
