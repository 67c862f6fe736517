/*
 * OnSubscribe behind UserLockManager.lockUser: on subscription it first attaches the subscriber to
 * the manager's shared lockResult stream, then pushes its LockRequest into lockRequests. Events
 * are relayed through next, error and completed wrappers.
 */
package com.meituan.passport;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

final class UnlockOnSubscribe implements Observable.OnSubscribe {
    private final UserLockManager manager;
    private final UserLockManager.LockRequest request;

    private UnlockOnSubscribe(UserLockManager manager, UserLockManager.LockRequest request) {
        this.manager = manager;
        this.request = request;
    }

    public static Observable.OnSubscribe create(UserLockManager manager, UserLockManager.LockRequest request) {
        return new UnlockOnSubscribe(manager, request);
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        Observable<String> lockResult = manager.lockResult;
        Action1 nextAction = NextStringAction.create(subscriber);
        Action1 errorAction = ErrorStringAction.create(subscriber);
        Action0 completedAction = CompletedAction.create(subscriber);
        subscriber.add(lockResult.subscribe(nextAction, errorAction, completedAction));
        // Must come after the subscribe above: lockRequests is a PublishSubject, so a request
        // emitted before anyone listens to lockResult would be dropped and no dialog shown.
        manager.lockRequests.onNext(request);
    }
}
