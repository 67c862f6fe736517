/*
 * Shared stateless Func1 that casts its input to Result and returns its token, for mapping a
 * result stream to token strings.
 */
package com.meituan.passport;

import com.meituan.passport.pojo.Result;

import rx.functions.Func1;

final class ResultTokenFunc implements Func1 {
    private static final ResultTokenFunc instance = new ResultTokenFunc();

    private ResultTokenFunc() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return ((Result) o).getToken();
    }
}
