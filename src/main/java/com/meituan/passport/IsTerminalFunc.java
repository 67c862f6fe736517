/*
 * Shared predicate for filtering materialized Notifications: true for an onNext, onError or
 * onCompleted notification; UserLockManager.showLockDialog applies it to the dialog's result
 * stream.
 */
package com.meituan.passport;

import rx.Notification;
import rx.functions.Func1;

final class IsTerminalFunc implements Func1 {
    private static final IsTerminalFunc instance = new IsTerminalFunc();

    private IsTerminalFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        Notification notification = (Notification) o;
        return notification.isOnNext() || notification.isOnError() || notification.isOnCompleted();
    }
}
