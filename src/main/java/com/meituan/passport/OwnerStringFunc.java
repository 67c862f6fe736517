/*
 * Func1 bound to a PassportPresenter that casts its input to String and returns the result of
 * PassportPresenter.access$4300 for that presenter and string.
 */
package com.meituan.passport;

import rx.functions.Func1;

final class OwnerStringFunc implements Func1 {
    private final PassportPresenter target;

    private OwnerStringFunc(PassportPresenter target) {
        this.target = target;
    }

    public static Func1 create(PassportPresenter passportPresenter) {
        return new OwnerStringFunc(passportPresenter);
    }

    @Override
    public Object call(Object o) {
        return PassportPresenter.access$4300(target, (String) o);
    }
}
