/*
 * Answer of native/mobile/account/list: a code, a message and one SelectAccountInfo entry per
 * account bound to the verified phone.
 */
package com.meituan.ssologin.entity.response;

import com.meituan.ssologin.entity.SelectAccountInfo;

import java.util.List;

/**
 * Accounts bound to a verified phone (native/mobile/account/list).
 */
public class SelectAccountListResponse {
    private int code;
    private String msg;
    private List<SelectAccountInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SelectAccountInfo> getData() {
        return data;
    }
}
