/*
 * Runs 300 ms after VoicePrintSubFragment2.onFailure receives an error that carries its own
 * requestCode. Unless the parent verify fragment has already completed, it stores a result under
 * that requestCode in ResultStore. It then executes the action built by ActionFactory for code 71,
 * passing the stored key alongside the parent's own request code.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import com.meituan.android.yoda.action.ActionFactory;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.launch.LaunchConfigHolder;
import com.meituan.android.yoda.data.ResultStore;
import com.meituan.android.yoda.data.ResultWrapper;
import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;

final class ErrorHandlerRunnable implements Runnable {
    private final VoicePrintSubFragment2 fragment;
    private final Error error;

    private ErrorHandlerRunnable(VoicePrintSubFragment2 fragment, Error error) {
        this.fragment = fragment;
        this.error = error;
    }

    public static Runnable create(VoicePrintSubFragment2 fragment, Error error) {
        return new ErrorHandlerRunnable(fragment, error);
    }

    public void run() {
        // A completed parent is left alone, so a delayed run after completion does nothing.
        if (!fragment.verifyFragment.isCompleted()) {
            YodaResult yodaResult = new YodaResult();
            yodaResult.status = 1;
            yodaResult.data = new HashMap<>();
            // The result data carries the parent's current action under "action".
            yodaResult.data.put("action", fragment.verifyFragment.getAction());
            ResultWrapper resultWrapper = new ResultWrapper();
            resultWrapper.result = yodaResult;
            // The stored key is the error's requestCode, the same value later passed to execute as
            // the third argument, so the action can look this result up.
            ResultStore.put(error.requestCode, resultWrapper);
            ActionFactory.createAction(71).execute(LaunchConfigHolder.getInstance().getConfig(), fragment.verifyFragment.getRequestCode(), error.requestCode, fragment.getActivity(), -1, fragment.verifyFragment.responseListener, fragment.verifyFragment.actionCallback);
        }

    }
}
