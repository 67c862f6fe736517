package com.meituan.ssologin.entity.response;

/**
 * Answer of the device endpoints ("xa/device"): status 200 with data, else error code and message.
 */
public class DeviceBaseResponse<T> {
    private int status;
    private String msg;
    private IamBaseResponse.Error error;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public IamBaseResponse.Error getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
