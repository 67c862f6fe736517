/*
 * Holds a decoded push message and the numeric codes that classify it. The type field carries a
 * category such as 100 for user events or 200 for order events. Six-digit subcodes extend their
 * category's prefix, e.g. 200001 for a new order under 200.
 */
package com.meituan.banma.starfire.push.bean;

public class PushMessage {
    public class PushMessageType {
        public static final int TYPE_USER = 100;//用户相关
        public static final int TYPE_PERFORMANCE = 200;//订单相关
        public static final int TYPE_IM = 7;//IM消息
    }

    public class PerformanceType {
        public static final int TYPE_TICKET = 200001;//有新单啦
    }

    public class UserType {
        public static final int TYPE_UPLOAD_LOG = 100001;//上报日志
    }

    public interface IMMessageCode {
        int IM_OFFLINE_MSG = 7050;//IM离线消息
    }

    /**
     * Defaults to 0, which matches none of the listed categories.
     */
    public int type = 0;
    public String id;
    public String title;
    public String message;
    public Long timestamp;
    public String data;
    public String uri;
    public String ackMsg;

    /**
     * Null fields print as 'null', and timestamp is quoted like the string fields.
     */
    @Override
    public String toString() {
        return "PushMessage{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", data='" + data + '\'' +
                ", uri='" + uri + '\'' +
                ", ackMsg='" + ackMsg + '\'' +
                '}';
    }
}
