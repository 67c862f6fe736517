/*
 * Wraps one shared OkHttp client for developer tooling, created on first use with 60-second
 * connect, write and read timeouts and a page-config interceptor. It downloads a URL to a file
 * synchronously, and it fetches a JSON metadata document as a deferred Rx Observable. Both calls
 * and the DevTools WebSocket go through getHttpClient. It also stores a PikeClient handed to it,
 * so that a later debugging session can see that one already exists.
 */
package com.meituan.msc.dev.devtools.debugger;

import com.dianping.sdk.pike.PikeClient;
import com.google.gson.Gson;
import com.meituan.msc.common.utils.IoUtils;
import com.meituan.msc.common.utils.NetworkInterceptors;
import com.meituan.msc.dev.devtools.debugger.metainfo.DevMetaInfoProvider;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ExceptionUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;

public class DevNetworkService {

    private static DevNetworkService instance;

    private final Gson gson;
    private OkHttpClient httpClient;
    private PikeClient pikeClient;

    public DevNetworkService() {
        gson = new Gson();
    }

    /**
     * The null check runs once without the lock and again inside it, so a thread that waited for
     * the lock does not replace the instance the first thread created.
     */
    public static DevNetworkService getInstance() {
        if (instance == null) {
            synchronized (DevNetworkService.class) {
                if (instance == null) {
                    instance = new DevNetworkService();
                }
            }
        }
        return instance;
    }

    /**
     * The client is built on the first call and reused after that, so every request made through
     * this class shares its connection pool and its 60-second timeouts.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(NetworkInterceptors.PageConfig.getInterceptor());
            httpClient = builder
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * 下载文件,返回文件的长度 -1失败
     */
    public long downloadToFile(String url, File file) {
        // Returns the number of bytes written, or -1 for an HTTP error status, a missing body or
        // an IOException. execute blocks the calling thread until the response headers arrive.
        Call call = getHttpClient().newCall(new Request.Builder().url(url).build());
        BufferedSink outStream = null;
        BufferedSource source = null;
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    source = body.source();
                } else {
                    return -1;
                }
            } else {
                // The body of an unsuccessful response is closed before returning, so the
                // underlying connection is released.
                IoUtils.closeQuietly(response.body());
                return -1;
            }

            // Okio.sink(File) opens a non-appending FileOutputStream, so any earlier content of
            // the file is replaced.
            outStream = Okio.buffer(Okio.sink(file));
            long wroteSize = 0;
            final int SEGMENT_SIZE = 4096;
            long readOrEmptySize;
            // Each read moves up to 4096 bytes from the network straight into the sink's buffer,
            // and emit writes them to the file, so memory stays bounded. For example, a 10000-byte
            // body might arrive as 4096, 4096 and 1808 bytes, and the method returns 10000. read
            // returns -1 only at the end of the stream.
            while ((readOrEmptySize = source.read(outStream.buffer(), SEGMENT_SIZE)) != -1) {
                outStream.emit();
                wroteSize += readOrEmptySize;
            }
            outStream.flush();

            // An empty body ends the loop at once and returns 0, which is distinct from the -1
            // failure value.
            return wroteSize;

        } catch (IOException e) {
            // Failures from execute, from opening the file or from reading mid-stream all land
            // here. Bytes already written stay in the file.
            MSCLogger.warn("DevNetworkService", "downloadSync error:" + ExceptionUtils.getStackTrace(e));
            return -1;
        } finally {
            // Either stream may still be null here, for example when execute throws before the
            // body is obtained.
            IoUtils.closeQuietly(source, outStream);
        }
    }

    /**
     * Nothing runs until subscription. Each subscriber triggers its own blocking request on the
     * thread it subscribes on and gets exactly one onNext followed by onCompleted, or one onError.
     */
    public Observable<DevMetaInfoProvider.DevMetaData> fetchMetaInfo(final String startupUrl) {

        return Observable.create(new Observable.OnSubscribe<DevMetaInfoProvider.DevMetaData>() {
            @Override
            public void call(Subscriber<? super DevMetaInfoProvider.DevMetaData> subscriber) {
                BufferedSource source = null;
                try {
                    Call call = getHttpClient().newCall(new Request.Builder().url(startupUrl).build());
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        IoUtils.closeQuietly(response.body());
                        subscriber.onError(new RuntimeException("response failed:" + response.toString()));
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        subscriber.onError(new RuntimeException("response empty body:" + response.toString()));
                        return;
                    }

                    source = body.source();
                    // The whole body is read into memory and decoded as UTF-8 before parsing.
                    String json = source.readByteString().utf8();
                    MSCLogger.debug("DevNetworkService", "getMetaInfo:" + json);
                    DevMetaInfoProvider.DevMetaData metaInfo = gson.fromJson(json, DevMetaInfoProvider.DevMetaData.class);
                    subscriber.onNext(metaInfo);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Gson parse errors and network IOExceptions both reach the subscriber through
                    // onError instead of being thrown.
                    subscriber.onError(e);
                } finally {
                    IoUtils.closeQuietly(source);
                }
            }
        });
    }

    public void setPikeClient(PikeClient client) {
        this.pikeClient = client;
    }

    /**
     * This only reports whether a client has been stored through setPikeClient. It does not check
     * the client's actual connection state.
     */
    public boolean isPikeConnected() {
        return this.pikeClient != null;
    }
}
