/*
 * OnSubscribe that, on subscription, asks UserLockManager to show the lock dialog for one
 * LockRequest and relays the resulting Notification stream to the subscriber. Next, error and
 * completed events go through small Action wrappers, so items stay Notification objects rather
 * than being unwrapped here.
 */
package com.meituan.passport;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

final class LockOnSubscribe implements Observable.OnSubscribe {
    private final UserLockManager manager;
    private final UserLockManager.LockRequest request;

    private LockOnSubscribe(UserLockManager manager, UserLockManager.LockRequest request) {
        this.manager = manager;
        this.request = request;
    }

    public static Observable.OnSubscribe create(UserLockManager manager, UserLockManager.LockRequest request) {
        return new LockOnSubscribe(manager, request);
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        Observable<Notification<String>> dialogObservable = manager.showLockDialog(request);
        Action1 nextAction = NextNotificationAction.create(subscriber);
        Action1 errorAction = ErrorNotificationAction.create(subscriber);
        Action0 completedAction = CompletedNotificationAction.create(subscriber);
        // Adding the inner subscription to the subscriber ties the two together, so unsubscribing
        // downstream also stops listening to the dialog.
        subscriber.add(dialogObservable.subscribe(nextAction, errorAction, completedAction));
    }
}
