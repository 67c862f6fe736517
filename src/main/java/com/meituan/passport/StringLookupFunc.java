/*
 * Shared Func1 that casts its input to String and returns whatever the static
 * PassportPresenter.access$4400 gives for it.
 */
package com.meituan.passport;

import rx.functions.Func1;

final class StringLookupFunc implements Func1 {
    private static final StringLookupFunc instance = new StringLookupFunc();

    private StringLookupFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return PassportPresenter.access$4400((String) o);
    }
}
