/*
 * Action1 that casts each item to Notification and hands it to the wrapped Subscriber's onNext;
 * LockOnSubscribe relays the lock dialog's materialized results with it.
 */
package com.meituan.passport;

import rx.Notification;
import rx.Subscriber;
import rx.functions.Action1;

final class NextNotificationAction implements Action1 {
    private final Subscriber subscriber;

    private NextNotificationAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new NextNotificationAction(subscriber);
    }

    @Override
    public void call(Object o) {
        subscriber.onNext((Notification) o);
    }
}
