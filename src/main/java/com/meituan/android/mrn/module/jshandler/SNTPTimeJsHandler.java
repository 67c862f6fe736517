package com.meituan.android.mrn.module.jshandler;

import com.meituan.banma.base.net.time.TimeSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.currentSNTPTimeInterval: the app's synchronized clock (the network library's time sync), in
 * epoch milliseconds under "data".
 */
public class SNTPTimeJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.currentSNTPTimeInterval";

    @Override
    public void exec() {
        try {
            jsCallback(new JSONObject().put(DATA, TimeSyncManager.currentTime()));
        } catch (JSONException e) {
            jsCallbackError(e);
        }
    }
}
