package com.meituan.ssologin.entity.response;

/**
 * Result of removing a trusted device.
 */
public class DeleteDeviceResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
