/*
 * Maps a materialized Notification back to a plain token string for UserLockManager's lockResult:
 * a value becomes the string, completion without a value becomes the marker, and an error is
 * thrown again.
 */
package com.meituan.passport;

import rx.Notification;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;

final class ExtractTokenFunc implements Func1 {
    private static final ExtractTokenFunc instance = new ExtractTokenFunc();

    private ExtractTokenFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        Notification notification = (Notification) o;
        if (notification.isOnNext()) {
            //返回令牌
            return (String) notification.getValue();
        } else if (notification.isOnCompleted()) {
            //使用无效令牌标志
            return "invalid_token_mark";
        } else {
            // Throwing inside map makes RxJava deliver this error downstream as onError rather
            // than as a value.
            throw OnErrorThrowable.from(notification.getThrowable());
        }
    }
}
