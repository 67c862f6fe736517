/*
 * Holds one presenter and casts each emitted item to String before handing it to forwardString; a
 * null item is passed on as null.
 */
package com.meituan.passport;

import rx.functions.Action1;

final class ForwardingStringAction implements Action1 {
  private final PassportPresenter target;

  private ForwardingStringAction(PassportPresenter target) {
    this.target = target;
  }

  public static Action1 create(PassportPresenter target) {
    return new ForwardingStringAction(target);
  }

  @Override
  public void call(Object object) {
    target.forwardString((String)object);
  }
}
