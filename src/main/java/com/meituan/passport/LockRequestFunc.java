/*
 * Used by UserLockManager's concatMap: turns each LockRequest into a deferred Observable that
 * shows the dialog only when subscribed, via LockOnSubscribe bound to the owning manager.
 */
package com.meituan.passport;

import rx.Observable;
import rx.functions.Func1;

final class LockRequestFunc implements Func1 {
    private final UserLockManager owner;

    private LockRequestFunc(UserLockManager manager) {
        this.owner = manager;
    }

    public static Func1 create(UserLockManager usi) {
        return new LockRequestFunc(usi);
    }

    @Override
    public Object call(Object o) {
        return Observable.create(LockOnSubscribe.create(owner, (UserLockManager.LockRequest) o));
    }
}
