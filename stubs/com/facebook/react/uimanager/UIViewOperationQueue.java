package com.facebook.react.uimanager;

/**
 * React Native stand-in (outside code): the queue of view updates that layout hands to the UI
 * thread. No native UI manager runs here, so queued updates are not applied.
 */
public class UIViewOperationQueue {
    public void enqueueUpdateExtraData(int reactTag, Object extraData) {
    }
}
