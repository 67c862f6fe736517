package com.meituan.android.mrn.component.video;

/**
 * A state of the video player, sent to the page as the event of its name.
 */
public enum PlayerState {
    STATE_ERROR("onError");

    private final String eventName;

    PlayerState(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
