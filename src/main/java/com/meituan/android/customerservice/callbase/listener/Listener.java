package com.meituan.android.customerservice.callbase.listener;

import com.meituan.android.customerservice.callbase.protocol.ProtoListener;

/**
 * Base of the listeners that receive signalling messages: a message is dispatched to the parent
 * callback.
 */
public class Listener implements ProtoListener {

    public interface Callback {
        void onProtoReceived(String method, String json);
    }

    private final Callback parent;

    public Listener(Callback parent) {
        this.parent = parent;
    }

    @Override
    public void onProto(String method, String json) {
        dispatchProto(method, json);
    }

    protected void dispatchProto(String method, String json) {
        if (parent != null) {
            parent.onProtoReceived(method, json);
        }
    }
}
