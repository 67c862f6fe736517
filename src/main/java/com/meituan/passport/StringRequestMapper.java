/*
 * Bound to one presenter and one request, so every String item maps to mapRequest's result for
 * that same request object paired with the item.
 */
package com.meituan.passport;

import com.meituan.passport.pojo.request.PassportRequest;

import rx.functions.Func1;

final class StringRequestMapper implements Func1 {
  private final PassportPresenter target;
  private final PassportRequest request;

  private StringRequestMapper(PassportPresenter target, PassportRequest request) {
    this.target = target;
    this.request = request;
  }

  public static Func1 create(PassportPresenter target, PassportRequest request) {
    return new StringRequestMapper(target, request);
  }

  @Override
  public Object call(Object object) {
    return target.mapRequest(request, (String)object);
  }
}
