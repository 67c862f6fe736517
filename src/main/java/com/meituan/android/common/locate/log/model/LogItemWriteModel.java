/*
 * Formats one log entry in two ways. getStr builds the stored line, with the tag placed on both
 * sides of the message. The nested LogContentWithTime pairs content with the time it was created
 * and turns the pair into JSON for upload.
 */
package com.meituan.android.common.locate.log.model;

import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录单条log信息用的entity
 */
public class LogItemWriteModel {
    //TagMessage 主要是String
    String TAG, TagMessage, additionalMessage;

    public LogItemWriteModel(String TAG, String TagMessage, String addtionalMessage) {
        this.TAG = TAG;
        this.TagMessage = TagMessage;
        this.additionalMessage = addtionalMessage;
    }

    /**
     * 保存的时候 只需要输出tag和信息就可以了
     */
    public String getStr() {
        // For TAG "A", message "m" and extra "x", the result is "#A#m#A#x" plus a newline. A null
        // part is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("#" + TAG + "#").append(TagMessage).append("#" + TAG + "#");
        // A null or empty additional message adds nothing, so the line ends right after the
        // closing tag.
        if (!TextUtils.isEmpty(additionalMessage)) {
            sb.append(additionalMessage);
        }
        sb.append('\n');
        return sb.toString();
    }

    /**
     * 上传不需要上传TAG，只需要上传时间加上该条log记录
     */
    public static class LogContentWithTime {
        String content, time;

        public LogContentWithTime(String content) {
            try {
                // The time is fixed when the object is built, not when getJson runs. If formatting
                // fails, time is left null.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            } catch (Throwable ignore) {
                time = null;
            }
            this.content = content;
        }

        public String getJson() {
            JSONObject object = new JSONObject();
            try {
                // putOpt skips null values, so a null time or content drops that key from the
                // JSON.
                object.putOpt("Time", time);
                object.putOpt("Content", content);
            } catch (JSONException e) {
                LogUtils.log(e);
            }
            return object.toString();
        }
    }
}
