package com.dianping.titans.js;

import com.sankuai.meituan.android.knb.s;

/**
 * A KNB handler served by the app's native handler under a performer id.
 */
public abstract class CommonJSBPerformerJsHandler extends DelegatedJsHandler<org.json.JSONObject, e> {

    protected abstract int getPerformerId();

    @Override
    public boolean isApiSupported() {
        com.dianping.l.a_2 nativeHandler = s.b();
        return nativeHandler != null && nativeHandler.a(getPerformerId());
    }

    @Override
    public void exec() {
        s.b().a(getPerformerId(), jsBean().argsJson, this);
    }
}
