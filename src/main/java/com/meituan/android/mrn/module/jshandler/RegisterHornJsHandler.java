/*
 * exec checks the "type" parameter, then registers a Horn callback. Each delivery is posted to the
 * main thread, where the first one becomes the JS answer and later ones are ignored. A missing or
 * empty type fails at once and registers nothing.
 */
package com.meituan.android.mrn.module.jshandler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.registerHorn: registers the Horn config "type" for the page, as the container registers its
 * own, and answers with the config's first delivery: {enable, data (the config text)}.
 */
public class RegisterHornJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.registerHorn";

    /**
     * Guards the single answer. It is read and written only inside the posted runnable, so all
     * access happens on the main thread.
     */
    private boolean answered;

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        String type = params == null ? null : params.optString("type");
        if (TextUtils.isEmpty(type)) {
            jsCallbackErrorMsg("RegisterHornJsHandler: type should not be empty");
            return;
        }
        Horn.register(type, new HornCallback() {
            @Override
            public void onChanged(final boolean enable, final String content) {
                // Posting to the main looper serializes the answered check whatever thread Horn
                // calls onChanged on, so two close deliveries can't both answer.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answered) {
                            return;
                        }
                        answered = true;
                        try {
                            jsCallback(new JSONObject().put("enable", enable).put(DATA, content));
                        } catch (JSONException e) {
                            jsCallbackError(e);
                        }
                    }
                });
            }
        });
    }
}
