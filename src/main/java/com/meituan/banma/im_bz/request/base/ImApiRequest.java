/*
 * Base class for one-shot IM API calls. execute stores the parameter bean and the caller's
 * callback, then starts the request through the presenter's sendRequest. A subclass overrides
 * doRequest to build the service call and subscribe the subscriber made by createCallback. That
 * subscriber routes success to onRequestSucceed and failure to onRequestFailed, then closes the
 * request with finishRequest. The last response is kept in the response field for subclasses to
 * fill.
 */
package com.meituan.banma.im_bz.request.base;

import com.meituan.banma.base.common.model.BasePresenter;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BanmaRetrofitService;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.im_bz.request.ImApiRequestService;

/**
 * 网络请求基类（IM业务）
 *
 * @param <T> 字段: xxxRequestParam(extends ImApiParam)，说明：定义IM请求参数字段
 * @param <R> 字段: xxxResponse(extends ImApiResponse), 说明：定义IM请求结果字段
 */
public abstract class ImApiRequest<T extends ImApiParam, R extends ImApiResponse>
        extends BasePresenter {

    /**
     * Fixed request id that execute passes to sendRequest for every call made through this base.
     */
    protected final int requestId = 10102;

    // 请求参数
    protected T param;

    // 请求结果
    protected R response;

    /**
     * Caller callback set by execute; it may be null, so subclasses check it before forwarding.
     */
    protected ResponseCallback<R> callback;

    /**
     * 发起请求
     * <p>
     * 子类可重载，提供一个对外使用的方法，参数复用 {@link ImApiRequest#param}
     */
    public void execute(T param, ResponseCallback<R> callback) {
        // A null parameter returns at once: no request is sent and the callback is never called.
        if (param == null) {
            return;
        }

        // The parameter and callback are stored before sending because doRequest and the result
        // handlers read them from these fields; a later execute on the same instance replaces
        // both.
        this.param = param;
        this.callback = callback;
        sendRequest(requestId);
    }

    protected ImApiRequestService getApiService() {
        return BanmaRetrofitService.init().createService(ImApiRequestService.class);
    }

    /**
     * 创建网络回调
     *
     * @return
     */
    protected BaseSubscriber<R> createCallback() {
        BaseSubscriber<R> callback = new BaseSubscriber<R>() {
            @Override
            public void onSuccess(int code, String msg, R data) {
                onRequestSucceed(code, msg, data);
                // finishRequest runs after the subclass handler returns, on both the success and
                // the failure path.
                ImApiRequest.this.finishRequest();
            }

            @Override
            public void onFailure(BanmaNetError error) {
                onRequestFailed(error);
                ImApiRequest.this.finishRequest();
            }
        };
        return callback;
    }

    public abstract void onRequestSucceed(int code, String msg, R data);

    public abstract void onRequestFailed(BanmaNetError error);

    /**
     * IM API请求回调
     *
     * @param <R>
     */
    public interface ResponseCallback<R> {
        void onSuccess(int code, String msg, R data);

        void onFailure(BanmaNetError error);
    }
}
