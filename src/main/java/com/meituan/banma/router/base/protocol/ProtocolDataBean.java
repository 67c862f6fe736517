package com.meituan.banma.router.base.protocol;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * A parsed route protocol as its handler sees it: target, path, pageType and the data converted to
 * the handler's type T.
 */
public class ProtocolDataBean<T> extends BaseBean {
    private String target;
    private String path;
    int pageType;
    private T data;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
