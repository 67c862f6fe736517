package com.meituan.banma.starfire.net.bean;

/**
 * 后端统一的返回结构：code 为 0 表示成功，data 为数据，msg 为提示。
 */
public class ResponseWrapper<T> {
    public int code;
    public String msg;
    public T data;
}
