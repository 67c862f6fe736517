/*
 * Handles the JS close-page call by closing the current activity, but only when a parameter object
 * exists and has no rootTag key; otherwise it sends an error message to the JS callback and leaves
 * the page open.
 */
package com.meituan.android.mrn.module.jshandler;

import com.meituan.android.mrn.utils.ActivityCloser;

import org.json.JSONObject;

/**
 * CloseRNPageJSHandler
 */

public class PageCloseJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.closePage";

    @Override
    public String getSignature() {
        return "N6JfJT6E4DSbeUg3qw57gt2DAqO/TDzHpqtRpUPT9UtuI7mYKJ1kHqCrqkoILYe3vpll+eMWycAYHBQCv0AgeA==";
    }

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        if (params == null) {
            jsCallbackErrorMsg("MRNToastJsHandler: params should not null");
            return;
        }
        // Any rootTag key stops the handler before closing, whatever its value; an empty object
        // passes this check.
        if (params.has("rootTag")) {
            jsCallbackErrorMsg("PageCloseJsHandler: finishActivityWithRootTag should in mrn environment");
            return;
        }

        // ActivityCloser receives whatever getCurrentActivity returns, with no null check here.
        ActivityCloser closer = new ActivityCloser();
        closer.close(getCurrentActivity());
    }
}
