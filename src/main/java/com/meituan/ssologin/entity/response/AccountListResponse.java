/*
 * Read-only answer holding a code, a message and a list of AccountInfo entries as data; the class
 * has no setters.
 */
package com.meituan.ssologin.entity.response;

import com.meituan.ssologin.entity.AccountInfo;

import java.util.List;

public class AccountListResponse {
    private int code;
    private String msg;
    private List<AccountInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AccountInfo> getData() {
        return data;
    }
}
