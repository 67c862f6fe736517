/*
 * Carries the uuid, tag and send timestamp of a finished message. MessageManager.onResult fills it
 * from the stored SendMessage and passes it to the success or failure callback.
 */
package com.meituan.android.pike.message;

public class SendResult {

    private String uuid;
    private String tag;
    private long timestamp;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /*
    * @return 发送消息的时间
    * */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /*
    * @return 消息id
    * */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
