/*
 * Builds RxJava transformers for request Observables. Each one subscribes on the io scheduler,
 * delivers events on the Android main thread, passes errors through
 * ApiErrorHandler.ErrorResumeFunction and resubscribes once on failure. transformer() applies only
 * that pipeline. transformerWithCallback() adds a ProgressCallback that gets onStart2 when
 * subscribed and onFinish after an error or an item, with dispatchCallback deciding when onFinish
 * runs.
 */
package com.meituan.ssologin.network;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 为请求绑定线程调度，失败时重试一次
 */
public class RequestTransformers {

    /**
     * Raw return type; items pass through unchanged, and the three hooks below do nothing.
     */
    public static final <T> ObservableTransformer transformer() {

        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {

                // Each upstream error goes to ErrorResumeFunction before retry(1), so any failure
                // that still reaches retry causes exactly one more subscription to the source.
                // subscribeOn and unsubscribeOn put subscribing and disposal on the io scheduler.
                return upstream.onErrorResumeNext(new ApiErrorHandler.ErrorResumeFunction<T>())
                        .retry(1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                            @Override
                            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<T>() {
                            @Override
                            public void accept(T t) throws Exception {
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };

    }

    public static final <T> ObservableTransformer transformerWithCallback(final ProgressCallback callback) {
        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onErrorResumeNext(new ApiErrorHandler.ErrorResumeFunction<T>())
                        .retry(1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                            @Override
                            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                                if (callback != null) {
                                    // A null callback is skipped here and in dispatchCallback, so
                                    // passing null behaves like transformer().
                                    callback.onStart2();
                                }
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // retry sits upstream of this hook, so it fires only for an error
                                // still present after the one resubscription, and onFinish then
                                // runs at once.
                                dispatchCallback(callback, false);
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<T>() {
                            @Override
                            public void accept(T o) throws Exception {
                                // Runs for every item, so a stream of three items schedules three
                                // delayed onFinish calls.
                                dispatchCallback(callback, true);
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            }
        };
    }


    /**
     * A null callback does nothing, and a failure calls onFinish directly on the current thread.
     * On success, onFinish is posted to the main looper 500 ms later, and any Exception it raises
     * is printed rather than rethrown.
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
