/*
 * Holds the one checked radio and its value for a group of MSCRadio children. setCheckedRadio
 * swaps the checked radio silently. checkRadio does the same, then emits a RadioChangeEvent
 * carrying the group's view id and the new value.
 */
package com.meituan.msc.mmpviews.radio;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.MotionEvent;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.uimanager.events.EventDispatcher;

public class MSCRadioGroup extends MPBaseViewGroup {

    private String value = "";

    private MSCRadio checkedRadio = null;

    public MSCRadioGroup(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 多点触控时拦截
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void emitChangeEvent() {
        // Drops the event silently if the context, the UI manager module or the dispatcher is
        // missing.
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
        RadioChangeEvent event = new RadioChangeEvent(getId(), this);
        event.withValue(value);
        eventDispatcher.dispatchEvent(event);
    }

    @UiThread
    public void checkRadio(MSCRadio radio, String value) {
        this.setCheckedRadio(radio, value);
        // 触发change事件
        this.emitChangeEvent();
    }

    @UiThread
    public void setCheckedRadio(MSCRadio radio, String value) {
        // A null radio is ignored and a null value is stored as an empty string. Re-checking the
        // same radio only updates the value. A different radio unchecks the previous one first.
        if (radio == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (this.checkedRadio != null && this.checkedRadio != radio) {
            // 通知之前的radio
            this.checkedRadio.setChecked(false);
        }
        // 变更为新的值
        this.value = value;
        this.checkedRadio = radio;
    }
}
