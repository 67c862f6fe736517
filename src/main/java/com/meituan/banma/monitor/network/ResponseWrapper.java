/*
 * Holds a server reply's result code, message and typed payload, read back through plain getters;
 * toString() prints all three fields.
 */
package com.meituan.banma.monitor.network;

public class ResponseWrapper<T> {

    /**
     * ResponseCallback treats 0 as success. Any other value sends msg to onError.
     */
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseWrapper{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
