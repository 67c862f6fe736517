/*
 * Relays each item, cast to String, to the wrapped Subscriber's onNext; UnlockOnSubscribe uses it
 * to pass the shared lockResult token to each caller.
 */
package com.meituan.passport;

import rx.Subscriber;
import rx.functions.Action1;

final class NextStringAction implements Action1 {
    private final Subscriber subscriber;

    private NextStringAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new NextStringAction(subscriber);
    }

    @Override
    public void call(Object o) {
        subscriber.onNext((String) o);
    }
}
