/*
 * Shared stateless RxJava predicate that is true only for an onError Notification, so a
 * materialized stream filtered by it keeps just its errors.
 */
package com.meituan.passport;

import rx.Notification;
import rx.functions.Func1;

final class ErrorNotificationFilter implements Func1 {
  private static final ErrorNotificationFilter instance = new ErrorNotificationFilter();
  private ErrorNotificationFilter(){}
  public static Func1 getInstance() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return ((Notification)object).isOnError();
  }
}
