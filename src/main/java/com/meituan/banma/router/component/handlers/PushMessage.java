/*
 * Holds one push message as public mutable fields with defaults, including notification channel
 * settings, and renders it for logging through toString. Two nested beans describe channel
 * settings: one with a category and importance, the other for polling with a local importance and
 * category. The channel category map is rendered by its own helper, which gives an empty string
 * when the map is null or empty.
 */
package com.meituan.banma.router.component.handlers;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.Map;

public class PushMessage {
    public int type = 0;
    public String id;
    public String title; // 标题
    public String message;
    public Long timestamp;
    public String data;
    public String uri; // 跳转协议
    public String ackMsg; // 点击通知发送的消息

    /**
     * These channel defaults stand when the sender fills no channel fields; importance below
     * likewise starts at 3.
     */
    public String channelId = "DEFAULT_CHANNEL_ID";
    public String channelName = "默认";
    // CHECKSTYLE OFF No3
    public String category;
    public int importance = 3;
    public Map<String, String> channelCategoryInfo;

    public static class NotificationChannelInfo extends BaseBean {
        public String channelId;
        public String channelName;
        public String category;
        public int importance;

        @Override
        public String toString() {
            // The first field is written with a leading comma, so the text starts as
            // "NotificationChannelInfo{, channelId=...".
            return "NotificationChannelInfo{" +
                    ", channelId='" + channelId + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", importance='" + importance + '\'' +
                    ", category='" + category + '\'' +
                    '}';
        }
    }

    public static class NotificationChannelInfoForPolling extends BaseBean {
        public String channelId;
        public String channelName;
        public int localNotificationImportance;
        public String localNotificationCategory;

        @Override
        public String toString() {
            return "NotificationChannelInfoForPolling{" +
                    ", channelId='" + channelId + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", localNotificationImportance='" + localNotificationImportance + '\'' +
                    ", localNotificationCategory='" + localNotificationCategory + '\'' +
                    '}';
        }
    }
    // CHECKSTYLE ON No3

    @Override
    public String toString() {
        // Fields come out in this fixed order, and the category map is rendered by
        // channelCategoryInfoToString rather than by the map's own toString.
        return "PushMessage14{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", data='" + data + '\'' +
                ", uri='" + uri + '\'' +
                ", ackMsg='" + ackMsg + '\'' +
                ", channelCategoryInfo='" + channelCategoryInfoToString() + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", category='" + category + '\'' +
                ", importance='" + importance + '\'' +
                '}';
    }

    /**
     * Builds "{k: v,k: v,}" with a comma after every entry, including the last; for example, a map
     * holding a→b gives "{a: b,}", and entry order follows the map's iteration.
     */
    protected String channelCategoryInfoToString() {
        // Null and empty both give "" rather than "{}", so toString shows channelCategoryInfo=''
        // in either case.
        if (channelCategoryInfo == null || channelCategoryInfo.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (Map.Entry<String, String> entry : channelCategoryInfo.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append(": ");
            stringBuilder.append(entry.getValue());
            stringBuilder.append(",");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
