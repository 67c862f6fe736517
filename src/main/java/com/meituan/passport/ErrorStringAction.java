/*
 * Forwards an error to the wrapped Subscriber's onError after casting it to Throwable;
 * UnlockOnSubscribe uses it when relaying the shared lockResult stream to a caller.
 */
package com.meituan.passport;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorStringAction implements Action1 {
    private final Subscriber subscriber;

    private ErrorStringAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ErrorStringAction(subscriber);
    }

    @Override
    public void call(Object o) {
        subscriber.onError((Throwable) o);
    }
}
