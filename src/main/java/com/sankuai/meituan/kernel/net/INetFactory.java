package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

import com.sankuai.meituan.retrofit2.client.Call;
import com.sankuai.meituan.retrofit2.client.WebSocket;

public interface INetFactory {
    Call.CallFactory createRequest(@NonNull NetInjector netInjector);

    Call.CallFactory createRequestByUrl(String url);

    WebSocket.WebSocketFactory createCall(@NonNull NetCall netCall);

    void init(NetConfig config);

    boolean isInitialized();

    NetReporter getReporter();
}
