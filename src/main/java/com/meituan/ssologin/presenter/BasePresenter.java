/*
 * Subclasses add their request subscriptions here; dispose clears them, cancelling pending ones
 * while keeping the container reusable.
 */
package com.meituan.ssologin.presenter;

public class BasePresenter {
    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void dispose(){
        if(disposables!=null) {
            disposables.clear();
        }
    }
}
