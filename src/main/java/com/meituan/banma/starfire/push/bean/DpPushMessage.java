/*
 * Turns a raw pass-through push payload into a PushMessage. The extra string is parsed as the
 * PushMessage JSON itself. Its data field is then parsed again to fill the link and a fallback id,
 * while the title and body come from this object's own fields.
 */
package com.meituan.banma.starfire.push.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.banma.starfire.library.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DpPushMessage {
    public String title;
    public String url;
    public String extra;
    public String appName;
    public String content;

    /**
     * Returns null when title, content, url and extra are all empty, or when extra parses to
     * nothing. Malformed data JSON throws JSONException to the caller.
     */
    public PushMessage convertToPushMessage() throws JSONException {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(url)
                && TextUtils.isEmpty(extra)) {
            Logger.log("push_tag", "receive empty push message");
            return null;
        }

        PushMessage message = JSON.parseObject(extra, PushMessage.class);
        if (message == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(message.data);
        message.title = this.title;
        message.uri = jsonObject.optString("url");
        // optString gives "" for a missing key, so ticketId is tried first and then id. With data
        // {"ticketId":"42"} and no id, the id becomes "42".
        if (TextUtils.isEmpty(message.id)) {
            message.id = jsonObject.optString("ticketId");
            if (TextUtils.isEmpty(message.id)) {
                message.id = jsonObject.optString("id");
            }
        }
        message.message = this.content;
        return message;
    }
}
