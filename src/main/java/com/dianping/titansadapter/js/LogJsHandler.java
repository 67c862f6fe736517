/*
 * Writes a page-supplied message to NetworkLogger, then sends a success callback. It reads "type"
 * (default 14), "text" (default empty) and optionally a "tags" array.
 */
package com.dianping.titansadapter.js;

import com.dianping.networklog.NetworkLogger;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogJsHandler extends BaseJsHandler
{

    @Override
    public void exec()
    {
        JSONObject detail = this.jsBean().argsJson;
        int type = detail.optInt("type", 14);
        String content = detail.optString("text", "");
        // isNull is true both when "tags" is absent and when it is JSON null, so either case logs
        // without tags.
        if (detail.isNull("tags"))
        {
            NetworkLogger.log(content, type);
        } else
        {
            JSONArray tags = detail.optJSONArray("tags");
            // A present "tags" value that is not an array answers error 521 and returns before the
            // success callback.
            if (tags == null)
            {
                jsCallbackError(521, "tags should be an array");
                return;
            }
            String[] aTags = new String[tags.length()];
            for (int index = 0; index < aTags.length; ++index)
            {
                // optString converts each element to a string, so non-string tags are logged in
                // their string form.
                aTags[index] = tags.optString(index);
            }
            NetworkLogger.log(content, type, aTags);
        }
        jsCallback();
    }
}
