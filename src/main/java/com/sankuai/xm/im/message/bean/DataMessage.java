package com.sankuai.xm.im.message.bean;

/**
 * A message for the app, not shown in a chat: its data type and its data.
 */
public class DataMessage extends IMMessage {
    private int dataType;
    private String data;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
