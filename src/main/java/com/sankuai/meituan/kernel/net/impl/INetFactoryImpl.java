/*
 * Turns the kernel's OkHttp clients into retrofit call factories, either by URL or built for a
 * NetInjector, and adapts OkHttp web sockets to the retrofit WebSocket interface. init puts the
 * application into NetEnvironment and sets an initialized flag. getReporter returns a reporter
 * that forwards metrics to NVGlobal's monitor service.
 */
package com.sankuai.meituan.kernel.net.impl;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.NVGlobal;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetCall;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.NetInjector;
import com.sankuai.meituan.kernel.net.NetReporter;
import com.sankuai.meituan.kernel.net.client.KernelClients;
import com.sankuai.meituan.kernel.net.env.NetEnvironment;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.client.WebSocket;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * The kernel network factory: call factories over the kernel's OkHttp clients (by name: "api",
 * "okdefault", "statistics", "analyser", "uuid"; or built for an injector), web sockets, and the
 * reporter that sends metrics to the network monitor. The registry hands out one instance.
 */
public class INetFactoryImpl implements INetFactory {
    /**
     * Volatile so that isInitialized on any thread sees the write made by init.
     */
    private volatile boolean initialized;

    @Override
    public RawCall.Factory createRequest(@NonNull NetInjector netInjector) {
        return OkHttp3CallFactory.create(KernelClients.clientFor(netInjector));
    }

    @Override
    public RawCall.Factory createRequestByUrl(String url) {
        // The URL string itself is used as the client key.
        return OkHttp3CallFactory.create(KernelClients.clientFor(url));
    }

    @Override
    public WebSocket.WebSocketFactory createCall(@NonNull NetCall netCall) {
        // One client per factory; every socket this factory opens shares it.
        final OkHttpClient client = KernelClients.clientFor(netCall);
        return new WebSocket.WebSocketFactory() {
            @Override
            public WebSocket newWebSocket(Request request, final WebSocket.Listener listener) {
                // Copies the URL and every header, duplicates included, into an OkHttp request.
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
                for (Header header : request.headers()) {
                    builder.addHeader(header.name(), header.value());
                }
                // The wrapper is created before the socket so every callback can hand the caller
                // the same object. The one-element array lets the anonymous listener reach it.
                final WebSocket[] holder = new WebSocket[1];
                // Set by whichever comes first, the value newWebSocket returns or the open or
                // failure callback. compareAndSet keeps that first value.
                final AtomicReference<okhttp3.WebSocket> socketRef = new AtomicReference<okhttp3.WebSocket>();
                holder[0] = new WebSocket() {
                    @Override
                    public boolean send(String text) {
                        // send, close and cancel all delegate to the stored OkHttp socket.
                        return socketRef.get().send(text);
                    }

                    @Override
                    public boolean close(int code, String reason) {
                        return socketRef.get().close(code, reason);
                    }

                    @Override
                    public void cancel() {
                        socketRef.get().cancel();
                    }
                };
                final okhttp3.WebSocket socket = client.newWebSocket(builder.build(), new WebSocketListener() {
                    @Override
                    public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                        // OkHttp may call back on its own thread before newWebSocket has returned,
                        // so the socket is stored here before the listener gets the wrapper and
                        // can call send.
                        socketRef.compareAndSet(null, webSocket);
                        listener.onOpen(holder[0]);
                    }

                    @Override
                    public void onMessage(okhttp3.WebSocket webSocket, String text) {
                        listener.onMessage(holder[0], text);
                    }

                    @Override
                    public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                        listener.onClosed(holder[0], code, reason);
                    }

                    @Override
                    public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                        // A failure can also come before newWebSocket returns, so the socket is
                        // stored here as well.
                        socketRef.compareAndSet(null, webSocket);
                        listener.onFailure(holder[0], t);
                    }
                });
                // From here on socketRef is set whatever order the callbacks ran in.
                socketRef.compareAndSet(null, socket);
                return holder[0];
            }
        };
    }

    @Override
    public void init(NetConfig config) {
        if (config != null && config.getApplication() != null) {
            NetEnvironment.setApplication(config.getApplication());
        }
        // The flag is set even when config or its application is null.
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public NetReporter getReporter() {
        // Each call returns a new reporter that holds no state.
        return new NetReporter() {
            @Override
            public void report(long time, String key, int firstMetric, int secondMetric, int thirdMetric, int fourthMetric,
                               int fifthMetric, int sixthMetric, String firstDetail, String secondDetail, int seventhMetric) {
                // All eleven arguments are passed on to pv4 in the same order.
                NVGlobal.monitorService().pv4(time, key, firstMetric, secondMetric, thirdMetric, fourthMetric, fifthMetric,
                        sixthMetric, firstDetail, secondDetail, seventhMetric);
            }
        };
    }
}
