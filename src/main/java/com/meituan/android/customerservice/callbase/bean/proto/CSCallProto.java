package com.meituan.android.customerservice.callbase.bean.proto;

import java.io.Serializable;

/**
 * A signalling message of a call; method names the message kind (INVITE, RING, BYE...).
 */
public abstract class CSCallProto implements Serializable {

    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
