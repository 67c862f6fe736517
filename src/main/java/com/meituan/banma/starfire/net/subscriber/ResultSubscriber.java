/*
 * Bridges an rx subscription to a ResultCallback. It can show a loading dialog from onStart until
 * onCompleted or onError. The callback may be null, in which case results and errors are dropped.
 */
package com.meituan.banma.starfire.net.subscriber;

import android.content.Context;

import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.widget.dialog.LoadingDialog;
import com.meituan.banma.starfire.net.NetError;

import rx.Subscriber;

/**
 * 把一次请求的结果交给 ResultCallback：onNext 为成功，onError 转成 NetError 后为失败。
 * 带 context 且 showLoading 时，请求期间显示加载框。
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    private final ResultCallback<T> callback;
    private LoadingDialog loadingDialog;

    public ResultSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public ResultSubscriber(ResultCallback<T> callback, Context context, boolean showLoading) {
        this.callback = callback;
        // The dialog is created only when loading is requested and the context passes DialogUtils'
        // alive check. Otherwise the subscriber runs without a dialog.
        if (showLoading && DialogUtils.isContextAlive(context)) {
            loadingDialog = new LoadingDialog(context);
        }
    }

    @Override
    public void onStart() {
        if (loadingDialog != null) {
            DialogUtils.showDialog(loadingDialog);
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the failure callback runs. Every throwable goes through
        // NetError.from first, so onFailure always receives a NetError.
        dismissLoading();
        if (callback != null) {
            callback.onFailure(NetError.from(e));
        }
    }

    @Override
    public void onNext(T t) {
        // onNext leaves the dialog open until onCompleted. A stream that emits several values
        // calls onSuccess for each one under the same dialog.
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }
}
