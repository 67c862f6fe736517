/*
 * Action1 that casts its argument to Throwable and passes it to the wrapped Subscriber's onError;
 * LockOnSubscribe uses it for errors from the lock dialog stream.
 */
package com.meituan.passport;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorNotificationAction implements Action1 {
    private final Subscriber subscriber;

    private ErrorNotificationAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ErrorNotificationAction(subscriber);
    }

    @Override
    public void call(Object o) {
        subscriber.onError((Throwable) o);
    }
}
