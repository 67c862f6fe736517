package com.meituan.ssologin.network;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.d.f;
import io.reactivex.l;
import io.reactivex.q;
import io.reactivex.r;

/**
 * 为请求绑定线程调度，失败时重试一次
 */
public class RequestTransformers {

    public static final <T> r transformer() {

        return new r<T, T>() {

            @Override
            public q<T> a(l<T> upstream) {

                // retry(1) comes after onErrorResumeNext, so an error that still reaches it
                // resubscribes once, and the request can be sent twice.
                return upstream.onErrorResumeNext(new ApiErrorHandler.ErrorResumeFunction<T>())
                        .retry(1)
                        .subscribeOn(io.reactivex.h.a_2.b())
                        .unsubscribeOn(io.reactivex.h.a_2.b())
                        .observeOn(io.reactivex.a.b.a_2.a())
                        .doOnSubscribe(new f<io.reactivex.b.b_2>() {
                            @Override
                            public void a(io.reactivex.b.b_2 disposable) throws Exception {
                            }
                        })
                        .observeOn(io.reactivex.a.b.a_2.a())
                        .doOnError(new f<Throwable>() {
                            @Override
                            public void a(Throwable e) throws Exception {
                            }
                        })
                        .observeOn(io.reactivex.a.b.a_2.a())
                        .doOnNext(new f<T>() {
                            @Override
                            public void a(T t) throws Exception {
                            }
                        }).observeOn(io.reactivex.a.b.a_2.a());
            }
        };

    }

    /**
     * Same chain as transformer, but reports progress: onStart2 when the stream is subscribed, and
     * onFinish after each item or an error.
     */
    public static final <T> r transformerWithCallback(final ProgressCallback callback) {
        return new r<T, T>() {

            @Override
            public q<T> a(l<T> upstream) {
                return upstream.onErrorResumeNext(new ApiErrorHandler.ErrorResumeFunction<T>())
                        .retry(1)
                        .subscribeOn(io.reactivex.h.a_2.b())
                        .unsubscribeOn(io.reactivex.h.a_2.b())
                        .observeOn(io.reactivex.a.b.a_2.a())
                        .doOnSubscribe(new f<io.reactivex.b.b_2>() {
                            @Override
                            public void a(io.reactivex.b.b_2 disposable) throws Exception {
                                if (callback != null) {
                                    callback.onStart2();
                                }
                            }
                        })
                        .observeOn(io.reactivex.a.b.a_2.a())
                        .doOnError(new f<Throwable>() {
                            @Override
                            public void a(Throwable e) throws Exception {
                                dispatchCallback(callback, true);
                            }
                        })
                        .observeOn(io.reactivex.a.b.a_2.a())
                        .doOnNext(new f<T>() {
                            @Override
                            public void a(T o) throws Exception {
                                // Runs for every emitted item, so a stream with several items
                                // calls onFinish several times.
                                dispatchCallback(callback, true);
                            }
                        }).observeOn(io.reactivex.a.b.a_2.a());

            }
        };
    }


    /**
     * With isSucc false, onFinish runs right away on the calling thread. With isSucc true, it runs
     * on the main looper 500 ms later, and any Exception it throws is printed and not rethrown.
     */
    private static void dispatchCallback(final ProgressCallback callback, boolean isSucc) {
        if (callback == null) {
            return;
        }
        if (!isSucc) {
            callback.onFinish();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);
    }
}
