/*
 * Adapts a Subscriber into an Action0 that calls its onCompleted; LockOnSubscribe uses it to pass
 * the lock dialog stream's completion through to the downstream subscriber.
 */
package com.meituan.passport;

import rx.Subscriber;
import rx.functions.Action0;

final class CompletedNotificationAction implements Action0 {
    private final Subscriber subscriber;

    private CompletedNotificationAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action0 create(Subscriber subscriber) {
        return new CompletedNotificationAction(subscriber);
    }

    @Override
    public void call() {
        subscriber.onCompleted();
    }
}
