package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API (outside code, not served).
 */
public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
