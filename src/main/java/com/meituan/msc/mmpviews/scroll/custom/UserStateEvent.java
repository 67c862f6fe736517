/*
 * View event that carries a JSON user-state object and is dispatched under the name "UserState".
 */
package com.meituan.msc.mmpviews.scroll.custom;

import android.view.View;

import com.meituan.msc.uimanager.events.ViewEvent;

import org.json.JSONObject;

public class UserStateEvent extends ViewEvent<UserStateEvent> {

    /**
     * Holds the object passed to the constructor; the getter returns that same reference.
     */
    private JSONObject userState;

    public UserStateEvent(int viewId, View target, JSONObject userState) {
        super(viewId, target);
        this.userState = userState;
    }

    public JSONObject getUserState() {
        return this.userState;
    }

    @Override
    public String getEventName() {
        return "UserState";
    }
}
