/*
 * Action1 tied to a PassportPresenter that casts each item to Notification and passes it, with the
 * presenter, to PassportPresenter.access$4100 for handling.
 */
package com.meituan.passport;

import rx.Notification;
import rx.functions.Action1;

final class NotificationConsumer implements Action1 {
    private final PassportPresenter presenter;

    private NotificationConsumer(PassportPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PassportPresenter presenter) {
        return new NotificationConsumer(presenter);
    }

    @Override
    public void call(Object o) {
        PassportPresenter.access$4100(presenter, (Notification) o);
    }
}
