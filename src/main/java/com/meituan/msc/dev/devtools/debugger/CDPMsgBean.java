/*
 * Plain data holder for one CDP message: its identifiers, method name, debug trace id and the time
 * it was received.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.support.annotation.Keep;

@Keep
public class CDPMsgBean {
    public String beanId;
    public String id;
    public String method;
    public String MSCIDEDebugTraceId;
    public long receiveTimestamp;
}
