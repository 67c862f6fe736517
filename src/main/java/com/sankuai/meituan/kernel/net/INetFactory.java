/*
 * Contract for a network factory set up by init with a NetConfig, yielding RawCall factories by
 * injector or URL, WebSocket factories and a NetReporter.
 */
package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

import com.sankuai.meituan.retrofit2.client.WebSocket;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public interface INetFactory {
    RawCall.Factory createRequest(@NonNull NetInjector netInjector);

    RawCall.Factory createRequestByUrl(String url);

    WebSocket.WebSocketFactory createCall(@NonNull NetCall netCall);

    void init(NetConfig config);

    boolean isInitialized();

    NetReporter getReporter();
}
