/*
 * Reports swiper scroll offsets as an "onTransition" event. dispatch sends dx, dy and, when one is
 * known, the current page index through the emitter, with this view's tag and the emitter's page
 * id.
 */
package com.meituan.msc.mmpviews.swiper.events;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class SwiperTransitionEvent extends Event<SwiperTransitionEvent> {

    private int dx;
    private int dy;
    private int current; // 当前滚动到的页面index，小于0时不传

    public SwiperTransitionEvent(int viewTag, int dx, int dy, int current, View view) {
        super(viewTag, view);
        this.dx = dx;
        this.dy = dy;
        this.current = current;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getCoalescingKey());
    }

    // 返回rctEventEmitter.receiveEvent方法第四个参数eventData
    @Override
    public WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putInt("dx", dx);
        map.putInt("dy", dy);
        // Example: current = -1 gives a map with only dx and dy, while current = 0 still adds
        // current: 0, because the test is >= 0.
        if (current >= 0) {
            map.putInt("current", current);
        }
        return map;
    }

    // 返回rctEventEmitter.receiveEvent方法第三个参数eventName
    @Override
    public String getEventName() {
        return "onTransition";
    }
}
