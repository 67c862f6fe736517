/*
 * Shared stateless RxJava predicate that yields true for a null or empty String item; an item of
 * another type throws ClassCastException.
 */
package com.meituan.passport;

import android.text.TextUtils;

import rx.functions.Func1;

final class EmptyStringFilter implements Func1 {
  private static final EmptyStringFilter instance = new EmptyStringFilter();
  private EmptyStringFilter(){}
  public static Func1 getInstance() {
    return instance;
  }

  @Override
  public Object call(Object object) {
    return TextUtils.isEmpty((String)object);
  }
}
