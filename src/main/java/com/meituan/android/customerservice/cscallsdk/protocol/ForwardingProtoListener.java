/*
 * Wraps a ProtoCallback so that each incoming protocol message reaches it first and is then handed
 * to the inherited dispatchProto of Listener, which was built with the parent callback.
 */
package com.meituan.android.customerservice.cscallsdk.protocol;

import com.meituan.android.customerservice.callbase.listener.Listener;
import com.meituan.android.customerservice.callbase.protocol.ProtoCallback;

/**
 * 代理类：先交给 delegate，再按基类方式投递
 *
 */
public class ForwardingProtoListener extends Listener {

    private ProtoCallback delegate;

    public ForwardingProtoListener(ProtoCallback delegate, Listener.Callback parent) {
        super(parent);
        this.delegate = delegate;
    }

    @Override
    public void onProto(String method, String json) {
        // If handleProto throws, dispatchProto is skipped, because nothing here catches the
        // exception.
        delegate.handleProto(method, json);
        dispatchProto(method, json);
    }

}
