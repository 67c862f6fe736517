/*
 * Shared Func1 that casts its input to Notification and returns whatever the static
 * PassportPresenter.access$4200 maps it to.
 */
package com.meituan.passport;

import rx.Notification;
import rx.functions.Func1;

final class NotificationToTokenFunc implements Func1 {
    private static final NotificationToTokenFunc instance = new NotificationToTokenFunc();

    private NotificationToTokenFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return PassportPresenter.access$4200((Notification) o);
    }
}
