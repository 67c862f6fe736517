/*
 * Sends string payloads as HTTP POST requests through one OkHttp client held in a static field,
 * which every BaseReporter construction replaces. Instances come from Builder, which carries the
 * context and a response parser into the constructor. report(content, type) reads host, port,
 * scheme and path from MTGConfigs and hands them to post. post queues the request and returns
 * before any reply, and results reach the parser's onError and onResponse later on the
 * dispatcher's thread.
 */
package com.meituan.android.common.utils.mtguard.network;

import android.content.Context;

import com.meituan.android.common.candy.Ok3CandyInterceptor;
import com.meituan.android.common.utils.mtguard.MTGConfigs;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络层
 *
 */
public class BaseReporter implements IMTGReport
{

    /**
     * OkHttpClient
     */
    private static OkHttpClient mClient = null;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 回调解析
     */
    private IResponseParser mParser;

    /**
     * Because mClient is static, building a second reporter swaps the client used by every
     * instance.
     */
    protected BaseReporter(Builder builder) {
        mContext = builder.context;
        mParser = builder.parser;
        mClient = newClient(mContext);
    }

    //创建OKHttpClient
    private static OkHttpClient newClient(Context context) {
        // A single-thread executor plus a limit of one running request makes queued posts go out
        // one at a time.
        Dispatcher dispatcher = new Dispatcher(Executors.newSingleThreadScheduledExecutor());
        dispatcher.setMaxRequests(1);
        // One timeout value, in seconds, is used for connecting, reading and writing alike.
        int timeOut = MTGConfigs.getTimeOut();
        return new OkHttpClient.Builder().dispatcher(dispatcher)
                .addInterceptor(new Ok3CandyInterceptor(context))
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .build();
    }

    public static class Builder
    {

        IResponseParser parser = null;
        Context context = null;

        /**
         * A null context is refused here with a NullPointerException rather than failing later in
         * newClient.
         */
        protected Builder addContext(Context context) {
            if (context == null) {
                throw new NullPointerException("context == null");
            } else {
                this.context = context;
                return this;
            }
        }

        /**
         * The parser may be left null, in which case post runs the request but skips every
         * callback.
         */
        protected Builder addResponseParser(IResponseParser parser) {
            this.parser = parser;
            return this;
        }

        protected BaseReporter build() {
            return new BaseReporter(this);
        }
    }

    @Override
    public boolean post(String host, int port, String protocol, String path, MTGContentType type,
                        String content, IResponseParser parser) {
        final OkHttpClient client = mClient;
        String contentType = MTGConfigs.getContentType(type);
        RequestBody body = RequestBody.create(MediaType.parse(contentType), content);
        // encodedPath takes the path already percent-encoded and OkHttp requires it to begin with
        // "/", so a path like "report" without the slash throws.
        HttpUrl url = new HttpUrl.Builder().scheme(protocol).port(port).host(host).encodedPath(path).build();
        final Call caller = client.newCall(new Request.Builder().url(url)
                .addHeader("Content-Type", contentType)
                .post(body)
                .build());
        // The call runs asynchronously, so the true returned below says only that the request was
        // queued.
        caller.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != parser) {
                    parser.onError(call, e);
                }
                caller.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != parser) {
                    // A non-2xx reply, e.g. 500, reaches the parser twice: first as an IOException
                    // in onError, then through onResponse.
                    if (!response.isSuccessful()) {
                        parser.onError(call, new IOException("Unexpected code " + response));
                    }
                    parser.onResponse(response);
                }
                // The response is closed right after the parser returns, so any body must be read
                // inside onResponse.
                response.close();
                caller.cancel();

            }
        });

        return true;
    }

    /**
     * This overload sends nothing and always reports failure.
     */
    public boolean report(String content) {
        return false;
    }

    public boolean report(String content, MTGContentType type) {
        // Null content is logged and rejected before any request is built.
        if (content == null) {
            MTGuardLog.error(new NullPointerException("report failed, content is null"));
            return false;
        }
        return post(MTGConfigs.getHost(),MTGConfigs.getPort(), MTGConfigs.getScheme(), MTGConfigs.getPath(), type, content, mParser);
    }
}
