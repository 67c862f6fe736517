package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat SDK (outside code, not served; the WeChat app is a host that does not
 * run here): a request is taken and reported as sent, and kept in {@link #sent()}.
 */
public class WXAPIFactory {

    private static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }

    public static List<BaseReq> sent() {
        return SENT;
    }
}
