/*
 * Carries a player state and a payload map to React Native as a view event. obtain builds the
 * event and tags it with the view, the state supplies the event name, and dispatch sends the map
 * to the emitter under that name and view tag.
 */
package com.meituan.android.mrn.component.video;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PlayerStateEvent extends Event<PlayerStateEvent> {
    private WritableMap data;
    private PlayerState state;

    public PlayerStateEvent(PlayerState state, WritableMap data) {
        // A null state falls back to STATE_ERROR, so getEventName never dereferences null.
        if (state == null) {
            this.state = PlayerState.STATE_ERROR;
        } else {
            this.state = state;
        }
        this.data = data;
    }

    public static PlayerStateEvent obtain(int viewTag, PlayerState state, WritableMap data) {
        PlayerStateEvent e = new PlayerStateEvent(state, data);
        // init records the view tag that dispatch later reads back through getViewTag.
        e.init(viewTag);
        return e;
    }

    @Override
    public String getEventName() {
        return state.getEventName();
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
    }
}
