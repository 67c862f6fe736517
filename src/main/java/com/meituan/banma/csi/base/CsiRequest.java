/*
 * Request bean carrying a CSI call's name, body, callback id and origin, plus a lazily built
 * CsiCall.
 */
package com.meituan.banma.csi.base;

import com.meituan.banma.base.common.model.BaseBean;

public class CsiRequest extends BaseBean {

    public String name;

    public String body;

    public String callbackId;

    public String from;

    /**
     * Created by CsiCallFactory on the first getCall and reused afterwards; transient keeps it out
     * of serialized forms that honour the modifier.
     */
    private transient CsiCall call;

    public CsiRequest() {
    }

    public CsiRequest(String name, String body) {
        this.name = name;
        this.body = body;
    }

    @Override
    public String toString() {
        return "CsiRequest{" +
                "name='" + name + '\'' +
                ", body='" + body + '\'' +
                '}';
    }

    public CsiCall getCall() {
        if (call == null) {
            call = CsiCallFactory.create(this);
        }
        return call;
    }
}
