/*
 * Shared Func1 that unwraps a Notification to its value; for error or completion notifications
 * getValue yields null.
 */
package com.meituan.passport;

import rx.Notification;
import rx.functions.Func1;

final class NotificationValueFunc implements Func1{
    private static final NotificationValueFunc instance = new NotificationValueFunc();

    private NotificationValueFunc() {
    }

    public static Func1 getInstance(){
        return instance;
    }

    @Override
    public Object call(Object o) {
        return ((Notification)o).getValue();
    }
}
