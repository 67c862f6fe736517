/*
 * Provides ObservableTransformers that give every request the same pipeline: errors mapped to
 * ApiException, one resubscription after an error, work on the IO scheduler and delivery on the
 * Android main thread. The loading variant also calls the RequestCallback's showLoading on
 * subscribe. It calls hideLoading 500 ms after each item and after an error, through a Handler on
 * the main looper. Both methods return raw types, so applying them through compose gives unchecked
 * conversions.
 */
package com.meituan.ssologin.retrofit;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxTransformers {

    public static final <T> ObservableTransformer applySchedulers() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // onErrorResumeNext comes before retry, so retry sees the mapped ApiException and
                // resubscribes to the whole upstream once. If the second attempt also fails, that
                // mapped error is delivered. The repeated observeOn calls make doOnError, doOnNext
                // and the final delivery run on the main thread.
                return upstream.onErrorResumeNext(new ErrorHandler.ErrorResumeFunction())
                        .retry(1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {

                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<T>() {
                            @Override
                            public void accept(T t) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * Uses the same chain as applySchedulers, plus the loading hooks. retry sits upstream of
     * doOnSubscribe, so a retried request calls showLoading only once. A null callback makes both
     * the show and the hide steps do nothing.
     */
    public static final <T> ObservableTransformer applySchedulersWithLoading(final RequestCallback callback) {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.onErrorResumeNext(new ErrorHandler.ErrorResumeFunction())
                        .retry(1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (null != callback) {
                                    callback.showLoading();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Runs on the main thread because of the observeOn just above.
                                dismissLoading(callback, true);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<T>() {
                            @Override
                            public void accept(T t) throws Exception {
                                dismissLoading(callback, true);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * With delayDismiss false, it hides the indicator at once on the calling thread. Otherwise it
     * posts the hide to the main looper 500 ms later and prints and ignores any exception from
     * hideLoading. Both callers pass true, so the indicator stays at least 500 ms after each
     * result.
     */
    private static void dismissLoading(final RequestCallback callback, boolean delayDismiss) {
        if (null == callback) {
            return;
        }
        if (!delayDismiss) {
            callback.hideLoading();
        } else {
            // A new Handler bound to the main looper is made on each call, so this method can be
            // called from any thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

    }

}
