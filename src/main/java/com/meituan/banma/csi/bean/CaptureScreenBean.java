/*
 * Holds one URL string for a screen capture; the field is package-private.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class CaptureScreenBean extends BaseBean {
    String url;

    public CaptureScreenBean(String url) {
        this.url = url;
    }
}
