/*
 * Wraps a Subscriber in an Action0 that forwards completion to it; UnlockOnSubscribe uses it as
 * the onCompleted callback when relaying lockResult.
 */
package com.meituan.passport;

import rx.Subscriber;
import rx.functions.Action0;

final class CompletedAction implements Action0 {
    private final Subscriber subscriber;

    private CompletedAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action0 create(Subscriber subscriber) {
        return new CompletedAction(subscriber);
    }

    @Override
    public void call() {
        subscriber.onCompleted();
    }
}
