/*
 * Casts each emitted item to String and passes it to acceptResult on the presenter given to
 * create; a non-String item throws ClassCastException.
 */
package com.meituan.passport;

import rx.functions.Action1;

final class ActivityResultAction implements Action1 {
  private final PassportPresenter target;

  private ActivityResultAction(PassportPresenter target) {
    this.target = target;
  }

  public static Action1 create(PassportPresenter target) {
    return new ActivityResultAction(target);
  }

  @Override
  public void call(Object object) {
    target.acceptResult((String) object);
  }
}
