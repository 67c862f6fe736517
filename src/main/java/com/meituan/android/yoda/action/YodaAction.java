package com.meituan.android.yoda.action;

import android.app.Activity;

import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.interfaces.EventCallback;

/**
 * What a step does when the server hands its verification over to another request code.
 */
public interface YodaAction {
    /**
     * Goes on with nextRequestCode in place of requestCode, in the business look of config (or the
     * theme given, when positive). The outcome goes to listener; callback runs once the follow-up
     * has started.
     */
    void launch(YodaRequestBuilder config, String requestCode, String nextRequestCode, Activity activity, int theme,
                YodaResponseListener listener, EventCallback callback);
}
