/*
 * Adapts a retrofit Call to an Android support Loader, delivering each response or failure as a
 * LoadResult. A load starts either from a preset call or from a CallProvider that is asked for the
 * call on a background executor. In both cases a clone is enqueued with this loader as the
 * callback, leaving call itself for later reloads. onAbandon cancels the in-flight clone and drops
 * the cached result, so the next start issues a new request.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

public final class CallLoader<D> extends Loader<LoadResult<D>> implements Callback<D> {

    private boolean cacheEnabled;
    private CallProvider<D> callProvider;
    private Call<D> call;
    private Call<D> activeCall;
    private LoadResult<D> result;

    protected CallLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (call != null && call.isCanceled()) {
            deliverCancellation();
        } else if (result == null || (!result.isSuccessful() && cacheEnabled)) {
            result = null;
            if (call != null) {  //call already set
                activeCall = call.clone();
                activeCall.enqueue(this);
            } else if (callProvider != null) { //call obtained from the provider off the main thread
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the loader's lock, which onAbandon also takes, keeps the
                        // isAbandoned check and the enqueue from interleaving with a cancel.
                        synchronized (CallLoader.this) {
                            if (isAbandoned()) {
                                return;
                            }
                            call = callProvider.provide();
                            if (call != null) {
                                activeCall = call.clone();
                                activeCall.enqueue(CallLoader.this);
                            }
                        }
                    }
                });
            }
        } else {
            deliverResult(result);
        }
    }

    @Override
    protected synchronized void onAbandon() {
        if (activeCall != null) {
            if (!activeCall.isCanceled()) {
                activeCall.cancel();
            }
            activeCall = null;
        }
        result = null;
    }

    @Override
    public void onFailure(Call<D> call, Throwable t) {
        result = LoadResult.failure(t);
        deliverResult(result);
    }

    @Override
    public void onResponse(Call<D> call, Response<D> response) {
        // A null response or an unsuccessful one becomes a failure wrapping HttpException.
        result = response != null && response.isSuccessful()
                ? LoadResult.success(response.body())
                : LoadResult.failure(new HttpException(response));
        deliverResult(result);
    }

    public interface CallProvider<D> {

        Call<D> provide();
    }
}
