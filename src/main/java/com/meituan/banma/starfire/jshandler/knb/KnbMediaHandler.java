/*
 * Maps each URL in the page's urls array to the absolute path of the file KnbMediaUtils returns
 * for it, and answers with a files array in the same order.
 */
package com.meituan.banma.starfire.jshandler.knb;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e;
import com.meituan.banma.starfire.knb.KnbMediaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Resolves the media URLs of a KNB page (knb-media URLs, content URLs, paths) to local files.
 */
public class KnbMediaHandler {

    public void handle(JSONObject param, c_2<e> callback) {
        JSONArray urls = param == null ? null : param.optJSONArray("urls");
        // A null param, a missing urls key and an empty array all fail with -101 before any
        // lookup.
        if (urls == null || urls.length() == 0) {
            callback.failCallback(-101, "no urls");
            return;
        }
        JSONArray files = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            File file = KnbMediaUtils.getCachedFile(urls.optString(i));
            // A URL with no cached file keeps its slot as JSON null, so index i of files always
            // matches index i of urls.
            files.put(file == null ? JSONObject.NULL : file.getAbsolutePath());
        }
        JSONObject result = new JSONObject();
        try {
            result.put("files", files);
        } catch (JSONException ignored) {
        }
        callback.successCallback(new e(result));
    }
}
