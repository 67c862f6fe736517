/*
 * Generic, serializable envelope for a server reply that exposes the code, message, typed payload,
 * trace id, action and extra data as public fields.
 */
package com.meituan.banma.base.net.engine;

import com.meituan.banma.base.common.NoProguard;
import com.meituan.banma.base.net.antiReptile.CustomData;
import com.meituan.banma.base.net.data.TipActionBean;

import java.io.Serializable;

public class BaseBanmaResponse<T> implements NoProguard, Serializable {
    public int code;
    public String msg;
    public T data;
    public String traceId;
    public String action;
    public TipActionBean extData;
    public CustomData customData;

    @Override
    public String toString() {
        // Checks data for null before calling toString on it.
        return String.format("{ code:%d, data:%s, msg:%s, traceId:%s , action:%s }", code, data == null ? null : data.toString(), msg, traceId, action);
    }

    public String getAction() {
        return action;
    }

}
